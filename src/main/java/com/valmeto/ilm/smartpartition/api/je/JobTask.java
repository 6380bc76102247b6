/*
 * Resolves job tasks by name within a job or by id, finds the highest task sequence of a job,
 * checks whether a task is referenced and lists a job's tasks. A lookup by name first turns the
 * name and job id into a task id with a keyed query, then loads the record through the inherited
 * column/value select. Both keyed queries are chosen by the platform of the source repository from
 * HibernateUtil. Most lookups throw NotExistsException when nothing matches.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class JobTask extends HdmJobTasks {

	private static final String GET_MAX_SEQUENCE_HDM_JOB_TASKS = "PARTITION#GET#MAX_SEQUENCE_HDM_JOB_TASKS";
	private static final String GET_ALL_HDM_JOB_TASKS = "PARTITION#GET#ALL_HDM_JOB_TASKS";

	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);

	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public HdmJobTasks select(String jobTaskName, Integer jobId)
			throws Exception {
		// An unknown name fails with NotExistsException before the record lookup runs.
		Integer jobTaskId = getJobTaskId(jobTaskName, jobId);
		return select(jobTaskId);
	}

	public HdmJobTasks select(Integer jobTaskId) throws Exception {
		HdmJobTasks h = null;
		try {
			String[] queryColumn = { "jobTaskId" };
			String[] queryValue = { Integer.toString(jobTaskId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				// If several rows match, the last one is returned.
				h = (HdmJobTasks) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null)
			throw new NotExistsException("JobTaskId", Integer
					.toString(jobTaskId.intValue()));

		return h;
	}

	public Double selectMaxSequenceWithJobId(Integer jobId) throws Exception {
		Session session = HibernateUtil.getSession();
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(
				GET_MAX_SEQUENCE_HDM_JOB_TASKS, srcPlatformId);

		Query query = session.createQuery(hqlStatement);
		query.setParameter(0, jobId);
		// The statement's result must be a Double or the cast fails; if the job has no tasks, an
		// aggregate maximum yields null, which is returned as is.
		Double maxSeq = (Double) query.uniqueResult();

		return maxSeq;
	}

	public boolean existWithTaskId(Integer taskId) throws Exception {
		// True when any job task row carries this id in its hdmTasks column.
		String[] queryColumn = { "hdmTasks" };
		String[] queryValue = { Integer.toString(taskId.intValue()) };

		List<?> list = select(queryColumn, queryValue);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getJobTaskName(Integer jobTaskId) throws Exception {
		String jobTaskName = null;
		try {
			String[] queryColumn = { "jobTaskId" };
			String[] queryValue = { jobTaskId.toString() };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmJobTasks h = (HdmJobTasks) list.get(i);
				// Unlike the other lookups, a task id with no row returns null rather than
				// throwing.
				jobTaskName = h.getJobTaskName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jobTaskId == null)
			throw new NotExistsException("JobTaskId", jobTaskId.toString());

		return jobTaskName;
	}

	public Integer getJobTaskId(String jobTaskName, Integer jobId)
			throws Exception {
		Integer jobTaskId = new Integer(0);
		try {
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			String hqlStatement = jdbcTemplate.getStatement(
					GET_ALL_HDM_JOB_TASKS, srcPlatformId);

			Query query = session.createQuery(hqlStatement);
			query.setParameter(0, jobTaskName);
			// Index 0 takes the task name and index 1 the job id, in the order the statement
			// expects.
			query.setParameter(1, jobId);
			// A null uniqueResult throws at toString and is mapped to NotExistsException; other
			// failures leave 0 and are rejected below.
			jobTaskId = Integer.parseInt(query.uniqueResult().toString());
		} catch (NullPointerException npe) {
			throw new NotExistsException("JobTaskName", jobTaskName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jobTaskId == 0)
			throw new NotExistsException("JobTaskName", jobTaskName);

		return jobTaskId;

	}

	public Vector<HdmJobTasks> selectAllNameWithJobId(Integer jobId)
			throws Exception {
		Vector<HdmJobTasks> vName = new Vector<HdmJobTasks>();
		String[] queryColumn = { "hdmJobs" };
		String[] queryValue = { Integer.toString(jobId.intValue()) };
		String[] orderColumn = { "jobTaskName" };
		// Tasks are matched on the hdmJobs column and returned as whole records sorted by
		// jobTaskName, in a new vector each call.
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobTasks h = (HdmJobTasks) list.get(i);
			vName.add(h);
		}
		return vName;

	}

}
