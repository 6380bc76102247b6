package com.applimation.types;

/**
 * How a schedule repeats. The value is the schedule page's choice that selects the type: the
 * repeat unit ("none", "minute", "week") or, where a unit has options, the option (daily "ED",
 * "WD", "WE"; monthly "DT", "DY"; yearly "E", "O"). The parameters of the repeat (interval, days,
 * months) travel separately as the schedule's repeat value.
 */
public enum SchedulerRepeatType {

	/** Runs once. */
	NONE("none"),
	/** Every n minutes. */
	MINUTE("minute"),
	/** Every n days. */
	DAY("ED"),
	/** Every weekday. */
	DAY_WEEKDAYS("WD"),
	/** Every Saturday and Sunday. */
	DAY_WEEKEND("WE"),
	/** On chosen days of the week. */
	WEEK("week"),
	/** On a day of the month, every n months. */
	MONTHLY_DAY_OF_MONTH("DT"),
	/** On a weekday of a week of the month, every n months. */
	MONTHLY_WEEK_OF_MONTH("DY"),
	/** On a day of a month of the year. */
	YEARLY_DAY_OF_MONTH("E"),
	/** On a weekday of a week of a month of the year. */
	YEARLY_WEEK_OF_MONTH("O");

	private final String value;

	private SchedulerRepeatType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
