/*
 * Looks up job definitions by name or id and lists job ids with their names. Lookups either return
 * a job or throw NotExistsException, whether no row matched or the query failed and was caught.
 * The list methods append to vectors the caller supplies. getJobId needs the session and source
 * repository from HibernateUtil, because its query text is chosen by that repository's platform.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobs;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class Job extends HdmJobs {

	private static final String GET_ALL_JOBID_HDMJOBS = "PARTITION#GET#ALL_JOBID_HDMJOBS";

	/**
	 * Both helpers are fetched from the bean factory each time an instance is constructed.
	 */
	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);

	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public HdmJobs select(String jobName) throws Exception {
		HdmJobs h = null;
		try {
			String[] queryColumn = { "jobName" };
			// single quotes are doubled so the name stays inside the quoted literal
			String[] queryValue = { "'"
					+ (jobName == null ? null : jobName.replace("'", "''"))
					+ "'" };

			List<?> list = select(queryColumn, queryValue);
			// If several rows match, h ends on the last one; no match leaves h null and triggers
			// the exception below.
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobs) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("JobName", jobName);
		}
		return h;
	}

	public HdmJobs select(Integer jobId) throws Exception {
		HdmJobs h = null;
		try {
			String[] queryColumn = { "jobId" };
			String[] queryValue = { Integer.toString(jobId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobs) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null) {
			throw new NotExistsException("JobId", Integer.toString(jobId
					.intValue()));
		}

		return h;
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		String[] orderColumn = { "jobName" };
		// Null columns and values select every job, sorted by jobName; the result counts rows
		// read, not what the vectors already held.
		List<?> list = select(null, null, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobs hh = (HdmJobs) list.get(i);
			vId.add(hh.getJobId());
			vName.add(hh.getJobName());
		}
		return list.size();
	}

	public Integer selectUserSubmittableIdName(Vector<Integer> vId,
			Vector<String> vName) throws Exception {
		String[] queryColumn = { "userSubmittableFlag" };
		// The flag is quoted because values go into the query as literal text, as the name lookup
		// above also assumes.
		String[] queryValue = { "'Y'" };
		String[] orderColumn = { "jobName" };
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobs hh = (HdmJobs) list.get(i);
			vId.add(hh.getJobId());
			vName.add(hh.getJobName());
		}
		return list.size();
	}

	public Integer getJobId(String jobName) throws Exception {
		Integer jobId = new Integer(0);
		try {
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			String hqlStatement = jdbcTemplate.getStatement(
					GET_ALL_JOBID_HDMJOBS, srcPlatformId);

			Query query = session.createQuery(hqlStatement);
			query.setParameter(0, jobName);
			// uniqueResult gives null on no match, so toString throws the NullPointerException
			// mapped to NotExistsException; other failures are printed and leave jobId at 0, which
			// is reported the same way.
			jobId = Integer.parseInt(query.uniqueResult().toString());
		} catch (NullPointerException npe) {
			throw new NotExistsException("jobName", jobName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jobId == 0)
			throw new NotExistsException("JobName", jobName);

		return jobId;
	}

}
