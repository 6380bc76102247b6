/*
 * Resolves job parameters by name within a job or by id, checks whether a parameter is referenced,
 * and maps parameter ids to names. A lookup by name runs in two steps: a keyed query turns the
 * name and job id into a parameter id, then the inherited column/value select loads the record.
 * The keyed query is picked using the platform of the source repository from HibernateUtil. Unless
 * noted otherwise, missing rows surface as NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobParameters;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class JobParameter extends HdmJobParameters {

	private static final String GET_ALL_HDMJOBPARAMETERS = "PARTITION#GET#ALL_HDMJOBPARAMETERS";

	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);

	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public HdmJobParameters select(String jobParameterName, Integer jobId)
			throws Exception {
		// Fails with NotExistsException before the record lookup if the name is unknown for this
		// job.
		Integer jobParameterId = getJobParameterId(jobParameterName, jobId);
		return select(jobParameterId);
	}

	public HdmJobParameters select(Integer jobParameterId) throws Exception {
		HdmJobParameters h = null;
		try {
			String[] queryColumn = { "jobParameterId" };

			// A null id skips the query and returns null without throwing; only a non-null id that
			// finds no row is an error.
			if (jobParameterId != null) {
				String[] queryValue = { Integer.toString(jobParameterId.intValue()) };

				List<?> list = select(queryColumn, queryValue);
				for (int i = 0; i < list.size(); i++) {
					h = (HdmJobParameters) list.get(i);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null && jobParameterId != null) {
			throw new NotExistsException("JobParameterId", Integer
					.toString(jobParameterId.intValue()));
		}

		return h;
	}
	

	/**
	 * True when at least one job parameter row has this id in its hdmParameters column.
	 */
	public boolean existWithParameterId(Integer parameterId) throws Exception{
		String[] queryColumn = { "hdmParameters" };
		String[] queryValue = { Integer.toString(parameterId.intValue()) };
		List<?> list = select(queryColumn, queryValue);
		if(list.size()>0){
			return true;
		}
		else{
			return false;
		}
	}
	public Integer getJobParameterId(String jobParameterName, Integer jobId)
			throws Exception {
		Integer jobParameterId = new Integer(0);
		try {
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			String hqlStatement = jdbcTemplate.getStatement(
					GET_ALL_HDMJOBPARAMETERS, srcPlatformId);

			Query query = session.createQuery(hqlStatement);
			query.setParameter(0, jobParameterName);
			// Positional parameters must follow the statement's order: index 0 is the name, index
			// 1 the job id.
			query.setParameter(1, jobId);
			// No match makes uniqueResult null, and the toString call then throws the
			// NullPointerException mapped to NotExistsException; other failures leave 0, rejected
			// below.
			jobParameterId = Integer.parseInt(query.uniqueResult().toString());
		} catch (NullPointerException npe) {
			throw new NotExistsException("JobParameterName", jobParameterName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jobParameterId == 0)
			throw new NotExistsException("JobParameterName", jobParameterName);

		return jobParameterId;
	}

	public String getJobParameterName(Integer jobParameterId) throws Exception {
		String jobParameterName = "";
		try {
			String[] queryColumn = { "jobParameterId" };
			String[] queryValue = { Integer.toString(jobParameterId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmJobParameters h = (HdmJobParameters) list.get(i);
				jobParameterName = h.getJobParameterName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty string stands for not found, so a row whose name is empty is reported as
		// missing too.
		if (jobParameterName.equals(""))
			throw new NotExistsException("JobParameterId", Integer
					.toString(jobParameterId.intValue()));

		return jobParameterName;
	}
}
