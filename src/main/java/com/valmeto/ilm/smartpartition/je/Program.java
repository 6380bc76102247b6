/*
 * Runs one job task of a numbered type and records its outcome in a shared Result. run first
 * labels the database session, then picks a task method by type: SQL text, stored procedures and
 * functions, PL/SQL returning a row count, host commands run locally or through the database, Java
 * methods called by reflection, or a nested job. A task method that fails logs, usually fills the
 * Result's status or message, and re-throws. run catches any Exception, marks the Result errored
 * and completed, and stamps the end time in every case that returns normally. Row counts and
 * nested run ids are written to the detail log when one is given.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class Program {
	static Logger logger = Logger.getLogger(Program.class);

	/**
	 * Task run id used in the database session's action label and handed to Java tasks; it stays 0
	 * when the no-argument constructor is used.
	 */
	private int jobTaskRunId;

	Program(int jobTaskRunId)
	{
		this.jobTaskRunId = jobTaskRunId;
	}
	
	Program()
	{
	}

	/**
	 * Phase is set to COMPLETED up front, and only a nested job overwrites it with its own run's
	 * phase. Status is left as it was unless a task fails or a nested job's status is copied. A
	 * null taskType fails on unboxing and lands in the catch as an error, and a type outside 1 to
	 * 9 runs nothing.
	 */
	public void run(
		Result result, 
		Integer taskType, 
		String command, 
		String jarArchive, 
		String javaClass, 
		String javaMethod,
		String jobName,
		String jobTaskName,
		String execJobName,
		String[] args, 
		HdmJobTaskRunDetailLogs detailLog
		) {
		int rowCount = 0;
		try {
			result.setPhase(Result.COMPLETED);
			// Module is the job name, plus ':' and the task name when one is given. For example,
			// job J, task T, run 5 and detail 9 give module J:T and action TaskRunId=5,DetailId=9;
			// without a detail log the action ends in '..seeding'.
			if(detailLog != null)
				Utils.setDBModuleInfo(jobName + (jobTaskName == null ? "" : ":" + jobTaskName), "TaskRunId="+jobTaskRunId
															   +"," + "DetailId=" + String.valueOf(detailLog.getJobTaskRunDetailId()));
			else
				Utils.setDBModuleInfo(jobName + (jobTaskName == null ? "" : ":" + jobTaskName), "TaskRunId="+jobTaskRunId+"..seeding");
			
			
			if (taskType == 1) {
				// Only plain SQL and PL/SQL row-count tasks report a row count, and it is stored
				// only when a detail log exists.
				rowCount = RunSQLTask(result, command, args);
				if(detailLog != null) {
					detailLog.setRowCount(rowCount);
					detailLog.update();
				}
			} else if (taskType == 2)
				RunProcTask(result, command, args);
			else if (taskType == 3)
				RunHostCmdTask(result, command, args);
			else if (taskType == 6)
				RunHostCmdWithPWTask(result, command, args);
			else if (taskType == 8)
				RunDBHostCmdTask(result, command, args);
			else if (taskType == 4)
				RunJavaTask(result, jarArchive, javaClass, javaMethod, args);
			else if (taskType == 5) {
				// The nested job is submitted under the same detail log and trace flag. Its latest
				// run for these args is then read by job id, and its phase and status are copied
				// back.
				new Job().submit(detailLog, execJobName, null, args, JobGlobals.getInstance().getTraceOnFlag());
				
				Integer jobId = new com.valmeto.ilm.smartpartition.api.je.Job().getJobId(execJobName);
				
				Result jobRunResult = JobRun.lastRunResult(jobId, args);

				result.setPhase(jobRunResult.getPhase());
				result.setStatus(jobRunResult.getStatus());
				
				// The run id and error text are recorded only when there is a detail log and the
				// nested run has an id. A trimmed, non-empty error message takes precedence over
				// the generic ' Erred ' text used for an ERRORED status.
				if(detailLog != null && jobRunResult.getJobRunId() != null) {
					detailLog.setExecJobRunId(jobRunResult.getJobRunId());
					detailLog.update();
					if (jobRunResult.getErrorMessage() != null && !jobRunResult.getErrorMessage().trim().isEmpty())
						result.setErrorMessage("Job: \"" + execJobName + "\", run id: " + jobRunResult.getJobRunId() + ".\n\tError : " + jobRunResult.getErrorMessage());
					else if (jobRunResult.getStatus() == Result.ERRORED)
						result.setErrorMessage("Job: \"" + execJobName + "\", run id: " + jobRunResult.getJobRunId() + ".\n\t Erred ");
					}
			
			} else if (taskType == 7)
				RunProcWithResultTask(result, command, args);
			else if (taskType == 9) {
				// The row count comes back as text; a null or non-numeric value throws here, so
				// the task is marked errored.
				rowCount = Integer.valueOf(RunPLSQLWithRowCountTask(result, command, args));
				if(detailLog != null) {
					detailLog.setRowCount(rowCount);
					detailLog.update();
				}
			}

		} catch (Exception e) {
			// An error message already set by the failing task method is kept; only status and
			// phase are forced here.
			result.setStatus(Result.ERRORED);
			result.setPhase(Result.COMPLETED);
		}

		// wrap up
		result.setEndTime(Calendar.getInstance().getTime());
	}

	/**
	 * Returns the update count. Text containing ' <<TDI>> ' is split and each non-empty piece runs
	 * as its own JDBC statement, returning 0; 'A <<TDI>> B' runs A then B. Other text runs as one
	 * Hibernate native query. If either path fails, the whole original text is run once more as a
	 * single JDBC statement. Only when that retry also fails is the message set and the exception
	 * thrown.
	 */
	private int RunSQLTask(Result result, String command, String[] args)
			throws Exception {
		logger.info("....Program.runSQLTask... command = " + command);

		Session session = HibernateUtil.getSession();
		result.setPhase(Result.COMPLETED);

		int rowcount = 0;
		String runCmd = command;
		try {
			if(!command.contains(" <<TDI>> ")) {
				SQLQuery query = session.createSQLQuery(runCmd);
				rowcount = query.executeUpdate();
			}
			else {
				String[] stmts = command.split(" <<TDI>> ");
				Connection con = session.connection();
				// Empty pieces are skipped.
				for(int i=0;i<stmts.length; i++) {
					if (stmts[i].isEmpty()) continue;
					runCmd = stmts[i];
					Statement stmt = con.createStatement();
					try {
						stmt.executeUpdate(runCmd);
					} finally {
						stmt.close();
					}
				}
			}
		} catch (Exception e) {
			// retry the whole command on the raw connection; re-throw if that fails too
			try {
				Connection con = session.connection();
				Statement stmt = con.createStatement();
				try {
					rowcount = stmt.executeUpdate(command);
				} finally {
					stmt.close();
				}
			} catch (Exception e2) {
				// The logged statement is the last piece attempted, while the message comes from
				// the first failure, not from the retry.
				logger.error("SQL Command = "+runCmd);
				String errorString = HdmUtil.getErrorStackShort(e, logger);
				result.setErrorMessage(errorString);
				throw new Exception(errorString);
			}
		}
		
		return rowcount;
	}

	/**
	 * Every arg is bound as a string. On failure the Result gets ERRORED and a short stack, and
	 * the original exception is re-thrown.
	 */
	private void RunProcTask(Result result, String command, String[] args)
			throws Exception {
		logger.info("....Program.runProcTask... command = " + command);

		try {
			new Utils().runProc(command, args);
		} catch (Exception e) {
			String errorString = HdmUtil.getErrorStackShort(e, logger);
			result.setStatus(Result.ERRORED);
			result.setErrorMessage(errorString);
			throw e;
		}
	}

	public String RunHostCmdTask(Result result, String command, String[] args)
			throws Exception {
		return RunHostCmdTask(result, command, args, false);
	}
	
	/**
	 * With runJobInBackground true, the command is started as the executable itself with no shell
	 * wrapper; the call still waits for the process to exit.
	 */
	public String RunHostCmdTask(Result result, String command, String[] args, boolean runJobInBackground)
			throws Exception {
		return RunHostCmdTask(result, command, args, runJobInBackground, null);
	}

	/**
	 * Starts the process, drains stderr and stdout on two CaptureOutput threads, optionally writes
	 * one line of input, and waits for exit. For example, on Unix the command ls with args ['-l']
	 * in the foreground becomes /bin/sh, -c, ls, -l. Returns the stdout lines joined by newlines,
	 * or null when there was no output.
	 */
	private String RunHostCmdTask(Result result, String command, String[] args, boolean runJobInBackground, String input)
			throws Exception {
		logger.info("....Program.runHostTask... command = " + command);
		for (int i = 0; args != null && i < args.length; i++)
			logger.info("....Program.runHostTask... args = " + args[i]);
			
		Vector<String> outputErr = new Vector<String>();
		Vector<String> outputOut = new Vector<String>();
		StringBuffer temp = new StringBuffer();

		String outString = null;
		Process pr = null;

		try {
			String finalCommand[];
			int cnt = 0;
			// A null args array counts as no arguments.
			int argsLength = args == null? 0 : args.length;
			if (JobGlobals.isWindows()) {
				if (runJobInBackground) {
					finalCommand = new String[1 + argsLength];
					finalCommand[cnt++] = command;
				} else {
					finalCommand = new String[4 + argsLength];
					finalCommand[cnt++] = "C:\\windows\\system32\\cmd.exe";
					finalCommand[cnt++] = "/y";
					finalCommand[cnt++] = "/c";
					finalCommand[cnt++] = command;
				}
			} else {
				if (runJobInBackground) {
					finalCommand = new String[1 + argsLength];
					finalCommand[cnt++] = command;
				} else {
					finalCommand = new String[3 + argsLength];
					finalCommand[cnt++] = "/bin/sh";
					finalCommand[cnt++] = "-c";
					finalCommand[cnt++] = command;
				}
			}
			// Args follow the prefix, starting at the slot after the command itself.
			for (int i = 0; i < argsLength; i++)
				finalCommand[cnt + i] = args[i];

			if(finalCommand.length > 0) {
				temp.append(finalCommand[0]);

				for(int i = 1; i < finalCommand.length; i++) {
					temp.append(",");
					temp.append(finalCommand[i]);
				}
			}

			pr = Runtime.getRuntime().exec(finalCommand);

			// Both streams are read concurrently from the start, so a process writing much output
			// cannot stall on a full pipe before waitFor returns.
			CaptureOutput we = new CaptureOutput(pr.getErrorStream(), outputErr);
			we.start();
			CaptureOutput wo = new CaptureOutput(pr.getInputStream(), outputOut);
			wo.start();

			// The input is written as one line and the stream is closed so the process sees end of
			// input; an IOException here is only logged at debug level.
			if (input != null) {
				try {
					OutputStream os = pr.getOutputStream();
					os.write((input + System.getProperty("line.separator")).getBytes());
					os.close();
				} catch (IOException ioe) {
					logger.debug("....Program.runHostTask... process input not consumed");
				}
			}


			int exitVal = pr.waitFor();
			// the readers may still be adding the last lines when the process has ended
			we.join();
			wo.join();
			// Only a positive exit code counts as failure. The stderr lines, joined with newlines,
			// go into both the Result message and the thrown exception, and read as the text
			// 'null' when stderr was empty.
			if (exitVal > 0) {
				if (!outputErr.isEmpty()) {
					for (int i = 0; i < outputErr.size(); i++) {
						if (outString == null)
							outString = outputErr.elementAt(i);
						else
							outString += "\n" + outputErr.elementAt(i);
					}
				}

				result.setErrorMessage("Host Command: \"" + command + "\" errors : "
						+ outString);
				throw new Exception("Host Command: \"" + command + "\" errors : "
						+ outString);
			}
		} catch (Exception ex) {
			outString = ex.getLocalizedMessage();
			throw ex;
		}
		
		
		// On success outString is still null here, so the stdout lines are joined from the first
		// one: lines a and b give a, a newline, then b.
		if (!outputOut.isEmpty()) {
			for (int i = 0; i < outputOut.size(); i++) {
				if (outString == null)
					outString = outputOut.elementAt(i);
				else
					outString += "\n" + outputOut.elementAt(i);
			}
		}

		return outString;
	}

	/**
	 * Passes the command to the database function host_command_with_result and returns its text.
	 * Any result containing 'err' makes runStoredFunc throw, so the Result is marked errored and a
	 * new exception carrying the short stack is thrown.
	 */
	public String RunDBHostCmdTask(Result result, String command, String[] args)
			throws Exception {
		logger.info("....Program.runDBHostTask... command = " + command);

		String output = null;

		try {
			// call the existing stored proc
			output = new Utils().runStoredFunc("host_command_with_result", new String[] { command });
			if (output != null && output.contains("err"))
				throw new Exception(output);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(Result.ERRORED);
			result.setErrorMessage(HdmUtil.getErrorStackShort(e));
			e.printStackTrace();
			throw new Exception(HdmUtil.getErrorStackShort(e));
		}
	}

	/**
	 * Passes this program's task run id to the invoked Java method, so BaseHdmJavaProgram
	 * subclasses receive it. On failure the full stack, not the short form, goes into the Result.
	 */
	private void RunJavaTask(Result result, String jarArchive,
			String javaClass, String javaMethod, String[] args) throws Exception {
		logger.info("....Program.runJavaTask... method = " + javaClass + "."
				+ javaMethod);
		try {
			new Utils(jobTaskRunId).runJavaProgram(jarArchive, javaClass, javaMethod, args);
		} catch (Exception e) {
			result.setStatus(Result.ERRORED);
			String errorString = HdmUtil.getErrorStack(e);
			result.setErrorMessage(errorString);
			throw e;
		}
	}

	/**
	 * The function's returned text is discarded; only a thrown error, including a returned value
	 * containing 'err', fails the task.
	 */
	private void RunProcWithResultTask(Result result, String command,
			String[] args) throws Exception {
		logger.info("....Program.RunProcWithResultTask... command = " + command);

		try {
			new Utils().runStoredFunc(command, args);
		} catch (Exception e) {
			result.setStatus(Result.ERRORED);
			String errorString = HdmUtil.getErrorStackShort(e, logger);
			result.setErrorMessage(errorString);
			throw e;
		}
	}

	/**
	 * command is the complete call text with its own placeholders, and the text it returns is the
	 * row count.
	 */
	private String RunPLSQLWithRowCountTask(Result result, String command,
			String[] args) throws Exception {
		logger.info("....Program.RunPLSQLWithResultTask... command = " + command);

		try {
			String rowCount = new Utils().runPLSQLWithRowCount(command, args);
			return rowCount;
		} catch (Exception e) {
			result.setStatus(Result.ERRORED);
			String errorString = HdmUtil.getErrorStackShort(e, logger);
			result.setErrorMessage(errorString);
			throw e;
		}
	}

	/**
	 * The first space-separated token is decrypted and written to the process's standard input,
	 * and the rest runs as the shell command. For example, 'K run.sh x' runs 'run.sh x' with the
	 * decrypted K as its input line.
	 */
	public String RunHostCmdWithPWTask(Result result, String command, String[] args) throws Exception {
		String[] strings = command.split(" ");
		String decryptKey = HdmUtil.decrypt(strings[0]);

		String finalCommand = command.replace(strings[0] + " ", "");

		return RunHostCmdTask(result, finalCommand, args, false, decryptKey);
	}

}
