package com.valmeto.ilm.partition.services.thread;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.dao.JobDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.thread.AMThread;
import com.applimation.services.thread.AMThreadQueueManager;
import com.valmeto.ilm.partition.constants.PartitionArchiveConstants;
import com.valmeto.ilm.partition.dao.impl.EngineDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Queues PartitionThreads through AMThreadQueueManager, limits how many run at once, and re-runs
 * errored threads.
 */
public class PartitionThreadHandler extends Thread implements InformiaArchiveConstants, PartitionArchiveConstants {

	public static final String BEAN_NAME = "partitionThreadHandler";
	public static Logger logger = Logger.getLogger(PartitionThreadHandler.class);
	
	/**
	 * This method submits threads into a thread queue, never more than
	 * maxThread at a time, and resubmits errored threads up to repeatTimes times.
	 * 
	 * @param repeatTimes
	 * @param maxThread
	 * @param threadList
	 * @param jobId
	 * 
	 * @throws Exception
	 */

	public void submitMultiThreadListMulTimes(int repeatTimes, int maxThread,	List<PartitionThread> threadList, int jobId) throws Exception {
		boolean hasIncompleteThreads = false;
		// With repeatTimes of zero or less nothing is submitted and no exception is thrown.
		for (int count = 0; count < repeatTimes; count++) {
			hasIncompleteThreads = false;	// This variable is used to indicate this job is successful or not. 
			// Every re-run we will set it to false and then judge the job result after it's been executed.  
			
			submitMultiThreadList(maxThread, threadList, jobId);
			
			for(AMThread amThread : threadList) {
				PartitionThread partitionThread = (PartitionThread)amThread;
				if (partitionThread.isErrored()){
					// Errored threads are set as 'unsubmitted' for a re-run unless their session was killed.
					Exception errorStack = partitionThread.getErrorStack();
					String errorText = errorStack == null ? null : errorStack.getMessage();
					// A killed session is left in E and never requeued, yet still counts as
					// incomplete, so the loop runs every remaining pass and ends in the exception
					// below.
					if (errorText == null || !errorText.contains("ORA-00028")) { // ORA-00028: your session has been killed.
						partitionThread.setThreadUnsubmitted();
					}					
					hasIncompleteThreads = true;
				}
			}
			// Stops retrying as soon as a pass leaves no thread errored.
			if (!hasIncompleteThreads) {
				break;
			}
			
			Thread.sleep(50);
		}
		
		if (hasIncompleteThreads) {
			int errordThreadsCount = 0;
			
			
			for(AMThread amThread : threadList) {
				PartitionThread partitionThread = (PartitionThread)amThread;
				// Any thread that never completed is marked E here, including threads still in N
				// after the last pass, and each one with a stored error is written to the job and object history.
				if (!partitionThread.isComplete()) {
					partitionThread.setThreadError();
					logger.error("After try three time, error when run: " + partitionThread.getStepSqlBean().getSqlScript());
					errordThreadsCount ++;
					if (partitionThread.getErrorStack() != null) {
						recordThreadError(partitionThread.getErrorStack(), partitionThread.getJobStepId(), partitionThread.getProcessObjectId()); // Log error messages into both job history and object history.
					}
				}
			}
			throw new Exception("After try three times in submitMultiThreadListMulTimes " + errordThreadsCount + " threads errored out.");
		}	
		
	}
	
	public void submitSingleThreadListMulTimes(int repeatTimes, List<PartitionThread> threadList) throws Exception {
		boolean hasIncompleteThreads = false;
		// There is no early exit; once every thread has left N, later passes submit nothing.
		for (int count = 0; count < repeatTimes; count++) {
			hasIncompleteThreads = false;
			submitSingleThreadList(threadList);
			for(AMThread amThread : threadList) {
				PartitionThread partitionThread = (PartitionThread)amThread;				
				if (partitionThread.isErrored()){
					// Errored threads are set as 'unsubmitted' for a re-run unless their session was killed.
					Exception errorStack = partitionThread.getErrorStack();
					String errorText = errorStack == null ? null : errorStack.getMessage();
					if (errorText == null || !errorText.contains("ORA-00028")) { // ORA-00028: your session has been killed.
						partitionThread.setThreadUnsubmitted();
					}					
					hasIncompleteThreads = true;
				}
			}
		}
		
		if (hasIncompleteThreads) {
			int errordThreadsCount = 0;
			
			for(AMThread amThread : threadList) {
				PartitionThread partitionThread = (PartitionThread)amThread;
				if (!partitionThread.isComplete()) {
					// Unlike the multi-thread variant, failures here are only logged, not recorded
					// through recordThreadError.
					partitionThread.setThreadError();
					logger.error("After try three time, error when run: " + partitionThread.getStepSqlBean().getSqlScript());
					hasIncompleteThreads = true;
					errordThreadsCount ++;
				}
			}
			throw new Exception("After try three times in submitSingleThreadListMulTimes " + errordThreadsCount + " threads errored out.");
		}	
	}
		
	/**
	 * Submits all unsubmitted threads, limited to maxThread running threads of the job's process objects.
	 * @param maxThread
	 * @param threadList
	 * @param jobId
	 * @throws Exception
	 */
	public void submitMultiThreadList(int maxThread, List<PartitionThread> threadList, int jobId) throws Exception {
		long sleeptime = 5;		
		
		// Polls every 5 ms until no thread is in N, then waits for the queued threads to finish.
		while(!areAllThreadSubmitted(threadList)){
			int availableThreadNumber = getAvailableThreadNumber(maxThread, jobId);
			if (availableThreadNumber > 0){
				submitNewThreadGroup (availableThreadNumber, threadList, jobId);
			} else{
				Thread.sleep(sleeptime);
			}
		}
		
		List<AMThread> amThreadList = new ArrayList<AMThread>(threadList.size());
		for(AMThread thread: threadList) {
			amThreadList.add(thread);
		}
		
		AMThreadQueueManager.monitorThreadListAsynch(amThreadList);
		
	}
	
	public void submitSingleThreadList(List<PartitionThread> threadList) throws Exception {
		long sleeptime = 5;		
		
		while(!areAllThreadSubmitted(threadList)){
			// Keeps at most one thread of the list in R: the next is queued only when none is
			// running.
			if (!areAnyThreadRunning(threadList)) {
				submitSingleThread (threadList);
			} else {
				Thread.sleep(sleeptime);
			}
		}
		
	}
	
	public void submitNewThreadGroup(int availableThreadNumber, List<PartitionThread> threadList, int jobId) throws Exception{
		 // Get the list of all threads in the queue
		List<String> lstThreadList = AMThreadQueueManager.getAllThreadList();
		EngineDAO engineDAO = (EngineDAO)AMBeanFactory.get("engineDAO");
			
		List<Integer> processObjects = engineDAO.getProcessObjectId(jobId);
		// Take the lower number and find un-running threads
		List<AMThread> newThreadList = new ArrayList<AMThread>();
		for(PartitionThread thread : threadList){
			// Takes up to availableThreadNumber threads still in N, in list order.
			if (thread.getThreadStatus().equalsIgnoreCase("N")){
				newThreadList.add(thread);
			}
			if (newThreadList.size() == availableThreadNumber){
				break;
			}
		}
		
		// Skip threads that are already queued for one of the job's process objects
		for (String thread : lstThreadList) {
			if (thread.contains("SmartPartitioning")) {
				for (Integer processObject : processObjects) {
					if (thread.contains("SmartPartitioning" + processObject)) {
						Iterator<AMThread> it = newThreadList.iterator();
						while(it.hasNext()){
							AMThread newThread = it.next();
							if (thread.equals(newThread.getName())) {
	 							it.remove();
	 						}
						}
					}
				}
			}
		}
		
		// Dropped candidates stay in N and are retried by the next loop in submitMultiThreadList.
		if (newThreadList.size() > 0){
			for(AMThread thread: newThreadList){
				AMThreadQueueManager.queueThread(thread);
			}
		}
		
	}
	
	public void submitSingleThread (List<PartitionThread> threadList) throws Exception {
		// Find the first unsubmitted thread
		List<AMThread> newThreadList = new ArrayList<AMThread>();
		for(PartitionThread thread : threadList){
			if (thread.getThreadStatus().equalsIgnoreCase("N")){
				newThreadList.add(thread);
				break;
			}			
		}
		
		if (newThreadList.size() > 0){
				AMThreadQueueManager.queueThreadList(newThreadList);
		}		
	}
	
/**
 * Free slots are maxThread minus the queue entries tied to the job's process objects; with
 * maxThread 4 and 3 matching entries, 1 is returned. The result can be zero or negative, which the
 * caller treats as no room.
 */
public int getAvailableThreadNumber(int maxThread, int jobId) throws Exception {
		
		int availableThreadNumber = 0;
		int runningThreadNumber = 0;
		ArrayList<String> lstThreadList = AMThreadQueueManager.getAllThreadList();
		EngineDAO engineDAO = (EngineDAO)AMBeanFactory.get("engineDAO");
			
		List<Integer> processObjects = engineDAO.getProcessObjectId(jobId);
		for (String thread : lstThreadList) {
			if (thread.contains("SmartPartitioning")) {
				for (Integer processObject : processObjects) {
					// An entry matching several process object ids is counted only once.
					if (thread.contains("SmartPartitioning" + processObject)) {
						runningThreadNumber ++;
						break;
					}
				}
			}
		}
		availableThreadNumber = maxThread - runningThreadNumber;
		return availableThreadNumber;
	}

	
	/**
	 * Check the status of all threads in the list and determine if all are submitted.
	 * @param threadList
	 * @return
	 * @throws Exception
	 */
	public boolean areAllThreadSubmitted(List<PartitionThread> threadList) throws Exception {
		boolean areAllThreadSubmitted = true;
		for (PartitionThread thread : threadList) {
			if (thread.getThreadStatus().equalsIgnoreCase("N")){
				areAllThreadSubmitted = false;
				break;
			}
		}
		
		return areAllThreadSubmitted;
	}
	
	
	public boolean areAnyThreadRunning(List<PartitionThread> threadList) throws Exception {
		boolean areAnyThreadRunning = false;
		for (PartitionThread thread : threadList) {
			if (thread.getThreadStatus().equalsIgnoreCase("R")){
				areAnyThreadRunning = true;
				break;
			}
		}
		
		return areAnyThreadRunning;
	}	
	
	
	/**
	 * Writes the message and then each stack frame as separate job step log rows, and their
	 * space-joined text as one error message for the process object.
	 */
	public void recordThreadError (Exception e, int jobStepId, int processObjectId) throws Exception{
		StringBuffer errorMessage = new StringBuffer();
		e.printStackTrace();
		JobDAO jobDAO=(JobDAO)AMBeanFactory.get("jobDao");
		EngineDAO engineDAO=(EngineDAO)AMBeanFactory.get("engineDAO");
		jobDAO.insertJobStepLog(jobStepId, e.getMessage());
		errorMessage.append(e.getMessage() + " ");
		StackTraceElement[] stackTrace = e.getStackTrace();
		for(int i=0; i<stackTrace.length; i++){
			jobDAO.insertJobStepLog(jobStepId, stackTrace[i].toString());
			errorMessage.append(stackTrace[i].toString() + " ");
		}
		engineDAO.insertErrorMessage(errorMessage.toString(), processObjectId);
	}
	
}
