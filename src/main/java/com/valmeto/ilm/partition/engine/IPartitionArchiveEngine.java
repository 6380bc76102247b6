package com.valmeto.ilm.partition.engine;

import com.valmeto.ilm.partition.domain.PartitionProject;

/**
 * Contract for turning a partition project into a script and then running that script.
 */
public interface IPartitionArchiveEngine {
	

	/*
	 * Generate an exact script which needs to be executed
	 */
	void generateScript(PartitionProject _project) throws Exception;
	/*
	 * Execute the script
	 */
	void executeScript(PartitionProject _project) throws Exception;
	
	
}
