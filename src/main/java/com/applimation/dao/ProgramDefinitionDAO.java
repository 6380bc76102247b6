package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.ProgramDefinitionBean;

/**
 * Definitions with their steps and programs, as the job handlers turn them into jobs.
 */
public interface ProgramDefinitionDAO {

	ProgramDefinitionBean getProgramDefinition(int defnId);

	/** The definition's values of the parameters of a program, as job step parameters. */
	List<JobStepParamsBean> getDefinitionStepParams(int defnId, int programId);
}
