/*
 * Plain holder, not a DomainImpl subclass, for one step's SQL text, object type and ids.
 */
package com.valmeto.ilm.partition.domain;

public class PartitionStepSql {
	/**
	 * These fields are package-private; the Integer ones start null, whereas processObjectId
	 * defaults to 0.
	 */
	String sqlScript;
	Integer objectType;
	Integer stepId;
	private int processObjectId;

	public Integer getStepId() {
		return stepId;
	}
	
	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}
	
	public void setObjectType(Integer objectType) {
		this.objectType =objectType;
	}
	
	public String getSqlScript() {
		return sqlScript;
	}
	

	public Integer getObjectType() {
		return objectType;
	}

	public void setSqlScript(String sqlScript) {
		this.sqlScript = sqlScript;
	}

	public void setProcessObjectId(int processObjectId) {
		this.processObjectId = processObjectId;
	}

	public int getProcessObjectId() {
		return processObjectId;
	}
}
