/*
 * Runs as a job step that creates or upgrades smart partition objects in the staging schema of one
 * source repository. It reads the repository id and a staging choice from the parameters, and
 * prepares a working folder under the application's main path. It then looks up the repository
 * name and passes all of this to the staging DAO. Any failure is printed and replaced by a generic
 * exception.
 */
package com.valmeto.ilm.smartpartition.services.impl;

import com.applimation.archive.services.impl.ArchiveServiceImpl;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;

import java.io.File;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpgradeStageServiceImpl extends ArchiveServiceImpl {
	private static final Log logger = LogFactory.getLog(UpgradeStageServiceImpl.class);
	private final String SRC_REP_PARAMETER = "SourceRep";
	private final String DEFINE_STAGE_PARAMETER = "DefineStaging";
	private final String UPDATE_STAGING_SCHEMA = "Update staging schema";

		
	/**
	 * This method creates or upgrades the smart partition objects in the
	 * staging schema of the given source repository.
	 * 
	 * @param jobId
	 * @param jobStepId
	 * @param params
	 * @throws Exception
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId,Map<String, Object> params) throws Exception{
		try {
			logger.info("-----------Stage Upgradation/Configuration start----------");
			Integer srcRepId = Integer.valueOf(params.get(SRC_REP_PARAMETER).toString());
			String isStageUpgrade = (String)params.get(DEFINE_STAGE_PARAMETER);
			// The flag is true only when the choice equals "Update staging schema", ignoring case;
			// any other text gives false. A missing value throws NullPointerException, which ends
			// in the generic error below.
			boolean upgradeStageFlag = isStageUpgrade.equalsIgnoreCase(UPDATE_STAGING_SCHEMA);
			String webappPath = AMBeanFactory.mainPath;
			// The last character of mainPath is removed before "tmp" is appended with no
			// separator; an empty mainPath throws StringIndexOutOfBoundsException.
			webappPath = webappPath.substring(0,webappPath.length() - 1);
			String pathForFiles = webappPath + "tmp" + File.separator + "upgradeStageFiles";
			File upgradeFolder = new File(pathForFiles);
			// mkdir creates only the last folder, not any missing parents, and its boolean result
			// is not checked.
			upgradeFolder.mkdir();
			
			ConfigStagingForSmartPartitionDAO configStagingForSmartPartitionDAO =(ConfigStagingForSmartPartitionDAO)AMBeanFactory.get("configStagingForSmartPartitionDAO");
			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
			DataRepositoryDefBean dataRepositoryDefBean = dataRepositoryDAO.getRepositoryDetails(srcRepId);
			
			configStagingForSmartPartitionDAO.createObjectsInStaging(pathForFiles, dataRepositoryDefBean.getRepositoryName(),srcRepId,0,upgradeStageFlag);
			logger.info("----------- Stage Upgradation/Configuration end----------");
		} catch (Exception e) {
			e.printStackTrace();
			// The caught exception's message and cause are dropped from the thrown exception, so
			// only the stack trace printed above shows what failed.
			throw new Exception("Error While Upgrading Stage Schema");
		}

	}

}
