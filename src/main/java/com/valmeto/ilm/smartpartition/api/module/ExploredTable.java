package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmExploredTables;

import java.util.List;
import java.util.Vector;

/**
 * Each ExplodeTable entry represents a table belongs to a module
 */
public class ExploredTable extends HdmExploredTables
{
    /**
     * constructor
     */
    public ExploredTable() {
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
     * select and get one table item from ExploredTable entry by module name, table owner and table name
     * @param  moduleName  module name
     * @param  tableOwner  table owner
     * @param  tableName   table name 
     * @return ExploredTable table object 
     * @exception Exception 
     */
    public HdmExploredTables select(String moduleName, String tableOwner, String tableName)
        throws Exception {
    	Integer moduleId = new Module().getModuleId(moduleName);
        Integer tableId = getExploredTableId(moduleId, tableOwner, tableName);
        return select(tableId);
    }

    /**
     * select and get one table item from ExploredTable entry by table id
     * @param  exploredTableId  table ID
     * @return ExploredTable table object 
     * @exception Exception 
     */
    public HdmExploredTables select(Integer exploredTableId) throws Exception {
        HdmExploredTables h = null;
        int i = 0;
        try {
            String queryColumn[]= {"exploredTableId"};
            String queryValue[]={Integer.toString(exploredTableId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmExploredTables)results.get(i);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new NotExistsException("exploreTableId", Integer.toString(exploredTableId.intValue()) );
        }
        return h;
    }

    /**
     * select and get all table items from ExlodedTable table 
     * @param v  vector of Explored Table objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAll(Vector<HdmExploredTables> v) throws Exception {
        List<?> results = select(null, null);     
        for (int i = 0; i < results.size(); i++) {
            v.add((HdmExploredTables)results.get(i));
        }
        return results.size();
    }
    
    /**
     * select and get all table items from ExlodedTable table with particular module Id
     * @param moduleId  module Id
     * @param v vector of Explored Table objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception
     */
    public Integer selectAll(Integer moduleId, Vector<HdmExploredTables> v) throws Exception {
    	String queryColumn[]= {"moduleId"};
        String queryValue[]={Integer.toString(moduleId.intValue())};
        List<?> results = select(queryColumn, queryValue);
        for (int i=0; i<results.size(); i++) {
        	v.add((HdmExploredTables)results.get(i));
        }
        return results.size();
    }
    
    /**
     * select and get all  Explored Table id/owner/name from explored Table table 
     * @param   vId      vector of  Explored Table IDs which will be retrieved; 
     * @param   vOwner   vector of  Explored Table Owners which will be retrieved;
     * @param   vName    vector of  Explored Table Names which will be retrieved;
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vOwner, Vector<String> vName) throws Exception {
        List<?> results = select(null, null);     
        for (int i = 0; i < results.size(); i++) {
            HdmExploredTables h = (HdmExploredTables)results.get(i);
            vId.add(h.getExploredTableId());
            vOwner.add(h.getTableOwner());
            vName.add(h.getTableName());
        }
        return results.size();
    }
    
    /**
     * select and get all ExploredTable id from Explored Table table 
     * @param   vId  vector of  Explored IDs which will be retrieved; 
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllId(Vector<Integer> vId) throws Exception {
        List<?> results = select(null, null);     
        for (int i = 0; i < results.size(); i++) {
            HdmExploredTables h = (HdmExploredTables)results.get(i);
            vId.add(h.getExploredTableId());
        }
        return results.size();
    }
    
    /**
     * get explored table Id from explored table table entry
     * @param   moduleId   module ID 
     * @param   tableOwner Owner of the table
     * @param   tableName  Name of the table
     * @return explored table Id
     * @exception Exception 
     */
    public Integer getExploredTableId(Integer moduleId, String tableOwner, String tableName) throws Exception {
        Integer id = Integer.valueOf(0);
        try {
        	String queryColumn[]={"moduleId", "tableOwner", "tableName"};
        	String queryValue[]={Integer.toString(moduleId.intValue()), quote(tableOwner), quote(tableName)};
        	List<?> results = select(queryColumn, queryValue);
        	for (int i=0;i<results.size();i++) {
            	HdmExploredTables h = (HdmExploredTables)results.get(i);
            	id = h.getExploredTableId();
        }
        } catch(Exception e) {
        	e.printStackTrace();
        	throw e;
        }
        if (id.intValue() == 0) {
            throw new NotExistsException("ExploredId+TableOwner+TableName", moduleId+"+"+tableOwner+"+"+tableName);
        }
        return id;
    }
    
}
