package com.valmeto.ilm.smartpartition.services.impl;

import com.applimation.archive.services.impl.ArchiveServiceImpl;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;

import java.io.File;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Job step that writes one data classification as a formatted XML file into a given folder.
 */
public class ExportDataClassificationServiceImpl extends ArchiveServiceImpl {

	private static final Log logger = LogFactory.getLog(ExportDataClassificationServiceImpl.class);

	private final String SRC_REP_PARAMETER = "SourceRep";
	private final String DATA_CLASS_PARAMETER = "DataClassification";
	private final String EXPORT_PATH_PARAMETER = "ExportPath";

	private final String DATA_CLASSIFICATION = "DataClassification";
    private final String XML_EXTENSION = ".xml";
	/**
	 * This method exports the Data Classification
	 * to the given export path as a XML file using JOB
	 * 
	 * @param jobId
	 * @param jobStepId
	 * @param params
	 * @throws Exception
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId,Map<String, Object> params) throws Exception {
		try {
			logger.info("-----------Export Data Classification start----------");
			Integer srcRepId = Integer.valueOf(params.get(SRC_REP_PARAMETER).toString());
			// The job engine passes the parameter values as text, as to the copy step.
			Integer dataClassificationId = Integer.valueOf(params.get(DATA_CLASS_PARAMETER).toString());
			String exportPath=(String)params.get(EXPORT_PATH_PARAMETER);
			File exportFilePath=new File(exportPath);
			// Creates the folder and any missing parents; an existing folder is left as it is.
			exportFilePath.mkdirs();
			// The file name is tied to the job id, e.g. job 42 gives 42_DataClassification.xml, so
			// exports from different jobs do not collide.
			String xmlName = jobId+"_"+DATA_CLASSIFICATION+XML_EXTENSION;
			exportPath=exportPath+File.separator+xmlName;
			DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.get("dataClassificationDAO");
			DataClassificationBean dataClassificationBean = dataClassificationDAO.getDataClassificationBean(dataClassificationId);
			String dataClassificationName = dataClassificationBean.getName();
			// a copy of the data classification bean is fetched and
			// exported, leaving the main object unchanged.
			DataClassificationBean dataClassificationBeanToExport = dataClassificationDAO.getDataClassificationBeanToCopy(
					dataClassificationId, dataClassificationName,
					srcRepId);
			//This block writes the DataClassificationBean in a XML format
			JAXBContext context = JAXBContext
					.newInstance(DataClassificationBean.class);
			Marshaller m = context.createMarshaller();
			// Indented output keeps the exported file readable.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(dataClassificationBeanToExport, new File(exportPath));
			logger.info("----------- Export Data Classification end----------");
		} catch (Exception e) {
			// The trace goes to stderr and the exception is rethrown unchanged so the job step
			// fails.
			e.printStackTrace();
			throw e;
		}

	}

}
