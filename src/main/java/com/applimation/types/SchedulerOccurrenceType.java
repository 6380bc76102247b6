package com.applimation.types;

/**
 * When a repeating schedule ends. The value is the schedule page's choice: "NE" (no end date),
 * "EA" (end after a number of occurrences); "ED" stands for an end date.
 */
public enum SchedulerOccurrenceType {

	/** Repeats without end. */
	NO_END_DATE("NE"),
	/** Ends after the number of occurrences given with the schedule. */
	END_AFTER_OCCURRENCES("EA"),
	/** Ends at the end date given with the schedule. */
	END_DATE("ED");

	private final String value;

	private SchedulerOccurrenceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
