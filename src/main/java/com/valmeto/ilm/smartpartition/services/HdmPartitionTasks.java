/*
 * Generates the statements that turn managed tables into copies list-partitioned on an added
 * HDM_ID column, and that finish or undo that work: an empty interim table is built by CTAS with
 * one default partition, data is exchanged or moved into partitions, and indexes, constraints,
 * foreign keys, triggers, grants, comments and views are recreated, renamed, compressed or
 * rebuilt. Most methods read the data dictionary through the current Hibernate session and return
 * statement text without running it. They share the HdmPartitionGlobals singleton and a persisted
 * name map: the Gen* index and constraint namers write pairs that Rename* methods later look up.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.smartpartition.api.dimension.DbObjMap;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.module.ModuleTable;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.api.request.RunRequestResult;
import com.valmeto.ilm.smartpartition.bean.ColumnBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDbObjMaps;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.exception.GenericJDBCException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Holds no state of its own beyond the two bean-factory fields and the static utility below. The
 * generators read HdmPartitionGlobals and the dictionary at call time, so the same call can give
 * different statements once the globals or the database have changed.
 */
public class HdmPartitionTasks implements SmartPartitionConstants
{
	static Logger logger = Logger.getLogger(HdmPartitionTasks.class);
	/**
	 * Partition names are formed elsewhere in this class by writing the literal "P_" in front of
	 * the run-result partition name. A partition named 7 becomes "P_7", and its list value is the
	 * bare 7 (see AddRestOfPartitions and constructDefaultPartitionClause).
	 */
	public static final String PARTITION_NAME_PREFIX = "P_";
	/**
	 * UpdateModuleTableProcStatus writes these codes and GenPFPartitionedTableName compares
	 * against them. The module-level pair reuses the values 4 and 5: a table status of 5 sets
	 * module status 5, and any other table status sets module status 4.
	 */
	public static final int PROC_STAT_PARTITION_DONE = 5;
	public static final int PROC_STAT_REVERT = 4;
	public static final int PROC_STAT_MODULE_EXPLODED = 4;
	public static final int PROC_STAT_MODULE_IMPLEMENTED = 5;

	/**
	 * Used only to turn the GET_CHECK_CONSTRAINTS_* keys into platform-specific SQL text. The
	 * queries themselves run on a staging JdbcTemplate obtained per call.
	 */
	public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate)AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);
	/**
	 * Supplies the platform id of the source repository, which picks the variant of a keyed
	 * statement that jdbcTemplate.getStatement returns.
	 */
	public DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory
			.get("dataRepositoryDAO");
	/**
	 * These are statement keys, not SQL. getCheckedConstraints and getConstraintInformation
	 * resolve them with the platform id and bind owner and table name as the only two parameters.
	 */
	public static final String GET_CHECK_CONSTRAINTS_FROM_DBA_CONSTRAINTS = "PARTITION#SELECT#CHECK_CONSTRAINTS_FROM_DBA_CONSTRAINTS";
	public static final String GET_CHECK_CONSTRAINTS_INFORMATION = "PARTITION#SELECT#CHECK_CONSTRAINTS_INFORMATION";

	/**
	 * Static, so it is shared by every instance. CompressPartitions uses it to normalize the
	 * compress option, to check that option against the target tablespace and to render it in the
	 * database's syntax.
	 */
	static HdmPartitionUtils partitionUtils = new HdmPartitionUtils();

	/**
	 * Delegates with the action "DISABLE". The result holds one ALTER TRIGGER per enabled trigger
	 * whose event text includes UPDATE, and is empty when no trigger matches.
	 */
	public String[] DisableUpdateTrigs(String tableOwner, String tableName) 
		throws Exception
	{
		return(ChangeUpdateTrigs(tableOwner, tableName, "DISABLE"));
	}

	/**
	 * Uses the same trigger selection as DisableUpdateTrigs, with the action ENABLE appended to
	 * each statement.
	 */
	public String[] EnableUpdateTrigs(String tableOwner, String tableName) 
		throws Exception
	{
		return(ChangeUpdateTrigs(tableOwner, tableName, "ENABLE"));
	}

	/**
	 * Returns at most one statement, and none when HDM_ID already exists, so running this step
	 * twice adds nothing. The column default is the default partition's name inserted as a
	 * literal, so that name must be numeric: with default partition 0 the clause reads "DEFAULT
	 * 0". Existing rows then get 0, the list value of partition P_0.
	 */
	public String[] AlterTable(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		// ColumnExists matches owner, table and column exactly, so callers must pass names in
		// dictionary case. A failing count query also reads as "absent" and leads to the ADD
		// statement.
		if(ColumnExists(tableOwner, tableName, "HDM_ID"))
		{
			return(vOut.toArray(new String[vOut.size()]));
		}

		outString 	= "alter table  \"" +  tableOwner + "\"." + "\"" + tableName + "\"" +
					  " add( " + "HDM_ID NUMBER(10) DEFAULT %s )";

		outString = String.format(outString, HdmPartitionGlobals.getInstance().getDefaultPartition().getPartitionName());
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}
	
	/**
	 * Returns null rather than an empty array when the default partition has no name. Otherwise
	 * the first statement points HDM_ID's default at the default partition name. A second
	 * statement re-declares the defaults of the other columns in one MODIFY.
	 */
	public String[] AlterTableSetDefault(String tableOwner, String tableName) 
		throws Exception
	{
		if (HdmPartitionGlobals.getInstance().getDefaultPartition().getPartitionName() == null)
			return null;
		
		Vector<String> vOut = new Vector();
		String outString = null;

		outString 	= "alter table \"" +  tableOwner + "\"." + "\"" + tableName + "\"" +
				  " MODIFY (HDM_ID DEFAULT %s )";

		outString = String.format(outString, HdmPartitionGlobals.getInstance().getDefaultPartition().getPartitionName());
		vOut.add(outString);

		String tableDefault = GetTabColDefault(tableOwner, tableName);

		// GetTabColDefault yields "" when no column other than HDM_ID and the bookkeeping columns
		// has a default; then only the HDM_ID statement is returned. Otherwise the second
		// statement looks like MODIFY ("STATUS" default 'N',"QTY" default 0).
		if (!tableDefault.isEmpty()) {
			outString 	= "alter table \"" +  tableOwner + "\"." + "\"" + tableName + "\"" +  " MODIFY %s ";

			outString = String.format(outString, GetTabColDefault(tableOwner, tableName));
			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Shortest overload: the source ROWID is carried as ROW_ID, and no selection type is given, so
	 * HDM_ID is cast from the default partition name.
	 */
	public String[] createFirstInterimTablePartition(HdmManagedTables table) 
		throws Exception
	{
		return(createFirstInterimTablePartition(table, true));
	}
	
	/**
	 * Passes a null selection type, so HDM_ID always comes from the default partition name in this
	 * path.
	 */
	public String[] createFirstInterimTablePartition(HdmManagedTables table, boolean addRowIdFlag) 
		throws Exception
	{
		return(createFirstInterimTablePartition(table, addRowIdFlag, null));
	}
	
	/**
	 * Builds the empty interim table. The CTAS "where 1=0" copies the column definitions without
	 * rows, and the table is list-partitioned on HDM_ID with the single default partition. ENABLE
	 * ROW MOVEMENT lets a later change of HDM_ID move a row to another partition. The select
	 * appends HDM_ID and, with addRowIdFlag, the source ROWID as ROW_ID, the column
	 * DeleteAlreadyMovedData later matches.
	 */
	public String[] createFirstInterimTablePartition(HdmManagedTables table, boolean addRowIdFlag, String selectionType) 
			throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String tableOwner = table.getTableOwner();
		String tableName = table.getTableName();

		String partitionedTableName = table.getPartitionedTableName();
		// Writes the TABLE mapping original name to interim name, even before the null check. When
		// no interim name is set yet, one is derived from the table id, the mapping is rewritten
		// with it, and the matching globals entry is updated so GetPartitionedTableName returns
		// that name to later steps.
		addTableMapping(tableOwner, partitionedTableName, tableName);
		
		if(partitionedTableName == null)
		{
			partitionedTableName = GenPartitionedTableName(tableOwner, tableName, table.getTableId());
			addTableMapping(tableOwner, partitionedTableName, tableName);
			SetPartitionedTable(tableOwner, tableName, partitionedTableName);
		}

		// GetTabColList leaves out HDM_ID and the bookkeeping columns, so HDM_ID appears exactly
		// once in the select, added after the column list.
		String colList        = GetTabColList(tableOwner, tableName);
		String partitionClause = constructDefaultPartitionClause();

		outString 	= "create table \"" +  tableOwner + "\"." + "\"" + partitionedTableName + "\"" +
					  " PARTITION BY LIST (HDM_ID)" +
					  " ("  + partitionClause  + " )" +
					  " ENABLE ROW MOVEMENT " +
					  " as select %s, "  +
					  (((selectionType != null) && selectionType.equalsIgnoreCase("Split")) ? " " + "\"HDM_ID\"" + " " :
					  "cast(%s as NUMBER(10))  HDM_ID ") +
					  (addRowIdFlag ? ", old.ROWID ROW_ID" : "") +
					  " from \"" +  tableOwner + "\"." + "\"" + tableName + "\"" + " old "  +
					  " where 1=0 ";

		// The first %s takes the column list and the second the default partition name. In Split
		// mode the template has only one %s, and String.format ignores the extra argument. For
		// columns A and B, default 0, no split and rowid on, the select reads: select "A","B",
		// cast(0 as NUMBER(10)) HDM_ID, old.ROWID ROW_ID from ... old where 1=0.
		outString = String.format(outString, colList, HdmPartitionGlobals.getInstance().getDefaultPartition().getPartitionName());
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns one drop when the table exists, and an empty array otherwise. SQLDropTable checks
	 * existence a second time and adds PURGE except on a version 9 database.
	 */
	public String[] DropMangedRenamedTables(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();

		if(TableExists(tableOwner, tableName))
		{
			vOut.add(SQLDropTable(tableOwner, tableName));
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Recreates on the interim tables the enabled foreign keys declared on this table; in getFkSQL
	 * this table is the child side. Both ends are resolved through GenPFPartitionedTableName. The
	 * new constraint gets a generated interim name, mapped back to the original so
	 * RenameInterimFkConstraints can restore it.
	 */
	public String[] CreateInterimFkConstraints(HdmManagedTables table) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;
		
		// Index options 1 and 3 build the parent's unique keys without HDM_ID (see
		// createUniqueConstraintsSub). The foreign key's column list must then omit HDM_ID as
		// well, or it would not match the referenced key.
		int indexOption = HdmPartitionGlobals.getInstance().getIndexOption();

		String tableOwner 	  = table.getTableOwner();
		String tableName  	  = table.getTableName();

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 			= row[0].toString();
			String fkConsName		= row[1].toString();
			String fkTableName 		= row[2].toString();
			String pkOwner 			= row[3].toString();
			String pkConsName		= row[4].toString();
			String pkTableName 		= row[5].toString();

			// Both lists come from dba_cons_columns in key position order without HDM_ID, for
			// example "ORDER_ID","LINE_NO". The child and parent columns therefore pair up
			// position by position.
			String fkColList 	   = GetConsColList(fkOwner, fkTableName, fkConsName);
			String pkColList 	   = GetConsColList(pkOwner, pkTableName, pkConsName);

			// For a parent that is not managed in the current module, or is already partitioned
			// and done, this returns the real table name. The foreign key then references the live
			// parent instead of an interim copy.
			String pkInterimTableName = GenPFPartitionedTableName(pkOwner, pkTableName);
			String fkInterimTableName = GenPFPartitionedTableName(fkOwner, fkTableName);
			String fkInterimConsName  = GenPartitionedConstraint(fkOwner, fkConsName, true);
			
			// Add HDM_ID for universal key
			String addHdmId = "";
			// Under any other index option, a managed parent's local unique key carries HDM_ID, so
			// the foreign key lists it on both sides. A parent with table id 0 is not in the
			// module and keeps its original key.
			if(indexOption == 1 || indexOption == 3 || GetTableId(pkOwner, pkTableName, HdmPartitionGlobals.getInstance().getModuleId()) == 0)
			{
				addHdmId = "";
			}
			else
			{	
				addHdmId = ", HDM_ID";
			}

			outString 	= " alter table \"" +  fkOwner + "\"." + "\"" + fkInterimTableName + "\"" +
					  " add constraint " + "\"" +  fkInterimConsName + "\"" +
					  " FOREIGN KEY (" + fkColList + "%s)" +
					  " REFERENCES \"" +  pkOwner + "\"." + "\"" + pkInterimTableName + "\"" +
					  " (" + pkColList  + "%s) "	;

			// Both %s get the same suffix. With option 2 and a managed parent the clause reads
			// FOREIGN KEY ("ORDER_ID", HDM_ID) REFERENCES ... ("ORDER_ID", HDM_ID).
			outString = String.format(outString, addHdmId, addHdmId);

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Builds the same foreign keys as CreateInterimFkConstraints, but between the real table names
	 * and under the original constraint names. HDM_ID is added by the same index-option rule.
	 */
	public String[] CreateManagedFkConstraints(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;
		
		int indexOption = HdmPartitionGlobals.getInstance().getIndexOption();

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 			= row[0].toString();
			String fkConsName		= row[1].toString();
			String fkTableName 		= row[2].toString();
			String pkOwner 			= row[3].toString();
			String pkConsName		= row[4].toString();
			String pkTableName 		= row[5].toString();

			String fkColList 	   = GetConsColList(fkOwner, fkTableName, fkConsName);
			String pkColList 	   = GetConsColList(pkOwner, pkTableName, pkConsName);

			// Add HDM_ID for universal key
			String addHdmId = "";
			if(indexOption == 1 || indexOption == 3 || GetTableId(pkOwner, pkTableName, HdmPartitionGlobals.getInstance().getModuleId()) == 0)
			{
				addHdmId = "";
			}
			else
			{	
				addHdmId = ", HDM_ID";
			}
				
			outString 	= " alter table \"" +  fkOwner + "\"." + "\"" + fkTableName + "\"" +
											  " add constraint " + "\"" +  fkConsName + "\"" +
											  " FOREIGN KEY (" + fkColList + "%s)" +
											  " REFERENCES \"" +  pkOwner + "\"."  + "\"" + pkTableName + "\"" +
											  " (" + pkColList  + "%s) ";

			outString = String.format(outString, addHdmId, addHdmId);

			vOut.add(outString);

		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Works in the other direction: getFkSQLFromPk lists foreign keys in any table that reference
	 * this table's primary or unique keys. Each one is re-added under its own name and with no
	 * HDM_ID.
	 */
	public String[] CreateFkConstraints(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = getFkSQLFromPk(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 			= row[0].toString();
			String fkConsName		= row[1].toString();
			String fkTableName 		= row[2].toString();
			String pkOwner 			= row[3].toString();
			String pkConsName		= row[4].toString();
			String pkTableName 		= row[5].toString();

			String fkColList 	   = GetConsColList(fkOwner, fkTableName, fkConsName);
			String pkColList 	   = GetConsColList(pkOwner, pkTableName, pkConsName);


			outString 	= String.format(" alter table \"" +  fkOwner + "\"." + "\"" + fkTableName + "\"" +
											  " add constraint " + "\"" +  fkConsName + "\"" +
											  " FOREIGN KEY (" + fkColList + ")" +
											  " REFERENCES \"" +  pkOwner + "\"."  + "\"" + pkTableName + "\"" +
											  " (" + pkColList  + ") ");

			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Moves this table's enabled foreign keys to generated names. GenNewConstraint stores original
	 * → new in the map, and RenameToOrigFkConstraints later reads that pair back to restore the
	 * original name.
	 */
	public String[] RenameManagedFkConstraints(String tableOwner, String tableName)
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 		  = row[0].toString();
			String fkConsName 	  = row[1].toString();
			String fkTableName 	  = row[2].toString();
			String newConstraintName = GenNewConstraint(fkOwner, fkConsName);

			outString = " alter table \"" +  fkOwner + "\"." + "\"" + fkTableName + "\"" +
												  " rename constraint " + "\"" +  fkConsName + "\""+
												  " to " + newConstraintName;

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Reads the foreign keys through the table named tableName, but renames on partitionedTable.
	 * For each name found, getConstraintOrigMapping returns the generated interim name whose
	 * mapping targets it, and that interim constraint takes the name back.
	 */
	public String[] RenameInterimFkConstraints(String tableOwner, String tableName, String partitionedTable)
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 		  = row[0].toString();
			String fkConsName 	  = row[1].toString();

			String fkInterimConsName = getConstraintOrigMapping(fkOwner, fkConsName);

			outString = " alter table \"" +  fkOwner + "\"." + "\"" + partitionedTable + "\"" +
												  " rename constraint " + "\"" +  fkInterimConsName + "\""+
												  " to " + fkConsName;

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Swaps the source table's segment with partition P_<name> of the interim table as a
	 * dictionary operation, without copying rows. WITHOUT VALIDATION skips checking HDM_ID against
	 * the partition's list value, so the source must hold only rows that belong to that partition.
	 */
	public String[] ExchangeTable(HdmManagedTables table, String partitionName) 
			throws Exception
	{
		String tableOwner 		= table.getTableOwner();
		String tableName 		= table.getTableName();
		String targetTableName	= table.getPartitionedTableName(); // new partitioned table name

		Vector<String> vOut = new Vector();
		String outString = null;

		outString 	= " ALTER TABLE \"" +  tableOwner + "\"." + "\"" + targetTableName + "\"" +
											  " EXCHANGE PARTITION " + "\"" + "P_" + partitionName + "\"" +
 			  								  " WITH " + " TABLE " + "\"" + tableOwner + "\"" +  "." + "\"" + tableName + "\"" +
 			  								  " WITHOUT VALIDATION" ;

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Deletes from tableName every row whose ROWID is listed in fromTableName's ROW_ID column.
	 * That column is produced by the rowid-carrying CTAS and by the archive views, so
	 * fromTableName must come from one of them.
	 */
	public String[] DeleteAlreadyMovedData(String tableOwner, String tableName, String fromTableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		outString 	= String.format(" DELETE FROM \"" + tableOwner + "\".\"" + tableName + "\"" +
					  " WHERE ROWID IN " +
					  " ( SELECT ROW_ID FROM " + 
					  "\"" + tableOwner + "\"." + "\"" + fromTableName + "\"" + " )"); 

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns two statements that must run in this order. The first drops the source table with
	 * CASCADE CONSTRAINTS, which also removes foreign keys in other tables that reference it. The
	 * second gives the interim table, looked up in the globals, the source name; that interim name
	 * is written unquoted, so it must be an upper-case ordinary identifier.
	 */
	public String[] DropAndRenameTable(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String partitionedTableName = GetPartitionedTableName(tableOwner, tableName);

		// drop the old table
		outString = " DROP TABLE \"" + tableOwner + "\"" + "." + "\"" + tableName + "\"" + " cascade constraints";
		vOut.add(outString);

		// rename the partitioned table
		outString = " RENAME " + partitionedTableName + " TO " + tableName;
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns two UPDATEs of the metadata tables. Owner and name are upper-cased in SQL, so the
	 * caller's case does not matter. The module row becomes 5 when procStatus is 5, and 4 for any
	 * other value.
	 */
	public String[] UpdateModuleTableProcStatus(int moduleId, String tableOwner, String tableName, int procStatus) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		outString = String.format(" update hdm_module_tables " +
										  "   set proc_status = %d " +
										  " where module_id = %d " +
										  "   and table_owner = upper('%s') " +
										  "   and table_name = upper('%s') ", procStatus, moduleId, tableOwner, tableName);

		vOut.add(outString);

		outString = String.format(" update hdm_modules " +
										  "   set status = %d " +
										  " where module_id = %d ", (procStatus == PROC_STAT_PARTITION_DONE ? PROC_STAT_MODULE_IMPLEMENTED : PROC_STAT_MODULE_EXPLODED), moduleId);

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * A compress option set in the globals overrides the run request's compression. When
	 * okToCompressOrNoCompress rejects the option for the partition's tablespace, the result is
	 * empty. Otherwise the partition is moved within its own tablespace with the rendered
	 * compression, and MoveLob statements follow for that partition's LOB columns.
	 */
	public String[] CompressPartitions(String tableOwner, String tableName, HdmRunRequestResults partition)
			throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String partitionName   = partition.getPartitionName();
		String tablespaceName  = partition.getTablespace();

		String compressOption = partitionUtils.getConfigCompressOption(
				HdmPartitionGlobals.getInstance().getCompressOption() == null ?
						partition.getHdmRunRequests().getCompression() :
						HdmPartitionGlobals.getInstance().getCompressOption());

		boolean ok = partitionUtils.okToCompressOrNoCompress(tablespaceName, compressOption);

		if (ok) {
			outString 	= " ALTER TABLE \"" +  tableOwner + "\"." + "\"" + tableName + "\"" +
					" MOVE PARTITION " + "\"%s\" %s TABLESPACE %s";

			outString = String.format(outString, "P_" + partitionName,
					partitionUtils.getCompressOptionPerDB(compressOption),
					tablespaceName);

			vOut.add(outString);
			vOut.addAll(MoveLob(tableOwner, tableName, "P_" + partitionName, tablespaceName));
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	public String[] CompressIndexes(String tableOwner, String tableName) 
		throws Exception
	{
		return(CompressIndexes(tableOwner, tableName, null));
	}
	
	/**
	 * Produces one UNUSABLE statement per partitioned bitmap index; DISTINCT collapses the
	 * per-partition rows of the join. The GENERATED filter, repeated in most index queries of this
	 * class, keeps user-named indexes and system-named ones backing a constraint of the same name
	 * and owner.
	 */
	public String[] SetBitMapIndexesUnusable(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  distinct b.index_owner, " +
										  "         b.index_name " +
										  " from    dba_indexes a, " +
										  "         dba_ind_partitions b" +
										  " where   a.table_owner = upper('%s') " +
										  " and     a.table_name  = upper('%s') " +
										  " and   ( GENERATED   = 'N'" +
										  "       or (GENERATED = 'Y'" +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                         and owner = a.owner ))) " +
										  " and     a.PARTITIONED = 'YES' " +
										  " and     a.index_type = 'BITMAP'" +
										  " and     a.owner = b.index_owner " +
										  " and     a.index_name = b.index_name " ,
										  tableOwner, tableName);

		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName  		= row[1].toString();

			outString = " ALTER INDEX \"" +  indexOwner + "\"." + "\"" + indexName + "\"" + " UNUSABLE ";

			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}
	
	/**
	 * Rebuilds partitions of the table's partitioned indexes. With a partition given, only its
	 * P_<name> partition is rebuilt, using the run-time compress choice. Without one, every
	 * partition is rebuilt with COMPRESS. Bitmap partitions get no compress keyword. A result
	 * looks like REBUILD PARTITION "P_7" COMPRESS TABLESPACE DATA parallel ( degree 4 ) NOLOGGING.
	 */
	public String[] CompressIndexes(String tableOwner, String tableName, HdmRunRequestResults partition) 
		throws Exception
	{
		// An unset global logging option means NOLOGGING for these rebuilds.
		String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null
				? "NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption();

		Vector<String> vOut = new Vector();
		String outString = null;
		String compressCode = "";

		if (partition != null)
			compressCode = HdmPartitionGlobals.getInstance().getCompressOption() == null ?
					partition.getHdmRunRequests().getCompression() : HdmPartitionGlobals.getInstance().getCompressOption();
		else
			compressCode = "COMPRESS";

		String partitionClause = partition != null ?
				String.format(" and     b.partition_name = '%s' ","P_" + partition.getPartitionName()) :  "";
		String s = String.format(" select  b.index_owner, " +
										  "         b.index_name, " +
										  "         b.partition_name, " + 
										  "         b.tablespace_name, " + 
										  "         a.index_type " +
										  " from    dba_indexes a, " +
										  "         dba_ind_partitions b" +
										  " where   a.table_owner = upper('%s') " +
										  " and     a.table_name  = upper('%s') " +
										  " and   ( GENERATED   = 'N'" +
										  "       or (GENERATED = 'Y'" +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                         and owner = a.owner ))) " +
										  " and     a.PARTITIONED = 'YES' " +
										  " and     a.index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
										  " and     a.owner = b.index_owner " + 
										  " and     a.index_name = b.index_name " +
		  								  partitionClause,
		  								  tableOwner, tableName);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName  		= row[1].toString();
			// getParallelDegree asks the database for this index's degree and falls back to the
			// global degree. A degree of 0 leaves the parallel clause out.
			int paralleDegree = getParallelDegree(indexOwner, indexName, "INDEX");
			String parallelString = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", paralleDegree) : "";
			String partitionName  	= row[2].toString();
			String tablespaceName 	= row[3].toString();
			String indexType   = row[4].toString();

			outString 	= " ALTER INDEX \"" +  indexOwner + "\"." + "\"" + indexName + "\"" +
						  " REBUILD PARTITION \"%s\" %s TABLESPACE %s %s %s";

			outString = String.format(outString, partitionName, 
					indexType.equalsIgnoreCase("BITMAP")? "" : compressCode, 
					tablespaceName, 
					parallelString,
					logging);

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Handles non-partitioned indexes and picks only those whose compression differs from the
	 * target. For NOCOMPRESS, indexes with compression ENABLED are selected. Any other value, in
	 * any case, means COMPRESS and selects indexes with compression DISABLED.
	 */
	public String[] CompressGlobalIndexes(String tableOwner, String tableName, String compressCodePassed) 
		throws Exception
	{
		Vector<String> vOut = new Vector();

		String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null
				? "NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption();
		String outString = null;
		String compressCode = compressCodePassed.equalsIgnoreCase("NOCOMPRESS")? 
				"NOCOMPRESS" : "COMPRESS";
		String oppositeOption = compressCode.compareToIgnoreCase("NOCOMPRESS") == 0 ?
				"ENABLED" : "DISABLED";
		
		// For global indexes not on partition 
		String s = String.format("select owner, index_name, uniqueness, tablespace_name " +
								"  from dba_indexes " + 
								" where table_owner = upper('%s') " + 
								"   and table_name = upper('%s') " + 
								"   and PARTITIONED = 'NO' " + 
								"   and index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " + 
								"   and compression = '%s' ", tableOwner, tableName, oppositeOption);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName  		= row[1].toString();
			int paralleDegree = getParallelDegree(indexOwner, indexName, "INDEX");
			String parallelString = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", paralleDegree) : "";			
			String uniqueness 		= row[2].toString();
			String tablespaceName   = row[3].toString();

			// unique single-column indexes are rebuilt without a compress option
			if (uniqueness.compareToIgnoreCase("NONUNIQUE") != 0
					&& indexWithSingleColumn(indexOwner, indexName)) {
				outString 	= " ALTER INDEX \"" +  indexOwner + "\"." + "\"" + indexName + "\"" +
								  " REBUILD TABLESPACE %s %s %s";
	
				outString = String.format(outString,
						tablespaceName,
						parallelString,
						logging);			 
				
				vOut.add(outString);
				continue;
			}
			outString 	= " ALTER INDEX \"" +  indexOwner + "\"." + "\"" + indexName + "\"" +
							  " REBUILD  %s TABLESPACE %s %s %s";

			outString = String.format(outString, compressCode, tablespaceName, parallelString, logging);			 
			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns one ADD PARTITION per run result, in vector order, and an empty array for an empty
	 * vector. The partition name is both the list value and the suffix: name 12 in tablespace
	 * DATA2 gives ADD PARTITION "P_12" VALUES (12) TABLESPACE "DATA2".
	 */
	public String[] AddRestOfPartitions(String tableOwner, String tableName,
										Vector<HdmRunRequestResults>vPartitionRange) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		for(int i = 0; i < vPartitionRange.size(); ++i)
		{
			HdmRunRequestResults partition = vPartitionRange.elementAt(i);

			String partitionValue   = partition.getPartitionName();
			String partitionName    = partition.getPartitionName();
			String tablespaceName   = partition.getTablespace();

			outString 	= " ALTER TABLE \"" +  tableOwner + "\"." + "\"" + tableName + "\"" +
						  " ADD PARTITION \"%s\" VALUES (%s) TABLESPACE \"%s\" ";

			outString = String.format(outString, "P_" + partitionName, partitionValue, tablespaceName);

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * For a unique index, the enabled primary or unique constraint it enforces is dropped first,
	 * because the database will not drop an index that enforces a constraint. The index drop
	 * follows. Owner and table are compared without upper(), so they must be passed in dictionary
	 * case.
	 */
	public String[] DropIndexes(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  owner, " +
									"         index_name, " +
									"         uniqueness " +
									" from    dba_indexes a " +
									" where   table_owner = '%s' " +
									" and     table_name  = '%s' " +
									" and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									" and   ( GENERATED   = 'N'" +
									"       or (GENERATED = 'Y'" +
									"          and exists (select 1" +
									"                         from dba_constraints" +
									"                        where constraint_name = a.index_name" +
									"                         and owner = a.owner))) ",
									tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 	= row[0].toString();
			String indexName 	= row[1].toString();
			String uniqueness   = row[2].toString();

			if(uniqueness.compareToIgnoreCase("UNIQUE") == 0)
			{
				String constraintName = GetConstraintName(indexOwner, indexName);

				if(!constraintName.isEmpty())
				{
					outString = "alter table " + "\"" +  tableOwner + "\"." + "\"" + tableName + "\"" +
														  " drop constraint " + "\"" +  constraintName + "\"";
					vOut.add(outString);
				}
			}

			outString 	= "drop index \"" + indexOwner + "\".\"" + indexName + "\"";
			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * For each non-unique index that enforces an enabled primary or unique constraint, only the
	 * constraint drop is returned; the index itself stays.
	 */
	public String[] DropNonUniqueIndexConstraints(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  owner, " +
									"         index_name, " +
									"         uniqueness " +
									" from    dba_indexes a " +
									" where   table_owner = '%s' " +
									" and     table_name  = '%s' " +
									" and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									" and   ( GENERATED   = 'N'" +
									"       or (GENERATED = 'Y'" +
									"          and exists (select 1" +
									"                         from dba_constraints" +
									"                        where constraint_name = a.index_name" +
									"                         and owner = a.owner ))) " +
									" and     uniqueness = 'NONUNIQUE' ",
									tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 	= row[0].toString();
			String indexName 	= row[1].toString();
			String uniqueness   = row[2].toString();

			String constraintName = GetConstraintName(indexOwner, indexName);

			if(!constraintName.isEmpty())
			{
				outString = "alter table \"" +  tableOwner + "\"" + "." + "\"" + tableName + "\"" +
						" drop constraint " + "\"" +  constraintName + "\"";
				vOut.add(outString);
			}
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	// local indexes for the interim table
	public String[] CreateInterimPartitionedIndxs(String tableOwner, String tableName, String toTableOwner, String toTableName, int indexOption, String partitionClause)
		throws Exception
	{
		// Interim indexes get TDI_P names mapped back to their originals, and the caller's
		// partition clause serves as their tablespace clause. createIndexes emits them UNUSABLE.
		// Under options 1 and 3 it also skips the index UniqueIndexName picks, unless the table is
		// excluded from the default big-data optimization.
		return(createIndexes(tableOwner, tableName, toTableOwner, toTableName, false, partitionClause, indexOption, true, true, true));
	}

	// local extra constraints for the interim table
	public String[] CreateInterimPartitionedExtraConstraints(String tableOwner, String tableName, String toTableOwner, String toTableName, int indexOption, String partitionClause)
		throws Exception
	{
		// Primary-key and unique constraints come first in the result, then the check constraints.
		// Both get generated names that are recorded in the map.
		String[] createUniqueConstraintsNonUniqueIndexArray = createUniqueConstraintsNonUniqueIndx(tableOwner, tableName, toTableOwner, toTableName, false, partitionClause, indexOption, true, true, true);
		List<String> list = new ArrayList<String>(Arrays.asList(createUniqueConstraintsNonUniqueIndexArray));
		list.addAll(Arrays.asList(createCheckConstraints(tableOwner, tableName, toTableOwner, toTableName, true, true)));
		String[] createInterimPartitionedExtraConstraintsArray = list.toArray(new String[list.size()]);
		return createInterimPartitionedExtraConstraintsArray;
	}
	
	// create final indexes
	public String[] CreateManagedIndxs(String tableOwner, String tableName, int indexOption, String partitionClause) 
		throws Exception
	{
		// Final indexes keep their source names and write no mapping, and the index option is
		// taken from the globals. checkIfAlreadyThere is false, so the index UniqueIndexName picks
		// is created here too. Optimization objects are still skipped, and the statements end in
		// UNUSABLE.
		return(createIndexes(tableOwner, tableName, tableOwner, tableName, false, partitionClause, HdmPartitionGlobals.getInstance().getIndexOption(), false, false, true, false));
	}

	// constraints for final table
	public String[] CreateManagedExtraConstraints(String tableOwner, String tableName, int indexOption, String partitionClause) 
		throws Exception
	{
		// The constraints get fresh TDI_P names (newIndexFlag true), but trackMapping is false, so
		// those names are not recorded in the map.
		return(createUniqueConstraintsNonUniqueIndx(tableOwner, tableName, tableOwner, tableName, false, partitionClause, HdmPartitionGlobals.getInstance().getIndexOption(), true, false, true));
	}
	
	/**
	 * Overload without a segment group, so the temp helper tablespace override cannot apply.
	 */
	public String[] CreateBigDataInterimIndexes(String tableOwner, String tableName, String toTableOwner, String toTableName, String indexInfo, int indexOption, String partitionClause)
		throws Exception
	{
		return(CreateBigDataInterimIndexes(tableOwner, tableName, toTableOwner, toTableName, indexInfo, indexOption, partitionClause, null));
	}
	
	public String[] CreateBigDataInterimIndexes(String tableOwner, String tableName, String toTableOwner, String toTableName, String indexInfo, int indexOption, String partitionClause, String segmentGroupName)
			throws Exception
		{
		// indexInfo is "OWNER.INDEX", and any further dot-separated parts are ignored. The
		// three-part form UniqueIndexName returns therefore also works: "APP.ORDERS_UK.NO" selects
		// ORDERS_UK owned by APP.
		String[] indexInfoArray = indexInfo.split("\\.");
		String indexOwner = indexInfoArray[0];
		String indexName = indexInfoArray[1];
		// The single index is built usable with its parallel clause and with no skip checks,
		// unlike createIndexes. The segment group lets a temp helper index move to the configured
		// temp tablespace.
		return(createOneIndex(tableOwner, tableName, toTableOwner, toTableName, indexOwner, indexName, false, partitionClause, indexOption, true, true, true, segmentGroupName));
	}
	
	/**
	 * Frees the original index and constraint names on the managed table for RenameInterimIndexes.
	 * Each index that is not an optimization object moves to a GenNewIndex name (map: original →
	 * new). The constraint it enforces follows, and then the modifiable check constraints are
	 * moved the same way.
	 */
	public String[] RenameManagedIndexes(HdmManagedTables table) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String tableOwner 	 	  = table.getTableOwner();
		String tableName  	 	  = table.getTableName();
		String newTableName 	  = table.getNewTableName();
		
		Session session = HibernateUtil.getSession();
		
		String s = String.format(" select  owner, " +
										  "         index_name, " +
										  "         uniqueness " +
										  " from    dba_indexes a " +
										  " where   table_owner = '%s' " +
										  " and     table_name  = '%s' " +
										  " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
										  " and   ( GENERATED   = 'N'" +
										  "       or (GENERATED = 'Y'" +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                         and owner = a.owner ))) ",
										  tableOwner, tableName);
		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName		= row[1].toString();

			String newIndexName 	     = GenNewIndex(indexOwner, indexName);

			if(!isOptimizationObj(indexOwner, indexName, "INDEX")) 
			{
				outString 	= "alter index \"" + indexOwner + "\".\"" + indexName + "\"" + 
							  " rename to \"" + newIndexName + "\"";
	
				vOut.add(outString);
	
				String constraintName = GetConstraintName(indexOwner, indexName);

				if(!constraintName.isEmpty())
				{
					String newConstraintName;
									
					// constraint name is different from Index name.
					if (constraintName.compareToIgnoreCase(indexName) != 0)  						
					{
						newConstraintName = GenNewConstraint(indexOwner, constraintName); // add to mapping table
					}
					else
					{
						// When the constraint has its index's name, it takes the index's new name.
						// The mapping is then written here because GenNewConstraint is not called:
						// index and constraint ORDERS_PK both become a name like
						// TDI_O_ORDERS_PK_0042.
						newConstraintName = newIndexName;
						// add to mapping table
						addConstraintMapping(indexOwner, constraintName, newConstraintName);		
					}
					outString 	= "alter table " + "\"" +  tableOwner + "\"." + "\"" + tableName + "\"" + 
												  " rename constraint " + "\"" +  constraintName + "\"" + " to \"" + newConstraintName + "\"";
	
					vOut.add(outString);
				}
			}
		}
		
		Map<String, List<ColumnBean>> constraintNameColumnsMap = getConstraintInformation(tableOwner, tableName);
		String constraintName = "";
		
		boolean renameConstraint = false;
		// Check constraints come from the staging-side query. Only those that pass
		// isCheckConstraintModifiable are renamed, the same test createCheckConstraints uses to
		// copy them, so NOT NULL checks on non-null columns keep their names.
		SqlRowSet rowSet = getCheckedConstraints(tableOwner, tableName);
		while(rowSet.next()) {
			renameConstraint = false;
			String searchCondition = rowSet.getString("SEARCH_CONDITION");
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			renameConstraint = isCheckConstraintModifiable(searchCondition, rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if(renameConstraint) {
				constraintName = rowSet.getString("CONSTRAINT_NAME");
				String newConstraintName = GenNewConstraint(tableOwner, constraintName);
				addConstraintMapping(tableOwner, constraintName, newConstraintName);
				outString 	= "alter table \"" + tableOwner 
						+ "\".\"" + tableName + "\"" + " rename constraint " + "\"" +  constraintName + "\"" 
						+ " to \"" + newConstraintName + "\"";
				vOut.add(outString);
			}
		}
		return(vOut.toArray(new String[vOut.size()]));
	}

	public String[] RenameInterimIndexes(String tableOwner, String tableName, String partitionedTable)
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  owner, " +
									"         index_name, " +
									"         uniqueness " +
									" from    dba_indexes a " +
									" where   table_owner = '%s' " +
									" and     table_name  = '%s' " +
									" and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									" and   ( GENERATED   = 'N'" +
									"       or (GENERATED = 'Y'" +
									"          and exists (select 1" +
									"                         from dba_constraints" +
									"                        where constraint_name = a.index_name" +
									"                         and owner = a.owner ))) ",
									tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 	= row[0].toString();
			String oldIndexName = row[1].toString();

			if(!isOptimizationObj(indexOwner, oldIndexName, "INDEX")) 			
			{
				// by now the table is the interim one: its indexes and their constraints take back the
				// managed table's names their mappings keep (GenPartitionedIndex, GenPartitionedConstraint)
				String indexName  = getIndexMapping(indexOwner, oldIndexName);

				outString 	= "alter index \"" + indexOwner + "\".\"" + oldIndexName + "\"" + " rename to \"" + indexName + "\"";

				vOut.add(outString);
	
				// The constraint lookup reads the pair GenPartitionedConstraint wrote (interim →
				// original). A constraint without a mapping makes the lookup throw, and the
				// exception leaves this method.
				String oldConstraintName  = GetConstraintName(indexOwner, oldIndexName);
	
				if(!oldConstraintName.isEmpty())
				{
					String constraintName = getMapping("CONSTRAINT", indexOwner, oldConstraintName);
	
					outString 	= "alter table \"" + tableOwner+ "\"" + "." + "\"" + tableName + "\"" + " rename constraint " +
								  "\"" +  oldConstraintName + "\"" + " to \"" + constraintName + "\"";
	
					vOut.add(outString);
				}
			}
		}
		
		Map<String, List<ColumnBean>> constraintNameColumnsMap = getConstraintInformation(tableOwner, tableName);
		String constraintName = "";
		
		boolean renameConstraint = false;
		SqlRowSet rowSet = getCheckedConstraints(tableOwner, tableName);
		while(rowSet.next()) {
			renameConstraint = false;
			String searchCondition = rowSet.getString("SEARCH_CONDITION");
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			renameConstraint = isCheckConstraintModifiable(searchCondition, rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if(renameConstraint) {
				// the interim check constraint (GenPartitionedConstraint) takes back the managed one's name
				constraintName = rowSet.getString("CONSTRAINT_NAME");
				String oldConstraintName  = getMapping("CONSTRAINT", tableOwner, constraintName);

				outString 	= "alter table \"" + tableOwner+ "\"" + "." + "\"" + tableName + "\"" + " rename constraint " +
							  "\"" +  constraintName + "\"" + " to \"" + oldConstraintName + "\"";

				vOut.add(outString);
			}
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns one anonymous block that calls the database's gather_stats procedure, for the whole
	 * table when partitionName is empty and for P_<name> otherwise. percent is inserted unquoted,
	 * so it must be a numeric literal such as 10; statsOption is quoted.
	 */
	public String[] AnalyzeTables(String tableOwner, String tableName, String partitionName, String percent, String statsOption) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		outString = partitionName.isEmpty() 
				?  String.format(" begin tdi_perf_util.gather_stats('%s', '%s', %s, '%s'); end; ", tableOwner, tableName, percent, statsOption)
				:  String.format(" begin tdi_perf_util.gather_stats('%s', '%s', '%s', %s,'%s'); end; ", tableOwner, tableName, "P_" + partitionName, percent, statsOption);

		vOut.add(outString);
		
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Looks for a synonym named like the table in the schema p_synonymOwner; tableOwner takes no
	 * part in the query. The drop quotes only the synonym name.
	 */
	public String[] DropSynonyms(String tableOwner, String tableName, String p_synonymOwner) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  count(*)  " +
											" from    dba_synonyms" +
											" where   owner     = '%s'" +
											" and     synonym_name = '%s'",
											p_synonymOwner,  tableName);

		SQLQuery query = session.createSQLQuery(s);
		int count = Integer.parseInt(query.uniqueResult().toString());

		if(count > 0)
		{
			outString = "drop synonym " + p_synonymOwner + ".\"" + tableName + "\"";
			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Returns exactly one element: the drop of the materialized view log when the table has one,
	 * and otherwise null. Null is also what remains when the count query fails.
	 */
	public String[] DropMlogs(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format("select count(*)" +
											" from    dba_mview_logs" +
											" where   log_owner = '%s'" +
											" and     master    = '%s' ",
											tableOwner, tableName);


		SQLQuery query = session.createSQLQuery(s);
		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count > 0)
			{
				outString = "drop snapshot log on \"" + tableOwner + "\"" + "." + "\"" + tableName + "\"";
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Every trigger on the table becomes a drop statement, whatever schema owns it. The names must
	 * be passed in dictionary case.
	 */
	public String[] DropTriggers(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  owner, " +
											"         trigger_name " +
											" from    dba_triggers " +
											" where   table_owner = '%s' " +
											" and     table_name  = '%s' ", tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String owner 	      = row[0].toString();
			String triggerName    = row[1].toString();

			outString = "drop trigger " + "\"" +  owner + "\"." + "\"" +  triggerName + "\"";
			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Covers only the enabled foreign keys declared on this table; foreign keys in other tables
	 * that reference it are not included.
	 */
	public String[] DropFkConstraints(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 			= row[0].toString();
			String fkConsName		= row[1].toString();
			String fkTableName 		= row[2].toString();

			outString 	= " alter table \"" +  fkOwner + "\"." + "\"" + fkTableName + "\"" +
						  " drop constraint "  + "\"" +  fkConsName + "\"";

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Writes the TABLE mapping original → newTableName before the rename, so the original name can
	 * still be looked up after the table has moved aside.
	 */
	public String[] RenameManagedTable(HdmManagedTables table) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String tableOwner 	 	  = table.getTableOwner();
		String tableName  	 	  = table.getTableName();
		String newTableName 	  = table.getNewTableName();
		
		addTableMapping(tableOwner, newTableName, tableName);

		// rename the original table
		outString  = "alter table \"" + tableOwner  + "\"" + "." + "\"" + tableName + "\" " +
				     " rename to \"" + newTableName + "\"";

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Emits a DBMS_MVIEW table-reorganization call only when hasMVLog counts exactly one log.
	 * Option "Begin", in any case, picks BEGIN_TABLE_REORGANIZATION, and any other value picks
	 * END. Without a log, the single element returned is null.
	 */
	public String[] ReOrgMVManagedTable(String tableOwner, String tableName, String option) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		if (hasMVLog(tableOwner, tableName)) {
			outString = String.format("begin DBMS_MVIEW." + "%s (    TABOWNER => '%s',     TABNAME  => '%s'); commit; end; ",
					option.equalsIgnoreCase("Begin") ? 
							"BEGIN_TABLE_REORGANIZATION" : "END_TABLE_REORGANIZATION ", 
							tableOwner, tableName);
		}
		
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Gives the interim table the managed table's name. That name must be free by then, through
	 * RenameManagedTable or DropAndRenameTable.
	 */
	public String[] RenameInterimTable(HdmManagedTables table) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String tableOwner 	 	  = table.getTableOwner();
		String tableName  	 	  = table.getTableName();
		String partitionedTable   = table.getPartitionedTableName();

		outString 	= " alter table \"" +  tableOwner + "\"." + "\"" +  partitionedTable + "\" " +
										  " rename to \"" + tableName + "\"";

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Each trigger on the table takes the name the TRIGGER mapping stores for it. A trigger
	 * without a mapping makes getMapping throw.
	 */
	public String[] RenameInterimTriggers(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format("select owner, trigger_name from dba_triggers where table_owner = '%s' and table_name = '%s'", 
				tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String owner = row[0].toString();
			String name = row[1].toString();

			String toName = getMapping("TRIGGER", owner, name);

			outString 	= " alter trigger \"" +  owner + "\"." + "\"" + name + "\" " +
										  " rename to \"" + toName + "\"";

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * New names keep at most 23 characters of the old name, then "_" and the next object sequence
	 * value. TRG_ORDERS_AUDIT_UPDATE_BIU with sequence 57 becomes TRG_ORDERS_AUDIT_UPDATE_57. No
	 * mapping is written here.
	 */
	public String[] RenameManagedTriggers(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format("select owner, trigger_name from dba_triggers where table_owner = '%s' and table_name = '%s'", 
				tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String owner = row[0].toString();
			String name =  row[1].toString();

			String toName = name.substring(0, name.length() > 23 ? 23 : name.length()) + "_" + HdmUtil.getNextDbObjSequence();

			outString 	= " alter trigger \"" +  owner + "\"." + "\"" + name + "\" " +
										  " rename to \"" + toName + "\"";

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Looks up the globals' managed-table list case-insensitively; the first match wins. Null
	 * means the table is not managed or has no interim name yet.
	 */
	public String GetPartitionedTableName(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<HdmManagedTables> vManagedTables =  HdmPartitionGlobals.getInstance().getManagedTables();

		for(int i = 0; i < vManagedTables.size(); ++i)
		{
			if(vManagedTables.elementAt(i).getTableOwner().compareToIgnoreCase(tableOwner) == 0)
			{
				if(vManagedTables.elementAt(i).getTableName().compareToIgnoreCase(tableName) == 0)
					return(vManagedTables.elementAt(i).getPartitionedTableName());
			}
		}

		return(null);
	}

	public String GenPartitionedTableName(String tableOwner, String tableName, Integer tableId) 
		throws Exception
	{
		return(GenTableName(tableOwner, tableName, "TDI_P", tableId));
	}

	/**
	 * Picks the table a foreign key should reference. It returns the real name when the table has
	 * id 0 in the current module, or when it is already partitioned with status 5 or more.
	 * Otherwise it returns the name GenTableName derives from the table id, which is the name
	 * GenPartitionedTableName gives that table.
	 */
	public String GenPFPartitionedTableName(String tableOwner, String tableName)
		throws Exception
	{
		String s;

		if(GetTableId(tableOwner, tableName, HdmPartitionGlobals.getInstance().getModuleId()) == 0)
			return(tableName);

		Integer status = new ModuleTable().getProcStatus(HdmPartitionGlobals.getInstance().getModuleId(), tableOwner, tableName);

		// A missing status (null) counts as not done, so the interim name is returned.
		if(alreadyPartitioned(tableOwner, tableName)
		   && status != null && status.intValue() >= PROC_STAT_PARTITION_DONE)
		{
			return(tableName);
		}

		s = GenTableName(tableOwner, tableName, "TDI_P", GetTableId(tableOwner, tableName, HdmPartitionGlobals.getInstance().getModuleId()));

		return(s);
	}

	/*
	 * Compile invalid objects by utl_recomp
	 * 
	 */
	public String[] CompileInvalidObjects(int numberOfThreads) throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = "";

		// The constant second column makes Hibernate return each row as Object[], which the loop
		// casts; a one-column select would return bare values. One parallel recompile call is
		// produced per owner that has invalid objects.
		String s = "SELECT distinct owner, 1 FROM   dba_objects WHERE  status = 'INVALID' ";

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String owner = row[0].toString();
			outString = String.format("begin SYS.UTL_RECOMP.recomp_parallel(%d ,'%s'); end;", numberOfThreads, owner);
			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}
	
	/*
	 * Rebuild "unusable" index on any table
	 * 
	 */
	public String[] RebuildUnusableIndexes(String tableOwner, String tableName, String newGlobalIndexTablespace) 
		throws Exception
	{
		return(RebuildUnusableIndexes(tableOwner, tableName, newGlobalIndexTablespace, null, null));
	}

	/*
	 * Rebuild "unusable" index on any table
	 * 
	 */
	public String[] RebuildUnusableIndexes(String tableOwner, String tableName, String newGlobalIndexTablespace, String selectionType, String moduleName) 
		throws Exception
	{
		// Logging defaults to NOLOGGING, and the empty index filter covers all unusable indexes of
		// the table.
		String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null
				? "NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption();
				
		return(RebuildIndexesSub(tableOwner, tableName, "", logging, newGlobalIndexTablespace, selectionType, moduleName));
	}
	
	/*
	 * Reset parallel degree and update status to logging
	 * 
	 */
	public String[] ResetParallelDegree(String tableOwner, String tableName) 
		throws Exception
	{
		// Covers every normal, bitmap and function-based index of the table, not only the unusable
		// ones, resetting logging and parallelism.
		return(ResetParallelDegreeSub(tableOwner, tableName, ""));
	}
	
	
	// Rebuilds the unusable global and partitioned indexes of a table
	private String[] RebuildIndexesSub(String tableOwner, String tableName, String indexInfo, String logging, String newGlobalIndexTablespace) 
		throws Exception
	{
		return(RebuildIndexesSub(tableOwner, tableName, indexInfo, logging, newGlobalIndexTablespace, null, null));
	}

	// Rebuilds the unusable global and partitioned indexes of a table
	private String[] RebuildIndexesSub(String tableOwner, String tableName, String indexInfo, String logging, String newGlobalIndexTablespace, String selectionType, String moduleName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();

		Vector<HdmRunRequestResults> vPartitions = new Vector();
		vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
		vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());

		// indexInfo is either "" or "OWNER.INDEX". Splitting "" gives one element, and the filter
		// below is then left out, so the second element is read only for a non-empty indexInfo.
		String[] indexInfoArray = indexInfo.split("\\.");
		
		String preDefaultTablespace = "";
		String curDefaultTablespace = "";
		// In Split mode, index partitions still in the module's previous default tablespace are
		// rebuilt into the current default one. Without a module name both names stay empty and
		// the move rule has no effect.
		if ((selectionType != null) && selectionType.equalsIgnoreCase("Split")) {
			preDefaultTablespace = moduleName != null ? getPreDefaultTablespace(moduleName).getTablespaceName() : "";
			curDefaultTablespace = moduleName != null ? getDefaultTablespace(moduleName).getTablespaceName() : "";
		}
		
		// For global indexes not on partition 
		Session session = HibernateUtil.getSession();

		// First pass: unusable non-partitioned indexes, each rebuilt whole and moved into
		// newGlobalIndexTablespace when one is given.
		String s = String.format(" select  owner, " +
									  "         index_name " +
									  " from    dba_indexes b " +
									  " where   table_owner = '%s' " +
									  " and     table_name  = '%s' " +
									  " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									  (indexInfo.isEmpty() ? ("") : (" and owner = '" + indexInfoArray[0].toUpperCase() + "' " +
							 		  " and index_name = '" + indexInfoArray[1].toUpperCase() + "' ")) +
									  " and   ( GENERATED   = 'N'" +
									  "       or (GENERATED = 'Y'" +
									  "          and exists (select 1 " +
									  "                        from dba_constraints " +
									  "                       where constraint_name = b.index_name" +
									  "                         and owner = b.owner ))) " +
									  " and     PARTITIONED = 'NO' " +
									  " and     b.status      = 'UNUSABLE' ", tableOwner, tableName);
		
		String tdiToken = "\n <<TDI>> ";
		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName		= row[1].toString();
			String origIndexName = "";
			try {
				// The map returns the original name for an interim index, so the rebuild uses the
				// parallel degree configured for the original. A failed lookup is ignored, and the
				// current name is used instead.
				origIndexName = getIndexMapping(indexOwner, indexName);
			}
			catch (Exception e) {
				
			}

			int paralleDegree = getParallelDegree(indexOwner, origIndexName.isEmpty() ? indexName : origIndexName, "INDEX");			
			String parallelString = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", paralleDegree) : "";
			String parallelString2 = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", 1) : "";
			// For example: alter index "APP"."ORDERS_N1" rebuild NOLOGGING parallel ( degree 4 )
			// tablespace GIDX.
			String outString = String.format("alter index \"" + indexOwner + "\".\"" + indexName + "\"" + " rebuild %s %s %s ",
													  logging,
													  parallelString,
													  newGlobalIndexTablespace != null && !newGlobalIndexTablespace.isEmpty() ?
													  ("tablespace " + newGlobalIndexTablespace) : "");
			vOut.add(outString);
		}
		// For partition indexes 
		s = String.format(" select  b.index_owner, " +
												  "         b.index_name, " +
												  "         b.partition_name, " + 
												  "         b.tablespace_name " +
												  " from    dba_indexes a, " +
												  "         dba_ind_partitions b" +
												  " where   a.table_owner = '%s' " +
												  " and     a.table_name  = '%s' " +
												  " and     a.index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
												  (indexInfo.isEmpty() ? ("") : (" and a.owner = '" + indexInfoArray[0].toUpperCase() + "' " +
										 		  " and a.index_name = '" + indexInfoArray[1].toUpperCase() + "' ")) +
												  " and   ( GENERATED   = 'N'" +
												  "       or (GENERATED = 'Y'" +
												  "          and exists (select 1 " +
												  "                        from dba_constraints " +
												  "                       where constraint_name = a.index_name" +
												  "                         and owner = a.owner ))) " +
												  " and     a.PARTITIONED = 'YES' " +
												  " and     a.owner = b.index_owner " +
												  " and     a.index_name = b.index_name "  + 
												  " and     b.status      = 'UNUSABLE' ", tableOwner, tableName);

		query = HibernateUtil.getSession().createSQLQuery(s);
		list = query.list();

		it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName  		= row[1].toString();
			String partitionName  	= row[2].toString();
			String tablespaceName 	= row[3].toString();
			
			if ((selectionType != null) && selectionType.equalsIgnoreCase("Split") && tablespaceName.equalsIgnoreCase(preDefaultTablespace)) {
				tablespaceName = curDefaultTablespace;
			}
			
			String origIndexName = "";
			try {
				origIndexName = getIndexMapping(indexOwner, indexName);
			}
			catch (Exception e) {
				
			}
			
			int paralleDegree = getParallelDegree(indexOwner, origIndexName.isEmpty() ? indexName : origIndexName, "INDEX");			
			String parallelString = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", paralleDegree) : "";
			String parallelString2 = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", 1) : "";
			// For example: alter index "APP"."ORDERS_N1" rebuild PARTITION "P_7" TABLESPACE "DATA"
			// NOLOGGING parallel ( degree 4 ).
			String outString = String.format("alter index \"" + indexOwner + "\".\"" + indexName + "\"" + " rebuild " + " PARTITION  \"%s\" TABLESPACE \"%s\" %s %s ", partitionName, tablespaceName,
													 logging,
													 parallelString);
			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}
	
	// Needed to reset parallel degree on final indexes that were built with parallelism but are left there
	private String[] ResetParallelDegreeSub(String tableOwner, String tableName, String indexInfo) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();

		Vector<HdmRunRequestResults> vPartitions = new Vector();
		vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
		vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());

		String[] indexInfoArray = indexInfo.split("\\.");
		
		String s = String.format(" select  owner, " +
									  "         index_name " +
									  " from    dba_indexes b " +
									  " where   table_owner = '%s' " +
									  " and     table_name  = '%s' " +
									  " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									  (indexInfo.isEmpty() ? ("") : (" and owner = '" + indexInfoArray[0].toUpperCase() + "' " +
							 		  " and index_name = '" + indexInfoArray[1].toUpperCase() + "' ")) +
									  " and   ( GENERATED   = 'N'" +
									  "       or (GENERATED = 'Y'" +
									  "          and exists (select 1 " +
									  "                        from dba_constraints " +
									  "                       where constraint_name = b.index_name" +
									  "                         and owner = b.owner ))) " +
									  " and     PARTITIONED = 'NO' ", tableOwner, tableName);
		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName		= row[1].toString();
			String origIndexName = "";
			try {
				origIndexName = getIndexMapping(indexOwner, indexName);
			}
			catch (Exception e) {
				
			}
			
			int paralleDegree = getParallelDegree(indexOwner, origIndexName.isEmpty() ? indexName : origIndexName, "INDEX");			
			String parallelString2 = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", 1) : "";
			// LOGGING is set unless the global logging option already is LOGGING, in which case
			// that keyword is left out. A positive degree resets parallelism to 1: with the option
			// unset and degree 8, the statement is alter index "APP"."ORDERS_N1" LOGGING parallel
			// ( degree 1 ).
			String outString = String.format("alter index \"" + indexOwner + "\".\"" + indexName + "\"" + " %s %s ",
													 HdmPartitionGlobals.getInstance().getLoggingOption() != null && 
													 HdmPartitionGlobals.getInstance().getLoggingOption().equalsIgnoreCase("LOGGING") ? "" : "LOGGING",
													 parallelString2);
			vOut.add(outString);
		}

		// DISTINCT makes this one statement per partitioned index rather than per partition. The
		// columns come back as name then owner, hence the swapped indexes below.
		s = String.format(" select  distinct b.index_name, " + 
									  "         b.index_owner " +
									  " from    dba_indexes a, " +
									  "         dba_ind_partitions b" +
									  " where   a.table_owner = '%s' " +
									  " and     a.table_name  = '%s' " +
									  " and     a.index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									  (indexInfo.isEmpty() ? ("") : (" and a.owner = '" + indexInfoArray[0].toUpperCase() + "' " +
							 		  " and a.index_name = '" + indexInfoArray[1].toUpperCase() + "' ")) +
									  " and   ( GENERATED   = 'N'" +
									  "       or (GENERATED = 'Y'" +
									  "          and exists (select 1 " +
									  "                        from dba_constraints " +
									  "                       where constraint_name = a.index_name" +
									  "                         and owner = a.owner ))) " +
									  " and     a.PARTITIONED = 'YES' " +
									  " and     a.owner = b.index_owner " +
									  " and     a.index_name = b.index_name "  + 
									  " ", tableOwner, tableName);

		query = HibernateUtil.getSession().createSQLQuery(s);
		list = query.list();

		it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[1].toString();
			String indexName  		= row[0].toString();
			String origIndexName = "";
			try {
				origIndexName = getIndexMapping(indexOwner, indexName);
			}
			catch (Exception e) {
				
			}
			
			int paralleDegree = getParallelDegree(indexOwner, origIndexName.isEmpty() ? indexName : origIndexName, "INDEX");			
			String parallelString2 = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", 1) : "";
			String outString = String.format("alter index \"" + indexOwner + "\".\"" + indexName + "\"" + " %s %s ",
													 HdmPartitionGlobals.getInstance().getLoggingOption() != null && 
													 HdmPartitionGlobals.getInstance().getLoggingOption().equalsIgnoreCase("LOGGING") ? "" : "LOGGING",
													 parallelString2);
			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	/* 
	 * Create a view in the archive schema which selects the original
	 * table contents together with their row ids.
	 * 
	 */
	public String[] CreateArchAccessViews(String tableOwner, String tableName, String archSchema) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String colList = GetTabColList(tableOwner, tableName);

		// ROW_ID is the source rowid, the same column name the interim CTAS uses and
		// DeleteAlreadyMovedData reads. The archive schema is written unquoted.
		outString = " create or replace view " + archSchema + ".\"" + tableName + "\"" + " as select ROWID ROW_ID, " + colList +
										" from \"" + tableOwner + "\".\"" + tableName + "\"" ;

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Builds the same view as CreateArchAccessViews but without the rowid. HDM_ID and the
	 * bookkeeping columns that GetTabColList filters out are hidden from it.
	 */
	public String[] CreateAppsOnlyViews(String tableOwner, String tableName, String appsSchema) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String colList = GetTabColList(tableOwner, tableName);

		outString = " create or replace view " + appsSchema + ".\"" + tableName + "\"" + " as select " + colList +
										" from \"" + tableOwner + "\".\"" + tableName + "\"" ;

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Collects drops for the temp table, the interim table, the archive temp tables and the _SEL
	 * tables of one managed table.
	 */
	public String[] DropTempTables(HdmManagedTables table) throws Exception
	{
		Vector<String> vOut = new Vector();

		String tableOwner 	 	= table.getTableOwner();
		String tableName  	 	= table.getTableName();
		String tempTableName 	= GenTempTableName(tableOwner, tableName, table.getTableId());
		String partTempTableName = table.getPartitionedTableName();
		
		vOut.add(SQLDropTable(tableOwner, tempTableName)); 		// TDI_T_  
		// When the interim name equals the table name, the interim table already carries the
		// original name; dropping it would drop the live table, so it is skipped.
		if (partTempTableName.compareToIgnoreCase(tableName) != 0)
			vOut.add(SQLDropTable(tableOwner, partTempTableName));  // TDI_P_  
		vOut.addAll(SQLDropArchTempTable(tableOwner, tableName));   // TDI_A_

		int tableId = GetTableId(tableOwner, tableName, HdmPartitionGlobals.getInstance().getModuleId());
		// Builds the base name for the _SEL tables from the first 15 characters of the table name
		// and the zero-padded id: ORDER_LINE_HISTORY with id 7 gives ORDER_LINE_HIST_0007_SEL.
		String selTableName =  tableName.substring(0, tableName.length() > 15 ? 15 : tableName.length()) 
				+ "_" + String.format("%04d", tableId) + "_SEL";
		vOut.addAll(SQLDropTables(tableOwner, selTableName));
		
		return(vOut.toArray(new String[vOut.size()]));
	}
	
	public String[] DropColumn(String tableOwner, String tableName, String columnName) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		// The column name is written unquoted, so the database resolves it in upper case.
		outString = "alter table \"" + tableOwner + "\".\"" + tableName + "\"" + " drop column " + columnName;

		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}
 
	public Vector<HdmRunRequestResults> loadCurrentModulePartitions(Integer moduleId, Integer policyId) throws Exception 
	{
		Vector<HdmRunRequestResults> vPartitions = new Vector();
		new RunRequestResult().selectAllWithModulePolicyId(moduleId, policyId, vPartitions);
		return(vPartitions);
	}

	/**
	 * True when the dictionary lists at least one partition of the table. A failing count query
	 * reads as not partitioned. Names are compared exactly.
	 */
	public boolean alreadyPartitioned(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s = String.format(" select  count(*)  " +
											" from    dba_tab_partitions " +
											" where   table_owner     = '%s'" +
											" and     table_name      = '%s'",
											tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	private String[] ChangeUpdateTrigs(String tableOwner, String tableName, String p_action) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		Vector<String> vOut = new Vector();
		String outString = null;

		// UPDATE is matched inside the event text, so INSERT OR UPDATE triggers are included. Both
		// the query and each generated statement are also printed to standard output.
		String s = " select  owner, trigger_name " +
					" from    dba_triggers " +
					" where   table_owner = '" + tableOwner +"'" +
					" and     table_name  = '" + tableName  +"'" +
					" and     triggering_event like '%UPDATE%'" +
					" and     status = 'ENABLED' " ;
		System.out.print(s);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();
		
		try
		{
			Object[] row;
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				row = (Object[])it.next();
				String owner = row[0].toString();
				String triggerName = row[1].toString();
				outString = "alter trigger \"" + owner + "\".\"" + triggerName + "\" " + p_action;
				vOut.add(outString);
				System.out.print(outString);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(vOut.toArray(new String[vOut.size()]));
	}
	
	/**
	 * Here the LOB moves come before the partition move, the reverse of CompressPartitions. The
	 * move carries the global logging option, NOLOGGING when unset.
	 */
	public String[] moveTablePartitionToTablespace(String tableOwner, String tableName, String partitionName, String tablespaceName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		outString = "alter table \"" + tableOwner + "\".\"" + tableName + "\"" + " MOVE PARTITION "
				+ "\"" + "P_" + partitionName + "\"" + " TABLESPACE " + "\"" + tablespaceName + "\"" + " "
				+ (HdmPartitionGlobals.getInstance().getLoggingOption() == null ? "NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption());

		vOut.addAll(MoveLob(tableOwner, tableName, "P_" + partitionName, tablespaceName));
		vOut.add(outString);
					   								
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * True when the exact owner, table and column names exist. A query failure returns false.
	 */
	private boolean ColumnExists(String tableOwner, String tableName, String p_columnName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s =  String.format(" select count(*) " +
											   " from    dba_tab_columns " +
											   " where   owner = '%s' " +
											   " and     table_name = '%s' " +
											   " and     column_name = '%s' ",
											   tableOwner, tableName, p_columnName);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	/**
	 * Sets the interim name on every case-insensitive match in the globals' list, not only on the
	 * first one.
	 */
	private void SetPartitionedTable(String tableOwner, String tableName, String p_partitionedTable)
		throws Exception
	{
		Vector<HdmManagedTables> vManagedTables =  HdmPartitionGlobals.getInstance().getManagedTables();
		
		for(int i = 0; i < vManagedTables.size(); ++i)
		{
			if(vManagedTables.elementAt(i).getTableOwner().compareToIgnoreCase(tableOwner) == 0)
			{
				if(vManagedTables.elementAt(i).getTableName().compareToIgnoreCase(tableName) == 0)
					vManagedTables.elementAt(i).setPartitionedTableName(p_partitionedTable);
			}
		}
	}

	/**
	 * Static so callers need no instance. True when the exact owner and table appear in
	 * dba_tables; a query failure returns false.
	 */
	public static boolean TableExists(String tableOwner, String tableName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s = String.format(" select  count(*)  " +
										" from    dba_tables " +
										" where   owner     = '%s'" +
										" and     table_name      = '%s'",
										tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	/**
	 * Same count test as TableExists, applied to dba_views.
	 */
	public static boolean ViewExists(String tableOwner, String tableName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s = String.format(" select  count(*)  " +
										" from    dba_views " +
										" where   owner     = '%s'" +
										" and     view_name      = '%s'",
										tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	/**
	 * Returns the managed table's id with any minus sign stripped, so -12 and 12 both give 12.
	 * Returns 0 when the table is not in the globals' list, and callers read 0 as "not managed".
	 */
	public int GetTableId(String tableOwner, String tableName, int moduleId) 
			throws Exception
	{
		Vector<HdmManagedTables> vManagedTables = HdmPartitionGlobals.getInstance().getManagedTables();

		for(int i = 0; i < vManagedTables.size(); ++i)
		{
			if(vManagedTables.elementAt(i).getTableOwner().compareToIgnoreCase(tableOwner) == 0)
			{
				if(vManagedTables.elementAt(i).getTableName().compareToIgnoreCase(tableName) == 0)
				{
					String tableId = String.valueOf(vManagedTables.elementAt(i).getTableId());
					tableId = tableId.replace("-","");
					return(Integer.valueOf(tableId));
				}
			}
		}

		return(0);
	}

	/**
	 * Builds a quoted, comma-separated key column list in position order without HDM_ID, for
	 * example "ORDER_ID","LINE_NO". Returns "" when the constraint has no such columns.
	 */
	public String GetConsColList(String tableOwner, String tableName, String p_constraintName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String outString = "";

		String s = String.format(" select  column_name " +
											  " from    dba_cons_columns " +
											  " where   owner = '%s' " +
											  " and     table_name = '%s' " +
											  " and     constraint_name = '%s' " +
											  " and     column_name != 'HDM_ID' " +
											  " order by position ", tableOwner, tableName, p_constraintName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		
		boolean firstColumn = true;

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			String colName = it.next().toString();

			if(firstColumn)
			{
				outString = "\"" + colName + "\"";
				firstColumn = false;
			}
			else
			{
				outString = outString + "," + "\"" + colName + "\"";
			}
		}

		return(outString);
	}

	/**
	 * Returns the name of the enabled primary or unique constraint the index enforces. The result
	 * is "" when there is none, or when the lookup fails, for instance when uniqueResult meets
	 * more than one row.
	 */
	private String GetConstraintName(String p_indexOwner, String p_index_name) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String constraintName = "";

		String s = String.format(" select constraint_name " +
											   " from   dba_constraints " +
											   " where  status = 'ENABLED' " +
											   " and    constraint_type in ('P','U') " +
											   " and    index_owner = '%s' " +
											   " and    index_name  = '%s' ",
											   p_indexOwner, p_index_name);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			if(query.uniqueResult() != null)
				constraintName = query.uniqueResult().toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(constraintName);
	}

	/**
	 * True when an enabled primary key uses this index; a query failure returns false.
	 */
	private boolean IsPkConstraint(String p_indexOwner, String p_index_name) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s = String.format(" select  count(*)  " +
											" from    dba_constraints" +
											" where   status          = 'ENABLED' " +
											" and     constraint_type = 'P' " +
											" and     index_owner     = '%s'" +
											" and     index_name      = '%s'",
											p_indexOwner, p_index_name);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	/**
	 * Builds the index columns in position order without HDM_ID. With flag "Y" each column gets
	 * its ASC or DESC, as in "A" ASC, "B" DESC; with any other flag the result is "A", "B".
	 */
	private String GetIndColList(String p_indexOwner, String p_index_name, String p_desc_flag) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String outString = "";

		String s = String.format(" select  column_name, descend  " +
											  " from    dba_ind_columns" +
											  " where   index_owner     = '%s'" +
											  " and     index_name      = '%s'" +
											  " and     column_name    != 'HDM_ID'" +
											  " order by column_position ",
											  p_indexOwner, p_index_name);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		boolean firstColumn = true;

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String colName  = row[0].toString();
			String descend  = row[1].toString();

			if(firstColumn)
			{
				if(p_desc_flag.compareTo("Y") == 0)
				{
					outString = "\"" + colName + "\" " + descend;
				}
				else	
				{
					outString = "\"" + colName + "\"";
				}
			
				firstColumn = false;
			}
			else
			{
				if(p_desc_flag.compareTo("Y") == 0)
				{
					outString = outString + ", " + "\"" + colName + "\" " + descend;
				}
				else
				{

					outString = outString + ", " + "\"" + colName + "\"";
				}
			}
		}

		return(outString);
	}

	private String GetFuncIndColList(String p_indexOwner, String p_index_name, String p_desc_flag) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String outString = "";

		String s = String.format(" select  a.column_expression, b.descend, b.column_name  " +
											  " from    dba_ind_expressions a, " + 
											  "         dba_ind_columns b " +
											  " where   a.index_owner(+) = b.index_owner " +
											  " and     a.index_name(+) = b.index_name " +
											  " and     a.column_position(+) = b.column_position " +
											  " and     b.index_owner     = '%s'" +
											  " and     b.index_name      = '%s'" +
											  " and     b.column_name    != 'HDM_ID'" +
											  " order by b.column_position ",
											  p_indexOwner, p_index_name);

		// A plain JDBC statement is used because column_expression is a LONG, read here as an
		// ASCII stream one byte at a time. The finally block closes the statement, and that also
		// closes its result set.
		PreparedStatement pst = session.connection().prepareStatement(s);
		try
		{
		ResultSet resultSet = pst.executeQuery();

		boolean firstColumn = true;

		while (resultSet.next()) 
		{
			StringBuffer dataBuffer = new StringBuffer();

			InputStream longColumn = resultSet.getAsciiStream(1);
			if (longColumn != null) 
			{
				int chunk;
				while ((chunk = longColumn.read()) != -1) 
				{
					dataBuffer.append((char) chunk);
				}
			}

			String funcColName = new String(dataBuffer);

			String descend = resultSet.getString(2);
			// Plain columns have no expression row because of the outer join, so they fall back to
			// the quoted column name; expressions are used as stored. With flag Y a result reads
			// UPPER("NAME") DESC, "ID" ASC.
			String colName = funcColName.isEmpty() ? ('"' + resultSet.getString(3) + '"') : funcColName;

			if (firstColumn)
			{
				if(p_desc_flag.compareTo("Y") == 0)
				{
					outString =  colName + " " + descend;
				}
				else
				{
					outString =  colName ;
				}
				firstColumn = false;
			}
			else
			{
				if(p_desc_flag.compareTo("Y") == 0)
				{
					outString = outString + ", " + colName + " " + descend;
				}
				else
				{
					outString = outString + ", " + colName;
				}
			}
		}
		}
		finally
		{
			pst.close();
		}
		return(outString);
	}

	/**
	 * True when at least one index column has no NOT NULL counterpart among the table's columns,
	 * HDM_ID aside. The unique-index builders then place such an index globally unless
	 * overrideGlobalToLocal allows local. A query failure returns false.
	 */
	private boolean NullableColumns(String p_indexOwner, String p_indexName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String s = String.format(" select  count(*)  " +
											" from    dba_ind_columns i " +
											" where   index_owner     = '%s'" +
											" and     index_name      = '%s'" +
											" and     not exists ( select 1 from dba_tab_columns c where 1=1 " +
											" and "+
											"\ti.column_name = c.column_name " +
											" and     i.table_owner = c.owner " +
											" and     i.table_name  = c.table_name " +
											" and     c.column_name != 'HDM_ID' " +
											" and     c.nullable    = 'N' )",
											p_indexOwner, p_indexName);

		SQLQuery query = session.createSQLQuery(s);

		try
		{
			int count = Integer.parseInt(query.uniqueResult().toString());

			if(count <= 0)
				return(false);

			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			return(false);
		}
	}

	/**
	 * Uses the TDI_O prefix with the same truncation and id padding as GenTableName.
	 */
	public String GenNewTableName(String tableOwner, String tableName, Integer tableId) 
		throws Exception
	{
		return(GenTableName(tableOwner, tableName, "TDI_O", tableId));

	}

	/**
	 * Uses the TDI_T prefix. DropTempTables rebuilds this same name to drop the temp table.
	 */
	public String GenTempTableName(String tableOwner, String tableName, Integer tableId) 
		throws Exception
	{
		return(GenTableName(tableOwner, tableName, "TDI_T", tableId));
	}

	public String GenTableName(String tableOwner, String tableName, String prefix, Integer id) 
			throws Exception
	{
		String s;

		// The id loses any minus sign and is padded to four digits: 7 and -7 both give 0007, while
		// 12345 stays 12345.
		String l_table_id = String.format("%04d",Integer.parseInt(id.toString().replace("-","")));

		// Names longer than 18 characters keep 21 minus the prefix length. With TDI_P,
		// ORDER_LINE_HISTORY_ARCHIVE (26) and id 7 give TDI_P_ORDER_LINE_HISTO_0007; names of 18
		// or fewer are kept whole. The result depends only on its inputs, so it can be recomputed
		// later.
		s = String.format("%s_%s_%s", prefix, tableName.substring(0, tableName.length() > 18 ? 21 - prefix.length() : tableName.length()), l_table_id);
		return(s);
	}

	/**
	 * Builds a quoted, comma-separated column list in column order, without HDM_ID and the
	 * bookkeeping columns named in the query. Returns "" for a table with no other columns.
	 */
	public String GetTabColList(String tableOwner, String tableName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String outString = "";

		String s = String.format(" select  column_name " +
											  " from    dba_tab_columns " +
											  " where   owner = '%s' " +
											  " and     table_name  = '%s' " +
											  " and     column_name not in (" +
											  "        'HDM_ID'," +
											  "        'OBTPA_PURGE_DATE', " +
											  "\t\t'OBTPA_PURGE_RUN_ID', " +
											  "\t\t'OBTPA_SAVED_ROWID', " +
											  "\t\t'OBTPA_UPDATED', " +
											  "\t\t'OBT_ROW_SEQ', " +
											  "\t\t'OBT_SAVED_ROWID', " +
											  "\t\t'OBT_TIMESTAMP', " +
											  "\t\t'OBT_WF_RUN_ID')" +
											  " order by column_id ", tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		
		boolean firstColumn = true;

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			String colName = it.next().toString();

			if(firstColumn)
			{
				outString = "\"" + colName + "\"";
				firstColumn = false;
			}
			else
			{
				outString = outString + "," + "\"" + colName + "\"";
			}
		}

		return(outString);
	}

	/**
	 * Builds one parenthesized MODIFY body from the defaults of the other columns: STATUS default
	 * 'N' and QTY default 0 give ("STATUS" default 'N',"QTY" default 0). data_default is a LONG,
	 * hence the streamed read, and "" means no column has a default.
	 */
	public String GetTabColDefault(String tableOwner, String tableName) 
			throws Exception
	{
		Session session = HibernateUtil.getSession();

		String outString = "";

		String s = String.format(" select  data_default," +
								 "column_name " +
								  " from    dba_tab_columns " +
								  " where   owner = '%s' " +
								  " and     table_name  = '%s' " +
								  " and     column_name not in (" +
								  "        'HDM_ID'," +
								  "        'OBTPA_PURGE_DATE', " +
								  "\t\t'OBTPA_PURGE_RUN_ID', " +
								  "\t\t'OBTPA_SAVED_ROWID', " +
								  "\t\t'OBTPA_UPDATED', " +
								  "\t\t'OBT_ROW_SEQ', " +
								  "\t\t'OBT_SAVED_ROWID', " +
								  "\t\t'OBT_TIMESTAMP', " +
								  "\t\t'OBT_WF_RUN_ID')" +
								  " and     data_default is not null  order by column_id ", tableOwner, tableName);


		PreparedStatement pst = session.connection().prepareStatement(s);
		try
		{
		ResultSet resultSet = pst.executeQuery();

		boolean firstColumn = true;

		while (resultSet.next()) 
		{
			StringBuffer dataBuffer = new StringBuffer();

			InputStream longColumn = resultSet.getAsciiStream(1);
			if (longColumn != null) 
			{
				int chunk;
				while ((chunk = longColumn.read()) != -1) 
				{
					dataBuffer.append((char) chunk);
				}
			}

			String dataDefault = new String(dataBuffer);
			String colName 	   = resultSet.getString(2);

			if (firstColumn)
			{
				outString =  "(\"" + colName + "\" default " + dataDefault ;
				firstColumn = false;
			}
			else
			{
				outString = outString + "," + "\"" + colName + "\" default " +  dataDefault ;
			}
			
		}
		}
		finally
		{
			pst.close();
		}
		if (!outString.isEmpty())
			outString += ')';
		
		return(outString);
	}

	/**
	 * Builds the default partition clause: name 0 with tablespace DATA gives partition "P_0"
	 * values (0) tablespace "DATA".
	 */
	private String constructDefaultPartitionClause() 
			throws Exception
	{
		String out = "";

		HdmRunRequestResults partition = HdmPartitionGlobals.getInstance().getDefaultPartition();

		String partitionName  = partition.getPartitionName();
		String tablespace = partition.getTablespace();

		out +=  String.format(" partition \"%s\" values (%s) tablespace \"%s\" ", "P_" + partitionName, partitionName, tablespace);

		return(out);
	}
	
	/**
	 * Uses GenTableName's truncation, with the number taken from the object sequence. With
	 * trackMapping the map stores interim → original, the direction RenameInterimIndexes and the
	 * parallel-degree lookups read.
	 */
	public String GenPartitionedIndex(String indexOwner, String indexName, boolean trackMapping) 
		throws Exception
	{
		String l_table_id = String.format("%04d",HdmUtil.getNextDbObjSequence());
		String prefix = "TDI_P";

		String s = String.format("%s_%s_%s", prefix, indexName.substring(0, indexName.length() > 18 ? 21 - prefix.length() : indexName.length()), l_table_id);  
		if(trackMapping)
			addIndexMapping(indexOwner, s, indexName);
		return(s);
	}

	/**
	 * Stores original → new, the reverse of GenPartitionedIndex. getIndexOrigMapping reads this
	 * direction in RenameToOrigIndexes.
	 */
	public String GenNewIndex(String indexOwner, String indexName) 
		throws Exception
	{
		String l_table_id = String.format("%04d",HdmUtil.getNextDbObjSequence());
		String prefix = "TDI_O";

		String s = String.format("%s_%s_%s", prefix, indexName.substring(0, indexName.length() > 18 ? 21 - prefix.length() : indexName.length()), l_table_id);

		addIndexMapping(indexOwner, indexName, s);

		return(s);
	}

	/**
	 * Returns "owner.index" for the managed table's row-table index, or "" when the table is not
	 * managed.
	 */
	public String getRowIdIndex(String tableOwner, String tableName) 
		throws Exception
	{
		String rowIdIndex = "";
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

		for (int j=0; j < vTables.size(); j++)
		{
			HdmManagedTables managedTable = vTables.elementAt(j);
			String owner = managedTable.getTableOwner();
			String tableN = managedTable.getTableName();

			if (tableOwner.equalsIgnoreCase(owner) && tableName.equalsIgnoreCase(tableN))
			{
				rowIdIndex = tableOwner + "." + managedTable.getRowTableIndex();
				break;
			}

		}
		return(rowIdIndex);

	}

	/**
	 * Stores interim → original when trackMapping is set, the pair RenameInterimFkConstraints and
	 * RenameInterimIndexes resolve.
	 */
	public String GenPartitionedConstraint(String constraintOwner, String constraintName, boolean trackMapping) 
		throws Exception
	{
		String l_table_id = String.format("%04d",HdmUtil.getNextDbObjSequence());
		String prefix = "TDI_P";

		String s = String.format("%s_%s_%s", prefix, constraintName.substring(0, constraintName.length() > 18 ? 21 - prefix.length() : constraintName.length()), l_table_id);
		if(trackMapping)
			addConstraintMapping(constraintOwner, s, constraintName);
		return(s);
	}
	
	/**
	 * Stores original → new. FK_ORDER_LINES_ORDERS_X (23 characters) with sequence 42 becomes
	 * TDI_O_FK_ORDER_LINES_O_0042.
	 */
	public String GenNewConstraint(String constraintOwner, String constraintName) 
		throws Exception
	{
		String l_table_id = String.format("%04d",HdmUtil.getNextDbObjSequence());
		String prefix = "TDI_O";

		String s = String.format("%s_%s_%s", prefix, constraintName.substring(0, constraintName.length() > 18 ? 21 - prefix.length() : constraintName.length()), l_table_id);
		addConstraintMapping(constraintOwner, constraintName, s);
		return(s);
	}

	private void addIndexMapping(String owner, String newIndexName, String oldIndexName) {
		addMapping("INDEX", owner, newIndexName, oldIndexName);

	}

	private void addConstraintMapping(String owner, String newConstraintName, String oldConstraintName) {
		addMapping("CONSTRAINT", owner, newConstraintName, oldConstraintName);
	}

	/**
	 * Unlike the index and constraint helpers, this one passes its arguments swapped, so the TABLE
	 * map stores old name → new name.
	 */
	private void addTableMapping(String owner, String newTableName, String oldTableName) {
		addMapping("TABLE", owner, oldTableName, newTableName);
	}

	public String getIndexMapping(String owner, String name) 
		throws Exception
	{
		return getMapping("INDEX", owner, name);
	}

	public String getIndexOrigMapping(String owner, String name) 
		throws Exception
	{
		return getOrigMapping("INDEX", owner, name);
	}

	private String getConstraintOrigMapping(String owner, String name) 
		throws Exception
	{
		return getOrigMapping("CONSTRAINT", owner, name);
	}

	/**
	 * Reverse lookup: finds the pair whose target is name and returns that pair's source name.
	 */
	private String getOrigMapping(String type, String owner, String name) 
		throws Exception
	{
		return  new DbObjMap().selectUsingToObject(owner, name, type).getObjectName();
	}

	/**
	 * Forward lookup from source name to target name. A missing pair raises NotExistsException
	 * from DbObjMap.
	 */
	public String getMapping(String type, String owner, String name) 
		throws Exception
	{
		return  new DbObjMap().select(owner, name, type).getToObjectName();
	}

	/**
	 * A missing pair is ignored; other failures are printed and swallowed.
	 */
	public void deleteMapping(String type, String owner, String name) {
		try {
			HdmDbObjMaps h = new DbObjMap().select(owner, name, type);
			h.delete();
		}
		catch (NotExistsException ex) {
			return;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes any pair with the same source name and any with the same target name before
	 * inserting, so a later lookup from either side finds this pair. Every exception here is
	 * swallowed.
	 */
	public void addMapping(String type, String owner, String name, String toName) {
		try {
			HdmDbObjMaps h;
			try {
				h = new DbObjMap().select(owner, name, type);
				h.delete();
			}
			catch (NotExistsException ex) {
				
			}
			try {
				h = new DbObjMap().selectUsingToObject(owner, toName, type);
				h.delete();
			}
			catch (NotExistsException ex) {
				
			}
			new HdmDbObjMaps(owner, name, type, toName).insert();
		}
		catch (Exception e) {
			
		}		
		
	}

	// Create triggers that depend on the managed table
	/** 1.) select the triggers that depend on managed table
		2.) for each element, extract the definition
		3.) wrap the definition in switches of the current schema to the trigger owner and back
	 */
	public String[] CreateDepObjsTriggers(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();

		// The current schema is read first so that each trigger's DDL, run under its owner's
		// schema, can be followed by a switch back.
		String s1 = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query1 = session.createSQLQuery(s1);
		String currentSchema = query1.uniqueResult().toString();
		
		Vector<String> vOut = new Vector();
		String type = "TRIGGER";

		String s = String.format(" select owner, name    from dba_dependencies   where referenced_owner = upper('%s')    " +
				" and referenced_name  = upper('%s')    " +
				" and type = '%s' ", tableOwner, tableName, type);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			String[] outString2  = null;
			row = (Object[])it.next();

			String owner  = row[0].toString();
			String name   = row[1].toString();

			// extractDDL returns null on the tolerated error 31608; the element then holds only
			// the two schema switches.
			outString2 = extractDDL(type, owner, name);

			String finalString = String.format("alter session set current_schema=%s", owner); // switching schema to the trigger owner
			for (int k = 0; outString2 != null && k < outString2.length; k++)
			{
				// Statements inside one element are joined with the "\n <<TDI>> " token, the same
				// string RebuildIndexesSub holds as tdiToken.
				finalString += ("\n <<TDI>> " + outString2[k]);
			}
			finalString += ("\n <<TDI>> " + String.format("alter session set current_schema=%s", currentSchema));
			vOut.add(finalString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	// Extract the object grants on the managed table
	public String[] CreateDepObjsGrants(String tableOwner, String tableName) throws Exception
	{
		Vector<String> vOut = new Vector();
		String type = "OBJECT_GRANT";

		// One GRANT per element is returned. A null extraction, from the tolerated error 31608,
		// gives an empty array.
		String[] outString = extractDependentDDL(type, tableOwner, tableName);
		for (int j = 0; outString != null && j < outString.length; j++) {
			vOut.add(outString[j]);
		}
		
		return(vOut.toArray(new String[vOut.size()]));
	}

	// Utilizes get_ddl metadata provided api
	private String[] extractDDL(String type, String owner, String name) throws Exception
	{
		Session session = HibernateUtil.getSession();

		String returnString = null;
		String[] returnArray = null;

		String s;
		try
		{
			// SQLTERMINATOR makes get_ddl end each statement with ";". replaceLast then removes
			// the final one, and the split below relies on the remaining layout.
			String format = "begin DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM,'SQLTERMINATOR',true); end;";
			s = String.format(" select  dbms_metadata.get_ddl('%s', '%s', '%s') from dual ", type, name, owner);
		
			SQLQuery query = session.createSQLQuery(format);
			query.executeUpdate();
			query = session.createSQLQuery(s);
			List list = query.list();

			Iterator it = list.iterator();
			while (it.hasNext())
			{
				Object row2 =  it.next();
				Clob ret = (Clob) row2;
				returnString = ret.getSubString(1,(int) ret.length());
				if (returnString != null) {
					returnString = replaceLast(returnString, ";", "");
					// The DDL is split at "ALTER TRIGGER". The first part, less its last two
					// characters, is the CREATE statement; the second part, with the keyword put
					// back, is the ALTER.
					returnArray = returnString.split("ALTER TRIGGER");	
					returnArray[0] = returnArray[0].substring(0, returnArray[0].length() - 2);
					returnArray[1] = "ALTER TRIGGER" + returnArray[1];
				}
			}
		}
		catch (GenericJDBCException e) {
			// Error code 31608 is tolerated and leaves the result null; any other JDBC error is
			// printed and rethrown.
			if (e.getErrorCode() != 31608){
				e.printStackTrace();
				throw e;
			}
		}
		
		return(returnArray);
	}

	// Utilizes get_dependent_ddl metadata provided api
	private String[] extractDependentDDL(String type, String tableOwner, String tableName) throws Exception
	{
		Session session = HibernateUtil.getSession();

		String returnString = null;
		String[] returnArray = null;
		String s;
		try {
			String format = "begin DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM,'SQLTERMINATOR',true); end;";
			
			s = String.format(" select  dbms_metadata.get_dependent_ddl('%s', '%s', '%s') from dual ", type, tableName, tableOwner);
	
			SQLQuery query = session.createSQLQuery(format);
			query.executeUpdate();
			query = session.createSQLQuery(s);
			List list = query.list();
	
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				Object row2 =  it.next();
				Clob ret = (Clob) row2;
				returnString = ret.getSubString(1,(int) ret.length());
				if (returnString != null)
					returnString = replaceLast(returnString, ";", "");
					
				if (type.compareToIgnoreCase("OBJECT_GRANT") == 0) {
					// Newlines are removed and the text is split at ";". "GRANT SELECT ON ... TO
					// R1;\n GRANT UPDATE ON ... TO R2;" gives two GRANT elements once the last ";"
					// is gone. For other types the result stays null.
					returnString = returnString.replace("\n", "");
					returnArray = returnString.split(";");
				}
			}
		}
		catch (GenericJDBCException e) {
			if (e.getErrorCode() != 31608){
				e.printStackTrace();
				throw e;
			}
		}
		return(returnArray);
	}

	// To rename to original index and constraint names if any
	public String[] RenameToOrigIndexes(String tableOwner, String tableName) 
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = String.format(" select  owner, " +
									  "         index_name, " +
									  "         uniqueness " +
									  " from    dba_indexes a " +
									  " where   table_owner = '%s' " +
									  " and     table_name  = '%s'  " +
									  "  and     a.index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
									  " and   ( GENERATED   = 'N'" +
									  "       or (GENERATED = 'Y'" +
									  "          and exists (select 1" +
									  "                         from dba_constraints" +
									  "                        where constraint_name = a.index_name" +
									  "                         and owner = a.owner ))) ",
									  tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		= row[0].toString();
			String indexName		= row[1].toString();

			// Returns the source of the pair that targets the current name. After GenNewIndex
			// stored original → TDI_O name, that source is the original index name.
			String interimIndexName 	     = getIndexOrigMapping(indexOwner, indexName);

			outString 	= "alter index \"" + indexOwner + "\".\"" + indexName + "\"" + 
						  " rename to \"" + interimIndexName + "\"";

			vOut.add(outString);

			String constraintName = GetConstraintName(indexOwner, indexName);

			if(!constraintName.isEmpty())  // if there is an unique constraint
			{
				// The constraint lookup works the same way: the source of the pair targeting the
				// current name, written by GenNewConstraint or by RenameManagedIndexes.
				String interimConstraintName = getConstraintOrigMapping(indexOwner, constraintName);

				outString 	= "alter table " + "\"" +  tableOwner + "\"." + "\"" + tableName + "\"" + 
											  " rename constraint " + "\"" +  constraintName + "\"" + " to \"" + interimConstraintName + "\"";

				vOut.add(outString);
			}
		}
		Map<String, List<ColumnBean>> constraintNameColumnsMap = getConstraintInformation(tableOwner, tableName);
		
		boolean renameConstraint = false;
		SqlRowSet rowSet = getCheckedConstraints(tableOwner, tableName);
		while(rowSet.next()) {
			renameConstraint = false;
			String searchCondition = rowSet.getString("SEARCH_CONDITION");
			String constraintName = rowSet.getString("CONSTRAINT_NAME");
			renameConstraint = isCheckConstraintModifiable(searchCondition, rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if(renameConstraint) {
				constraintName = rowSet.getString("CONSTRAINT_NAME");
				// The check constraint goes back to the source name of the pair GenNewConstraint
				// wrote.
				String oldConstraintName  = getConstraintOrigMapping(tableOwner, constraintName);
				outString 	= "alter table \"" + tableOwner + "\".\"" + tableName + "\"" 
						+ " rename constraint " + "\"" +  constraintName + "\"" + " to \"" + oldConstraintName + "\"";
				vOut.add(outString);
			}
		}
		
		return(vOut.toArray(new String[vOut.size()]));
	}

	// To rename to original fk constraint names
	public String[] RenameToOrigFkConstraints(String tableOwner, String tableName)
			throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String s = getFkSQL(tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String fkOwner 		  = row[0].toString();
			String fkConsName 	  = row[1].toString();
			String fkTableName 	  = row[2].toString();

			// Reads the pair RenameManagedFkConstraints wrote through GenNewConstraint (original →
			// new), so the key takes its original name back.
			String oldConstraintName = getConstraintOrigMapping(fkOwner, fkConsName);

			outString = "alter table \"" +  fkOwner + "\"." + "\"" + fkTableName + "\"" +
												  " rename constraint " + "\"" +  fkConsName + "\""+
												  " to \"" + oldConstraintName + "\"";

			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}
	
	/**
	 * The reverse of RenameInterimTable: the managed table moves onto its interim name.
	 */
	public String[] RenameManagedToInterimTable(HdmManagedTables table) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		String tableOwner 	 	  = table.getTableOwner();
		String tableName  	 	  = table.getTableName();
		String partitionedTable   = table.getPartitionedTableName();

		outString 	= " alter table \"" +  tableOwner + "\"." + "\"" + tableName + "\" " +
				  " rename to \"" + partitionedTable + "\"";
		
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}
	
	public String[] RenameNewToManagedTable(String tableOwner, String tableName, String newTableName) throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;

		outString 	= "alter table \"" +  tableOwner + "\"." + "\"" +  newTableName + "\" " +
										  " rename to \"" + tableName + "\"";
		vOut.add(outString);

		return(vOut.toArray(new String[vOut.size()]));
	}

	public String[] createOneIndex(String tableOwner, String tableName, String toTableOwner, String toTableName, 
			String indexOwner, String indexName, boolean useOwnTablespaceFlag, String tablespaceClause, 
			int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString)
			throws Exception {
		// Overload without a segment group; the temp helper tablespace override then cannot apply.
		return createOneIndex(tableOwner, tableName, toTableOwner, toTableName, indexOwner, indexName, useOwnTablespaceFlag, tablespaceClause, indexOption, newIndexFlag, trackMapping, addLocalString, null);
	}

	/**
	 * Selects the one index OWNER.INDEX on the table, with names upper-cased, and sends it through
	 * createIndexSubroutine with no skip checks and unusableFlag false. The index is therefore
	 * built usable, with its parallel clause.
	 */
	public String[] createOneIndex(String tableOwner, String tableName, String toTableOwner, String toTableName, 
			String indexOwner, String indexName, boolean useOwnTablespaceFlag, String tablespaceClause, 
			int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString, String segmentGroupName)
			throws Exception
	{
		String s = String.format(" select  owner, "  +
										  "         index_name, "  +
										  "         uniqueness, "  +
										  "         tablespace_name, "  +
										  " nvl(to_char(initial_extent), ' 1M ') initial_extent, "  +
										  " nvl(to_char(next_extent),    ' 1M ') next_extent, "  +
										  " FUNCIDX_STATUS, " +
										  " index_type " + 
										  " from    dba_indexes a "  +
										  " where   table_owner = '%s' "  +
										  " and     table_name  = '%s' "  +
										  " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') "  +
										  " and   ( GENERATED   = 'N'"  +
										  "       or (GENERATED = 'Y'"  +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                         and owner = a.owner ))) " +
										  " and     owner = '%s' " +
										  " and     index_name = '%s' " , 
										  tableOwner.toUpperCase(), tableName.toUpperCase(), 
										  indexOwner.toUpperCase(), indexName.toUpperCase()
										  );
		return (createIndexSubroutine(s, tableOwner, tableName, toTableOwner, toTableName, useOwnTablespaceFlag, tablespaceClause,
				indexOption, newIndexFlag, trackMapping, addLocalString, false, false, false, segmentGroupName));
	}

	public String[] createIndexes(String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString)
			throws Exception
	{
		// Sets checkIfAlreadyThere to true, so options 1 and 3 skip the index UniqueIndexName
		// picks.
		return createIndexes(tableOwner, tableName, toTableOwner, toTableName, useOwnTablespaceFlag, tablespaceClause, indexOption, newIndexFlag, trackMapping, addLocalString, true);
	}

	public String[] createIndexes(String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString, boolean checkIfAlreadyThere)
		throws Exception
	{

		// Selects all user-named and constraint-backing normal, bitmap and function-based indexes
		// of the table; owner and table are matched as given. Every resulting statement ends in
		// UNUSABLE instead of a parallel clause.
		String s = String.format(" select  owner, "  +
										  "         index_name, "  +
										  "         uniqueness, "  +
										  "         tablespace_name, "  +
										  " nvl(to_char(initial_extent), ' 1M ') initial_extent, "  +
										  " nvl(to_char(next_extent),    ' 1M ') next_extent, "  +
										  " FUNCIDX_STATUS, " +
										  " index_type " + 
										  " from    dba_indexes a "  +
										  " where   table_owner = '%s' "  +
										  " and     table_name  = '%s' "  +
										  " "  +
										  " and     index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') "  +
										  " and   ( GENERATED   = 'N'"  +
										  "       or (GENERATED = 'Y'"  +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                         and owner = a.owner ))) " , tableOwner, tableName
										  
										  );

		return (createIndexSubroutine(s, tableOwner, tableName, toTableOwner, toTableName, useOwnTablespaceFlag, tablespaceClause,
				indexOption, newIndexFlag, trackMapping, addLocalString, checkIfAlreadyThere, true, true));
	}

	private String[] createIndexSubroutine(String sqlString, String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString, boolean checkIfAlreadyThere, boolean checkOptimationIndex, boolean unusableFlag)
			throws Exception {
		return createIndexSubroutine(sqlString, tableOwner, tableName, toTableOwner, toTableName, useOwnTablespaceFlag, tablespaceClause, indexOption, newIndexFlag, trackMapping, addLocalString, checkIfAlreadyThere, checkOptimationIndex, unusableFlag, null);
	}

	/**
	 * Turns each selected index row into one CREATE INDEX on the target table. The callers'
	 * selects fix the row layout: owner, name, uniqueness, tablespace, initial and next extent ('
	 * 1M ' when unset), function-index status and index type. Placement is decided in order by
	 * bitmap handling, the index option, the constraint-backed override, and the global rule for
	 * unique indexes with nullable columns.
	 */
	private String[] createIndexSubroutine(String sqlString, String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString, boolean checkIfAlreadyThere, boolean checkOptimationIndex, boolean unusableFlag, String segmentGroupName)
			throws Exception
	{
		Session session = HibernateUtil.getSession();
		IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO)AMBeanFactory.get("smartPartitionMetadataDAO");
		int srcRepId = HibernateUtil.getSrcRepId();
		Vector<String> vOut = new Vector();
		String outString = null;

		String ss = null;
		String localIndexString = "";

		String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null
				? " NOLOGGING " : " " + HdmPartitionGlobals.getInstance().getLoggingOption();
				
		String bitmapOption = HdmPartitionGlobals.getInstance().getBitmapIndexOption();
		SQLQuery query = session.createSQLQuery(sqlString);
		List list = query.list();

		query = session.createSQLQuery(sqlString);
		list  = query.list();

		Object[] row;
		Iterator it = list.iterator();

		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		 = row[0].toString();
			String indexName		 = row[1].toString();
			String uniqueness 		 = row[2].toString();
			String tablespaceName 	 = row[3] == null ? null : row[3].toString();
			String initialExtent 	 = row[4].toString();
			String nextExtent        = row[5].toString();
			String funcIdxStatus     = row[6] == null ? null : row[6].toString();
			// A bitmap source index stays bitmap only under the "Local Bitmap" option. Under any
			// other option it is created as an ordinary B-tree index and follows the index-option
			// rules.
			String bitmapIndex = ( row[7].toString().equals("BITMAP") && bitmapOption.equalsIgnoreCase("Local Bitmap")) ? "BITMAP" : "";

			// Skips the index UniqueIndexName picks, compared as OWNER.NAME.NO, under options 1
			// and 3 unless the table is excluded from the default big-data optimization.
			// APP.ORDERS_UK is skipped when UniqueIndexName returns "APP.ORDERS_UK.NO".
			// Optimization objects are skipped when checkOptimationIndex is set.
			if ((checkIfAlreadyThere && ((indexOption == 1 || indexOption == 3) && !excludeBigDataDefaultOptimization(tableOwner, tableName) && 
					((indexOwner + "." + indexName + ".NO").equalsIgnoreCase(UniqueIndexName(tableOwner, tableName))))
					|| (checkOptimationIndex && isOptimizationObj(indexOwner, indexName, "INDEX")))) 
				continue;

			// A non-unique index gets HDM_ID appended unless the non-unique-with-partition-column
			// option is "No".
			String addHdmId = HdmPartitionGlobals.getInstance().getNonUniqueIndexWithPartionColumnOption().compareToIgnoreCase("No") == 0 ? "" : ", HDM_ID";
			String uniqueString = "";
			
			if(uniqueness.compareToIgnoreCase("UNIQUE") == 0)
				uniqueString = "UNIQUE";

			String constraintName = GetConstraintName(indexOwner, indexName);
			
			String indexTablespaceClause = tablespaceClause;
			if (bitmapIndex.equalsIgnoreCase("BITMAP")) {
				// Compress phrases are removed from the caller's clause for bitmap indexes, which
				// are built here without any compress keyword.
				indexTablespaceClause = indexTablespaceClause.replaceAll(" COMPRESS FOR OLTP", " ");
				indexTablespaceClause = indexTablespaceClause.replaceAll(" COMPRESS FOR ALL OPERATIONS", " ");
				indexTablespaceClause = indexTablespaceClause.replaceAll(" COMPRESS ", " ");
				
				if (bitmapOption.equalsIgnoreCase("Global Regular")) {
					localIndexString = "";
				}
				else {			
					localIndexString = "LOCAL";
				}
			}
			else if (indexOption == 1) 
				localIndexString = "";
			else {
				if (indexOption == 3 && uniqueness.compareToIgnoreCase("UNIQUE") == 0) {
					localIndexString = "";
				}
				else
					localIndexString = "LOCAL";
			}
				
			// Interim builds get a TDI_P name, mapped back when trackMapping is set; final builds
			// keep the source name.
			String newIndexName = newIndexFlag ? GenPartitionedIndex(indexOwner, indexName, trackMapping) 
					: indexName;

			ss = "create " + uniqueString + bitmapIndex + " index \"" + indexOwner + "\".\"" + newIndexName + "\"" + " on \"" +
					toTableOwner + "\".\"" + toTableName + "\"";
				
			String colList = "";
			if (funcIdxStatus != null && funcIdxStatus.compareToIgnoreCase("ENABLED") == 0)
				colList = GetFuncIndColList(indexOwner, indexName, "Y");
			else
				colList = GetIndColList(indexOwner, indexName, "Y");

			
			// A non-unique index that enforces a constraint is local with HDM_ID under option 2,
			// even when the non-unique HDM_ID option is "No", and global under any other option.
			if (!constraintName.isEmpty() && uniqueness.compareToIgnoreCase("NONUNIQUE") == 0) {
				if (indexOption == 2) {
					localIndexString = "LOCAL";
					addHdmId = ", HDM_ID";
				}
				else
					localIndexString = "";
			}
			String s2 = "";
			// Unique indexes with nullable columns are created global unless overridden

			if(uniqueness.compareToIgnoreCase("UNIQUE") == 0 && NullableColumns(indexOwner, indexName) && !overrideGlobalToLocal(indexOwner, indexName))  // create UNIQUE GLOBAL index
			{
				// Global unique index: a plain column list, placed in the source tablespace or in
				// the global index tablespace. When that setting is empty, the default partition's
				// tablespace is used.
				ss = ss + "(" + colList + ")";
				
				if(useOwnTablespaceFlag)
					s2 = String.format("TABLESPACE \"%s\" ", tablespaceName);
				else
					s2 = String.format("TABLESPACE \"%s\" ", HdmPartitionGlobals.getInstance().getGlobalIndexTablespace().isEmpty() ? 
						HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace() : 
						HdmPartitionGlobals.getInstance().getGlobalIndexTablespace());
			}
			else  // else, UNIQUE CREATE LOCAL index 
			{ 
				{
					// Add HDM_ID only if universal index
					if (uniqueness.compareToIgnoreCase("UNIQUE") == 0) {
						// A local unique index must include the partitioning column, so HDM_ID is
						// appended whenever the index is local, as in ("ORDER_ID" ASC, HDM_ID).
						if (localIndexString.isEmpty())
							ss = ss + "(" + colList + ")";
						else
						ss = ss + "( " + colList + ", HDM_ID" + ")";
					}
					else {
						ss = ss + "( " + colList + addHdmId + ") "; 
					}
					
					// A local non-bitmap index gets COMPRESS before LOCAL, for example ( "A" DESC,
					// HDM_ID) COMPRESS LOCAL, followed by the caller's partition clause as its
					// tablespace clause.
					if (localIndexString.compareToIgnoreCase("LOCAL") == 0)
						ss = ss + (bitmapIndex.equalsIgnoreCase("BITMAP") ? " " : " COMPRESS ") + localIndexString;

					if(useOwnTablespaceFlag)
						s2 = String.format("TABLESPACE \"%s\" ", tablespaceName);
					else
					if (localIndexString.compareToIgnoreCase("LOCAL") == 0)
						s2 = indexTablespaceClause;
					else
					s2 = String.format("TABLESPACE \"%s\" ", HdmPartitionGlobals.getInstance().getGlobalIndexTablespace().isEmpty() ? 
						HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace() : 
						HdmPartitionGlobals.getInstance().getGlobalIndexTablespace());
				}
			}

			int paralleDegree = getParallelDegree(indexOwner, indexName, "INDEX");
			String parallelString = paralleDegree > 0 ? String.format(" parallel ( degree %d ) ", paralleDegree) : "";
			
			// A configured temp index tablespace replaces the placement for indexes that the
			// engine marks as temp helpers of segmentGroupName.
			String userTempTableSpace = smartPartitionMetadataDAO.getTDIALLConfigParamValue(srcRepId, "temp_opt_idx_tablespace");
			if (userTempTableSpace != null && engineDAO.isTempHelperIndex(segmentGroupName, srcRepId, indexName))
				s2 = "TABLESPACE " + userTempTableSpace;
			
			// Final shape: CREATE ... tablespace clause STORAGE(INITIAL i NEXT n FREELISTS 4
			// FREELIST GROUPS 1), then the logging option, then UNUSABLE or the parallel clause.
			outString 	= ss +
										  " " + s2 +
										  " STORAGE(INITIAL " + initialExtent +
										  "         NEXT    " + nextExtent +
										  "         FREELISTS 4 FREELIST GROUPS 1) " +
										  logging +
										  (unusableFlag ? " UNUSABLE " : parallelString);

			vOut.add(outString);
		}

		return(vOut.toArray(new String[vOut.size()]));
	}

	public String[] createUniqueConstraintsNonUniqueIndx(String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString)
		throws Exception
	{
		// Uses the same index selection as createIndexes, without the uniqueness and type columns.
		// The sub-method keeps only indexes that enforce an enabled primary or unique constraint,
		// whether the index is unique or not.
		String s = String.format(" select  owner, "  +
										  "         index_name, "  +
										  "         tablespace_name, "  +
										  " nvl(to_char(initial_extent), ' 1M ') initial_extent, "  +
										  " nvl(to_char(next_extent),    ' 1M ') next_extent, "  +
										  " FUNCIDX_STATUS " +
										  " from    dba_indexes a "  +
										  " where   table_owner = '%s' "  +
										  " and     table_name  = '%s' "  +
										  " "  +
										  " and    index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') "  +
										  " and   ( GENERATED   = 'N'"  +
										  "       or (GENERATED = 'Y'"  +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = a.index_name" +
										  "                          and owner = a.owner ))) " , tableOwner, tableName);
		return (createUniqueConstraintsSub(s, tableOwner, tableName, toTableOwner, toTableName, useOwnTablespaceFlag, tablespaceClause, indexOption, newIndexFlag, trackMapping, addLocalString));
	}
	
	/**
	 * Creates the modifiable check constraints of the source table on the target table,
	 * keeping disabled constraints disabled.
	 */
	public String[] createCheckConstraints(String tableOwner, String tableName, String toTableOwner, String toTableName, 
			boolean newConstraintFlag, boolean trackMapping) throws Exception {
		Vector<String> vOut = new Vector();
		SqlRowSet rowSet = getCheckedConstraints(tableOwner, tableName);
		Map<String, List<ColumnBean>> constraintNameColumnsMap = getConstraintInformation(tableOwner, tableName);
		String constraintName = ""; 
		
		boolean createConstraint = false;
		String status = "";
		while(rowSet.next()) {
			createConstraint = false;
			String searchCondition = rowSet.getString("SEARCH_CONDITION");
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			createConstraint = isCheckConstraintModifiable(searchCondition, rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if(createConstraint) {
				// Each constraint is named by GenPartitionedConstraint when newConstraintFlag is
				// set, and otherwise keeps its own name.
				String newConstraintName     = newConstraintFlag ? GenPartitionedConstraint(tableOwner, constraintName, trackMapping) : constraintName;
				status = rowSet.getString("STATUS");
				// A source constraint in DISABLED status is added with DISABLE. Others are added
				// with no state keyword and so are checked against the target's rows, for example
				// add constraint "TDI_P_CK_QTY_0042" check(QTY > 0).
				if (status.equalsIgnoreCase("DISABLED"))
					status = "DISABLE";
				else
					status = "";
				vOut.add("alter table \"" +  toTableOwner + "\".\"" + toTableName + "\"" 
								+ " add constraint " + "\"" +  newConstraintName + "\"" + " check("+searchCondition+") "
								+ status );
			}
		}
		return (vOut.toArray(new String[vOut.size()]));
	}
	
	/**
	 * A check constraint with a search condition is modifiable when it is user named,
	 * when its condition is not an IS NOT NULL check, or when the IS NOT NULL check
	 * spans more than one column or a nullable column.
	 * 
	 * @param searchCondition
	 * @param generated
	 * @param constraintName
	 * @param constraintNameColumnsMap
	 * @return
	 */
	private boolean isCheckConstraintModifiable(String searchCondition, String generated, String constraintName, Map<String, List<ColumnBean>> constraintNameColumnsMap) {
		// A null search condition always returns false. A system-generated "QTY" IS NOT NULL on a
		// single column whose nullable flag is N returns false, because that check belongs to the
		// column definition. The same condition spanning two columns returns true.
		boolean isCheckConstraintModifiable = false;
		List<ColumnBean> columnBeanList = null;
		if (searchCondition != null) {
			if (generated.equalsIgnoreCase("USER NAME")) {
				isCheckConstraintModifiable = true;
			} else if (searchCondition.toUpperCase().contains("IS NOT NULL")) {
				columnBeanList = constraintNameColumnsMap.get(constraintName);
				if (columnBeanList.size() > 1) {
					isCheckConstraintModifiable = true;
				} else {
					if (columnBeanList.get(0).getNullable().equalsIgnoreCase("N")) {
						isCheckConstraintModifiable = false;
					} else {
						isCheckConstraintModifiable = true;
					}
				}
			} else {
				isCheckConstraintModifiable = true;
			}
		}
		return isCheckConstraintModifiable;
	}

	/**
	 * Whether the index is local depends only on the index option, with 1 and 3 meaning global.
	 * For each index with an enabled constraint this emits ADD CONSTRAINT ... PRIMARY KEY or
	 * UNIQUE (columns) USING INDEX, followed by tablespace, storage and logging. Column lists are
	 * built with flag N, so they carry no ASC or DESC.
	 */
	public String[] createUniqueConstraintsSub(String sqlString, String tableOwner, String tableName, String toTableOwner, String toTableName, boolean useOwnTablespaceFlag, String tablespaceClause, int indexOption, boolean newIndexFlag, boolean trackMapping, boolean addLocalString)
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		String localIndexString = "";
		if (indexOption == 1 || indexOption == 3)
			localIndexString = "";
		else
			localIndexString = "LOCAL";

		String logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null
				? " NOLOGGING " : " " + HdmPartitionGlobals.getInstance().getLoggingOption();

		String ss = null;
		SQLQuery query = session.createSQLQuery(sqlString);
		List list = query.list();

		query = session.createSQLQuery(sqlString);
		list  = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String indexOwner 		 = row[0].toString();
			String indexName		 = row[1].toString();
			String tablespaceName 	 = row[2] == null ? null : row[2].toString();
			String initialExtent 	 = row[3].toString();
			String nextExtent        = row[4].toString();
			String funcIdxStatus     = row[5] == null ? null : row[5].toString();

			ss = null;

			String constraintName = GetConstraintName(indexOwner, indexName);

			if(!constraintName.isEmpty())
			{
				// Here newIndexFlag governs the constraint name: a generated TDI_P name, recorded
				// in the map when trackMapping is set.
				String newConstraintName     = newIndexFlag ?
											       GenPartitionedConstraint(indexOwner, constraintName, trackMapping) 
											       : constraintName;

				String primaryKeyString = IsPkConstraint(indexOwner, indexName) ? " primary key " : " UNIQUE ";

				ss = String.format("alter table \"" + toTableOwner + "\".\"" + toTableName + "\"" +
								   " add constraint " + "\"" +  newConstraintName + "\" %s ", primaryKeyString);

				String colList = "";
				if (funcIdxStatus != null && funcIdxStatus.compareToIgnoreCase("ENABLED") == 0)
					colList = GetFuncIndColList(indexOwner, indexName, "N");
				else
					colList = GetIndColList(indexOwner, indexName, "N");

				String s2 = "";

				// Nullable key columns without an override keep the constraint's index global and
				// free of HDM_ID, the same rule createIndexSubroutine applies.
				if(NullableColumns(indexOwner, indexName) && !overrideGlobalToLocal(indexOwner, indexName))
				{
					ss = ss + "(" + colList + ")" + " using index ";
					
					if(useOwnTablespaceFlag)
						s2 = String.format("TABLESPACE \"%s\" ", tablespaceName);
					else
						s2 = String.format("TABLESPACE \"%s\" ", HdmPartitionGlobals.getInstance().getGlobalIndexTablespace().isEmpty() ? 
							HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace() : 
							HdmPartitionGlobals.getInstance().getGlobalIndexTablespace());

				}
				else
				{
					if(localIndexString.isEmpty())
					{
						ss = ss + "(" + colList + ")" + " using index ";
					}
					else
					{
						// Local: HDM_ID joins the key so that a local index can enforce it, as in
						// primary key ( "ORDER_ID", HDM_ID) using index LOCAL, followed by the
						// caller's clause.
						ss = ss + "( " + colList + ", HDM_ID" + ") " + " using index ";
					}
					if(addLocalString)
						ss = ss + localIndexString;

					if(useOwnTablespaceFlag)
						s2 = String.format("TABLESPACE \"%s\" ", tablespaceName);
					else
					if(localIndexString.compareToIgnoreCase("LOCAL") == 0)
						s2 = tablespaceClause; // for interim tablespace
					else
					s2 = String.format("TABLESPACE \"%s\" ", HdmPartitionGlobals.getInstance().getGlobalIndexTablespace().isEmpty() ? 
							HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace() : 
							HdmPartitionGlobals.getInstance().getGlobalIndexTablespace());
				}

				outString 	= ss +
											  " " + s2 +
								 			  " STORAGE(INITIAL " + initialExtent +
								 			  "         NEXT    " + nextExtent +
								 			  "         FREELISTS 4 FREELIST GROUPS 1) " +
								 			  logging;
	
				vOut.add(outString);
			}
		}
		return(vOut.toArray(new String[vOut.size()]));
	}


	///////disable and enable constraints //////////////////

	public String[] updateFkConstraints(String tableOwner, String tableName, String status)
		throws Exception
	{
		return(updateConstraints(tableOwner, tableName, status, getFkSQL(tableOwner, tableName)));
	}

	/**
	 * Uses getPkSQL, so enabled primary and unique keys of the table get the status change.
	 */
	public String[] updatePkConstraints(String tableOwner, String tableName, String status)
		throws Exception
	{
		return(updateConstraints(tableOwner, tableName, status, getPkSQL(tableOwner, tableName)));
	}

	/**
	 * The first pass maps each modifiable check on originalTableName to its interim counterpart's
	 * name, the TDI_P name paired with it, and records the original's status. The second pass
	 * emits changes on tableName only where the original was not DISABLED, so disabled checks stay
	 * as created.
	 */
	public String[] updateCheckConstraints(String tableOwner, String tableName, String originalTableName, String status)
		throws Exception
	{
		//First collect the statuses of the modifiable check constraints on the original table.
		Map<String, String> columnDisableMap = new HashMap<String, String>();
		SqlRowSet rowSet = getCheckedConstraints(tableOwner, originalTableName);
		Map<String, List<ColumnBean>> constraintNameColumnsMap  = getConstraintInformation(tableOwner, originalTableName);
		String constraintName = "";
		String oldConstraintName = "";
		boolean isCheckConstraintModifiable = false;
		while(rowSet.next()) {
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			
			isCheckConstraintModifiable = isCheckConstraintModifiable(rowSet.getString("SEARCH_CONDITION"), rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if (isCheckConstraintModifiable) {
			oldConstraintName = getConstraintOrigMapping(tableOwner, constraintName);
			columnDisableMap.put(oldConstraintName, rowSet.getString("STATUS"));
			}
		}
		
		Vector<String> vOut = new Vector();
		String outString = null;
		constraintNameColumnsMap  = getConstraintInformation(tableOwner, tableName);
		
		boolean modifyConstraint = false;
		rowSet = getCheckedConstraints(tableOwner, tableName);
		while(rowSet.next()) {
			modifyConstraint = false;
			String searchCondition = rowSet.getString("SEARCH_CONDITION");
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			modifyConstraint = isCheckConstraintModifiable(searchCondition, rowSet.getString("GENERATED"), constraintName, constraintNameColumnsMap);
			if(modifyConstraint) {
				constraintName = rowSet.getString("CONSTRAINT_NAME");
				// A constraint with no counterpart from the first pass is left unchanged.
				if (columnDisableMap.containsKey(constraintName) && (!columnDisableMap.get(constraintName).equalsIgnoreCase("DISABLED"))) {
					outString 	= String.format(" alter table \"" + tableOwner + "\".\"" + tableName + "\""	+ " modify constraint %s %s novalidate", constraintName, status);		
		
					vOut.add(outString);
				}
			}
		}
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * The query must return owner, constraint name and table name as its first three columns, as
	 * getFkSQL and getPkSQL do.
	 */
	public String[] updateConstraints(String tableOwner, String tableName, String status, String sql)
		throws Exception
	{
		Session session = HibernateUtil.getSession();
		Vector<String> vOut = new Vector();
		String outString = null;

		SQLQuery query = session.createSQLQuery(sql);
		List list = query.list();

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			row = (Object[])it.next();

			String Owner 	 = row[0].toString();
			String ConsName	 = row[1].toString();
			String TableName = row[2].toString();

			outString 	= String.format(" alter table \"" + Owner + "\".\"" + TableName + "\""	+
										" modify constraint %s %s novalidate", ConsName, status);
			vOut.add(outString);
		}
		return(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Child side: the enabled foreign keys declared on the table, returned with their parent key
	 * as fk owner, name, table, then pk owner, name, table. Names are upper-cased in SQL.
	 */
	public String getFkSQL(String tableOwner, String tableName)
	{
		String s = String.format(" select  fk.owner            fk_owner, " +
									  "        fk.constraint_name  fk_cons_name, " +
									  "        fk.table_name       fk_table_name, " +
									  "        pk.owner            pk_owner, " +
									  "        pk.constraint_name  pk_conc_name, " +
									  "        pk.table_name       pk_table_name" +
									  " from    dba_constraints fk, " +
									  "        dba_constraints pk" +
									  " where   fk.status           = 'ENABLED' " +
									  " and     fk.constraint_type  = 'R'" +
									  " and     fk.r_owner          = pk.owner " +
									  " and     fk.r_constraint_name= pk.constraint_name " +
									  " and     fk.owner            = upper('%s') " +
									  " and     fk.table_name       = upper('%s') " +
									  " and     pk.constraint_type  in ('P','U')", tableOwner, tableName);
		return(s);
	}

	/**
	 * Parent side: the same six columns for enabled foreign keys in any table that reference this
	 * table's primary or unique keys.
	 */
	public String getFkSQLFromPk(String tableOwner, String tableName)
	{
		String s = String.format(" select  fk.owner            fk_owner, " +
									  "        fk.constraint_name  fk_cons_name, " +
									  "        fk.table_name       fk_table_name, " +
									  "        pk.owner            pk_owner, " +
									  "        pk.constraint_name  pk_conc_name, " +
									  "        pk.table_name       pk_table_name" +
									  " from    dba_constraints fk, " +
									  "        dba_constraints pk" +
									  " where   fk.status           = 'ENABLED' " +
									  " and     fk.constraint_type  = 'R'" +
									  " and     fk.r_owner          = pk.owner " +
									  " and     fk.r_constraint_name= pk.constraint_name " +
									  " and     pk.owner            = upper('%s') " +
									  " and     pk.table_name       = upper('%s') " +
									  " and     pk.constraint_type  in ('P','U')", tableOwner, tableName);
		return(s);
	}

	/**
	 * Returns the enabled primary and unique keys of the table as owner, name and table, the
	 * layout updateConstraints expects.
	 */
	public String getPkSQL(String tableOwner, String tableName)
	{
		String s = String.format(" select  pk.owner            pk_owner, " +
									  "        pk.constraint_name  pk_conc_name, " +
									  "        pk.table_name       pk_table_name" +
									  " from   dba_constraints pk" +
									  " where  pk.status           = 'ENABLED'  " +
									  " and     pk.owner            = upper('%s') " +
									  " and     pk.table_name       = upper('%s') " +
									  " and     pk.constraint_type  in ('P','U')", tableOwner, tableName);
		return(s);
	}

	/**
	 * Returns null when the table no longer exists. Otherwise returns a CASCADE CONSTRAINTS drop,
	 * with PURGE on any database version other than 9.
	 */
	private String SQLDropTable(String tableOwner, String tableName) 
		throws Exception
	{
		String outString = null;
		Session session = HibernateUtil.getSession();

		// check if the table still exists
		String s = String.format("select count(*) from dba_tables " +
				                 " where owner = '%s'   " +
				                 " and table_name = '%s' ", tableOwner, tableName);

		SQLQuery query = session.createSQLQuery(s);

		if((((BigDecimal)query.uniqueResult()).intValue() > 0))
		{				
			outString = "drop table \"" + tableOwner + "\".\""  +
						tableName + "\"" + " cascade constraints" + (HdmUtil.getOracleDBVersion() == 9 ? "" : " purge "); 
		}
		 
		return(outString);
	}

	private Vector<String> SQLDropTables(String tableOwner, String tableName) 
		throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;
		Session session = HibernateUtil.getSession();

	    // In LIKE both _ and % are wildcards, so the pattern matches the base name followed by at
	    // least one more character, with underscores inside the base matching any character. Null
	    // drops are left out of the result.
	    String s = "select owner, table_name from dba_tables " +
	                     " where owner = '" + tableOwner + "'" + 
		                 "   and table_name like '" + tableName + "_%'" ;
	
	    SQLQuery query = session.createSQLQuery(s);
	
	    List list = query.list();
	    Iterator it = list.iterator();

  	    while (it.hasNext())
	    {
  		   Object[] row = (Object[])it.next();	
		   String owner = row[0].toString();
		   String table = row[1].toString();
		   outString 	= SQLDropTable(owner, table);
	
		   if(outString != null)
			   vOut.add(outString);
	    }

		 
		return(vOut);
	}
	
	private Vector<String> SQLDropArchTempTable(String tableOwner, String tableName) 
			throws Exception
	{
		Vector<String> vOut = new Vector();
		String outString = null;
		// Runs on its own session, which is closed before returning.
		Session session        = HibernateUtil.getSessionFactory().openSession();
		

		Integer tableId = GetTableId(tableOwner, tableName, HdmPartitionGlobals.getInstance().getModuleId());
		// The prefix uses the unpadded id, TDI_A_12_ rather than TDI_A_0012_, and INSTR matches it
		// anywhere in a table name.
		String archTempTablePrefix = "TDI_A_" + tableId.toString() + "_";
		// The constant second column makes each row an Object[], which the loop casts.
		String s = String.format("select table_name,1 from dba_tables " +
                " where owner = '%s'   " +
                " and instr(table_name, '%s') > 0 ", tableOwner, archTempTablePrefix);

		SQLQuery query = session.createSQLQuery(s);

		List list = query.list();
		Iterator it = list.iterator();

		while (it.hasNext())
		{
			Object[] row = (Object[])it.next();	
			String tempTableName = row[0].toString();
			
			outString = "drop table \"" + tableOwner + "\".\""  +
					tempTableName + "\"" + " cascade constraints" + (HdmUtil.getOracleDBVersion() == 9 ? "" : " purge "); 
			vOut.add(outString);
		}

		 session.close();
		return(vOut);
	}
	
	public String[] AlterTableSetLogging(String tableOwner, String tableName)
			throws Exception
		{
			Vector<String> vOut = new Vector();
			
			vOut.add(
					"alter table \"" +  tableOwner + "\".\"" + tableName + "\""	+
			 		" LOGGING");

			return(vOut.toArray(new String[vOut.size()]));
		}

	public String[] AlterIndexSetLogging(String tableOwner, String tableName)
			throws Exception
		{
			// Every selected index gets LOGGING unless the global option already is LOGGING. A
			// positive global parallel degree adds parallel ( degree 1 ).
			String logging = HdmPartitionGlobals.getInstance().getLoggingOption() != null &&
				HdmPartitionGlobals.getInstance().getLoggingOption().equalsIgnoreCase("LOGGING") ? "" : "LOGGING";
			Session session = HibernateUtil.getSession();
			Vector<String> vOut = new Vector();
	
			Vector<HdmRunRequestResults> vPartitions = new Vector();
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			
			String parallelString = HdmPartitionGlobals.getInstance().getParallelDegree() > 0 ? " parallel ( degree 1 ) " : "";
			
			String s = String.format(" select  owner, " +
										  "         index_name " +
										  " from    dba_indexes b " +
										  " where   table_owner = '%s' " +
										  " and     table_name  = '%s'  " +
										  " and    index_type in ('FUNCTION-BASED NORMAL','BITMAP','NORMAL') " +
										  " and   ( GENERATED   = 'N'" +
										  "       or (GENERATED = 'Y'" +
										  "          and exists (select 1" +
										  "                         from dba_constraints" +
										  "                        where constraint_name = b.index_name" +
										  "                         and owner = b.owner ))) " , tableOwner, tableName);
					
			SQLQuery query = session.createSQLQuery(s);
			List list = query.list();
	
			Object[] row;
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				row = (Object[])it.next();
	
				String indexOwner 		= row[0].toString();
				String indexName		= row[1].toString();
	
				String outString = String.format("alter index \"" + indexOwner + "\".\"" + indexName + "\"" + " %s %s", logging, parallelString);
	
				vOut.add(outString);
			}
	
			return(vOut.toArray(new String[vOut.size()]));
		}
	
	/**
	 * Recreates the table comment and the column comments with single quotes doubled, so it's
	 * becomes 'it''s'. A table with no comment, or a failed lookup, leaves the table statement
	 * out.
	 */
	public String[] AddTableComments(String tableOwner, String tableName)
			throws Exception
		{
			Session session = HibernateUtil.getSession();
			Vector<String> vOut = new Vector();
			String outString = null;
			String comments = "";
	
			String s = String.format("select comments " + 
								"  from dba_tab_comments" +
								" where owner = upper('%s')" +
								"   and table_name = upper('%s')" +
								"   and comments is not null", tableOwner, tableName);
			SQLQuery query = session.createSQLQuery(s);
			try {
				comments = query.uniqueResult().toString();			
			} catch (Exception e) {
				
			}
			
			if (!comments.isEmpty()) {
				outString 	= String.format("comment on table \"" + tableOwner + "\".\"" + tableName + "\"" + " is " +
						  		 "'%s'", comments.replace("'", "''"));
			vOut.add(outString);
			}
			
			
			s = String.format("select column_name, comments " + 
					"  from dba_col_comments" +
					" where owner = upper('%s')" +
					"   and table_name = upper('%s')" +
					"   and comments is not null", tableOwner, tableName);
			query = session.createSQLQuery(s);
			List list = query.list();
	
			Object[] row;
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				row = (Object[])it.next();
	
				String columnName	= row[0].toString();
				comments = row[1].toString();
	
				outString = String.format("comment on column \"" + tableOwner + "\".\"" + tableName + "\"" + ".\"" + columnName + "\" is '%s'", comments.replace("'", "''"));
				
				vOut.add(outString);
			}
			return(vOut.toArray(new String[vOut.size()]));
		}
	
	private boolean indexWithSingleColumn(String indexOwner, String indexName) {
		String s = String.format("select count(*) " + 
								"  from dba_ind_columns " +
								" where index_owner = upper('%s') " +
								"   and index_name = upper('%s') ", indexOwner, indexName);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		// Counts every index column, HDM_ID included, so true means exactly one column.
		int cnt = ((BigDecimal)query.uniqueResult()).intValue();
		
		if (cnt == 1)
			return true;
		return false;
	}
	
	/**
	 * regex is a pattern, not plain text. The loop records where the last match starts,
	 * find(lastMatchStart) puts the matcher back on it, and appendReplacement with appendTail
	 * rebuilds the text. "a;b;" with ";" and "" gives "a;b"; with no match the input is returned
	 * unchanged.
	 */
	public static String replaceLast(String input, String regex, String replacement) {
	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(input);
	   
	    if (!matcher.find()) {
	        return input;
	    }

	    int lastMatchStart = 0;
	    do {
	        lastMatchStart = matcher.start();
	    } while (matcher.find());

	    matcher.find(lastMatchStart);
	    StringBuffer sb = new StringBuffer(input.length());
	    matcher.appendReplacement(sb, replacement);
	    matcher.appendTail(sb);
	    return sb.toString();
	}
	public boolean hasMVLog(String tableOwner, String tableName) {
		
		String s = String.format("select count(*)  " +
				  " from dba_mview_logs " +
				  " where log_owner = upper('%s')   " +
				  " and master = upper('%s') ", tableOwner, tableName);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		int cnt = ((BigDecimal)query.uniqueResult()).intValue();
		
		// True only when exactly one log is counted.
		if (cnt == 1)
			return true;
		return false;
		
	}
	
	/**
	 * Defaults ignoreTempIdx to "N" for the fallback lookup.
	 */
	public String UniqueIndexName(String tableOwner, String tableName) 
		throws Exception
	{
		return UniqueIndexName(tableOwner, tableName, "N");
	}

	public String UniqueIndexName(String tableOwner, String tableName, String ignoreTempIdx) 
		throws Exception
		{
 		String indexInfo = "";
 		
		// Unique normal and bitmap indexes are ordered by function-index status (non-ENABLED
		// first), then owner and name. The first with no nullable column wins as
		// OWNER.NAME.STATUS, with status NO when empty. If none qualifies, the database
		// alternative is used, also ending in ".NO", and "" means no candidate.
		String sqlString = String.format(
				" select  owner, "  +
				"         index_name, "  +
				" FUNCIDX_STATUS " +
				" from    dba_indexes a "  +
				" where   table_owner = '%s' "  +
				" and     table_name  = '%s'  "  +
				" and    index_type in ('BITMAP','NORMAL') "  +
				" and     uniqueness  = 'UNIQUE' "  +
				" and   ( GENERATED   = 'N'"  +
				"       or (GENERATED = 'Y'"  +
				"          and exists (select 1" +
				"                         from dba_constraints" +
				"                        where constraint_name = a.index_name" +
				"                         and owner = a.owner ))) " +
				" order by decode(FUNCIDX_STATUS,'ENABLED',100,1), owner, index_name ", tableOwner.toUpperCase(), tableName.toUpperCase()
				);
		
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(sqlString);
		List list      = query.list();
		boolean done = false;

		Object[] row;
		Iterator it = list.iterator();
		while (it.hasNext() && !done)
		{
			row = (Object[])it.next();

			String indexOwner 		 = row[0].toString();
			String indexName		 = row[1].toString();
			String funcIdxStatus     = row[2] == null ? "NO" : row[2].toString();
			
			if (!NullableColumns(indexOwner, indexName)) {
				done = true;
				indexInfo = indexOwner + "." + indexName + "." + funcIdxStatus;
			}
			
		}
		
		if (indexInfo.isEmpty()) {
			indexInfo = getUniqueIndexAlternative(tableOwner, tableName, ignoreTempIdx == null ? "" : ignoreTempIdx);
		}
		
		return indexInfo;
		}
	
	public String uniqueIndexColumns(String tableOwner, String tableName) 
			throws Exception
		{
		String indexInfo = UniqueIndexName(tableOwner, tableName);
		if (indexInfo.isEmpty())
			return "";
		
		return uniqueIndexColumns (indexInfo);
		}

	/**
	 * Expects indexInfo with three dot-separated parts and returns the index columns without ASC
	 * or DESC: "APP.ORDERS_UK.NO" gives "ORDER_ID", "LINE_NO".
	 */
	public String uniqueIndexColumns(String indexInfo) 
			throws Exception
		{
		String colList = "";
		String[] indexInfoArray = indexInfo.split("\\.");

		String indexOwner = indexInfoArray[0];
		String indexName =  indexInfoArray[1];
		String funcIdxStatus = indexInfoArray[2];

		if (funcIdxStatus != null && funcIdxStatus.compareToIgnoreCase("ENABLED") == 0)
			colList = GetFuncIndColList(indexOwner, indexName, "");
		else
			colList = GetIndColList(indexOwner, indexName, "");
		return colList;
		
		}

	// Gives the parallel degree of the input object, or else the configured parallel degree 
	public int getParallelDegree(String objectOwner, String objectName, String type) {

		Session session = HibernateUtil.getSession();
		String s = String.format("select tdi_perf_util.get_parallel_degree('%s', '%s', '%s') from dual ", objectOwner.toUpperCase(), objectName.toUpperCase(), type);
		SQLQuery query = session.createSQLQuery(s);
		Object obj = query.uniqueResult();
		int count = 0;
		
		if (obj != null)
			count = Integer.parseInt(obj.toString());
		
		// A function result of 8 gives 8. A result of 0 or null with a global degree of 4 gives 4.
		return count > 0 ? count : HdmPartitionGlobals.getInstance().getParallelDegree();
	}

	public String getUniqueIndexAlternative(String tableOwner, String tableName, String ignoreTempIdx) {

		Session session = HibernateUtil.getSession();
		String s = String.format("select tdi_perf_util.get_unique_ind_alternative('%s', '%s','%s') from dual ", tableOwner.toUpperCase(), tableName.toUpperCase(), ignoreTempIdx.toUpperCase()); 
		SQLQuery query = session.createSQLQuery(s);
		Object obj = query.uniqueResult();
		String indexInfo = "";
		
		// A non-null result gets ".NO" appended, matching UniqueIndexName's three-part form, for
		// example "APP.ORDERS_ALT.NO".
		if (obj != null) {
			indexInfo = query.uniqueResult().toString();
			if (!indexInfo.isEmpty())
				indexInfo = indexInfo + "." + "NO";
		}
		
		return indexInfo;
	}

	// Whether a unique index with nullable columns may still be created local
	public boolean overrideGlobalToLocal(String indexOwner, String indexName) {
		Session session = HibernateUtil.getSession();
		String s = String.format("select tdi_perf_util.override_global_to_local('%s', '%s') from dual ", indexOwner.toUpperCase(), indexName.toUpperCase()); 
		SQLQuery query = session.createSQLQuery(s);
		Object obj = query.uniqueResult();
		String result = "";
		
		if (obj != null) {
			result = query.uniqueResult().toString();
			// "Y" in any case means true; any other value, or no value, means false.
			return result.equalsIgnoreCase("Y") ? true : false;
		}
		
		return false;

	}
	
	// Optimization objects are skipped when indexes are renamed or recreated
	public boolean isOptimizationObj(String objOwner, String objName, String type) {
		Session session = HibernateUtil.getSession();
		String s = String.format("select tdi_perf_util.is_optimization_obj('%s', '%s', '%s') from dual ", objOwner.toUpperCase(), objName.toUpperCase(), type); 
		SQLQuery query = session.createSQLQuery(s);
		Object obj = query.uniqueResult();
		String result = "";
		
		if (obj != null) {
			result = query.uniqueResult().toString();
			// Uses the same Y rule as overrideGlobalToLocal.
			return result.equalsIgnoreCase("Y") ? true : false;
		}
		
		return false;
	}
	
	// Whether the table is excluded from the default big data index optimization
	public boolean excludeBigDataDefaultOptimization(String tableOwner, String tableName) {
		Session session = HibernateUtil.getSession();
		String s = String.format("select tdi_perf_util.exclude_big_data_default_opt('%s', '%s') from dual ", tableOwner.toUpperCase(), tableName.toUpperCase()); 
		SQLQuery query = session.createSQLQuery(s);
		Object obj = query.uniqueResult();
		String result = "";
		
		if (obj != null) {
			result = query.uniqueResult().toString();
			// Uses the same Y rule. When true, createIndexSubroutine does not skip the unique
			// index under options 1 and 3.
			return result.equalsIgnoreCase("Y") ? true : false;
		}
		
		return false;
	}

	/**
	 * Returns one statement per LOB column of the table, limited to a partition when one is named.
	 * Owner, table and tablespace are unquoted, as in ALTER TABLE APP.DOCS move partition P_7 lob
	 * (BODY) store as (tablespace ARCH).
	 */
	public Vector<String> MoveLob(String tableOwner, String tableName, String partitionName, String tablespaceName) {
		String outString = "";
		Vector<String> vOut = new Vector<String>();
				
		Session session = HibernateUtil.getSession();
		String s = String.format("select column_name " + 
								"  from dba_lobs " +
								" where owner = '%s' " +
								"   and table_name = '%s' ", tableOwner.toUpperCase(), tableName.toUpperCase()); 
		SQLQuery query = session.createSQLQuery(s);
		
		
		String partitionString = partitionName.isEmpty() ? "" : String.format(" partition %s ", partitionName);
		List list = query.list();
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			String columnName = it.next().toString();
			outString = String.format("ALTER TABLE %s.%s move " + 
						               partitionString + 
		                               " lob (%s) " +
									   "store as (tablespace %s) ",
	                                   tableOwner, tableName, columnName, tablespaceName);	
			vOut.add(outString);
		}
		
		return vOut;
	}

	/**
	 * Takes the module's policy group and the first policy of type "Data Policy" in it, then
	 * returns that module-policy's default tablespace.
	 */
	public HdmDataClassTablespaces getDefaultTablespace(String moduleName) 
			throws Exception
	{
		HdmModules module = new Module().select(moduleName);
		HdmPolicyGroups policyGroup = module.getHdmPolicyGroups();
		Vector<HdmPolicies> vP = new Vector();
		HdmPolicies policy = new HdmPolicies();

		Session session = HibernateUtil.getSession();
		new Policy(session).selectAllWithPolicyGroupId(policyGroup.getPolicyGroupId(), vP);

		for(int i = 0; i < vP.size(); ++i)
		{
			if(vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0)
			{
				policy = vP.elementAt(i);
				break;
			}
		}

		HdmModulePolicies modulePolicy = new ModulePolicy(session).select(module.getModuleId(), policy.getPolicyId());

		return(modulePolicy.getHdmDataClassTablespacesDefault());
	}

	/**
	 * Follows the same lookup as getDefaultTablespace but returns the previous default tablespace,
	 * which RebuildIndexesSub compares against in Split mode.
	 */
	public HdmDataClassTablespaces getPreDefaultTablespace(String moduleName) 
			throws Exception
	{
		HdmModules module = new Module().select(moduleName);
		HdmPolicyGroups policyGroup = module.getHdmPolicyGroups();
		Vector<HdmPolicies> vP = new Vector();
		HdmPolicies policy = new HdmPolicies();

		Session session = HibernateUtil.getSession();
		new Policy(session).selectAllWithPolicyGroupId(policyGroup.getPolicyGroupId(), vP);

		for(int i = 0; i < vP.size(); ++i)
		{
			if(vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0)
			{
				policy = vP.elementAt(i);
				break;
			}
		}

		HdmModulePolicies modulePolicy = new ModulePolicy(session).select(module.getModuleId(), policy.getPolicyId());

		return(modulePolicy.getHdmDataClassTablespacesPrevDefault());
	}


	/**
	 * Runs the platform-specific check-constraint query on the staging connection of the source
	 * repository, binding owner and table. Callers read SEARCH_CONDITION, CONSTRAINT_NAME,
	 * GENERATED and STATUS from the result.
	 */
	private SqlRowSet getCheckedConstraints(String tableOwner, String tableName) throws Exception {
		JdbcTemplate stagingJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(HibernateUtil.getSrcRepId());
		SqlRowSet rowSet = stagingJdbcTemplate.queryForRowSet(jdbcTemplate.getStatement(
				GET_CHECK_CONSTRAINTS_FROM_DBA_CONSTRAINTS, repDAO.getPlatformIdOfRepository(HibernateUtil.getSrcRepId())),
				new Object[]{tableOwner, tableName});
		
		return rowSet;
	}
	
	/**
	 * Groups the constraint and column rows by constraint name into ColumnBean lists of column
	 * name and nullable flag, in row order, for example {CK_QTY=[QTY/N]}.
	 * isCheckConstraintModifiable reads these lists.
	 */
	private Map<String, List<ColumnBean>> getConstraintInformation(String tableOwner, String tableName) throws Exception {
		JdbcTemplate stagingJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(HibernateUtil.getSrcRepId());
		SqlRowSet rowSet = stagingJdbcTemplate.queryForRowSet(jdbcTemplate.getStatement(
				GET_CHECK_CONSTRAINTS_INFORMATION, repDAO.getPlatformIdOfRepository(HibernateUtil.getSrcRepId())),
				new Object[]{tableOwner, tableName});
		
		Map<String, List<ColumnBean>> constraintNameColumnsMap = new HashMap<String, List<ColumnBean>>();
		String constraintName = ""; 
		List<ColumnBean> columnBeanList = null;
		ColumnBean columnBean = null;
		
		while(rowSet.next()) {
			columnBean = new ColumnBean();
			columnBean.setName(rowSet.getString("COLUMN_NAME"));
			columnBean.setNullable(rowSet.getString("NULLABLE"));
			constraintName = rowSet.getString("CONSTRAINT_NAME");
			if(constraintNameColumnsMap.containsKey(constraintName)) {
				columnBeanList = constraintNameColumnsMap.get(constraintName);
			} else {
				columnBeanList = new ArrayList<>();
				constraintNameColumnsMap.put(constraintName, columnBeanList);
			}
			columnBeanList.add(columnBean);
		}
		
		return constraintNameColumnsMap;
	}
}
