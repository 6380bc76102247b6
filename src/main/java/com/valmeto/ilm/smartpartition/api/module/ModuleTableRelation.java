/*
 * Reads module table relations, each linking a from table to a to table. Most methods query
 * through the inherited select method, keyed by property names and string values.
 * selectOrderedAllWithModuleId instead runs two SQL statements whose platform-specific text comes
 * from the JDBC template. It first collects the relations returned by the first statement, then
 * adds further relations found for each of those relations' from tables, skipping duplicates.
 * Single-row lookups throw NotExistsException when nothing matches, and list methods append to a
 * Vector supplied by the caller.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;

public class ModuleTableRelation extends HdmModuleTableRelations {

	/**
	 * Statement keys that getStatement resolves to SQL text for a given platform id.
	 */
	private static final String GET_TABLE_RELATION_ID = "AM#PARTITION#GET#TABLE_RELATION_ID";
	private static final String GET_TABLE_RELATION_ID_FOR_TABLE_ID = "AM#PARTITION#GET#TABLE_RELATION_ID_FOR_TABLE_ID";
	
	/**
	 * Both collaborators are looked up from AMBeanFactory each time an instance is created.
	 */
	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate ) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO 	= (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	
	/**
	 * Unlike the other lookups, this one rethrows query failures after printing them; only an
	 * empty result becomes NotExistsException, and the last matching row wins.
	 */
	@SuppressWarnings("unchecked")
	public HdmModuleTableRelations select(Integer tableRelationId) throws Exception {
		
		HdmModuleTableRelations h = null;
		try {
			
			String queryColumn[] = { "tableRelationId"};
			String queryValue[] = {Integer.toString(tableRelationId)};
			List list = select(queryColumn, queryValue);
			for (int i=0; i< list.size(); i++ ) {
	    		h = (HdmModuleTableRelations) list.get(i);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (h==null) {
			throw new NotExistsException("tableRelationId",  Integer.toString(tableRelationId));
		}
		return h;
	}
	
	/**
	 * Query failures are swallowed here, so they surface as NotExistsException, whose message
	 * names only the from and to ids.
	 */
	@SuppressWarnings("unchecked")
	public HdmModuleTableRelations select(Integer fromTableId, Integer toTableId, Integer moduleId) throws Exception {
		
		HdmModuleTableRelations h = null;
		try {
			
			String queryColumn[] = { "hdmModuleTablesFrom", "hdmModuleTablesTo", "moduleId"};
			String queryValue[] = { Integer.toString(fromTableId),  Integer.toString(toTableId), Integer.toString(moduleId)};
			List list = select(queryColumn, queryValue);
			for (int i=0; i< list.size(); i++ ) {
	    		h = (HdmModuleTableRelations) list.get(i);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h==null) {
			throw new NotExistsException("FromTableId+ToTableId",  Integer.toString(fromTableId)+"+"+Integer.toString(toTableId));
		}
		return h;
	}
	
	@SuppressWarnings("unchecked")
	public Integer selectAll(Vector<HdmModuleTableRelations>  v) throws Exception {
		
		List list = select();
    	for (int i=0; i< list.size(); i++ ) {
			v.add((HdmModuleTableRelations)list.get(i));
	    }
		return list.size();
	}
	
	/**
	 * Returns the number of matching rows, not the vector size.
	 */
	@SuppressWarnings("unchecked")
	public Integer selectAllWithModuleId(Integer moduleId, Vector<HdmModuleTableRelations>  v) throws Exception {
		
		String queryColumn[] = { "moduleId"};
		String queryValue[] = { Integer.toString(moduleId)};
		List list = select(queryColumn, queryValue);
    	for (int i=0; i< list.size(); i++ ) {
    		v.add( (HdmModuleTableRelations) list.get(i));
    	}
		return list.size();
	}
	
	/**
	 * Builds an ordered list in two phases and returns v.size(), including anything v held before
	 * the call.
	 */
	public Integer selectOrderedAllWithModuleId(Integer moduleId, Vector<HdmModuleTableRelations>  v) throws Exception {
		
		// The platform of the source repository selects which variant of each statement is used.
		int srcRepId 		= HibernateUtil.getSrcRepId();
		int srcPlatformId 	= repDAO.getPlatformIdOfRepository(srcRepId);
		
		// first get all association tables for which there is no child table association.- Tables which never appear at the From Table's ID
		String sqlStatement = jdbcTemplate.getStatement(GET_TABLE_RELATION_ID,srcPlatformId);
		SQLQuery query		= HibernateUtil.getSession().createSQLQuery(sqlStatement);
		// Positional parameter 0 is the module id.
		query.setParameter(0, moduleId);
		
		List list 			= query.list();
		Iterator iter = list.iterator();
	    while (iter.hasNext()) {
	    
	    	Object []obj = (Object[])iter.next();
	    	// Column 0 of each row is parsed as a relation id and loaded through select(Integer),
	    	// which throws if that id has no row.
	    	Integer fromTableRelationId = Integer.valueOf(obj[0].toString());
	    	HdmModuleTableRelations h = select(fromTableRelationId);
	    	v.add(h);
	    }
	    
	    // now for each of these tables get all tables who have both from and to table ID in these list
	    sqlStatement = jdbcTemplate.getStatement(GET_TABLE_RELATION_ID_FOR_TABLE_ID,srcPlatformId);
	    // The count is fixed before the loop, so relations appended inside it are not expanded in
	    // turn; only first-phase relations act as parents.
	    int numParents = v.size(); 
	    for (int i = 0; i < numParents; i++) {
	    	Integer fromTableId = (v.elementAt(i)).getHdmModuleTablesFrom().getTableId();
	    	Integer fromTableRelationId = (v.elementAt(i)).getTableRelationId();
	    	// A new query is built for each parent because parameter 1 changes to that parent's
	    	// from-table id.
	    	query = HibernateUtil.getSession().createSQLQuery(sqlStatement);
			query.setParameter(0, moduleId);
			query.setParameter(1, fromTableId);
			
			list = query.list();
			iter = list.iterator();
		    while (iter.hasNext()) {
		    
		    	Object []obj = (Object[])iter.next();
		    	Integer tableRelationId = Integer.valueOf(obj[0].toString());
		    	// Skips the parent's own relation, which the second statement can return again.
		    	if (tableRelationId.intValue() != fromTableRelationId.intValue()) {
			    	HdmModuleTableRelations h = select(tableRelationId);
			    	// Duplicates are screened with Vector.contains, which compares with equals.
			    	if (v.contains(h)==false) {
			    		v.add(h);
			    	}
		    	}
		    }
	    }
		return v.size();
	}
	
	@SuppressWarnings("unchecked")
	public Integer selectAllWithFromTableId(Integer fromTableId, Vector<HdmModuleTableRelations>  v) throws Exception {
		
		String queryColumn[] = { "hdmModuleTablesFrom"};
		String queryValue[] = { Integer.toString(fromTableId)};
		List list = select(queryColumn, queryValue);
    	for (int i=0; i< list.size(); i++ ) {
    		v.add( (HdmModuleTableRelations) list.get(i));
    	}
		return list.size();
	}
	
	@SuppressWarnings("unchecked")
	public Integer selectAllWithFromAndToTableId(Integer fromTableId, Integer toTableId, Vector<HdmModuleTableRelations>  v) throws Exception {
		
		String queryColumn[] = { "hdmModuleTablesFrom", "hdmModuleTablesTo"};
		String queryValue[] = { Integer.toString(fromTableId), Integer.toString(toTableId)};
		List list = select(queryColumn, queryValue);
    	for (int i=0; i< list.size(); i++ ) {
    		v.add( (HdmModuleTableRelations) list.get(i));
    	}
		return list.size();
	}
	
	/**
	 * Loads every relation and filters in memory, keeping those with the id at either end: for
	 * relations 5→7, 7→9 and 3→4 and id 7, two are added. Returns v.size().
	 */
	@SuppressWarnings("unchecked")
	public Integer selectAllWithFromToTableId(Integer fromToTableId, Vector<HdmModuleTableRelations>  v) throws Exception {
		
		List list = select();
    	for (int i=0; i< list.size(); i++ ) {
    		HdmModuleTableRelations h = (HdmModuleTableRelations) list.get(i);
    		if ((h.getHdmModuleTablesFrom().getTableId().intValue()==fromToTableId.intValue())
    				||(h.getHdmModuleTablesTo().getTableId().intValue()==fromToTableId.intValue())) {
    			v.add( (HdmModuleTableRelations) list.get(i));
    		}
    	}
		return v.size();
	}
	
	@SuppressWarnings("unchecked")
	public Integer selectAllId(Vector<Integer>  vId) throws Exception {
		
		List list = select();
    	for (int i=0; i< list.size(); i++ ) {
    		HdmModuleTableRelations h = (HdmModuleTableRelations) list.get(i);
    		vId.add(h.getTableRelationId());
    	}
		return list.size();
	}
	
	/**
	 * Uses the first matching row and treats 0 as "not found"; query failures are printed and end
	 * in NotExistsException, whose message lists the to id before the from id.
	 */
	@SuppressWarnings("unchecked")
	public Integer getTableRelationId(Integer fromTableId, Integer toTableId, Integer moduleId) throws Exception {
		
		Integer tableRelationId = 0;
		try {
			
			String queryColumn[] = {"hdmModuleTablesFrom", "hdmModuleTablesTo", "moduleId"};
			String queryValue[] = { Integer.toString(fromTableId), Integer.toString(toTableId), Integer.toString(moduleId)};
			List list = select(queryColumn, queryValue);
			int i = 0;
    		if (i < list.size()) {
				HdmModuleTableRelations h = (HdmModuleTableRelations) list.get(i);
				tableRelationId = h.getTableRelationId();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tableRelationId==0) {
			throw new NotExistsException("ToTableId+FromTableId", Integer.toString(toTableId)+"+"+Integer.toString(fromTableId));
		}
		return tableRelationId;
	}
}
