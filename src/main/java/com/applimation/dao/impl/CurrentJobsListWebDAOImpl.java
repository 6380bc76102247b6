/*
 * Answers the monitoring pages' read queries through AMJdbcTemplate, naming each statement by a
 * catalogue key resolved for the home platform. Job rows reuse JobDAOImpl's row mapper. Step log
 * rows become beans whose time is already formatted as text, and future schedules yield only their
 * definition ids. amJdbcTemplate must be injected before any query.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.CurrentJobsListWebDAO;
import com.applimation.domain.impl.FutureJobsBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepLogBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;

/**
 * Jobs, step logs and future schedules as the monitoring pages show them.
 */
public class CurrentJobsListWebDAOImpl implements CurrentJobsListWebDAO {

	/** Format of the time of a step log line. */
	static final String LOG_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";

	/** Status of a schedule that waits for its next run. */
	static final String SCHEDULE_WAITING = "N";

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform whose variant of each catalogue statement is run; it defaults to 1 unless
	 * configured.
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

	@Override
	public JobBean getJobBean(int jobId) {
		return (JobBean) amJdbcTemplate.queryForObject("AM#JOB#SELECT", homePlatformId, new Object[] { jobId },
				new JobDAOImpl.JobRowMapper());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<JobStepLogBean> getJobStepLogs(int jobStepId) {
		// SimpleDateFormat is not thread-safe, so each call builds its own instance, which the
		// mapper then reuses for every row of this one query; month names follow the JVM's default
		// locale.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(LOG_DATE_FORMAT);
		return amJdbcTemplate.query("AM#JOB#STEP#LOGS#SELECT", homePlatformId, new Object[] { jobStepId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						JobStepLogBean log = new JobStepLogBean();
						log.setLogDateTime(dateFormat.format(rs.getTimestamp("LOG_DATE_TIME")));
						log.setLogText(rs.getString("LOG_TEXT"));
						return log;
					}
				});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<FutureJobsBean> getFutureJobs() {
		// Binds the waiting status N and the current time, so the statement can pick waiting
		// schedules whose next run is still ahead; each bean gets only DEFN_ID, and its other
		// fields are left unset.
		return amJdbcTemplate.query("AM#SCHEDULE#FUTURE#DEFNS#SELECT", homePlatformId,
				new Object[] { SCHEDULE_WAITING, DateUtil.getCurrentDate() }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						FutureJobsBean futureJob = new FutureJobsBean();
						futureJob.setDefinitionId(rs.getInt("DEFN_ID"));
						return futureJob;
					}
				});
	}
}
