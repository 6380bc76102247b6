/*
 * Runs one partition job step by reading the definition and entity ids from the step arguments,
 * loading the project to get its repository id, and then executing that job's stored step SQL.
 * executeScript picks which steps run from the job's flow ("redefinition", "update" or anything
 * else), comparing each step's object type with a StepObjectType ordinal threshold. The ids live
 * in instance fields, so execute must set them before executeScript runs, and executeScript reads
 * repId from the field rather than from a parameter. When every step reports success, execute
 * drops the interim table and, if the job's status code is "R", notifies the project DAO.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class PartitionExecuteScriptService implements Service {
	
	private Logger logger = Logger.getLogger(PartitionExecuteScriptService.class);
	/**
	 * These fields persist across calls on the same instance, so an argument map missing a key
	 * keeps the value from an earlier call, or null.
	 */
	Integer defnId;
	Integer entityId;
	Integer repId;
	
	@Override
	public void execute(Integer jobId, Integer jobStepId,
			Map<String, Object> args) throws Exception {
		logger.info("Entering Executing Script for Jobid in partition Execute Script Service: "
				+ jobId + ", job step id : " + jobStepId);
		
		// Keys match case-insensitively, and values are parsed through toString, so an Integer 42
		// and a String "42" both work; non-numeric text throws NumberFormatException.
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			// Each argument value must be non-null here, since its class name is logged.
			logger.info("key : " + arg.getKey() + ", value : "
					+ arg.getValue().getClass().getName());
			if (arg.getKey().equalsIgnoreCase("DEFINITION_ID")) {

				defnId = Integer.parseInt(arg.getValue().toString());
			}

			if (arg.getKey().equalsIgnoreCase("ENTITY_ID")) {

				entityId = Integer.parseInt(arg.getValue().toString());
			}

		}
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
				.get("partitionProjectsDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		PartitionProject project = projectDAO.fetchProjectById(defnId);
		// executeScript runs every step against this repository id.
		repId= project.getSelectedRepId();

		logger.info("definition id : " + defnId + ", entity id : " + entityId
				+ ", repId : " + repId);
		// A false result means at least one step's execute call failed; the interim table is then
		// kept and no completion call is made.
		if (executeScript(jobId, jobStepId, defnId, entityId)) {
			engineDAO.dropInterimTable(jobId, defnId, entityId);
			JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");
			JobBean jobdetail= new JobBean();
			// The new JobBean is discarded and replaced by the fetched details.
			jobdetail=jobDAO.getJobDetails(jobId);
			logger.info("jobid: " + jobId +" job status after execution: "+jobdetail.getStatusCode());
			// Only status "R" triggers callWhenJobCompleted; any other status leaves the project
			// as is.
			if(jobdetail.getStatusCode().equals("R"))
				projectDAO.callWhenJobCompleted(defnId);
		}
			
	}
	@Override
	public void setAMHome(DbDataRepositoryBean repositoryBean) {
	}

	/**
	 * Walks the step lists in the map's iteration order, using the repId field set by execute. A
	 * failed check step throws at once, while a failed execute call only clears allSucceeded.
	 */
	public boolean executeScript(Integer jobId, Integer jobStepId, Integer defnId,
			Integer entityId) throws Exception {
		try {
			logger.info("Entering executeScript in partition execute Script service.");
			String flow ="";
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			Map<Integer, List<PartitionStepSql>> stepSQLs = engineDAO
					.fetchStepSQL(defnId, entityId, jobId);
			StringBuffer buff=new StringBuffer();
	        StringBuffer buffForFunction=new StringBuffer();
	        boolean allSucceeded = true;
	        // Any flow other than "redefinition" or "update", ignoring case, takes the final
	        // branch.
	        flow = engineDAO.getFlow(jobId);
	        
	        
	        
			for (Map.Entry<Integer, List<PartitionStepSql>> steps : stepSQLs
					.entrySet()) {
				for (PartitionStepSql sqlStepBean : steps.getValue()) {
				  if (flow.equalsIgnoreCase("redefinition")) {
					// Steps whose type comes before START_REDEFINITION in the enum are skipped in
					// this flow.
					if (sqlStepBean.getObjectType() >= StepObjectType.START_REDEFINITION
							.ordinal()) {
						
						// A CHECK_FUNCTION step that fails validation aborts the whole run. A
						// valid one still falls through and is executed like any other step.
						if (sqlStepBean.getObjectType() ==StepObjectType.CHECK_FUNCTION.ordinal()){
							boolean functionValid=engineDAO.checkFunctionValidate(repId, jobId, sqlStepBean);
							if(!functionValid)
		    				{
		    					// The throw follows straight away, so the message holds only this
		    					// one script.
		    					buffForFunction.append(sqlStepBean.getSqlScript()).append("...............");
		    					throw new Exception("Function is not valide in redefinition: "+buffForFunction.toString());
		    				}
							
						}
						engineDAO.showMessageForStep3Or4(sqlStepBean,jobStepId);
		                // A false result is logged and recorded; later steps still run.
		                if (engineDAO.executeScriptWithAppsUser(repId,
								entityId, sqlStepBean)){
							logger.info("successfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
		                }
		                else{
		                	logger.info("unsuccessfully executed in partitionExecuteScriptService, object type:"  + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
		                	allSucceeded = false;
		                }
					}

				}
					else if (flow.equalsIgnoreCase("update")){
						// The update flow runs every step from UPDATE_ORIGINAL on with the apps
						// user and has no check steps.
						if (sqlStepBean.getObjectType() >= StepObjectType.UPDATE_ORIGINAL
								.ordinal()) {
                            engineDAO.showMessageForStep3Or4(sqlStepBean,jobStepId);
							if (engineDAO.executeScriptWithAppsUser(repId,
										entityId, sqlStepBean))
								logger.info("successfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
								else{
				                	logger.info("unsuccessfully executed in partitionExecuteScriptService, object type:"  + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
				                	allSucceeded = false;
				                }
						}
					}
				
				
				else {
					if (sqlStepBean.getObjectType() >= StepObjectType.CHECK_SHADOW
							.ordinal()) {
						// A CHECK_SHADOW step with a row-count mismatch throws. If the counts
						// match, the same step is still executed as SQL below.
						if(sqlStepBean.getObjectType() ==StepObjectType.CHECK_SHADOW.ordinal()){
						boolean rownumberCheck=engineDAO.executeCountScript(repId,jobId, sqlStepBean);
						if(!rownumberCheck)
						{
						buff.append(sqlStepBean.getSqlScript()).append("...............");
						throw new Exception("Count Mismatch in tables for "+ buff.toString());
						}																						
				      }
						// GRANT statements are run with the admin user
						Pattern p = Pattern.compile("^GRANT\\W");
						Matcher m = p.matcher(sqlStepBean.getSqlScript());
						boolean result = m.find();
						
                        engineDAO.showMessageForStep3Or4(sqlStepBean,jobStepId);
						if (result) {
							logger.info("Script has grant: "
									+ sqlStepBean.getSqlScript());
							if(engineDAO.executeScriptWithAdminUser(repId, entityId, sqlStepBean))
								logger.info("successfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
							else{
			                	logger.info("unsuccessfully executed in partitionExecuteScriptService, object type:"  + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
			                	allSucceeded = false;
			                }
						} else {
							
							if(engineDAO.executeScriptWithAppsUser(repId,entityId, sqlStepBean))
								logger.info("successfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
							else{
			                	logger.info("unsuccessfully executed in partitionExecuteScriptService, object type:"  + sqlStepBean.getObjectType() + " sql: "+sqlStepBean.getSqlScript());
			                	allSucceeded = false;
			                }
						}
					}
				}
				
			}
		}
			// Reached whenever no step threw; false if any execute call failed.
			return allSucceeded;
		} catch (Exception e) {
			 // The same exception is rethrown, and execute does not catch it, so any check failure
			 // or DAO error reaches the caller.
			 e.printStackTrace();
			throw e;
		}
		
		
	}
}
