/*
 * Looks up predicate rows that belong to module tables: by predicate id, by owning table, or by
 * name within a table. Each lookup passes parallel arrays of property names and string values to
 * the inherited select method. Single-row lookups throw NotExistsException when nothing is found.
 * List lookups append to a Vector supplied by the caller and return a count.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTablePredicates;

import java.util.List;
import java.util.Vector;

public class ModuleTablePredicate extends HdmModuleTablePredicates {
	
	public static final int SQL_EXPRESSION = 1;
	public static final int MODULE_PARAMETER = 2;
	public static final int FREE_FORM_SQL = 3;
	
	/**
	 * Exceptions from the query are printed and not rethrown, so a failing query also ends in
	 * NotExistsException naming the requested id.
	 */
	@SuppressWarnings("unchecked")
	public HdmModuleTablePredicates  select(Integer tablePredicateId) throws Exception {
		
		HdmModuleTablePredicates h = null;
		try {
			
			String queryColumn[] = { "tablePredicateId"};
			String queryValue[] = {Integer.toString(tablePredicateId)};
			List list = select(queryColumn, queryValue);
			// If several rows come back, the last one is kept.
			for (int i=0; i< list.size(); i++ ) {
	    		h = (HdmModuleTablePredicates) list.get(i);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h==null) {
			throw new NotExistsException("tablePredicateId",  Integer.toString(tablePredicateId));
		}
		return h;
	}
	
	/**
	 * Appends every row from the no-argument select and returns the number of rows fetched, not
	 * the size of the vector.
	 */
	@SuppressWarnings("unchecked")
	public Integer selectAll(Vector<HdmModuleTablePredicates>  v) throws Exception {
		
		List list = select();
		for (int i=0; i< list.size(); i++ ) {
    		v.add((HdmModuleTablePredicates) list.get(i));
    	}
		return list.size();
	}
	
	/**
	 * Returns v.size(), which counts entries already in v: if v held 2 and 3 rows match, the
	 * result is 5.
	 */
	@SuppressWarnings("unchecked")
	public Integer selectAllWithTableId(Integer tableId, Vector<HdmModuleTablePredicates>  v) throws Exception {
		
		String queryColumn[] = { "hdmModuleTables" };
		String queryValue[] = { Integer.toString(tableId)};
		List list = select(queryColumn, queryValue);
    	for (int i=0; i< list.size(); i++ ) {
    		v.add( (HdmModuleTablePredicates) list.get(i));
    	}
		return v.size();
	}
	
	/**
	 * Collects only the ids of all rows and returns the number of rows read.
	 */
	@SuppressWarnings("unchecked")
	public Integer selectAllId(Vector<Integer>  vId) throws Exception {
		
		List list = select();
    	for (int i=0; i< list.size(); i++ ) {
    		HdmModuleTablePredicates h = (HdmModuleTablePredicates) list.get(i);
    		vId.add(h.getTablePredicateId());
    	}
		return list.size();
	}
	
	/**
	 * Uses the first matching row and treats 0 as "not found", so a stored id of 0 is also
	 * reported as missing; query failures are printed and end in NotExistsException.
	 */
	@SuppressWarnings("unchecked")
	public Integer getTablePredicateId(String name, Integer tableId) throws Exception {
		
		Integer id = 0;
		try {
			
			String queryColumn[] = { "name", "hdmModuleTables"};
			// embedded quotes are doubled so the name stays a single literal
			String queryValue[] = {"'"+(name == null ? null : name.replace("'", "''"))+"'",Integer.toString(tableId)};
			List list = select(queryColumn, queryValue);
			int i = 0;
    		if (i < list.size()) {
				HdmModuleTablePredicates h = (HdmModuleTablePredicates) list.get(i);
				id = h.getTablePredicateId();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id==0) {
			throw new NotExistsException("ModuleTableId+ModuleParameterName", tableId+"+"+name);
		}
		return id;
	}
}
