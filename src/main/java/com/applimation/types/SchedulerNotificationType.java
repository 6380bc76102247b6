package com.applimation.types;

/**
 * Which job outcomes are notified. The value, stored as the schedule's notification flag, holds
 * one letter per notified outcome: C (completed), T (terminated), E (error); N means none.
 */
public enum SchedulerNotificationType {

	COMPLETE_TERMINATE_ERROR("CTE"),
	COMPLETE_TERMINATE("CT"),
	COMPLETE_ERROR("CE"),
	TERMINATE_ERROR("TE"),
	COMPLETE("C"),
	TERMINATE("T"),
	ERROR("E"),
	NONE("N");

	private final String value;

	private SchedulerNotificationType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
