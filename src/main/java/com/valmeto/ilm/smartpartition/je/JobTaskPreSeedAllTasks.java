/*
 * Prepares and then executes the task runs of one job run. findTasks matches the ';'-separated
 * input list to the job's parameters. For each job task it then creates or reuses a task run,
 * resolves the task's ordered arguments, and either runs a seeding task at once or inserts one
 * run-detail row per task detail. runTasks then takes the waiting task runs in task-sequence order
 * and hands each to scheduleOneTask, which starts its JobThread instances and joins them before
 * the next task. A task error or a pause stops the remaining tasks.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.api.je.JobParameter;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTasks;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobs;
import com.valmeto.ilm.smartpartition.hibernate.HdmParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

public class JobTaskPreSeedAllTasks 
{
	static Logger logger = Logger.getLogger(JobTaskPreSeedAllTasks.class);

	/**
	 * Input entries are matched to job parameters by position. With parameters P1 and P2 and the
	 * list "10;;x", P1 gets 10, P2 gets its default from paramHelper, and x is ignored. A null or
	 * blank list leaves jobParamMap empty, so every linked job parameter then counts as missing.
	 */
	public void findTasks(Integer jobRunId, HdmJobs job, String parameterList) throws Exception 
	{
		Parameter paramHelper = new Parameter();
		String jobName = job.getJobName();

		LinkedHashMap<Integer, String> jobParamMap = new LinkedHashMap<Integer, String>();
		try 
		{			
			// only break up the parameter list, until it is needed
			String[] job_parameters = null;
			if (parameterList != null && !parameterList.trim().isEmpty()) {
				job_parameters = parameterList.split(";");
			}

			if (job_parameters != null) {
				Vector<HdmJobParameters> jobParameters = new Vector<HdmJobParameters>(job.getParameters());
				for (int i = 0; i < jobParameters.size(); i++) {
					HdmJobParameters h = jobParameters.elementAt(i);
					String param_value = paramHelper.getValue(h.getHdmParameters(), h.getDefaultValue());
					
					if (i < job_parameters.length && job_parameters[i] != null
							&& job_parameters[i].length() > 0) {
						param_value = job_parameters[i];
					}
					jobParamMap.put(h.getJobParameterId(), param_value);
				}
			}
		} catch (Exception e) {
			throw e;
		}

		Vector<HdmJobTasks> jobTasks = new Vector<HdmJobTasks>(job.getTasks());

		HdmJobTasks h = new HdmJobTasks();

		for (int i = 0; i < jobTasks.size(); i++) {

			h = jobTasks.elementAt(i);

			Double taskSequence = h.getTaskSequence();
			Integer jobTaskId = h.getJobTaskId();
			Integer jobTaskThreadCount = h.getThreadCount();
			com.valmeto.ilm.smartpartition.api.je.JobTaskRun tr = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
			HdmJobTaskRuns jtr = tr.select(jobRunId, jobTaskId);

			Vector<HdmJobTaskRunDetails> vTaskRunDetails = new Vector<HdmJobTaskRunDetails>();

			try {

				// A task run that already has detail rows was prepared earlier and is skipped. A
				// run without details is reused and receives its arguments again.
				if (jtr != null && jtr.getJobTaskRunId() != null) 
				{
					com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail lTaskRunDetail = new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail();
					lTaskRunDetail.selectAllWithJobTaskRunId(
							jtr.getJobTaskRunId(), vTaskRunDetails);
				}

				if (jtr == null || jtr.getJobTaskRunId() == null || vTaskRunDetails.isEmpty())
				{
	
				HdmTasks t = h.getHdmTasks();
				String taskName = h.getJobTaskName();

				Integer taskType = t.getTaskType();
				String seedingFlag = t.getSeedingFlag();
				String persistentFlag = t.getPersistentFlag();

				String command = t.getSeedingCommand();
				String jarArchive = t.getSeedingJarArchive();
				String javaClass = t.getSeedingJavaClass();
				String javaMethod = t.getSeedingJavaMethod();

				Integer taskId = t.getTaskId();

				// get task parameters for the task
				List<String> params_list = new ArrayList<String>();
				String argsString = null;
				HdmJobTaskRuns jt;
				// The insert comes before the parameter query, so the new job task run id is
				// available to JobGlobals and to the detail rows.
				if (jtr == null || jtr.getJobTaskRunId() == null) {
					jt = new HdmJobTaskRuns(
							jobTaskId, jobRunId, taskId, taskName, taskType,
							taskSequence, jobTaskThreadCount, command, jarArchive,
							javaClass, javaMethod, 1, 1, argsString);

					jt.insert();
					jtr = jt;
				} 
				else 
				{
					jt = jtr;
				}
				
				Integer jobTaskRunId = jt.getJobTaskRunId();
				
				JobGlobals.getInstance().setJobTaskRunId(jobTaskRunId);

							
				// The first branch returns the task parameters linked to this job task, with the
				// job parameter id (-1 when the outer join finds none) and its default. Column 1
				// holds the job-task default when no job parameter matches, and the task default
				// otherwise. The second branch adds unlinked parameters with -1. Ordering by
				// parameter_sequence fixes each argument's position.
				String s = " select tp.parameter_id, "
						+ "        decode(jp.job_Parameter_id, null, jtp.default_Value, tp.default_Value), "
						+ "        nvl(jp.job_Parameter_Id,-1), "
						+ "        jp.default_Value, "
						+ "        tp.parameter_sequence "
						+ "   from Hdm_Job_Parameters jp, "
						+ "        Hdm_Task_Parameters tp, "
						+ "        Hdm_Job_Task_Parameters jtp "
						+ "        where tp.task_Parameter_Id = jtp.task_Parameter_Id "
						+ "    and jtp.job_Parameter_Id = jp.job_Parameter_Id(+) "
						+ "    and jtp.job_task_id = " + jobTaskId
						+ "    and tp.task_Id = " + taskId
						+ " union "
						+ " select tp.parameter_id, "
						+ "        tp.default_Value, "
						+ "        -1, "
						+ "        null, "
						+ "        tp.parameter_sequence "
						+ "   from Hdm_Task_Parameters tp "
						+ " where not exists (select 1    "
						+ "        from hdm_job_task_parameters jtp "
						+ "       where jtp.task_parameter_id = tp.task_parameter_id "
						+ "         and jtp.job_task_id = " + jobTaskId + " ) "
						+ "    and tp.task_Id = " + taskId 
						+ " order by 5";
				
				SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
				List<?> qlist = query.list();
				Iterator<?> it = qlist.iterator(); 

				 while( it.hasNext()) 
				 { 
        			Object[] row = (Object[])it.next();
        			
        			Integer parameterId = Integer.parseInt(row[0].toString());
      				String taskParamDefault = null;
        			if (row[1] != null)
        			{
        				taskParamDefault = row[1].toString();
       				}
       				String jobParamDefault = null;
        			if (row[3] != null)
        			{	
        				jobParamDefault = row[3].toString();
        			}
        			
        			Integer jobParamId = null;
        			String paramValue = null; 
        			HdmJobParameters jobParameter;
        			HdmParameters parameter;


					// -1 means no job parameter, so the value comes from paramHelper using the
					// task-level default.
					if (row[2] == null || Integer.parseInt(row[2].toString()) == -1) 
					{
						paramValue = paramHelper.getValue(parameterId, taskParamDefault);
					} 
					else 
					{
						jobParamId = Integer.parseInt(row[2].toString());
						
						jobParameter = new JobParameter().select(jobParamId);
						parameter = jobParameter.getHdmParameters();

						// A linked job parameter with no entry in jobParamMap is an error. The
						// exception is when it has HdmParameters and a required flag of N; then
						// the value is empty.
						if (jobParamMap.get(jobParamId) == null) {
							if (parameter == null
									|| jobParameter.getRequiredFlag().compareToIgnoreCase(
											"N") != 0) {
								throw new Exception(jobParameter
										.getJobParameterName()
										+ " does not have the input value. ");
							} else {
								paramValue = "";
							}

						} else {
							String jobParamPassedValue = jobParamMap
									.get(jobParamId).toString();
							// An empty passed value falls back to paramHelper with the job
							// parameter's default.
							if (jobParamPassedValue != null
									&& jobParamPassedValue.length() > 0) {
								paramValue = jobParamPassedValue;

							} else {
								paramValue = paramHelper.getValue(parameterId,
										jobParamDefault);
							}
						}
					}

					// A value that fails validateValue makes the whole task fail.
					if (!paramHelper.validateValue(parameterId, paramValue)) {
						throw new Exception("ParameterValue = " + paramValue
								+ " is not valid");
					}

					params_list.add(paramValue);
				}
				 
				// The same ';'-joined string is stored on the task run and copied into every
				// detail row.
				String[] args = (String[])params_list.toArray(new String[0]);
				argsString = arrayToString(args, ";");
				jt.setParameterList(argsString);
				jt.update();
				
				// CHECK HERE IF THIS IS SEEDING TASK
				Result result = new Result();
				// Work is skipped only for a non-persistent seeding task whose run already has
				// status 1 or 3 and phase 5, 6 or 7. Every non-seeding task and every persistent
				// seeding task carries on.
				if (!seedingFlag.equals("Y") || persistentFlag.equals("Y") 
				|| !((jt.getStatus() == 1 || jt.getStatus() == 3)
				&& (jt.getPhase() == 7 || jt.getPhase() == 5 || jt.getPhase() == 6))) 
				{
					// Seeding tasks run synchronously through Program while in phase 4. On status
					// 10 the result's status and phase are saved and the task fails; otherwise the
					// run is closed at phase 5.
					if (seedingFlag.equals("Y")) 
					{
						Program program;

						result.setStatus(1);
						result.setPhase(4);

						try
						{
							jt.setPhase(4);
							jt.setElapseStartTime(Calendar.getInstance().getTime());
							jt.update();
							program = new Program(jt.getJobTaskRunId());
							program.run(result, taskType, command, jarArchive, javaClass, javaMethod, jobName, taskName, null, args, null);

							// take care of the response.

							if (result.getStatus() == 10) 
							{
								jt.setStatus(result.getStatus());
								jt.setPhase(result.getPhase());
								jt.setElapseEndTime(Calendar.getInstance().getTime());
								jt.update();
								throw new Exception("Seeding Task :  " + taskName + " failed with error = " + result.getErrorMessage());
							}
							else
							{
								jt.setStatus(result.getStatus());
								jt.setPhase(5);
								jt.setElapseEndTime(Calendar.getInstance().getTime());
								jt.update();		
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							throw new Exception("Seeding Task :  " + taskName + " failed with error = " + e.getMessage());
						}
					} 
					else 
					{
						try 
						{
							// For non Seeding tasks prepare task_run_details
							Vector<HdmTaskDetails> taskDetails = new Vector<HdmTaskDetails>(t.getDetails());
							HdmTaskDetails d = new HdmTaskDetails();
							for (int k = 0; k < taskDetails.size(); k++) 
							{
								d = taskDetails.elementAt(k);

								HdmJobTaskRunDetails lTaskRunDetail = new HdmJobTaskRunDetails(
										jobTaskRunId, d.getTaskDetailId(), 
										d.getExecType(), d.getCommand(), d.getJarArchive(), 
										d.getJavaClass(), d.getJavaMethod(), 
										d.getJobName(), d.getPriority(), 
										1, 1, argsString, null, null);

								lTaskRunDetail.insert();
							}
						} 
						catch (SQLException e) 
						{
							e.printStackTrace();
							throw e;
						}
					}
				}	 
				}
			} catch (Exception ex) {
				logger.error("ERROR HERE IN RUNTASKS ");
				logger.error(ex.getMessage() + ex.getCause());
				if (jtr != null && jtr.getJobTaskRunId() != null) {
					jtr.setStatus(10);
					jtr.setPhase(7);
					jtr.update();
				}
				ex.printStackTrace();
				logger.error(ex.getMessage() + ex.getCause());
				throw ex;
			}
			
		}
	}
	
	/**
	 * Each selected task finishes (its threads are joined) before the next one starts, and
	 * jobRunClass is given the current task run after each.
	 */
	public void runTasks(HdmJobRunLogs jobRunLog, HdmJobRuns jobRun, JobRun jobRunClass) throws Exception
	{
		int jobRunId = jobRun.getJobRunId();
			
		try
		{
			// Picks task runs in status 1 or 3 and phase 1 or 5. For a job task named
			// HDM_DUMMY_TASK both decode sides become 1, so the task ids need not match.
			String s = "select jtr.job_Task_Run_Id, nvl(jt.thread_Count,0), "
				+ "       nvl(t.thread_Count,0), jtr.job_Task_Id from  Hdm_Job_Task_Runs jtr, "
				+ "      Hdm_Job_Tasks jt, "
				+ "      Hdm_Tasks t where t.task_Id = jtr.task_Id "
				+ "  and jt.job_Task_Id = jtr.job_Task_Id "
				+ "  and decode(jt.job_Task_Name, 'HDM_DUMMY_TASK',1, jt.task_id) = decode(jt.job_task_name, 'HDM_DUMMY_TASK',1, t.task_Id) "
				+ "  and (jtr.status = 1 "
				+ "  or jtr.status = 3)" 
				+ " and (jtr.phase = 1 "
				+ "  or jtr.phase = 5) " 
				+ " and jtr.job_Run_Id = " + jobRunId 
				+ " order by jtr.task_Sequence ";

			SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
			boolean pauseAtComplete = false;
			List<?> qlist = query.list();
			Iterator<?> it = qlist.iterator(); 
			while (it.hasNext() && !pauseAtComplete) 
			{
				Object[] row = (Object[]) it.next();
				Integer jobTaskRunId = Integer.parseInt(row[0].toString());
				Integer jobTaskThreadCount = Integer.parseInt(row[1].toString());
				Integer taskThreadCount = Integer.parseInt(row[2].toString());
				Integer jobTaskId = Integer.parseInt(row[3].toString());
				int threadCount = 1;
				// The job task's count wins when it is above 0, then the task's count, then 1. For
				// example, 0 and 4 gives 4, 2 and 4 gives 2, and 0 and 0 gives 1.
				if (jobTaskThreadCount == 0 && taskThreadCount > 0) 
				{
					threadCount = taskThreadCount;
				} else if (jobTaskThreadCount > 0) 
				{
					threadCount = jobTaskThreadCount;
				} else if (jobTaskThreadCount == 0 && taskThreadCount == 0) 
				{
					threadCount = 1;
				}
				
				com.valmeto.ilm.smartpartition.api.je.JobTaskRun jtrClass = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
				HdmJobTaskRuns taskrun = jtrClass.select(jobTaskRunId);
				com.valmeto.ilm.smartpartition.api.je.JobTask jtClass = new com.valmeto.ilm.smartpartition.api.je.JobTask();
				HdmJobTasks jobTask = jtClass.select(jobTaskId);
				if (jobTask.getPauseAtComplete() != null)
				{
					pauseAtComplete = jobTask.getPauseAtComplete().toString().compareToIgnoreCase("Y") == 0;
				}				
				
				scheduleOneTask(jobTask.getJobTaskName(), taskrun, threadCount, jobRun, jobRunLog);
				jobRunClass.setCurJobTaskRun(taskrun);
				

				//If task has pauseAtComplete and it didn't error out,
				//set to phase "Paused"
				if ((taskrun.getStatus() == 1 || taskrun.getStatus() == 3)
						&& pauseAtComplete)
				{
					taskrun.setPhase(6);
					taskrun.update();
				}
				else
				if (taskrun.getStatus() == 10) 
				{
					throw new Exception("Task \"" + taskrun.getTaskName()
							+ "\" errored. Check task run details for error.");
				}
				// Recomputed from the saved phase, so the loop ends after any task left in phase
				// 6.
				pauseAtComplete = taskrun.getPhase().compareTo(6) == 0;
			}
			
		}
		catch( Exception e ) 
		{	
			HdmUtil.getErrorStackShort(e, logger);
			logger.error("ERROR HERE IN RUNTASKS, jobRunId = ");
			logger.error(e.getMessage() + e.getCause());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Puts the task run in phase 3, starts threadCount JobThread instances on it and joins them
	 * all before handing the run to JobTaskRun.rollupUpdate.
	 */
	private void scheduleOneTask(String jobTaskName, HdmJobTaskRuns jobTaskRun, int threadCount, HdmJobRuns jobRun,
			HdmJobRunLogs jobRunLog) throws Exception 
	{

		int jobTaskRunId = jobTaskRun.getJobTaskRunId();
		JobThread[] thread = new JobThread[threadCount];
		JobThread currentJob = null;
		
		// The start time is reset for a new run or one resuming from phase 5, and kept otherwise.
		// The end time is always cleared.
		if (jobTaskRun.getElapseStartTime() == null || 
				jobTaskRun.getPhase() == 5)
		{
			jobTaskRun.setElapseStartTime(Calendar.getInstance().getTime());
		}
		jobTaskRun.setElapseEndTime(null);
		jobTaskRun.setPhase(3);
		jobTaskRun.update();
		
		try {
			// All threads are scheduled before any join, so they run side by side. On interrupt
			// every thread created is cancelled.
			for (int i = 0; i < threadCount; i++) 
			{
				currentJob = new JobThread("Thread" + i,
						jobTaskName,
						jobTaskRunId, jobRun, jobRunLog);
				thread[i] = currentJob;
				thread[i].schedule();
			}

			for (int i = 0; i < threadCount; i++) 
			{
				thread[i].join();
			}

		} catch (InterruptedException e) 
		{
			// Slots for threads not yet created are null and are skipped.
			for (int k = 0; k < threadCount; k++) {
				if (thread[k] != null) {
					thread[k].cancel();
				}
			}
			e.printStackTrace();
			throw e;
		}

		JobTaskRun jtr = new JobTaskRun();
		
		jtr.rollupUpdate(jobTaskRun);
	}
	
    /**
     * Puts the separator between elements, so {"a","b"} gives a;b and an empty array gives an
     * empty string.
     */
    private static String arrayToString(String[] a, String separator) 
    {
        StringBuffer result = new StringBuffer();
        if (a.length > 0) 
        {
            result.append(a[0]);
            for (int i=1; i<a.length; i++) {
                result.append(separator);
                result.append(a[i]);
            }
        }
        return result.toString();
    }
}
