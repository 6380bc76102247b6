/*
 * Runs one job step of smart partition segmentation. Each task of the step becomes a
 * SegmentationStepThread, the threads are queued, and the step fails for any thread that is not
 * complete afterwards. Tasks come from the metadata DAO, keyed by the step's sequence and the
 * program definition's process id. When the step has incomplete thread records, only tasks whose
 * stored thread name matches a record are rebuilt, reusing that record's id and parent ids.
 * Otherwise, if no thread has completed yet, a new record is inserted for each task, and each
 * task's parent is the previous task's thread, forming a chain.
 */
package com.valmeto.ilm.smartpartition.services.impl;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.services.impl.ArchiveServiceImpl;
import com.applimation.dao.JobDAO;
import com.applimation.dao.JobStepThreadDAO;
import com.applimation.dao.ProgramDefinitionDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepThreadBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramDefinitionBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.thread.AMThread;
import com.applimation.services.thread.AMThreadQueueManager;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;
import com.valmeto.ilm.smartpartition.services.thread.SegmentationStepThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class executes job step for smart partition segmentation
 * 
 * 
 */
public class SegmentationStepServiceImpl extends ArchiveServiceImpl {

    /**
     * The override ignores the given home repository bean; calling it does nothing in this
     * service.
     */
    @Override
    public void setAMHome(DbDataRepositoryBean homeBean) {
          return;             
    };

	/**
	 * These are the keys this method writes into the args map for each task before handing the map
	 * to that task's thread.
	 */
	public static String TASK_STEP_ID = "TASK_STEP_ID";
	public static String TASK_SEQ = "TASK_SEQ";
	/**
	 * The logger is named after SegmentationStepThread, so this service's messages appear under
	 * that thread class's category.
	 */
	public static Logger logger = Logger.getLogger(SegmentationStepThread.class);

	/**
	 * Both DAOs are looked up once, when an instance is constructed, not on every execute call.
	 */
	SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
			.get("smartPartitionMetadataDAO");
	JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");

	@Override
	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception {

		System.err.println("$$$$$$$$$$$$$$$$$$$$$$$ smart partition step service  Called for job_id " + jobId
				+ " and step " + jobStepId);
		JobBean jobBean = jobDAO.getJob(jobId);

		int defnId = jobBean.getDefinitionId();

		List<JobStepsBean> jobSteps = jobBean.getSteps();
		JobStepsBean jobStepBean = null;
		// The job must contain a step with this id. Otherwise jobStepBean stays null, and the
		// getStepSeq call below throws NullPointerException.
		for (JobStepsBean step : jobSteps) {
			// Casting to int unboxes jobStepId, so the ids are compared as numbers and not as
			// Integer references.
			if (step.getJobStepId() == (int) jobStepId) {
				jobStepBean = step;
				break;
			}
		}

		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO", getHomePlatformId());
		ProgramDefinitionDAO pgmDefinitionDAO = (ProgramDefinitionDAO) AMBeanFactory.get("programDefinitionDAO");
		ProgramDefinitionBean pgmDefBean = new ProgramDefinitionBean();
		// Two different definition ids are used here. The job's defnId selects the program
		// definition that supplies the process id, while DEFINITION_ID from args selects the
		// archive definition whose source repository id goes into thread names.
		pgmDefBean = pgmDefinitionDAO.getProgramDefinition(defnId);
		int definitionId = Integer.valueOf(args.get("DEFINITION_ID").toString());
		List<StepTaskBean> lstStepTaskBean = smartPartitionMetadataDAO.getTasksForStep(jobStepBean.getStepSeq(),
				pgmDefBean.getProcessId());
		JobStepThreadDAO amJobStepThreadDAO = (JobStepThreadDAO) AMBeanFactory.get("jobStepThreadDAO",
				getHomePlatformId());
		DefinitionBean definitionBean = archiveDefnDAO.getDefinitionDetails(definitionId);
		// This starts as null so the first new thread has no parent. After each insert it holds
		// that thread's id, so tasks T1, T2 and T3 get no parent, T1's id and T2's id.
		int [] parentThreadIds=null;

		List<AMThread> threadList = new ArrayList<AMThread>();
		List<JobStepThreadBean> incompleteJobStepThreads = amJobStepThreadDAO
				.getExistingIncompleteJobStepThreads(jobStepId);
		// Resume path: one record may match at most the tasks whose stored name equals its thread
		// name; tasks with no matching record are not rebuilt.
		if (incompleteJobStepThreads != null && incompleteJobStepThreads.size() > 0) {
			for (JobStepThreadBean amJobStepThreadBean : incompleteJobStepThreads) {
				String threadNameInDatabase = amJobStepThreadBean.getThreadName();
				logger.info("incomplete thread for job step id " + jobStepId + "  is " + threadNameInDatabase);
				if (threadNameInDatabase != null && !"".equals(threadNameInDatabase.trim())) {
					for (StepTaskBean task : lstStepTaskBean) {
						String taskName = task.getTaskName();
						// The runtime name is StepTaskId_TaskName. The stored name adds the
						// ProcessStepId$ prefix, and both are made repository-specific with the
						// same source repository id.
						String threadName = getRepSpecificThreadName(task.getStepTaskId() + "_" + taskName,
								definitionBean.getSourceRepositoryId());
						String threadNameInDB = getRepSpecificThreadName(
								task.getProcessStepId() + "$" + task.getStepTaskId() + "_" + taskName,
								definitionBean.getSourceRepositoryId());

						/*
						 * Find out which task earlier the thread was running &
						 * assign that task to this thread
						 */
						if (threadNameInDatabase.equals(threadNameInDB)) {
							// Only the task whose stored name matches this record is rebuilt. The
							// thread reuses the record's id and parent ids instead of inserting a
							// new record.
							SegmentationStepThread segmentationStepThread = (SegmentationStepThread) AMBeanFactory
									.get("segmentationStepThread");
							segmentationStepThread.setDefinitionBean(definitionBean);
							segmentationStepThread.setName(threadName);
							int jobStepThreadId = amJobStepThreadBean.getJobStepThreadId();
							segmentationStepThread.setId(jobStepThreadId);
							segmentationStepThread.setJobId(jobId);
							segmentationStepThread.setJobStepId(jobStepId);
							// The same args map goes to every thread, and these two keys are
							// overwritten for each task, so after the loop the map holds the last
							// task's values. Each thread also receives its own StepTaskBean.
							args.put(TASK_STEP_ID, task.getStepTaskId());
							args.put(TASK_SEQ, task.getTaskSeq());
							segmentationStepThread.setParamsNameValueMap(args);
							segmentationStepThread.setStepTaskBean(task);
							segmentationStepThread.setParentIds(amJobStepThreadBean.getParentThreadIds());
							threadList.add(segmentationStepThread);
							// Before the reused record is queued, its status is set to N.
							amJobStepThreadDAO.updateJobStepThreadStatus(jobStepThreadId, "N");
						}
					}
				}
			}
		} else {
			// With no incomplete records, threads are built only if none has completed. If some
			// have completed, the list stays empty, nothing is queued, and the method returns
			// without error.
			if (!amJobStepThreadDAO.hasAnyCompletedThreads(jobStepId)) {
				for (StepTaskBean task : lstStepTaskBean) {
					String taskName = task.getTaskName();
					String threadName = getRepSpecificThreadName(task.getStepTaskId() + "_" + taskName,
							definitionBean.getSourceRepositoryId());
					/*
					 * Thread name stored with the job step thread, in the
					 * form ProcessStepId$StepTaskId_TaskName.
					 */
					String threadNameInDB = getRepSpecificThreadName(
							task.getProcessStepId() + "$" + task.getStepTaskId() + "_" + taskName,
							definitionBean.getSourceRepositoryId());
					
					SegmentationStepThread segmentationStepThread = (SegmentationStepThread) AMBeanFactory
							.get("segmentationStepThread");
					segmentationStepThread.setDefinitionBean(definitionBean);
					segmentationStepThread.setName(threadName);
					segmentationStepThread.setParentIds(parentThreadIds);
					// The record is stored under the prefixed name while the thread runs under the
					// shorter name. The returned id becomes the thread's id and the next task's
					// parent.
					int newThreadId = amJobStepThreadDAO.insertNewJobStepThreadDetails(jobStepId,threadNameInDB,parentThreadIds);
					segmentationStepThread.setId(newThreadId);
					segmentationStepThread.setJobId(jobId);
					segmentationStepThread.setJobStepId(jobStepId);
					args.put(TASK_STEP_ID, task.getStepTaskId());
					args.put(TASK_SEQ, task.getTaskSeq());
					segmentationStepThread.setParamsNameValueMap(args);
					segmentationStepThread.setStepTaskBean(task);
					threadList.add(segmentationStepThread);
					parentThreadIds=new int[1];
					parentThreadIds[0]=newThreadId;
					
				}
			}
		}
		
		// An empty list is not passed to the queue manager.
		if (threadList.size() > 0) {
			AMThreadQueueManager.queueThreadList(threadList);
		}
		logger.info("Thread list added to thread queue manager" + threadList);
		for (AMThread amThread : threadList) {

			SegmentationStepThread segmentationStepThread = (SegmentationStepThread) amThread;
			if (!segmentationStepThread.isComplete()) {
				logger.error("thread is incomplete id " + segmentationStepThread.getId());
				// throwErrorForThread is called for each thread that is not complete after
				// queuing.
				throwErrorForThread();
			}
		}

	}
}
