/*
 * Reads monitoring data for partition jobs by running labeled queries through the injected
 * AMJdbcTemplate, always against homePlatformId. getTasksForStep builds one MonitorTaskBean per
 * step task, with four per-status command counts and formatted start, completion and elapsed
 * times. getTaskDetails lists the commands behind one such bean and picks its query by whether the
 * bean's step task id is 0. It turns each command's status code into text through
 * getTaskDetailStatus, which keeps its lookup list in a field across calls. The template must be
 * set before any query method runs.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.MonitorTaskBean;
import com.valmeto.ilm.smartpartition.bean.TaskDetailsBean;
import com.valmeto.ilm.smartpartition.dao.JobMonitorDetailsDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.sql.Clob;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.support.rowset.SqlRowSet;

public class JobMonitorDetailsDAOImpl implements JobMonitorDetailsDAO {

	private AMJdbcTemplate amJdbcTemplate;

	/**
	 * Passed as the platform argument of every query in this class; stays 1 unless the setter
	 * changes it.
	 */
	private int homePlatformId = 1;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId) {
		homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	/**
	 * Lookup type key that getTaskDetailStatus passes to getHDMLookups.
	 */
	String TASK_DETAIL_STATUS = "TASK_DETAIL_STATUS";

	/**
	 * Lookup cache, filled on first use by getTaskDetailStatus and reused by every later call on
	 * this instance.
	 */
	List<LookupTypeBean> taskCommandStatus;

	@Override
	public List<MonitorTaskBean> getTasksForStep(int jobStepId, int jobId) {
		List<MonitorTaskBean> lstJobStepTasks = new ArrayList<MonitorTaskBean>();
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#GET#JOB_STEP_TASKS", homePlatformId,
				new Object[] { jobStepId });
		// This bean is replaced on each row; an empty row set returns an empty list.
		MonitorTaskBean monitorTaskBean = new MonitorTaskBean();
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("dd-MMM-yyyy HH:mm:ssz");
		// One timestamp taken before the loop is the end time for every unfinished task, so all
		// rows are measured against the same instant.
		Timestamp currentDate = DateUtil.getCurrentDate();
		String strTotalHrs = null, strTotalMins = null, strTotalsecs = null;
		Date endTime = null;
		while (rowSet.next()) {
			monitorTaskBean = new MonitorTaskBean();
			monitorTaskBean.setStepTaskId(rowSet.getInt("STEP_TASK_ID"));
			monitorTaskBean.setJobStepId(rowSet.getInt("JOB_STEP_ID"));
			monitorTaskBean.setJobStepName(rowSet.getString("JOB_STEP_NAME"));
			monitorTaskBean.setThreadStatus(rowSet.getString("THREAD_STATUS"));
			monitorTaskBean.setStartDate(rowSet.getTimestamp("START_DATE"));
			monitorTaskBean.setCompletionDate(rowSet
					.getTimestamp("COMPLETION_DATE"));
			monitorTaskBean.setCreationDate(rowSet.getTimestamp("CREATION_DATE"));
			monitorTaskBean.setStepSeq(rowSet.getInt("STEP_SEQ"));
			monitorTaskBean.setJobSource(rowSet.getInt("JOB_SRC"));

			//When job step is initialized, tasks are not created for that job step.
			//In this case, we dummy entity_id of 0 is saved. So while fetching the count of tasks in different status
			//Need to retrieve it for object type instead of entity_id as we have entity_id = 0
			if (monitorTaskBean.getStepTaskId().intValue() == 0) {
				// A step task id of 0 means no tasks exist yet, so the counts are keyed by step
				// sequence; the last argument is the status code, 0 to 3 for pending, running,
				// errored and completed.
				monitorTaskBean
						.setPendingCommandsCount(amJdbcTemplate
								.queryForInt(
										"AM#PARTITION#SELECT#JOB_STEP_STATUS_OBJECT_TYPE_COUNT",
										homePlatformId,
										new Object[] {
												monitorTaskBean.getStepSeq(),
												jobId, 0 }));
				monitorTaskBean
				.setRunningCommandsCount(amJdbcTemplate
						.queryForInt(
								"AM#PARTITION#SELECT#JOB_STEP_STATUS_OBJECT_TYPE_COUNT",
								homePlatformId,
								new Object[] {
										monitorTaskBean.getStepSeq(),
										jobId, 1 }));
				monitorTaskBean.setErroredCommandsCount(amJdbcTemplate
						.queryForInt(
								"AM#PARTITION#SELECT#JOB_STEP_STATUS_OBJECT_TYPE_COUNT",
								homePlatformId,
								new Object[] {
										monitorTaskBean.getStepSeq(),
										jobId, 2 }));
				monitorTaskBean
				.setCompletedCommandsCount(amJdbcTemplate
						.queryForInt(
								"AM#PARTITION#SELECT#JOB_STEP_STATUS_OBJECT_TYPE_COUNT",
								homePlatformId,
								new Object[] {
										monitorTaskBean.getStepSeq(),
										jobId, 3 }));
			} else {
				// Real tasks are counted by step task id, with the same status codes 0 to 3.
				monitorTaskBean.setPendingCommandsCount(amJdbcTemplate
						.queryForInt("AM#PARTITION#SELECT#JOB_STEP_STATUS_COUNT",
								homePlatformId, new Object[] {
										monitorTaskBean.getStepTaskId(), jobId, 0 }));
				monitorTaskBean.setRunningCommandsCount(amJdbcTemplate
						.queryForInt("AM#PARTITION#SELECT#JOB_STEP_STATUS_COUNT",
								homePlatformId, new Object[] {
										monitorTaskBean.getStepTaskId(), jobId, 1 }));
				monitorTaskBean.setErroredCommandsCount(amJdbcTemplate
						.queryForInt("AM#PARTITION#SELECT#JOB_STEP_STATUS_COUNT",
								homePlatformId, new Object[] {
										monitorTaskBean.getStepTaskId(), jobId, 2 }));
				monitorTaskBean.setCompletedCommandsCount(amJdbcTemplate
						.queryForInt("AM#PARTITION#SELECT#JOB_STEP_STATUS_COUNT",
								homePlatformId, new Object[] {
										monitorTaskBean.getStepTaskId(), jobId, 3 }));
			}

			// For an unfinished task, elapsed time runs to currentDate and the complete date
			// string is left unset.
			if (monitorTaskBean.getCompletionDate() == null) {
				endTime = currentDate;
			} else {
				monitorTaskBean.setCompleteDateString(dateFormat
						.format(monitorTaskBean.getCompletionDate()));
				endTime = monitorTaskBean.getCompletionDate();
			}
			// Without a start date, neither the start string nor the elapsed time is set.
			if (monitorTaskBean.getStartDate() != null) {
				monitorTaskBean.setStartDateString(dateFormat
						.format(monitorTaskBean.getStartDate()));
				// Integer division drops the milliseconds, so durations are whole seconds.
				long totalSec = (endTime.getTime() - monitorTaskBean
						.getStartDate().getTime()) / 1000;
				long totalMin = totalSec / 60;
				long diffSec = totalSec % 60;
				long diffMin = totalMin % 60;
				long totalHrs = totalMin / 60;
				// Each part is padded to two digits. For example, 3725 s gives 62 min, 5 s, 2 min
				// and 1 h, which formats as "01:02:05". Hours of 10 or more print in full, so 123
				// h shows as "123".
				if (totalHrs / 10 > 0) {
					strTotalHrs = new Long(totalHrs).toString();
				} else
					strTotalHrs = "0" + totalHrs;

				if (diffMin / 10 > 0) {
					strTotalMins = new Long(diffMin).toString();
				} else
					strTotalMins = "0" + diffMin;

				if (diffSec / 10 > 0)
					strTotalsecs = new Long(diffSec).toString();
				else
					strTotalsecs = "0" + diffSec;

				monitorTaskBean.setElapsedTime(strTotalHrs + ":" + strTotalMins + ":" + strTotalsecs);
			}
			// Beans keep the row set's order.
			lstJobStepTasks.add(monitorTaskBean);
		}
		return lstJobStepTasks;
	}

	/**
	 * Commands are read from a query keyed by entity id for a real step task, or by object type
	 * (the step sequence) when the step task id is 0; Clob reads can throw, hence the throws
	 * clause.
	 */
	@Override
	public List<TaskDetailsBean> getTaskDetails(MonitorTaskBean monitorTaskBean,int jobId) throws Exception {

		List<TaskDetailsBean> lstTaskDetails = new ArrayList<TaskDetailsBean>();
		SqlRowSet rowSet = null;
		//If job step isn't initialized yet, we don't have tasks created for that job step. Dummy entity_id : 0 is passed. 
		//So fetch command details, if no entity_id is passed.
		if (monitorTaskBean.getStepTaskId().intValue() != 0) {
			rowSet = amJdbcTemplate.queryForRowSet(
					"AM#PARTITION#SELECT#GET_TASK_DETAILS_FOR_ENTITY_ID",
					homePlatformId, new Object[] { jobId, monitorTaskBean.getStepTaskId() });
		} else {
			rowSet = amJdbcTemplate.queryForRowSet(
					"AM#PARTITION#SELECT#GET_TASK_DETAILS_FOR_OBJECT_TYPE",
					homePlatformId, new Object[] { jobId, monitorTaskBean.getStepSeq() });
		}

		TaskDetailsBean taskDetailsBean = new TaskDetailsBean();

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("dd-MMM-yyyy HH:mm:ssz");
		Timestamp currentDate = DateUtil.getCurrentDate();
		Date startDate = null, endDate = null;
		String strTotalHrs = null, strTotalMins = null, strTotalsecs = null;
		while (rowSet.next()) {
			taskDetailsBean = new TaskDetailsBean();
			// Reset on each row so that a status outside 0 to 3 does not reuse the previous row's
			// dates.
			startDate = null;
			endDate = null;
			taskDetailsBean.setProcessObjectId(rowSet
					.getInt("PROCESS_OBJECT_ID"));
			taskDetailsBean.setDefnId(rowSet.getInt("DEFN_ID"));
			taskDetailsBean.setJobId(rowSet.getInt("JOB_ID"));
			taskDetailsBean.setStepTaskId(rowSet.getInt("ENTITY_ID"));
			taskDetailsBean.setStepSeq(rowSet.getInt("OBJECT_TYPE"));

			// The command text comes from a Clob; getSubString is 1-based, so (1, length) takes it
			// all, and a null or empty Clob leaves the command unset.
			if (rowSet.getObject("OBJECT_SQL") != null) {
				Clob clob = (Clob) rowSet.getObject("OBJECT_SQL");
				if ((int) clob.length() > 0) {
					String s = clob.getSubString(1, (int) clob.length());
					taskDetailsBean.setCommand(s);
				}
			}
			taskDetailsBean.setErrorMsg(rowSet.getString("ERROR_MESSAGE"));
			taskDetailsBean.setStatusCode(rowSet.getInt("STATUS"));
			taskDetailsBean.setStartDate(rowSet.getTimestamp("START_TIME"));
			taskDetailsBean.setCompletionDate(rowSet.getTimestamp("END_TIME"));
			taskDetailsBean.setCreationDate(rowSet.getTimestamp("CREATION_DATE"));
			// Status text comes from the lookup list and is null when no lookup code matches.
			taskDetailsBean.setStatus(getTaskDetailStatus(taskDetailsBean
					.getStatusCode()));
			taskDetailsBean.setRowCount(rowSet.getLong("ROW_COUNT"));
			// Pending commands have not started, so they are timed from creation to now; running
			// ones run from start to now; errored (2) and completed (3) run from start to end.
			if (taskDetailsBean.getStatusCode() == 0) {
				startDate = taskDetailsBean.getCreationDate();
				endDate = currentDate;
			} else if (taskDetailsBean.getStatusCode() == 1) {
				startDate = taskDetailsBean.getStartDate();
				endDate = currentDate;
			} else if (taskDetailsBean.getStatusCode() == 2
					|| taskDetailsBean.getStatusCode() == 3) {
				startDate = taskDetailsBean.getStartDate();
				endDate = taskDetailsBean.getCompletionDate();
			}
			// If a needed date is null, or the status is outside 0 to 3, no date strings or
			// elapsed time are set.
			if (startDate != null && endDate != null) {
				taskDetailsBean.setStartDateString(dateFormat
						.format(startDate));
				taskDetailsBean.setEndDateString(dateFormat.format(endDate));
				long totalSec = (endDate.getTime() - startDate
						.getTime()) / 1000;
				long totalMin = totalSec / 60;
				long diffSec = totalSec % 60;
				long diffMin = totalMin % 60;
				long totalHrs = totalMin / 60;
				// Same two-digit padding as in getTasksForStep, e.g. 59 s becomes "00:00:59".
				if (totalHrs / 10 > 0) {
					strTotalHrs = new Long(totalHrs).toString();
				} else
					strTotalHrs = "0" + totalHrs;

				if (diffMin / 10 > 0) {
					strTotalMins = new Long(diffMin).toString();
				} else
					strTotalMins = "0" + diffMin;

				if (diffSec / 10 > 0)
					strTotalsecs = new Long(diffSec).toString();
				else
					strTotalsecs = "0" + diffSec;

				taskDetailsBean.setElapsedTime(strTotalHrs + ":" + strTotalMins + ":"
						+ strTotalsecs);
			}

			lstTaskDetails.add(taskDetailsBean);
		}

		return lstTaskDetails;
	}

	/**
	 * Maps a numeric status code to its lookup meaning, using the cached list fetched through the
	 * smartPartitionMetadataDAO bean from AMBeanFactory.
	 */
	public String getTaskDetailStatus(int lookupCode) {
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
				.get("smartPartitionMetadataDAO");
		// The list is fetched again while the cache is null or empty, so an empty lookup result
		// triggers a query on every call.
		if (taskCommandStatus == null || taskCommandStatus.size() == 0)
			taskCommandStatus = smartPartitionMetadataDAO
					.getHDMLookups(TASK_DETAIL_STATUS);

		for (LookupTypeBean lookup : taskCommandStatus) {
			// Entries without a code are skipped; the first entry whose code parses to lookupCode
			// wins, and null is returned when none does.
			if (lookup.getLookupCode() != null
					&& Integer.valueOf(lookup.getLookupCode()).intValue() == lookupCode)
				return lookup.getMeaning();
		}
		return null;
	}

	/*
	 * checks whether smart partitioning job ( of any type - create/maintain/drop
	 * partitions)
	 */
	public boolean isSmartPartitioningJob(int jobId) {
		// The query returns a count of matching rows for the job, and any count above zero means
		// true.
		Integer jobCount = amJdbcTemplate.queryForInt(
				"AM#PARTITION#GET#IS_SMAPRT_PARTITION_JOB", homePlatformId,
				new Object[] { jobId });

		if (jobCount > 0)
			return true;
		return false;

	}

	@Override
	public List<JobStepParamsBean> getJobStepParams(Integer jobStepId) {
		// One bean per parameter row, in query order; a step with no parameters gives an empty
		// list.
		List<JobStepParamsBean> lstStepParamsBean = new ArrayList<JobStepParamsBean>();
		SqlRowSet rs = amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#SELECT#GET_JOB_STEP_PARAMETER_VALUES",
				homePlatformId, new Object[] { jobStepId });

		JobStepParamsBean paramsBean = new JobStepParamsBean();

		while (rs.next()) {
			paramsBean = new JobStepParamsBean();
			paramsBean.setId(rs.getInt("JOB_STEP_ID"));
			paramsBean.setName(rs.getString("PARAM_NAME"));
			paramsBean.setDisplayValue(rs
					.getString("PROGRAM_PARAM_DISPLAY_VALUE"));
			paramsBean.setValue(rs.getString("PROGRAM_PARAM_VALUE"));
			paramsBean.setParamDesc(rs.getString("PARAM_DESC"));
			lstStepParamsBean.add(paramsBean);
		}
		return lstStepParamsBean;
	}

}
