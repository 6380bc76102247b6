/*
 * Shared constants for the data partition process: a status string, logical operator keywords, a
 * length limit, the process name, setting names and a sleep duration. Code that implements this
 * interface also inherits everything from InformiaConstants.
 */
package com.valmeto.ilm.partition.constants;

import com.applimation.constants.InformiaConstants;

public interface PartitionArchiveConstants extends InformiaConstants{

	/**
	 * Equals PartitionProjectStatus.IN_PROGRESS.name(), so PartitionProjectStatus.getAdapterByName
	 * turns this string back into that status.
	 */
	public static final String IN_PROGRESS = "IN_PROGRESS";

	public static final String AND_OPERATOR = "AND";
	public static final String OR_OPERATOR = "OR";
	public static final String BETWEEN_OPERATOR = "BETWEEN";

	public static final Integer PARTITION_CRITERIA_SHORT_STRING_LENGHT = 25;

	public static final String PROCESS_NAME="DATA_PARTITION";

	/**
	 * Each string here is a setting or flag name, not the setting's value.
	 */
	public static final String UPDATE_DEGREE_OF_PARALLELISM="PARALLEL_DEGREE_UPDATE";
	public static final String INSERT_DEGREE_OF_PARALLELISM="PARALLEL_DEGREE_INSERT";
	public static final String UPDATE_COMMIT_INTERVAL="COMMIT_INTERVAL_UPDATE";
	public static final String PARTITION_JOB_RERUN="PARTITION_JOB_RERUN";
	public static final String GENERATE_DISTRIBUTION_REPORT="GENERATE_DISTRIBUTION_REPORT";
	public static final String ILM_PART_COLUMN = "ILM_PART_COLUMN";
	public static final String PARTITION_ACROSS_MODULE = "PARTITION_ACROSS_MODULE";
	public static final long THREADSLEEPTIME = 5l;

}
