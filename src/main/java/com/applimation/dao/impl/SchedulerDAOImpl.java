package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.SchedulerBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.types.SchedulerOccurrenceType;
import com.applimation.types.SchedulerRepeatType;
import com.applimation.types.SchedulerType;
import com.applimation.util.DateUtil;

/**
 * Definitions (AM_ARCHIVE_DEFN, AM_DEFN_STEPS, AM_DEFN_PARAMS), schedules (AM_SCHEDULES with the
 * definitions they run in AM_SCHEDULE_DEFNS) and the programs of a process. A new schedule waits
 * (status N) for its first run at NEXT_RUN_DATE: the time it is stored when it starts
 * immediately, else its schedule date. The engine turns due schedules into jobs.
 */
public class SchedulerDAOImpl implements SchedulerDAO {

	private static Logger logger = Logger.getLogger(SchedulerDAOImpl.class);

	/** Status of a schedule waiting for a run. */
	static final String SCHEDULE_WAITING = "N";

	/** Status of a schedule that will not run again. */
	static final String SCHEDULE_DONE = "C";

	private AMJdbcTemplate amJdbcTemplate;
	private int homePlatformId = 1;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	@Override
	public int createDefinition(DefinitionBean definitionBean, int userId) {
		int defnId = amJdbcTemplate.queryForInt("AM#SCHEDULER#DEFN#NEXT#ID", homePlatformId);
		Timestamp now = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#SCHEDULER#DEFN#INSERT", homePlatformId,
				new Object[] { defnId, definitionBean.getProcessId(), definitionBean.getDestinationRepositoryId(),
						definitionBean.getSourceRepositoryId(), definitionBean.getName(),
						definitionBean.getDescription(), now, userId, now, userId, "N" });
		definitionBean.setId(defnId);
		logger.info("Definition " + defnId + " (" + definitionBean.getName() + ") stored for process "
				+ definitionBean.getProcessId());
		return defnId;
	}

	@Override
	public void createDefinitionSteps(ProgramDefinitionStepsBean definitionStep, int userId) {
		Timestamp now = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#SCHEDULER#DEFN#STEP#INSERT", homePlatformId,
				new Object[] { definitionStep.getDefnId(), definitionStep.getProcessStepId(),
						definitionStep.getDefnStepName(), definitionStep.getDefnStepSeq(),
						definitionStep.getPauseFlag(), definitionStep.getSkipFlag(), definitionStep.getNotifyFlag(),
						definitionStep.getPreProcessCmd(), definitionStep.getPostProcessCmd(), now, userId, now,
						userId, definitionStep.getRowcountReportFlag() });
	}

	@Override
	public void createProgramDefinitionParams(ProgramDefinitionParamsBean definitionParam, int userId) {
		Timestamp now = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#SCHEDULER#DEFN#PARAM#INSERT", homePlatformId,
				new Object[] { definitionParam.getDefnId(), definitionParam.getPgmDefnParamId(),
						definitionParam.getPgmDefnParamValue(), definitionParam.getPgmDefnParamDisplay(), now,
						userId, now, userId });
	}

	/**
	 * Stores, in their order, the definitions of the schedule's jobs (each job's definition id) and
	 * then the schedule, so that the engine never finds it due without them. Enum settings are
	 * stored by name.
	 */
	@Override
	public int createSchedule(SchedulerBean schedulerBean, int userId) {
		int scheduleId = amJdbcTemplate.queryForInt("AM#SCHEDULER#SCHEDULE#NEXT#ID", homePlatformId);
		Timestamp now = DateUtil.getCurrentDate();
		Timestamp scheduleDate = toTimestamp(schedulerBean.getScheduleDate());
		Timestamp nextRunDate = schedulerBean.getScheduleTypeFlag() == SchedulerType.START_IMMEDIATE
				|| scheduleDate == null ? now : scheduleDate;
		List<ScheduleJobBean> jobs = schedulerBean.getDefinitionIDs();
		for (int i = 0; i < jobs.size(); i++) {
			amJdbcTemplate.update("AM#SCHEDULER#SCHEDULE#DEFN#INSERT", homePlatformId,
					new Object[] { scheduleId, jobs.get(i).getDefId(), i + 1 });
		}
		amJdbcTemplate.update("AM#SCHEDULER#SCHEDULE#INSERT", homePlatformId, new Object[] { scheduleId,
				name(schedulerBean.getScheduleTypeFlag()), scheduleDate,
				schedulerBean.getScheduleTimezone() == null ? null : schedulerBean.getScheduleTimezone().getID(),
				schedulerBean.getPriority(), schedulerBean.isScheduleRepeatFlag() ? "Y" : "N",
				name(schedulerBean.getScheduleRepeatType()), schedulerBean.getScheduleRepeatValue(),
				schedulerBean.isScheduleOccurrenceFlag() ? "Y" : "N", name(schedulerBean.getScheduleOccurrenceType()),
				schedulerBean.getScheduleOccurrenceValue(), toTimestamp(schedulerBean.getScheduleEndDate()),
				schedulerBean.getScheduleNotificationFlag(), schedulerBean.getScheduleNotificationEmail(), nextRunDate,
				0, SCHEDULE_WAITING, now, userId });
		logger.info("Schedule " + scheduleId + " of " + jobs.size() + " definition(s) stored, next run at "
				+ nextRunDate);
		return scheduleId;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ProgramDetailsBean> getProgramDetails(int processId) {
		return amJdbcTemplate.query("AM#SCHEDULER#PROGRAM#DETAILS#SELECT", homePlatformId,
				new Object[] { processId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProgramDetailsBean program = new ProgramDetailsBean();
						program.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
						program.setProcessStepSequence(rs.getInt("STEP_SEQUENCE"));
						program.setProgramId(rs.getInt("PROGRAM_ID"));
						program.setProgramName(rs.getString("PROGRAM_NAME"));
						return program;
					}
				});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ProgramParamBean> getProgramParamDetails(int programId) {
		return amJdbcTemplate.query("AM#SCHEDULER#PROGRAM#PARAMS#SELECT", homePlatformId,
				new Object[] { programId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProgramParamBean param = new ProgramParamBean();
						param.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
						param.setParamName(rs.getString("PARAM_NAME"));
						param.setDefaultValue(rs.getString("DEFAULT_VALUE"));
						param.setParamValue(rs.getString("DEFAULT_VALUE"));
						param.setParamDisplayValue(rs.getString("DEFAULT_VALUE"));
						param.setLovId(rs.getInt("LOV_ID"));
						return param;
					}
				});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Integer> getDueScheduleIds() {
		return amJdbcTemplate.queryForList("AM#ENGINE#SCHEDULES#DUE#SELECT", homePlatformId,
				new Object[] { SCHEDULE_WAITING, DateUtil.getCurrentDate() }, Integer.class);
	}

	/**
	 * A schedule that repeats waits again for its next run after now, until it has run the number
	 * of times it ends after or the next run passes its end date; any other runs once. A repeat
	 * or end value that cannot be read ends it after this run.
	 */
	@Override
	public boolean markScheduleRun(int scheduleId) {
		SqlRowSet schedule = amJdbcTemplate.queryForRowSet("AM#ENGINE#SCHEDULE#REPEAT#SELECT", homePlatformId,
				new Object[] { scheduleId });
		if (!schedule.next()) {
			return false;
		}
		Timestamp runDate = schedule.getTimestamp("NEXT_RUN_DATE");
		Date nextRunDate = null;
		if ("Y".equals(schedule.getString("REPEAT_FLAG"))) {
			SchedulerRepeatType repeatType = SchedulerRepeatType.valueOf(schedule.getString("REPEAT_TYPE"));
			String occurrenceType = schedule.getString("OCCURRENCE_TYPE");
			Timestamp endDate = schedule.getTimestamp("END_DATE");
			try {
				Date now = DateUtil.getCurrentDate();
				String repeatValue = schedule.getString("REPEAT_VALUE");
				nextRunDate = runDate;
				do {
					nextRunDate = nextRun(repeatType, repeatValue, nextRunDate);
				} while (nextRunDate != null && !nextRunDate.after(now));
				if (SchedulerOccurrenceType.END_AFTER_OCCURRENCES.name().equals(occurrenceType)
						&& schedule.getInt("RUN_COUNT") + 1 >= number(schedule.getString("OCCURRENCE_VALUE"))
						|| SchedulerOccurrenceType.END_DATE.name().equals(occurrenceType) && endDate != null
						&& nextRunDate != null && nextRunDate.after(endDate)) {
					nextRunDate = null;
				}
			} catch (RuntimeException e) {
				logger.warn("Schedule " + scheduleId + " does not repeat: " + e);
				nextRunDate = null;
			}
		}
		return amJdbcTemplate.update("AM#ENGINE#SCHEDULE#RUN#UPDATE", homePlatformId,
				new Object[] { nextRunDate == null ? SCHEDULE_DONE : SCHEDULE_WAITING,
						nextRunDate == null ? runDate : toTimestamp(nextRunDate), scheduleId, SCHEDULE_WAITING,
						runDate }) == 1;
	}

	/**
	 * The run after the given one, keeping its time of day. The repeat value holds what the
	 * schedule page joins with '#': minutes or days between runs; days of the week (0 Sunday to 6
	 * Saturday); day of month and months between runs; week of month, day of week and months
	 * between runs; day of month and month; week of month, day of week and month.
	 */
	static Date nextRun(SchedulerRepeatType repeatType, String repeatValue, Date after) {
		String[] v = repeatValue == null ? new String[0] : repeatValue.trim().split("\\s*#\\s*");
		Calendar run = Calendar.getInstance();
		run.setTime(after);
		switch (repeatType) {
		case MINUTE:
			run.add(Calendar.MINUTE, number(v[0]));
			return run.getTime();
		case DAY:
			run.add(Calendar.DATE, number(v[0]));
			return run.getTime();
		case DAY_WEEKDAYS:
		case DAY_WEEKEND:
		case WEEK:
			for (int i = 0; i < 7; i++) {
				run.add(Calendar.DATE, 1);
				int day = run.get(Calendar.DAY_OF_WEEK) - 1;
				if (repeatType == SchedulerRepeatType.DAY_WEEKDAYS ? day >= 1 && day <= 5
						: repeatType == SchedulerRepeatType.DAY_WEEKEND ? day == 0 || day == 6
								: Arrays.asList(v).contains(Integer.toString(day))) {
					return run.getTime();
				}
			}
			return null;
		case MONTHLY_DAY_OF_MONTH:
			return dayInMonth(run, after, number(v[1]), number(v[0]), 0, 0);
		case MONTHLY_WEEK_OF_MONTH:
			return dayInMonth(run, after, number(v[2]), 0, number(v[0]), Integer.parseInt(v[1]));
		case YEARLY_DAY_OF_MONTH:
			run.set(Calendar.DATE, 1);
			run.set(Calendar.MONTH, number(v[1]) - 1);
			return dayInMonth(run, after, 12, number(v[0]), 0, 0);
		case YEARLY_WEEK_OF_MONTH:
			run.set(Calendar.DATE, 1);
			run.set(Calendar.MONTH, number(v[2]) - 1);
			return dayInMonth(run, after, 12, 0, number(v[0]), Integer.parseInt(v[1]));
		default:
			return null;
		}
	}

	/**
	 * The first day after the given run, in the month of the calendar or the months every so many
	 * after it: the day of month (the month's last day where it is shorter) or, with a week, that
	 * week's day of week.
	 */
	private static Date dayInMonth(Calendar month, Date after, int months, int dayOfMonth, int week, int dayOfWeek) {
		month.set(Calendar.DATE, 1);
		while (true) {
			Calendar day = (Calendar) month.clone();
			if (week > 0) {
				day.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
				day.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
			} else {
				day.set(Calendar.DATE, Math.min(dayOfMonth, day.getActualMaximum(Calendar.DATE)));
			}
			if (day.getTime().after(after)) {
				return day.getTime();
			}
			month.add(Calendar.MONTH, months);
		}
	}

	/** A count of the schedule page: a whole number from 1. */
	private static int number(String value) {
		int number = Integer.parseInt(value.trim());
		if (number < 1) {
			throw new NumberFormatException("not from 1: " + value);
		}
		return number;
	}

	@Override
	public int getScheduleUserId(int scheduleId) {
		return amJdbcTemplate.queryForInt("AM#ENGINE#SCHEDULE#USER#SELECT", homePlatformId, new Object[] { scheduleId });
	}

	@Override
	public Map<Integer, String> getScheduleDefinitions(int scheduleId) {
		final Map<Integer, String> definitions = new LinkedHashMap<Integer, String>();
		amJdbcTemplate.query("AM#ENGINE#SCHEDULE#DEFNS#SELECT", homePlatformId, new Object[] { scheduleId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						definitions.put(rs.getInt("DEFN_ID"), rs.getString("JOB_HANDLER"));
						return null;
					}
				});
		return definitions;
	}

	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	private static String name(Enum<?> value) {
		return value == null ? null : value.name();
	}
}
