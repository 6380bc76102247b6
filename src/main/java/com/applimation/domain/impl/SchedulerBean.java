/*
 * Gathers what is needed to create a schedule: the jobs to start, the first start date and its
 * time zone, the priority, how it repeats, when it ends and how notice is sent. The repeat and end
 * settings each come as a group: a boolean flag, an enum type, and a string value whose meaning
 * depends on that type. The bean stores all of these as given and checks none of them, so a type
 * and value can be present while the matching flag is false.
 */
package com.applimation.domain.impl;

import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerOccurrenceType;
import com.applimation.types.SchedulerRepeatType;
import com.applimation.types.SchedulerType;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A schedule being created: when the jobs start, how they repeat and end, and who is notified.
 */
public class SchedulerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The jobs the schedule starts. */
	private List<ScheduleJobBean> definitionIDs;
	/**
	 * Kind of schedule as a SchedulerType value; null until set.
	 */
	private SchedulerType scheduleTypeFlag;
	/** First start. */
	private Date scheduleDate;
	/**
	 * A Date is an instant with no zone of its own, so the zone the start is meant in is carried
	 * separately here.
	 */
	private TimeZone scheduleTimezone;
	/**
	 * Defaults to 0 when never set; this bean enforces no range.
	 */
	private int priority;
	/**
	 * Whether the schedule repeats at all; scheduleRepeatType and scheduleRepeatValue describe the
	 * repeat and belong with this flag.
	 */
	private boolean scheduleRepeatFlag;
	private SchedulerRepeatType scheduleRepeatType;
	/** Parameters of the repeat type joined by #, e.g. day of month and month interval. */
	private String scheduleRepeatValue;
	/**
	 * Whether an end condition applies; scheduleOccurrenceType picks the kind of end, and for
	 * END_AFTER_OCCURRENCES the count comes from scheduleOccurrenceValue.
	 */
	private boolean scheduleOccurrenceFlag;
	private SchedulerOccurrenceType scheduleOccurrenceType;
	/** Number of occurrences for END_AFTER_OCCURRENCES. */
	private String scheduleOccurrenceValue;
	/**
	 * Last date of the schedule, stored as given, whether or not it falls after scheduleDate.
	 */
	private Date scheduleEndDate;
	/**
	 * Chooses the notification kind; scheduleNotificationFlag holds that kind's value, so the two
	 * are set as a pair.
	 */
	private SchedulerNotificationType schedulerNotificationType;
	/** The value of the notification type. */
	private String scheduleNotificationFlag;
	/**
	 * Notification address kept as a single string exactly as given.
	 */
	private String scheduleNotificationEmail;

	/**
	 * Returns the list itself, not a copy, so changes made through the result change this
	 * schedule's jobs.
	 */
	public List<ScheduleJobBean> getDefinitionIDs() {
		return definitionIDs;
	}

	public void setDefinitionIDs(List<ScheduleJobBean> definitionIDs) {
		this.definitionIDs = definitionIDs;
	}

	public SchedulerType getScheduleTypeFlag() {
		return scheduleTypeFlag;
	}

	public void setScheduleTypeFlag(SchedulerType scheduleTypeFlag) {
		this.scheduleTypeFlag = scheduleTypeFlag;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public TimeZone getScheduleTimezone() {
		return scheduleTimezone;
	}

	public void setScheduleTimezone(TimeZone scheduleTimezone) {
		this.scheduleTimezone = scheduleTimezone;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isScheduleRepeatFlag() {
		return scheduleRepeatFlag;
	}

	public void setScheduleRepeatFlag(boolean scheduleRepeatFlag) {
		this.scheduleRepeatFlag = scheduleRepeatFlag;
	}

	public SchedulerRepeatType getScheduleRepeatType() {
		return scheduleRepeatType;
	}

	public void setScheduleRepeatType(SchedulerRepeatType scheduleRepeatType) {
		this.scheduleRepeatType = scheduleRepeatType;
	}

	public String getScheduleRepeatValue() {
		return scheduleRepeatValue;
	}

	public void setScheduleRepeatValue(String scheduleRepeatValue) {
		this.scheduleRepeatValue = scheduleRepeatValue;
	}

	public boolean isScheduleOccurrenceFlag() {
		return scheduleOccurrenceFlag;
	}

	public void setScheduleOccurrenceFlag(boolean scheduleOccurrenceFlag) {
		this.scheduleOccurrenceFlag = scheduleOccurrenceFlag;
	}

	public SchedulerOccurrenceType getScheduleOccurrenceType() {
		return scheduleOccurrenceType;
	}

	public void setScheduleOccurrenceType(SchedulerOccurrenceType scheduleOccurrenceType) {
		this.scheduleOccurrenceType = scheduleOccurrenceType;
	}

	public String getScheduleOccurrenceValue() {
		return scheduleOccurrenceValue;
	}

	public void setScheduleOccurrenceValue(String scheduleOccurrenceValue) {
		this.scheduleOccurrenceValue = scheduleOccurrenceValue;
	}

	public Date getScheduleEndDate() {
		return scheduleEndDate;
	}

	public void setScheduleEndDate(Date scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public SchedulerNotificationType getSchedulerNotificationType() {
		return schedulerNotificationType;
	}

	public void setSchedulerNotificationType(SchedulerNotificationType schedulerNotificationType) {
		this.schedulerNotificationType = schedulerNotificationType;
	}

	public String getScheduleNotificationFlag() {
		return scheduleNotificationFlag;
	}

	public void setScheduleNotificationFlag(String scheduleNotificationFlag) {
		this.scheduleNotificationFlag = scheduleNotificationFlag;
	}

	public String getScheduleNotificationEmail() {
		return scheduleNotificationEmail;
	}

	public void setScheduleNotificationEmail(String scheduleNotificationEmail) {
		this.scheduleNotificationEmail = scheduleNotificationEmail;
	}
}
