package com.applimation.services;

import java.util.Map;

import com.applimation.domain.impl.DbDataRepositoryBean;

/**
 * A program that the engine runs for one job step. The engine creates the class named by the
 * step's program command with its public no-arg constructor, hands it the home repository and
 * calls execute with the step's parameters.
 */
public interface Service {

	void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception;

	void setAMHome(DbDataRepositoryBean homeBean);
}
