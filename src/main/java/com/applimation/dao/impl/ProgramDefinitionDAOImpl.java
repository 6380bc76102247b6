/*
 * Loads a definition with its steps, and the parameter values a definition holds for one program.
 * The definition row is read by one query and its steps by a second. The steps are attached as a
 * list in the order the statement returns them. Each step row already carries its program's id,
 * name, description and command, so no further query per step is needed.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.ProgramDefinitionDAO;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.ProgramDefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * A definition (AM_ARCHIVE_DEFN) with its steps (AM_DEFN_STEPS) in sequence, each with the
 * program of its process step.
 */
public class ProgramDefinitionDAOImpl implements ProgramDefinitionDAO {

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
	@SuppressWarnings("unchecked")
	public ProgramDefinitionBean getProgramDefinition(int defnId) {
		// Only the name, process id and source repository id are read into the definition; the
		// defnId argument itself is not set on the bean.
		ProgramDefinitionBean definition = (ProgramDefinitionBean) amJdbcTemplate.queryForObject(
				"AM#PROGRAM#DEFN#SELECT", homePlatformId, new Object[] { defnId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProgramDefinitionBean definition = new ProgramDefinitionBean();
						definition.setDefnName(rs.getString("DEFN_NAME"));
						definition.setProcessId(rs.getInt("PROCESS_ID"));
						definition.setSrcRepId(rs.getInt("SRC_REP_ID"));
						return definition;
					}
				});
		List<ProgramDefinitionStepsBean> steps = amJdbcTemplate.query("AM#PROGRAM#DEFN#STEPS#SELECT", homePlatformId,
				new Object[] { defnId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
						step.setDefnStepId(rs.getInt("DEFN_STEP_ID"));
						step.setDefnId(rs.getInt("DEFN_ID"));
						step.setDefnStepName(rs.getString("DEFN_STEP_NAME"));
						step.setDefnStepSeq(rs.getInt("STEP_SEQ"));
						step.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
						// The pause, skip, notify and row count report flags stay as the strings
						// read, whereas job steps turn "Y" into a boolean.
						step.setPauseFlag(rs.getString("PAUSE_FLAG"));
						step.setSkipFlag(rs.getString("SKIP_FLAG"));
						step.setNotifyFlag(rs.getString("NOTIFY_FLAG"));
						step.setPreProcessCmd(rs.getString("PRE_PROCESS_CMD"));
						step.setPostProcessCmd(rs.getString("POST_PROCESS_CMD"));
						step.setRowcountReportFlag(rs.getString("ROWCOUNT_REPORT_FLAG"));
						step.setProgramId(rs.getInt("PROGRAM_ID"));
						step.setProgramName(rs.getString("PROGRAM_NAME"));
						step.setProgramDesc(rs.getString("PROGRAM_DESC"));
						step.setProgramCmd(rs.getString("PROGRAM_CMD"));
						return step;
					}
				});
		// The steps are attached only after both queries have run, so the definition is returned
		// complete.
		definition.setLstProgramDefnSteps(steps);
		return definition;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<JobStepParamsBean> getDefinitionStepParams(int defnId, int programId) {
		// The definition id and the program id together select the rows, so only that program's
		// parameters within the definition come back.
		return amJdbcTemplate.query("AM#ENGINE#DEFN#PARAMS#SELECT", homePlatformId, new Object[] { defnId, programId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						// Only the program parameter id, name, value and display value are filled;
						// the parameter's own id is not set.
						JobStepParamsBean param = new JobStepParamsBean();
						param.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
						param.setName(rs.getString("PARAM_NAME"));
						param.setValue(rs.getString("PROGRAM_PARAM_VALUE"));
						param.setDisplayValue(rs.getString("PROGRAM_PARAM_DISPLAY_VALUE"));
						return param;
					}
				});
	}
}
