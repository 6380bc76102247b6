/*
 * Declares lookups for monitoring job steps: the tasks of a step for an entity, the details of one
 * task, and a job step's parameters by task id. getTaskDetails takes a MonitorTaskBean, the
 * element type that getTasksForStep returns, together with a separate task id.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.applimation.domain.impl.JobStepParamsBean;
import com.valmeto.ilm.smartpartition.bean.MonitorTaskBean;
import com.valmeto.ilm.smartpartition.bean.TaskDetailsBean;

import java.util.List;

public interface JobMonitorDetailsDAO {

	public final static  String BEAN_NAME = "jobMonitorDetailsDAO";

	public static final String AM_PARTITION_GET_JOB_STEP_TASKS = "AM#PARTITION#GET#JOB_STEP_TASKS";

	public static final String IS_SMART_PARTITION_JOB = "AM#PARTITION#GET#IS_SMAPRT_PARTITION_JOB";

	public static final String GET_JOB_STEP_STATUS_COUNT = "AM#PARTITION#SELECT#JOB_STEP_STATUS_COUNT";

	public static final String GET_JOB_STEP_STATUS_OBJECT_TYPE_COUNT = "AM#PARTITION#SELECT#JOB_STEP_STATUS_OBJECT_TYPE_COUNT";

	public static final String GET_TASK_DETAILS_FOR_ENTITY_ID = "AM#PARTITION#SELECT#GET_TASK_DETAILS_FOR_ENTITY_ID";

	public static final String GET_TASK_DETAILS_FOR_OBJECT_TYPE = "AM#PARTITION#SELECT#GET_TASK_DETAILS_FOR_OBJECT_TYPE";

	public static final String GET_JOB_STEP_PARAMETER_VALUES = "AM#PARTITION#SELECT#GET_JOB_STEP_PARAMETER_VALUES";


	public List<MonitorTaskBean> getTasksForStep(int stepId, int entId);

	/**
	 * Only this method declares a checked Exception; the other two declare none.
	 */
	public List<TaskDetailsBean> getTaskDetails(MonitorTaskBean objectDetailsBean, int taskId) throws Exception;

	/**
	 * Takes a boxed Integer task id. It returns beans from com.applimation.domain.impl rather than
	 * this package's bean types.
	 */
	public List<JobStepParamsBean> getJobStepParams(Integer taskId);
}
