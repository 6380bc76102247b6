/*
 * Reads job run records, lists runs by job or by phase, and obsoletes a run together with the sub
 * job runs started from it. obsoleteJobRun walks run, then task runs, then detail records, then
 * detail logs, using the sibling classes, and recurses into each executed sub run before updating
 * the run itself. selectAll gets run ids from a native SQL statement chosen for the source
 * repository's platform. List methods append to caller-supplied vectors.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class JobRun extends HdmJobRuns {

	private static final String GET_ALL_HDM_JOB_RUNS = "PARTITION#GET#ALL_HDM_JOB_RUNS";

	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);

	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public HdmJobRuns select(Integer jobRunId) throws Exception {
		HdmJobRuns h = null;
		try {
			String[] queryColumn = { "jobRunId" };
			String[] queryValue = { Integer.toString(jobRunId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobRuns) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A returned record without a run id is treated the same as no record.
		if (h == null || h.getJobRunId() == null) {
			throw new NotExistsException("JobRunId", Integer.toString(jobRunId
					.intValue()));
		}
		return h;
	}

	public Integer selectAllIdWithJobId(Integer jobId, Vector<Integer> vId)
			throws Exception {
		String[] queryColumn = { "jobId" };
		String[] queryValue = { Integer.toString(jobId.intValue()) };
		String[] orderColumn = { "jobRunId" };
		// Runs are ordered by jobRunId; the return value counts rows read, not the vector's final
		// size.
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobRuns h = (HdmJobRuns) list.get(i);
			vId.add(h.getJobRunId());
		}
		return list.size();
	}

	public Integer selectAllRunning(Vector<HdmJobRuns> v) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmJobRuns hh = (HdmJobRuns) list.get(i);
			// Runs in phase 7 are skipped; since v.size() is returned, entries already in v before
			// the call are counted too.
			if (hh.getPhase().intValue() == 7)
				continue;
			v.add(hh);
		}
		return v.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmJobRuns h = (HdmJobRuns) list.get(i);
			// One pair is added per run, so a job with several runs appears several times.
			vId.add(h.getJobId());
			vName.add(h.getJobName());
		}
		return vId.size();
	}

	public Integer getJobId(Integer jobRunId) throws Exception {
		HdmJobRuns h = null;
		try {
			String[] queryColumn = { "jobRunId" };
			String[] queryValue = { Integer.toString(jobRunId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobRuns) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null || h.getJobId() == null) {
			throw new NotExistsException("JobRunId", Integer.toString(jobRunId
					.intValue()));
		}
		return h.getJobId();
	}

	public boolean exists(Integer jobId) {
		try {
			String[] queryColumn = { "jobId" };
			String[] queryValue = { Integer.toString(jobId.intValue()) };
			List<?> list = select(queryColumn, queryValue);
			// Any failure in the query also yields false rather than an exception.
			if (list.size() <= 0) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void obsoleteJobRun(HdmJobRuns jobRun) throws Exception {
		// recursively obsoletes the sub job runs started from this run's tasks, then marks this run aborted
		Vector <HdmJobTaskRuns> jobTaskRuns = new Vector<HdmJobTaskRuns>();
		new JobTaskRun().selectAllWithJobRunId(jobRun.getJobRunId(),jobTaskRuns);
		Iterator<HdmJobTaskRuns> i = jobTaskRuns.iterator();
		while (i.hasNext()) {
			HdmJobTaskRuns jobTaskRun = (HdmJobTaskRuns) i.next();
			int jobTaskRunId = jobTaskRun.getJobTaskRunId();
			// now inside of each task find all detail tasks
			Vector <HdmJobTaskRunDetails> jobTaskRunDetails = new Vector<HdmJobTaskRunDetails>();
			new JobTaskRunDetail().selectAllWithJobTaskRunId(jobTaskRunId,jobTaskRunDetails);
			Iterator<HdmJobTaskRunDetails>j = jobTaskRunDetails.iterator();
			while (j.hasNext()) {
				HdmJobTaskRunDetails jobTaskRunDetail = (HdmJobTaskRunDetails) j.next();
				// only detail records that name an executed job are considered
				if(jobTaskRunDetail.getExecJobName() == null || jobTaskRunDetail.getExecJobName().length()<=0) 
					continue;
				int jobTaskRunDetailId = jobTaskRunDetail.getJobTaskRunDetailId();
				Vector<HdmJobTaskRunDetailLogs> jobTaskRunDetailLogs = new Vector<HdmJobTaskRunDetailLogs>();
				new JobTaskRunDetailLog().selectAllWithJobTaskRunDetailId(jobTaskRunDetailId,jobTaskRunDetailLogs);
				Iterator<HdmJobTaskRunDetailLogs>k = jobTaskRunDetailLogs.iterator();
				while (k.hasNext()) {
					HdmJobTaskRunDetailLogs jobTaskRunDetailLog = (HdmJobTaskRunDetailLogs) k.next();
					// sub job runs that may still be in progress are obsoleted as well
					if(correctStatusPhase(jobTaskRunDetailLog.getStatus(), jobTaskRunDetailLog.getPhase()) && jobTaskRunDetailLog.getExecJobRunId() != null) {
						// Sub runs are handled before this run is updated, so a failed sub-run
						// lookup propagates and leaves this run unchanged.
						obsoleteJobRun(new JobRun().select(jobTaskRunDetailLog.getExecJobRunId()));
					}
				}
				
			}
		
		
		}
		// Status 4 and phase 7 are written only after every sub run has been processed.
		jobRun.setStatus(4);
		jobRun.setPhase(7);
		jobRun.update();
	}
	
	/**
	 * Only phase 7 with status 1 or 3 returns false; for example status 3 with phase 7 gives false
	 * and the sub run is skipped, while status 4 with phase 7 gives true and it is processed
	 * again.
	 */
	private boolean correctStatusPhase(int status, int Phase) {
		if ( Phase == 7 && ( status == 1 || status == 3)) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public Vector<String> selectAll() throws Exception {
		Vector<String> vId = new Vector<String>();
		Session session = HibernateUtil.getSession();
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		String sqlStatement = jdbcTemplate.getStatement(GET_ALL_HDM_JOB_RUNS,
				srcPlatformId);

		SQLQuery query = session.createSQLQuery(sqlStatement);
		// The four positional values must match the placeholders of the statement looked up for
		// this platform.
		query.setParameter(0, 7);
		query.setParameter(1, 1);
		query.setParameter(2, 3);
		query.setParameter(3, 4);

		List list = query.list();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			// Each row must be a single BigDecimal column; its int value is returned as a string,
			// so a different column type fails the cast.
			String id = String.valueOf(((BigDecimal) it.next()).intValue());
			vId.add(id);
		}

		return vId;
	}
}
