package com.applimation.dao;

import java.util.List;
import java.util.Map;

import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.SchedulerBean;

/**
 * Definitions (a process to run, with its steps and parameter values) and the schedules that run
 * them, and the programs of a process.
 */
public interface SchedulerDAO {

	/** Stores a definition, sets its id on the bean and returns it. */
	int createDefinition(DefinitionBean definitionBean, int userId);

	void createDefinitionSteps(ProgramDefinitionStepsBean definitionStep, int userId);

	void createProgramDefinitionParams(ProgramDefinitionParamsBean definitionParam, int userId);

	/** Stores a schedule of the definitions it lists and returns its id. */
	int createSchedule(SchedulerBean schedulerBean, int userId);

	/** Steps of a process in sequence, with their programs. */
	List<ProgramDetailsBean> getProgramDetails(int processId);

	/** Parameters of a program; value and display value start as the default value. */
	List<ProgramParamBean> getProgramParamDetails(int programId);

	/** Ids of the schedules waiting for a run whose next run is due, most urgent first. */
	List<Integer> getDueScheduleIds();

	/** Marks a waiting schedule run; false when it no longer waits (another engine ran it). */
	boolean markScheduleRun(int scheduleId);

	/** The user who stored the schedule. */
	int getScheduleUserId(int scheduleId);

	/**
	 * The definitions of a schedule in order, each with the JobHandler class of its process (null
	 * when the process has none).
	 */
	Map<Integer, String> getScheduleDefinitions(int scheduleId);
}
