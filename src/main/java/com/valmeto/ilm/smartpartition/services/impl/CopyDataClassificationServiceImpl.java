/*
 * Runs as a job step that copies one data classification from one source repository to another. It
 * reads both repository ids and the classification id from the parameter map, and stops if the two
 * repositories are the same. It then loads the classification to get its name and refuses the copy
 * when the destination already has that name. Only after both checks does it hand the copy to the
 * DAO. Any exception is printed and rethrown unchanged, so the job engine sees the step fail.
 */
package com.valmeto.ilm.smartpartition.services.impl;

import com.applimation.archive.services.impl.ArchiveServiceImpl;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CopyDataClassificationServiceImpl extends ArchiveServiceImpl {

	private static final Log logger = LogFactory.getLog(CopyDataClassificationServiceImpl.class);

	/**
	 * These are the parameter keys the job passes into execute. The values arrive as text and are
	 * parsed to integers.
	 */
	private final String SRC_REP_PARAMETER = "FromSourceRep";
	private final String DEST_SRC_REP_PARAMETER = "ToSourceRep";
	private final String DATA_CLASS_PARAMETER = "DataClassification";

	/**
	 * This method copies a data classification to a destination source
	 * repository using a job
	 * 
	 * @param jobId
	 * @param jobStepId
	 * @param params
	 * @throws Exception
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> params) throws Exception {
		try {
			logger.info("-----------Copy Data Classification start----------");
			logger.info(params.get(DATA_CLASS_PARAMETER));
			Integer srcRepId = Integer.valueOf(params.get(SRC_REP_PARAMETER).toString());
			Integer destSrcRepId = Integer.valueOf(params.get(DEST_SRC_REP_PARAMETER).toString());
			// Unlike the two repository ids, which go through toString, this value is cast to
			// String before parsing, so it must already be a String; for example "42" gives 42.
			Integer dataClassificationId = Integer.valueOf((String)params.get(DATA_CLASS_PARAMETER));
		
			// Equal ids, for example 3 and 3, end the step before any lookup or write takes place.
			if (srcRepId.equals(destSrcRepId)) {
				throw new Exception(
						"The destination and source repositories are the same. Please select different repositories.");
			} else {
				DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory
						.get("dataClassificationDAO");
				DataClassificationBean dataClassificationBean = dataClassificationDAO.getDataClassificationBean(dataClassificationId);
				String dataClassificationName = dataClassificationBean.getName();
				ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
				// The name comes from the source classification and is checked only within the
				// destination repository. A clash fails the step before
				// copyDataClassificationAcrossSource runs.
				if (manageSmartPartitionCommand.isDataClassificationNameExists(destSrcRepId,dataClassificationName)) {
					throw new Exception(
							"A data classification with this name already exists in the destination repository.");
				} else {
					//Copy of DB happens here.
					dataClassificationDAO.copyDataClassificationAcrossSource(dataClassificationId,dataClassificationName,
							SmartPartitionConstants.ZERO,srcRepId,destSrcRepId);
				}
			}
			logger.info("----------- Copy Data Classification end----------");
		
		} catch (Exception e) {
			// The stack trace is printed and the same exception object is rethrown, so the caller
			// gets the original type and message.
			e.printStackTrace();
			throw e;
		}

	}

}
