package com.applimation.services;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.SmartLifecycle;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.dao.JobDAO;
import com.applimation.dao.ProgramDefinitionDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramBean;
import com.applimation.domain.impl.ProgramDefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.services.exception.PauseWithWarningException;
import com.applimation.services.jobhandler.JobHandler;
import com.applimation.services.thread.AMThread;
import com.applimation.services.thread.AMThreadQueueManager;
import com.applimation.util.DateUtil;

/**
 * The job engine of the program (bean "engine"). Started and stopped with the application
 * context, it polls the repository every pollSeconds:
 * <ul>
 * <li>a due schedule (status N, next run reached) is marked run (C) and each of its definitions
 * becomes jobs through the JobHandler class its process names (AM_PROCESS.JOB_HANDLER), or, for
 * a process without one, one job with a step per definition step;</li>
 * <li>each new job (N) is set running (R) and its steps run in order on an AMThreadQueueManager
 * thread: the step's program class is created by name and its Service.execute called with the
 * step's parameters (and ENTITY_ID of the job, where it has one).</li>
 * </ul>
 * A step ends C, or E with the exception in its log (the job then ends E); a step that throws
 * PauseWithWarningException ends W and pauses the job (P), as does a step with the pause flag. A
 * terminated job (T) runs no further step.
 */
public class InformiaEngine implements SmartLifecycle {

	private static Logger logger = Logger.getLogger(InformiaEngine.class);

	static final String NEW = "N";
	static final String RUNNING = "R";
	static final String PAUSED = "P";
	static final String COMPLETE = "C";
	static final String WARNING = "W";
	static final String ERRORED = "E";
	static final String TERMINATED = "T";

	/** Parameter naming the definition of a step; also given to the steps of plain jobs. */
	static final String DEFINITION_ID = "DEFINITION_ID";
	/** Parameter naming the entity a job runs for. */
	static final String ENTITY_ID = "ENTITY_ID";

	private AMJdbcTemplate amJdbcTemplate;

	private int homePlatformId = 1;

	private int pollSeconds = 5;

	private volatile Thread poller;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	public void setPollSeconds(int pollSeconds) {
		this.pollSeconds = pollSeconds;
	}

	/**
	 * Marks a job that has not ended as terminated, so that no further step of it is run.
	 * Returns the number of jobs updated (0 when the job had already ended).
	 */
	public int terminateJob(int jobId) {
		logger.info("Terminating job " + jobId);
		return amJdbcTemplate.update("AM#ENGINE#JOB#TERMINATE", homePlatformId, new Object[] { jobId });
	}

	@Override
	public synchronized void start() {
		if (poller != null) {
			return;
		}
		poller = new Thread(new Runnable() {
			public void run() {
				poll();
			}
		}, "InformiaEngine");
		poller.setDaemon(true);
		poller.start();
		logger.info("Engine started, polling every " + pollSeconds + " s");
	}

	@Override
	public synchronized void stop() {
		Thread running = poller;
		poller = null;
		if (running != null) {
			running.interrupt();
			logger.info("Engine stopped");
		}
	}

	@Override
	public void stop(Runnable callback) {
		stop();
		callback.run();
	}

	@Override
	public boolean isRunning() {
		return poller != null;
	}

	@Override
	public boolean isAutoStartup() {
		return true;
	}

	@Override
	public int getPhase() {
		return Integer.MAX_VALUE;
	}

	private void poll() {
		while (Thread.currentThread() == poller) {
			try {
				runDueSchedules();
				startNewJobs();
			} catch (Exception e) {
				logger.error("Engine poll failed", e);
			}
			try {
				Thread.sleep(pollSeconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Turns each due schedule that this engine claims into jobs. */
	void runDueSchedules() {
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		for (Integer scheduleId : schedulerDAO.getDueScheduleIds()) {
			if (!schedulerDAO.markScheduleRun(scheduleId)) {
				continue;
			}
			int userId = schedulerDAO.getScheduleUserId(scheduleId);
			for (Map.Entry<Integer, String> definition : schedulerDAO.getScheduleDefinitions(scheduleId).entrySet()) {
				int defnId = definition.getKey();
				try {
					int[] jobIds;
					if (definition.getValue() == null) {
						jobIds = createJob(defnId, scheduleId, userId);
					} else {
						JobHandler handler = (JobHandler) Class.forName(definition.getValue()).newInstance();
						jobIds = handler.createJob(defnId, scheduleId, userId);
					}
					logger.info("Schedule " + scheduleId + ": " + jobIds.length + " job(s) for definition " + defnId);
				} catch (Exception e) {
					logger.error("Schedule " + scheduleId + ": no job for definition " + defnId + ": " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The job of a definition whose process has no job handler: one step per definition step not
	 * skipped, each with DEFINITION_ID and the definition's values of its program's parameters.
	 */
	int[] createJob(int defnId, int scheduleId, int userId) {
		ProgramDefinitionDAO programDefinitionDAO = (ProgramDefinitionDAO) AMBeanFactory.get("programDefinitionDAO");
		ProgramDefinitionBean definition = programDefinitionDAO.getProgramDefinition(defnId);
		JobBean job = new JobBean();
		job.setName(definition.getDefnName());
		job.setDefinitionId(defnId);
		job.setScheduleId(scheduleId);
		job.setStatusCode(NEW);
		job.setStartDate(DateUtil.getCurrentDate());
		job.setCreatedBy(userId);
		List<JobStepsBean> steps = new ArrayList<JobStepsBean>();
		for (ProgramDefinitionStepsBean definitionStep : definition.getLstProgramDefnSteps()) {
			if ("Y".equalsIgnoreCase(definitionStep.getSkipFlag())) {
				continue;
			}
			JobStepsBean step = new JobStepsBean();
			ProgramBean program = new ProgramBean();
			program.setProgramId(definitionStep.getProgramId());
			program.setProgramName(definitionStep.getProgramName());
			program.setProgramCmd(definitionStep.getProgramCmd());
			step.setProgram(program);
			step.setStepSeq(definitionStep.getDefnStepSeq());
			step.setStepName(definitionStep.getDefnStepName());
			step.setPauseFlag("Y".equalsIgnoreCase(definitionStep.getPauseFlag()));
			step.setNotifyFlag("Y".equalsIgnoreCase(definitionStep.getNotifyFlag()));
			step.setStatusCode(NEW);
			step.setCreatedBy(userId);
			List<JobStepParamsBean> params = new ArrayList<JobStepParamsBean>();
			JobStepParamsBean defnIdParam = new JobStepParamsBean();
			defnIdParam.setName(DEFINITION_ID);
			defnIdParam.setValue(String.valueOf(defnId));
			defnIdParam.setDisplayValue(definition.getDefnName());
			params.add(defnIdParam);
			params.addAll(programDefinitionDAO.getDefinitionStepParams(defnId, definitionStep.getProgramId()));
			step.setJobStepParams(params);
			steps.add(step);
		}
		job.setSteps(steps);
		List<JobBean> jobs = new ArrayList<JobBean>();
		jobs.add(job);
		return ((JobDAO) AMBeanFactory.get("jobDao")).insertJob(jobs);
	}

	/** Sets each new job that this engine claims running and runs it on a thread of its own. */
	void startNewJobs() {
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		for (Integer jobId : jobDAO.getJobIds(NEW)) {
			if (jobDAO.updateJobStatus(jobId, NEW, RUNNING)) {
				JobThread thread = new JobThread(jobId);
				thread.setName("Job" + jobId);
				thread.setId(jobId);
				AMThreadQueueManager.queueThread(thread);
			}
		}
	}

	/** Runs the steps of a job in order. */
	class JobThread extends AMThread {

		private final int jobId;

		JobThread(int jobId) {
			this.jobId = jobId;
		}

		@Override
		public boolean run() {
			JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
			logger.info("Running job " + jobId);
			String status;
			try {
				status = runSteps(jobDAO);
			} catch (RuntimeException e) {
				logger.error("Job " + jobId + " failed", e);
				status = ERRORED;
			}
			jobDAO.updateJobStatus(jobId, RUNNING, status);
			logger.info("Job " + jobId + " ended " + status);
			setComplete(COMPLETE.equals(status));
			return isComplete();
		}

		/** Runs the steps not yet done; returns the status the job ends in. */
		private String runSteps(JobDAO jobDAO) {
			int entityId = ((ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO")).getEntityIdForArchiveJob(jobId);
			DbDataRepositoryBean home = new DbDataRepositoryBean();
			home.setPlatformId(homePlatformId);
			for (JobStepsBean step : jobDAO.getJobSteps(jobId)) {
				if (!NEW.equals(step.getStatusCode())) {
					continue;
				}
				if (TERMINATED.equals(jobDAO.getJobDetails(jobId).getStatusCode())) {
					return TERMINATED;
				}
				int jobStepId = step.getJobStepId();
				Map<String, Object> args = new LinkedHashMap<String, Object>();
				for (JobStepParamsBean param : step.getJobStepParams()) {
					args.put(param.getName(), param.getValue());
				}
				if (entityId != 0 && !args.containsKey(ENTITY_ID)) {
					args.put(ENTITY_ID, String.valueOf(entityId));
				}
				jobDAO.updateJobStepStatus(jobStepId, RUNNING);
				try {
					Service service = (Service) Class.forName(step.getProgram().getProgramCmd()).newInstance();
					service.setAMHome(home);
					service.execute(jobId, jobStepId, args);
				} catch (PauseWithWarningException e) {
					jobDAO.insertJobStepLog(jobStepId, e.getMessage());
					jobDAO.updateJobStepStatus(jobStepId, WARNING);
					return PAUSED;
				} catch (Throwable e) {
					logger.error("Step " + step.getStepName() + " of job " + jobId + " failed", e);
					StringWriter trace = new StringWriter();
					e.printStackTrace(new PrintWriter(trace));
					jobDAO.insertJobStepLog(jobStepId, trace.toString());
					jobDAO.updateJobStepStatus(jobStepId, ERRORED);
					return ERRORED;
				}
				jobDAO.updateJobStepStatus(jobStepId, COMPLETE);
				if (step.isPauseFlag()) {
					return PAUSED;
				}
			}
			return COMPLETE;
		}
	}
}
