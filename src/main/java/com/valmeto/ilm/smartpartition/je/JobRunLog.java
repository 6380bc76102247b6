/*
 * Rolls the outcome of a job run's tasks up into its run-log record and then into the job run
 * record. Query text is fetched from jdbcTemplate by statement key and by the platform id of the
 * HibernateUtil source repository, then run on the current Hibernate session. rollupUpdate updates
 * the log for each row first, calling getTaskRunMessage to gather task errors, and then writes the
 * last row's status and phase to the job run along with the start and end times from a second
 * query.
 */
package com.valmeto.ilm.smartpartition.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;

public class JobRunLog 
{
	static Logger logger = Logger.getLogger(JobRunLog.class);
	
    private static final String GET_HDM_JOB_TASK_RUNS =
    		"PARTITION#GET#HDM_JOB_TASK_RUNS";
    
    private static final String GET_MIN_STARTTIME_MAX_START_TIME_HDMJOBRUNLOGS =
    		"PARTITION#GET#MIN_STARTTIME_MAX_START_TIME_HDMJOBRUNLOGS";
    
    private static final String GET_ERROR_MESSAGE_HDM_JOB_TASK_RUN_DETAIL_LOGS =
    		"PARTITION#GET#ERROR_MESSAGE_HDM_JOB_TASK_RUN_DETAIL_LOGS";
    
    private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
    private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
    
	/**
	 * Sets status, phase and end time, appends errorMessage to any stored message (a stored null
	 * counts as empty) and persists through jobRunLog.update. A null errorMessage leaves the
	 * stored text untouched.
	 */
	public void update(HdmJobRunLogs jobRunLog, 
								Integer status, 
								Integer phase, 
								Date endTime,
								String errorMessage) throws Exception
	{
		
		jobRunLog.setStatus(status);
		jobRunLog.setPhase(phase);
		jobRunLog.setEndTime(endTime);
		if (errorMessage != null)
		{
			// Only the new part is shortened: a message over 4000 characters keeps its first 3999,
			// and the existing text is not trimmed.
			jobRunLog.setErrorMessage((jobRunLog.getErrorMessage() == null ? "" : jobRunLog.getErrorMessage()) + (errorMessage.length() > 4000 ? errorMessage.substring(0, 3999) : errorMessage));
		}
		jobRunLog.update();
	}
	
	/**
	 * Status and phase come from each task-run row, or from curJobTaskRun when one is given. The
	 * job run receives the values left by the last row. With no rows the log is not updated, and
	 * the job run gets status 0 and phase 0.
	 */
	public void rollupUpdate(HdmJobRunLogs jobRunLog, 
			 				 HdmJobRuns jobRun,
			 				 String eMessage,
			 				 HdmJobTaskRuns curJobTaskRun) throws Exception
	{
		Integer status = 0;
		Integer phase = 0;
		Date startTime = null;
		Date endTime = null;
		
		Integer jobRunLogId = jobRunLog.getJobRunLogId();
		
		try
		{
			//get the dbtype to pass to JDBC TEMPLATE
			int srcRepId = HibernateUtil.getSrcRepId();		
			int srcPlatformId	= repDAO.getPlatformIdOfRepository(srcRepId);
	
			String sqlStatement = jdbcTemplate.getStatement(GET_HDM_JOB_TASK_RUNS, srcPlatformId);							
			String hqlStatement = "";
	
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(sqlStatement);
			query.setParameter(0, jobRunLogId);
	
			List<?> list = query.list();
			// Read once before the loop, so each row rebuilds the message from the stored text
			// rather than from what an earlier row appended.
			String existingErrorMessage = jobRunLog.getErrorMessage();
			Iterator<?> it = list.iterator(); 
			
			while( it.hasNext()) 
			{ 
				Object[] row = (Object[])it.next();
				status = Integer.parseInt(row[1].toString());
				phase = Integer.parseInt(row[2].toString());
				// Dates are first parsed as text in dd-MMM-yy HH:mm:ss form. If that parse throws,
				// columns 5 and 6 are taken as Date values instead.
				try {
					DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
					if (row[3] != null)
					{
						startTime = dateFormat.parse(row[3].toString());
					}
					if (row[4] != null)
					{
						endTime = dateFormat.parse(row[4].toString());
					}
				} catch (Exception e) {
					if (row[5] != null)
					{
						startTime = (Date) row[5];
					}
					if (row[6] != null)
					{
						endTime = (Date)row[6];
					}
				}		
				if (curJobTaskRun != null)
				{
					status = curJobTaskRun.getStatus();
					phase = curJobTaskRun.getPhase();
				}
				// A phase below 6 counts as unfinished and is recorded as status 10, phase 7. For
				// example, phase 3 becomes 10/7, while phase 6 keeps its own status.
				if (phase < 6)
				{
					status = 10;
					phase = 7;
				}	
				// Order is eMessage plus a newline, then the stored message, then the task errors.
				// A result over 4000 characters is cut to 3999, and an empty result leaves the
				// stored message in place.
				StringBuffer errorMessage = new StringBuffer();
				if (eMessage != null && !eMessage.isEmpty())
				{
					errorMessage.append(eMessage + "\n");
				}
				
				if (existingErrorMessage != null )
				{
					errorMessage.append(existingErrorMessage);
				}
				String errorFromTasks = getTaskRunMessage(jobRunLogId);
				if (!errorFromTasks.isEmpty())
				{
					errorMessage.append(errorFromTasks);
				}
				String outError = errorMessage.toString();
				jobRunLog.setStatus(status);
				jobRunLog.setPhase(phase);
				jobRunLog.setEndTime(endTime);
				if (!outError.isEmpty())
				{
					jobRunLog.setErrorMessage(outError.substring(0, outError.length() > 4000 ? 3999 : outError.length()));
				}
				
				jobRunLog.update();
			}
	
			Date elapseStartTime = null;
			Date elapseEndTime = null;
			
			hqlStatement = jdbcTemplate.getStatement(GET_MIN_STARTTIME_MAX_START_TIME_HDMJOBRUNLOGS, srcPlatformId);
			
			Query query2 = HibernateUtil.getSession().createQuery(hqlStatement);
			query2.setParameter(0, jobRun.getJobRunId());
			
			// A null column keeps the earlier value, so the job run can receive null times when
			// the query finds none.
			Iterator<?> it2 = query2.iterate(); 
			
			while( it2.hasNext()) 
			{ 
				Object[] row = (Object[])it2.next();
				if (row[0] != null)
				{
					elapseStartTime = (Date)row[0];
				}
				if (row[1] != null)
				{
					elapseEndTime = (Date)row[1];
				}
			}
			jobRun.setStatus(status);
			jobRun.setPhase(phase);
			jobRun.setStartTime(elapseStartTime);
			jobRun.setEndTime(elapseEndTime);
			jobRun.update();
		}
		catch (Exception e)
		{
			HdmUtil.getErrorStackShort(e, logger);
			throw e;
		}
	}	
	
	/**
	 * Builds one line per row whose error column is not null, for example a tab, then Task:
	 * "Load", Error : timeout, then a newline. Returns an empty string when no row qualifies.
	 */
	public String getTaskRunMessage(Integer jobRunLogId) throws Exception
	{
		StringBuffer errorMessage = new StringBuffer();
		// get data_repository_id of source data repository
		int srcRepId = HibernateUtil.getSrcRepId();		
		int srcPlatformId	= repDAO.getPlatformIdOfRepository(srcRepId);		
		
		String sqlStatement = jdbcTemplate.getStatement(GET_ERROR_MESSAGE_HDM_JOB_TASK_RUN_DETAIL_LOGS, srcPlatformId);							
				
		Query query2 = HibernateUtil.getSession().createQuery(sqlStatement);
		query2.setParameter(0, jobRunLogId);	
		Iterator<?> it2 = query2.iterate(); 
	
		while( it2.hasNext()) 
		{ 
			Object[] row = (Object[])it2.next();
			if (row[1] != null)
			{
				errorMessage.append("\tTask: \"" + row[0].toString() + "\", Error : " + row[1].toString() + "\n");
			}
		}
		return errorMessage.toString();
	}
}
