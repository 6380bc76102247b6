package com.valmeto.ilm.smartpartition.iaa;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

public class SetupDatabase {
	private String userName = null;

	private String password = null;

	private String hostIP = null;

	private String DBPortNumber = null;

	private String DBName = null;

	public void setDBInfo(String userName, String password, String hostIP,String DBPortNumber, String DBName)
	{
		this.userName = userName;
		this.password = password;
		this.hostIP = hostIP;
		this.DBPortNumber = DBPortNumber;
		this.DBName = DBName;
	}
	
	/**
	 * Runs the folder in three passes: .sql files, then .pks, then .pkb, so package specs are
	 * created before bodies. Within a pass, the order is whatever File.list returns, which is
	 * unspecified.
	 */
	public void jdbcexecute(String inputFileFolder)throws Exception {
		Deque<String> orderedSqlList = new ArrayDeque<String>();
		
		// List all of the *.sql files in the inputfile folder.  Put them all in the 'orderedSqlList'.
		File inputFile = new File(inputFileFolder);
		// File.list returns null when the path is missing or is not a directory, and the loop
		// below then throws NullPointerException.
		String[] sqlInputList = inputFile.list();
		for(int i=0;i<sqlInputList.length;i++) {
			// The extension is just the last three characters. "a.sql" gives "sql", but "xsql"
			// also matches. A name shorter than three characters throws
			// StringIndexOutOfBoundsException.
			String subname = sqlInputList[i].substring(sqlInputList[i].length()-3,sqlInputList[i].length());
			
			// For 'sql' files, exclude 'tdi_product_install_logs' and add the others in the 'orderedSqlList'
			if (subname.equals("sql") 
					&& (!sqlInputList[i].equals("tdi_product_install_logs.sql"))){
				if (sqlInputList[i].contains("hdm_lookups_seeding")){
						sqlInputList[i].substring(0, sqlInputList[i].length()-4);
						orderedSqlList.addLast(sqlInputList[i]);
					
				}else{	
					orderedSqlList.addLast(sqlInputList[i]);
				}
			}
		}
		
		// For 'pks' files (package heads), add them after the 'sql' files.
		inputFile = new File(inputFileFolder);
		sqlInputList = inputFile.list();
		for(int i=0;i<sqlInputList.length;i++) {
			String subname = sqlInputList[i].substring(sqlInputList[i].length()-3,sqlInputList[i].length());		
			if (subname.equals("pks"))
				orderedSqlList.addLast(sqlInputList[i]);		
		}
				
		
		// For 'pkb' files, add them to the orderedSqlList.
		inputFile = new File(inputFileFolder);
		sqlInputList = inputFile.list();
		for(int i=0;i<sqlInputList.length;i++) {
			String subname = sqlInputList[i].substring(sqlInputList[i].length()-3,sqlInputList[i].length());			
			if (subname.equals("pkb"))
				orderedSqlList.addLast(sqlInputList[i]);		
		}	
		
		
		// Now, just load the statements of all the files in orderedSqlList into the TDI DB.
		SqlQueryexecute iAASqlQueryexecute = new SqlQueryexecute();							
		while(!orderedSqlList.isEmpty()) {
			// Each file is executed with a separate call, and each call opens its own connection.
			// The first exception stops all remaining files.
			String inputFileName = inputFileFolder+File.separator+orderedSqlList.removeFirst();
			iAASqlQueryexecute.jdbcexecute(hostIP, DBPortNumber, DBName, userName, password, inputFileName);
		}		
	}
}
