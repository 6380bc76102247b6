package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * An operator offered for a partition strategy column (e.g. =, IN, Interval).
 */
public class OperatorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int operatorId;
	private String operatorDisplay;
	private String operatorDesc;
	/** Data type the operator applies to; N for numeric. */
	private String dataType;

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorDisplay() {
		return operatorDisplay;
	}

	public void setOperatorDisplay(String operatorDisplay) {
		this.operatorDisplay = operatorDisplay;
	}

	public String getOperatorDesc() {
		return operatorDesc;
	}

	public void setOperatorDesc(String operatorDesc) {
		this.operatorDesc = operatorDesc;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
