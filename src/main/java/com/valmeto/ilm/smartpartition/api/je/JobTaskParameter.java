package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTasks;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobs;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class JobTaskParameter extends HdmJobTaskParameters {

	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	private static final String GET_JOB_TASK_PARAMETERS = "PARTITION#GET#JOB_TASK_PARAMETERS";

	public JobTaskParameter() {
		super();
	}

	/**
	 * Build hibernate object representing table hdm_job_task_parameters filtered by 'job_task_parameters_id' column
	 * 
	 * @param jobTaskParameterId
	 * @return
	 */
	public HdmJobTaskParameters select(Integer jobTaskParameterId) throws Exception {
		// Query errors are printed and passed on to the caller; a missing row ends in
		// NotExistsException. If several rows match, the last one in the list is returned.
		HdmJobTaskParameters h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "jobTaskParameterId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(jobTaskParameterId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobTaskParameters) (list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (h == null) {
			throw new NotExistsException("JobTaskParameterId", Integer.toString(jobTaskParameterId));
		} else {
			return h;
		}
	}

	/**
	 * Build list of hibernate objects representing the task parameter mappings of all tasks of the given job
	 * 
	 * @param job
	 * @param v
	 * @return number or results
	 */
	public Integer selectAllWithJob(HdmJobs job, Vector<HdmJobTaskParameters> v) throws Exception {

		// Appends the parameter mappings of every task of the job to v. The return is the size of
		// v, so it includes anything v held before the call.
		Vector<HdmJobTasks> vJobTask = new Vector(job.getTasks());

		for (int j = 0; j < vJobTask.size(); j++) {
			HdmJobTasks jobTask = (HdmJobTasks) vJobTask.elementAt(j);
			v.addAll(new Vector(jobTask.getTaskParameterMappings()));
		}

		return v.size();

	}

	/**
	 * Determine if there is a 'hdm_job_task_parameters' row with a 'task_parameters' column matching 'taskParameterId'
	 * 
	 * @param taskParameterId
	 * @return
	 */
	public boolean existWithTaskParameterId(Integer taskParameterId) throws Exception {
		// Query failures are not caught here and reach the caller. Returns true when at least one
		// row matches.
		String[] queryColumn = new String[1];
		queryColumn[0] = "hdmJobTaskParameters";
		String[] queryValue = new String[1];
		queryValue[0] = Integer.toString(taskParameterId);
		List<?> list = this.select(queryColumn, queryValue);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resolves the id through a statement chosen by the platform of the source repository. A null
	 * result and an id of 0 both throw NotExistsException, so a stored id of 0 is never returned.
	 */
	public Integer getJobTaskParameterId(Integer taskParameterId, Integer jobTaskId) throws Exception {

		Integer id = 0;
		try {
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

			String hqlStatement = jdbcTemplate.getStatement(GET_JOB_TASK_PARAMETERS, srcPlatformId);
			Query query = session.createQuery(hqlStatement);
			// Positional parameters must follow the statement's order: the task parameter id
			// first, then the job task id.
			query.setParameter(0, taskParameterId);
			query.setParameter(1, jobTaskId);

			id = Integer.parseInt(query.uniqueResult().toString());

		} catch (NullPointerException e) {
			throw new NotExistsException("JobTaskId,TaskParameterId", jobTaskId + "+" + taskParameterId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (id == 0)
			throw new NotExistsException("JobTaskId+TaskParameterId", jobTaskId + "+" + taskParameterId);

		return id;

	}

}
