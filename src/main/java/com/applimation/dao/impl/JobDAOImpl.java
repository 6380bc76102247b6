/*
 * Reads and writes jobs, their steps, step parameters and step logs through statements named by
 * key and run for the home platform id. A job is read with its steps, and each step with its
 * parameters through one query per step. insertJob writes the same nesting top down: each job and
 * step id comes from a sequence query before its insert and is set back on the bean. Status
 * updates stamp the current time, and updateJobStatus reports whether exactly one row changed.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;

/**
 * Jobs (AM_JOBS), their steps (AM_JOB_STEPS), step parameters (AM_JOB_STEP_PARAMS) and step
 * logs (AM_JOB_STEP_LOGS). Status codes: N new, R running, P paused, C complete, W complete with
 * warnings, E errored, T terminated.
 */
public class JobDAOImpl implements JobDAO {

	private static Logger logger = Logger.getLogger(JobDAOImpl.class);

	/** Statuses of a job that has ended. */
	static final String[] END_STATUSES = { "C", "W", "T" };

	/** Longest log text a step log line holds. */
	static final int MAX_LOG_TEXT = 4000;

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform id passed with every statement key; 1 unless set.
	 */
	private int homePlatformId = 1;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Loads the job row first and then its steps, and getJobSteps runs one parameter query per
	 * step, so a job of n steps costs n + 2 queries.
	 */
	@Override
	public JobBean getJob(int jobId) {
		JobBean job = getJobDetails(jobId);
		job.setSteps(getJobSteps(jobId));
		return job;
	}

	@Override
	public JobBean getJobDetails(Integer jobId) {
		return (JobBean) amJdbcTemplate.queryForObject("AM#JOB#SELECT", homePlatformId, new Object[] { jobId },
				new JobRowMapper());
	}

	@Override
	public Integer getJobId(int scheduleId) {
		// The schedule id fills two parameters of the statement, so it is passed twice.
		return amJdbcTemplate.queryForInt("AM#JOB#ID#FOR#SCHEDULE", homePlatformId,
				new Object[] { scheduleId, scheduleId });
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<JobStepParamsBean> getJobStepParams(int jobStepId) {
		return amJdbcTemplate.query("AM#JOB#STEP#PARAMS#SELECT", homePlatformId, new Object[] { jobStepId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						JobStepParamsBean param = new JobStepParamsBean();
						param.setId(rs.getInt("JOB_STEP_PARAM_ID"));
						param.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
						param.setName(rs.getString("PARAM_NAME"));
						param.setValue(rs.getString("PROGRAM_PARAM_VALUE"));
						param.setDisplayValue(rs.getString("PROGRAM_PARAM_DISPLAY_VALUE"));
						param.setParamDesc(rs.getString("PARAM_DESC"));
						return param;
					}
				});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<JobStepsBean> getJobSteps(int jobId) {
		List<JobStepsBean> steps = amJdbcTemplate.query("AM#JOB#STEPS#SELECT", homePlatformId,
				new Object[] { jobId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						JobStepsBean step = new JobStepsBean();
						step.setJobStepId(rs.getInt("JOB_STEP_ID"));
						step.setStepName(rs.getString("JOB_STEP_NAME"));
						step.setStepSeq(rs.getInt("STEP_SEQ"));
						step.setStatusCode(rs.getString("STATUS_CODE"));
						// Only "Y" counts as set; "N", null or any other value maps to false.
						step.setPauseFlag("Y".equals(rs.getString("PAUSE_FLAG")));
						step.setNotifyFlag("Y".equals(rs.getString("NOTIFY_FLAG")));
						step.setCreatedBy(rs.getInt("CREATED_BY_AMUID"));
						// The program carries only the id, name and command read with the step.
						ProgramBean program = new ProgramBean();
						program.setProgramId(rs.getInt("PROGRAM_ID"));
						program.setProgramName(rs.getString("PROGRAM_NAME"));
						program.setProgramCmd(rs.getString("PROGRAM_CMD"));
						step.setProgram(program);
						return step;
					}
				});
		// Fills each step's parameters after the step query has returned, with one query per step.
		for (JobStepsBean step : steps) {
			step.setJobStepParams(getJobStepParams(step.getJobStepId()));
		}
		return steps;
	}

	/**
	 * Each job, step and parameter is stored with a new id from its sequence; the job and step ids
	 * are also set on the beans. A step parameter without a program parameter id (0) is stored
	 * without one.
	 */
	@Override
	public int[] insertJob(List<JobBean> jobs) {
		// Ids are returned in the order of the jobs list, e.g. two jobs given sequence values 41
		// and 42 return {41, 42}.
		int[] jobIds = new int[jobs.size()];
		// One timestamp serves all rows of this call, so every job and step stored together
		// carries the same creation and update time.
		Timestamp now = DateUtil.getCurrentDate();
		for (int i = 0; i < jobs.size(); i++) {
			JobBean job = jobs.get(i);
			int jobId = amJdbcTemplate.queryForInt("AM#JOB#NEXT#ID", homePlatformId);
			// The start date is converted to a Timestamp, and a job without one is stored with a
			// null start date.
			Timestamp startDate = job.getStartDate() == null ? null : new Timestamp(job.getStartDate().getTime());
			amJdbcTemplate.update("AM#JOB#INSERT", homePlatformId, new Object[] { jobId, job.getName(),
					job.getDefinitionId(), job.getScheduleId(), job.getStatusCode(), startDate, now,
					job.getCreatedBy(), now });
			job.setJobId(jobId);
			jobIds[i] = jobId;
			// A job with a null step list is stored without steps, as is one whose list is empty.
			if (job.getSteps() == null) {
				continue;
			}
			for (JobStepsBean step : job.getSteps()) {
				int jobStepId = amJdbcTemplate.queryForInt("AM#JOB#STEP#NEXT#ID", homePlatformId);
				// Each step must have a program, since its program id is read here; both flags are
				// stored as "Y" or "N".
				amJdbcTemplate.update("AM#JOB#STEP#INSERT", homePlatformId, new Object[] { jobStepId, jobId,
						step.getStepSeq(), step.getStepName(), step.getProgram().getProgramId(), step.getStatusCode(),
						step.isPauseFlag() ? "Y" : "N", step.isNotifyFlag() ? "Y" : "N", now, step.getCreatedBy(),
						now });
				step.setJobStepId(jobStepId);
				if (step.getJobStepParams() == null) {
					continue;
				}
				for (JobStepParamsBean param : step.getJobStepParams()) {
					// A program parameter id of 0 or below becomes a SQL null, e.g. 0 is stored as
					// null and 12 as 12.
					Integer programParamId = param.getProgramParamId() > 0 ? Integer.valueOf(param.getProgramParamId())
							: null;
					amJdbcTemplate.update("AM#JOB#STEP#PARAM#INSERT", homePlatformId, new Object[] { jobStepId,
							programParamId, param.getName(), param.getValue(), param.getDisplayValue() });
				}
			}
			logger.info("Job " + jobId + " (" + job.getName() + ") stored for definition " + job.getDefinitionId());
		}
		return jobIds;
	}

	@Override
	public void insertJobStepLog(int jobStepId, String message) {
		// A message longer than MAX_LOG_TEXT keeps only its first 4000 characters, e.g. a
		// 4500-character message loses its last 500; null is stored as null.
		String text = message != null && message.length() > MAX_LOG_TEXT ? message.substring(0, MAX_LOG_TEXT)
				: message;
		amJdbcTemplate.update("AM#JOB#STEP#LOG#INSERT", homePlatformId,
				new Object[] { jobStepId, DateUtil.getCurrentDate(), text });
	}

	@Override
	public boolean isDefnRunnable(int defnId) {
		// The definition id and the three end statuses fill the statement, and the definition is
		// runnable only when the count is 0.
		return amJdbcTemplate.queryForInt("AM#JOB#OPEN#JOBS#FOR#DEFN#COUNT", homePlatformId,
				new Object[] { defnId, END_STATUSES[0], END_STATUSES[1], END_STATUSES[2] }) == 0;
	}

	@Override
	public boolean isJobScheduled(int scheduleId) {
		return amJdbcTemplate.queryForInt("AM#JOB#COUNT#FOR#SCHEDULE", homePlatformId,
				new Object[] { scheduleId }) > 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Integer> getJobIds(String statusCode) {
		return amJdbcTemplate.queryForList("AM#ENGINE#JOB#IDS#SELECT", homePlatformId, new Object[] { statusCode },
				Integer.class);
	}

	@Override
	public boolean updateJobStatus(int jobId, String fromStatus, String toStatus) {
		Timestamp now = DateUtil.getCurrentDate();
		// The second value is null when the new status is R and the current time otherwise; the
		// result is true only when exactly one row was updated, and false when the statement
		// changed none.
		return amJdbcTemplate.update("AM#ENGINE#JOB#STATUS#UPDATE", homePlatformId, new Object[] { toStatus,
				"R".equals(toStatus) ? null : now, now, jobId, fromStatus }) == 1;
	}

	@Override
	public void updateJobStepStatus(int jobStepId, String statusCode) {
		Timestamp now = DateUtil.getCurrentDate();
		// For R the first timestamp is now and the second null, and for any other status it is the
		// reverse, e.g. "C" passes {C, null, now, now, jobStepId}.
		boolean running = "R".equals(statusCode);
		amJdbcTemplate.update("AM#ENGINE#JOB#STEP#STATUS#UPDATE", homePlatformId, new Object[] { statusCode,
				running ? now : null, running ? null : now, now, jobStepId });
	}

	/** A job row of AM#JOB#SELECT. */
	static class JobRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			JobBean job = new JobBean();
			job.setJobId(rs.getInt("JOB_ID"));
			job.setName(rs.getString("JOB_NAME"));
			job.setDefinitionId(rs.getInt("DEFN_ID"));
			// getInt gives 0 for a null SCHEDULE_ID, and getTimestamp gives null for a null
			// START_DATE.
			job.setScheduleId(rs.getInt("SCHEDULE_ID"));
			job.setStatusCode(rs.getString("STATUS_CODE"));
			job.setStartDate(rs.getTimestamp("START_DATE"));
			job.setCreatedBy(rs.getInt("CREATED_BY_AMUID"));
			return job;
		}
	}
}
