/*
 * Abstract base for partition services, supplying no-op defaults for the two step-task execute
 * overloads, a platform id taken from the home repository bean, repository-qualified thread names,
 * and a job DAO that is looked up lazily and used to write step logs to the database.
 */
package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PartitionServiceImpl  implements Service, InformiaArchiveConstants {
	public static final String THREAD_SEP = "$";
	/**
	 * Stays 1 until setAMHome runs, including in subclasses that override setAMHome without
	 * calling this version.
	 */
	private int homePlatformId = 1;//will be changed after home bean is set
	private JobDAO jobDao;
	
	public void setHomePlatformId(int homePlatformId){
		this.homePlatformId = homePlatformId;
	}
	
	public int getHomePlatformId(){
		return homePlatformId;
	}
	

    public void execute(Integer jobId, Integer jobStepId, Integer stepTaskId,  Map<String, Object> args) throws Exception
    {
    	
    }
    
    public void execute(Integer jobId, Integer jobStepId, StepTaskBean stepTaskBean,  Map<String, Object> args) throws Exception
    {
    	
    }
	
	
	public void setAMHome(DbDataRepositoryBean homeBean) {
		setHomePlatformId(homeBean.getPlatformId());
	}
	
	/**
	 * repId 7 with table "ORDERS" gives "7$ORDERS".
	 */
	public String getRepSpecificThreadName(String tableName, int repId) {
		String repThreadName =  "" + repId + THREAD_SEP + tableName;
		return repThreadName;
	}
	
	protected void throwErrorForThread() throws Exception {
		throw new Exception("One or more threads errored out.");
	}	
		
	///////////////////////////////////////
	//For logging to DB
	///////////////////////////////////////
	protected JobDAO getJobDao() {
		// Looked up from the bean factory on first use and cached for later calls.
		if(jobDao == null) {
			jobDao = (JobDAO)AMBeanFactory.get("jobDao");
		}

		return jobDao;
	}
	
	protected 	void logToDB(int jobStepId, String message){
		getJobDao().insertJobStepLog(jobStepId, message);
	}

	
	/**
	 * getClass() returns the runtime subclass, so log entries are named after the concrete
	 * service.
	 */
	protected transient Log log = LogFactory.getLog(getClass());
}
