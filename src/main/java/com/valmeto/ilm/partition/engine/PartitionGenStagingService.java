/*
 * Runs the generated step SQLs for one partition definition and entity against the definition's
 * selected repository, then may mark the definition's job as completed. execute reads
 * DEFINITION_ID and ENTITY_ID from the job arguments and loads the project to get its repository
 * id. It then calls executeScript, which fetches the step SQLs for the definition, entity and job
 * and runs each one whose object type lies below a limit chosen by the job's flow. The fields
 * defnId, entityId and repId hold state between the two methods, so executeScript reads a repId
 * that only a prior execute call has set.
 */
package com.valmeto.ilm.partition.engine;

import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionStepSql;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This is a Partition Lifecycle Framework service used to execute job.
 */
public class PartitionGenStagingService implements Service
{
	private Logger logger = Logger.getLogger (PartitionGenStagingService.class);
	/**
	 * Set from the job arguments on each execute call; if a key is missing, the value left by an
	 * earlier call on this instance (or null) is kept.
	 */
	Integer defnId;
	Integer entityId;
	/**
	 * Selected repository of the project; used by executeScript as the target of every step SQL.
	 */
	Integer repId;

	/**
	 * This method is called when a partition service requests Program with Job
	 * Id and Job Step Id.
	 */
	public void execute (Integer jobId, Integer jobStepId, 
					Map <String, Object> args
						)
					throws Exception
	{
		logger.info ("Entering Generate staging for Jobid : " + jobId + ", job step id : " + jobStepId);
		for (Map.Entry <String, Object> arg : args.entrySet ())
		{
			// Every argument value must be non-null, since its class name is logged before the key
			// is checked.
			logger.info ("key : " + arg.getKey () + ", value : " + arg.getValue ().getClass ().getName ());
			// Keys match without regard to case, and the value may be any object whose toString
			// parses as an integer, such as the Integer 12 or the String "12"; other text makes
			// parseInt throw NumberFormatException.
			if (arg.getKey ().equalsIgnoreCase ("DEFINITION_ID"))
			{
				defnId = Integer.parseInt (arg.getValue ().toString ());
			}
			if (arg.getKey ().equalsIgnoreCase ("ENTITY_ID"))
			{
				entityId = Integer.parseInt (arg.getValue ().toString ());
			}
		}
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get ("partitionProjectsDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get ("engineDAO");
		logger.info(" Job id " + jobId + ", flow is:" + engineDAO.getFlow(jobId));
		PartitionProject project = projectDAO.fetchProjectById (defnId);
		repId = project.getSelectedRepId ();
		logger.info ("definition id : " + defnId + ", entity id : " + entityId + ", repId : " + repId);
		// executeScript either returns true or throws, so this block runs whenever the SQLs were
		// processed without an exception, even if some of them failed.
		if(executeScript (jobId, jobStepId, defnId, entityId))
		{
			JobDAO jobDAO = (JobDAO) AMBeanFactory.get ("jobDao");
			JobBean jobdetail = new JobBean ();
			jobdetail = jobDAO.getJobDetails (jobId);
			logger.info ("jobid: " + jobId + " job status after execution: " + jobdetail.getStatusCode ());
			// The completion callback is made only when the job's status code is exactly "R" after
			// the step SQLs have run.
			if (jobdetail.getStatusCode ().equals ("R"))
			{
				projectDAO.callWhenJobCompleted (defnId);
			}
		}
		
	}

	/**
	 * Called by the framework with the DB data repository bean; not used by
	 * this service.
	 */
	public void setAMHome (DbDataRepositoryBean homeBean)
	{
	}

	/**
	 * Executes the step SQLs of the given definition and entity that apply to
	 * the job's flow. Returns true once all step SQLs have been processed.
	 */
	public boolean executeScript (Integer jobId, Integer jobStepId, Integer defnId, Integer entityId) throws Exception
	{
		// Any exception has its stack trace printed and is then rethrown unchanged, so the caller
		// of execute still receives it.
		try
		{
			logger.info ("Entering executeScript in partition Gen staging service.");
			String flow="";
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get ("engineDAO");

			// fetching SQLs
			Map <Integer, List <PartitionStepSql>> stepSQLs = engineDAO.fetchStepSQL (defnId, entityId, jobId);

			// The flow is read again for every group of step SQLs, so each group uses the job's
			// flow as it stands at that moment.
			for (Map.Entry <Integer, List <PartitionStepSql>> steps : stepSQLs.entrySet ())
			{
				flow=engineDAO.getFlow(jobId);
				for (PartitionStepSql sqlStepBean : steps.getValue ())
				{
					// The flow name is compared without regard to case; any flow other than
					// "redefinition" or "update" falls through to the CHECK_SHADOW limit.
					if(flow.equalsIgnoreCase("redefinition"))
					{
						// The comparison is strict, so a step whose object type equals the limit's
						// ordinal is skipped, as is every type above it.
						if(sqlStepBean.getObjectType().intValue() < StepObjectType.START_REDEFINITION.ordinal())
						{
							engineDAO.showMessageForStep3Or4(sqlStepBean, jobStepId);
							// A false result is only logged; the loop goes on to the next SQL and
							// the method's return value does not change.
							if(engineDAO.executeScriptWithAppsUser (repId, entityId, sqlStepBean))
							{
								logger.info("successfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
							else
							{
								logger.info("unsuccessfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
						}
					}
					
					else if(flow.equalsIgnoreCase("update"))
					{
						
						if(sqlStepBean.getObjectType().intValue() < StepObjectType.UPDATE_ORIGINAL.ordinal())
						{
							engineDAO.showMessageForStep3Or4(sqlStepBean, jobStepId);
							if(engineDAO.executeScriptWithAppsUser (repId, entityId, sqlStepBean))
							{
								logger.info("successfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
							else
							{
								logger.info("unsuccessfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
						}
					}
					else
					{
						
						if(sqlStepBean.getObjectType().intValue() < StepObjectType.CHECK_SHADOW.ordinal())
						{
							engineDAO.showMessageForStep3Or4(sqlStepBean, jobStepId);
							if(engineDAO.executeScriptWithAppsUser (repId, entityId, sqlStepBean))
							{
								logger.info("successfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
							else
							{
								logger.info("unsuccessfully executed in GenStagingService, object type:" + sqlStepBean.getObjectType() + " sql: "
										+ sqlStepBean.getSqlScript());
							}
						}
					}
				}// For Each Step SQL Bean End
			}// for each step End of stepSQLs

			// True is returned once every group has been walked, whether or not each
			// executeScriptWithAppsUser call succeeded.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			throw e;
		}
	}
}
