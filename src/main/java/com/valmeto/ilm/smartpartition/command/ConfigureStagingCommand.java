package com.valmeto.ilm.smartpartition.command;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;

/**
 * The Class ConfigureStagingCommand.
 */
public class ConfigureStagingCommand {
	
	/** The upgrade stagin flag. */
	private final boolean upgradeStaginFlag = false;
	
	/** The config staging dao obj. */
	ConfigStagingForSmartPartitionDAO configStagingForSmartPartitionDAO = 
			(ConfigStagingForSmartPartitionDAO) AMBeanFactory.get("configStagingForSmartPartitionDAO");
	
	/**
	 * Configure staging.
	 *
	 * @param pathForCreatedFiles the path for created files
	 * @param srcName the src name
	 * @param srcRepId the src rep id
	 * @param userId the user id
	 * @throws Exception the exception
	 */
	public void configureStaging(String pathForCreatedFiles, String srcName, 
			int srcRepId, int userId) throws Exception{
		// The upgrade flag is a final field set to false, so this call always passes false for it.
		configStagingForSmartPartitionDAO.createObjectsInStaging(pathForCreatedFiles, 
				srcName, srcRepId, userId, upgradeStaginFlag);
	}
	
}
