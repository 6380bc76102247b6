package com.applimation.archive.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;

/**
 * Definition lookups and changes for the web pages, on the repository.
 */
public class ArchiveWebDefnDAOImpl implements ArchiveWebDefnDAO {

	private Logger logger = Logger.getLogger(ArchiveWebDefnDAOImpl.class);

	/** Repository attribute whose value is the repository's product family version id. */
	static final String PRODUCT_FAMILY_VERSION_ATTRIBUTE = "PRODUCT_FAMILY_VERSION_ID";

	private AMJdbcTemplate amJdbcTemplate;

	/** Home Platform Identifier */
	private int homePlatformId = 1;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	/**
	 * The steps, repository attribute values and entity links of the definition are deleted; the
	 * definition row itself is only marked deleted, so that its jobs keep their definition.
	 */
	public void deleteArchiveDefn(Integer defnId) {
		Object[] args = new Object[] { defnId };
		amJdbcTemplate.update("ARCHIVE#WEB#DEFN_STEPS#DELETE", homePlatformId, args);
		amJdbcTemplate.update("ARCHIVE#WEB#DEFN_ATTR_VALUES#DELETE", homePlatformId, args);
		amJdbcTemplate.update("ARCHIVE#WEB#DEFN_ENTITIES#DELETE", homePlatformId, args);
		amJdbcTemplate.update("ARCHIVE#WEB#DEFN#DELETE#UPDATE", homePlatformId,
				new Object[] { "Y", DateUtil.getCurrentDate(), defnId });
		logger.info("Definition " + defnId + " deleted");
	}

	/**
	 * The entities whose driving table belongs to the product family version of the repository.
	 * The repository keeps no per-user grant of entities, so every user gets the same list.
	 */
	@SuppressWarnings("unchecked")
	public List<EntityBean> getEntityDetails(int repId, int userId) {
		List<EntityBean> entities = amJdbcTemplate.query("ARCHIVE#WEB#ENTITIES#FOR#REP#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(repId), PRODUCT_FAMILY_VERSION_ATTRIBUTE }, ArchiveMetadataDAOImpl.ENTITY_MAPPER);
		logger.debug(entities.size() + " entities of repository " + repId + " for user " + userId);
		return entities;
	}

	public int getPfvId(int srcRepId) {
		return amJdbcTemplate.queryForInt("ARCHIVE#WEB#PFV_ID#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(srcRepId), PRODUCT_FAMILY_VERSION_ATTRIBUTE });
	}

	@SuppressWarnings("unchecked")
	public List<ProcessBean> getProcessDetailsForProcessID(String processId) {
		return amJdbcTemplate.query("ARCHIVE#WEB#PROCESS#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(processId.trim()) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProcessBean process = new ProcessBean();
						process.setProcessId(Integer.valueOf(rs.getInt("PROCESS_ID")));
						process.setProcessName(rs.getString("PROCESS_NAME"));
						process.setProcessDesc(rs.getString("PROCESS_DESC"));
						return process;
					}
				});
	}

	@SuppressWarnings("unchecked")
	public List<ProcessStepBean> getProcessStepBean(int processId) {
		return amJdbcTemplate.query("ARCHIVE#WEB#PROCESS_STEPS#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(processId) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProcessStepBean step = new ProcessStepBean();
						step.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
						// Read as a number: the text of a NUMBER column may come in exponent form (1E+1).
						step.setStepSequence(String.valueOf(rs.getInt("STEP_SEQUENCE")));
						step.setProgramName(rs.getString("PROGRAM_NAME"));
						step.setProgramDesc(rs.getString("PROGRAM_DESC"));
						step.setPauseAllowedFlag(rs.getString("PAUSE_ALLOWED_FLAG"));
						step.setSkipAllowedFlag(rs.getString("SKIP_ALLOWED_FLAG"));
						step.setNotifyAllowedFlag(rs.getString("NOTIFY_ALLOWED_FLAG"));
						step.setPreProcessCMDAllowedFlag(rs.getString("PRE_PROCESS_CMD_ALLOWED_FLAG"));
						step.setPostprocessCMDAllowedFlag(rs.getString("POST_PROCESS_CMD_ALLOWED_FLAG"));
						return step;
					}
				});
	}

	/** Each attribute carries its default value as its value. */
	@SuppressWarnings("unchecked")
	public List<RepositoryAttributeBean> getRepositoryAttrList(int platformId, int repTypeId, int productId) {
		return amJdbcTemplate.query("ARCHIVE#WEB#REP_ATTRIBUTES#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(platformId), Integer.valueOf(repTypeId), Integer.valueOf(productId) },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RepositoryAttributeBean attribute = new RepositoryAttributeBean();
						attribute.setRepMapId(rs.getInt("REP_MAP_ID"));
						attribute.setManadatory(rs.getString("MANDATORY"));
						attribute.setAttributeId(rs.getInt("ATTR_ID"));
						attribute.setAttributeName(rs.getString("ATTR_NAME"));
						attribute.setAttributePrompt(rs.getString("ATTR_PROMPT"));
						attribute.setAttributeDataType(rs.getString("ATTR_DATA_TYPE"));
						attribute.setAttributeDisplayElement(rs.getString("ATTR_DISPLAY_ELEMENT"));
						attribute.setStatementLable(rs.getString("STATEMENT_LABEL"));
						attribute.setQueryOnHome(rs.getString("QUERY_HOME"));
						attribute.setAttributeValue(rs.getString("DEFAULT_VALUE"));
						return attribute;
					}
				});
	}
}
