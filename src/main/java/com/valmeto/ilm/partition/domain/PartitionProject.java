/*
 * Mutable bean, extending DomainImpl, that carries a partition project's ids, audit values,
 * description, step list, entity selections and source settings. Every method only reads or writes
 * one field, with no validation or copying. Collections and the PartitionSource pass in and out by
 * reference, so changing a returned set or list changes this object, and a setter shares the
 * caller's instance.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;
import com.applimation.domain.impl.RepositoryAttributeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PartitionProject extends DomainImpl {

    /**
     * Java serialization compares this value on read if instances are serialized; changing it
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5791840986828125906L;

    private boolean definitionStatus=false;
    /**
     * Boxed Integer that starts at 0 rather than null, but setAnalysisId accepts null, and
     * unboxing a null result into an int throws NullPointerException.
     */
    private Integer analysisId = 0;
    /**
     * Starts null, unlike the other numeric fields, so unboxing getCostSaved before setCostSaved
     * runs throws NullPointerException.
     */
    private Float costSaved;
    /**
     * The creator's text and the numeric createdByUserId are stored separately, and nothing here
     * keeps them consistent.
     */
    private String createdBy;
    private int createdByUserId;
    /**
     * Held as plain text; no date parsing or format check happens here.
     */
    private String createdOn;
    private int defnId = 0;
    private boolean deleteDefinition=false;
    private String description;
    private String name;
    /**
     * Starts null, whereas selectedEntities starts as an empty set, so on a fresh object
     * getPartitionEntities returns null but getSelectedEntities returns an empty set.
     */
    private Set<PartitionEntity> partitionEntities;
    /**
     * Starts as an empty ArrayList so steps can be added without a set call first;
     * setPartitionStepBeanList replaces it outright, null included.
     */
    private List<PartitionStepsBean> partitionStepBeanList = new ArrayList<PartitionStepsBean>();
    private int processId;
    private int projectId;
    private String reportAvailable;
    private String scriptAvailable;
    /**
     * Membership follows PartitionEntity's equals and hashCode, so adding an entity equal to one
     * already present leaves the set unchanged.
     */
    private Set<PartitionEntity> selectedEntities = new HashSet<PartitionEntity>();
    /**
     * Starts at -1 instead of the int default 0, so a fresh object differs from one whose selected
     * id was set to 0.
     */
    private int selectedRepId = -1;
    /**
     * Created eagerly so getSource is non-null until setSource replaces it; srcRepList, by
     * contrast, starts null.
     */
    private PartitionSource source = new PartitionSource();
    private Set<PartitionSource> srcRepList;
    private String status;
    private int updatedByUserId;
    private String entityName;
    
    //DGA fields
    private boolean dgaFlag = false;
    
    public boolean isDgaFlag() {
		return dgaFlag;
	}

	public void setDgaFlag(boolean dgaFlag) {
		this.dgaFlag = dgaFlag;
	}
	
    /**
     * Package-private, unlike the other fields, so same-package code can read or write it without
     * getScript and setScript.
     */
    String script;
    public Integer getAnalysisId() {
		return analysisId;
	}

	public Float getCostSaved() {
		return costSaved;
	}

	public String getCreatedBy() {
		return createdBy;
	}
	
	public int getCreatedByUserId() {
		return createdByUserId;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public int getDefnId() {
		return defnId;
	}
	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public Set<PartitionEntity> getPartitionEntities() {
		return partitionEntities;
	}

	public List<PartitionStepsBean> getPartitionStepBeanList() {
		return partitionStepBeanList;
	}

	public int getProcessId() {
		return processId;
	}

	public int getProjectId() {
		return projectId;
	}

	public String getReportAvailable() {
		return reportAvailable;
	}
	
	public String getScript() {
		return script;
	}

	public String getScriptAvailable() {
		return scriptAvailable;
	}

	public Set<PartitionEntity> getSelectedEntities() {
		return selectedEntities;
	}

	public int getSelectedRepId() {
		return selectedRepId;
	}
	public PartitionSource getSource() {
		return source;
	}
	public Set<PartitionSource> getSrcRepList() {
		return srcRepList;
	}
	/**
	 * Declared among the accessors and starts null; its getter returns null until
	 * setSrcRepositoryAttrBeanList runs.
	 */
	private List<RepositoryAttributeBean> srcRepositoryAttrBeanList;
    public List<RepositoryAttributeBean> getSrcRepositoryAttrBeanList() {
		return srcRepositoryAttrBeanList;
	}

	public String getStatus() {
		return status;
	}

	public int getUpdatedByUserId() {
		return updatedByUserId;
	}

	public boolean isDefinitionStatus() {
		return definitionStatus;
	}

	public boolean isDeleteDefinition() {
		return deleteDefinition;
	}

	public void setAnalysisId(Integer analysisId) {
		this.analysisId = analysisId;
	}

	public void setCostSaved(Float costSaved) {
		this.costSaved = costSaved;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedByUserId(int createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public void setDefinitionStatus(boolean definitionStatus) {
		this.definitionStatus = definitionStatus;
	}
	public void setDefnId(int defnId) {
		this.defnId = defnId;
	}

	public void setDeleteDefinition(boolean deleteDefinition) {
        this.deleteDefinition = deleteDefinition;
    }
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPartitionEntities(Set<PartitionEntity> partitionEntities) {
		this.partitionEntities = partitionEntities;
	}

	public void setPartitionStepBeanList(List<PartitionStepsBean> partitionStepBeanList) {
		this.partitionStepBeanList = partitionStepBeanList;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setReportAvailable(String reportAvailable) {
		this.reportAvailable = reportAvailable;
	}
	
	public void setScript(String script) {
		this.script = script;
	}
	
	public void setScriptAvailable(String scriptAvailable) {
		this.scriptAvailable = scriptAvailable;
	}

	public void setSelectedEntities(Set<PartitionEntity> selectedEntities) {
		this.selectedEntities = selectedEntities;
	}

	public void setSelectedRepId(int selectedRepId) {
		this.selectedRepId = selectedRepId;
	}
	public void setSource(PartitionSource source) {
		this.source = source;
	}
	public void setSrcRepList(Set<PartitionSource> srcRepList) {
		this.srcRepList = srcRepList;
	}
	public void setSrcRepositoryAttrBeanList(List<RepositoryAttributeBean> srcRepositoryAttrBeanList) {
        this.srcRepositoryAttrBeanList = srcRepositoryAttrBeanList; 
    }

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdatedByUserId(int updatedByUserId) {
		this.updatedByUserId = updatedByUserId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	
}
