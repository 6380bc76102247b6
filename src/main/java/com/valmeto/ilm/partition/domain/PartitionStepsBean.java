/*
 * Mutable bean, extending DomainImpl, describing one process step: its ids, sequence, program
 * details, audit values, pre- and post-process command strings and two groups of flags. One group
 * says whether pause, skip, notify, row-count report and the commands are allowed, and the other
 * records whether pause, skip, notify and row-count report are chosen. Every method reads or
 * writes a single field, and no method checks one flag against another.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;

import java.io.Serializable;

public class PartitionStepsBean extends  DomainImpl implements Serializable{

	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private int processStepId;
	private int processId;
	/**
	 * Held as a String, so comparing two sequences with String.compareTo is lexical: "10" sorts
	 * before "2".
	 */
	private String stepSequence;
	private String programId;
	private String programName;
	private String programDesc;
	/**
	 * Every boolean here defaults to false, so a fresh step reports isEnabledFlag() false and
	 * every allowed flag false until setters run.
	 */
	private boolean enabledFlag;
	private boolean pauseAllowedFlag;
	private boolean skipAllowedFlag;
	private boolean rowCountReportAllowedFlag;
	private boolean notifyAllowedFlag;
	private boolean preProcessCMDAllowedFlag;
	private boolean postprocessCMDAllowedFlag;
	/**
	 * Both command strings start empty, not null, so reading them before a set call gives ""; the
	 * setters accept null, and the getters then return null.
	 */
	private String preProcessCMD="";
	private String postprocessCMD="";
	/**
	 * Chosen flags are independent of the matching allowed flags: setPauseFlag(true) stores true
	 * even when isPauseAllowedFlag() is false, and nothing here rejects it.
	 */
	private boolean pauseFlag;
	private boolean skipFlag;
	private boolean notifyFlag;
	private boolean rowCountReportFlag;
	/**
	 * defnStepId defaults to 0 and definitionStepName to null, and each is set independently of
	 * the other.
	 */
	private int defnStepId;
	private String definitionStepName;
	/**
	 * The creation date is kept as text and the creator as an int id; neither is parsed or checked
	 * here.
	 */
	private String creationDate;
	private int createdBy;
	
	
	public int getProcessStepId() {
		return processStepId;
	}
	public void setProcessStepId(int processStepId) {
		this.processStepId = processStepId;
	}
	public int getProcessId() {
		return processId;
	}
	public void setProcessId(int processId) {
		this.processId = processId;
	}
	public String getStepSequence() {
		return stepSequence;
	}
	public void setStepSequence(String stepSequence) {
		this.stepSequence = stepSequence;
	}
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getProgramDesc() {
		return programDesc;
	}
	public void setProgramDesc(String programDesc) {
		this.programDesc = programDesc;
	}
	public boolean isEnabledFlag() {
		return enabledFlag;
	}
	public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
	}
	public boolean isPauseAllowedFlag() {
		return pauseAllowedFlag;
	}
	public void setPauseAllowedFlag(boolean pauseAllowedFlag) {
		this.pauseAllowedFlag = pauseAllowedFlag;
	}
	public boolean isSkipAllowedFlag() {
		return skipAllowedFlag;
	}
	public void setSkipAllowedFlag(boolean skipAllowedFlag) {
		this.skipAllowedFlag = skipAllowedFlag;
	}
	public boolean isRowCountReportAllowedFlag() {
		return rowCountReportAllowedFlag;
	}
	public void setRowCountReportAllowedFlag(boolean rowCountReportAllowedFlag) {
		this.rowCountReportAllowedFlag = rowCountReportAllowedFlag;
	}
	public boolean isNotifyAllowedFlag() {
		return notifyAllowedFlag;
	}
	public void setNotifyAllowedFlag(boolean notifyAllowedFlag) {
		this.notifyAllowedFlag = notifyAllowedFlag;
	}
	public boolean isPreProcessCMDAllowedFlag() {
		return preProcessCMDAllowedFlag;
	}
	public void setPreProcessCMDAllowedFlag(boolean preProcessCMDAllowedFlag) {
		this.preProcessCMDAllowedFlag = preProcessCMDAllowedFlag;
	}
	public boolean isPostprocessCMDAllowedFlag() {
		return postprocessCMDAllowedFlag;
	}
	public void setPostprocessCMDAllowedFlag(boolean postprocessCMDAllowedFlag) {
		this.postprocessCMDAllowedFlag = postprocessCMDAllowedFlag;
	}
	public String getPreProcessCMD() {
		return preProcessCMD;
	}
	public void setPreProcessCMD(String preProcessCMD) {
		this.preProcessCMD = preProcessCMD;
	}
	public String getPostprocessCMD() {
		return postprocessCMD;
	}
	public void setPostprocessCMD(String postprocessCMD) {
		this.postprocessCMD = postprocessCMD;
	}
	public boolean isPauseFlag() {
		return pauseFlag;
	}
	public void setPauseFlag(boolean pauseFlag) {
		this.pauseFlag = pauseFlag;
	}
	public boolean isSkipFlag() {
		return skipFlag;
	}
	public void setSkipFlag(boolean skipFlag) {
		this.skipFlag = skipFlag;
	}
	public boolean isNotifyFlag() {
		return notifyFlag;
	}
	public void setNotifyFlag(boolean notifyFlag) {
		this.notifyFlag = notifyFlag;
	}
	public boolean isRowCountReportFlag() {
		return rowCountReportFlag;
	}
	public void setRowCountReportFlag(boolean rowCountReportFlag) {
		this.rowCountReportFlag = rowCountReportFlag;
	}
	public int getDefnStepId() {
		return defnStepId;
	}
	public void setDefnStepId(int defnStepId) {
		this.defnStepId = defnStepId;
	}
	public String getDefinitionStepName() {
		return definitionStepName;
	}
	public void setDefinitionStepName(String definitionStepName) {
		this.definitionStepName = definitionStepName;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public int getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	
}
