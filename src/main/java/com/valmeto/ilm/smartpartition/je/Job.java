package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Starts or resumes a job by name, choosing from the last run of the same job and parameter list
 * whether to insert a new run, resume the old one, or only log that it is still active. A run that
 * ends in status 10 may be resubmitted.
 */
public class Job {

	static Logger logger = Logger.getLogger(Job.class);
	private Integer	jobRunId, jobRunLogId;
	private HdmJobRuns jobRun = null;
	private HdmJobRunLogs jobRunLog = null;
	private JobRun jobRunHandler;
	private JobRunLog jobRunLogHandler;
	private HdmJobTaskRunDetailLogs parentDetailLog = null;
	private int cnt = 0, curErrorJobTaskId = 0;
	/**
	 * Limits automatic resubmits of a run that keeps failing on the same job task.
	 */
	private final int MAXRERUN = 2;
	
	public void submit(String jobName, String description, String[] paramArray, boolean traceOnFlag )
		throws Exception {
		String paramList = new String();				
		// A null array gives an empty list; {"a","b"} becomes "a;b", the same delimiter as
		// JobGlobals.PARAM_DELIMETER.
		for (int i = 0; paramArray != null && i < paramArray.length; i++ ) {
			if (i==0)
				paramList = paramArray[i];
			else
				paramList = paramList + ";" + paramArray[i];
		}
		submit(jobName, description, paramList, traceOnFlag );
	}

	public void submit(HdmJobTaskRunDetailLogs parentDetailLog, String jobName, String description, String[] paramArray, 
			boolean traceOnFlag )
		throws Exception {
		// Stays set on this instance, so recursive resubmits also link the child run to this
		// parent detail log.
		this.parentDetailLog = parentDetailLog;
		submit(jobName, description, paramArray, traceOnFlag);
	}
		
	
	public void submit(String jobName, String description, String paramList, boolean traceOnFlag )
		throws Exception {
		// The flag lives on the process-wide singleton, so the last submit sets it for every job.
		JobGlobals.getInstance().setTraceOnFlag(traceOnFlag);
		// The programs of a job seed into their task runs; RunJavaProgram turns this per-thread flag
		// off for the thread it runs on, so it is set again here.
		HdmPartitionGlobals.getInstance().setRunAsJob(true);
		
		Integer jobId = new com.valmeto.ilm.smartpartition.api.je.Job().getJobId(jobName);
		jobRunHandler = new JobRun();
		jobRunLogHandler = new JobRunLog();
		
		try {
			Result result = jobRunHandler.lastRunResult(jobId, paramList);
			jobRunId = result.getJobRunId();
			jobRunLogId = result.getJobRunLogId();
			Integer status = result.getStatus();
			Integer phase = result.getPhase();
			
			// Zero means no earlier run matched this job and parameter list.
			if(jobRunId == 0) {
				//A new job run needs to be started
				jobRun = new HdmJobRuns(jobId, jobName, description, 1, 
						1, paramList);
				jobRunId = (Integer)jobRun.insert();
				if (parentDetailLog != null) {
					//save the parent relationship to the log
					parentDetailLog.setExecJobRunId(jobRunId);
					parentDetailLog.setPhase(3);
					parentDetailLog.update();
				}
				updateAndRun(1, false, false);
			}
			else {
				//This job has been run before - we need to check the status
				//Determine what the original job run returned, and determine if the user should be allowed to 
				//re-run or not
				jobRun = new com.valmeto.ilm.smartpartition.api.je.JobRun().select(jobRunId);
				jobRunLog = new com.valmeto.ilm.smartpartition.api.je.JobRunLog().select(jobRunLogId);
				if (parentDetailLog != null) {
					parentDetailLog.setExecJobRunId(jobRunId);
					parentDetailLog.setPhase(3);
					parentDetailLog.update();
				}
				//We will update this job_run row and insert a new job_run_log
								
				if (status == 10) {
					//It is marked as a rerun, so run it again where it left off
					updateAndRun(3, false, true);
					
				}
				else {
					switch (phase) {
					case 1: //Job has been created
						switch (status) {
						// Falls through on purpose: status 1 is handled like status 3.
						case 1:
							//The job thread may already be running, so check to see if the engine worker bee thread
							//is already running.
						case 3:
							// While the worker thread for this run is alive, only a log row is
							// added, so the run is never started twice.
							if(jobRunHandler.checkThreadAlive(jobRunId)) {
									//We will add just add a job_run_log and let the run in the thread continue to keep
									//doing its work
									HdmJobRunLogs newJobRunLog = new HdmJobRunLogs(jobRunId, null, null, 
										2, 7, Calendar.getInstance().getTime(), 
										Calendar.getInstance().getTime(), "Job is currently pending");
									newJobRunLog.insert();
								}
							else {
								//Job is not running so we will start it again - where it left off
								updateAndRun(3, false, true);
							}
							break;
						default:
							break;
						}

					break;
					
					case 2: //case 2-5 are handled the same
					case 3:
					case 4:
					case 5:
						
						switch (status) {
						case 1:
							//The job thread may already be running, so check to see if the engine worker bee thread
							//is already running.
						case 3:
							if(jobRunHandler.checkThreadAlive(jobRunId)) {
									//We will add just add a job_run_log and let the run in the thread continue to keep
									//doing its work
									HdmJobRunLogs newJobRunLog = new HdmJobRunLogs(jobRunId, null, null, 
										2, 7, Calendar.getInstance().getTime(), 
										Calendar.getInstance().getTime(), "Job is currently running");
									newJobRunLog.insert();
								}
							else {
								//Job is not running so we will start it again - where it left off
								updateAndRun(3, false, true);
							}
							break;
						default:
							break;
						}
						break;
					case 6:
						switch (status) {
						case 1:
						case 3:
							// Phase 6 resumes with the status it already had.
							updateAndRun(status, false, true);
							break;
						default:
							break;
						}
						break;
					
					case 7: //Job run has ended
						switch (status) {
						case 1:
						case 3:
						// Only an ended run with status 1, 3 or 4 gets a new run; any other status
						// returns without running anything.
						case 4:
							//The previous run is left as it is and a new job run is inserted
							jobRun = new HdmJobRuns(jobId, jobName, description, 1, 
									1, paramList);
							jobRunId = (Integer)jobRun.insert();
							updateAndRun(1, false, false);
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (SQLException ex) {
			String errorString =  HdmUtil.getErrorStackShort(ex, logger);
            try {
				// If the rollup also fails, the run and its log are closed directly with status
				// 10, phase 7.
				jobRunLogHandler.rollupUpdate(jobRunLog, jobRun, ex.getMessage(), jobRunHandler.getCurJobTaskRun());
			} catch (Exception e2) {
				logger.error(e2.getMessage());
				//this (parent) job run just errored out..
				jobRunLogHandler.update(jobRunLog, 10, 7, Calendar.getInstance().getTime(), errorString);
				jobRunHandler.update(jobRun, 10, 7);
			}
		} catch (Exception e) {
		       // FIXME - this code truncates the error since it doesn't pass all 
		       //         of the database errors - look into enhanced way to pass errors
		      try {
		    	  String errorString = e.getMessage();
				  jobRunLogHandler.rollupUpdate(jobRunLog, jobRun, errorString, jobRunHandler.getCurJobTaskRun());
			  } catch (Exception e2) {
				  e2.printStackTrace();
				  String errorString = e2.getMessage();
				  jobRunLogHandler.update(jobRunLog, 10, 7, Calendar.getInstance().getTime(), errorString);
				  jobRunHandler.update(jobRun, 10, 7);
			  }
		}
		// cnt counts consecutive failures on one job task; a different task resets it to 1. With
		// MAXRERUN 2, a task failing again and again is resubmitted twice, then left in status 10.
		if (cnt < MAXRERUN && jobRun.getStatus() == 10 && jobRunHandler.getCurJobTaskRun() != null) {
			if(jobRunHandler.getCurJobTaskRun().getJobTaskId() == curErrorJobTaskId)
				cnt++;
			else {
				cnt = 1;
				curErrorJobTaskId = jobRunHandler.getCurJobTaskRun().getJobTaskId();
			}
			// The recursive call looks up the last run again, so it resumes the failed run.
			submit(jobName, description, paramList, traceOnFlag );
		}
	}
	
	/**
	 * Opens a new log row in phase 1 with the given status, resets the run row, then runs the
	 * state machine and rolls the results up into the log and run.
	 */
	private void updateAndRun(int jobRunStatus, boolean updatePrevLogFlag, boolean reRunFlag) throws Exception {
		if(updatePrevLogFlag) {
			jobRunLog.setStatus(10);
			jobRunLog.setPhase(7);
			jobRunLog.setEndTime(Calendar.getInstance().getTime());
			jobRunLog.setErrorMessage("Errored and completed by job engine");
			jobRunLog.update();
		}
		jobRunLog = new HdmJobRunLogs(jobRunId, null, null, jobRunStatus, 1, Calendar.getInstance().getTime(), null, null);
		jobRunLogId = (Integer)jobRunLog.insert();
		//Update the job run status as well
		if (reRunFlag)
			updateChildTables(jobRun, jobRunStatus);
		else {
			jobRun.setStatus(jobRunStatus);
			jobRun.setPhase(1);
			jobRun.update();
			jobRun.setEndTime(null);
		}
		//Run the JobRun state machine
		jobRunHandler.schedule(jobRunLog, jobRun, reRunFlag);
		jobRunLogHandler.rollupUpdate(jobRunLog, jobRun, null, jobRunHandler.getCurJobTaskRun());
	}

	/**
	 * Reopens every task run, detail and detail log that correctStatusPhase does not treat as
	 * finished, recursing into child job runs linked from detail logs. The run row is reset last.
	 */
	private void updateChildTables(HdmJobRuns jobRun, int jobRunStatus) throws Exception {
		Vector<HdmJobTaskRuns> 	jobTaskRuns = new Vector<HdmJobTaskRuns>();
		Vector<HdmJobTaskRunDetails> jobTaskRunDetails = new Vector<HdmJobTaskRunDetails>();
		Vector<HdmJobTaskRunDetailLogs> jobTaskRunDetailLogs = new Vector<HdmJobTaskRunDetailLogs>();
		new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().
								selectAllWithJobRunId(jobRun.getJobRunId(),	jobTaskRuns);
		for (Iterator<HdmJobTaskRuns> i = jobTaskRuns.iterator(); i.hasNext(); ) {
			HdmJobTaskRuns jobTaskRun = (HdmJobTaskRuns)i.next();
			if(correctStatusPhase(jobTaskRun.getStatus(), jobTaskRun.getPhase())) {
				int jobTaskRunId = jobTaskRun.getJobTaskRunId();
				new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail().
								selectAllWithJobTaskRunId(jobTaskRunId,	jobTaskRunDetails);
				for (Iterator<HdmJobTaskRunDetails> j = jobTaskRunDetails.iterator(); j.hasNext(); ) {
					HdmJobTaskRunDetails jobTaskRunDetail = (HdmJobTaskRunDetails)j.next();
					if(correctStatusPhase(jobTaskRunDetail.getStatus(), jobTaskRunDetail.getPhase())) {
						int jobTaskRunDetailId = jobTaskRunDetail.getJobTaskRunDetailId();
						new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetailLog().
										selectAllWithJobTaskRunDetailId(jobTaskRunDetailId,	jobTaskRunDetailLogs);
						for (Iterator<HdmJobTaskRunDetailLogs> k = jobTaskRunDetailLogs.iterator(); k.hasNext(); ) {
							HdmJobTaskRunDetailLogs jobTaskRunDetailLog = (HdmJobTaskRunDetailLogs)k.next();
							if(correctStatusPhase(jobTaskRunDetailLog.getStatus(), jobTaskRunDetailLog.getPhase())) {
								if (jobTaskRunDetailLog.getExecJobRunId() != null) {
									// A nested job run is reopened with status 3 before its detail
									// log is closed.
									updateChildTables(new com.valmeto.ilm.smartpartition.api.je.JobRun()
														.select(jobTaskRunDetailLog.getExecJobRunId()), 3);
								}
								// Detail logs are closed in phase 7, while details and task runs
								// go back to phase 1 to be run again.
								jobTaskRunDetailLog.setStatus(3);
								jobTaskRunDetailLog.setPhase(7);
								jobTaskRunDetailLog.update();
							}
						}
						jobTaskRunDetail.setStatus(3);
						jobTaskRunDetail.setPhase(1);
						jobTaskRunDetail.update();
					}
				}
				jobTaskRun.setStatus(3);
				jobTaskRun.setPhase(1);
				jobTaskRun.update();
			}
		}
		jobRun.setStatus(jobRunStatus);
		jobRun.setPhase(1);
		jobRun.setEndTime(null);
		jobRun.update();
	}
	
	// Rows in phase 5, 6 or 7 with status 1, 3 or 4 are left untouched
	private boolean correctStatusPhase(int status, int phase) {
		if ((phase == 7
				|| phase == 6
				|| phase == 5)
				&&
			(status == 1
				|| status == 3
				|| status == 4))
			return false;
		else return true;
	}
	
}
