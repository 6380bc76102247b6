/*
 * Looks up program, process and task metadata for job steps and step tasks, resolves the argument
 * values each task runs with, and runs seeded programs. The simple lookups each run one query
 * through amJdbcTemplate, keep the value from the last row returned, and fall back to an empty
 * string, 0 or false when no row matches or the query fails. Parameter resolution merges the
 * values passed for a job with job and task defaults from queryForParameter, and returns either a
 * semicolon-joined string or a name-to-value map. The two seeding methods select seeded programs
 * in sequence order, build each program's argument string through getTaskRunParams, run it with
 * RunJavaProgram, and record each non-null result, or the error, through the engine DAO taken from
 * AMBeanFactory. connectDB reads the source repository's connection attributes, picked through
 * getSourceRep, and passes them to Util.connectDB.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class ExecuteCmdDAO implements IExecuteCmdDAO {
	public static Logger logger = Logger.getLogger(EngineDAO.class);

	/**
	 * Injected through setAmJdbcTemplate; every query method reads it, so it must be set before
	 * any of them is called.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Defaults to 1 and is passed with the statement identifiers used by getProc, getProgramName,
	 * areProgramParallel and getProcessName.
	 */
	private int homePlatformId = 1;
	private DbDataRepositoryBean homeBean;

	// Resolves the parameter values of a job task: columns are (value, job parameter or '-1',
	// parameter name, job parameter default, sequence); binds are task name, job name, task name, job name.
	private String queryForParameter = "       select "
			+ "            decode(jp.job_Parameter_id, null, jtp.default_Value, tp.default_Value), "
			+ "             nvl(jp.job_Parameter_name,'-1') job_parameter, "
			+ "              nvl(jp.job_Parameter_name,'-1') job_parameter_name, "
			+ "              jp.default_Value, " + "                 tp.parameter_sequence "
			+ "        from Hdm_Jobs j, " + "                        Hdm_job_tasks jt, "
			+ "                    Hdm_Job_Parameters jp, " + "                 Hdm_Task_Parameters tp, "
			+ "                Hdm_Job_Task_Parameters jtp " + "      where tp.task_Parameter_Id = jtp.task_Parameter_Id "
			+ "         and jtp.job_Parameter_Id = jp.job_Parameter_Id(+) "
			+ "        and jtp.job_task_id = jt.job_task_id " + "         and jt.job_id = j.job_id "
			+ "         and jt.job_task_name = ? " + "         and j.job_name = ? "
			+ "        union "
			+ "    select " + "            tp.default_Value, " + "            '-1' job_parameter, "
			+ "              tp.task_parameter_name job_parameter_name, " + "              null, "
			+ "           tp.parameter_sequence " + "       from hdm_jobs j, " + "            hdm_job_tasks jt, "
			+ "            Hdm_Task_Parameters tp " + "     where  jt.job_id = j.job_id "
			+ "       and  jt.job_task_name = ? " + "       and  j.job_name = ? "
			+ "       and  jt.task_id = tp.task_id " + "       and  not exists (select 1 "
			+ "              from hdm_job_task_parameters jtp " + "             where jtp.task_parameter_id = tp.task_parameter_id "
			+ "             and jtp.job_task_id = jt.job_task_id) " + "       order by 5 ";

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId) {
		this.homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	@Override
	public String getProc(int jobStepId) throws Exception {
		SqlRowSet rs;
		String proc = "";

		try {
			// getProcedure and getProgramName run this same statement with the same argument and
			// read different columns of its result.
			rs = amJdbcTemplate.queryForRowSet("PART#GET#PROGRAM#DESC#NAME#WITH#JOBSTEPID", homePlatformId,
					new Object[] { jobStepId });
			// When several rows come back, the value from the last row wins; with no rows the
			// empty string is returned.
			while (rs.next()) {
				proc = rs.getString("PROGRAM_DESC");
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller gets the empty string rather than
			// an exception, despite the throws clause.
			logger.error(e);
		}
		return proc;
	}
	
	@Override
	public Integer getProcessStepId(int stepTaskId) throws Exception {
		SqlRowSet rs;
		// Stays 0 when the step task has no row or the query fails.
		Integer id = 0;

		try {
			rs = amJdbcTemplate.queryForRowSet("select process_step_id from am_process_step_tasks where step_task_id = ? ",
					new Object[] { stepTaskId });
			while (rs.next()) {
				id = rs.getInt("PROCESS_STEP_ID");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return id;
	}

	@Override
	public String getStepTaskProc(int stepTaskId) throws Exception {
		SqlRowSet rs;
		String proc = "";

		try {
			// The outer join and nvl make PROGRAM_DESC the program detail name when one exists,
			// otherwise the program's own description.
			rs = amJdbcTemplate.queryForRowSet("select B.PROGRAM_DESC, B.PROGRAM_NAME from "+
		"AM_PROCESS_STEP_TASKS A, "+
		"(select g.program_id, g.program_name, nvl(d.program_detail_name,g.program_desc) program_desc "+ 
		 "from am_programs g, am_program_details d "+
		 "where g.program_id = d.program_id(+)) B "+
		"WHERE A.PROGRAM_ID = B.PROGRAM_ID AND A.STEP_TASK_ID = ?", 
		new Object[] {stepTaskId});
			while (rs.next()) {
				proc = rs.getString("PROGRAM_DESC");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return proc;
	}
	
	@Override
	public String getProgramName(int jobStepId) throws Exception {
		SqlRowSet rs;
		String programName = "";

		try {
			rs = amJdbcTemplate.queryForRowSet("PART#GET#PROGRAM#DESC#NAME#WITH#JOBSTEPID", homePlatformId,
					new Object[] { jobStepId });
			while (rs.next()) {
				programName = rs.getString("PROGRAM_NAME");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return programName;
	}
	
	@Override
	public String getTaskName(int stepTaskId) throws Exception {
		SqlRowSet rs;
		String programName = "";

		try {
			rs = amJdbcTemplate.queryForRowSet("select task_name from am_process_step_tasks where step_task_id = ? ",
					new Object[] { stepTaskId });
			while (rs.next()) {
				programName = rs.getString("TASK_NAME");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return programName;
	}

	@Override
	public Boolean areProgramParallel(int jobStepId) throws Exception {
		SqlRowSet rs;

		boolean areProgramParallel = false;

		String ProgramParallel = "";

		try {
			rs = amJdbcTemplate.queryForRowSet("PART#GET#PROGRAM#PARALLEL#WITH#JOBSTEPID", homePlatformId,
					new Object[] { jobStepId });
			// A NULL column, no row or a failed query all leave a value that is not "Y", which
			// yields false below.
			while (rs.next()) {
				ProgramParallel = rs.getString("USE_MULTI_THREAD");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		if ("Y".equalsIgnoreCase(ProgramParallel)) {
			areProgramParallel = true;
		}

		return areProgramParallel;
	}

	@Override
	public Boolean areTaskProgramParallel(int stepTaskId) throws Exception {
		SqlRowSet rs;

		boolean areProgramParallel = false;

		String ProgramParallel = "";

		try {
			// A program with several detail rows yields several rows here, and only the last row's
			// flag decides the result.
			rs = amJdbcTemplate.queryForRowSet("SELECT USE_MULTI_THREAD FROM AM_PROGRAM_DETAILS WHERE PROGRAM_ID IN "+
			"( SELECT PROGRAM_ID FROM AM_PROCESS_STEP_TASKS WHERE STEP_TASK_ID = ?)",
			new Object[] { stepTaskId });
			while (rs.next()) {
				ProgramParallel = rs.getString("USE_MULTI_THREAD");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		if ("Y".equalsIgnoreCase(ProgramParallel)) {
			areProgramParallel = true;
		}

		return areProgramParallel;
	}

	@Override
	public String getProgramDetailName(int programId) throws Exception {
		SqlRowSet rs;

		String programDetailName = "";

		try {
			// Returns the last detail name found, or the empty string when the program has no
			// detail row.
			rs = amJdbcTemplate.queryForRowSet("select program_detail_name "
					+ "  from am_program_details " + " where program_id = ? ", new Object[] { programId });
			while (rs.next()) {
				programDetailName = rs.getString("PROGRAM_DETAIL_NAME");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return programDetailName;
	}

	@Override
	public String getProcessName(int processId) throws Exception {
		SqlRowSet rs;

		String processName = "";

		try {
			rs = amJdbcTemplate
					.queryForRowSet("PART#GET#PROCESS#NAME#WITH#PROCESSID", homePlatformId, new Object[] { processId });
			while (rs.next()) {
				processName = rs.getString("PROCESS_NAME");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return processName;
	}

	@Override
	public String getTaskRunParams(Map<String, Object> jobParamMap, String programName, String processName) {
		String paramValue;
		List<String> params_list = new ArrayList<String>();
		SqlRowSet rs;
		logger.debug("In getTaskRunParams: programName = " + programName + " processName = " + processName);
		showParam(jobParamMap);
		String argsString = null;
		// The four binds are task name then job name, repeated because each branch of the union
		// filters on both; rows arrive ordered by parameter sequence.
		rs = amJdbcTemplate.queryForRowSet(this.queryForParameter, new Object[] { programName, processName, programName,
				processName });
		while (rs.next()) {
			String taskParamDefault = null;
			if (rs.getString(1) != null) {
				taskParamDefault = rs.getString(1);
			}

			String jobParamDefault = null;
			if (rs.getString(4) != null) {
				jobParamDefault = rs.getString(4);
			}

			String jobParamName = rs.getString(3);

			paramValue = null;
			// Column 2 is '-1' for task parameters with no linked job parameter; those take the
			// task-side default from column 1.
			if ((rs.getString(2) != null) && !(rs.getString(2).equalsIgnoreCase("-1"))) {
				// Order of precedence for a linked job parameter: a non-empty value passed in
				// jobParamMap, otherwise the job parameter's default.
				if (jobParamMap.containsKey(jobParamName)) {
					String jobParamPassedValue = jobParamMap.get(jobParamName) != null ? jobParamMap.get(jobParamName)
							.toString() : null;
					if ((jobParamPassedValue != null) && (jobParamPassedValue.length() > 0)) {
						paramValue = jobParamPassedValue;
					} else {
						paramValue = jobParamDefault;
					}
				} else {
					paramValue = jobParamDefault;
				}
			} else {
				paramValue = taskParamDefault;
			}

			// Null becomes the empty string so each parameter keeps its position in the joined
			// string.
			params_list.add(paramValue == null ? "" : paramValue);
			
			// The joined string is rebuilt after every row, so after the loop it holds all values;
			// with no rows it stays null. Example: values "x", default "5" and a missing value
			// with no default give "x;5;".
			String[] args = params_list.toArray(new String[0]);
			argsString = arrayToString(args, ";");
			logger.debug("argsString = " + argsString);

		}

		return argsString;
	}

	/**
	 * Joins with the separator between elements only: {"a", "", "c"} with ";" gives "a;;c", and an
	 * empty array gives the empty string.
	 */
	private String arrayToString(String[] a, String separator) {
		StringBuffer result = new StringBuffer();
		if (a.length > 0) {
			result.append(a[0]);
			for (int i = 1; i < a.length; i++) {
				result.append(separator);
				result.append(a[i]);
			}
		}
		return result.toString();
	}

	@Override
	public HashMap<String, Object> getTaskRunParamsWithSrcRepId(Map<String, Object> jobParamMap, String programName,
			String processName) {
		String paramValue;
		HashMap<String, Object> params_list = new HashMap<String, Object>();
		SqlRowSet rs;
		logger.debug("In getTaskRunParamsWithSrcRepId: programName = " + programName + " processName = " + processName);
		showParam(jobParamMap);

		rs = amJdbcTemplate.queryForRowSet(this.queryForParameter, new Object[] { programName, processName, programName,
				processName });
		// Put before the rows are read, so a parameter row whose name is SourceRep replaces it;
		// with no SourceRep argument the value is "0".
		params_list.put("SourceRep", String.valueOf(getSourceRep(jobParamMap)));
		while (rs.next()) {
			String taskParamDefault = null;
			if (rs.getString(1) != null) {
				taskParamDefault = rs.getString(1);
			}

			String jobParamDefault = null;
			if (rs.getString(4) != null) {
				jobParamDefault = rs.getString(4);
			}

			String jobParamName = rs.getString(3);

			paramValue = null;
			if ((rs.getString(2) != null) && !(rs.getString(2).equalsIgnoreCase("-1"))) {
				// Unlike getTaskRunParams, a linked job parameter that is absent from jobParamMap
				// gets no job default here; it stays null and is stored as the empty string.
				if (jobParamMap.containsKey(jobParamName)) {
					String jobParamPassedValue = jobParamMap.get(jobParamName) != null ? jobParamMap.get(jobParamName)
							.toString() : null;
					if ((jobParamPassedValue != null) && (jobParamPassedValue.length() > 0)) {
						paramValue = jobParamPassedValue;
					} else {
						paramValue = jobParamDefault;
					}
				}
			} else {
				paramValue = taskParamDefault;
			}

			// Keyed by column 3, the job parameter name or, for '-1' rows, the task parameter
			// name; when two rows share a name, the later one in sequence order wins.
			params_list.put(jobParamName, paramValue == null ? "" : paramValue);

		}

		return params_list;
	}
	
	@Override
	public HashMap<String, String> getTaskRunParamsWithSrcRepIdString(Map<String, Object> jobParamMap, String programName,
			String processName) {
		String paramValue;
		HashMap<String, String> params_list = new HashMap<String, String>();
		SqlRowSet rs;
		logger.debug("In getTaskRunParamsWithSrcRepId: programName = " + programName + " processName = " + processName);
		showParam(jobParamMap);

		rs = amJdbcTemplate.queryForRowSet(this.queryForParameter, new Object[] { programName, processName, programName,
				processName });
		// Same resolution as getTaskRunParamsWithSrcRepId, with the values held as strings.
		params_list.put("SourceRep", String.valueOf(getSourceRep(jobParamMap)));
		while (rs.next()) {
			String taskParamDefault = null;
			if (rs.getString(1) != null) {
				taskParamDefault = rs.getString(1);
			}

			String jobParamDefault = null;
			if (rs.getString(4) != null) {
				jobParamDefault = rs.getString(4);
			}

			String jobParamName = rs.getString(3);

			paramValue = null;
			if ((rs.getString(2) != null) && !(rs.getString(2).equalsIgnoreCase("-1"))) {
				if (jobParamMap.containsKey(jobParamName)) {
					String jobParamPassedValue = jobParamMap.get(jobParamName) != null ? jobParamMap.get(jobParamName)
							.toString() : null;
					if ((jobParamPassedValue != null) && (jobParamPassedValue.length() > 0)) {
						paramValue = jobParamPassedValue;
					} else {
						paramValue = jobParamDefault;
					}
				}
			} else {
				paramValue = taskParamDefault;
			}

			params_list.put(jobParamName, paramValue == null ? "" : paramValue);

		}

		return params_list;
	}

	@Override
	public void processSeeding(int defnId, int processId, int jobId, Map<String, Object> args) throws Exception {

		// The engine DAO is fetched from the bean factory on each call and is used to store
		// results and errors.
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		logger.debug("In processSeeding");

		SqlRowSet rs;
		// Selects the steps of one process whose program command is the seeded-command service and
		// whose sequence is positive, in step order, along with the effective program description.
		rs = amJdbcTemplate.queryForRowSet(
						"select g.PROGRAM_DESC proc, ps.step_sequence, g.PROGRAM_NAME, p.process_name from "
								+ "(select g.program_name, g.program_id, g.program_cmd, "
								+ "\t\t\t  nvl(d.program_detail_name,g.program_desc) program_desc"
								+ "\t\t from am_programs g," + "\t\t\t  am_program_details d "
								+ "       where g.program_id = d.program_id(+)) g, "
								+ "     am_process_steps ps, am_process  p"
								+ " where p.process_id = ps.PROCESS_ID and ps.program_id = g.program_id and "
								+ "ps.step_sequence > 0 " + "and g.program_cmd = "
								+ "'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl' "
								+ "and p.PROCESS_ID= ?"
								+ "ORDER BY PS.STEP_SEQUENCE", new Object[] { processId });

		while (rs.next()) {
			String proc = rs.getString("PROC");
			String processName = rs.getString("PROCESS_NAME");
			String programName = rs.getString("PROGRAM_NAME");
			logger.debug("programName:" + programName + " processName:" + processName);
			// The process name is bound as the job name and the program name as the task name in
			// the parameter query.
			String parameters = getTaskRunParams(args, programName, processName);
			logger.debug("parameters: " + parameters);
			logger.debug("proc: " + proc);
			try {
				RunJavaProgram runJavaProgram = new RunJavaProgram();
				// Each step runs synchronously here, so steps execute one at a time in sequence
				// order.
				String[] results = runJavaProgram.main(proc,parameters);
				
				if (results != null && results.length > 0) {
					for (String result : results) {
						logger.debug("result: " + result);
						if (result != null) {
							// Results from process-level seeding are stored with step task id 0
							// and -1, together with the current row's step sequence.
							engineDAO.insertXaPartProcessObjects(defnId, jobId, 0, -1, result, rs.getInt("STEP_SEQUENCE"));
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				StringBuffer errorMessage = new StringBuffer();
				errorMessage.append(e.getMessage() + " ");
				// The error is recorded with the exception message and then rethrown, so the steps
				// after the failing one are not run.
				engineDAO.insertErrorMessageInSeeding(defnId, jobId, 0, rs.getInt("STEP_SEQUENCE"), errorMessage.toString());
				throw e;
			}

		}
	}

	@Override
	public void processSeedingWithProcessStep(int defnId, int processStepId, int jobId, String processName,
			Map<String, Object> args) throws Exception {

		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		logger.debug("In processSeedingWithProcessStep");

		SqlRowSet rs;
		// Same selection as processSeeding, but over the tasks of one process step, ordered by
		// task sequence.
		rs = amJdbcTemplate.queryForRowSet(
						"select g.PROGRAM_DESC proc, ps.task_sequence, g.PROGRAM_NAME, ps.step_task_id from "
								+ "(select g.program_name, g.program_id, g.program_cmd, "
								+ "\t\t\t  nvl(d.program_detail_name,g.program_desc) program_desc"
								+ "\t\t from am_programs g," + "\t\t\t  am_program_details d "
								+ "       where g.program_id = d.program_id(+)) g, "
								+ "     am_process_step_tasks ps"
								+ " where ps.program_id = g.program_id and "
								+ "ps.task_sequence > 0 " + "and g.program_cmd = "
								+ "'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl' "
								+ "and ps.PROCESS_STEP_ID= ?"
								+ "ORDER BY PS.task_SEQUENCE", new Object[] { processStepId });

		while (rs.next()) {
			String proc = rs.getString("PROC");
			String programName = rs.getString("PROGRAM_NAME");
			logger.debug("programName:" + programName + " processName:" + processName);
			// A NULL step task id reads as 0 through getInt.
			Integer stepTaskId = rs.getInt("STEP_TASK_ID");
			String parameters = getTaskRunParams(args, programName, processName);
			logger.debug("parameters: " + parameters);
			logger.debug("proc: " + proc);
			
			// In the split default flow these tasks get a "Split" marker appended to their parameters
			if(engineDAO.isSplitDefaultFlow(args)){
				// The marker is appended with no separator: "a;b" becomes "a;bSplit", while a
				// null, empty or "NULL" argument string becomes just "Split".
				if(programName.equalsIgnoreCase("CreateNewTablespaces") && processName.equalsIgnoreCase("CreateNewSegments")){
					if(parameters != null && !parameters.isEmpty() && !parameters.equalsIgnoreCase("NULL")){
						parameters = parameters+"Split";
					}else{
						parameters = "Split";
					}
				}
			}
			// The second pair of program and process names gets the same marker treatment.
			if(engineDAO.isSplitDefaultFlow(args)){
				if(programName.equalsIgnoreCase("DropTempTablespaces") && processName.equalsIgnoreCase("MassDataMove-Cleanup")){
					if(parameters != null && !parameters.isEmpty() && !parameters.equalsIgnoreCase("NULL")){
						parameters = parameters+"Split";
					}else{
						parameters = "Split";
					}
				}
			}
			try {
				RunJavaProgram runJavaProgram = new RunJavaProgram();
				String[] results = runJavaProgram.main(proc,parameters);
				
				if (results != null && results.length > 0) {
					for (String result : results) {
						if (result != null) {
							// Each non-null result is stored with the task's own step task id and
							// task sequence.
							engineDAO.insertXaPartProcessObjects(defnId, jobId, stepTaskId, -1, result, rs.getInt("TASK_SEQUENCE"));
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				StringBuffer errorMessage = new StringBuffer();
				// toString includes the exception's class name, unlike the message-only text used
				// in processSeeding.
				errorMessage.append(e.toString() + " ");
				engineDAO.insertErrorMessageInSeeding(defnId, jobId, stepTaskId, rs.getInt("TASK_SEQUENCE"),
						errorMessage.toString());
				throw e;
			}

		}
	}

	@Override
	public Map<String, Object> findJobInJobParameter(String jobName, String parameterList) throws Exception {

		logger.debug("In findJobInJobParameter");
		HashMap<String, Object> jobParamMap = new HashMap<String, Object>();
		String[] job_parameters = null;
		// split drops trailing empty strings, so "a;b;;" gives {"a", "b"}; positions are matched
		// to the named parameter rows in sequence order.
		if (parameterList != null && !parameterList.trim().isEmpty()) {
			job_parameters = parameterList.split(";");
		} 
		SqlRowSet rs = amJdbcTemplate.queryForRowSet(
						"select jp.job_parameter_name ,default_value from hdm_job_parameters jp, hdm_jobs j where jp.job_id = j.job_id "
								+ "   and j.job_name = ? " + " order by jp.parameter_sequence ",
						new Object[] { jobName });
		int cnt = -1;
		while (rs.next()) {
			// Rows with a null parameter name are skipped and do not consume a position in the
			// list.
			if (rs.getString(1) != null) {
				cnt = cnt + 1;

				String value = null;
				try {
					// Example: list "a;;c" with four parameters gives a, the second parameter's
					// default (empty slot), c, and null for the fourth (no slot).
					value = (job_parameters[cnt] != null && !job_parameters[cnt].toString().isEmpty()) ? job_parameters[cnt]
							.toString() : rs.getString(2);
				} catch (Exception e) {
					// An index past the list, or no list at all (job_parameters is null), lands
					// here, so such parameters get null rather than their defaults.
					value = null;
				}
				jobParamMap.put(rs.getString(1), value);
			}
		}
		showParam(jobParamMap);
		return jobParamMap;
	}

	@Override
	public void connectDB(DefinitionBean defnBean, Map<String, Object> args) throws Exception {
		String dbHostName = null;
		String dbPortNumber = null;
		String dbSID = null;
		String dbUsername = null;
		String dbPassword = null;

		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		Encryptor encryptor = (Encryptor) AMBeanFactory.get("encryptor");
		// Attributes are read for the repository whose id comes from the SourceRep argument, or 0
		// when there is none.
		List<RepositoryAttributeBean> sourceRepMap = dataRepDAO.getRepositoryAttributes(getSourceRep(args));
		Iterator<RepositoryAttributeBean> iterator = sourceRepMap.iterator();

		while (iterator.hasNext()) {
			final RepositoryAttributeBean arg = iterator.next();
			// Attribute names match case-insensitively; names not checked here are ignored, and
			// any of the five missing stays null when passed on.
			if ("HOST".equalsIgnoreCase(arg.getAttributeName())) {
				dbHostName = arg.getAttributeValue();
			}
			if ("PORT".equalsIgnoreCase(arg.getAttributeName())) {
				dbPortNumber = arg.getAttributeValue();
			}
			if ("SID".equalsIgnoreCase(arg.getAttributeName())) {
				dbSID = arg.getAttributeValue();
			}
			if ("STAGING_LOGIN".equalsIgnoreCase(arg.getAttributeName())) {
				dbUsername = arg.getAttributeValue();
			}
			if ("STAGING_PASSWORD".equalsIgnoreCase(arg.getAttributeName())) {
				// Only the staging password is stored encrypted and is decrypted before use.
				dbPassword = encryptor.decrypt(arg.getAttributeValue());
			}

		}

		int sourceRepId = getSourceRep(args);

		// The definition's id is passed along with the decoded connection details and the source
		// repository id.
		Util.connectDB(dbHostName, dbPortNumber, dbSID, dbUsername, dbPassword, sourceRepId, defnBean.getId());
	}

	@Override
	public int getSourceRep(Map<String, Object> args) {
		int sourceRepId = 0;
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			// The key matches case-insensitively and, if several keys match, the last one iterated
			// wins; a non-numeric value throws NumberFormatException and a null value throws
			// NullPointerException.
			if (arg.getKey().equalsIgnoreCase("SourceRep")) {
				sourceRepId = Integer.valueOf(arg.getValue().toString());
			}
		}
		return sourceRepId;
	}

	public void setAMHome(DbDataRepositoryBean homeBean) {
		this.homeBean = homeBean;
	}

	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId) throws Exception {
		// Delegates with repId, a fixed 1 and false.
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);
		return jdbcTemplate;
	}

	/**
	 * Only writes each entry at debug level; it does not change the map.
	 */
	private void showParam(Map<String, Object> args) {
		logger.debug("In showParam");
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			logger.debug("Param Name= " + arg.getKey() + " Value = " + arg.getValue());
		}
	}

	@Override
	public String getProgramNameOfProcessStep(int processStepId) throws Exception {
		SqlRowSet rs;
		String programName = "";
		// The join through AM_PROCESS_STEP_TASKS means a step with no tasks returns no row, so the
		// empty string is returned.
		String sql = "SELECT DISTINCT AP.PROGRAM_NAME "
		+" FROM AM_PROGRAMS AP, AM_PROCESS_STEPS APS, AM_PROCESS_STEP_TASKS APST "
		+" WHERE AP.PROGRAM_ID = APS.PROGRAM_ID AND APS.PROCESS_STEP_ID  = APST.PROCESS_STEP_ID "
		+" AND APST.PROCESS_STEP_ID = ?"; 

		try {
			rs = amJdbcTemplate.queryForRowSet(sql, new Object[] { processStepId });
			// If the step maps to more than one distinct program name, the last row's name is
			// returned.
			while (rs.next()) {
				programName = rs.getString("PROGRAM_NAME");

			}
		} catch (Exception e) {
			logger.error(e);

		}
		return programName;
	}

}
