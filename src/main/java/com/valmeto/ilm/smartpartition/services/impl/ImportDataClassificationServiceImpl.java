/*
 * Runs as a job step that imports a data classification from an XML file into a chosen repository.
 * JAXB unmarshals the file through a StAX reader that has DTD and external-entity support turned
 * off. The target repository id is then stamped on the bean, and the import is refused if that
 * name is already used there. Each dimension in the file must match a dimension returned by the
 * DAO on name, dimension type and data type. A matched dimension takes the existing dimension id.
 * A single unmatched dimension aborts the step, and only when all of them match is the
 * classification created.
 */
package com.valmeto.ilm.smartpartition.services.impl;

import com.applimation.archive.services.impl.ArchiveServiceImpl;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportDataClassificationServiceImpl extends ArchiveServiceImpl {
	private static final Log logger = LogFactory.getLog(ImportDataClassificationServiceImpl.class);
	/**
	 * These are the keys of the job parameters. The file path is read from the ExportedFilePath
	 * key, the same name the export step uses for its output.
	 */
	private final String SRC_REP_PARAMETER = "SourceRep";
	private final String IMPORT_PATH_PARAMETER = "ExportedFilePath";

	@Override
	public void execute(Integer jobId, Integer jobStepId,Map<String, Object> params) throws Exception {
		try {
			logger.info("-----------Import Data Classification start----------");
			Integer srcRepId = Integer.valueOf(params.get(SRC_REP_PARAMETER).toString());
			String importPath = (String)params.get(IMPORT_PATH_PARAMETER);
			// The cast of the unmarshal result depends on this context being built for
			// DataClassificationBean.
			JAXBContext context = JAXBContext.newInstance(DataClassificationBean.class);
			Unmarshaller m = context.createUnmarshaller();
			File xmlFile= new File(importPath);
			//The below method unmarshalls the selected XML file
			//and returns a DataClassificationBean
			// DTDs and external entities are disabled while reading the XML
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			// Both properties are set on the factory before createXMLStreamReader is called, so
			// the reader created below is built with them.
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			DataClassificationBean dataClassificationBean;
			// Try-with-resources closes the file stream even when unmarshal throws. The XML reader
			// itself is closed only on success.
			try (InputStream xmlStream = new FileInputStream(xmlFile)) {
				XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(xmlStream);
				dataClassificationBean = (DataClassificationBean) m.unmarshal(xmlReader);
				xmlReader.close();
			}
			// Replaces whatever repository id the XML carried, so the classification lands in the
			// repository chosen for this job rather than the one it was exported from.
			dataClassificationBean.setSrcRepId(srcRepId);
			// The empty list built here is replaced at once by the list from the bean.
			List<DimensionBean> lstOfDimensionsInImportedDataClass = new ArrayList<DimensionBean>(5);
			lstOfDimensionsInImportedDataClass = dataClassificationBean.getDimensionsOfClassification();
			DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.get("dataClassificationDAO");
			// This list is likewise replaced by every dimension the DAO returns.
			List<DimensionBean> lstOfDimensionsInAmhome = new ArrayList<DimensionBean>(5);
			lstOfDimensionsInAmhome = dataClassificationDAO.getAllDimensions();
			String dataClassificationName = dataClassificationBean.getName();
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			// The name check runs before any dimension matching, so a name clash fails the step
			// even when all dimensions would match.
			if (manageSmartPartitionCommand.isDataClassificationNameExists(srcRepId,dataClassificationName)) {
				throw new Exception(
						"A data classification with this name already exists in the repository.");
			} else {
				boolean dimensionExists = false;
				for (DimensionBean importedDimension : lstOfDimensionsInImportedDataClass) {
					dimensionExists = false;
					// The inner loop has no break, so if several known dimensions match, the
					// imported dimension keeps the id of the last match.
					for (DimensionBean dimension : lstOfDimensionsInAmhome) {
						// The imported dimension's name, dimension type and data type must be
						// non-null, because equals is called on each of them.
						if (importedDimension.getDimName().equals(dimension.getDimName())
								&& importedDimension.getDimensionType().equals(dimension.getDimensionType())
								&& importedDimension.getDataType().equals(dimension.getDataType())) {
							importedDimension.setDimensionId(dimension.getDimensionId());
							dimensionExists=true;
						}
					}
					// Example: a file with dimensions A and B where only A is known fails on B.
					// A's id has already been set in memory, but nothing has been written.
					if(!dimensionExists) {
						throw new Exception("Some dimensions of the data classification in the imported XML are missing from this ILM repository.");
					}
				}
				//Here we insert the Data Classification in the DB, as the required dimensions of XML are present in repository
				dataClassificationDAO.createDataClassification(dataClassificationBean, SmartPartitionConstants.ZERO);
			}
			logger.info("----------- Import Data Classification end----------");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

}
