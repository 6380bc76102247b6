/*
 * Runs one SQL script file against an Oracle database over a JDBC connection opened for each call
 * and closed when it ends. Trimmed lines are read one at a time; comments, "show" and "--" lines
 * are skipped, WHENEVER SQLERROR lines switch whether a failure aborts, and the rest gather in a
 * buffer until a terminator ends the statement. DECLARE and BEGIN blocks end at a line ending in
 * "/", CREATE OR REPLACE code other than views at a line that is exactly "/", and other statements
 * at ";" or "/".
 */
package com.valmeto.ilm.smartpartition.iaa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class SqlQueryexecute {
	public Logger logger=Logger.getLogger(SqlQueryexecute.class);

	/**
	 * Always returns null.
	 */
	public String getInstallStatusMessage() {
		return null;
	}
	
	/**
	 * The SQL statements from the 'inputFile' are executed against the database specified
	 * by the connection string parameters.
	 * @param hostIP
	 * @param DBPortNumber
	 * @param DBName
	 * @param userName
	 * @param password
	 * @param FullFileName
	 * @throws Exception
	 */
	public void jdbcexecute(String hostIP, String DBPortNumber, String DBName, String userName, String password,
			String FullFileName) throws Exception  {
	Statement stmt = null;
	Connection con = null;

	//add in DriverManager
	try {
		// The Oracle driver must be on the classpath. If it is missing, an error is logged
		// and an SQLException is thrown.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		// For host "dbhost", port "1521" and name "orcl" the URL is
		// "jdbc:oracle:thin:@dbhost:1521/orcl", the service-name form.
		con = DriverManager.getConnection("jdbc:oracle:thin:@"+hostIP+":"+DBPortNumber+"/"+DBName,userName, password);
		stmt  = con.createStatement();
	} catch (SQLException e) {
		// A connection that opened but could not create a statement is closed before the error
		// propagates.
		if (con != null) con.close();
		throw e;
	} catch (ClassNotFoundException e1) {
		logger.error("database string error.");
		throw new SQLException("database string error.", e1);
	}
	
	// Failures are tolerated until the script itself asks to exit on error.
	boolean continueIfError=true;
	File inputFile=new File(FullFileName);
	BufferedReader bufferedReader = null;
	try{
		bufferedReader =new BufferedReader(new FileReader(inputFile));
		StringBuffer queryComString=new StringBuffer();
		String queryString = null;
		boolean hasBeginStatement=false;
		boolean isStoreProcedure = false;
		boolean isCommentStart = false;
		boolean hasDeclareStatement=false;
		// Text still in the buffer when the file ends, such as a final statement with no
		// terminator, is never executed.
		while ((queryString=bufferedReader.readLine())!=null){
	
			queryString=queryString.trim();
			// Directives must match the whole trimmed line, ignoring case, and are consumed
			// without execution; a variant without the trailing semicolon is treated as ordinary
			// SQL.
			if (queryString.compareToIgnoreCase("whenever sqlerror continue;")==0){
				continueIfError=true;
				continue;
				}
			if (queryString.compareToIgnoreCase("whenever sqlerror exit;")==0){
				continueIfError=false;
				continue;
				}
			if (queryString.compareToIgnoreCase("WHENEVER SQLERROR EXIT SQL.SQLCODE;")== 0){
				continueIfError=false;
				continue;
			}
			
			if ( queryString.startsWith("/*")){
			   isCommentStart= !(queryString.length() >= 4 && queryString.endsWith("*/"));
		       continue;
               }
			if ( isCommentStart && queryString.endsWith("*/")){
			     isCommentStart= false;
			     continue;
               }
			// skip all comments
			if ( (isCommentStart && !queryString.endsWith("*/")) || queryString.startsWith("show ") || queryString.startsWith("--") ) 
			   continue;
			
			
			
			// Compose the total statement for each declare/create/procedure statement.  If the queryString doesn't fit
			// for all of these types of statements, just execute the SQL statement.  
			if ((hasDeclareStatement || hasBeginStatement) && !isStoreProcedure ){
				if (queryString.endsWith("/")){
					try{
						
						// Every "/" on the line becomes a space, not only the last, so "END;/" is
						// sent as "END; " with the semicolon a PL/SQL block needs.
						queryString = queryString.replace('/', ' ');
						queryComString.append(queryString);
						// Turning off escape processing stops the driver from rewriting JDBC
						// escape syntax in braces inside the block.
						stmt.setEscapeProcessing(false);
						logger.debug("SQL:"+queryComString.toString());
						stmt.executeUpdate(queryComString.toString());
						queryComString =new StringBuffer("");
						hasBeginStatement=false;
						hasDeclareStatement=false;
					}
					catch(Exception ee){
						// Block flags are reset even on failure so the next line is scanned for a
						// new statement.
						hasBeginStatement=false;
						hasDeclareStatement=false;
					// Under an exit directive the failure is logged and raised; otherwise it is
					// logged at debug level and the script goes on.
					if (!continueIfError){
						logger.error(ee.toString());
						logger.error("sql statement in "+inputFile.getName()+":"+queryComString.toString());
						logger.error("error to execute the SQLQuery in deploy stage");
						queryComString =new StringBuffer("");
						// The original exception is logged and passed on as the cause of the
						// thrown SQLException.
						throw new SQLException(ee.toString(), ee);
					}
					else{
						logger.debug("sql statement in "+inputFile.getName()+":"+queryComString.toString());
						logger.debug(ee.toString());
						queryComString =new StringBuffer("");
					}
				}
				queryComString =new StringBuffer("");
				}
				else {
					queryComString.append(queryString);
					queryComString.append("\n");
				}
				}
			else if (  isStoreProcedure){
				// Stored code ends only at a line holding just "/", so a "/" at the end of a
				// longer line stays in the source.
				if (queryString.equals("/")){
					try{
						queryString = queryString.replace('/',' ');
						queryComString.append(queryString);
						logger.debug("SQL:"+queryComString.toString());
						stmt.executeUpdate(queryComString.toString());
						queryComString =new StringBuffer("");
						isStoreProcedure=false;
					}
					catch(Exception ee){
					isStoreProcedure=false;
					if (!continueIfError){
						logger.error("sql statement in "+inputFile.getName()+":");
						logger.error(queryComString.toString());
						logger.error(ee.toString());
						queryComString =new StringBuffer("");
						// The original exception is raised as is, while the block branch wraps it
						// in a new SQLException.
						throw ee;
					}
					else{
						logger.debug("sql statement in "+inputFile.getName()+":");
						logger.debug(queryComString.toString());
						logger.debug(ee.toString());
						queryComString =new StringBuffer("");
					}
				}
				queryComString =new StringBuffer("");
				}
				else{
				queryComString.append(queryString);
				queryComString.append("\n");
				}	
			}
			else {
						// Statement starts are checked only when no block is open; the keyword
						// must begin the line, ignoring case.
						if (queryString.toLowerCase().startsWith("declare")){
						hasDeclareStatement=true;
						queryComString.append(queryString);
						queryComString.append("\n");
						continue;
						}
						if (queryString.toLowerCase().startsWith("begin")){
							hasBeginStatement=true;
							queryComString.append(queryString);
							queryComString.append("\n");
							continue;
						}
						// Any line containing "create or replace", except views, opens stored-code
						// mode; views go through the simple path and end at ";".
						if (queryString.toLowerCase().contains("CREATE OR REPLACE".toLowerCase()) && !queryString.toLowerCase().contains("CREATE OR REPLACE VIEW".toLowerCase()) ){
							isStoreProcedure=true;
							queryComString.append(queryString);
							queryComString.append("\n");
							continue;
						}
						// For example, after "insert into t" and "values (1);" the buffer holds
						// "insert into t\n" and the second line ends it, so "insert into t\nvalues
						// (1) " is executed. A lone "/" with an empty buffer is skipped by the
						// length test.
						if (queryString.endsWith(";") || queryString.equals("/")){
							// if it doesn't fit with any of the complicated situations, just execute some simple statements
							// like insert/update...etc.
							try{
								char replaceChar= queryString.charAt(queryString.length()-1 );
								// only statements longer than 5 characters are executed
								if(queryComString.length()> 5 ||queryString.length()>5){
									// Replaces only the terminator at the end of the line. For
									// example, "insert into t values ('a;b');" keeps the ";"
									// inside the literal.
									queryString = queryString.substring(0, queryString.length()-1)+' ';
									queryComString.append(queryString);
									stmt.setEscapeProcessing(false);
									logger.debug("SQL:"+queryComString.toString());
									stmt.executeUpdate(queryComString.toString());
									queryComString =new StringBuffer("");
								}
							}catch(Exception ee){
								if (!continueIfError){
									logger.error(ee.toString());
									logger.error("sql statement in "+inputFile.getName()+":"+queryComString.toString());
									logger.error("error to execute the SQLQuery in deploy stage");
									queryComString =new StringBuffer("");
									throw ee;
								}
								else{
									logger.debug("sql statement in "+inputFile.getName()+":"+queryComString.toString());
									logger.debug(ee.toString());
									queryComString =new StringBuffer("");
								}
							}
							// Cleared again so a skipped or failed statement leaves nothing
							// behind.
							queryComString =new StringBuffer("");
						}
						else{
							queryComString.append(queryString);
							queryComString.append("\n");
						}
						}
				}
		}
	catch (IOException ex){
	// A read failure raises a message-less SQLException only under an exit directive; otherwise
	// the rest of the file is abandoned after printing the stack trace.
	if (!continueIfError){
		ex.printStackTrace();
		logger.error("error to execute the SQLQuery in deploy stage");
		throw new SQLException();
	}
	else{
		ex.printStackTrace();
	}		
	}
	catch(Exception ep)
	{
		ep.printStackTrace();
		throw ep;
	}
	finally {
		// The nested finally closes the connection even when closing the reader throws.
		try { if (bufferedReader != null) bufferedReader.close(); }
		finally { if (con != null) con.close(); }
	}
	}	
}
