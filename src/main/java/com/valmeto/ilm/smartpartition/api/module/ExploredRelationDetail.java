package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmExploredRelationDetails;

import java.util.List;
import java.util.Vector;

/**
 * Each ExploredRelationDetail entry represents a join relationship
   between two tables.
 */
public class ExploredRelationDetail extends HdmExploredRelationDetails
{
    /**
     * constructor
     */
    public ExploredRelationDetail() {
    }

    /**
     * select and get one relation detail item from ExploredRelationDetail entry by relation detail id
     * @param   relationDetailId  relation detail ID
     * @return  relation detail object 
     * @exception Exception 
     */
    public HdmExploredRelationDetails select(Integer relationDetailId) throws Exception {
        HdmExploredRelationDetails h = null;
        int i = 0;
        try {
            String queryColumn[]= {"relationDetailId"};
            String queryValue[]={Integer.toString(relationDetailId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmExploredRelationDetails)results.get(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        if (h==null) {
            throw new NotExistsException("RelationDetailId", Integer.toString(relationDetailId.intValue()) );
        }
        return h;
    }

    /**
     * select and get all relation detail items from ExploredRelationDetail table 
     * @param v  vector of relation detail objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAll(Vector<HdmExploredRelationDetails> v) throws Exception {
        List<?> results = select(null, null);     
        for (int i = 0; i < results.size(); i++) {
            v.add((HdmExploredRelationDetails)results.get(i));
        }
        return results.size();
    }
    
    /**
     * select and get all relation detail items from ExploredRelationDetail table by relation id
     * @param v  vector of relation detail objects which will be retrieved
     * @param exploredRelationId  FK to explored Relations
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAll(Vector<HdmExploredRelationDetails> v, Integer exploredRelationId) throws Exception {
    	String queryColumn[]= {"exploredRelationId"};
        String queryValue[]={Integer.toString(exploredRelationId.intValue())};
        List<?> results = select(queryColumn, queryValue);
        for (int i=0; i<results.size(); i++) {
        	v.add((HdmExploredRelationDetails)results.get(i));
        }
        return results.size();    	
    }

    
    /**
     * select and get all relation detail id from ExploredRelationDetail table 
     * @param   vId  vector of relation detail IDs which will be retrieved; 
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllId(Vector<Integer> vId) throws Exception {
        List<?> results = select(null, null);     
        for (int i = 0; i < results.size(); i++) {
            HdmExploredRelationDetails h = (HdmExploredRelationDetails)results.get(i);
            vId.add(h.getExploredRelationDetailId());
        }
        return results.size();
    }
    
    /**
     * Renders a value as an HQL string literal.
     * @param  value  value to render
     * @return quoted literal
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * get relation detail Id from ExploredRelationDetail table entry
     * @param  exploredRelationId  relation Id
     * @param  fromColumn  from column
     * @param  toColumn    to column
     * @return relation detail unique ID
     * @exception Exception 
     */
    public Integer getRelationDetailId(Integer exploredRelationId, String fromColumn, String toColumn) throws Exception {
        Integer exploredRelationDetailId = 0;
        try {
        	String queryColumn[]= {"exploredRelationId", "fromColumn", "toColumn"};
            String queryValue[]={Integer.toString(exploredRelationId.intValue()),quote(fromColumn), quote(toColumn)};
            List<?> results = select(queryColumn, queryValue);
            for (int i=0;i<results.size();i++) {
            	HdmExploredRelationDetails h = (HdmExploredRelationDetails)results.get(i);
                exploredRelationDetailId = h.getExploredRelationDetailId();
            }
        } catch(Exception e) {
        	e.printStackTrace();
        }
        if (exploredRelationDetailId.intValue() == 0) {
            throw new NotExistsException("relationId+fromColumn+toColumn", Integer.toString(exploredRelationId.intValue()) + "+" + fromColumn + "+" + toColumn);
        }
        return exploredRelationDetailId;
    }
    
}
