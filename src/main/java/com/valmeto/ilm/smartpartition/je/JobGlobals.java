/*
 * Holds process-wide job-engine state in one lazily created instance: the current job task run id
 * and the trace flag, which Job.submit sets on every submission. It also defines the task-type
 * codes and parameter delimiter, and offers static checks of whether the database host or the
 * local JVM runs Windows.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import org.hibernate.SQLQuery;

/**
 * Generic functions for tasks
 */
public class JobGlobals {
	public final static int SQL_QUERY=1, STORED_PROC=2, SHELL_COMMAND=3, JAVA_PROGRAM=4, HDM_JOB=5, SHELL_COMMAND_PW=6, STORED_FUNCTION=7, 
							DBHOST_SHELL_COMMAND=8, PLSQL_BLOCK_WITH_ROWCOUNT=9;
	public final static String PARAM_DELIMETER = ";";
	private static JobGlobals _instance = null;
	private Integer jobTaskRunId;
	
	private JobGlobals() {
	}

	/**
	 * Get the singleton instance. Return an existing or create
	 * an new one if there has not been one created yet.
	 * @return Singleton instance
	 */
	public static JobGlobals getInstance() {
		if (_instance == null) {
			// synchronize on the class
			synchronized (JobGlobals.class) {
				// The second null check stops two threads that both passed the first check from
				// each creating an instance.
				if (_instance == null) {
				    _instance = new JobGlobals();
				}
			}
		}
		return _instance;
	}
	public Integer getJobTaskRunId() {
		return jobTaskRunId;
	}
	public void setJobTaskRunId(Integer value) {
		jobTaskRunId = value;
	}
	
	/**
	 * Shared by every caller, because there is only one instance.
	 */
	private boolean traceOnFlag = false;

	public boolean getTraceOnFlag() {
		return traceOnFlag;
	}
	public void setTraceOnFlag(boolean value) {
		traceOnFlag = value;
	}
	
	public static boolean isDBHostWindows() {
		// Runs Oracle's dbms_utility.port_string; a null result or one without "WIN" counts as
		// non-Windows.
		String checkOSString = "select dbms_utility.port_string from dual";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(checkOSString);
		String result = (String) query.uniqueResult();
		if (result != null && result.contains("WIN"))
			return true;
		else
			return false;
	}
	
	public static boolean isWindows() {
		 // Tests the local JVM's host, not the database host; the name is lower-cased first, so
		 // "Windows Server" matches.
		 if(System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
			 return true;
		 else
			 return false;
	}  

}
