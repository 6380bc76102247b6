/*
 * Helpers that carry out job tasks against the database and the JVM, and seed new pending task-run
 * details. Stored procedures and functions run as JDBC calls on the current Hibernate session's
 * connection, with arguments bound as strings, and function results containing 'err' become
 * exceptions. Java tasks are called by reflection. Seeding either inserts detail rows or, when not
 * running as a job, runs database host commands or appends to a global seed list. Each instance
 * carries a task run id, taken from JobGlobals unless one is given.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.services.BaseHdmJavaProgram;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class Utils {
	static Logger logger = Logger.getLogger(Utils.class);
	
	/**
	 * Read once at construction, with 0 when JobGlobals has no task run id; the int constructor
	 * overwrites it after this initializer runs.
	 */
	private int jobTaskRunId = JobGlobals.getInstance().getJobTaskRunId() == null ? 0 : JobGlobals.getInstance().getJobTaskRunId();

	public Utils()
	{
	}
	
	public Utils(int jobTaskRunId)
	{
		this.jobTaskRunId = jobTaskRunId;
	}
	
	/**
	 * Reads the global id on every call, using the same 0-for-none rule as the field initializer.
	 */
	public static Integer getCurJobTaskRunId()
	{
		return JobGlobals.getInstance().getJobTaskRunId() == null ? 0 : JobGlobals.getInstance().getJobTaskRunId();
	}
	
	/**
	 * Queues a Java method as a pending detail row of exec type 4, the type Program runs as a Java
	 * task, under this task run id with status Normal and the given parameter list.
	 */
	public void  seedJavaProgram(String jarArchive,
			                     String javaClass,
		                         String javaMethod,
		                         String parameterList,
			                     Integer priority) throws Exception {
		logger.info("......Utils.SeedJavaProgram... method = " + javaClass
						 + "." + javaMethod);
		 
		try {
			new HdmJobTaskRunDetails(
			                             jobTaskRunId,
			                             null,
			                             4,
			                             null,
			                             jarArchive,
			                             javaClass,
			                             javaMethod,
			                             null,
			                             priority,
			                             HibernateUtil.getStatusCode("Normal"),
			                             HibernateUtil.getPhaseCode("Pending"),
			                             parameterList,
			                             null,
			                             null).insert();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(HdmUtil.getErrorStackShort(e, logger));
		}
	}

	/**
	 * Queues a named job as a pending detail row of exec type 5, the type Program runs as a nested
	 * job.
	 */
	public void seedHdmJob(String jobName,
			               String description,
			               String parameterList,
                           Integer priority) throws Exception {
		logger.info("......Utils.SeedHdmJob... jobName = " + jobName
				                      + ", parameters = " + parameterList);
		try {
			new HdmJobTaskRunDetails(
		                                 jobTaskRunId,
                                         null,
		                                 5,
		                                 null,
                                         null,
                                         null,
                                         null,
		                                 jobName,
		                                 priority,
		                                 HibernateUtil.getStatusCode("Normal"),
		                                 HibernateUtil.getPhaseCode("Pending"),
		                                 parameterList,
		                                 null,
		                                 null).insert();
		} catch (Exception e) {
			throw new Exception(HdmUtil.getErrorStackShort(e, logger));
		}
	}

	public void seedResults(String[] results, String[] parameters, int execType, boolean runInOrder)
		throws Exception {
	  seedResults(results,parameters,execType,runInOrder,0);
	}

    /**
     * When running as a job, seeds one pending detail per non-null result, pairing results[i] with
     * parameters[i] by index, so a non-null parameters array needs at least as many entries. With
     * runInOrder each inserted row takes the next initCount value as its priority, otherwise 0.
     * For example, results [a, null, b] starting from 0 give a priority 0 and b priority 1.
     */
    public void seedResults(String[] results, String[] parameters, int execType, boolean runInOrder, int initCount)
	        throws Exception {
		boolean noParameterFlag = false;
		if (parameters == null)
			noParameterFlag = true;
		if(HdmPartitionGlobals.getInstance().getRunAsJob()) {
			try {
				for(int i=0;results != null && i<results.length;i++) {
					if(results[i] != null) { 
						new HdmJobTaskRunDetails(
								jobTaskRunId,
								null,
								execType,
						        results[i],
						        null,
						        null,
						        null,
						        null,
						        runInOrder? initCount++ : 0,
						        HibernateUtil.getStatusCode("Normal"),
						        HibernateUtil.getPhaseCode("Pending"),						        
						        noParameterFlag ? null : parameters[i],
		                        null,
		                        null).insert();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} else if (execType == 8) {
			// When not running as a job, a database-host command is carried out here, as a job
			// run's task of exec type 8 carries it out; it is not seeded as a statement.
			for (int i = 0; results != null && i < results.length; i++)
				if (results[i] != null)
					new Program().RunDBHostCmdTask(new Result(), results[i], null);
			// the program's session is closed without a commit (RunJavaProgram, Util.disConnectDB)
			HibernateUtil.getSession().getTransaction().commit();
		} else {
			// When not running as a job, other results are only appended to the global seed list;
			// parameters and ordering are not used.
			seedInfaResults(results);
		}
	}

	/**
	 * Rebuilds the global seed array as the existing entries followed by the new ones, nulls
	 * included; a null results array leaves the contents unchanged.
	 */
	public static void seedInfaResults(String results[]) throws Exception {
		System.out.println("SeedInfaResults...");
		Vector<String> vOut = new Vector<String>();

		String currentResults[] = HdmPartitionGlobals.getInstance().getSeedResult();
		if (currentResults != null) {
			for (String s : currentResults)
				vOut.add(s);
		}

		if (results != null) {
			for (String s : results)
				vOut.add(s);
		}

		HdmPartitionGlobals.getInstance().setSeedResult(vOut.toArray(new String[vOut.size()]));
	}

	/**
	 * Builds a JDBC call with one placeholder per arg: procedure p with two args gives '{ call p
	 * (?,?) }', and with none gives '{ call p () }'. The statement is closed even when execute
	 * fails, and SQL errors are rethrown with a short stack as their message.
	 */
	public void runProc(String command, String[] args) throws Exception {
		logger.info("......Utils.runProc... command = " + command);

		Session session = HibernateUtil.getSession();
		try {
			StringBuffer callStmt = new StringBuffer();
			callStmt.append("{ call " + command + " (");
			for (int i = 0; args != null && i < args.length; i++) {
				if (i == 0)
					callStmt.append("?");
				else
					callStmt.append(",?");
			}
			callStmt.append(") }");

			CallableStatement cs = session.connection().prepareCall(callStmt.toString());

			try {
				for (int i = 0; args != null && i < args.length; i++) {
					cs.setString(i + 1, args[i]);
				}
				cs.execute();
			} finally {
				cs.close();
			}
		} catch (SQLException ex) {
			throw new Exception(HdmUtil.getErrorStackShort(ex, logger));
		}
	}

	/**
	 * Uses the same call shape with a leading '? =' for the return value, registered as VARCHAR at
	 * index 1, so args bind from index 2. A returned text containing 'err' anywhere
	 * (case-sensitive) is logged and thrown. SQL errors are logged and rethrown unchanged.
	 */
	public String runStoredFunc(String command, String[] args)
			throws Exception {
		logger.info("......Utils.runStoredFunc... command = " + command);

		Session session = HibernateUtil.getSession();

		String returnValue = null;
		try {
			StringBuffer callStmt = new StringBuffer();
			callStmt.append("{ ? = call " + command + " (");
			for (int i = 0; args != null && i < args.length; i++) {
				if (i == 0)
					callStmt.append("?");
				else
					callStmt.append(",?");
			}
			callStmt.append(") }");

			CallableStatement cs = session.connection().prepareCall(
					callStmt.toString());

			try {
				cs.registerOutParameter(1, Types.VARCHAR);
				for (int i = 0; args != null && i < args.length; i++) {
					cs.setString(i + 1 + 1, args[i]);
				}
				cs.execute();

				returnValue = cs.getString(1);
			} finally {
				cs.close();
			}
		} catch (SQLException ex) {
			HdmUtil.getErrorStackShort(ex, logger);
			throw ex;
		}
		
		if(returnValue != null && returnValue.contains("err")) {
			logger.error("Stored Procedure: " + command + " errors: " + returnValue);
			throw new Exception("Stored Procedure: " + command + " errors: " + returnValue);
		}

		return returnValue;
	}

	/**
	 * Here command is the complete call text and is not wrapped. Its first placeholder must be the
	 * output, followed by one placeholder per arg, because the result is read from index 1 and
	 * args bind from index 2.
	 */
	public String runPLSQLWithRowCount(String command, String[] args)
			throws Exception {
		logger.info("......Utils.runPLSQLWithResult... command = " + command);

		Session session = HibernateUtil.getSession();

		String returnValue = null;
		try {
			CallableStatement cs = session.connection().prepareCall(
					command);


			try {
				cs.registerOutParameter(1, Types.VARCHAR);
				for (int i = 0; args != null && i < args.length; i++) {
					cs.setString(i + 1 + 1, args[i]);
				}
				cs.execute();

				returnValue = cs.getString(1);
			} finally {
				cs.close();
			}
		} catch (SQLException ex) {
			HdmUtil.getErrorStackShort(ex, logger);
			throw ex;
		}
		if(returnValue != null && returnValue.contains("err")) {
			logger.error("Stored Procedure: " + command + " errors: " + returnValue);
			throw new Exception("Stored Procedure: " + command + " errors: " + returnValue);
		}


		return returnValue;
	}

	/**
	 * Finds a public method taking one String per arg, or none when args is null. It calls the
	 * method statically, or on a new instance made with the no-argument constructor, and returns
	 * what the method returns. An instance whose direct superclass is BaseHdmJavaProgram first
	 * receives this task run id. The check compares the superclass's toString text and looks only
	 * one level up. Errors from class, method or instance lookup propagate unchanged.
	 */
	public Object runJavaProgram(String jarArchive, String javaClass,
			String javaMethod, String args[]) throws Exception {
		logger.info("......Utils.runJavaProgram... method = " + javaClass + "."
				+ javaMethod);

		Object returnValue = null;

		if (jarArchive != null && jarArchive.length() > 0) {
			// jar archives are not loaded; the class must be on the classpath
		}

		try {
			Class<?> toRun = Class.forName(javaClass);
			if (args != null) {
				Class<?> parameterTypes[] = new Class[args.length];
				for (int i = 0; i < parameterTypes.length; i++) {
					parameterTypes[i] = String.class;
				}
				
				Method mainMethod = toRun.getMethod(javaMethod, parameterTypes);
				if(Modifier.isStatic ( mainMethod.getModifiers()))
					returnValue = mainMethod.invoke(null, (Object[]) args);
				else {
					if(toRun.getSuperclass().toString().compareTo("class com.valmeto.ilm.smartpartition.services.BaseHdmJavaProgram") == 0) {
						BaseHdmJavaProgram theProgram = (BaseHdmJavaProgram)toRun.newInstance();
						theProgram.setJobTaskRunId(jobTaskRunId);
						returnValue = mainMethod.invoke(theProgram, (Object[]) args);
					} else
						returnValue = mainMethod.invoke(toRun.newInstance(), (Object[]) args);
				}
			} else {
				Method mainMethod = toRun.getMethod(javaMethod);
				if(Modifier.isStatic ( mainMethod.getModifiers()))
					returnValue = mainMethod.invoke(null);
				else {
					if(toRun.getSuperclass().toString().compareTo("class com.valmeto.ilm.smartpartition.services.BaseHdmJavaProgram") == 0) {
						BaseHdmJavaProgram theProgram = (BaseHdmJavaProgram)toRun.newInstance();
						theProgram.setJobTaskRunId(jobTaskRunId);
						returnValue = mainMethod.invoke(theProgram);
					} else
						returnValue = mainMethod.invoke(toRun.newInstance());
				}
			}

		} catch (Exception e) {
			if (e instanceof InvocationTargetException) { // Get the exception
															// thrown by 'method'
				Throwable throwable = ((InvocationTargetException) e)
						.getTargetException();
				if (throwable instanceof Error) {
					// If this was a serious error -- More serious than an
					// explicitly thrown exception -- throw it as it is.
					throw (Error) throwable;
				} else if (throwable instanceof RuntimeException) {
					// If it was an ordinary runtime exception, throw it as it is.
					throw (RuntimeException) throwable;
				} else {
					// If it was an ordinary exception that instance of Exception
					throw (Exception) throwable;
				}
			} else
				throw e;
		}

		return returnValue;
	}

	/**
	 * Runs the executable directly without a shell and waits for it to end. The Result and the
	 * output are discarded, so only a thrown exception reports failure.
	 */
	public void RunHostCmd(String command, String[] args) throws Exception {
		logger.info("......Utils.RunHostCmd... command = " + command);
		Result result = new Result();
		new Program().RunHostCmdTask(result, command, args, true);
	}



	/**
	 * Returns the query's single value as text. If the query fails, including when it yields no
	 * row and toString meets null, the same text is run as an update on the JDBC connection and an
	 * empty string is returned. When both fail, the thrown message describes the query failure.
	 */
	public String runSQLGetResult(String command, String[] args)
			throws Exception {
		Session session = HibernateUtil.getSession();
		String returnValue = "";
		try {
	  	    SQLQuery query = session.createSQLQuery(command);
	  	    returnValue = query.uniqueResult().toString();
		} catch (Exception e) {
			// retry the command as an update on the raw connection; re-throw if that fails too
			try {
				Connection con = session.connection();
				Statement stmt = con.createStatement();
				try {
					stmt.executeUpdate(command);
				} finally {
					stmt.close();
				}
			} catch (Exception e2) {
				String errorString = HdmUtil.getErrorStackShort(e, logger);
				throw new Exception(errorString);
			}
		}
		return returnValue;
			
	}
	
	/**
	 * Labels the database session through dbms_application_info.set_module; SQL errors are
	 * rethrown with a short stack as their message.
	 */
	public static void setDBModuleInfo(String module, String action)
			throws Exception {
		logger.info("......Utils.setDBModuleInfo... module-action = "+module+"-"+action);
		
		Session session = HibernateUtil.getSession();
		try {
			CallableStatement cs = session.connection().prepareCall("{ call dbms_application_info.set_module(?,?) } ");
			cs.setString(1, module);
			cs.setString(2, action);
			
			cs.execute();
			cs.close();
			cs = null;
		} catch (SQLException ex) {
			throw new Exception(HdmUtil.getErrorStackShort(ex, logger));
		}
	}

	/**
	 * Changes only the action label, keeping the module set by setDBModuleInfo.
	 */
	public static void setDBActionInfo(String action)
			throws Exception {
		logger.info("......Utils.setDBActionInfo... action = "+action);
		
		Session session = HibernateUtil.getSession();
		try {
			CallableStatement cs = session.connection().prepareCall("{ call dbms_application_info.set_action(?) } ");
			cs.setString(1, action);
			
			cs.execute();
			cs.close();
			cs = null;
		} catch (SQLException ex) {
			throw new Exception(HdmUtil.getErrorStackShort(ex, logger));
		}
	}

}
