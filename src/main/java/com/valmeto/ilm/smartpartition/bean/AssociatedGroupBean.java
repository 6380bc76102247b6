package com.valmeto.ilm.smartpartition.bean;

import java.sql.Timestamp;

/**
 * A group associated with a data classification, with its status and the time that status was set.
 */
public class AssociatedGroupBean {

	private String name;
	private String status;
	private Timestamp statusUpdateDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Timestamp getStatusUpdateDate() {
		return statusUpdateDate;
	}

	public void setStatusUpdateDate(Timestamp statusUpdateDate) {
		this.statusUpdateDate = statusUpdateDate;
	}
}
