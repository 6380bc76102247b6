/*
 * Both interface methods have empty bodies, so calls return at once and never touch the project.
 */
package com.valmeto.ilm.partition.engine;

import com.valmeto.ilm.partition.domain.PartitionProject;

public class PartitionArchiveEngine implements IPartitionArchiveEngine {

	@Override
	public void generateScript(PartitionProject _project) throws Exception {
		}
	

	@Override
	public void executeScript(PartitionProject _project) throws Exception {
		
		
		
	}

}
