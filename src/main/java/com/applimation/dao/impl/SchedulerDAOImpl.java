package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.SchedulerBean;
import com.applimation.jdbc.AMJdbcTemplate;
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

	/** A schedule runs once: start immediately or on a date. */
	@Override
	public boolean markScheduleRun(int scheduleId) {
		return amJdbcTemplate.update("AM#ENGINE#SCHEDULE#RUN#UPDATE", homePlatformId,
				new Object[] { SCHEDULE_DONE, scheduleId, SCHEDULE_WAITING }) == 1;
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
