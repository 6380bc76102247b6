/*
 * Loads hdm_job_task_runs rows through the inherited select helpers and closes a task run together
 * with any child job runs it started. completeJobTaskRun goes from the task run to its run
 * details, then from each detail that names an exec job to its logs. From each log not yet at
 * phase 7 with status 1 or 3, it goes to the child job run that log points to. Each task run of
 * that child run is completed recursively, then the child run itself gets status 1 and phase 7 and
 * is updated, and only then does the parent task run get the same values.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class JobTaskRun extends HdmJobTaskRuns {

	public JobTaskRun() {
		super();
	}

	/**
	 * Query errors are printed and swallowed, so the caller gets null both for a failed query and
	 * for no match; if several rows match, the last one in the list is returned.
	 */
	public HdmJobTaskRuns select(Integer jobTaskRunId) {
		HdmJobTaskRuns h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "jobTaskRunId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(jobTaskRunId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobTaskRuns) (list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * Matches on both the job run and the job task, with the same null-on-error and last-row
	 * behaviour as the single-id lookup.
	 */
	public HdmJobTaskRuns select(Integer jobRunId, Integer jobTaskId) {
		HdmJobTaskRuns h = null;
		try {
			String[] queryColumn = new String[2];
			queryColumn[0] = "jobRunId";
			queryColumn[1] = "jobTaskId";
			String[] queryValue = new String[2];
			queryValue[0] = Integer.toString(jobRunId);
			queryValue[1] = Integer.toString(jobTaskId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobTaskRuns) (list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * Build list of hibernate objects representing table hdm_job_task_runs filtered by 'job_run_id' column
	 * 
	 * @param jobRunId
	 * @param v
	 * @return number or results
	 */
	public Integer selectAllWithJobRunId(Integer jobRunId, Vector<HdmJobTaskRuns> v) throws Exception {
		String[] queryColumn = new String[1];
		queryColumn[0] = "jobRunId";
		String[] queryValue = new String[1];
		queryValue[0] = Integer.toString(jobRunId);
		String[] orderColumn = new String[1];
		orderColumn[0] = "taskSequence";
		// Rows are appended to v in taskSequence order without clearing it first; the return value
		// counts only the rows read in this call, not v's total size.
		List<?> list = this.select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobTaskRuns h = (HdmJobTaskRuns) (list.get(i));
			v.add(h);
		}
		return list.size();
	}
	
	public static void completeJobTaskRun (HdmJobTaskRuns jobTaskRun) throws Exception {
		// Runs before the status change below, so if completing any child throws, this task run is
		// left with its old status and phase.
		completeChildJobRuns(jobTaskRun);

		jobTaskRun.setStatus(1);
		jobTaskRun.setPhase(7);
		jobTaskRun.update();		
	}
	
	private static void completeChildJobRuns(HdmJobTaskRuns jobTaskRun) throws Exception {
		int jobTaskRunId = jobTaskRun.getJobTaskRunId();
		Vector<HdmJobTaskRunDetails> jobTaskRunDetails = new Vector<HdmJobTaskRunDetails>();
		
		JobTaskRunDetail jobTaskRunDetailHelper = new JobTaskRunDetail();
		jobTaskRunDetailHelper.selectAllWithJobTaskRunId(jobTaskRunId, jobTaskRunDetails);
		
		for (Iterator j = jobTaskRunDetails.iterator(); j.hasNext();) {
			HdmJobTaskRunDetails jobTaskRunDetail = (HdmJobTaskRunDetails) j.next();
			// A detail with a null or empty exec job name started no child job, so there is
			// nothing to close for it.
			if (jobTaskRunDetail.getExecJobName() == null || jobTaskRunDetail.getExecJobName().length() <= 0)
				continue;

			int jobTaskRunDetailId = jobTaskRunDetail.getJobTaskRunDetailId();
			Vector<HdmJobTaskRunDetailLogs> jobTaskRunDetailLogs = new Vector<HdmJobTaskRunDetailLogs>();
		
			JobTaskRunDetailLog jobTaskRunDetailLogHelper = new JobTaskRunDetailLog();
			jobTaskRunDetailLogHelper.selectAllWithJobTaskRunDetailId(jobTaskRunDetailId, jobTaskRunDetailLogs);
			
			for (Iterator k = jobTaskRunDetailLogs.iterator(); k.hasNext();) {
				HdmJobTaskRunDetailLogs jobTaskRunDetailLog = (HdmJobTaskRunDetailLogs) k.next();
				// Logs already at phase 7 with status 1 or 3 are skipped, so running completion
				// again does not walk them a second time.
				if (!correctStatusPhase(jobTaskRunDetailLog.getStatus(), jobTaskRunDetailLog.getPhase()))
					continue;
						
				Integer childJobRunId = jobTaskRunDetailLog.getExecJobRunId();
				
				// A log with no exec job run id points to no child run to close.
				if (childJobRunId != null) {
					Vector<HdmJobTaskRuns> jobTaskRuns = new Vector<HdmJobTaskRuns>();
					JobTaskRun jobTaskRunHelper = new JobTaskRun();
					jobTaskRunHelper.selectAllWithJobRunId(childJobRunId, jobTaskRuns);
					
					for (Iterator i = jobTaskRuns.iterator(); i.hasNext(); ) {
						HdmJobTaskRuns jobTaskRun2 = (HdmJobTaskRuns) i.next();
						// Recursion: each child task run closes its own children first, so nested
						// jobs are closed depth first and the walk stops where no detail names an
						// exec job.
						completeJobTaskRun(jobTaskRun2);
					}

					HdmJobRuns jobRun = new JobRun().select(childJobRunId);
					// Set only after every task run of this child run has been completed above.
					jobRun.setStatus(1);
					jobRun.setPhase(7);
					jobRun.update();
				}
			}				
		}
	}
	
	// Returns false when the log is already in phase 7 with status 1 or 3, i.e. nothing to correct
	private static boolean correctStatusPhase(int status, int phase) {
		// For example, status 3 with phase 7 gives false and the log is skipped; status 2 with
		// phase 7, or status 1 with phase 5, gives true.
		if (phase == 7 && ((status == 1) || (status == 3)))
			return false;
		else
			return true;
	}
	
}
