package com.applimation.types;

/**
 * When a schedule starts. The value is the schedule page's choice: "I" starts the jobs at once.
 */
public enum SchedulerType {

	/** Start as soon as the schedule is created. */
	START_IMMEDIATE("I"),
	/** Start at the date and time given with the schedule. */
	START_ON_SPECIFIED("S");

	private final String value;

	private SchedulerType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
