/*
 * Runs one job run and answers questions about earlier runs of a job. schedule moves the run and
 * its log to phase 3 and records the executing thread in HdmThreads. It then hands task discovery
 * and execution to JobTask or JobTaskPreSeedAllTasks, and finally stamps the thread row with a
 * status, phase 7 and an end time. On a rerun of a pre-seeded job, findReExecuteAll and
 * findExecuteFailed reset or re-execute earlier task runs between discovery and execution. The
 * static methods find a job's latest run and its result, and decide whether a run is alive by
 * probing the OS processes recorded in its open thread rows.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.api.je.Task;
import com.valmeto.ilm.smartpartition.api.je.TaskDetail;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobs;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HdmThreads;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class JobRun {

	static Logger logger = Logger.getLogger(JobRun.class);
	/**
	 * Only stored and returned by the accessors below; no other method in this class reads or
	 * writes it.
	 */
	private HdmJobTaskRuns curJobTaskRun;
	/**
	 * Set by schedule through insertThread and used by schedule's success and failure paths to
	 * close the thread row, so it is null before schedule is called.
	 */
	private HdmThreads curThread;
	
	public void setCurJobTaskRun(HdmJobTaskRuns curJobTaskRun) {
		this.curJobTaskRun = curJobTaskRun;
	}
	public HdmJobTaskRuns getCurJobTaskRun() {
		return curJobTaskRun;
	}
		
	/**
	 * Copies the status and phase carried by a Result onto the run and persists both in one
	 * update.
	 */
	public void update(HdmJobRuns jobRun, Result result) throws Exception {
		this.update(jobRun, result.getStatus(), result.getPhase());
	}
	
	public void update(HdmJobRuns jobRun, Integer status, Integer phase) throws Exception {
		jobRun.setStatus(status);
		jobRun.setPhase(phase);
		jobRun.update();
	}
	
	
	/**
	 * The rerun flag picks the recovery path; the run's parameter list is used for task discovery
	 * in every branch.
	 */
	public void schedule(HdmJobRunLogs jobRunLog, HdmJobRuns jobRun, boolean rerun) throws Exception {

		/*
		 * Run job tasks
		 */

		String paramList = null;

		HdmJobs job = new com.valmeto.ilm.smartpartition.api.je.Job().select(jobRun.getJobId());

		boolean preseedFlag = false;
		// Only the exact value "Y" selects pre-seeding; a null or any other flag value takes the
		// per-task JobTask path.
		if (job.getPreseedAllTasksFlag() != null && job.getPreseedAllTasksFlag().equals("Y")) {
			preseedFlag = true;
		}
		
		paramList = jobRun.getParameterList();

		jobRun.setPhase(3);
		// The start time is set only when absent, so a rerun keeps the run's first start time
		// while the log entry gets a fresh one on every call.
		if (jobRun.getStartTime() == null) {
			jobRun.setStartTime(Calendar.getInstance().getTime());
		}
		jobRun.update();

		jobRunLog.setPhase(3);
		jobRunLog.setStartTime(Calendar.getInstance().getTime());
		jobRunLog.update();

		// The thread row is written before any task runs, with a null end time; checkThreadAlive
		// treats such rows as possibly live, which is why both the success and the failure path
		// below set an end time.
		curThread  =  insertThread (jobRun.getJobRunId(), jobRunLog.getJobRunLogId());
		
		JobTask             jobTask            = new JobTask();
		JobTaskPreSeedAllTasks jobTaskSeedAllTasks = new JobTaskPreSeedAllTasks();
		try {
			if (preseedFlag) {
				if (rerun) {
					// Tasks are found first, the two recovery passes then reset or re-execute
					// earlier task runs, and runTasks comes last so it sees the status and phase
					// values those passes wrote.
					jobTaskSeedAllTasks.findTasks(jobRun.getJobRunId(), job, jobRun.getParameterList());
					findReExecuteAll(jobRun);
					findExecuteFailed(jobRun);
					jobTaskSeedAllTasks.runTasks(jobRunLog, jobRun, this);
				} else {
					jobTaskSeedAllTasks.findTasks(jobRun.getJobRunId(), job, paramList);
					jobTaskSeedAllTasks.runTasks(jobRunLog, jobRun, this);
				}
			} else {
				if (rerun) {
					jobTask.findTasks(jobRun.getJobRunId(), job, jobRun.getParameterList());
					// The two non-pre-seeded branches differ only in the flag passed to runTasks:
					// false for a rerun, true for a new run.
					jobTask.runTasks(jobRunLog, jobRun, this, false);
				} else {
					jobTask.findTasks(jobRun.getJobRunId(), job, paramList);
					jobTask.runTasks(jobRunLog, jobRun, this, true);
				}
			}
		} catch (Exception e) {
			// The thread row is closed with status 10 and phase 7 before the exception is
			// rethrown, so the caller still receives the original error.
			e.printStackTrace();
			HdmUtil.getErrorStackShort(e, logger);
			curThread.setStatus(10);
			curThread.setPhase(7);
			curThread.setEndTime(Calendar.getInstance().getTime());
			curThread.update();
			throw e;
		}

		/*
		 * finished running job task
		 */
		curThread.setStatus(1);
		// A normal finish closes the thread row with status 1 and phase 7.
		curThread.setPhase(7);
		curThread.setEndTime(Calendar.getInstance().getTime());
		curThread.update();
		
	}

	/**
	 * Walks the earlier task runs of this job run that must be redone or re-marked, in task
	 * sequence order. Reseed tasks are executed again right away; for the others, failed detail
	 * rows are re-marked and possibly duplicated. Each task run row then gets a final status and
	 * phase.
	 */
	private void findReExecuteAll(HdmJobRuns jobRun) throws Exception {
		Result result = null;
		String taskType_type_sql  = null;
		
		Integer jobRunId  = jobRun.getJobRunId();
		String  jobName   = jobRun.getJobName();
		Integer taskId = null;
		String reseedFlag = null;
		String seedingFlag = null;

		Integer jobTaskRunId = null;
		Integer status = null;
		int updatePhase = 0;
		int updateStatus = 0;
		
		String exec_Command    = null;
		String exec_Jar_Archive   = null;
		String exec_Java_Class    = null;
		String exec_Java_Method   = null;
		String parameter_List     = null;
				
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {

			// Picks task runs whose task is persistent, or is reseed-only and did not already
			// finish at phase 7 with status 1 or 3; the trailing digits give the row index of each
			// selected column.
			String hql = "select t.taskId, tr.jobTaskRunId, t.reseedFlag, tr.status, t.seedingFlag,        tr.taskType, tr.execCommand, tr.execJarArchive,        tr.execJavaClass, tr.execJavaMethod, tr.parameterList, jt.jobTaskName" // 0 1 2 3 4 5 6 7 8 9 10 11
							+ "   from HdmJobTaskRuns tr,        HdmJobTasks jt,        HdmTasks t " + " where tr.jobRunId = "+jobRunId
							+ "   and tr.taskId = t.taskId "
							+ "   and jt.hdmTasks = t.taskId "
							+ "   and tr.jobTaskId = jt.jobTaskId " 
							+ "   and ( t.persistentFlag = 'Y' "
							+ "     or (   (t.reseedFlag = 'Y' and t.persistentFlag = 'N') "
							+ "        and not (tr.status = "+1+" and "
							+ "tr.phase = "+ 7 + " )" 
							+ "        and not (tr.status = "+3+" and " 
							+ "tr.phase = "+ 7 + " ))) " 
							+ "  order by tr.taskSequence";

			Query query = session.createQuery(hql);
			Iterator<?> it = query.iterate();
			while (it.hasNext()) {
				Object[] row = (Object[]) it.next();
				// The first five columns are read with toString and no null check, unlike the exec
				// columns further down.
				taskId = Integer.parseInt(row[0].toString());
				jobTaskRunId = Integer.parseInt(row[1].toString());
				reseedFlag = row[2].toString();
				status = Integer.parseInt(row[3].toString());
				seedingFlag =   row[4].toString();
					
					result = new Result();
					result.setStatus(1);
					result.setPhase(1);
					
					// Worked example: a task run with status 10 whose task has seeding flag "Y"
					// ends as status 3, phase 5; one with status 1 and seeding flag "N" ends as
					// status 1, phase 7.
					updatePhase = 0;
					updateStatus = 0;
					if (seedingFlag.equals("Y") ) {
						updatePhase = 5;
					} else {
						updatePhase = 7;
					}
					
					if (status == 10) {
						updateStatus = 3;
					} else {
						updateStatus = 1;
					}

					if (reseedFlag.equals("Y")) {

						String [] updateField = {"status", "phase"};
						// Every detail row of this task run is forced to status 3, phase 7 before
						// the task is executed again.
						String [] updateValue = {Integer.toString(3), Integer.toString(7)};

						String [] queryField = {"jobTaskRunId"};
						String [] queryValue = {Integer.toString(jobTaskRunId)};

						com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail();
						j.update(updateField, updateValue, queryField, queryValue);			

						// Publishes the current task run id in the JobGlobals singleton before
						// Program.run is called.
						JobGlobals.getInstance().setJobTaskRunId(jobTaskRunId);

						exec_Command = null;
						exec_Jar_Archive = null;
						exec_Java_Class = null;
						exec_Java_Method = null;
						parameter_List = null;
						String job_task_name = null;

						try {
	                        taskType_type_sql = row[5].toString();
	                        Integer taskType = Integer.parseInt(taskType_type_sql);
	                        if (row[6] != null) {
	                            exec_Command = row[6].toString();
	                        }
	                        if (row[7] != null) {
	                            exec_Jar_Archive = row[7].toString();
	                        }
	                        if (row[8] != null) {   
	                            exec_Java_Class = row[8].toString();
	                        }
	                        if (row[9] != null) {    
	                            exec_Java_Method = row[9].toString();
	                        }
	                        if (row[10] != null) {    
	                            parameter_List = row[10].toString();
	                        }
	                        if (row[11] != null) { 
	                            job_task_name = row[11].toString();
	                        }

							String[] args = null;	
						    // The stored parameter list is split on ";" into program arguments; a
						    // null list passes null arguments.
						    if (parameter_List != null)
						       args = parameter_List.split(";");
								
							Program program = new Program(jobTaskRunId.intValue());
							program.run(result, taskType, exec_Command, exec_Jar_Archive, exec_Java_Class, exec_Java_Method, jobName, job_task_name, null,  args, null);		
							
							// on failure, record the task run result right away
							if (result.getStatus() == 10) {
								// The final status and phase update after this branch still runs
								// when the program fails, so the stored values end as updateStatus
								// and updatePhase, while the elapse end time written here remains.
								HdmJobTaskRuns jobTaskRun = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().select(jobTaskRunId);
								jobTaskRun.setStatus(result.getStatus());
								jobTaskRun.setPhase(result.getPhase());
								jobTaskRun.setElapseEndTime(Calendar.getInstance().getTime());
								jobTaskRun.update();
							}
						} catch (Exception e) {
							HdmUtil.getErrorStackShort(e, logger);
							// Rethrowing leaves the loop, so the remaining rows keep their old
							// values; the finally block still closes the session.
							throw e;
						}

					} else {
						
						// Only detail rows of this task run that have status 10 are selected.
						String [] queryField = {"jobTaskRunId", "status"};
						String [] queryValue = {Integer.toString(jobTaskRunId), Integer.toString(10)};

						HdmJobTaskRunDetails taskRunDetail = new HdmJobTaskRunDetails();
						List<?> list  = taskRunDetail.select(queryField, queryValue);
						for (int i = 0; i < list.size(); i++) {
							HdmJobTaskRunDetails h = (HdmJobTaskRunDetails) list.get(i);
							// Each selected row takes the derived phase (5 or 7), and status 10
							// becomes 3.
							h.setPhase(updatePhase);
							if (h.getStatus() == 10) {
								h.setStatus(3);
							}
							h.update();
							
							/**
							 * do not overwrite task detail with operation level seeding. Overwrite is done only in NON seeding 
							 */
							if (seedingFlag.equals("N") ) {
								HdmTaskDetails d = new TaskDetail().select(h.getTaskDetailId());
								// A new detail row is inserted only when the task detail belongs
								// to this row's task; it is built from the task detail definition
								// and keeps the old row's parameter list.
								if (d.getHdmTasks().getTaskId().intValue() == taskId.intValue() ) {
									
									HdmJobTaskRunDetails dup = new HdmJobTaskRunDetails(jobTaskRunId, d.getTaskDetailId(), 
										d.getExecType(), d.getCommand(), d.getJarArchive(), d.getJavaClass(), d.getJavaMethod(), 
										d.getJobName(), d.getPriority(), 1, 
										1, h.getParameterList(), null, null);
									dup.insert();
								}
							}
						}
					} 

					/*
					 * Task has been run. will not need to re-run, so updates STATUS and PHASE
					 */
					String [] updateField = {"status", "phase"};
					String [] updateValue = {Integer.toString(updateStatus), Integer.toString(updatePhase)};
					
					String [] queryField = {"jobTaskRunId"};
					String [] queryValue = {Integer.toString(jobTaskRunId)};
					
					com.valmeto.ilm.smartpartition.api.je.JobTaskRun j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
					// The last write for each row: updateStatus and updatePhase as derived above,
					// keyed by jobTaskRunId.
					j.update(updateField, updateValue, queryField, queryValue);			
			}
			// The session is closed in the body and on SQLException, and in the finally block only
			// if it is still open, so it is released on every path without a second close.
			session.close();
		} catch (SQLException ex) {
			HdmUtil.getErrorStackShort(ex, logger);
			session.close();

			throw ex;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

/**
 * Handles task runs of non-persistent, non-reseed tasks that failed at phase 7, or that have an
 * exec-type-5 detail which succeeded at phase 6. Tasks with seeding flag "Y" and no detail rows
 * are executed again, and matching detail rows are re-marked and possibly duplicated. Every
 * selected task run is then set back to status 3, phase 1.
 */
private void findExecuteFailed(HdmJobRuns jobRun) throws Exception {
	Result result = null;
	String taskType_type_sql  = null;

	
	Integer jobRunId   = jobRun.getJobRunId();
	String  jobName   = jobRun.getJobName();
	
	Integer taskId = null;
	Integer jobTaskRunId = null;
	
	String exec_Command    = null;
	String exec_Jar_Archive   = null;
	String exec_Java_Class    = null;
	String exec_Java_Method   = null;
	String parameter_List     = null;
			
	// Native SQL union: the first part picks failed task runs (status 10, phase 7); the second
	// picks task runs at status 1, phase 6 whose exec-type-5 detail row is also at status 1, phase
	// 6. "order by 9" sorts by task_Sequence, the ninth column.
	String sql = "select t.task_Id, tr.job_Task_Run_Id, tr.task_Type, tr.exec_Command, tr.exec_Jar_Archive, tr.exec_Java_Class, tr.exec_Java_Method, "
	 		   + " tr.parameter_List, tr.task_Sequence, jt.job_task_name " // 0 1 2 3 4 5 6 7 8 9
			   + " from Hdm_Job_Task_Runs tr,        Hdm_Job_Tasks jt,        Hdm_Tasks t "
			   + " where tr.job_Run_Id = "+jobRunId
			   + "   and tr.task_Id = t.task_Id "
			   + "   and tr.job_task_Id = jt.job_task_Id "
			   + "   and t.persistent_Flag = 'N' "
			   + "   and t.reseed_Flag = 'N' "
			   + "   and (tr.status = "+10+" and "
			   + "tr.phase = "+ 7 + " ) "   
			   + "union "
			   + "select t.task_Id, tr.job_Task_Run_Id, tr.task_Type,"
			   + " tr.exec_Command, tr.exec_Jar_Archive, tr.exec_Java_Class, tr.exec_Java_Method, "
			   + " tr.parameter_List, tr.task_Sequence, jt.job_task_name"
			   + "  from Hdm_Job_Task_Runs tr, "
			   + "       Hdm_Job_Tasks jt, "
			   + "       Hdm_Job_Task_Run_Details trd, "
			   + " (select t.task_Id, td.task_detail_id "
			   + " from hdm_Tasks t, "
			   + "      hdm_Task_Details td "
			   + " where t.task_Id = td.task_Id "
			   + "  and td.exec_Type = " + 5
			   + "  and t.persistent_Flag = 'N' "
			   + "  and t.reseed_Flag = 'N' "
			   + "   group by t.task_Id, td.task_detail_id ) t "
			   + " where tr.job_Run_Id = " + jobRunId
			   + "   and tr.task_Id = t.task_Id "
			   + "   and tr.job_task_Id = jt.job_task_Id "
			   + "   and trd.task_detail_id = t.task_detail_id "
			   + "   and (trd.status = "+1+" and "
			   + "trd.phase = " + 6 + " )"
			   + "   and (tr.status = " + 1 + " and "
			   + "tr.phase = " + 6	+ " )"
			   + "  order by 9";
				
	Session session = HibernateUtil.getSessionFactory().openSession();
	try {
		SQLQuery query = session.createSQLQuery(sql);
		List<?>  list2   = query.list();
		Iterator<?> it = list2.iterator();
		while (it.hasNext()) {
			Object[] row = (Object[]) it.next();
			taskId = Integer.parseInt(row[0].toString());
			jobTaskRunId = Integer.parseInt(row[1].toString());
			// get not success DRTs
			Vector<HdmJobTaskRunDetails> list = new Vector<HdmJobTaskRunDetails>();
			// Fills the vector with the detail rows returned for this task run id.
			new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail().selectAllWithJobTaskRunId(jobTaskRunId, list);
			HdmTasks task = new Task().select(taskId);
			
			// The task is executed again only when it has no detail rows and its seeding flag is
			// "Y"; otherwise only the detail rows are re-marked.
			if (list.size()==0 && task.getSeedingFlag().equals("Y")) {
				// execute, when all job_task_run_detail exec with Success
				result = new Result();
				result.setStatus(1);
				result.setPhase(1);
				
				exec_Command = null;
				exec_Jar_Archive = null;
				exec_Java_Class = null;
				exec_Java_Method = null;
				parameter_List = null;
				String job_task_name = null;
										
				try {
	                    taskType_type_sql = row[2].toString();
	                    Integer taskType = Integer.parseInt(taskType_type_sql);
	                    if (row[3] != null) {
	                        exec_Command = row[3].toString();
	                    }
	                    if (row[4] != null) {
	                        exec_Jar_Archive = row[4].toString();
	                    }
	                    if (row[5] != null) {   
	                        exec_Java_Class = row[5].toString();
	                    }
	                    if (row[6] != null) {  
	                        exec_Java_Method = row[6].toString();
	                    }
	                    if (row[7] != null) {    
	                        parameter_List = row[7].toString();
	                    }
	                    if (row[9] != null) { 
	                        job_task_name = row[9].toString();
	                    }
	
					String[] args = null;	
				    if (parameter_List != null)
					    args = parameter_List.split(";");
						
					Program program = new Program(jobTaskRunId.intValue());
					// exec
					program.run(result, taskType, exec_Command, exec_Jar_Archive, exec_Java_Class, exec_Java_Method, jobName, job_task_name, null,  args, null);		
					
					if (result.getStatus() == 10) {
						HdmJobTaskRuns jobTaskRun = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().select(jobTaskRunId);
						jobTaskRun.setStatus(result.getStatus());
						jobTaskRun.setPhase(result.getPhase());
						jobTaskRun.setElapseEndTime(Calendar.getInstance().getTime());
						jobTaskRun.update();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
			// end of execute task

			for (int i = 0; i < list.size(); i++) {
				HdmJobTaskRunDetails h = list.get(i);
				int status = h.getStatus();
				int phase = h.getPhase();
				// Only detail rows that failed at phase 7 or succeeded at phase 6 are changed;
				// rows in any other state are left untouched.
				if ((status == 10 && phase == 7) ||   //failed during execute		
					(status == 1 && phase == 6) ) {     // DRT exec with success
					// In both branches status 10 becomes 3 and status 1 stays 1. A row without a
					// task detail goes back to phase 1; a row with one is ended at phase 7 and
					// replaced by a fresh copy of that task detail.
					if (h.getTaskDetailId()==null) {
						// task does not have DRT. phase - back to restart
						h.setPhase(1);
						h.setStatus(status==10 ? 3 : 1);
						h.update();						
					} else {
						// task have DRT. phase - terminate
						h.setPhase(7);
						h.setStatus(status==10 ? 3 : 1);
						h.update();

						HdmTaskDetails d = new TaskDetail().select(h.getTaskDetailId());

						if (d.getHdmTasks().getTaskId().intValue() == taskId.intValue() ) {
							HdmJobTaskRunDetails dup = new HdmJobTaskRunDetails(jobTaskRunId, d.getTaskDetailId(), 
								d.getExecType(), d.getCommand(), d.getJarArchive(), d.getJavaClass(), d.getJavaMethod(), 
								d.getJobName(), d.getPriority(), 1, 
								1, h.getParameterList(), null, null);
							dup.insert();
						}
					}
				}
			}
			// update task run status and phase back to restart
			String[] updateField = { "status", "phase" };
			// Every selected task run ends as status 3, phase 1, even after a failure was written
			// above.
			String[] updateValue = { Integer.toString(3),
					Integer.toString(1) };

			String[] queryField = { "jobTaskRunId" };
			String[] queryValue = { Integer.toString(jobTaskRunId) };
			
			HdmJobTaskRuns j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
			j.update(updateField, updateValue, queryField, queryValue);

 		}
		session.close();		
	} catch (SQLException ex) {
		HdmUtil.getErrorStackShort(ex, logger);
		session.close();
		throw ex;
	} finally {
		if (session.isOpen()) {
			session.close();
		}
	}
}

 
	/**
	 * Returns the highest run id for the job that does not have status 2. With no such run, max
	 * yields null, toString throws NullPointerException, and the catch returns 0. The session
	 * comes from HibernateUtil.getSession and is not closed here.
	 */
	public static Integer lastRunId(Integer jobId)
	{
		Integer lastJobRunId = 0;
		String sql = "select max(jobRunId) "
			+ " from HdmJobRuns "
			+ " where jobId = " 
			+ jobId 
			+ "   and status != " + 2;
		
		Query query = HibernateUtil.getSession().createQuery(sql);
		try {
			lastJobRunId = Integer.parseInt(query.uniqueResult().toString());
		} catch (NullPointerException e) {
			lastJobRunId = 0;
		}
		return lastJobRunId;

	}	

	/**
	 * Same lookup as lastRunId, limited to runs whose parameter list equals paramList; the list is
	 * bound as a named parameter rather than concatenated.
	 */
	public static Integer lastRunIdWithParameters(Integer jobId, String paramList)
	{
		Integer lastJobRunId = 0;
		String sql = "select max(jobRunId) "
			+ " from HdmJobRuns "
			+ " where jobId = " 
			+ jobId 
			+ "   and parameter_list = :paramList" 
			+ "   and status != " + 2;
		
		Query query = HibernateUtil.getSession().createQuery(sql);
		query.setParameter("paramList", paramList);
		try {
			lastJobRunId = Integer.parseInt(query.uniqueResult().toString());
		} catch (NullPointerException e) {
			lastJobRunId = 0;
		}
		return lastJobRunId;

	}	
	
	public static Result lastRunResult(Integer jobId, String paramList)  throws Exception {
		Integer lastRunId = 0;

		
		// A null or empty list matches runs regardless of their parameters.
		if (paramList == null || paramList.isEmpty()) {
			lastRunId = lastRunId(jobId);
		} else {
			lastRunId = lastRunIdWithParameters(jobId, paramList);
		}
		return getLastRunResult(lastRunId);

		
	}
	
	public static Result lastRunResult(Integer jobId, String[] parameters)  throws Exception {
		String paramList = new String();
		
		// Joins the arguments with ";", for example {"a","b"} gives "a;b"; a null or empty array
		// leaves an empty string, which takes the unfiltered lastRunId path.
		for (int i=0; parameters!= null && i<parameters.length; i++) {
		   if (i==0) {
		      paramList = parameters[i];
		   } else {
			  paramList += ";"+parameters[i];
		   }
		}
		return lastRunResult(jobId, paramList);

	}
	

	/**
	 * Builds a Result for a run id. Status and phase default to 0, so a job with no runs (id 0)
	 * yields status 0, phase 0.
	 */
	private static Result getLastRunResult(Integer lastRunId) throws Exception  {

		Result result = new Result();
		result.setStatus(0);
		result.setPhase(0);
		result.setJobRunId(lastRunId);

		if (lastRunId <= 0) return result;
		
		HdmJobRuns h = new com.valmeto.ilm.smartpartition.api.je.JobRun().select(lastRunId);
		if (lastRunId != 0) {
			try {
				result.setStatus(h.getStatus());
				result.setPhase(h.getPhase());

				String sql = String.format("select max(jobRunLogId) "
						   + "   from HdmJobRunLogs "
						   + "  where jobRunId = %d "
						   + "    and status <> %d",
						   lastRunId, 2);
				
				Query query = HibernateUtil.getSession().createQuery(sql);
				// Any failure from here on is swallowed, so the result can carry the run's status
				// and phase while the log id and error message stay unset.
				Integer jobRunLogId = Integer.parseInt(query.uniqueResult().toString());
				result.setJobRunLogId(jobRunLogId);
				result.setJobRunId(lastRunId);

				result.setErrorMessage(new com.valmeto.ilm.smartpartition.api.je.JobRunLog().select(jobRunLogId).getErrorMessage());
				
			} catch (Exception ex) {
			}
		}
			
		return result;
	}
	/**
	 * An unset or empty end time starts the check with a true flag, but checkThreadAlive returns
	 * that flag only if its thread query fails.
	 */
	public static boolean checkJobRunAlive (HdmJobRuns jobRun) throws Exception {
		// run has not finished
		if (jobRun.getEndTime() == null || jobRun.getEndTime().toString().isEmpty()) {
			return checkThreadAlive(true, jobRun.getJobRunId());
		} else {
			return checkThreadAlive(false, jobRun.getJobRunId());
		}				
	}  
		
	public static boolean checkThreadAlive(Integer jobRunId) throws Exception {	
		return checkThreadAlive(false, jobRunId);
	}
		
	/**
	 * Looks up the open thread rows (null end time) of the run and probes each recorded process
	 * id. If the query itself throws, the incoming flag is returned unchanged.
	 */
	private static boolean checkThreadAlive(boolean jobRunAliveFlag, Integer jobRunId) throws Exception {
		boolean aliveFlag = jobRunAliveFlag;
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			String hql = String.format("select threadName,osPid " 
									+ " from HdmThreads "
									+ " where jobRunId = %d" 
									+ "    and endTime is null",jobRunId);
			Query query = session.createQuery(hql);
			int cnt = 0;
			Iterator<?> it = query.iterate();
			while (it.hasNext()) {
				Object[] row = (Object[]) it.next();
				row[0].toString();
				String PID = row[1].toString();
				cnt++;
				try {
					// The first live process ends the loop with true; a probe that throws counts
					// as not alive and the loop goes on, so without a live hit the last probe
					// decides.
					aliveFlag = checkPID(PID);
					if (aliveFlag) {
						break;
					}
				} catch (Exception e) {
					aliveFlag = false;
				}
			}
			// With no open thread rows the run is reported dead, whatever flag was passed in.
			if (cnt == 0) {
				aliveFlag = false;
			}
			session.close();
			return aliveFlag;
		} catch (Exception ex) {
			ex.printStackTrace();
			session.close();
			HdmUtil.getErrorStackShort(ex, logger);
		}
		return aliveFlag;
	}


	private static boolean checkPID(String PID) throws Exception {
		// insertThread stores the JVM runtime name, commonly "pid@host"; for "4321@node1" this
		// keeps "4321" and runs "ps -p 4321". A value without "@" makes substring throw, which
		// checkThreadAlive counts as not alive.
		String realPID = PID.substring(0,PID.indexOf("@"));
		String toCheck = null;
		String output = null;
		if (JobGlobals.isWindows()) {
			toCheck  = String.format("tasklist/FI \"PID eq %s\"",realPID);
		} else {
			toCheck  = String.format("ps -p %s",realPID);
		}
		 
		Result result = new Result();
		output =  new Program().RunHostCmdTask( result, toCheck, null, false);
		// The process counts as alive only when the command output contains "java".
		if (output.contains("java") || output.contains("java")) {
			return true;
		} else {
			return false;
		}
		
	}		
	
	private HdmThreads insertThread (Integer jobRunId, Integer jobRunLogId) throws Exception {
		// The current Java thread id is stored as the thread name.
		String threadName = String.valueOf(Thread.currentThread().getId());
		Integer status = 1; 
		Integer phase = 3;

		RuntimeMXBean rtb = ManagementFactory.getRuntimeMXBean();
		String osPid = rtb.getName();
		// Reads the database session id via Oracle's userenv('sessionid') from dual.
		SQLQuery sql = HibernateUtil.getSession().createSQLQuery("select userenv ('sessionid') session_id from dual");
		Integer sessionId = Integer.parseInt(sql.uniqueResult().toString());
			
		// The row starts with status 1, phase 3, the current time and a null end time; schedule
		// later sets the end time, status and phase 7.
		HdmThreads thread = new HdmThreads(threadName, jobRunId, jobRunLogId, sessionId, osPid, status, phase, Calendar.getInstance().getTime(), null);
		thread.insert();
		return thread;

	}	

}
