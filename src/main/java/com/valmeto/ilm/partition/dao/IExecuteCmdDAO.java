/*
 * Declares lookups of program, process and task names or parallel flags by a single int id,
 * builders of run-parameter results from a job map, and seeding and connection calls. The seeding,
 * parameter and connection methods all accept a Map<String,Object> of job data.
 */
package com.valmeto.ilm.partition.dao;

import com.applimation.domain.impl.DefinitionBean;

import java.util.HashMap;
import java.util.Map;

public interface IExecuteCmdDAO  {
	public String BEAN_NAME="seedCmdDAO";
	public String GET_PROGRAM_DESC_NAME_WITH_JOB_STEPID="PART#GET#PROGRAM#DESC#NAME#WITH#JOBSTEPID";
	public String GET_PROCESS_NAME_WITH_PROCESS_ID="PART#GET#PROCESS#NAME#WITH#PROCESSID";
	public String ARE_PROGRAM_RUN_PARALLEL="PART#GET#PROGRAM#PARALLEL#WITH#JOBSTEPID";
	public String getProc(int jobStepId)throws Exception;
	public String getProgramName(int jobStepId)throws Exception;
	public String getProcessName(int processObjectId)throws Exception;
	/**
	 * The three getTaskRunParams variants take identical arguments and differ only in result: a
	 * String, a HashMap of Objects or a HashMap of Strings. None of them declares a checked
	 * exception.
	 */
	public String getTaskRunParams(Map<String,Object> map,String defName,String jobName);	
	public HashMap<String,Object> getTaskRunParamsWithSrcRepId(Map<String,Object> map,String defName,String jobName);	
	public HashMap<String,String> getTaskRunParamsWithSrcRepIdString(Map<String,Object> map,String defName,String jobName);
	/**
	 * processSeeding takes a sequenceNumber, while processSeedingWithProcessStep takes a
	 * processStepId and a processName instead. Both share jobId, seedType and the parameter map.
	 */
	public void processSeeding(int jobId,int seedType,int sequenceNumber,Map<String,Object> map) throws Exception;
	public void processSeedingWithProcessStep(int jobId,int seedType,int processStepId,String processName,Map<String,Object> map)throws Exception;
	public Map<String,Object> findJobInJobParameter(String selectedDB, String paramString)throws Exception;
	public void connectDB(DefinitionBean defBeans,Map<String,Object> jobParameters) throws Exception;
	public int getSourceRep(Map<String, Object> definitionMap);
	public Boolean areProgramParallel(int objectId)throws Exception;
	public String getTaskName(int definitionId)throws Exception;
	public String getStepTaskProc(int definitionId)throws Exception;
	public Boolean areTaskProgramParallel(int stepTaskId)throws Exception;
	public Integer getProcessStepId(int seedId)throws Exception;
	public String getProgramDetailName(int stepTaskId)throws Exception;
	public String getProgramNameOfProcessStep(int processStepId)throws Exception;
}
