/*
 * Builds and queues the database steps for moving partition tablespaces between databases with
 * Oracle transportable tablespaces, and for detaching and reattaching table partitions. Most
 * methods read the current partitions or managed tables from the HdmPartitionGlobals singleton,
 * turn each tablespace or table into a SQL statement, PL/SQL block or host command, and hand the
 * array to Utils.seedResults with an exec type: 1 for database statements, 8 for the Oracle 9
 * exp/imp host commands. The privilege check, the transport set check and the read-only status
 * check instead query directly through the Hibernate session. DetachSegments writes DETACH_SEGMENT
 * rows into hdm_db_obj_maps, keyed by table and partition name, and ReattachSegments reads them
 * back by that key through partitionTasks.getMapping.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;

/**
 * getJobTaskRunId, used for several Utils instances below, is not defined here and so comes from
 * BaseHdmJavaProgram.
 */
public class HdmTTSTasks extends BaseHdmJavaProgram {

	/**
	 * One instance shared by all objects of this class; only ReattachSegments uses it, to look up
	 * the temporary table names recorded by DetachSegments.
	 */
	private static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
	
	public void ValidateUserPrivs() throws Exception {
		String s = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		String currentSchema = query.uniqueResult().toString();
		// dba_role_privs lists direct grants, so a DBA role the user holds only through another
		// role gives a count of 0 here.
		s = "select count(*) from dba_role_privs where GRANTED_ROLE = 'DBA' and GRANTEE = :grantee";
		query = HibernateUtil.getSession().createSQLQuery(s);
		query.setParameter("grantee", currentSchema);

		// Going through toString before parsing accepts whatever numeric type the driver returns
		// for count(*).
		int count = Integer.parseInt(query.uniqueResult().toString());
		if (count == 0) throw new Exception("Current database user " + currentSchema + " needs DBA role.");
	}
	
	public void ValidateFileName(String filePath, String fileName) throws Exception {
		boolean validFile = true;
		
		// The check covers the joined path, so a space in either the directory or the file name
		// fails validation.
		String fileFullPathName = filePath + HdmUtil.findFileSeparator() + fileName;
		
		//check space in file name
		validFile = !(fileFullPathName.contains(" "));
		if (!validFile) {
			throw new Exception("Dmp file name cannot contains space. File Name: " + fileFullPathName);
		}
	}

	public void CheckStandAloneTablespaces() throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		String tablespaceList = "";

		// Joins the tablespaces with commas in partition order, e.g. partitions on TS1 and TS2
		// give "TS1,TS2"; with no partitions the list stays empty.
		for(int i = 0; i < vPartitions.size(); i++) {
			tablespaceList = tablespaceList.isEmpty() ? 
							vPartitions.elementAt(i).getTablespace() : 
							tablespaceList + "," + vPartitions.elementAt(i).getTablespace(); 
		}
		
		String s = "";
		// Oracle 9 has no recycle bin, so the purge statement is only sent for other versions.
		if (HdmUtil.getOracleDBVersion() == 9) {
			s = String.format("begin sys.DBMS_TTS.TRANSPORT_SET_CHECK( ts_list => '%s'); end;", tablespaceList);
		} else {
			s = String.format("begin execute immediate 'purge recyclebin'; sys.DBMS_TTS.TRANSPORT_SET_CHECK( ts_list => '%s'); end;", tablespaceList);
		}
		
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		// TRANSPORT_SET_CHECK fills sys.transport_set_violations, which the next query reads.
		query.executeUpdate();
		
		String violations = "";
		s = "select violations FROM sys.transport_set_violations";
		query = HibernateUtil.getSession().createSQLQuery(s);

		List<?> list = query.list();
		for (Iterator<?> it = list.iterator(); it.hasNext();) {
			String violation = (String) it.next();
			// Each new row is put in front, so rows A then B give "B,A".
			violations = violations.isEmpty() ? violation :  violation + "," + violations;
		}
			
		//throw exception if violations are there
		if (!violations.isEmpty()) throw new Exception("Transportable tablespace violations: " + violations + " for tablespaces: " + tablespaceList);
	}

	public void ExportTransTablespaces(String filePath, String fileName) throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		String tablespaceList = "";

		for(int i = 0; i < vPartitions.size(); i++) {
			tablespaceList = tablespaceList.isEmpty() ? 
							vPartitions.elementAt(i).getTablespace() : 
							tablespaceList + "," + vPartitions.elementAt(i).getTablespace(); 
		}
		
		String dmpFileName = filePath + HdmUtil.findFileSeparator() + fileName;
		
		// The Oracle 9 command runs on the database host as exec type 8 and connects by OS
		// authentication; other versions call the exp_tts PL/SQL procedure as exec type 1, passing
		// directory and file name separately.
		if (HdmUtil.getOracleDBVersion() == 9) {
			//use the following dmp string for Oracle 9i: it runs on the database host (exec type 8)
			//and connects by OS authentication, so no password is in the command or its stored result
			String s = String.format("%sexp userid=\"'/ as sysdba'\" TRANSPORT_TABLESPACE=y TABLESPACES=%s FILE=\"%s\"",
										HdmUtil.getOracleHomeBin(),
										HdmUtil.getOracleDBVersion() == 9 ? tablespaceList : "(" + tablespaceList + ")",
										dmpFileName);
			new Utils(getJobTaskRunId()).seedResults(new String[] {s}, null, 8, false);
		} else {
			//use the following dmp string for other Oracle versions
			String s = String.format("begin tdi_ix_utils.exp_tts('%s', '%s','%s'); end; ",
										quoteLiteral(tablespaceList),
										quoteLiteral(filePath), quoteLiteral(fileName));
			new Utils().seedResults(new String[] {s}, null, 1, false);
		}
	}

	public void CheckFile(String filePath, String fileName) throws Exception {
		String dmpFileName = filePath + HdmUtil.findFileSeparator() + fileName;
		// Only queues the check_host_file call on the full dump path; the check runs when the
		// seeded statement is executed.
		String s = String.format("begin check_host_file('%s'); end;", quoteLiteral(dmpFileName));
		new Utils(getJobTaskRunId()).seedResults(new String[] {s}, null, 1, false);
	}

	public void DropSegmentTablespaces(String dropDataFiles) throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		String outString = null;
		Vector<String> vOut = new Vector<String>();
		
		for(int i = 0; i < vPartitions.size(); i++) {
			// Only "Yes" in any case adds "and datafiles"; any other value drops the tablespaces
			// but keeps their files, and a null value throws NullPointerException.
			outString = String.format("drop tablespace %s including contents" + (dropDataFiles.equalsIgnoreCase("Yes") ? 
					" and datafiles " : "") , 
					vPartitions.elementAt(i).getTablespace());
			vOut.add(outString);
		}

		new Utils().seedResults(vOut.toArray(new String[vOut.size()]), null, 1, true);
	}

	public void ImportTransTablespaces(String filePath, String fileName) throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		String tablespaceList = "";

		for (int i = 0; i < vPartitions.size(); i++) {
			tablespaceList = tablespaceList.isEmpty() ? vPartitions.elementAt(i).getTablespace()
					: tablespaceList + "," + vPartitions.elementAt(i).getTablespace();
		}
		
		if (HdmUtil.getOracleDBVersion() == 9) {
			//use the following dmp string for Oracle 9i (OS authentication, as the export)
			String dmpFileName = filePath + HdmUtil.findFileSeparator() + fileName;
			// TTS_OWNERS and DATAFILES come from getTableOwners and getDataFiles, so the import
			// fails before anything is seeded if no managed table has an owner.
			String s = String.format("%simp userid=\"'/ as sysdba'\" TRANSPORT_TABLESPACE=y TABLESPACES=%s FILE=\"%s\"  TTS_OWNERS=%s DATAFILES=%s",
										HdmUtil.getOracleHomeBin(),
										HdmUtil.getOracleDBVersion() == 9 ? tablespaceList : "(" + tablespaceList + ")",
										dmpFileName,
										HdmUtil.getOracleDBVersion() == 9 ? getTableOwners() : "(" + getTableOwners() + ")",
										HdmUtil.getOracleDBVersion() == 9 ? getDataFiles() : "(" + getDataFiles() + ")");
			new Utils().seedResults(new String[] {s}, null, 8, false);
		} else {
			//use the following dmp string for other Oracle versions
			String s = String.format("begin tdi_ix_utils.imp_tts('%s', '%s','%s'); end; ",
										quoteLiteral(filePath), quoteLiteral(fileName), quoteLiteral(getDataFiles()));
			new Utils().seedResults(new String[] {s}, null, 1, false);
		}
	}

	public void ReadOnlyTablespaces() throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		Vector<String> vOut = new Vector<String>();
		String outString = null;
		
		for(int i = 0; i < vPartitions.size(); i++) {
			String tablespaceName = vPartitions.elementAt(i).getTablespace();
			// A count of 0 means the tablespace is already read only or does not exist in
			// dba_tablespaces; either way no ALTER is queued, so a rerun skips tablespaces already
			// done.
			String s = "select count(*) " +
										"  from dba_tablespaces " +
										" where tablespace_name = :tablespaceName "
										+ "   and status <> 'READ ONLY' ";

			SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
			query.setParameter("tablespaceName", tablespaceName);
			// count(*) from Oracle arrives as BigDecimal here, hence the cast.
			int tablespaceStatusCount = ((BigDecimal)query.uniqueResult()).intValue();
			if (tablespaceStatusCount > 0) {
				outString = String.format("ALTER tablespace %s READ ONLY", tablespaceName);
				vOut.add(outString);
			}
		}
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, 1, false);
	}

	public void ReadWriteTablespaces() throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		Vector<String> vOut = new Vector<String>();
		String outString = null;
		
		// Unlike ReadOnlyTablespaces, every partition tablespace is altered with no status check.
		for(int i = 0; i < vPartitions.size(); i++) {
			String tablespaceName = vPartitions.elementAt(i).getTablespace();
			outString = String.format("ALTER tablespace %s READ WRITE", tablespaceName);
			vOut.add(outString);
		}
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, 1, false);
	}

	public void DetachSegments(String segmentSetName) throws Exception {
		// Every temporary table is created in the default partition's tablespace, whatever
		// tablespace the selected partition is in.
		String defaultTablespace = HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace();
		Vector<String> vOut = new Vector<String>();
		String outString = null;
		
		DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss"); 

		String s = "SELECT distinct TABLE_OWNER, "
				+ "       TABLE_NAME, PARTITION_NAME, TABLESPACE_NAME "
				+ "  FROM TDI_SUBSET_EXCLUDE_TABLES "
				+ " where module_request_set in (:moduleName||'+'||:segmentSetName) ";
		
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		query.setParameter("moduleName", HdmPartitionGlobals.getInstance().getModuleName());
		query.setParameter("segmentSetName", segmentSetName);
		List<?> list = query.list();
		
		int i = 0;
		for (Iterator<?> it = list.iterator(); it.hasNext();) {
			// The row counter is appended to the temporary name so rows handled within the same
			// second still get distinct names.
			i++;
			Object[] row = (Object[]) it.next();

			String tableOwner = row[0].toString();
			String tableName = row[1].toString();
			String partitionName = row[2].toString();
			String tablespaceName = defaultTablespace;

			String timestamp = dateFormat.format(new Date());
			// The name is at most 14 characters of the tablespace, an underscore, the 12-digit
			// timestamp and the counter, e.g. 14 + 1 + 12 + 1 = 28 characters for the first nine
			// rows.
			String tempTableName = 
					tablespaceName.substring(0, tablespaceName.length() > 14 ? 14 : tablespaceName.length()) + 
					"_" + timestamp + i;
			
			// The empty copy (where 1 = 2 selects no rows) has the table's columns, so the
			// partition can be exchanged into it next and the now-empty partition dropped after.
			String outString1 = String.format("execute immediate 'create table %s.%s tablespace %s as select * from %s.%s where 1= 2'; \n", 
					tableOwner, tempTableName, tablespaceName, tableOwner, tableName);
			String outString2 = String.format("execute immediate 'alter table %s.%s exchange partition %s with table %s.%s'; \n",
			       	tableOwner, tableName, partitionName, tableOwner, tempTableName);
			String outString3 = String.format("execute immediate 'alter table %s.%s drop partition %s'; \n", 
					tableOwner, tableName, partitionName);
			// Deleting before inserting keeps one mapping row per owner and table_partition key,
			// so repeated detaches replace the old temporary table name.
			String outString4 = String.format("delete from hdm_db_obj_maps where object_type = '%s'" +
						"   and owner = '%s'" +
						"   and object_name = '%s'; \n",
						"DETACH_SEGMENT", 
						tableOwner, tableName + "_" + partitionName);
		        String outString5 = String.format("insert into hdm_db_obj_maps values (hdm_db_obj_maps_s.nextval, '%s', '%s', 'DETACH_SEGMENT', '%s', sysdate,-1,sysdate,-1, %d); \n",
		        		tableOwner, tableName + "_" + partitionName, tempTableName, HibernateUtil.getSrcRepId());

			outString = "begin \n" + outString1 + outString2 + outString3 + outString4 + outString5 + "end;\n";
			vOut.add(outString);
		}
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, 1, false);
	}

	public void ReattachSegments() throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		Vector<String> vOut = new Vector<String>();
		String outString = null;
		
		for(int j = 0; j < vTables.size(); j++) {
			
			HdmManagedTables table = vTables.elementAt(j);
			String tableOwner = table.getTableOwner();
			String tableName = table.getTableName();
			
			for(int i = 0; i < vPartitions.size(); i++) {
				
				// Each managed table is paired with each partition, so 2 tables and 3 partitions
				// queue 6 blocks.
				HdmRunRequests h = vPartitions.elementAt(i).getHdmRunRequests();
				String partitionKey = String.valueOf(h.getPartitionId());
				
				// The partition name is "P_" plus the partition id, e.g. id 42 on table ORDERS
				// gives partition "P_42" and mapping key "ORDERS_P_42", the key DetachSegments
				// writes for a partition named P_42.
				String outString1 = " ALTER TABLE \"" +tableOwner+ "\".\"" +tableName+ "\"" +
									" EXCHANGE PARTITION " +
									"\""+ "P_" +partitionKey+ "\"" +
									" WITH  TABLE " +
									"\"" +tableOwner+ "\".\"" + partitionTasks.getMapping ("DETACH_SEGMENT", tableOwner, tableName + "_P_" +partitionKey)+ "\"";
				
				String outString2 = String.format("execute immediate '%s'; \n", outString1);
				
				String theString = "drop table "
									+ "\"" +tableOwner+ "\".\"" + partitionTasks.getMapping ("DETACH_SEGMENT", tableOwner, tableName + "_" + "P_" +partitionKey)+ "\""
									+ " cascade constraints"
									+ (HdmUtil.getOracleDBVersion() == 9 ? "" : " purge ");
				
				String outString3 = String.format("execute immediate '%s'; \n", theString);
				
				outString = "begin \n" + outString2 + outString3 + "end;\n";
				vOut.add(outString);
			}
		}
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, 1, false);
	}

	private static String quoteLiteral(String value) {
		// Doubling single quotes keeps a value inside a SQL literal, e.g. a'b becomes a''b; null
		// passes through and is then formatted as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	public String getDmpFileName(String moduleName, String segmentSetName) throws Exception {
		// e.g. module M and segment set S give "M_S.dmp", the same name on every call.
		return moduleName + "_" + segmentSetName + ".dmp";
	}

	public String getReorgDmpFileName(String moduleName, String segmentSetName) throws Exception {
		DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
		String timestamp = dateFormat.format(new Date());
		// The second-level timestamp makes names from separate runs differ, e.g. "M_S_" plus 12
		// digits plus ".dmp".
		return moduleName + "_" + segmentSetName + "_" + timestamp + ".dmp";
	}

	private String getTableOwners() throws Exception {
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		String tableOwners = "";
		Vector<String> vTableOwners = new Vector<String>();
		
		for(int i = 0; i < vTables.size(); i++) {
			String tableOwner = vTables.elementAt(i).getTableOwner();
			// Keeps each owner once in first-seen order, e.g. owners A, B, A give "A,B".
			if (!vTableOwners.contains(tableOwner)) {
				vTableOwners.add(tableOwner);
				tableOwners = tableOwners.isEmpty() ? tableOwner : tableOwners + "," + tableOwner;
			}
		}
		
		if (tableOwners.isEmpty()) throw new Exception("No table owners found for transportable tablespace import");
		return tableOwners;
	}

	private String getDataFiles() throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		String fileNames = "";
		
		for (int i = 0; i < vPartitions.size(); i++) {
			HdmDataClassTablespaces tablespace = vPartitions.elementAt(i).getHdmDataClassTablespaces();
			Vector<HdmTablespaceDatafiles> vDataFiles = new Vector<HdmTablespaceDatafiles>(tablespace.getHdmTablespaceDatafiles());
			for (int j = 0; j < vDataFiles.size(); j++) {
		
				String dataFileName = vDataFiles.elementAt(j).getDatafileName();
				//check for file separator
				if  (!dataFileName.contains(Character.toString(HdmUtil.findFileSeparator()))) {
					String mountpoint = (new Vector<HdmDataClassMountPoints>(
							tablespace.getHdmDataClasses().getHdmDataClassMountPoints())).elementAt(0).getMountPointName();
					dataFileName = mountpoint + HdmUtil.findFileSeparator() + dataFileName; 
				} 
				
				// Each file is double-quoted and joined with " ,", e.g. "/u02/a.dbf"
				// ,"/u02/b.dbf"; with no datafiles the result is an empty string.
				fileNames = fileNames.isEmpty() ? "\"" + dataFileName + "\"" : fileNames + " ," + "\"" + dataFileName + "\"";
			}
		}
		
		return fileNames;
	}
	
}
