/*
 * Looks up hdm_tasks rows by id or by name and appends rows, ids or names to Vectors passed in by
 * the caller. A name lookup first calls getTaskId, which fetches a statement text chosen by the
 * source repository's platform, runs it as HQL with the name as its only parameter and parses the
 * result as an id; select(Integer) then loads the row for that id. The list methods return only
 * the number of rows read in that call. A name or id with no match ends in NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class Task extends HdmTasks {

	/**
	 * Both are resolved from the bean factory on each construction; getTaskId is the only method
	 * here that uses them.
	 */
	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	private static final String GET_ALL_TASKID_HDMTASKS = "AM#PARTITION#GET#TASKID_HDMTASKS";

	public Task() {
		super();
	}

	public Task(Session s) {
		// Sets the inherited session field directly instead of passing the session to a superclass
		// constructor.
		session = s;
	}

	/**
	 * Build hibernate object representing table hdm_tasks looked up by task name
	 * 
	 * @param taskName
	 * @return
	 */
	public HdmTasks select(String taskName) throws Exception {

		// If the name does not resolve, NotExistsException is thrown here before the second query
		// runs.
		Integer taskId = getTaskId(taskName);
		
		return this.select(taskId);
	}

	public HdmTasks select(Integer taskId) throws Exception {
		HdmTasks h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "taskId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(taskId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmTasks) (list.get(i));
			}
		} catch (Exception e) {
			// The error is printed and swallowed, so a failed query surfaces as NotExistsException
			// for the id below, not as the original error.
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("TaskId", Integer.toString(taskId));
		} else {
			return h;
		}
	}

	/**
	 * Build list of hibernate objects representing table hdm_tasks.
	 * 
	 * @param v
	 * @return number or results
	 */
	public Integer selectAll(Vector<HdmTasks> v) throws Exception {
		// Null column and value arrays select every row, ordered by taskName.
		List<?> list = this.select(null, null, new String[] { "taskName" });
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmTasks) (list.get(i)));
		}
		return list.size();
	}

	/**
	 * Build list of 'task_id' and 'task_name' columns from table hdm_tasks.
	 * 
	 * @param vId
	 * @param vName
	 * @return number or results
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		List<?> list = this.select(null, null, new String[] { "taskName" });
		for (int i = 0; i < list.size(); i++) {
			HdmTasks h = (HdmTasks) (list.get(i));
			vId.add(h.getTaskId());
			vName.add(h.getTaskName());
		}
		return list.size();
	}

	/**
	 * Build list of 'task_id' and 'task_name' columns from table hdm_tasks filtered by 'SystemCreatedFlag'=N
	 * 
	 * @param vId
	 * @param vName
	 * @return number or results
	 */
	public Integer selectTDITaskIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {

		String[] queryColumn = new String[1];
		queryColumn[0] = "systemCreatedFlag";
		String[] queryValue = new String[1];
		// The quotes are part of the value string here, unlike the numeric ids passed as plain
		// digits elsewhere.
		queryValue[0] = "'N'";

		List<?> list = this.select(queryColumn, queryValue, new String[] { "taskName" });
		for (int i = 0; i < list.size(); i++) {
			HdmTasks h = (HdmTasks) (list.get(i));
			vId.add(h.getTaskId());
			vName.add(h.getTaskName());
		}
		return list.size();
	}

	/**
	 * Build list of 'task_id' columns from table hdm_tasks.
	 * 
	 * @param vId
	 * @return number or results
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		// No order is given, unlike selectAll and selectAllIdName, so ids come back in whatever
		// order the select helper returns them.
		List<?> list = this.select();
		for (int i = 0; i < list.size(); i++) {
			HdmTasks h = (HdmTasks) (list.get(i));
			vId.add(h.getTaskId());
		}
		return list.size();
	}

	public Integer getTaskId(String taskName) throws Exception {

		Integer taskId = 0;
		try {
			// Uses the session from HibernateUtil, not the instance's own session field.
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

			String hqlStatement = jdbcTemplate.getStatement(GET_ALL_TASKID_HDMTASKS, srcPlatformId);
			Query query = session.createQuery(hqlStatement).setParameter(0, taskName);

			// A null uniqueResult makes toString throw NullPointerException, which the catch below
			// turns into NotExistsException; a non-numeric result throws NumberFormatException,
			// which is rethrown.
			taskId = Integer.parseInt(query.uniqueResult().toString());

		} catch (NullPointerException e) {
			throw new NotExistsException("TaskName", taskName);
		} catch (Exception e) {
			throw e;
		}

		// An id of 0 is treated the same as no row.
		if (taskId == 0)
			throw new NotExistsException("TaskName", taskName);

		return taskId;

	}

	public String getTaskName(Integer taskId) throws Exception {

		// Starts empty so that no match, or a query error printed below, ends in
		// NotExistsException; if several rows match, the last name read is returned.
		String taskName = new String();
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "taskId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(taskId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmTasks h = (HdmTasks) (list.get(i));
				taskName = h.getTaskName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (taskName.equals(""))
			throw new NotExistsException("TaskId", Integer.toString(taskId));

		return taskName;

	}

}
