package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A step of a job: the program it runs, its parameters, its place in the job and its status.
 */
public class JobStepsBean implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int jobStepId;
	private String stepName;
	private int stepSeq;
	private String statusCode;
	private boolean pauseFlag;
	private boolean notifyFlag;
	private int createdBy;
	private ProgramBean program;
	private List<JobStepParamsBean> jobStepParams;

	public int getJobStepId() {
		return jobStepId;
	}

	public void setJobStepId(int jobStepId) {
		this.jobStepId = jobStepId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public int getStepSeq() {
		return stepSeq;
	}

	public void setStepSeq(int stepSeq) {
		this.stepSeq = stepSeq;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return true when the job pauses after this step
	 */
	public boolean isPauseFlag() {
		return pauseFlag;
	}

	public void setPauseFlag(boolean pauseFlag) {
		this.pauseFlag = pauseFlag;
	}

	/**
	 * @return true when the end of this step is notified
	 */
	public boolean isNotifyFlag() {
		return notifyFlag;
	}

	public void setNotifyFlag(boolean notifyFlag) {
		this.notifyFlag = notifyFlag;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public ProgramBean getProgram() {
		return program;
	}

	public void setProgram(ProgramBean program) {
		this.program = program;
	}

	public List<JobStepParamsBean> getJobStepParams() {
		return jobStepParams;
	}

	public void setJobStepParams(List<JobStepParamsBean> jobStepParams) {
		this.jobStepParams = jobStepParams;
	}

	/**
	 * Copies the step. The parameter list and each parameter are copied, so changing a parameter
	 * of the copy leaves this step unchanged; the program is shared.
	 */
	@Override
	public JobStepsBean clone() {
		JobStepsBean copy;
		try {
			copy = (JobStepsBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		if (jobStepParams != null) {
			List<JobStepParamsBean> params = new ArrayList<JobStepParamsBean>(jobStepParams.size());
			for (JobStepParamsBean param : jobStepParams) {
				JobStepParamsBean paramCopy = new JobStepParamsBean();
				paramCopy.setId(param.getId());
				paramCopy.setProgramParamId(param.getProgramParamId());
				paramCopy.setName(param.getName());
				paramCopy.setValue(param.getValue());
				paramCopy.setDisplayValue(param.getDisplayValue());
				paramCopy.setParamDesc(param.getParamDesc());
				params.add(paramCopy);
			}
			copy.jobStepParams = params;
		}
		return copy;
	}
}
