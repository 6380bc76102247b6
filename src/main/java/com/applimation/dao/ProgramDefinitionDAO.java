package com.applimation.dao;

import com.applimation.domain.impl.ProgramDefinitionBean;

/**
 * Definitions with their steps and programs, as the job handlers turn them into jobs.
 */
public interface ProgramDefinitionDAO {

	ProgramDefinitionBean getProgramDefinition(int defnId);
}
