/*
 * Stores and reads the worker threads of a job step. Parent thread ids go through toText on insert
 * and toIds on read, so an int array round-trips through one comma-separated column, except that
 * an empty array comes back as null. Each status update records a start or completion time only
 * for the statuses that have one.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.JobStepThreadDAO;
import com.applimation.domain.impl.JobStepThreadBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;

/**
 * Worker threads of job steps (AM_JOB_STEP_THREADS). Status N new, R running (the start time is
 * recorded), C complete and E errored (the completion time is recorded). The ids of the threads a
 * thread waits for are kept comma separated.
 */
public class JobStepThreadDAOImpl implements JobStepThreadDAO {

	private static Logger logger = Logger.getLogger(JobStepThreadDAOImpl.class);

	static final String NEW = "N";
	static final String RUNNING = "R";
	static final String COMPLETE = "C";
	static final String ERRORED = "E";

	private AMJdbcTemplate amJdbcTemplate;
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
	@SuppressWarnings("unchecked")
	public List<JobStepThreadBean> getExistingIncompleteJobStepThreads(int jobStepId) {
		// COMPLETE is passed with the step id, and each row's parent list is parsed back by toIds.
		return amJdbcTemplate.query("AM#JOB#STEP#THREADS#INCOMPLETE#SELECT", homePlatformId,
				new Object[] { jobStepId, COMPLETE }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						JobStepThreadBean thread = new JobStepThreadBean();
						thread.setJobStepThreadId(rs.getInt("JOB_STEP_THREAD_ID"));
						thread.setThreadName(rs.getString("THREAD_NAME"));
						thread.setParentThreadIds(toIds(rs.getString("PARENT_THREAD_IDS")));
						return thread;
					}
				});
	}

	@Override
	public boolean hasAnyCompletedThreads(int jobStepId) {
		return amJdbcTemplate.queryForInt("AM#JOB#STEP#THREADS#STATUS#COUNT", homePlatformId,
				new Object[] { jobStepId, COMPLETE }) > 0;
	}

	@Override
	public int insertNewJobStepThreadDetails(int jobStepId, String threadName, int[] parentThreadIds) {
		// The id is taken from the sequence before the insert and returned, because
		// updateJobStepThreadStatus needs it later.
		int threadId = amJdbcTemplate.queryForInt("AM#JOB#STEP#THREAD#NEXT#ID", homePlatformId);
		// Every new thread starts in status N with its creation time; a null or empty parent array
		// is stored as null.
		amJdbcTemplate.update("AM#JOB#STEP#THREAD#INSERT", homePlatformId, new Object[] { threadId, jobStepId,
				threadName, toText(parentThreadIds), NEW, DateUtil.getCurrentDate() });
		logger.debug("Thread " + threadId + " (" + threadName + ") stored for job step " + jobStepId);
		return threadId;
	}

	@Override
	public void updateJobStepThreadStatus(int jobStepThreadId, String status) {
		Timestamp now = DateUtil.getCurrentDate();
		// R sets only the start time, and C or E only the completion time; N or any other status
		// passes null for both, e.g. "E" passes {E, null, now, id}.
		Timestamp startDate = RUNNING.equals(status) ? now : null;
		Timestamp completionDate = COMPLETE.equals(status) || ERRORED.equals(status) ? now : null;
		amJdbcTemplate.update("AM#JOB#STEP#THREAD#STATUS#UPDATE", homePlatformId,
				new Object[] { status, startDate, completionDate, jobStepThreadId });
	}

	/** "3,7" for {3, 7}; null for none. */
	static String toText(int[] ids) {
		if (ids == null || ids.length == 0) {
			return null;
		}
		// Commas go only between ids, so {5} gives "5".
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(id);
		}
		return text.toString();
	}

	/** The reverse of toText. */
	static int[] toIds(String text) {
		// Null or blank text gives null, not an empty array.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		// split drops trailing empty parts, so "3,7," gives {3, 7}; an empty part inside, as in
		// "3,,7", or any non-numeric id makes parseInt throw NumberFormatException.
		String[] parts = text.split(",");
		int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ids[i] = Integer.parseInt(parts[i].trim());
		}
		return ids;
	}
}
