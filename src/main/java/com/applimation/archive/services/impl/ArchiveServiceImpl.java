package com.applimation.archive.services.impl;

import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.services.Service;

/**
 * Base of the archive services: keeps the platform id of the home repository and names the
 * threads a service starts.
 */
public abstract class ArchiveServiceImpl implements Service {

	public static final String THREAD_SEP = "$";

	private int homePlatformId = 1;

	public void setAMHome(DbDataRepositoryBean homeBean) {
		homePlatformId = homeBean.getPlatformId();
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	/** The table name prefixed with the repository id, e.g. 12 and "ORDERS" give "12$ORDERS". */
	public String getRepSpecificThreadName(String tableName, Integer repId) {
		return "" + repId + THREAD_SEP + tableName;
	}

	/** Fails the step after one of its threads did not complete. */
	protected void throwErrorForThread() throws Exception {
		throw new Exception("One or more threads errored out.");
	}
}
