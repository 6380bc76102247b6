package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * The home repository database handed to a job step service before it runs; its platform
 * id selects the platform-specific SQL.
 */
public class DbDataRepositoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int platformId;

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}
}
