/*
 * Runs a command-type job step for a partition definition, either as seeding or as a procedure
 * whose generated statements are stored and then executed. Each of the three execute overloads
 * (step task bean, step task id, or job step only) resolves the definition, process, step
 * sequence, source repository and program names into fields, connects to the database and
 * disconnects in a finally block. Seeding programs clear any earlier seeding before seeding again.
 * Other programs call process only when no objects are yet recorded for the step and its sequence.
 * Otherwise they hand the existing objects straight to ExecuteSeededCmdServiceImpl. process turns
 * the step's procedure text into PL/SQL blocks or RunJavaProgram results, inserts them with the
 * current stepSeq, and then also hands off to ExecuteSeededCmdServiceImpl. The process methods
 * read defnId, stepSeq, sourceRepId and programDetailName from fields, so an execute overload must
 * have set them first on the same instance.
 */
package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class ExecuteCmdServiceImpl extends PartitionServiceImpl
{
	private DbDataRepositoryBean homeBean;
	/**
	 * Working state filled by the execute overloads and read by the process methods; the defaults
	 * of 0 and "" apply only until execute runs.
	 */
	private Integer defnId=0;
	private Integer processId=0;
	private Integer stepSeq=0;
	private Integer processStepId=0;
	private String programDetailName="";
	private Integer sourceRepId=0;
	
	@Override
	public void execute (Integer jobId, Integer jobStepId, StepTaskBean stepTaskBean, Map <String, Object> args) throws Exception
	{
		ArchiveDefnDAO archiveDefnDAO=(ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO=(IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO=(IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		JobDAO jobDAO=(JobDAO) AMBeanFactory.get("jobDao");
		defnId=archiveDefnDAO.getDefnId(jobId);
		DefinitionBean defnBean=archiveDefnDAO.getDefinitionDetails(defnId);
		processId=defnBean.getProcessId();
		int stepTaskId=stepTaskBean.getStepTaskId();
		// In this overload the step sequence comes from the bean's task sequence, while the
		// step-task-id overload looks it up with getStepTaskSeq.
		stepSeq=stepTaskBean.getTaskSeq();
		processStepId=executeCmdDAO.getProcessStepId(stepTaskId);		
		sourceRepId = executeCmdDAO.getSourceRep(args);
		String programName=stepTaskBean.getProgramName();
		
		JobBean jobBean=jobDAO.getJob(jobId);
		// This local shadows the defnId field: the seeding call below gets the job's definition
		// id, while process and its inserts use the field value read through archiveDefnDAO.
		int defnId=jobBean.getDefinitionId();
		List<JobStepsBean> jobSteps = jobBean.getSteps();
		JobStepsBean jobStepBean = null;
		for (JobStepsBean step : jobSteps)
		{
			if (step.getJobStepId() == jobStepId)
			{
				jobStepBean = step;
				break;
			}
		}
		// Here the detail name comes from the process step; the step-task-id overload takes it
		// from the matched job step's program instead.
		programDetailName=executeCmdDAO.getProgramNameOfProcessStep(processStepId);
		// connectDB runs before the try, so Util.disConnectDB is reached only once connectDB has
		// returned without an exception.
		executeCmdDAO.connectDB(defnBean,args);
		try
		{
		// The check is case-sensitive: a program name containing "Seeding" seeds, anything else
		// runs as a command.
		if(programName.contains("Seeding"))
		{
			// cleanSeeded is called only when hasSeeded reports earlier seeding for this job,
			// process and step task, so seeding starts again from a cleared state.
			if(engineDAO.hasSeeded(jobId, processId, stepTaskId))
			{
			engineDAO.cleanSeeded(processId, stepTaskId, jobId);
			}
			
			executeCmdDAO.processSeedingWithProcessStep(defnId, processStepId, jobId, programDetailName,args);
		}
		else
		{
			// A count of zero means no objects exist yet for this step task and sequence, so
			// process generates them and then executes them; a non-zero count skips generation and
			// runs the stored objects directly.
			if(engineDAO.getObjectCntWithStepTaskAndSeq(jobId, stepTaskId, stepSeq)==0){
			process(processId,jobId,jobStepId,stepTaskId,args);
			}
			else{
			ExecuteSeededCmdServiceImpl es=new ExecuteSeededCmdServiceImpl();
			es.execute(jobId, jobStepId, stepTaskId, args);
			}
		}
		}
		finally
		{
		
		
		// The database connection is released on both normal return and exception.
		Util.disConnectDB();
		}
	}
	
	@Override
	public void execute(Integer jobId, Integer jobStepId, Integer stepTaskId, Map<String, Object> args)
			throws Exception
	{

		
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO=(IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		JobDAO jobDAO=(JobDAO) AMBeanFactory.get("jobDao");
		defnId = archiveDefnDAO.getDefnId(jobId);
		DefinitionBean defnBean = archiveDefnDAO.getDefinitionDetails(defnId);
		processId = defnBean.getProcessId();
		stepSeq = engineDAO.getStepTaskSeq(stepTaskId);
		processStepId = executeCmdDAO.getProcessStepId(stepTaskId);
		sourceRepId = executeCmdDAO.getSourceRep(args);
		String programName = executeCmdDAO.getTaskName(stepTaskId);

		JobBean jobBean = jobDAO.getJob(jobId);
		int defnId = jobBean.getDefinitionId();
		List<JobStepsBean> jobSteps = jobBean.getSteps();
		JobStepsBean jobStepBean = null;
		for (JobStepsBean step : jobSteps)
		{
			if (step.getJobStepId() == jobStepId)
			{
				jobStepBean = step;
				break;
			}
		}
		// The job step whose id matches jobStepId must exist in the job, otherwise jobStepBean
		// stays null and this line throws NullPointerException.
		programDetailName = executeCmdDAO.getProgramDetailName(jobStepBean.getProgram().getProgramId());

		executeCmdDAO.connectDB(defnBean, args);
		try
		{
		if (programName.contains("Seeding"))
		{
			if (engineDAO.hasSeeded(jobId, processId, stepTaskId))
			{
				engineDAO.cleanSeeded(processId, stepTaskId, jobId);
			}
			executeCmdDAO.processSeedingWithProcessStep(defnId, processStepId, jobId, programDetailName, args);
		}
		else
		{
			if (engineDAO.getObjectCntWithStepTaskAndSeq(jobId, stepTaskId, stepSeq) == 0)
			{
				process(processId, jobId, jobStepId, stepTaskId, args);
			}
			else
			{
				ExecuteSeededCmdServiceImpl es = new ExecuteSeededCmdServiceImpl();
				es.execute(jobId, jobStepId, stepTaskId, args);
			}
		}
		}
		finally
		{
		Util.disConnectDB();
		}
	
	
	}
	
	/**
	 * Standalone form with no step task: the sequence and program come from the job step itself,
	 * seeding uses the standalone checks, and objects are counted with step task 0.
	 */
	public void execute (Integer jobId, Integer jobStepId, Map <String, Object> args
						
						) throws Exception
	{
		ArchiveDefnDAO archiveDefnDAO=(ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO=(IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO=(IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		defnId=archiveDefnDAO.getDefnId(jobId);
		DefinitionBean defnBean=archiveDefnDAO.getDefinitionDetails(defnId);
		processId=defnBean.getProcessId();
		stepSeq=engineDAO.getStepSeq(jobStepId);		
		sourceRepId = executeCmdDAO.getSourceRep(args);
		String programName=executeCmdDAO.getProgramName(jobStepId);
		executeCmdDAO.connectDB(defnBean,args);
		try
		{
		if(programName.contains("Seeding"))
		{
			if(engineDAO.hasSeededStandAlone(jobId))
			{
			engineDAO.cleanSeededStandAlone(jobId);
			}	
			executeCmdDAO.processSeeding(defnId, processId, jobId,args);
		}
		else
		{
			if(engineDAO.getObjectCntWithStepTaskAndSeq(jobId, 0, stepSeq)==0){
			process(processId,jobId,jobStepId,args);
			}
			else{
				ExecuteSeededCmdServiceImpl es=new ExecuteSeededCmdServiceImpl();
				es.execute(jobId, jobStepId,args);
			}
		}
		}
		finally
		{
		Util.disConnectDB();
		}
	
	}
	
	
	/**
	 * Builds the statements for one step task and records them with the defnId, stepSeq and
	 * sourceRepId set by the calling execute overload. It then runs them through
	 * ExecuteSeededCmdServiceImpl.
	 */
	public void process(int processId,int jobId,int jobStepId,int stepTaskId,Map <String, Object> args) throws Exception{
		
		IEngineDAO engineDAO=(IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO=(IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		String programName=executeCmdDAO.getTaskName(stepTaskId);		   
			String proc = executeCmdDAO.getStepTaskProc(stepTaskId);				
			String parameters = executeCmdDAO.getTaskRunParams(args,programName,programDetailName);
			String plsqlToken = "";	
			// <INFA_PLSQL> is tested first, so it wins if the procedure text holds both tokens;
			// the token is removed from the text to leave the procedure name.
			if(proc.contains("<INFA_PLSQL>"))
			{
				plsqlToken = "<INFA_PLSQL>";
			}
			else if(proc.contains("<INFA_PLSQL_WITH_SRC>"))
			{
				plsqlToken = "<INFA_PLSQL_WITH_SRC>";
			}
				
			if (!plsqlToken.isEmpty())
			{
				if (parameters != null && !parameters.isEmpty())
				{
					// Parameters are split on ";" and each becomes a quoted literal; for example
					// proc "<INFA_PLSQL>pkg.run" with parameters "A;O'Brien" gives "begin
					// pkg.run('A','O''Brien'); end;". Trailing empty parts are dropped by split,
					// so "A;;" yields only 'A'.
					String plsqlArgs[] = parameters.split(";");
					String finalString = "";
					for (int i = 0; i < plsqlArgs.length; i++)
					{
						// quotes inside a value are doubled so it stays one PL/SQL literal
						String plsqlArg = plsqlArgs[i].replace("'", "''");
						finalString = finalString.isEmpty() ? ("'" + plsqlArg + "'") : (finalString + ",'" + plsqlArg + "'");
					}
					if (plsqlToken.equals("<INFA_PLSQL_WITH_SRC>"))
					{
						// With <INFA_PLSQL_WITH_SRC> the source repository id is added unquoted as
						// the last argument, so sourceRepId 5 turns ('A') into ('A',5).
						finalString = finalString + "," + sourceRepId;
					}
					engineDAO.insertXaPartProcessObjects(defnId, jobId, stepTaskId, -1, "begin " + proc.replace(plsqlToken, "") + "(" + finalString + "); end;", stepSeq);
				}
				else
				{
					engineDAO.insertXaPartProcessObjects(defnId, jobId, stepTaskId, -1, "begin " + proc.replace(plsqlToken, "") + "; end;", stepSeq);
				}
			}
			else if (proc.contains("<INFA>"))
			{
				RunJavaProgram j = new RunJavaProgram ();
				String[] results = j.main (proc, parameters);
				if (results != null)
				{
					for (String result : results)
					{
						if (result != null)
						{
							engineDAO.insertXaPartProcessObjects (defnId, jobId, stepTaskId, -1, result, stepSeq);
						}
					}
				}
			}			
			// This hand-off runs even when the procedure text held no recognised token and nothing
			// was inserted.
			ExecuteSeededCmdServiceImpl es=new ExecuteSeededCmdServiceImpl();
		es.execute(jobId, jobStepId, stepTaskId, args);
	}
	
	/**
	 * Standalone counterpart of the method above: names come from the job step and the process,
	 * and objects are inserted with step task 0 to match the count made in the standalone execute.
	 */
	public void process(int processId,int jobId,int jobStepId,Map <String, Object> args) throws Exception{
		
		IEngineDAO engineDAO=(IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO=(IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		String processName=executeCmdDAO.getProcessName(processId);	
		
		String programName = executeCmdDAO.getProgramName(jobStepId);
			String proc = executeCmdDAO.getProc(jobStepId);		

			String parameters = executeCmdDAO.getTaskRunParams(args,programName,processName);
			// In the split default flow, this one program and process pair gets "Split" appended
			// to its parameters with no separator, so "X" becomes "XSplit". An empty or null
			// value, or the text "NULL", becomes just "Split".
			if(engineDAO.isSplitDefaultFlow(args))
			{	
				if(programName.equalsIgnoreCase("ReProcSegmentPolicyDimensions") && processName.equalsIgnoreCase("CreateNewSegmentMetadata"))
				{
					if(parameters==null || parameters.isEmpty() || parameters.equalsIgnoreCase("NULL"))
						parameters ="Split";
					else
						parameters = parameters + "Split";		
				}		
			}
			String plsqlToken = "";
			if(proc.contains("<INFA_PLSQL>"))
			{
				plsqlToken = "<INFA_PLSQL>";
			}
			else if(proc.contains("<INFA_PLSQL_WITH_SRC>"))
			{
				plsqlToken = "<INFA_PLSQL_WITH_SRC>";
			}
			
			if (!plsqlToken.isEmpty())
			{
				if (parameters != null && !parameters.isEmpty())
				{
					String plsqlArgs[] = parameters.split(";");
					String finalString = "";
					for (int i = 0; i < plsqlArgs.length; i++)
					{
						// quotes inside a value are doubled so it stays one PL/SQL literal
						String plsqlArg = plsqlArgs[i].replace("'", "''");
						finalString = finalString.isEmpty() ? ("'" + plsqlArg + "'") : (finalString + ",'" + plsqlArg + "'");
					}
					if(plsqlToken.equals("<INFA_PLSQL_WITH_SRC>"))
					{
						finalString = finalString+","+sourceRepId;
					}
					engineDAO.insertXaPartProcessObjects(defnId, jobId, 0, -1, "begin " + proc.replace(plsqlToken, "") + "(" + finalString + "); end;", stepSeq);
				}
				else
				{
					engineDAO.insertXaPartProcessObjects(defnId, jobId, 0, -1, "begin " + proc.replace(plsqlToken, "") + "; end;", stepSeq);	
				}
			}
			else if (proc.contains("<INFA>"))
			{
				RunJavaProgram j = new RunJavaProgram ();
				String[] results = j.main (proc, parameters);
				if (results != null)
				{
					for (String result : results)
					{
						if (result != null)
						{
							engineDAO.insertXaPartProcessObjects (defnId, jobId, 0, -1, result, stepSeq);
						}
					}
				}
				
			}
		ExecuteSeededCmdServiceImpl es=new ExecuteSeededCmdServiceImpl();
		es.execute(jobId, jobStepId, args);
	}

	@Override
	public void setAMHome (DbDataRepositoryBean homeBean)
	{
		this.homeBean = homeBean;
		
	}	
	

	/**
	 * Returns the factory's apps template for the given repository, passing 1 and false through
	 * unchanged.
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId) throws Exception
	{		
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);
		return jdbcTemplate;
	}

}
