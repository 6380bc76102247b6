package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Seeds the partition object list for a job step or step task, then hands over to
 * ExecuteSeededCmdServiceImpl. processSeeding reads amJdbcTemplate and stepSeq from these fields,
 * so an execute overload must set them before it is called.
 */
public class ExecuteJobServiceImpl extends PartitionServiceImpl
{
	private DbDataRepositoryBean homeBean;

	private Integer defnId = 0;
	private Integer processId = 0;
	private Integer stepSeq = 0;
	private Integer repId = 0;
	private Integer processStepId = 0;
	
	private JdbcTemplate amJdbcTemplate = null;

	/**
	 * This method executes the programs which seed the object list into
	 * am_xa_part_objects for the associated step task, if no objects exist
	 * yet for the step_task_id and step_seq, and then runs the seeded
	 * command service. The Step Task Bean serves as a repository for the
	 * associated step_task (object) definition.
	 * 
	 * @param jobId
	 * @param jobStepId
	 * @param stepTaskBean
	 * @param args
	 * @throws Exception
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId,
			StepTaskBean stepTaskBean, Map<String, Object> args)
			throws Exception
	{
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory
				.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory
				.get("seedCmdDAO");

		this.defnId = archiveDefnDAO.getDefnId(jobId);
		this.stepSeq = stepTaskBean.getTaskSeq();

		int stepTaskId = stepTaskBean.getStepTaskId();

		DefinitionBean defnBean = archiveDefnDAO
				.getDefinitionDetails(this.defnId);
		this.processId = defnBean.getProcessId();
		this.processStepId = stepTaskBean.getProcessStepId();

		// Connect to AM repository DB
		amJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId);

		// Get the appropriate job bean instance to use
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		JobBean jobBean = jobDAO.getJob(jobId);
		List<JobStepsBean> jobSteps = jobBean.getSteps();

		JobStepsBean jobStepBean = null;
		for (JobStepsBean step : jobSteps)
		{
			if (step.getJobStepId() == jobStepId)
			{
				jobStepBean = step;
				break;
			}
		}

		// Get the program name of the process step
		String programDetailName = executeCmdDAO
				.getProgramNameOfProcessStep(processStepId);

		// Look up the process, job name and program name of this step task
		String programName = "", jobName = "";
		// The (+) is an Oracle outer join, so programs with no detail row still match, and nvl
		// then falls back to the program description. job_name is that description, matched to
		// am_process by process name.
		String query = "select a.process_id, a.process_name job_name, "
				+ "b.program_name from am_process a, (select g.PROGRAM_DESC job_name, "
				+ "g.PROGRAM_NAME from (select g.program_name, g.program_id, g.program_cmd, "
				+ "			  nvl(d.program_detail_name,g.program_desc) program_desc"
				+ "		 from am_programs g,"
				+ "			  am_program_details d      "
				+ " where g.program_id = d.program_id(+)) g, "
				+ "am_process_step_tasks j where j.program_id = g.program_id  and j.step_task_ID = ? "
				+ ") b where a.process_name = b.job_name";

		SqlRowSet rs = amJdbcTemplate.queryForRowSet(query,
				new Object[]
				{
					stepTaskId
				});

		// With no matching row, processId keeps the definition's process id and jobName and
		// programName stay empty strings. With a row, the row's process id replaces it and is the
		// one processSeeding uses.
		if (rs.next())
		{
			processId = rs.getInt("PROCESS_ID");
			jobName = rs.getString("JOB_NAME");
			programName = rs.getString("PROGRAM_NAME");
		}

		String parameters = executeCmdDAO.getTaskRunParams(args, programName,
				programDetailName);

		Map<String, Object> jobArgs = executeCmdDAO.findJobInJobParameter(jobName,
				parameters);

		// check for presence of seeding records in AM_XA_PART_OBJECTS
		int objCnt = engineDAO.getObjectCntWithStepTaskAndSeq(jobId,
				stepTaskId, stepSeq);

		// Seeding runs only when no rows exist yet for this job, step task and sequence, so a
		// rerun reuses rows already seeded and goes straight to the seeded command.
		if (objCnt == 0)
		{
			// Obtain Java Program DB connectivity info and connect to DB
			executeCmdDAO.connectDB(defnBean, args);
			try
			{
				// Seed the parameter objects for this defnId
				processSeeding(defnId, processId, jobId, stepTaskId, jobArgs);
			}
			finally
			{
				// Disconnect from the DB
				Util.disConnectDB();
			}
		}
		(new ExecuteSeededCmdServiceImpl()).execute(jobId, jobStepId,
				stepTaskId, args);
	}

	/**
	 * Same flow as the StepTaskBean overload, but the task sequence and process step id are read
	 * from the repository by stepTaskId, and the detail name comes from the job step's program.
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId, Integer stepTaskId,
			Map<String, Object> args) throws Exception
	{
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory
				.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory
				.get("seedCmdDAO");

		this.defnId = archiveDefnDAO.getDefnId(jobId);
		this.stepSeq = engineDAO.getStepTaskSeq(stepTaskId);

		DefinitionBean defnBean = archiveDefnDAO
				.getDefinitionDetails(this.defnId);
		this.processId = defnBean.getProcessId();
		this.processStepId = executeCmdDAO.getProcessStepId(stepTaskId);

		// Connect to AM repository DB
		amJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId);

		// Get the appropriate job bean instance to use
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		JobBean jobBean = jobDAO.getJob(jobId);
		List<JobStepsBean> jobSteps = jobBean.getSteps();

		JobStepsBean jobStepBean = null;
		for (JobStepsBean step : jobSteps)
		{
			if (step.getJobStepId() == jobStepId)
			{
				jobStepBean = step;
				break;
			}
		}

		// jobStepBean stays null when no step of the job matched jobStepId, and then this call
		// throws NullPointerException.
		String programDetailName = executeCmdDAO
				.getProgramDetailName(jobStepBean.getProgram().getProgramId());

		// Look up the process, job name and program name of this step task
		String programName = "", jobName = "";
		String query = "select a.process_id, a.process_name job_name, "
				+ "b.program_name from am_process a, (select g.PROGRAM_DESC job_name, "
				+ "g.PROGRAM_NAME from (select g.program_name, g.program_id, g.program_cmd, "
				+ "			  nvl(d.program_detail_name,g.program_desc) program_desc"
				+ "		 from am_programs g,"
				+ "			  am_program_details d      "
				+ " where g.program_id = d.program_id(+)) g, "
				+ "am_process_step_tasks j where j.program_id = g.program_id  and j.step_task_ID = ? "
				+ ") b where a.process_name = b.job_name";

		SqlRowSet rs = amJdbcTemplate.queryForRowSet(query,
				new Object[]
				{
					stepTaskId
				});

		if (rs.next())
		{
			processId = rs.getInt("PROCESS_ID");
			jobName = rs.getString("JOB_NAME");
			programName = rs.getString("PROGRAM_NAME");
		}

		String parameters = executeCmdDAO.getTaskRunParams(args, programName,
				programDetailName);

		Map<String, Object> jobArgs = executeCmdDAO.findJobInJobParameter(jobName,
				parameters);

		// check for presence of seeding records in AM_XA_PART_OBJECTS
		int objCnt = engineDAO.getObjectCntWithStepTaskAndSeq(jobId,
				stepTaskId, stepSeq);

		if (objCnt == 0)
		{
			// Obtain Java Program DB connectivity info and connect to DB
			executeCmdDAO.connectDB(defnBean, args);
			try
			{
				// Seed the parameter objects for this defnId
				processSeeding(defnId, processId, jobId, stepTaskId, jobArgs);
			}
			finally
			{
				// Disconnect from the DB
				Util.disConnectDB();
			}
		}
		(new ExecuteSeededCmdServiceImpl()).execute(jobId, jobStepId,
				stepTaskId, args);
	}

	/**
	 * Job-step level variant. There is no step task here, so 0 stands in as the step task id both
	 * when counting existing objects and when seeding. The definition's process name is passed
	 * where the other overloads pass the program detail name.
	 */
	public void execute(Integer jobId, Integer jobStepId,
			Map<String, Object> args) throws Exception
	{
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory
				.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory
				.get("seedCmdDAO");

		this.defnId = archiveDefnDAO.getDefnId(jobId);
		this.stepSeq = engineDAO.getStepSeq(jobStepId);

		DefinitionBean defnBean = archiveDefnDAO
				.getDefinitionDetails(this.defnId);
		this.processId = defnBean.getProcessId();

		// Connect to AM repository DB
		amJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId);

		// Get the name of the definition's process
		String processName = null;

		// processName stays null when the definition's process id has no am_process row.
		SqlRowSet rs1 = amJdbcTemplate.queryForRowSet(
				"SELECT PROCESS_NAME FROM AM_PROCESS WHERE PROCESS_ID = ?",
				new Object[]
				{
					processId
				});
		if (rs1.next())
		{
			processName = rs1.getString("PROCESS_NAME");
		}

		// Look up the process, job name and program name of this job step
		String programName = "", jobName = "";
		// Same lookup as the step task overloads, but keyed on am_job_steps by JOB_STEP_ID instead
		// of am_process_step_tasks.
		String query = "select a.process_id, a.process_name job_name, "
				+ "b.program_name from am_process a, (select g.PROGRAM_DESC job_name, "
				+ "g.PROGRAM_NAME from (select g.program_name, g.program_id, g.program_cmd, "
				+ "			  nvl(d.program_detail_name,g.program_desc) program_desc"
				+ "		 from am_programs g,"
				+ "			  am_program_details d      "
				+ " where g.program_id = d.program_id(+)) g, "
				+ "am_job_steps j where j.program_id = g.program_id  and j.JOB_STEP_ID = ? "
				+ ") b where a.process_name = b.job_name";

		SqlRowSet rs = amJdbcTemplate.queryForRowSet(query,
				new Object[]
				{
					jobStepId
				});

		if (rs.next())
		{
			processId = rs.getInt("PROCESS_ID");
			jobName = rs.getString("JOB_NAME");
			programName = rs.getString("PROGRAM_NAME");
		}

		String parameters = executeCmdDAO.getTaskRunParams(args, programName,
				processName);

		Map<String, Object> jobArgs = executeCmdDAO.findJobInJobParameter(jobName,
				parameters);

		// check for presence of seeding records in AM_XA_PART_OBJECTS
		int objCnt = engineDAO.getObjectCntWithStepTaskAndSeq(jobId,
				0, stepSeq);

		if (objCnt == 0)
		{
			// Obtain Java Program DB connectivity info and connect to DB
			executeCmdDAO.connectDB(defnBean, args);
			try
			{
				// Seed the parameter objects for this defnId
				processSeeding(defnId, processId, jobId, 0, jobArgs);
			}
			finally
			{
				// Disconnect from the DB
				Util.disConnectDB();
			}
		}
		(new ExecuteSeededCmdServiceImpl()).execute(jobId, jobStepId, args);
	}

	/**
	 * Runs, in step_sequence order, every step program of the process that has a positive
	 * step_sequence and ExecuteSeededCmdServiceImpl as its command. Each non-null output line is
	 * stored as one object row. All rows are tagged with this.stepSeq, set by the calling execute
	 * overload, not with each program's own step_sequence.
	 */
	public void processSeeding(int defnId, int processId, int jobId,
			int stepTaskId, Map<String, Object> args) throws Exception
	{
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory
				.get("seedCmdDAO");

		String query = "select g.PROGRAM_DESC proc, ps.step_sequence,"
				+ " g.PROGRAM_NAME, p.process_name from (select g.program_name, "
				+ "g.program_id, g.program_cmd,"
				+ " 			  d.program_detail_name program_desc		"
				+ " from am_programs g,			  am_program_details d      "
				+ " where g.program_id = d.program_id(+)) g, am_process_steps"
				+ " ps, am_process  p where p.process_id = ps.PROCESS_ID and"
				+ " ps.program_id = g.program_id and ps.step_sequence > 0 and g.program_cmd = "
				+ "'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl' "
				+ "and p.PROCESS_ID= ?" + "order by ps.step_sequence";

		SqlRowSet rs = amJdbcTemplate.queryForRowSet(query,
				new Object[]
				{
					processId
				});

		while (rs.next())
		{
			// Get Java Program details
			String proc = rs.getString("PROC");
			String processName = rs.getString("PROCESS_NAME");
			String programName = rs.getString("PROGRAM_NAME");

			String parameters = executeCmdDAO.getTaskRunParams(args, programName,
					processName);

			// Run the Java Program
			new RunJavaProgram();
			// A null result array adds no rows, and null entries inside the array are skipped.
			String[] results = RunJavaProgram.main(proc, parameters);

			// Insert objects from results into AM_XA_PART_OBJECTS
			if (results != null)
			{
				for (String result : results)
				{
					if (result != null)
					{
						engineDAO.insertXaPartProcessObjects(defnId, jobId,
								stepTaskId, -1, result, this.stepSeq);
					}
				}
			}
		}
	}

	@Override
	public void setAMHome(DbDataRepositoryBean homeBean)
	{
		this.homeBean = homeBean;
	}

	/**
	 * Obtain a JdbcTemplate for operations on the apps schema of the given
	 * repository.
	 * 
	 * @param repId
	 * @param jobId
	 * @return the JdbcTemplate for the repository
	 * @throws Exception
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId)
			throws Exception
	{
		// Get the jdbc template for querying the apps. schema
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory
				.getJdbcTemplateForApps(repId, 1, false);

		return jdbcTemplate;
	}
}
