/*
 * Runs one partitioning SQL step as a queued thread and tracks its outcome in a one-letter status:
 * N before submission, R while running, then C on success or E on failure. The caller sets the
 * repository, entity, step bean and token flag before queuing. run() moves the status to R, then
 * has the engine DAO execute the step's script as the staging user. It always returns true, so
 * callers read the result from getThreadStatus() or isErrored() instead. setThreadUnsubmitted()
 * moves the status back to N so the same instance can be queued again.
 */
package com.valmeto.ilm.partition.services.thread;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.archive.domain.impl.EntityRefTableBean;
import com.applimation.archive.services.thread.ArchiveThread;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.constants.PartitionArchiveConstants;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.domain.PartitionStepSql;

import org.apache.log4j.Logger;

public class PartitionThread extends ArchiveThread  implements
		InformiaArchiveConstants, PartitionArchiveConstants {
	private PartitionStepSql sqlStepBean;
	private int repId;
	private int entityId;
	private int jobStepId;
	
	/**
	 * Set only when run() catches an Exception; a caught Error marks the thread E but leaves this
	 * field as it was.
	 */
	private Exception errorStack;                  //this stack trace is populated when the thread had an error.
    private int processObjectId;  
    // N = unsubmitted, R = running, C = complete, E = error
    private String threadStatus = "N";
	private EntityRefTableBean entityRefTableBean;

    @Override
	public int getJobStepId() {
		return jobStepId;
	}

	@Override
	public void setJobStepId(int jobStepId) {
		this.jobStepId = jobStepId;
	}

	/**
	 * Passed unchanged to executeScriptWithStagingUser as its last argument.
	 */
	private boolean withToken = false;
	private boolean isReferenceDataThread = false;
	
	public static final String BEAN_NAME = "insertTableThread";
	
	 // Max time to keep a session from XDB server alive
	public static int xdbServermaxInactiveTime;
	 // Max interval for sending dummy message to xdb to keep the connection alive
    public static int xdbResponseTicketPolingInterval;
		
	public static Logger logger = Logger.getLogger(PartitionThread.class );


	/**
	 * In this thread class, run() will execute the real things.
	 */
	public boolean run() {
		
		try{
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		
			logger.debug("I am here in InsertTableThread.");

			// Sets R before the script runs, so a caller polling the status sees the thread as
			// running.
			threadPreProcess();

				// A false result marks the thread as errored and skips post-processing, so it does
				// not end as complete.
				if (engineDAO.executeScriptWithStagingUser(repId, entityId, sqlStepBean, withToken)){
					logger.info("successfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType()
							+ " sql: " + sqlStepBean.getSqlScript());
				}else{
					logger.info("unsuccessfully executed in partitionExecuteScriptService, object type:" + sqlStepBean.getObjectType()
						+ " sql: " + sqlStepBean.getSqlScript());
					this.setThreadError();
					return true;
				}
				// Runs only when the DAO reports success, setting C and the inherited complete
				// flag.
				threadPostProcess();
				return true;	
		}catch(Exception e){
			// A thrown Exception, from the DAO lookup or the script, ends as E with the exception
			// stored for later logging.
			this.setThreadError();
			this.setErrorStack(e);
			return true;
		}catch(Error re){
			this.setThreadError();
			return true;
		}
	}
	
	
	
	public boolean isReferenceDataThread() {
		return isReferenceDataThread;
	}

	public void setPartitionStepSql(PartitionStepSql sqlStepBean) {
		this.sqlStepBean = sqlStepBean;
	}
	
	public void setRepId(int repId) {
		this.repId = repId;
	}
	
	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public void setReferenceDataThread(boolean isReferenceDataThread) {
		this.isReferenceDataThread = isReferenceDataThread;
	}


	public EntityRefTableBean getEntityRefTableBean() {
		return entityRefTableBean;
	}

	public void setEntityRefTableBean(EntityRefTableBean entityRefTableBean) {
		this.entityRefTableBean = entityRefTableBean;
	}


	@Override
	public void threadPostProcess() {
		// Setting the complete flag separates a finished thread from one that is still in N or was
		// reset to N.
		threadStatus = "C";
		setComplete(true);
	}

	@Override
	public void threadPreProcess() {
		threadStatus = "R";				
	}
	
	public void setThreadError(){
		this.threadStatus = "E";
	}

	
	public String getThreadStatus(){
		return this.threadStatus;
	}
	
	public PartitionStepSql getStepSqlBean() {
		return sqlStepBean;
	}
	
	public boolean isErrored(){
		if (threadStatus == "E"){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Changes only the status, so any stored error and the complete flag keep their values.
	 */
	public void setThreadUnsubmitted(){
		this.threadStatus = "N";
	}
	
	public Exception getErrorStack() {
		return errorStack;
	}
	
	public void setErrorStack(Exception errorStack) {
		this.errorStack = errorStack;
	}
	 public void setProcessObjectId(int processObjectId) {
		 this.processObjectId = processObjectId;
	 }
	 
	 public int getProcessObjectId() {
		 return this.processObjectId;
	 }
	 
	 public void setWithToken (boolean withToken) {
		 this.withToken = withToken;
	 }
	 
	 public boolean getWithToken () {
		 return this.withToken;
	 }
}
