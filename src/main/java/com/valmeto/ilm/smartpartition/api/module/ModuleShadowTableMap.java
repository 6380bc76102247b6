/*
 * Reads the map from a module's base tables, named by schema and table name, to their shadow
 * tables. A lookup by module name goes through three steps: the name becomes a module ID through
 * Module, the module and base table become a map ID through getId, and the ID becomes the row
 * through select. Bulk methods append to vectors the caller supplies and return the number of rows
 * loaded. copy moves every mapped field from one instance to another.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.TdiModuleShadowTableMap;

import java.util.List;
import java.util.Vector;

public class ModuleShadowTableMap extends TdiModuleShadowTableMap {

	/**
	 * Throws from the Module lookup if the name is unknown, before any map query runs.
	 */
	public TdiModuleShadowTableMap select(String moduleName, String tableOwner, String tableName) throws Exception {
		
		Integer moduleId = new Module().getModuleId(moduleName);
		return select(moduleId, tableOwner, tableName);
	}
	
	public TdiModuleShadowTableMap select(Integer moduleId, String tableOwner, String tableName) throws Exception {
		
		// getId throws NotExistsException when the module has no entry for this base table, so
		// select is reached only with a found ID.
		Integer tableId = getId(moduleId, tableOwner, tableName);
		return select(tableId);
	}

	public TdiModuleShadowTableMap select(Integer id) throws Exception {
		
		// There is no try block here, so a query failure reaches the caller unchanged instead of
		// becoming NotExistsException.
		TdiModuleShadowTableMap h = null;
		String [] queryColumn = {"id"};
		String [] queryValue = {Integer.toString(id)};

		List <?> list = select(queryColumn, queryValue);
		// If several rows share the ID, the last one is kept.
		for(int i=0; i<list.size(); i++)
		{
			h = (TdiModuleShadowTableMap)list.get(i);
		}
		
		if(h == null) {
			throw new NotExistsException("Module Shadow Table Map Id",Integer.toString(id));
		}

		return h;		
	}
	
	public Integer selectAll(Vector<TdiModuleShadowTableMap> v) throws Exception {
	
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			v.add((TdiModuleShadowTableMap)list.get(i));
		}
		
		return list.size();		
	}

	public Integer selectAllWithModuleId(Integer moduleId, Vector<TdiModuleShadowTableMap> v) throws Exception {
		
		String [] queryColumn = {"hdmModules"};
		String [] queryValue = {Integer.toString(moduleId)};
		// Rows come back sorted by base table schema and then by base table name.
		String [] orderField = {"baseTableSchema", "baseTableName"};

		List <?> list = select(queryColumn, queryValue, orderField);
		for(int i=0; i<list.size(); i++) {
			v.add((TdiModuleShadowTableMap)list.get(i));
		}
		
		return list.size();		
	}

	/**
	 * The three vectors are filled in step, so the same index in each refers to one row.
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vOwner, Vector<String> vName) throws Exception {
		
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			TdiModuleShadowTableMap h = (TdiModuleShadowTableMap)list.get(i);
			vId.add(h.getId());
			vOwner.add(h.getBaseTableSchema());
			vName.add(h.getBaseTableName());
		}
		
		return list.size();		
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			TdiModuleShadowTableMap h = (TdiModuleShadowTableMap)list.get(i);
			vId.add(h.getId());
		}
		
		return list.size();		
	}

	public Integer getId(Integer moduleId, String tableOwner, String tableName) throws Exception {
		Integer tableId = 0;
		
		try {
			String [] queryColumn = {"hdmModules", "baseTableSchema", "baseTableName"};
			String [] queryValue = {Integer.toString(moduleId), literal(tableOwner), literal(tableName)};

			List <?> list = select(queryColumn, queryValue);
			// Only the first matching row is taken; the break ends the loop.
			for(int i=0; i<list.size(); i++)
			{
				TdiModuleShadowTableMap h = (TdiModuleShadowTableMap)list.get(i);
				tableId = h.getId();
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Zero means no row was read, whether the result was empty or the query threw and was
		// caught above.
		if(tableId == 0) {
			throw new NotExistsException("ModuleId+BaseTableSchema+BaseTableName",moduleId + "+" + tableOwner + "+" + tableName);
		}
		
		return tableId;
	}
	
	/**
	 * Copies all six fields, including the ID. The module reference is assigned as is, so both
	 * objects then point to the same module object.
	 */
	public void copy(TdiModuleShadowTableMap from, TdiModuleShadowTableMap to) {
		to.setId(from.getId());
		to.setHdmModules(from.getHdmModules());
		to.setBaseTableSchema(from.getBaseTableSchema());
		to.setBaseTableName(from.getBaseTableName());
		to.setShadowTableSchema(from.getShadowTableSchema());
		to.setShadowTableName(from.getShadowTableName());
	}

	/**
	 * Quotes a string for a query value and doubles single quotes, so a'b becomes 'a''b'; null
	 * becomes 'null'.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
