/*
 * Accepts a job step and does nothing with it; only setAMHome has an effect, and it stores the
 * repository bean it is given.
 */
package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.services.Service;

import java.util.Map;

public class DummyServiceImpl extends PartitionServiceImpl implements Service, InformiaArchiveConstants
{

	private DbDataRepositoryBean homeBean;

	@Override
	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception
	{

	}

	@Override
	public void setAMHome(DbDataRepositoryBean homeBean)
	{
		this.homeBean = homeBean;

	}

}
