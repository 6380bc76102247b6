/*
 * Builds CREATE INDEX and DROP INDEX statement strings for a module's temporary optimization
 * indexes on one source repository, and reads index metadata rows into OptimizationIndexBean
 * lists. Both generators take their index list from getTempOptimizationIndexesForEntity, so for
 * the same metadata each create statement has a drop statement naming the same uppercased index.
 * getOptimizationIndexes runs whatever labeled query it is given, so the temp and all-index
 * lookups share one row mapping. The statements are returned, not executed here.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.smartpartition.bean.OptimizationIndexBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.OptimizationIndexesDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.support.rowset.SqlRowSet;

public class OptimizationIndexesDAOImpl implements OptimizationIndexesDAO,
SmartPartitionConstants {

	private AMJdbcTemplate amJdbcTemplate;

	private int homePlatformId = 1;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId) {
		homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	@Override
	public List<String> generateHelperIndexesCreateSQL(String moduleName, int srcRepId) {

		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
		.get("smartPartitionMetadataDAO");
		// When the temp_opt_idx_tablespace config value is null or blank, no TABLESPACE clause is
		// appended.
		String tablespaceName = smartPartitionMetadataDAO.getTDIALLConfigParamValue(
				srcRepId, "temp_opt_idx_tablespace");
		String TABLESPACE = "";
		if(tablespaceName != null && tablespaceName.trim().length() >0)
			TABLESPACE = " TABLESPACE "+tablespaceName;
		List<String> lstCreateIndexSQL = new ArrayList<String>();

		List<OptimizationIndexBean> lstTempOptIdx = getTempOptimizationIndexesForEntity(moduleName, srcRepId);
		StringBuffer createIndex = new StringBuffer();
		String INDEX = " INDEX ";
		String unique = "";
		String unusable = "";
		for (OptimizationIndexBean optIdxBean : lstTempOptIdx) {
			// The UNIQUE keyword is added only when the uniqueness text equals UNIQUE, ignoring
			// case.
			if (optIdxBean.getUniqueness().equalsIgnoreCase("UNIQUE")) {
				unique = " UNIQUE ";
			} else
				unique = "";

			// An index usage of "Default Only" places UNUSABLE after the column list.
			if (optIdxBean.getIndexUsage().equalsIgnoreCase("Default Only")) {
				unusable = " UNUSABLE ";
			}
			else
				unusable = "";

			createIndex = new StringBuffer();
			// The statement takes the form CREATE [UNIQUE] INDEX owner.NAME ON owner.table
			// (columns) [UNUSABLE] [TABLESPACE ts]. The owner, the uppercased index name and the
			// table pass through StringUtil.surroundWithQuotes, while the column text is inserted
			// as stored.
			createIndex.append("CREATE"
					+ unique
					+ INDEX
					+ StringUtil.surroundWithQuotes(optIdxBean.getOwner()) + "."
					+ StringUtil.surroundWithQuotes(optIdxBean
							.getEntityIndexName().toUpperCase()) + " ");
			createIndex.append("ON "
					+ StringUtil.surroundWithQuotes(optIdxBean.getOwner()) + "."
					+ StringUtil.surroundWithQuotes(optIdxBean.getTableName())
					+ " ");
			createIndex.append("(" + optIdxBean.getIndexColumn() + ")"+unusable);
			createIndex.append(TABLESPACE);
			lstCreateIndexSQL.add(createIndex.toString());
			createIndex = null;
		}
		return lstCreateIndexSQL;
	}



	/**
	 * sqlLabel selects the query; its placeholders must take moduleName first and srcRepId second,
	 * matching the argument array.
	 */
	public List<OptimizationIndexBean> getOptimizationIndexes(String moduleName, int srcRepId, String sqlLabel) {

		SqlRowSet rs = amJdbcTemplate.queryForRowSet(sqlLabel,
				getHomePlatformId(), new Object[] { moduleName, srcRepId });
		List<OptimizationIndexBean> lstOptIndexes = new ArrayList<OptimizationIndexBean>();

		OptimizationIndexBean optIdxBean = new OptimizationIndexBean();
		while (rs.next()) {
			optIdxBean = new OptimizationIndexBean();
			optIdxBean.setEntityId(rs.getInt("ENTITY_ID"));
			optIdxBean.setEntityIndexId(rs.getInt("ENTITY_INDEX_ID"));
			optIdxBean.setEntityIndexName(rs.getString("ENTITY_INDEX_NAME"));
			optIdxBean.setMetaTableId(rs.getInt("META_TABLE_ID"));
			optIdxBean.setIndexType(rs.getString("INDEX_TYPE"));
			optIdxBean.setUniqueness(rs.getString("UNIQUENESS"));
			optIdxBean.setIndexColumn(rs.getString("INDEX_COLUMNS"));
			optIdxBean.setIndexUsage(rs.getString("INDEX_USAGE"));
			optIdxBean.setTableName(rs.getString("META_TABLE_NAME"));
			optIdxBean.setOwner(rs.getString("META_SCHEMA_NAME"));
			lstOptIndexes.add(optIdxBean);

		}
		return lstOptIndexes;

	}

	@Override
	public List<String> generateHelperIndexesDropSQL(String moduleName, int srcRepId) {

		List<String> lstDropOptIdxSQL = new ArrayList<String>();
		List<OptimizationIndexBean> lstOptIndexes = getTempOptimizationIndexesForEntity(moduleName, srcRepId);
		StringBuffer dropSQL = new StringBuffer();
		String DROP_INDEX = "DROP INDEX ";
		for (OptimizationIndexBean optIdxBean : lstOptIndexes) {
			dropSQL = new StringBuffer();
			// Uses the same owner and uppercased name as the create statement, so the two stay
			// paired.
			dropSQL.append(DROP_INDEX
					+ StringUtil.surroundWithQuotes(optIdxBean.getOwner()) + "."
					+ StringUtil.surroundWithQuotes(optIdxBean
							.getEntityIndexName().toUpperCase()) + " ");
			lstDropOptIdxSQL.add(dropSQL.toString());
			dropSQL = null;
		}
		return lstDropOptIdxSQL;
	}

	@Override
	public List<OptimizationIndexBean> getTempOptimizationIndexesForEntity(
			String moduleName, int srcRepId) {
		// Temporary indexes only; this is the list both SQL generators use.
		return getOptimizationIndexes(moduleName, srcRepId,
		"AM#PARTITION#SELECT#TEMP_OPTIMIZATION_IDX");
	}

	public List<OptimizationIndexBean> getAllOptimizationIndexesForEntity(
			String moduleName, int srcRepId) {
		// Same row mapping, but over the all-index query.
		return getOptimizationIndexes(moduleName, srcRepId,
		"AM#PARTITION#SELECT#ALL_OPTIMIZATION_IDX");
	}
}
