/*
 * Runs one job step by loading a service class by name and executing it. The StepTaskBean and the
 * parameter map are injected through setters before run() is called. run() then follows a fixed
 * order: threadPreProcess, reflective creation of the class named by the step task's program
 * command, execute with the job id, step id, step task and parameter map, and finally
 * threadPostProcess. Any Exception or Error along the way goes to threadErrorProcess instead, and
 * run() returns false; it returns true only when every step completed.
 */
package com.valmeto.ilm.smartpartition.services.thread;

import com.applimation.archive.domain.impl.EntityParamBean;
import com.applimation.archive.services.thread.ArchiveThread;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.valmeto.ilm.partition.services.impl.PartitionServiceImpl;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SegmentationStepThread extends ArchiveThread {

	private StepTaskBean stepTaskBean;
	private int taskSeq;
	private List<EntityParamBean> entityParams;
	private List<JobStepParamsBean> stepParams;
	private Map<String, Object> paramsNameValueMap;
	private DefinitionBean definitionBean;
	private String processName;

	public static final String BEAN_NAME = "segmentationStepThread";
	public static Logger logger = Logger
			.getLogger(SegmentationStepThread.class);

	public Map<String, Object> getParamsNameValueMap() {
		return paramsNameValueMap;
	}

	public void setParamsNameValueMap(Map<String, Object> paramsNameValueMap) {
		this.paramsNameValueMap = paramsNameValueMap;
	}

	public StepTaskBean getStepTaskBean() {
		return stepTaskBean;
	}

	public void setStepTaskBean(StepTaskBean stepTaskBean) {
		this.stepTaskBean = stepTaskBean;
	}

	public DefinitionBean getDefinitionBean() {
		return definitionBean;
	}

	public void setDefinitionBean(DefinitionBean definitionBean) {
		this.definitionBean = definitionBean;
	}

	public List<EntityParamBean> getEntityParamBean() {
		return entityParams;
	}

	public void setEntityParams(List<EntityParamBean> entityParams) {
		this.entityParams = entityParams;
	}

	public List<JobStepParamsBean> getStepParams() {
		return stepParams;
	}

	public void setStepParams(List<JobStepParamsBean> stepParams) {
		this.stepParams = stepParams;
	}

	public int getTaskSeq() {
		return taskSeq;
	}

	public void setTaskSeq(int taskSeq) {
		this.taskSeq = taskSeq;
	}

	/**
	 * Returns true only when pre-processing, the service call and post-processing all finish
	 * without throwing.
	 */
	public boolean run() {

		try {
			threadPreProcess();

			// The program command must name a class with an accessible no-argument constructor
			// that is a PartitionServiceImpl or a subclass of it. A missing class, a failed
			// construction or a failed cast each throws an Exception, which the handler below
			// reports.
			PartitionServiceImpl psi = (PartitionServiceImpl) Class.forName(
					stepTaskBean.getProgramCMD()).newInstance();
			logger.info(stepTaskBean.getProgramCMD() + "  " + psi.getClass());

			// Run the service for this job step
			psi.execute(getJobId(), getJobStepId(), stepTaskBean,
					getParamsNameValueMap());

			logger.info("executed successfully thread " + this.getId());

			// Post-processing is reached only after execute has returned normally, so a step that
			// fails never gets it.
			threadPostProcess();

			logger.info("status updated to C successfully for thread "
					+ this.getId());

			return true;
		} catch (Exception e) {
			threadErrorProcess(e);
			return false;
		} catch (Error re) {
			// Errors are wrapped in a RuntimeException that keeps the original as its cause, so
			// the same error handler used for Exceptions receives them and run() still returns
			// false.
			threadErrorProcess(new RuntimeException(re.getMessage(), re));
			return false;
		}

	}
}
