package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmThreads;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.hibernate.SQLQuery;

/**
 * The Class JobThread. An Eclipse Job that picks up and runs the pending details of a job task run.
 * 
 */
public class JobThread extends org.eclipse.core.runtime.jobs.Job { 
	
	/** The logger. */
	static Logger logger = Logger.getLogger(JobThread.class);
	
	/** The thread. */
	private HdmThreads thread;
	
	/** The job task run id. */
	private Integer jobTaskRunId;
	
	/** The job run. */
	private HdmJobRuns jobRun;
	
	/** The job run log. */
	private HdmJobRunLogs jobRunLog;
	
	/** The job name. */
	private String jobName;
	
	/** The job task name. */
	private String jobTaskName;
	
	/** Source repository and definition of the submitting thread, registered again on the worker. */
	private int srcRepId, definitionId;
	
	/**
	 * Instantiates a new job thread.
	 *
	 * @param name the name
	 * @param jobTaskName the job task name
	 * @param jId the job task run id
	 * @param jobRun the job run
	 * @param jobRunLog the job run log
	 */
	public JobThread(String name, String jobTaskName, Integer jId,  HdmJobRuns jobRun, HdmJobRunLogs jobRunLog) {
		// jobRun must be non-null, since its name is read at once.
		super(name);
		this.jobTaskRunId = jId;
		this.jobRun = jobRun;
		this.jobName = jobRun.getJobName();
		this.jobTaskName = jobTaskName;
		this.jobRunLog = jobRunLog;
		this.srcRepId = HibernateUtil.getSrcRepId();
		this.definitionId = HibernateUtil.getDefinitionId();
	}
	
	/* (non-Javadoc)
 	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
 	 */
	protected IStatus run(IProgressMonitor monitor) {
		// Records this thread, runs pending details, then marks the thread status 1, phase 7.
		// Details run under tracing when the global trace flag is on. On any exception, the error
		// is appended to the job run log, the thread is marked errored (status 10, phase 7), and CANCEL_STATUS is
		// returned.
		try {
			// HibernateUtil keys its session factories by thread: the worker uses the factory the
			// submitting thread opened.
			HibernateUtil.init(null, null, null, null, null, srcRepId, definitionId);

			// Must run first: it sets thread, whose id is used in the trace name and in
			// runDetails.
			insert();
			if (JobGlobals.getInstance().getTraceOnFlag()) {
				HdmUtil.turnTraceOnOrOff(true, this.jobRun.getJobName() + "_" + this.jobTaskRunId.toString() + "_" + thread.getThreadId().toString());
				Utils.setDBModuleInfo(this.jobRun.getJobName(), this.jobTaskRunId.toString());
				runDetails();
				HdmUtil.turnTraceOnOrOff(false, this.jobRun.getJobName() + "_" + this.jobTaskRunId.toString() + "_" + thread.getThreadId().toString());
			}
			else {
				runDetails();
			}
			update(1,7);
		} catch (Exception e) {
			String errorString = HdmUtil.getErrorStackShort(e, logger);
			jobRunLog.setErrorMessage((this.jobRunLog.getErrorMessage() == null ? "" : this.jobRunLog.getErrorMessage() + " ") + errorString);
			try {
				this.jobRunLog.update();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			Thread.currentThread().interrupt(); 
			update(10,7);
			if (JobGlobals.getInstance().getTraceOnFlag()) {
				HdmUtil.turnTraceOnOrOff(false, this.jobRun.getJobName() + "_" + this.jobRun.getJobRunId().toString() + "_" + this.jobTaskRunId.toString());
			}
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * This method will be used to insert the thread description into the hdm_threads table.
	 *
	 * @throws Exception the exception
	 */
	private void insert() throws Exception { 
		//Capture the values required to insert thread details into the hdm_threads table 
		String threadName = String.valueOf(Thread.currentThread().getId());
		Integer jobRunId = jobRun.getJobRunId();
		Integer jobRunLogId = jobRunLog.getJobRunLogId();
		Integer status = 1;
		Integer phase = 3;
		//Java.lang.management includes various useful facilities for monitoring and managing aspects of the Java virtual machine. 
		//You can think of these as a sort of profiler that can inspect internal aspects of the JVM from the inside.
		RuntimeMXBean rtb = ManagementFactory.getRuntimeMXBean();
		String osPid = rtb.getName();
		//Capture the session id 
		SQLQuery sql = HibernateUtil.getSession().createSQLQuery("select userenv ('sessionid') session_id from dual");
		// Uses Oracle's userenv('sessionid') to tie the thread row to its database session. The
		// result must parse as an int.
		Integer sessionId = Integer.parseInt(sql.uniqueResult().toString());		
		//Create a thread object using the above details
		thread = new HdmThreads(threadName, jobRunId, jobRunLogId, sessionId, osPid, status, phase, Calendar.getInstance().getTime(), null);
		thread.insert();
	}
	
	/**
	 * Update.
	 *
	 * @param status the status
	 * @param phase the phase
	 */
	private void update(Integer status, Integer phase) { 
		// Failures are only printed, so a failed thread update never changes the status that run
		// returns.
		try {	
			//Update the thread information
			this.thread.setStatus(status);
			this.thread.setPhase(phase);
			this.thread.setEndTime(Calendar.getInstance().getTime());
			this.thread.update();	
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Find one detail and claim it for this thread.
	 *
	 * @return the HDM job task run details
	 */

	private synchronized HdmJobTaskRunDetails findOneDetail() { 
		// synchronized only serializes calls on this one instance. Claims between threads rely on
		// the row locks: "for update nowait" on the candidates and the no-wait lock taken when
		// claiming. A detail is pending when its status is 1 or 3 and its phase is 1; candidates
		// are tried in priority order. If another session holds a lock, the exception is logged
		// and null is returned, so the caller tries again.
		HdmJobTaskRunDetails h = null;
		try {
			//Get details of the task from hdm_job_task_run_details
 			String sql = String.format(
					"select jtd.job_Task_Run_Detail_Id " +
					"  from Hdm_Job_Task_Run_Details jtd " +
					" where jtd.job_Task_Run_Id = %d " +
					"   and status in (%d, %d) " +
					"   and phase = %d " +
					"  order by priority for update nowait", 
					this.jobTaskRunId, 1, 3, 1
					);
			
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
			List<?> qlist = query.list();
			Iterator<?> it = qlist.iterator();
			while (it.hasNext()) {
				// Oracle native queries return numeric columns as BigDecimal.
				int taskRunDetailId = ((BigDecimal) it.next()).intValue();
				h = new JobTaskRunDetail().update(taskRunDetailId, this.thread.getThreadId());

				// The first detail this thread manages to claim wins.
				if (h != null) {
					break;
				}
			}

		}
		catch (Exception e) {
			logger.info("Locking row...in findOneDetail:" + this.getName());
    	} 
		return h;
	}
	
	/**
	 * All done.
	 *
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean allDone() throws Exception { 
		// Counts the same pending set that findOneDetail searches. Details already claimed no
		// longer have phase 1, so the count drops to 0 once nothing is left to claim, even while
		// other threads are still running their details.
		int cnt = 0;
		//Get the count of records from the hdm_job_task_run_details
		String sql = String.format(
				"select count(*) " +
				"  from Hdm_Job_Task_Run_Details jtd " +
				" where jtd.job_Task_Run_Id = %d " +
				"   and status in (%d, %d) " +
				"   and phase = %d ", 
				jobTaskRunId, 1, 3, 1
				);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
		cnt = ((BigDecimal) query.uniqueResult()).intValue();
		
		if (cnt > 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Run details. The main method which will be invoked by each of the thread once it gets successfully 
	 * picks up the HdmJobTaskRunDetails.
	 *
	 * @throws Exception the exception
	 */
	private void runDetails() throws Exception { 
		HdmJobTaskRunDetails h=null;
		Result result = null;
		int threadId = thread.getThreadId();
		
		try {
			// Check whether all task run details have been completed.
			while (!allDone()) {
				// A null claim just repeats the count and the claim.
				if ((h = findOneDetail()) != null) {
					// A phase equal to this thread's id means this thread claimed the detail.
					if (h.getPhase() == threadId) {
						Integer execType = h.getExecType();
						String command = h.getExecCommand();			
						String jarArchive =h.getExecJarArchive();
						String javaClass = h.getExecJavaClass();
						String javaMethod = h.getExecJavaMethod();
						String parameterList = h.getParameterList();
						String execJobName = h.getExecJobName();
						String description = null;
						String ignoreErrorFlag = new com.valmeto.ilm.smartpartition.api.je.JobTask().select(new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().select(this.jobTaskRunId).getJobTaskId()).getIgnoreErrorFlag();
						String stopAtErrorFlag = new com.valmeto.ilm.smartpartition.api.je.JobTask().select(new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().select(this.jobTaskRunId).getJobTaskId()).getHdmTasks().getStopAtErrorFlag();
						String[] taskParameters = null;
						if (parameterList != null && (!parameterList.isEmpty())) {
							// Parameters are separated by ';'. A null or empty list passes null.
							taskParameters = parameterList.split(";");
						}
						if (h != null) {
							if (h.getPhase() == threadId) {
								result = runOneDetail(h, execType, command, jarArchive, javaClass, javaMethod, jobName, execJobName, taskParameters, ignoreErrorFlag);
								if (result != null) {
									h.setStatus(result.getStatus());
									h.setPhase(result.getPhase());
									
									//Only set the start time if none is set yet
									if ((result.getStartTime() != null) && (h.getElapseStartTime() == null)) {
									    h.setElapseStartTime(result.getStartTime());
									}
									
									if (result.getEndTime() != null) {
									    h.setElapseEndTime(result.getEndTime());
									}

									//Store the task run detail with the new status
									h.update();
									// With stop-at-error set to Y, a failed detail (status 10) is
									// saved first. The exception then ends the loop, and run
									// records it in the job run log.
									if ((stopAtErrorFlag != null) && (stopAtErrorFlag.compareToIgnoreCase("Y") == 0) && (result.getStatus() == 10)) {
										throw new Exception(result.getErrorMessage());
									}
								}
							}
						}
						h = null;
					}
				}
			}

		}
		catch (Exception e) {
			h = null;
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Run one detail.
	 *
	 * @param h the job task run detail
	 * @param execType the exec type
	 * @param command the command
	 * @param jarArchive the jar archive
	 * @param javaClass the java class
	 * @param javaMethod the java method
	 * @param jobName the job name
	 * @param execJobName the exec job name
	 * @param taskParameters the task parameters
	 * @param ignoreErrorFlag the ignore error flag
	 * @return the result
	 * @throws Exception the exception
	 */
	private Result runOneDetail(HdmJobTaskRunDetails h, Integer execType, String command, String jarArchive, String javaClass, String javaMethod, String jobName, String execJobName, String[] taskParameters, String ignoreErrorFlag)  throws Exception {
		
		int jobTaskRunDetailId = h.getJobTaskRunDetailId();
		int threadId = this.thread.getThreadId();
		
		// Null means the detail is not owned by this thread, so the caller saves nothing.
		if (h.getPhase() != threadId) {
			return null;
		}
		
		// Starts as running: status 1, phase 3, started now, no end time. This is written to the
		// log before the program runs.
		Result result = new Result();
		result.setStatus(1);
		result.setPhase(3);
		result.setStartTime(Calendar.getInstance().getTime());
		result.setEndTime(null);
		Integer jobtaskRunDetailLogId = 0;
		JobTaskRunDetailLog jobtaskRunDetailLog = new JobTaskRunDetailLog();
		try {
			HdmJobTaskRunDetailLogs detailLog = jobtaskRunDetailLog.insert(jobTaskRunDetailId, this.thread.getThreadId(), jobRunLog);
			jobtaskRunDetailLogId = detailLog.getJobTaskRunDetailLogId();
			jobtaskRunDetailLog.update(jobtaskRunDetailLogId, result);			
			new Program(jobTaskRunId).run(result, execType, command, jarArchive, javaClass, javaMethod, jobName, jobTaskName, execJobName, taskParameters, detailLog);
			// With the ignore flag set to Y, the detail is reported as finished (status 1, phase
			// 7) with no error message, whatever the program set.
			if ((ignoreErrorFlag != null) && (ignoreErrorFlag.compareToIgnoreCase("Y") == 0)) {
				result.setStatus(1);
				result.setPhase(7);
				result.setErrorMessage(null);
			}

			jobtaskRunDetailLog.update(jobtaskRunDetailLogId, result);
		} catch (Exception e) {
			if ((ignoreErrorFlag != null) && (ignoreErrorFlag.compareToIgnoreCase("Y") == 0)) {
				result.setStatus(1);
				result.setPhase(7);
				result.setErrorMessage(null);
				result.setEndTime(new Date(new Date().getTime()));
				jobtaskRunDetailLog.update(jobtaskRunDetailLogId, result);
			}
			else {
				// The failure is not rethrown; the caller sees status 10 instead. The full stack
				// trace goes to the log, where messages are cut to 3999 characters.
				result.setStatus(10);
				result.setPhase(7);
				result.setEndTime(new Date(new Date().getTime()));
				String errorMessage = HdmUtil.getErrorStack(e);
				result.setErrorMessage(errorMessage);
				jobtaskRunDetailLog.update(jobtaskRunDetailLogId, result);
				e.printStackTrace();
			}
		}		
		return result;
		
	}

}
