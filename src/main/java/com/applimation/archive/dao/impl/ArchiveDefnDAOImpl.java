package com.applimation.archive.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Reads definitions (AM_ARCHIVE_DEFN) and the definition and entity of a job on the repository.
 */
public class ArchiveDefnDAOImpl implements ArchiveDefnDAO {

	private Logger logger = Logger.getLogger(ArchiveDefnDAOImpl.class);

	/** Name of the job step parameter that carries the entity of a job. */
	static final String ENTITY_ID_PARAM = "ENTITY_ID";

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

	@SuppressWarnings("unchecked")
	public DefinitionBean getDefinitionDetails(int defnId) {
		List<DefinitionBean> definitions = amJdbcTemplate.query("ARCHIVE#DEFN#DETAILS#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(defnId) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						DefinitionBean definition = new DefinitionBean();
						definition.setId(rs.getInt("DEFN_ID"));
						definition.setName(rs.getString("DEFN_NAME"));
						definition.setDescription(rs.getString("DEFN_DESC"));
						definition.setProcessId(Integer.valueOf(rs.getInt("PROCESS_ID")));
						// Ids left empty read as 0, which the callers treat as "no repository".
						definition.setSourceRepositoryId(Integer.valueOf(rs.getInt("SRC_REP_ID")));
						definition.setDestinationRepositoryId(Integer.valueOf(rs.getInt("DEST_REP_ID")));
						definition.setSourcePlatformId(Integer.valueOf(rs.getInt("SRC_PLATFORM_ID")));
						return definition;
					}
				});
		if (definitions.isEmpty()) {
			logger.debug("No definition " + defnId);
			return null;
		}
		return definitions.get(0);
	}

	@SuppressWarnings("unchecked")
	public Integer getDefnId(int jobId) {
		List<Integer> defnIds = amJdbcTemplate.queryForList("ARCHIVE#DEFN#ID#FOR#JOB#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(jobId) }, Integer.class);
		if (defnIds.isEmpty()) {
			logger.debug("No job " + jobId);
			return null;
		}
		return defnIds.get(0);
	}

	public int getEntityId(int jobId) {
		return getEntityIdOfJob(amJdbcTemplate, homePlatformId, jobId);
	}

	/**
	 * The entity is looked up by its id alone: a job runs for one entity of its definition.
	 */
	public EntityBean getEntityDetails(int entityId, int defnId, int jobId) {
		logger.debug("Entity " + entityId + " of definition " + defnId + ", job " + jobId);
		return ArchiveMetadataDAOImpl.getEntity(amJdbcTemplate, homePlatformId, entityId);
	}

	/**
	 * Value of the first ENTITY_ID parameter among the steps of the job (in step order), 0 when the
	 * job has none. Shared with ArchiveMetadataDAO.getEntityIdForArchiveJob.
	 */
	@SuppressWarnings("unchecked")
	static int getEntityIdOfJob(AMJdbcTemplate amJdbcTemplate, int homePlatformId, int jobId) {
		List<String> values = amJdbcTemplate.queryForList("ARCHIVE#JOB#STEP#PARAM#VALUE#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(jobId), ENTITY_ID_PARAM }, String.class);
		for (String value : values) {
			if (value != null && value.trim().length() > 0) {
				return Integer.parseInt(value.trim());
			}
		}
		return 0;
	}
}
