/*
 * Moves the datafiles of one tablespace onto the mount points of a data class by building host
 * commands, SQL and PL/SQL text and passing each one to Utils.seedResults. Call initialize first:
 * it stores the tablespace name, the data class name, the current file list read from
 * dba_data_files and the remove flag in the HdmStorageGlobals singleton, and every later step
 * reads that shared state. copyDataFiles works out the destination names and stores them back.
 * renameDataFiles depends on that stored list, pairing old and new files by index.
 * updateTablespace links the tablespace record to the data class, and removeOldDataFiles either
 * seeds deletions or writes the old names to a log file.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.JobGlobals;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * The static steps share state only through HdmStorageGlobals. The status methods are instance
 * methods because they pass getJobTaskRunId() to Utils, while the static helpers construct Utils
 * with no run id.
 */
public class HdmTablespaceTasks extends BaseHdmJavaProgram
{   
	
	/*
	 * Stores the tablespace, data class, its current datafiles and the remove flag in the storage globals
	 */
	public static void initialize(String tablespaceName, String dataClassName, String removeFlag) throws Exception
	{
		
		Vector<String> oldDataFiles = new Vector<String>();
		
		// getOldDataFiles clears the vector before filling it, so it holds only the rows returned
		// for this tablespace.
		getOldDataFiles (tablespaceName, dataClassName, oldDataFiles);
		
		HdmStorageGlobals.getInstance().setTablespaceName(tablespaceName);
		HdmStorageGlobals.getInstance().setDataClassName(dataClassName);;
		HdmStorageGlobals.getInstance().setOldDataFiles(oldDataFiles);
		
		// Only "Y" or "YES", in any case, turn removal on; any other value, such as "true" or "N",
		// turns it off. A null flag throws NullPointerException after the names and file list are
		// already stored.
		if (removeFlag.compareToIgnoreCase("Y") == 0 || removeFlag.compareToIgnoreCase("YES") == 0)
			HdmStorageGlobals.getInstance().setRemoveFlag(true);
		else
			HdmStorageGlobals.getInstance().setRemoveFlag(false);
	}
	
	
	/*
	 * Brings tablespace on line
	 */
	public void onlineTablespace () throws Exception
	{
		//Updates the status of the tablespace to ONLINE
		setTablespaceStatus(true);
	}
	
	/*
	 * Takes tablespace offline
	 */
	public void offlineTablespace () throws Exception
	{	
		//Updates the status of the tablespace to OFFLINE
		setTablespaceStatus(false);
	}
	
	/*
	 * Updates the status of the tablespace
	 */
	
	public void setTablespaceStatus (boolean onLineFlag) throws Exception
	{
		String tablespaceName = HdmStorageGlobals.getInstance().getTablespaceName();
		
		// The name is double-quoted so its case is kept as stored, giving for example: alter
		// tablespace "USERS" OFFLINE.
		String tablespaceStatement = String.format("alter tablespace \"%s\" %s", tablespaceName, (onLineFlag? "ONLINE" : "OFFLINE"));
		
		Utils utils = new Utils(getJobTaskRunId());
		
		utils.seedResults(new String[] {tablespaceStatement}, null, 1, false);
	}
	
	/*
	 * Performs the copy of the tablespace datafiles to a new location in the data class mount points
	 */
	
	public static void copyDataFiles() throws Exception
	{
		Vector<String> oldDataFiles = HdmStorageGlobals.getInstance().getOldDataFiles();
		Vector<String> newDataFiles = new Vector<String> ();

		// getNewDataFiles may delete entries from oldDataFiles whose target name equals the source
		// name, so the stored old list and the new list stay index-aligned.
		getNewDataFiles(HdmStorageGlobals.getInstance().getTablespaceName(), HdmStorageGlobals.getInstance().getDataClassName(), oldDataFiles, newDataFiles);
		HdmStorageGlobals.getInstance().setNewDataFiles(newDataFiles);
		
		// With no data class name or no mount points the new list stays empty, so this throws
		// whenever the tablespace has at least one file; an empty old list passes and nothing is
		// seeded.
		if (newDataFiles.size() != oldDataFiles.size())
			throw new Exception("No destination data files could be determined for data class " + HdmStorageGlobals.getInstance().getDataClassName());
		
		for (int i=0; i< oldDataFiles.size(); i++)
			seedMoveToMountPoint(oldDataFiles.elementAt(i), newDataFiles.elementAt(i));
	}
	
	/*
	 * Renames the datafiles of the tablespace
	 */
	public static void renameDataFiles() throws Exception
	{
		String tablespaceName = HdmStorageGlobals.getInstance().getTablespaceName();
		Vector<String> oldDataFiles = HdmStorageGlobals.getInstance().getOldDataFiles();
		Vector<String> newDataFiles = HdmStorageGlobals.getInstance().getNewDataFiles();
		
		// Needs copyDataFiles to have stored the new list first; element i of the old list is
		// renamed to element i of the new list.
		for (int i=0; i< oldDataFiles.size(); i++)
			seedRenameDataFile(tablespaceName, oldDataFiles.elementAt(i), newDataFiles.elementAt(i));
	}
	
	/**
	 * Loads the tablespace record by name, points it at the record of the stored data class and
	 * saves it.
	 */
	public static void updateTablespace() throws Exception
	{
		String tablespaceName = HdmStorageGlobals.getInstance().getTablespaceName();
		String dataClassName = HdmStorageGlobals.getInstance().getDataClassName();
		
		HdmDataClassTablespaces hdmDataClassTablespaces = new DataClassTablespace().select(tablespaceName);
		hdmDataClassTablespaces.setHdmDataClasses(new DataClass().select(dataClassName));
		hdmDataClassTablespaces.update();
	}
	
	/*
	 * Removes old datafiles, or lists them in a log file for manual removal
	 */
	public static void removeOldDataFiles() throws Exception
	{
		Vector<String> oldDataFiles = HdmStorageGlobals.getInstance().getOldDataFiles();
		
		// Old files are only listed, not deleted, when removal is off or any name contains '+'.
		// ASM file names start with '+' and are not host files that rm or del could remove.
		if (HdmStorageGlobals.getInstance().getRemoveFlag() == false || hasASMFile(oldDataFiles))
		{
			DateFormat logdateformat = new SimpleDateFormat("yyMMddHHmmss");
			String logtimestamp = logdateformat.format(new Date());
			// The file name is the prefix plus a 12-digit yyMMddHHmmss stamp, resolved against the
			// working directory. The stream opens in append mode, so two runs in the same second
			// write to one file.
			String logFile = "XP_MoveTablespaceDataFiles_" + logtimestamp + ".log";
			File file = new File(logFile);
			FileOutputStream fos = new FileOutputStream(file, true);
			
			SimpleDateFormat timestamp = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String timewritten = timestamp.format(new Date());
			PrintStream ps = new PrintStream(fos);
			ps.println ("================ " + timewritten + " =======================");
			ps.println ("Remove the following data files manually\n");
			for (int i=0; i<oldDataFiles.size(); i++ )
				ps.println(oldDataFiles.elementAt(i));
			ps.println("\n\n");
			// Closing the PrintStream also closes the underlying FileOutputStream.
			ps.close();
		}
		else
		{
		    for (int i=0; i<oldDataFiles.size(); i++ )
		    seedRemoveOld(oldDataFiles.elementAt(i));
		}
	}
	/**
	 * Formats and seeds the command to move the datafiles to new locations
	 * @param dataFile
	 * @param destDataFile
	 * @throws Exception
	 */
	private static void seedMoveToMountPoint (String dataFile, String destDataFile) throws Exception
	{
		String command = "";
		
		// Version 9 copies the file with a host command; any other version copies it inside the
		// database through DBMS_FILE_TRANSFER.
		int ver = HdmUtil.getOracleDBVersion();
		
		if( ver == 9 )
		{			
			if( JobGlobals.isDBHostWindows() )
			{
				command = String.format("copy \"%s\" \"%s\"", dataFile, destDataFile);
			}
			else			
				command = String.format("/bin/cp \"%s\" \"%s\"", dataFile, destDataFile);			
		}
		else
		{
			String tablespaceName = HdmStorageGlobals.getInstance().getTablespaceName();
			int xferid = generateId("tdi_file_transfers_s");
			// Directory object names keep at most 15 characters of the tablespace name and end
			// with a fresh sequence id, so each call creates its own pair. For example,
			// SALES_HISTORY_ARCHIVE with id 42 gives INFA_SALES_HISTORY_A_SRC_42.
			String dirNameSrc = "INFA_" + ( (tablespaceName.length() < 15) ? tablespaceName : tablespaceName.substring(0,15) ) + "_SRC_" + xferid; 
			String dirNameDst = "INFA_" + ( (tablespaceName.length() < 15) ? tablespaceName : tablespaceName.substring(0,15) ) + "_DST_" + xferid;
			
			char fileSeparator = HdmUtil.findFileSeparator();
			// The path is split at the last separator. A name with no separator makes lastIndexOf
			// return -1, and substring(0,-1) throws StringIndexOutOfBoundsException.
			String srcDataFilePath = dataFile.substring(0,dataFile.lastIndexOf(fileSeparator));
			String srcDataFileName = dataFile.substring(dataFile.lastIndexOf(fileSeparator)+1,dataFile.length());
			
			String dstDataFilePath = destDataFile.substring(0,destDataFile.lastIndexOf(fileSeparator));
			String dstDataFileName = destDataFile.substring(destDataFile.lastIndexOf(fileSeparator)+1,destDataFile.length());
			
			// Single quotes are doubled inside the execute immediate literals. After copying, this
			// block also renames the datafile, with the tablespace name left unquoted.
			command = String.format("begin \n" +
									"execute immediate 'CREATE OR REPLACE DIRECTORY %s AS ''%s'' '; \n" +
									"execute immediate 'CREATE OR REPLACE DIRECTORY %s AS ''%s'' '; \n" +
									"DBMS_FILE_TRANSFER.COPY_FILE( \n" +
									"    source_directory_object      => '%s', \n" +
									"    source_file_name             => '%s', \n" +
									"    destination_directory_object => '%s', \n" +
									"    destination_file_name        => '%s'); \n " +
									"execute immediate 'alter tablespace %s rename datafile ''%s'' to ''%s'' '; \n" +
									"end;", 
									dirNameSrc,srcDataFilePath,dirNameDst,dstDataFilePath,
									dirNameSrc,srcDataFileName,
									dirNameDst,dstDataFileName,
									tablespaceName,dataFile, destDataFile);
			
			
		}
		
		// Unlike setTablespaceStatus, this helper builds Utils without a job task run id.
		Utils utils = new Utils();
		utils.seedResults(new String[] {command}, null, 1, false);
	}
	
	/**
	 * Formats and seeds the remove of old datafile
	 * @param dataFile
	 * @throws Exception
	 */
	private static void seedRemoveOld(String dataFile) throws Exception
	{
		String command = null;
		
		// The path is double-quoted so names with spaces survive the host shell.
		if (JobGlobals.isDBHostWindows())
			command = String.format("del \"%s\"", dataFile);
		else			
			command = String.format("/bin/rm \"%s\"", dataFile);
		
		Utils utils = new Utils();
		utils.seedResults(new String[] {command}, null, 8, false);
	}
	
	/**
	 * Renames datafiles in the db
	 * @param tablespaceName
	 * @param dataFile
	 * @param newDataFile
	 * @throws Exception
	 */
	private static void seedRenameDataFile (String tablespaceName, String dataFile, String newDataFile) throws Exception
	{
		// The file names become single-quoted SQL literals, while the tablespace name is a
		// double-quoted identifier.
		String command = String.format("alter tablespace \"%s\" rename datafile '%s' to '%s'", tablespaceName, dataFile, newDataFile);
		
		Utils utils = new Utils();
		utils.seedResults(new String[] {command}, null, 1, false);
	}
	/*
	 * Retrieves the old datafiles from the db and saves the full names to a vector
	 */
	private static void getOldDataFiles (String tablespaceName, String dataClassName, Vector<String> oldDataFiles)
	{
		String s = "select file_name from dba_data_files where tablespace_name = :tablespaceName";
		
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		// A bind parameter is used; the match is exact, so the name must have the case stored in
		// the dictionary.
		query.setParameter("tablespaceName", tablespaceName);
		List list = query.list();
		oldDataFiles.removeAllElements();
		oldDataFiles.clear();
		for (Iterator it=list.iterator(); it.hasNext(); ) 
		{    	
			// Each row is cast to String, which assumes the query returns the single file_name
			// column.
			String oldDataFile = (String) it.next();
			oldDataFiles.add(oldDataFile);
		}			
	}
	
	/*
	 * For each of the old datafiles creates a new name to use in the destination mount point
	 */
	private static void getNewDataFiles (String tablespaceName, String dataClassName, Vector<String> oldDataFiles, Vector<String> newDataFiles)
	{
		//Get the mount points for the data class
		Vector<HdmDataClassMountPoints> mountPoints = null;
		
		// Returning here leaves newDataFiles as the caller passed it; copyDataFiles passes an
		// empty vector, so its size check then fails.
		if (dataClassName == null || dataClassName.isEmpty()) 
			return;
		
		try 
		{
			mountPoints = new Vector<HdmDataClassMountPoints>(new DataClass().select(dataClassName).getHdmDataClassMountPoints());
		} 
		catch (Exception e) 
		{
			// The checked exception is wrapped because this method declares no throws clause.
			throw new RuntimeException("Unable to load mount points for data class " + dataClassName, e);
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
		
		newDataFiles.removeAllElements();
		newDataFiles.clear();
		
		// A null collection counts as zero mount points, so the loop below never runs.
		int nMountPoints = (mountPoints == null ? 0 : mountPoints.size());	
		
		char fileSeparator = HdmUtil.findFileSeparator();
		
		// Mount points are assigned round-robin by index; for example, 5 files on 2 mount points
		// go to mount points 0, 1, 0, 1, 0.
		for (int i = 0; i< oldDataFiles.size() && nMountPoints > 0; i++)
		{
			//create a new filename from the old one
			String oldDataFile = oldDataFiles.elementAt(i);
			
			//Pick a mount point
			String mountPoint = mountPoints.elementAt(i % nMountPoints).getMountPointName();
			
			// The name is tablespace_index_stamp.dbf. The stamp is taken per file, so files
			// handled in different seconds get different stamps.
			String newFileName = HdmStorageGlobals.getInstance().getTablespaceName() + "_" + i + "_" +  dateFormat.format(new Date()) + ".dbf";
			String newDataFile = mountPoint + fileSeparator + newFileName;			
			
			// When the target equals the source, ignoring case, the old entry is removed and i is
			// decremented, so the next file reuses that index and both lists stay aligned.
			if (oldDataFile.compareToIgnoreCase(newDataFile) == 0)
				oldDataFiles.removeElementAt(i--);
			else	
				newDataFiles.add(newDataFile);					
			
		}
	}
	
	/**
	 * Checks if any of the file names passed contains the + character
	 * @param datafilelist
	 * @return boolean
	 * @throws Exception
	 */
	private static boolean hasASMFile(Vector<String> datafilelist) throws Exception
	{
		// Returns true at the first name containing '+'; an empty list gives false.
		boolean result = false;
		
		for (int i=0;i<datafilelist.size();i++)
		{
			result = datafilelist.elementAt(i).contains("+");
			
			if(result == true)
				break;
		}
		
		return result;		
		
	}
	
	private static int  generateId(String retriveSequence)
	{
		// The sequence name is concatenated straight into the SQL text.
		String retriveSequenceStmnt = "select " + retriveSequence +".nextval from dual";
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		session.beginTransaction();
		SQLQuery query = session.createSQLQuery(retriveSequenceStmnt);
		// The result is parsed through toString, so any numeric type works; a value beyond int
		// range throws NumberFormatException.
		Integer id = Integer.parseInt(query.uniqueResult().toString());
		return id;
	}
	
}
