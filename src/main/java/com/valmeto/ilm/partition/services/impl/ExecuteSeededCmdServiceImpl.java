/*
 * Runs the SQL scripts stored for a partition step, either directly on a staging connection or
 * through PartitionThread workers. Each execute overload resolves the definition id from the job,
 * looks up the step sequence, and fetches a map of PartitionStepSql lists, walking every script in
 * it. The stepTaskId overload turns every script into a thread. The other two overloads run
 * scripts that contain the " <<TDI>> " marker inline, one segment at a time, and turn the rest
 * into threads. The threads are handed to PartitionThreadHandler, and a final engine check fails
 * the call if any query is still incomplete.
 */
package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.partition.domain.PartitionStepSql;
import com.valmeto.ilm.partition.services.thread.PartitionThread;
import com.valmeto.ilm.partition.services.thread.PartitionThreadHandler;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class ExecuteSeededCmdServiceImpl extends PartitionServiceImpl {

	public static Logger logger = Logger.getLogger(ExecuteSeededCmdServiceImpl.class);

	private DbDataRepositoryBean homeBean;
	/**
	 * defnId, entityId and stepSeq are written at the start of an execute call and read later in
	 * it; as instance fields their values carry over between calls on the same instance.
	 */
	private Integer defnId = 0;
	private Integer entityId = 0;
	private Integer stepSeq = 0;
	private Integer jobStepId = 0;
	
	/**
	 * Fallback used by getMaxThreads when neither the job args nor the program parameter yield a
	 * parsable number.
	 */
	public int MAX_NUMBER_OF_THREADS = 5;
	/**
	 * Passed unchanged as the repeat count to both PartitionThreadHandler submit methods.
	 */
	public int REPEAT_TIME = 3;
	
	/**
	 * Looked up both as a job argument key and as a program parameter name.
	 */
	public String NUMBER_OF_THREADS_PARAM_NAME = "NumberOfThreads";
	
	/**
	 * Every script becomes a thread here; the marker only sets the thread's withToken flag, and
	 * nothing runs inline.
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId, Integer stepTaskId, Map<String, Object> args) throws Exception {
		
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
				
		defnId = archiveDefnDAO.getDefnId(jobId);
		// entityId is the step task id, and it feeds fetchStepSQL and every thread.
		entityId = stepTaskId;
		stepSeq = engineDAO.getStepTaskSeq(stepTaskId);
				
		logger.debug("DefnId: " + defnId + " , entityId: " + entityId + " , stepTaskId:" + stepTaskId + " , stepSeq IN EXE:" + stepSeq );
		
		int repId = executeCmdDAO.getSourceRep(args);
		JdbcTemplateFactory.getJdbcTemplateForApps(repId);
		
		List<PartitionThread> threadList = new ArrayList<PartitionThread>();
		// Thread order in threadList follows the iteration order of the map and lists the DAO
		// returns.
		Map<Integer, List<PartitionStepSql>> stepSQLs = engineDAO.fetchStepSQL(defnId, entityId, jobId, stepSeq);
		
		for (Map.Entry<Integer, List<PartitionStepSql>> steps : stepSQLs.entrySet()) {
		
			for (PartitionStepSql sqlStepBean : steps.getValue()) {
				
				PartitionThread insertTableThread = new PartitionThread();		
				// A processObjectId of 42 gives the thread name "SmartPartitioning42".
				String threadName = "SmartPartitioning" + sqlStepBean.getProcessObjectId();
				
				// The marker must have a space on each side, so "a<<TDI>>b" does not set the flag.
				if (sqlStepBean.getSqlScript().contains(" <<TDI>> "))

					insertTableThread.setWithToken(true);

				else

					insertTableThread.setWithToken(false);

				logger.debug("threadName:" + threadName);		

				insertTableThread.setRepId(repId);
				insertTableThread.setEntityId(entityId);
				insertTableThread.setPartitionStepSql(sqlStepBean);
				insertTableThread.setJobStepId(jobStepId);
				insertTableThread.setName(threadName);
				insertTableThread.setProcessObjectId(sqlStepBean.getProcessObjectId());
				insertTableThread.setId(sqlStepBean.getProcessObjectId());
						
				threadList.add(insertTableThread);

			}
		
		}
		
		for(PartitionThread thread : threadList){
			logger.debug("Test Insert Table thread names: " + thread.getName());
		}
					
		// Computed even when there are no threads; only the multi-thread path uses it.
		int maxThread = getMaxThreads(jobStepId, args);
		int repeatTimes = REPEAT_TIME;
		
		// With no threads the handler is skipped, but the incomplete-query check below still runs.
		if(threadList.size() > 0)
		{			
			// The step task's own parallel setting picks the handler path.
			if(executeCmdDAO.areTaskProgramParallel(stepTaskId) )
			{
				logger.debug("stepTaskId:"+stepTaskId+" is run by multiple threads.");	
				new PartitionThreadHandler().submitMultiThreadListMulTimes(repeatTimes, maxThread, threadList, jobId);
			}else
			{
				logger.debug("stepTaskId:"+stepTaskId+" is run by single thread.");	
				new PartitionThreadHandler().submitSingleThreadListMulTimes(repeatTimes, threadList);
			}
		}		
		
		// Runs after the handler call, so it sees the statuses the threads left behind. Any
		// remaining incomplete query fails the step.
		if (engineDAO.hasIncompletedQueries(stepTaskId, stepSeq, jobId)) {

			throw new Exception("There are some queries were not completed. ENTITY_ID = " + stepTaskId + 
					" OBJECT_TYPE = " + stepSeq + " JOB_ID = " + jobId);

		}
	
	}
	
	/**
	 * Marker scripts run inline on the staging template as they are met, before any thread is
	 * submitted. A failure there ends the call, so no threads run and the final check is skipped.
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId, StepTaskBean stepTaskBean, Map<String, Object> args) throws Exception {
		
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
			
		defnId = archiveDefnDAO.getDefnId(jobId);
		int stepTaskId = stepTaskBean.getStepTaskId();
		entityId = stepTaskId;
		stepSeq = engineDAO.getStepTaskSeq(stepTaskId);
					
		logger.debug("DefnId: " + defnId + " , entityId: " + entityId + " , stepTaskId:" + stepTaskId + " , stepSeq IN EXE:" + stepSeq );
		
		int repId = executeCmdDAO.getSourceRep(args);
		// Inline segments use this staging template, while threads receive only repId.
		JdbcTemplate srcJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId);
		
		List<PartitionThread> threadList = new ArrayList<PartitionThread>();
		Map<Integer, List<PartitionStepSql>> stepSQLs = engineDAO.fetchStepSQL(defnId, entityId, jobId, stepSeq);
		
		for (Map.Entry<Integer, List<PartitionStepSql>> steps : stepSQLs.entrySet()) {
		
			for (PartitionStepSql sqlStepBean : steps.getValue()) {
				if (sqlStepBean.getSqlScript().contains(" <<TDI>> ")) {

					// "A <<TDI>> B" splits into "A" and "B"; a script that starts with the marker
					// yields a leading empty segment, which the loop skips.
					String stmts[] = sqlStepBean.getSqlScript().split(" <<TDI>> ");
					String runCmd = "";

					// i moves on only for an empty segment or after success; the catch rethrows,
					// so a failed segment ends the loop instead of being retried.
					for(int i = 0; i < stmts.length; ){

						if (stmts[i].isEmpty()) {
							i++;
							continue;
						}

						runCmd = stmts[i];

						try {

								// Statuses are written per PartitionStepSql, not per segment, so
								// with three segments the same record goes 1, 3 three times and
								// keeps the last status set.
								engineDAO.updateSqlScriptStatus(sqlStepBean, 1);

								srcJdbcTemplate.execute(runCmd);

								engineDAO.updateSqlScriptStatus(sqlStepBean, 3);

								engineDAO.updateSqlScriptEnd(sqlStepBean);
									
								i++;
								
						} catch (Exception e) {

							e.printStackTrace();

							logger.error(e + " executing Script:" + runCmd);

							// The stored error text is the message followed by every stack frame,
							// separated by spaces, and it is recorded against the script's
							// processObjectId.
							StringBuffer errorMessage = new StringBuffer();
							errorMessage.append(e.getMessage() + " ");
							StackTraceElement[] stackTrace = e.getStackTrace();
							for (int j = 0; j < stackTrace.length; j++) {
								errorMessage.append(stackTrace[j].toString() + " ");
							}

							engineDAO.insertErrorMessage(errorMessage.toString(), sqlStepBean.getProcessObjectId());

							// Status 2 and the end time are written before the rethrow, so the
							// failed script keeps a final status while its later segments and all
							// later scripts are not run.
							engineDAO.updateSqlScriptStatus(sqlStepBean, 2);

							engineDAO.updateSqlScriptEnd(sqlStepBean);

							throw e;
											
						} 

					}
				} else {
				
				
					PartitionThread insertTableThread = new PartitionThread();		
					String threadName = "SmartPartitioning" + sqlStepBean.getProcessObjectId();

					logger.debug("threadName:" + threadName);

					insertTableThread.setRepId(repId);
					insertTableThread.setEntityId(entityId);
					insertTableThread.setPartitionStepSql(sqlStepBean);
					insertTableThread.setJobStepId(jobStepId);
					insertTableThread.setName(threadName);
					insertTableThread.setId(sqlStepBean.getProcessObjectId());
					insertTableThread.setProcessObjectId(sqlStepBean.getProcessObjectId());
					threadList.add(insertTableThread);

				}

			}
						
		}
		
		for(PartitionThread thread : threadList){
			logger.debug("Test Insert Table thread names: " + thread.getName());
		}
					
		int maxThread = getMaxThreads(jobStepId, args);
		int repeatTimes = REPEAT_TIME;
		
		if(threadList.size() > 0)
		{			
			if(executeCmdDAO.areTaskProgramParallel(stepTaskId) )
			{
				logger.debug("stepTaskId:"+stepTaskId+" is run by multiple threads.");	
				new PartitionThreadHandler().submitMultiThreadListMulTimes(repeatTimes, maxThread, threadList, jobId);
			}else
			{
				logger.debug("stepTaskId:"+stepTaskId+" is run by single thread.");	
				new PartitionThreadHandler().submitSingleThreadListMulTimes(repeatTimes, threadList);
			}
		}		
		
		if (engineDAO.hasIncompletedQueries(stepTaskId, stepSeq, jobId)) {

			throw new Exception("There are some queries were not completed. ENTITY_ID = " + stepTaskId + 
					" OBJECT_TYPE = " + stepSeq + " JOB_ID = " + jobId);

		}
	
	}
	
	/**
	 * Not an override. stepSeq comes from the job step, and entityId is not assigned, so
	 * fetchStepSQL, the threads and the final check get the field's value: 0 on a fresh instance,
	 * or the stepTaskId of an earlier call on the same instance.
	 */
	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception {
			
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");		
		
		defnId = archiveDefnDAO.getDefnId(jobId);
		stepSeq = engineDAO.getStepSeq(jobStepId);	
			
		logger.debug("DefnId: " + defnId + " , entityId: " + entityId + " , jobStepId:" + jobStepId + " , stepSeq IN EXE:" + stepSeq );

		int repId = executeCmdDAO.getSourceRep(args);
		JdbcTemplate srcJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId);
		
		List<PartitionThread> threadList = new ArrayList<PartitionThread>();
		Map<Integer, List<PartitionStepSql>> stepSQLs = engineDAO.fetchStepSQL(defnId, entityId, jobId, stepSeq);
		

		for (Map.Entry<Integer, List<PartitionStepSql>> steps : stepSQLs.entrySet()) {
						
			for (PartitionStepSql sqlStepBean : steps.getValue()) {
				
				//Check <<TDI>> marker
				if (sqlStepBean.getSqlScript().contains(" <<TDI>> ")) {

					String stmts[] = sqlStepBean.getSqlScript().split(" <<TDI>> ");
					String runCmd = "";

					// Empty segments are skipped. "A <<TDI>>  <<TDI>> B" splits into "A", ""
					// and "B", so A and B are run. i advances only after a segment succeeds.
					for(int i = 0; i < stmts.length; ){

						if (stmts[i].isEmpty()) {
							i++;
							continue;
						}

						runCmd = stmts[i];

						try {

							engineDAO.updateSqlScriptStatus(sqlStepBean, 1);

							srcJdbcTemplate.execute(runCmd);

							engineDAO.updateSqlScriptStatus(sqlStepBean, 3);

							engineDAO.updateSqlScriptEnd(sqlStepBean);
								
							i++;
							
						} catch (Exception e) {

							e.printStackTrace();

							logger.error(e + " executing Script:" + runCmd);

							StringBuffer errorMessage = new StringBuffer();
							errorMessage.append(e.getMessage() + " ");
							StackTraceElement[] stackTrace = e.getStackTrace();
							for (int j = 0; j < stackTrace.length; j++) {
								errorMessage.append(stackTrace[j].toString() + " ");
							}

							engineDAO.insertErrorMessage(errorMessage.toString(), sqlStepBean.getProcessObjectId());

							engineDAO.updateSqlScriptStatus(sqlStepBean, 2);

							engineDAO.updateSqlScriptEnd(sqlStepBean);

							throw e;
											
						} 

					}
				} else {
					
					PartitionThread insertTableThread = new PartitionThread();	
					String threadName = "SmartPartitioning" + sqlStepBean.getProcessObjectId();		
						
					logger.debug("threadName:" + threadName);

					insertTableThread.setRepId(repId);
					insertTableThread.setEntityId(entityId);
					insertTableThread.setPartitionStepSql(sqlStepBean);
					insertTableThread.setJobStepId(jobStepId);
					insertTableThread.setName(threadName);
					insertTableThread.setId(sqlStepBean.getProcessObjectId());
					insertTableThread.setProcessObjectId(sqlStepBean.getProcessObjectId());
						
					threadList.add(insertTableThread);

				}

			}
						
		}
		
		for(PartitionThread thread : threadList){
			// Thread names go to standard output here, not to the logger as in the other
			// overloads.
			System.out.println("Test Insert Table thread names: " + thread.getName());
		}
					
		int maxThread = getMaxThreads(jobStepId, args);
		int repeatTimes = REPEAT_TIME;
		
		if(threadList.size() > 0)
		{			
			// Parallelism is decided per job step here, not per step task.
			if(executeCmdDAO.areProgramParallel(jobStepId) )
			{
				logger.debug("jobStepId:"+jobStepId+" is run by multiple threads.");	
				new PartitionThreadHandler().submitMultiThreadListMulTimes(repeatTimes, maxThread, threadList, jobId);
			}else
			{
				logger.debug("jobStepId:"+jobStepId+" is run by single thread.");	
				new PartitionThreadHandler().submitSingleThreadListMulTimes(repeatTimes, threadList);
			}
		}		
		
		// Keyed by the entityId field, unlike the other overloads, which pass stepTaskId.
		if (engineDAO.hasIncompletedQueries(entityId, stepSeq, jobId)) {

			throw new Exception("There are some queries were not completed. ENTITY_ID = " + entityId +
					" OBJECT_TYPE = " + stepSeq + " JOB_ID = " + jobId);

		}
	
	}
	
	
	/**
	 * The job argument takes precedence over the program parameter, which takes precedence over
	 * MAX_NUMBER_OF_THREADS. {"NumberOfThreads": "8"} returns 8, and an absent argument with a
	 * stored "3" returns 3. With neither present, the result is 5.
	 */
	public int getMaxThreads(int jobStepId, Map<String, Object> args){
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");
		int numberOfMaxThreads = MAX_NUMBER_OF_THREADS;
		String maxThreadParamValue = "";
		String maxThreadsParamValueFromJobArgs = "";
		
		try{
			if(args.get(NUMBER_OF_THREADS_PARAM_NAME) != null)
			{
				maxThreadsParamValueFromJobArgs = args.get(NUMBER_OF_THREADS_PARAM_NAME).toString();
				// The parsed value is returned as is, including 0 or a negative number. A value
				// such as "eight" throws NumberFormatException, which the empty catch swallows, so
				// the lookup falls through to the program parameter.
				try{
					numberOfMaxThreads = Integer.valueOf(maxThreadsParamValueFromJobArgs);
					return numberOfMaxThreads;
				}catch(Exception e1){
				}
				
			}			
			maxThreadParamValue =smartPartitionMetadataDAO.getProgramParameterValue(jobStepId, NUMBER_OF_THREADS_PARAM_NAME);
			// A null parameter gives the default; a non-numeric one throws and is caught below.
			numberOfMaxThreads = maxThreadParamValue != null? Integer.valueOf(maxThreadParamValue):MAX_NUMBER_OF_THREADS;
		}catch(Exception e){
			// This catch also covers a null args map and a failing metadata lookup, each giving 5.
			numberOfMaxThreads = MAX_NUMBER_OF_THREADS;
		}
		return numberOfMaxThreads;
	}
	
	/**
	 * Overrides the base method without calling it, so homePlatformId stays at the base default of
	 * 1 for this class.
	 */
	@Override
	public void setAMHome(DbDataRepositoryBean homeBean) {
		this.homeBean = homeBean;
	}
	
	/**
	 * jobId is not used; the factory receives repId with the fixed arguments 1 and false.
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId) throws Exception {
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);

		return jdbcTemplate;
	}
	
	

}
