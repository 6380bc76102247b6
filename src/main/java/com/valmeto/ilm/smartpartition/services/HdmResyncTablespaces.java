/*
 * Brings the stored datafile records of tablespaces in line with the database and the file system.
 * resync() gathers the tablespaces of the current run's partitions from HdmPartitionGlobals, plus
 * the global index tablespace. For each tablespace, resyncFromDB inserts one datafile record per
 * row of the platform-specific data file query. resyncFromMetaData then deletes each stored
 * datafile record for which HdmUtil.DataFileExist returns 0. File names without a path separator
 * are prefixed with the data class's first mount point, both in the query's name list and in the
 * existence check.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/***
 * This module is used to resync tablespaces and/or data files. 
 * ***/

public class HdmResyncTablespaces 
{
	/**
	 * Both collaborators are looked up through AMBeanFactory when the instance is constructed.
	 */
	public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	public DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
	/**
	 * Statement key resolved per source platform; the statement must contain an "&in_clause"
	 * placeholder and one positional parameter for the tablespace name.
	 */
	public final static String GET_DBA_DATA_FILES_DETAILS = "AM#PARTITION#GET#DBA_DATA_FILES_DETAILS";
	
	/**
	 * Resyncs every tablespace holding a partition of the current run, plus the global index
	 * tablespace, which is added last. A tablespace used by several partitions, or also holding the
	 * global index, is added only once, matched by tablespace name.
	 */
	public void resync() 
	throws Exception
	{
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance().getPartitions();
		Vector<HdmDataClassTablespaces> vTablespaces = new Vector<HdmDataClassTablespaces>();
		
		for (int i=0; i<vPartitions.size(); i++)
		{
			HdmDataClassTablespaces tablespace = (HdmDataClassTablespaces) 
				vPartitions.elementAt(i).getHdmDataClassTablespaces();
			if (!containsTablespace(vTablespaces, tablespace))
				vTablespaces.add(tablespace);
		}
		HdmDataClassTablespaces globalIndexTablespace = new DataClassTablespace().select(
				HdmPartitionGlobals.getInstance().getGlobalIndexTablespace());
		if (!containsTablespace(vTablespaces, globalIndexTablespace))
			vTablespaces.add(globalIndexTablespace);
		
		for (int i=0; i<vTablespaces.size(); i++)
		{
			HdmDataClassTablespaces tablespace = vTablespaces.elementAt(i);
			// Database rows are inserted before the existence check runs, for each tablespace in
			// turn.
			resyncFromDB(tablespace);
			resyncFromMetaData(tablespace);
		}
	}
	
	/**
	 * Runs the same two steps for one tablespace, looked up by name through DataClassTablespace.
	 */
	public void resync(String tablespaceName) 
	throws Exception
	{
		HdmDataClassTablespaces tablespace = new DataClassTablespace().select(tablespaceName);
		resyncFromDB(tablespace);
		resyncFromMetaData(tablespace);
	}
	
	public void resyncFromMetaData(HdmDataClassTablespaces tablespace)
	throws Exception
	{
		String tablespaceName= tablespace.getTablespaceName();
		Vector<HdmTablespaceDatafiles> vDataFiles = new Vector<HdmTablespaceDatafiles>(
				tablespace.getHdmTablespaceDatafiles());
		for (int j = 0; j<vDataFiles.size(); j++)
		{
			String dataFileName = vDataFiles.elementAt(j).getDatafileName();
			// A name without the platform separator is taken as relative, so "users01.dbf" with
			// mount point "/u01" and separator '/' becomes "/u01/users01.dbf"; the data class
			// needs at least one mount point for elementAt(0).
			if (!dataFileName.contains(Character.toString(HdmUtil.findFileSeparator())))
			{
				String mountpoint = new Vector<HdmDataClassMountPoints>(tablespace.getHdmDataClasses().
						getHdmDataClassMountPoints()).elementAt(0).getMountPointName();
				dataFileName = mountpoint + HdmUtil.findFileSeparator() + dataFileName;
			}
			// A result of 0 removes only the datafile record; the loop goes on with the next
			// entry.
			if (HdmUtil.DataFileExist(tablespaceName, dataFileName) == 0)
			{
				vDataFiles.elementAt(j).delete();
			}
		}	
	}

	public void resyncFromDB(HdmDataClassTablespaces tablespace) 
	throws Exception
	{
		String tablespaceName = tablespace.getTablespaceName();
		String datafiles = getDataFilesPerTablespace(tablespace); 
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = this.repDAO.getPlatformIdOfRepository(srcRepId);
		String queryStatement = jdbcTemplate.getStatement(GET_DBA_DATA_FILES_DETAILS, srcPlatformId);
		// The quoted, comma-joined name list is pasted in textually; a tablespace with no datafile
		// records substitutes an empty string.
		queryStatement = queryStatement.replace("&in_clause", datafiles);
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		SQLQuery query = session.createSQLQuery(queryStatement);
		// Only the tablespace name is bound; the file names reach the query through the replaced
		// placeholder.
		query.setParameter(0, tablespaceName);
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		while (it.hasNext())
		{
			Object[] row = (Object[]) it.next();
			String filename = (String) row[0].toString();
			// BYTES and MAXBYTES are read as bytes and stored in MB, the unit recorded with them.
			Integer bytes = (int) (Long.valueOf( row[1].toString() ) / (1024 * 1024));
			// Integer division truncates, so 1572864 bytes (1.5 MB) is stored as 1.
			Integer maxBytes = (int) (Long.valueOf( row[2].toString() ) / (1024 * 1024));
			// Any case of "YES" maps to "ON"; every other value maps to "OFF".
			String autoExtend =  row[3].toString().equalsIgnoreCase("YES") ? "ON" : "OFF";
			
			HdmTablespaceDatafiles datafile = new HdmTablespaceDatafiles();
			datafile.setHdmDataClassTablespaces(tablespace);
			// Both name fields get the full file name returned by the query.
			datafile.setCompleteFileName(filename);
			datafile.setDatafileName(filename);
			datafile.setBytes(bytes);
			datafile.setSizeUom("M");
			datafile.setMaxBytes(maxBytes);
			datafile.setMaxSizeUom("M");
			datafile.setAutoextensible(autoExtend);
			datafile.insert();			
		}			
	} 
	
	/**
	 * Builds the IN list for the query: each name is made absolute as in resyncFromMetaData,
	 * upper-cased and wrapped as '"NAME"', then joined with " , ". For example, "/u01/a.dbf" and
	 * "b.dbf" under mount "/u02" give '"/U01/A.DBF"' , '"/U02/B.DBF"'.
	 */
	private String getDataFilesPerTablespace(HdmDataClassTablespaces tablespace) 
	throws Exception
	{
		String fileNames = "";
		Vector<HdmTablespaceDatafiles> vDataFiles = new Vector<HdmTablespaceDatafiles>(
				tablespace.getHdmTablespaceDatafiles());
		for (int j = 0; j<vDataFiles.size(); j++)
		{
			String dataFileName = vDataFiles.elementAt(j).getDatafileName();
			if (!dataFileName.contains(Character.toString(HdmUtil.findFileSeparator())))
			{
				String mountpoint = new Vector<HdmDataClassMountPoints>(tablespace.
						getHdmDataClasses().getHdmDataClassMountPoints()).elementAt(0).getMountPointName();
				dataFileName = mountpoint + HdmUtil.findFileSeparator() + dataFileName;
			}
			fileNames = (fileNames.isEmpty()) ?
				"'\"" + dataFileName.toUpperCase() + "\"'"
				: fileNames+" , '\"" + dataFileName.toUpperCase() + "\"'";
		}
		return fileNames;
	}

	/**
	 * Linear scan that compares tablespace names with equals; the first match returns true.
	 */
	private boolean containsTablespace(Vector<HdmDataClassTablespaces> vTablespaces,
			HdmDataClassTablespaces tablespace)
	{
		for (HdmDataClassTablespaces t : vTablespaces)
		{
			if (t.getTablespaceName().equals(tablespace.getTablespaceName()))
				return true;
		}
		return false;
	}
}
