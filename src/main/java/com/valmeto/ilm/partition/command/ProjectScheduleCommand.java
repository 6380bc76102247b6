/*
 * Holds the values of a schedule form as bean properties and turns them into a SchedulerBean that
 * the scheduler DAO saves. It also deletes a partition project and lists a partition header's
 * strategy IDs. Form binding fills the fields through the setters, addScheduleBean collects the
 * definitions to run, and createSchedule reads the date, time, notification, occurrence, repeat
 * and timezone choices into the shared schedulerBean before one save call on the DAO. The repeat
 * value lives only in schedulerBean and is written by getSelectedRepeatType, so that method must
 * run before createSchedule for a repeating schedule to carry its value. Option codes such as "I",
 * "ED", "DT", "NE" and "true" are matched as plain strings, mostly ignoring case.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.SchedulerBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerOccurrenceType;
import com.applimation.types.SchedulerRepeatType;
import com.applimation.types.SchedulerType;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Each instance keeps its own SchedulerBean and job list, so one instance gathers the jobs and
 * settings for one schedule. The DAOs are looked up by bean name from AMBeanFactory when the
 * instance is built.
 */
public class ProjectScheduleCommand extends SchedulerCommand {
	
	/**
	 * The text a checkbox field must hold, ignoring case, to count as ticked. Null or any other
	 * text counts as unticked, because this constant is the receiver of equalsIgnoreCase.
	 */
	protected static String TRUE = "true";
	
	private static final String COMMA = ",";
	
	/**
	 * Separator between the parts of a repeat value. For example, week of month 2, day of week 3
	 * and a one-month interval are joined as 2#3#1; it also separates the day numbers of a weekly
	 * expression.
	 */
	private static final String HASH = "#";
	
	private transient Logger logger = Logger.getLogger( ProjectScheduleCommand.class );
	
	ProductFamilyDetailsBean pfdbean = new ProductFamilyDetailsBean();

	/**
	 * Looked up when the instance is created and used only by deletePartitionProject.
	 */
	protected IPartitionProjectsDAO partitionProjectDAO = (IPartitionProjectsDAO) AMBeanFactory.get( "partitionProjectsDAO" );

	/**
	 * Reads program details and parameters in addScheduleBean and saves the schedule in
	 * createSchedule; setSchedulerDAO can replace it.
	 */
	protected SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get( "schedulerDAO" );

	/* values of the fields on Schedule Page as per on jsp */
	private List<TimeZone> availableTimezones;
	
	int scheduleID;
	
	// string for run immediate/start on specified radio button
	private String scheduleType = "I";
	
	// string for scheduler date
	private String scheduleDate = "";
	
	/**
	 * Expected as hours and minutes separated by a colon, such as 14:30. createSchedule applies it
	 * to the schedule date, and an empty value leaves the time of day untouched.
	 */
	private String scheduleTime = "";

	// selected schedule hours
	private int scheduleHrs;
	
	// selected schedule mins
	private int scheduleMins;

	// string for current timezone in the system
	private TimeZone timezoneSelected = TimeZone.getDefault();
	
	// string for RepeatType
	private String repeatType = "none";
	
	/**
	 * Copied unchanged into the repeat value when the repeat type is minute.
	 */
	private String everyMinute = "";

	// string for daily options Everyday number of days / Every weekday / Every weekend day (saturday/sunday)
	private String dailyOption = "";
	
	/**
	 * Copied unchanged into the repeat value for the daily ED option and ignored for the weekday
	 * and weekend options.
	 */
	private String dailyNoOfDaysToRepeat ="";

	private int weeksOn;
	
	// String for weekly options
	private String weeklyOption = "";
	
	// String for week checkbox's
	private String[] weekChecked;
	
	// string for current date for the select date in month dropdown
	Date dayOfMonth = Calendar.getInstance().getTime();
	
	// string for select week in monthly option
	private String weekOn = "";
	
	// string for select day in monthly option
	private String dayOn;
	
	// string for select date in month option
	private String ofEveryMonth;
	
	// string for monthly options Select A Day / Select the Week of the month
	private String monthlyOption = "";
	
	// string for yearly options On the day / On week of day of the selected month
	private String yearlyOption = "";
	
	
	private int onWeek;

	// string for list of months
	private String daySelected;
	
	private String monthSelected;
	
	/**
	 * Day, abbreviated month and year, separated by dashes or slashes; a blank value means no end
	 * date.
	 */
	private String endByDate = "";
	
	// string for notification option checkboxes
	private String email = "";
	
	/**
	 * Together with the terminated and error flags, this picks one of eight notification types in
	 * getNotificationType. Only "true", in any case, turns a flag on.
	 */
	private String completedNotification = "";
	
	private String terminatedNotification = "";
	
	private String errorNotification = "";
	
	private String submitType;

	int schedulerId = 1;
	
	String checkBoxName = "";

	/* Values of Fields used to set Scheduler bean*/
	private String repeatDaysOfMonth = "";
	
	/**
	 * Month interval appended after the day for the monthly DT option, giving day#months.
	 */
	private String monthsToRepeat = "";
	
	/**
	 * First part of the monthly DY repeat value; defaults to 1.
	 */
	private String monthlyWeekOfMonth = "1";
	
	private String monthlyDayOfMonth = "";
	
	/**
	 * Middle part of the monthly DY repeat value, between the week of month and the month
	 * interval.
	 */
	private String monthlyDayOfWeek = "1";
	
	/**
	 * Last part of the monthly DY repeat value. It starts as null, and string concatenation writes
	 * a null as the text null.
	 */
	private String everyMonth;
	
	private String monthOfYear;
	
	private String yearlyDayNumber = "";
	
	private String yearlyWeekNo = "1";
	
	/**
	 * First part of the yearly E repeat value, followed by yearlyMonthOfYear.
	 */
	private String yearlyDayOfMonth = "";
	
	/**
	 * First part of the yearly O repeat value, followed by yearlyDayNumber and
	 * yearlyMonthOfYearForWeek.
	 */
	private String yearlyWeekOfMonth = "1";
	
	/**
	 * NE means no end and EA means end after endAfterOccurences runs; any other code is read as an
	 * end date.
	 */
	private String rangeOfOccurences = "NE";
	
	/**
	 * createSchedule stores this as text in the occurrence value, whatever range is chosen.
	 */
	private String endAfterOccurences = "";
	
	/**
	 * Definitions collected by addScheduleBean, in the order they were added. createSchedule hands
	 * this list to schedulerBean as its definition IDs.
	 */
	private List<ScheduleJobBean> jobList = new ArrayList<ScheduleJobBean>();
	
	/**
	 * Holds the program details fetched for the most recent program-type job; each such call
	 * replaces it.
	 */
	List<ProgramDetailsBean> programDetailsBean = new ArrayList <ProgramDetailsBean>(); 

	/**
	 * Set from outside rather than derived here. createSchedule copies it into schedulerBean and
	 * turns the repeat and occurrence flags on unless it is null or NONE.
	 */
	private SchedulerRepeatType schedulerRepeatType;
	
	/**
	 * createSchedule does not read this field; it derives the notification type again from the
	 * three checkbox fields.
	 */
	private SchedulerNotificationType schedulerNotificationType;
	
	/**
	 * Passed to the DAO along with schedulerBean when the schedule is saved.
	 */
	private int applimationUserId;

	// for days of week
	
	private String onSunday = "";
	private String onMonday = "";
	private String onTuesday = "";
	private String onWednesday = "";
	private String onThursday = "";
	private String onFriday = "";
	private String onSaturday = "";
	
	/**
	 * Month for the yearly E repeat value, placed after the day of month; defaults to 1.
	 */
	private String yearlyMonthOfYear = "1";
	
	/**
	 * Month for the yearly O repeat value, the last of its three parts; defaults to 1.
	 */
	private String yearlyMonthOfYearForWeek = "1";
	
	/**
	 * Shared between getSelectedRepeatType, which writes the repeat value, and createSchedule,
	 * which fills the other fields and saves the bean. The same bean is reused if createSchedule
	 * runs again on this instance.
	 */
	protected SchedulerBean schedulerBean = new SchedulerBean();
	
	/**
	 * Target of deletePartitionProject; while it is null, that call does nothing.
	 */
	private PartitionProject project;
	
	private boolean deleteDefn = false;
	
	private boolean readOnlyMode = false;
	
	
	/**
	 * Builds one TimeZone for each ID the runtime reports, in the order TimeZone.getAvailableIDs
	 * returns them, so the page can offer every zone.
	 */
	public ProjectScheduleCommand()
	{
		 String[] availableTimezonens = TimeZone.getAvailableIDs();
		 availableTimezones = new ArrayList<TimeZone>();
		 for ( String str : availableTimezonens )
		 {
			 availableTimezones.add(TimeZone.getTimeZone(str));
		 }
		 
	}
	
	/**
	 * @return the project
	 */
	public PartitionProject getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(PartitionProject project) {
		this.project = project;
	}

	/**
	 * @return the schedulerId
	 */
	public int getSchedulerId() {
		return schedulerId;
	}

	/**
	 * @param schedulerId
	 *            the schedulerId to set
	 */
	public void setSchedulerId(int schedulerId) {
		this.schedulerId = schedulerId;
	}

	/**
	 * @return the schedulerDAO
	 */
	public SchedulerDAO getSchedulerDAO() {
		return schedulerDAO;
	}

	/**
	 * @param schedulerDAO
	 *            the schedulerDAO to set
	 */
	@Override
	public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
		this.schedulerDAO = schedulerDAO;
	}

	/**
	 * @return the dayOn
	 */
	public String getDayOn() {
		return dayOn;
	}

	/**
	 * @param dayOn
	 *            the dayOn to set
	 */
	public void setDayOn(String dayOn) {
		this.dayOn = dayOn;
	}

	/**
	 * @return the daySelected
	 */
	public String getDaySelected() {
		return daySelected;
	}

	/**
	 * @param daySelected
	 *            the daySelected to set
	 */
	public void setDaySelected(String daySelected) {
		this.daySelected = daySelected;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the monthSelected
	 */
	public String getMonthSelected() {
		return monthSelected;
	}

	/**
	 * @param monthSelected
	 *            the monthSelected to set
	 */
	public void setMonthSelected(String monthSelected) {
		this.monthSelected = monthSelected;
	}

	/**
	 * @return the ofEveryMonth
	 */
	public String getOfEveryMonth() {
		return ofEveryMonth;
	}

	/**
	 * @param ofEveryMonth
	 *            the ofEveryMonth to set
	 */
	public void setOfEveryMonth(String ofEveryMonth) {
		this.ofEveryMonth = ofEveryMonth;
	}

	/**
	 * @return the onWeek
	 */
	public int getOnWeek() {
		return onWeek;
	}
	
	public String getMonthlyDayOfMonth()
	{
		return monthlyDayOfMonth; 
	}
	
	public void setMonthlyDayOfMonth(String monthlyDayOfMonth)
	{
		this.monthlyDayOfMonth = monthlyDayOfMonth;
	}

	public void setOnWeek(int onWeek)
	{
		this.onWeek = onWeek;
	}
	
	/**
	 * @return the dailyOption
	 */
	public String getDailyOption() {
		return dailyOption;
	}

	/**
	 * @param dailyOption
	 *            the dailyOption to set
	 */
	public void setDailyOption(String dailyOption) {
		this.dailyOption = dailyOption;
	}

	/**
	 * @return the dayOfMonth
	 */
	public Date getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * @param dayOfMonth
	 *            the dayOfMonth to set
	 */
	public void setDayOfMonth(Date dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	

	/**
	 * @return the repeatType
	 */
	public String getRepeatType() {
		return repeatType;
	}

	/**
	 * @param repeatType
	 *            the repeatType to set
	 */
	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	

	/**
	 * @return the scheduleHrs
	 */
	public int getScheduleHrs() {
		return scheduleHrs;
	}

	/**
	 * @param scheduleHrs
	 *            the scheduleHrs to set
	 */
	public void setScheduleHrs(int scheduleHrs) {
		this.scheduleHrs = scheduleHrs;
	}

	/**
	 * @return the scheduleMins
	 */
	public int getScheduleMins() {
		return scheduleMins;
	}

	/**
	 * @param scheduleMins
	 *            the scheduleMins to set
	 */
	public void setScheduleMins(int scheduleMins) {
		this.scheduleMins = scheduleMins;
	}

	/**
	 * @return the timezoneSelected
	 */
	public TimeZone getTimezoneSelected() {
		return timezoneSelected;
	}

	/**
	 * @param timezoneSelected
	 *            the timezoneSelected to set
	 */
	public void setTimezoneSelected(TimeZone timezoneSelected) {
		this.timezoneSelected = timezoneSelected;
	}

	/**
	 * @return the weeklyOption
	 */
	public String getWeeklyOption() {
		return weeklyOption;
	}

	/**
	 * @param weeklyOption
	 *            the weeklyOption to set
	 */
	public void setWeeklyOption(String weeklyOption) {
		this.weeklyOption = weeklyOption;
	}

	/**
	 * @return the weekOn
	 */
	public String getWeekOn() {
		return weekOn;
	}

	/**
	 * @param weekOn
	 *            the weekOn to set
	 */
	public void setWeekOn(String weekOn) {
		this.weekOn = weekOn;
	}

	/**
	 * @return the yearlyOption
	 */
	public String getYearlyOption() {
		return yearlyOption;
	}

	/**
	 * @param yearlyOption
	 *            the yearlyOption to set
	 */
	public void setYearlyOption(String yearlyOption) {
		this.yearlyOption = yearlyOption;
	}

	/**
	 * @return the weekChecked
	 */
	public String[] getWeekChecked() {
		return weekChecked;
	}

	/**
	 * @param weekChecked
	 *            the weekChecked to set
	 */
	public void setWeekChecked(String[] weekChecked) {
		this.weekChecked = weekChecked;
	}

	/**
	 * @return the submitType
	 */
	public String getSubmitType() {
		return submitType;
	}

	/**
	 * @param submitType
	 *            the submitType to set
	 */
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	/**
	 * 
	 * @return programDetailsBean
	 */
	public List<ProgramDetailsBean> getProgramDetailsBean() {
		return programDetailsBean;
	}

	/**
	 * 
	 * @param programDetailsBean
	 */
	public void setProgramDetailsBean(List<ProgramDetailsBean> programDetailsBean) {
		this.programDetailsBean = programDetailsBean;
	}

	/**
	 * @return the scheduleType
	 */
	public String getScheduleType() {
		return scheduleType;
	}

	/**
	 * @param scheduleType
	 *            the scheduleType to set
	 */
	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	/**
	 * @return the availableTimezones
	 */
	public List<TimeZone> getAvailableTimezones() {
		return availableTimezones;
	}

	/**
	 * @param availableTimezones
	 *            the availableTimezones to set
	 */
	public void setAvailableTimezones(List<TimeZone> availableTimezones) {
		this.availableTimezones = availableTimezones;
	}

	/**
	 * @return the weeksOn
	 */
	public int getWeeksOn() {
		return weeksOn;
	}

	/**
	 * @param weeksOn
	 *            the weeksOn to set
	 */
	public void setWeeksOn(int weeksOn) {
		this.weeksOn = weeksOn;
	}

	/**
	 * @return the monthOfYear
	 */
	public String getMonthOfYear() {
		return monthOfYear;
	}

	/**
	 * @param monthOfYear
	 *            the monthOfYear to set
	 */
	public void setMonthOfYear(String monthOfYear) {
		this.monthOfYear = monthOfYear;
	}

	/**
	 * @return the yearlyWeekNo
	 */
	public String getYearlyWeekNo() {
		return yearlyWeekNo;
	}

	/**
	 * @param yearlyWeekNo
	 *            the yearlyWeekNo to set
	 */
	public void setYearlyWeekNo(String yearlyWeekNo) {
		this.yearlyWeekNo = yearlyWeekNo;
	}

	/**
	 * @return the rangeOfOccurences
	 */
	public String getRangeOfOccurences() {
		return rangeOfOccurences;
	}

	/**
	 * @param rangeOfOccurences
	 *            the rangeOfOccurences to set
	 */
	public void setRangeOfOccurences(String rangeOfOccurences) {
		this.rangeOfOccurences = rangeOfOccurences;
	}

	/**
	 * @return the monthlyOption
	 */
	public String getMonthlyOption() {
		return monthlyOption;
	}

	/**
	 * @param monthlyOption
	 *            the monthlyOption to set
	 */
	public void setMonthlyOption(String monthlyOption) {
		this.monthlyOption = monthlyOption;
	}

	public String getDailyNoOfDaysToRepeat() {
		return dailyNoOfDaysToRepeat;
	}

	public void setDailyNoOfDaysToRepeat(String dailyNoOfDaysToRepeat) {
		this.dailyNoOfDaysToRepeat = dailyNoOfDaysToRepeat;
	}

	public String getMonthlyWeekOfMonth() {
		return monthlyWeekOfMonth;
	}

	public void setMonthlyWeekOfMonth(String monthlyWeekOfMonth) {
		this.monthlyWeekOfMonth = monthlyWeekOfMonth;
	}


	public String getYearlyDayOfMonth() {
		return yearlyDayOfMonth;
	}

	public void setYearlyDayOfMonth(String yearlyDayOfMonth) {
		this.yearlyDayOfMonth = yearlyDayOfMonth;
	}

	public String getYearlyWeekOfMonth() {
		return yearlyWeekOfMonth;
	}

	public void setYearlyWeekOfMonth(String yearlyWeekOfMonth) {
		this.yearlyWeekOfMonth = yearlyWeekOfMonth;
	}

	public SchedulerRepeatType getSchedulerRepeatType() {
		return schedulerRepeatType;
	}

	@Override
	public void setSchedulerRepeatType(SchedulerRepeatType schedulerRepeatType) {
		this.schedulerRepeatType = schedulerRepeatType;
	}

	public SchedulerNotificationType getSchedulerNotificationType() {
		return schedulerNotificationType;
	}

	@Override
	public void setSchedulerNotificationType(
			SchedulerNotificationType schedulerNotificationType) {
		this.schedulerNotificationType = schedulerNotificationType;
	}

	public int getApplimationUserId() {
		return applimationUserId;
	}

	@Override
	public void setApplimationUserId(int applimationUserId) {
		this.applimationUserId = applimationUserId;
	}

	public String getEveryMinute() {
		return everyMinute;
	}

	public void setEveryMinute(String everyMinute) {
		this.everyMinute = everyMinute;
	}

	public String getRepeatDaysOfMonth() {
		return repeatDaysOfMonth;
	}

	public void setRepeatDaysOfMonth(String repeatDaysOfMonth) {
		this.repeatDaysOfMonth = repeatDaysOfMonth;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getMonthsToRepeat() {
		return monthsToRepeat;
	}

	public void setMonthsToRepeat(String monthsToRepeat) {
		this.monthsToRepeat = monthsToRepeat;
	}
	
	public String getEveryMonth() {
		return everyMonth;
	}

	public void setEveryMonth(String everyMonth) {
		this.everyMonth = everyMonth;
	}
	
	public String getYearlyDayNumber() {
		return yearlyDayNumber;
	}

	public void setYearlyDayNumber(String yearlyDayNumber) {
		this.yearlyDayNumber = yearlyDayNumber;
	}

	public String getEndAfterOccurences() {
		return endAfterOccurences;
	}

	public void setEndAfterOccurences(String endAfterOccurences) {
		this.endAfterOccurences = endAfterOccurences;
	}

	public String getEndByDate() {
		return endByDate;
	}

	public void setEndByDate(String endByDate) {
		this.endByDate = endByDate;
	}

	public String getCompletedNotification() {
		return completedNotification;
	}

	public void setCompletedNotification(String completedNotification) {
		this.completedNotification = completedNotification;
	}

	public String getTerminatedNotification() {
		return terminatedNotification;
	}

	public void setTerminatedNotification(String terminatedNotification) {
		this.terminatedNotification = terminatedNotification;
	}

	public String getErrorNotification() {
		return errorNotification;
	}

	public void setErrorNotification(String errorNotification) {
		this.errorNotification = errorNotification;
	}

	public String getOnSunday() {
		return onSunday;
	}

	public void setOnSunday(String onSunday) {
		this.onSunday = onSunday;
	}

	public String getOnMonday() {
		return onMonday;
	}

	public void setOnMonday(String onMonday) {
		this.onMonday = onMonday;
	}

	public String getOnTuesday() {
		return onTuesday;
	}

	public void setOnTuesday(String onTuesday) {
		this.onTuesday = onTuesday;
	}

	public String getOnWednesday() {
		return onWednesday;
	}

	public void setOnWednesday(String onWednesday) {
		this.onWednesday = onWednesday;
	}

	public String getOnThursday() {
		return onThursday;
	}

	public void setOnThursday(String onThursday) {
		this.onThursday = onThursday;
	}

	public String getOnFriday() {
		return onFriday;
	}

	public void setOnFriday(String onFriday) {
		this.onFriday = onFriday;
	}

	public String getOnSaturday() {
		return onSaturday;
	}

	public void setOnSaturday(String onSaturday) {
		this.onSaturday = onSaturday;
	}

	public String getYearlyMonthOfYear() {
		return yearlyMonthOfYear;
	}

	public void setYearlyMonthOfYear(String yearlyMonthOfYear) {
		this.yearlyMonthOfYear = yearlyMonthOfYear;
	}

	public String getYearlyMonthOfYearForWeek() {
		return yearlyMonthOfYearForWeek;
	}

	public void setYearlyMonthOfYearForWeek(String yearlyMonthOfYearForWeek) {
		this.yearlyMonthOfYearForWeek = yearlyMonthOfYearForWeek;
	}
	
	public String getMonthlyDayOfWeek() {
		return monthlyDayOfWeek;
	}

	public void setMonthlyDayOfWeek(String monthlyDayOfWeek) {
		this.monthlyDayOfWeek = monthlyDayOfWeek;
	}
	
	@Override
	public List<ScheduleJobBean> getJobList() {
		return jobList;
	}

	public void setJobList(List<ScheduleJobBean> jobList) {
		this.jobList = jobList;
	}


	/**
	 * Maps scheduleType to the start mode. Exactly "I" (case-sensitive) means start immediately,
	 * and any other value means start at the specified date. A null scheduleType throws
	 * NullPointerException.
	 */
	public SchedulerType getSelectedRadio()
	{
		String scheduleType= 	getScheduleType();
		System.out.println("");
		if( scheduleType.equals("I") )
		return SchedulerType.START_IMMEDIATE;
		else{
		return SchedulerType.START_ON_SPECIFIED;
			}
	}
	
	/**
	 * Chooses the repeat type from repeatType and its sub-option, ignoring case. For most choices
	 * it also stores the matching repeat value in schedulerBean as a side effect. An unknown
	 * repeat type, or a sub-option that matches no branch, falls through to NONE and leaves any
	 * earlier repeat value in place. A null repeatType throws NullPointerException.
	 */
	public SchedulerRepeatType getSelectedRepeatType()
	{
		System.out.println("selected repeat Type :" + getRepeatType());
		String repeatType = getRepeatType();
		String dailyOption = getDailyOption();
		String monthlyOption = getMonthlyOption();
		String yearlyOption = getYearlyOption();

		if(repeatType.equalsIgnoreCase("minute"))
		{
			schedulerBean.setScheduleRepeatValue(getEveryMinute());
			return SchedulerRepeatType.MINUTE;
		}
		else if(repeatType.equalsIgnoreCase("day"))
		{
			// ED repeats every dailyNoOfDaysToRepeat days. WD and WE set no repeat value because
			// the type alone names the days.
			if(dailyOption.equalsIgnoreCase("ED"))
			{	
				schedulerBean.setScheduleRepeatValue(dailyNoOfDaysToRepeat);
				return SchedulerRepeatType.DAY;
			}
			else if(dailyOption.equalsIgnoreCase("WD"))
				{
				return SchedulerRepeatType.DAY_WEEKDAYS;
				}
			else if(dailyOption.equalsIgnoreCase("WE"))
			{
				return SchedulerRepeatType.DAY_WEEKEND;
			}
		}
		else if(repeatType.equalsIgnoreCase("week"))
		{
			// The value lists the ticked days as numbers; for example, Monday and Friday give 1#5.
			schedulerBean.setScheduleRepeatValue(getWeeklyRepeatExpression());
			return SchedulerRepeatType.WEEK;
		}
		else if(repeatType.equalsIgnoreCase("month"))
		{
		 if(monthlyOption.equalsIgnoreCase("DT"))
		 {
			 // Example: day 15 every 2 months gives 15#2.
			 schedulerBean.setScheduleRepeatValue(getMonthlyDayOfMonth() + HASH + getMonthsToRepeat());
			 return SchedulerRepeatType.MONTHLY_DAY_OF_MONTH;
		 }
		 else if(monthlyOption.equalsIgnoreCase("DY"))
			{
			 // Example: week 2, day-of-week 3, every 1 month gives 2#3#1. Each part is passed
			 // through exactly as the form sent it.
			 schedulerBean.setScheduleRepeatValue(getMonthlyWeekOfMonth() + HASH + getMonthlyDayOfWeek() + HASH + getEveryMonth());
			 return SchedulerRepeatType.MONTHLY_WEEK_OF_MONTH;
			}
		}
		else if(repeatType.equalsIgnoreCase("year"))	
		{
			if(yearlyOption.equalsIgnoreCase("E"))
			{
				// Example: day 10 of month 4 gives 10#4.
				schedulerBean.setScheduleRepeatValue(getYearlyDayOfMonth() + HASH + getYearlyMonthOfYear());
				return SchedulerRepeatType.YEARLY_DAY_OF_MONTH;
			}
			else if(yearlyOption.equalsIgnoreCase("O"))
			{
				// Three parts, in the order week of month, day number, month.
				schedulerBean.setScheduleRepeatValue(getYearlyWeekOfMonth() + HASH + getYearlyDayNumber() + HASH + getYearlyMonthOfYearForWeek());
				return SchedulerRepeatType.YEARLY_WEEK_OF_MONTH;
			}
		}
		// Also reached for day, month or year when the sub-option is empty or unrecognised.
		return SchedulerRepeatType.NONE;
	}
	
	/**
	 * Only NE and EA are recognised, ignoring case. Every other value, including an empty string,
	 * means an end date. A null range throws NullPointerException.
	 */
	public SchedulerOccurrenceType getSelectedOcuuranceType()
	{
		
		String ocuuranceType = getRangeOfOccurences();
		if(ocuuranceType.equalsIgnoreCase("NE"))
			return SchedulerOccurrenceType.NO_END_DATE;
		else if(ocuuranceType.equalsIgnoreCase("EA"))
			return SchedulerOccurrenceType.END_AFTER_OCCURRENCES;
		else 
			return SchedulerOccurrenceType.END_DATE;
	}

	
	/**
	 * Combines the three notification flags into one type. It tests all three flags first, then
	 * each pair, then each single flag, so the fullest matching combination wins. For example,
	 * with completed and error ticked and terminated not, the first two tests fail and
	 * COMPLETE_ERROR is returned. No ticked flags gives NONE, and null flags cannot throw.
	 */
	public SchedulerNotificationType getNotificationType()
	{
		System.out.println("completed is " + (TRUE.equalsIgnoreCase(getCompletedNotification())));
		
		if ((TRUE.equalsIgnoreCase(getCompletedNotification()))
				&& (TRUE.equalsIgnoreCase(getTerminatedNotification()))
				&& (TRUE.equalsIgnoreCase(getErrorNotification())))
		{
			return SchedulerNotificationType.COMPLETE_TERMINATE_ERROR;
		}
		else if ((TRUE.equalsIgnoreCase(getCompletedNotification()))
				&& (TRUE.equalsIgnoreCase(getTerminatedNotification())))
		{
			return SchedulerNotificationType.COMPLETE_TERMINATE;
		}
		else if ((TRUE.equalsIgnoreCase(getCompletedNotification()))
				&& (TRUE.equalsIgnoreCase(getErrorNotification())))
		{
			return SchedulerNotificationType.COMPLETE_ERROR;
		}
		else if ((TRUE.equalsIgnoreCase(getTerminatedNotification()))
				&& (TRUE.equalsIgnoreCase(getErrorNotification())))
		{
			return SchedulerNotificationType.TERMINATE_ERROR;
		}
		else if ((TRUE.equalsIgnoreCase(getCompletedNotification())))
		{
			return SchedulerNotificationType.COMPLETE;
		}	
		else if ((TRUE.equalsIgnoreCase(getTerminatedNotification())))
		{
			return SchedulerNotificationType.TERMINATE;
		}
		else  if ((TRUE.equalsIgnoreCase(getErrorNotification())))
		{
			return SchedulerNotificationType.ERROR;
		}
		else
			return SchedulerNotificationType.NONE;
	}
	

	/**
	 * Joins the numbers of the ticked days, Sunday as 0 through Saturday as 6, in ascending order
	 * with # between them. putHash records whether a number has already been written, so the first
	 * number gets no leading separator. For example, Sunday, Wednesday and Saturday give 0#3#6,
	 * and no ticked day gives an empty string.
	 */
	public String getWeeklyRepeatExpression()
	{
		String weeklyRepeatExpression = "";
		boolean putHash= false;
		if((TRUE.equalsIgnoreCase(getOnSunday())))
		{	
			weeklyRepeatExpression += "0"; 
			putHash= true;
		}
		
		if((TRUE.equalsIgnoreCase(getOnMonday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+1;else{
				weeklyRepeatExpression += "1";
				putHash= true;
			}
		}
		
		if((TRUE.equalsIgnoreCase(getOnTuesday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+2;else{
				weeklyRepeatExpression += "2";
				putHash= true;
			}
		}
		
		if((TRUE.equalsIgnoreCase(getOnWednesday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+3;else
			{
				weeklyRepeatExpression += "3";
				putHash= true;
			}
		}
		
		if((TRUE.equalsIgnoreCase(getOnThursday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+4;else
			{
				weeklyRepeatExpression += "4";
				putHash= true;
			}
		}
		
		if((TRUE.equalsIgnoreCase(getOnFriday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+5;
			else
			{
				weeklyRepeatExpression += "5";
				putHash= true;
			}
		}
		
		// Saturday is checked last, so putHash need not be updated after it.
		if((TRUE.equalsIgnoreCase(getOnSaturday())))
		{	
			if(putHash)weeklyRepeatExpression += "#"+6;else{
				weeklyRepeatExpression += "6";
			}
		}
		
		return weeklyRepeatExpression;
	}
	
	/**
	 * For a program-type job, loads the program details of the job's definition and the parameters
	 * of every program in it, attaches both to the job, and then appends the job to jobList. Other
	 * job types are appended unchanged. Duplicates are not checked, so adding the same job twice
	 * lists it twice.
	 */
	@Override
	public void addScheduleBean(ScheduleJobBean scheduleJobBean)
	{
					
			// Program details are fetched by the job's definition ID only when isTypeProgram is
			// true.
			if(scheduleJobBean.isTypeProgram())
			{	programDetailsBean = schedulerDAO.getProgramDetails(scheduleJobBean.getDefId());
				setProgramDetailsBean(programDetailsBean);
				scheduleJobBean.setProgramDetailsBean(programDetailsBean);
				List <ProgramParamBean> params = new ArrayList<ProgramParamBean>();
				// Parameters of all programs are gathered into one list in program order. The loop
				// body without braces is only the addAll line, so setParams runs once, after the
				// loop.
				for(ProgramDetailsBean programBean : programDetailsBean)
					params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
					scheduleJobBean.setParams(params);
			}
			System.out.println("in scheduler command definition id  is " + scheduleJobBean.getDefId());
			System.out.println("in scheduler command definition type is " + scheduleJobBean.getType());
			// getJobList returns the jobList field itself, so the logging loop below sees the new
			// job.
			getJobList().add(scheduleJobBean);
			for(ScheduleJobBean sjb : jobList)
			{
				System.out.println("definition id is: " +sjb.getDefId());
			}

	}
	
 /**
  * Fills schedulerBean from the form fields, saves it through the DAO and returns the DAO's
  * result. An unparseable schedule date or end date rethrows ParseException before anything is
  * saved. The repeat value is not computed here; it is whatever getSelectedRepeatType last stored
  * in schedulerBean.
  */
 @Override
 public int createSchedule() throws Exception
	{
	 
	 
		// The definitions are the jobs gathered by addScheduleBean so far; if none were added, the
		// list is empty.
		schedulerBean.setDefinitionIDs(jobList);
		
		// Starts from the current moment, which becomes the schedule date when no date was
		// entered.
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		String schedDate = this.getScheduleDate();
		if(schedDate != null && schedDate.length() > 0 )
		{
			try {	
				// Dashes become slashes so both separators fit the dd/MMM/yyyy pattern. Parsing
				// uses the default locale, so the month name must be one of its month names.
				schedDate = schedDate.replace('-', '/');
				
				SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
				date =  !"".equals(schedDate) && schedDate != null? df.parse(schedDate) :null;
			} catch (ParseException e1) {
			
				// On a parse failure, the error is passed to the caller and nothing is saved.
				e1.printStackTrace();
				throw e1;
				
			}
		}
		
		
		// A parsed date falls at midnight in the JVM default zone, so the hour and minute set
		// below define the whole time of day. With no date entered, the current seconds and
		// milliseconds are kept.
		cal.setTime(date);
		int mins = 0;
		if(this.getScheduleTime()!=null){
			// An empty time string yields no tokens and leaves the time unchanged. A value without
			// a colon throws NoSuchElementException on the second nextToken, and non-digits throw
			// NumberFormatException.
			StringTokenizer tkz = new StringTokenizer( this.getScheduleTime(), ":");
			
				if ( tkz.hasMoreTokens() )
				{
					int hrs = Integer.parseInt( tkz.nextToken() );
					mins = Integer.parseInt( tkz.nextToken() );
					// Keeps the date and sets the hour of day and the minute; for example, 09:05
					// sets 9 and 5. The calendar is lenient by default, so 25:00 rolls into the
					// next day.
					cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), hrs, mins);
				}
			}
		
		
		schedulerBean.setScheduleDate(cal.getTime());
		System.out.println( "schedule in scheduler bean :"+schedulerBean.getScheduleDate());
		
		schedulerBean.setScheduleNotificationEmail(getEmail());
		System.out.println("email in scheduler bean :"+schedulerBean.getScheduleNotificationEmail());
		System.out.println("schedule Date in scheduler bean :" + schedulerBean.getScheduleDate());
		System.out.println("schedule amuid :" + getApplimationUserId());
		//Set the Notification type
		schedulerBean.setScheduleNotificationFlag(this.getNotificationType().getValue());
		
		// Both the flag and the type are derived again from the same three checkbox fields.
		schedulerBean.setSchedulerNotificationType(getNotificationType());
		System.out.println("notification value:" + getNotificationType().getValue());
		
		System.out.println("selected occurance type in command:" + getSelectedOcuuranceType());


		
		// Only the type is stored here; the matching values come from endByDate and
		// endAfterOccurences below.
		schedulerBean.setScheduleOccurrenceType(getSelectedOcuuranceType());
		
		
		System.out.println("REPEAT TYPE IN COMMAND:" + getSchedulerRepeatType());
		
		schedulerBean.setScheduleRepeatType(this.getSchedulerRepeatType());

		
		
		// Both flags depend only on the externally set repeat type, not on the repeat value held
		// in schedulerBean.
		if ( getSchedulerRepeatType() != null && getSchedulerRepeatType() != SchedulerRepeatType.NONE )
		{
			schedulerBean.setScheduleRepeatFlag( true );
			schedulerBean.setScheduleOccurrenceFlag( true );
			
		}
		else
		{
			schedulerBean.setScheduleRepeatFlag( false );
			schedulerBean.setScheduleOccurrenceFlag( false );
		}
		
		
		schedulerBean.setPriority(0);
		schedulerBean.setScheduleTimezone(this.getTimezoneSelected());
		// Start mode taken from scheduleType through getSelectedRadio.
		schedulerBean.setScheduleTypeFlag( this.getSelectedRadio() );
		
		
		Date scheduleEndDate = null;
		String endDate= this.getEndByDate();
		System.out.println("END DATE IN COMMAND:" + endDate);
		Calendar calendar = Calendar.getInstance();

		// A blank end date leaves the end date null; an unparseable one is passed to the caller.
		if (endDate != null && endDate.trim().length() > 0) {	
			endDate = endDate.replace('-', '/');
			try {
				SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
				scheduleEndDate = !"".equals(endDate) && endDate != null ? df.parse(endDate) : null;
			} catch (ParseException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}
		schedulerBean.setScheduleEndDate(scheduleEndDate);
		// Written as raw text whether or not the occurrence type is END_AFTER_OCCURRENCES; it is
		// empty by default.
		schedulerBean.setScheduleOccurrenceValue(this.getEndAfterOccurences());
		
		System.out.println("REPEAT VALUE :" + schedulerBean.getScheduleRepeatValue());
		
		// The only write to storage in this method; the user ID is passed along with the bean.
		return schedulerDAO.createSchedule(schedulerBean,applimationUserId);	
	}

	/**
	 * Looks up the job DAO on every call and returns its answer as a boxed Boolean.
	 */
	public Boolean isJobScheduled( int scheduleId )
	{
		JobDAO jobdao = (JobDAO)AMBeanFactory.get("jobDao");
		if(jobdao.isJobScheduled(scheduleId))return true;
		return false;
	}
	
	
	/**
	 * Delete partitionProject
	 * 
	 */
	public void deletePartitionProject() throws Exception
	{ 
		// Does nothing when no project is set. Any failure is logged and passed on to the
		// caller.
		if( project != null )
		{
			try {
				partitionProjectDAO.deletePartitionProject( project );
		
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				throw e;
			}
			
		}
	}

	public boolean isDeleteDefn() {
		return deleteDefn;
	}

	public void setDeleteDefn(boolean deleteDefn) {
		this.deleteDefn = deleteDefn;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}
	
	
	
	/**
	 * Collects the IDs of the strategies the DAO returns for the header, in the set's iteration
	 * order. Any exception is logged and the IDs gathered up to that point are returned, so a
	 * failed lookup gives an empty or partial list instead of an error.
	 */
	public List<Integer> getStrategyIdsForHeader(PartitionHeader header){
		IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory.get( "partitionStrategyDAO" );
		List<Integer> strategyIdList = new ArrayList<Integer>();
		try{
			Set<PartitionStrategy> strategyList = strategyDAO.fetchStrategiesForPartition(header);
			for(PartitionStrategy strategy : strategyList){
				strategyIdList.add(strategy.getStrategyId());
			}
		}catch(Exception e){
			// Logs only the exception object, with no separate message.
			logger.error(e);
		}
		return strategyIdList;
	}
	
}
