/*
 * Builds one schedule that starts immediately from jobs added one at a time. For a program job,
 * addScheduleBean loads the steps of its process and the parameters of their programs.
 * createDefinitionForStandAloneProgram then stores such a job as a definition and rewrites the job
 * to point at it. createSchedule stores every collected job with the chosen notification and
 * repeat types. setSchedulerDAO must be called before adding or storing anything, and
 * setApplimationUserId should be called too, because every stored row is credited to that user.
 */
package com.applimation.command;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.SchedulerBean;
import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerRepeatType;
import com.applimation.types.SchedulerType;

/**
 * Collects the definitions and programs to run and stores them as one schedule that starts
 * immediately.
 */
public class SchedulerCommand {

	private static Logger logger = Logger.getLogger(SchedulerCommand.class);

	/**
	 * The list holds the bean objects themselves, so a job added here and later passed to
	 * createDefinitionForStandAloneProgram is scheduled with its new definition id and type D.
	 */
	private List<ScheduleJobBean> jobList = new ArrayList<ScheduleJobBean>();
	private SchedulerDAO schedulerDAO;
	/**
	 * Stays 0 until set; it is passed as the user of every definition, step, parameter value and
	 * schedule stored.
	 */
	private int applimationUserId;
	/**
	 * Both types default to NONE, so a schedule built without setters sends no notification and
	 * does not repeat.
	 */
	private SchedulerNotificationType schedulerNotificationType = SchedulerNotificationType.NONE;
	private SchedulerRepeatType schedulerRepeatType = SchedulerRepeatType.NONE;

	public List<ScheduleJobBean> getJobList() {
		return jobList;
	}

	public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
		this.schedulerDAO = schedulerDAO;
	}

	public void setApplimationUserId(int applimationUserId) {
		this.applimationUserId = applimationUserId;
	}

	public void setSchedulerNotificationType(SchedulerNotificationType schedulerNotificationType) {
		this.schedulerNotificationType = schedulerNotificationType;
	}

	public void setSchedulerRepeatType(SchedulerRepeatType schedulerRepeatType) {
		this.schedulerRepeatType = schedulerRepeatType;
	}

	/**
	 * Adds a job to the schedule. A program job (type P) gets the steps of its process and the
	 * parameters of their programs.
	 */
	public void addScheduleBean(ScheduleJobBean scheduleJobBean) {
		if (scheduleJobBean.isTypeProgram()) {
			// For a program job, getDefId holds a process id, not a definition id; the steps come
			// back in process sequence.
			List<ProgramDetailsBean> programDetails = schedulerDAO.getProgramDetails(scheduleJobBean.getDefId());
			scheduleJobBean.setProgramDetailsBean(programDetails);
			List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
			// The parameters of all the step programs go into one flat list in step order; a
			// program used by two steps contributes its parameters twice.
			for (ProgramDetailsBean program : programDetails) {
				params.addAll(schedulerDAO.getProgramParamDetails(program.getProgramId()));
			}
			scheduleJobBean.setParams(params);
		}
		jobList.add(scheduleJobBean);
	}

	/**
	 * Stores a definition for a program job: its process, the source named by its SourceRep
	 * parameter, one step per program of the process and the job's parameter values. The job then
	 * refers to that definition.
	 */
	public List<Integer> createDefinitionForStandAloneProgram(ScheduleJobBean scheduleJobBean) throws Exception {
		// Reads getParams, which addScheduleBean filled for program jobs, so the job should have
		// gone through addScheduleBean first.
		DefinitionBean definitionBean = new DefinitionBean();
		definitionBean.setProcessId(scheduleJobBean.getDefId());
		for (ProgramParamBean param : scheduleJobBean.getParams()) {
			// The name is matched case-insensitively and the last non-null SourceRep wins; a
			// non-numeric value throws NumberFormatException before anything is stored; with no
			// such parameter the source repository is left unset.
			if ("SourceRep".equalsIgnoreCase(param.getParamName()) && param.getParamValue() != null) {
				definitionBean.setSourceRepositoryId(Integer.valueOf(param.getParamValue()));
			}
		}
		definitionBean.setName(scheduleJobBean.getDefName());
		definitionBean.setDescription(scheduleJobBean.getDefDescription());
		// The returned id links the steps and parameter values stored below to this definition.
		int defnId = schedulerDAO.createDefinition(definitionBean, applimationUserId);

		// Reads the process steps again rather than the list stored on the job; each program
		// becomes a step named after the program, ordered by its process step sequence, with the
		// pause, skip, notify and row count report flags all N.
		for (ProgramDetailsBean program : schedulerDAO.getProgramDetails(scheduleJobBean.getDefId())) {
			ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
			step.setDefnId(defnId);
			step.setProcessStepId(program.getProcessStepId());
			step.setProgramName(program.getProgramName());
			step.setDefnStepSeq(program.getProcessStepSequence());
			step.setDefnStepName(program.getProgramName());
			step.setPauseFlag("N");
			step.setSkipFlag("N");
			step.setNotifyFlag("N");
			step.setRowcountReportFlag("N");
			schedulerDAO.createDefinitionSteps(step, applimationUserId);
		}
		// One stored value per collected parameter, keyed by its program parameter id, keeping
		// both the value and its display text.
		for (ProgramParamBean param : scheduleJobBean.getParams()) {
			ProgramDefinitionParamsBean definitionParam = new ProgramDefinitionParamsBean();
			definitionParam.setDefnId(defnId);
			definitionParam.setPgmDefnParamId(param.getProgramParamId());
			definitionParam.setPgmDefnParamValue(param.getParamValue());
			definitionParam.setPgmDefnParamDisplay(param.getParamDisplayValue());
			schedulerDAO.createProgramDefinitionParams(definitionParam, applimationUserId);
		}
		// From here the job names the new definition (type D) instead of the process, and
		// createSchedule lists it as such.
		scheduleJobBean.setDefId(defnId);
		scheduleJobBean.setType("D");
		List<Integer> defnIds = new ArrayList<Integer>();
		defnIds.add(defnId);
		return defnIds;
	}

	/** Stores the jobs as a schedule starting now and returns its id. */
	public int createSchedule() throws Exception {
		SchedulerBean schedulerBean = new SchedulerBean();
		schedulerBean.setDefinitionIDs(jobList);
		// Scheduled at the current time in the JVM's default time zone, with the start-immediate
		// type.
		schedulerBean.setScheduleDate(Calendar.getInstance().getTime());
		schedulerBean.setScheduleTypeFlag(SchedulerType.START_IMMEDIATE);
		schedulerBean.setScheduleTimezone(TimeZone.getDefault());
		schedulerBean.setScheduleNotificationFlag(schedulerNotificationType.getValue());
		schedulerBean.setSchedulerNotificationType(schedulerNotificationType);
		schedulerBean.setScheduleRepeatType(schedulerRepeatType);
		// A null or NONE repeat type sets both the repeat flag and the occurrence flag false; any
		// other type sets both true.
		boolean repeats = schedulerRepeatType != null && schedulerRepeatType != SchedulerRepeatType.NONE;
		schedulerBean.setScheduleRepeatFlag(repeats);
		schedulerBean.setScheduleOccurrenceFlag(repeats);
		schedulerBean.setPriority(0);
		logger.debug("Scheduling " + jobList.size() + " job(s) for user " + applimationUserId);
		return schedulerDAO.createSchedule(schedulerBean, applimationUserId);
	}
}
