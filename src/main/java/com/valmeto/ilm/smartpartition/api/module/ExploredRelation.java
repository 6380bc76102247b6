package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmExploredRelations;

import java.util.List;
import java.util.Vector;

/**
 * A  Explored Relatioin is  a component of an Explored Table
 */
public class ExploredRelation extends HdmExploredRelations
{
    /**
     * constructor
     */
    public ExploredRelation() {
    }

    /**
     * select and get one exploredRelation item from Explored Relation entry by relation id
     * @param  relationId  relation ID
     * @return ExploredRelation  object 
     * @exception Exception 
     */
    public HdmExploredRelations select(Integer relationId) throws Exception {
        HdmExploredRelations h = null;
        int i = 0;
        try {
            String queryColumn[]= {"relationId"};
            String queryValue[]={Integer.toString(relationId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmExploredRelations)results.get(i);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new NotExistsException("RelationId", Integer.toString(relationId.intValue()) );
        }
        return h;
    }

    /**
     * select and get one exploredRelation item from Explored Relation entry by toTableId and fromTableId
     * @param  exploredToTableId    to table ID
     * @param  exploredFromTableId  from table ID
     * @return ExploredRelation  object 
     * @exception Exception 
     */
    public HdmExploredRelations select(Integer exploredToTableId, Integer exploredFromTableId) throws Exception {
        HdmExploredRelations h = null;
        int i = 0;
        try {
            String queryColumn[]= {"exploredToTableId", "exploredFromTableId"};
            String queryValue[]={Integer.toString(exploredToTableId.intValue()), Integer.toString(exploredFromTableId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmExploredRelations)results.get(i);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new NotExistsException("ToTableId+FromTableId", Integer.toString(exploredToTableId.intValue()) + "+" + Integer.toString(exploredFromTableId.intValue()));
        }
        return h;
    }

    /**
     * select and get all ExploredRelation items from Explored Relation entry 
     * @param v  vector of ExploredRelation objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAll(Vector<HdmExploredRelations> v) throws Exception {
        List<?> results = select();     
        for (int i = 0; i < results.size(); i++) {
            v.add((HdmExploredRelations)results.get(i));
        }
        return results.size();
    }
    
    /**
     * select and get all  ExploredRelation id from  Explored Relation entry 
     * @param   vId  vector of  ExploredRelation IDs which will be retrieved; 
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllId(Vector<Integer> vId) throws Exception {
        HdmExploredRelations h = null;
        List<?> results = select();     
        for (int i = 0; i < results.size(); i++) {
            h = (HdmExploredRelations)results.get(i);
            vId.add(h.getExploredRelationId());
        }
        return results.size();
    }
    
    /**
     * get  Explored Relation  Id from Explored Relation entry
     * @param  exploredFromTableId  from table ID
     * @param  exploredToTableId    to table ID
     * @return ExploredRelation  unique ID
     * @exception Exception 
     */
    public Integer getExploredRelationId(Integer exploredFromTableId, Integer exploredToTableId) throws Exception {
        Integer relationId = 0;
        try {
        	String queryColumn[]={"exploredToTableId", "exploredFromTableId"};
        	String queryValue[]={Integer.toString(exploredToTableId), Integer.toString(exploredFromTableId.intValue())};
        	List<?> results = select(queryColumn, queryValue);
        	for (int i=0;i<results.size();i++) {
            	HdmExploredRelations h = (HdmExploredRelations)results.get(i);
           	 relationId = h.getExploredRelationId();
        }
        } catch(Exception e) {
        	e.printStackTrace();
        	throw e;
        }
        if (relationId.intValue() == 0) {
        	throw new NotExistsException("ToTableId+FromTableId", Integer.toString(exploredToTableId.intValue()) + "+" + Integer.toString(exploredFromTableId.intValue()));
        }
        return relationId;
    }
    
}
