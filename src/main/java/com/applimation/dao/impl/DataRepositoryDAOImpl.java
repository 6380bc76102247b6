/*
 * Reads and writes data repositories and their attribute values through catalogue statements of
 * the home platform. mapAttributeDefinition maps attribute definitions and can run a second
 * statement for dropdown choices, while AttributeValueRowMapper maps stored values. Creating a
 * repository takes two calls in order: insertDataRepositoryDefAttr puts the new id on the bean,
 * then insertDataRepositoryDefAttrValues stores the bean's attributes under that id. Values whose
 * display element is PASSWORD are encrypted on insert and update; the reads here never decrypt.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.encrypt.Encryptor;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;

/**
 * Data repositories and their attributes in the home repository. Which attributes a repository
 * has depends on its product, platform and repository type; the values of attributes shown as
 * PASSWORD are stored encrypted and read back as stored. Repository 0 is the home repository.
 */
public class DataRepositoryDAOImpl implements DataRepositoryDAO {

	private static Logger logger = Logger.getLogger(DataRepositoryDAOImpl.class);

	/** Attribute holding the product family version (AM_PRODUCT_FAMILY_VERSIONS id) of a repository. */
	static final String PRODUCT_FAMILY_VERSION_ATTRIBUTE = "PRODUCT_FAMILY_VERSION_ID";

	/** Display element of attributes whose values are stored encrypted. */
	static final String PASSWORD_DISPLAY_ELEMENT = "PASSWORD";

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform whose variant of each catalogue statement is run; it defaults to 1 unless
	 * configured.
	 */
	private int homePlatformId = 1;
	private Encryptor encryptor;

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

	public Encryptor getEncryptor() {
		return encryptor;
	}

	/** Encrypts the password values stored by insertDataRepositoryDefAttrValues and updateDataRepositoryDefAttrValues. */
	public void setEncryptor(Encryptor encryptor) {
		// Only used when a non-null value has the PASSWORD display element; until it is set,
		// storing such a value fails with NullPointerException.
		this.encryptor = encryptor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<RepositoryAttributeBean> getDataRepositoryDefAttr(int platformId, int repTypeId, int productId) {
		// Binds platform, repository type and product; each attribute gets its default value as
		// its value and no value id, since nothing is stored yet.
		return amJdbcTemplate.query("AM#DATA_REP#DEFN#ATTRIBUTES#SELECT", homePlatformId,
				new Object[] { platformId, repTypeId, productId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RepositoryAttributeBean attribute = mapAttributeDefinition(rs);
						attribute.setAttributeValue(rs.getString("DEFAULT_VALUE"));
						return attribute;
					}
				});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<RepositoryAttributeBean> getDateRespostoryDetails(int platformId, int repTypeId, int productId,
			int repId) {
		// Binds repId before the three filters; each row brings the stored value and its value id,
		// which updates refer back to.
		return amJdbcTemplate.query("AM#DATA_REP#DEFN#ATTRIBUTE#VALUES#SELECT", homePlatformId,
				new Object[] { repId, platformId, repTypeId, productId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RepositoryAttributeBean attribute = mapAttributeDefinition(rs);
						attribute.setAttributeValueId(rs.getInt("ATTR_VALUE_ID"));
						attribute.setAttributeValue(rs.getString("ATTR_VALUE"));
						return attribute;
					}
				});
	}

	/**
	 * An attribute as defined for a kind of repository; a LIST attribute whose choices are queried
	 * on home gets them as its dropdown values.
	 */
	private RepositoryAttributeBean mapAttributeDefinition(ResultSet rs) throws SQLException {
		RepositoryAttributeBean attribute = new RepositoryAttributeBean();
		attribute.setAttributeId(rs.getInt("ATTR_ID"));
		attribute.setAttributeName(rs.getString("ATTR_NAME"));
		attribute.setAttributePrompt(rs.getString("ATTR_PROMPT"));
		attribute.setAttributeDataType(rs.getString("ATTR_DATA_TYPE"));
		attribute.setAttributeDisplayElement(rs.getString("ATTR_DISPLAY_ELEMENT"));
		attribute.setStatementLable(rs.getString("STATEMENT_LABEL"));
		attribute.setQueryOnHome(rs.getString("QUERY_HOME"));
		attribute.setManadatory(rs.getString("MANDATORY"));
		attribute.setRepMapId(rs.getInt("REP_MAP_ID"));
		// Choices are loaded only when the attribute has a statement label and QUERY_HOME is Y;
		// that runs one extra query per such row while the outer result is being mapped.
		if (attribute.getStatementLable() != null && "Y".equals(attribute.getQueryOnHome())) {
			attribute.setDropdownNameValues(getDropdownNameValues(attribute.getStatementLable()));
		}
		return attribute;
	}

	/** Runs the statement of a list of choices: first column the value, second the label. */
	@SuppressWarnings("unchecked")
	private Map<String, String> getDropdownNameValues(String statementKey) {
		// statementKey is the catalogue key taken from STATEMENT_LABEL, and it runs with no bind
		// values.
		List<String[]> rows = amJdbcTemplate.query(statementKey, homePlatformId, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new String[] { rs.getString(1), rs.getString(2) };
			}
		});
		// LinkedHashMap keeps the rows' order; if two rows share a value, the later label replaces
		// the earlier one but keeps the first row's position.
		Map<String, String> nameValues = new LinkedHashMap<String, String>();
		for (String[] row : rows) {
			nameValues.put(row[0], row[1]);
		}
		return nameValues;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getHelpRecord(String windowName) {
		// With several rows the first one wins; with none the result is null.
		List<String> pages = amJdbcTemplate.queryForList("AM#DATA_REP#HELP#PAGE#SELECT", homePlatformId,
				new Object[] { windowName }, String.class);
		return pages.isEmpty() ? null : pages.get(0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<PlatformBean> getPlatformDetails(int productId, int repTypeId) {
		return amJdbcTemplate.query("AM#DATA_REP#PLATFORMS#SELECT", homePlatformId,
				new Object[] { productId, repTypeId }, new PlatformRowMapper());
	}

	@Override
	public PlatformBean getPlatformDetailsOfRepository(int repId) {
		return (PlatformBean) amJdbcTemplate.queryForObject("AM#DATA_REP#PLATFORM#OF#REPOSITORY", homePlatformId,
				new Object[] { repId }, new PlatformRowMapper());
	}

	@Override
	public int getPlatformIdOfRepository(int repId) {
		return amJdbcTemplate.queryForInt("AM#DATA_REP#PLATFORM_ID#OF#REPOSITORY", homePlatformId,
				new Object[] { repId });
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ProductFamilyDetailsBean> getProductFamilyDetails(int productId, int repTypeId) {
		return amJdbcTemplate.query("AM#DATA_REP#PFV#LIST#SELECT", homePlatformId,
				new Object[] { productId, repTypeId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ProductFamilyDetailsBean productFamilyVersion = new ProductFamilyDetailsBean();
						productFamilyVersion.setProductFamilyVersionId(rs.getInt("PRODUCT_FAMILY_VERSION_ID"));
						productFamilyVersion.setProductFamilyName(rs.getString("PRODUCT_FAMILY_VERSION_NAME"));
						return productFamilyVersion;
					}
				});
	}

	@Override
	public int getProductFamilyId(int repId) {
		// Both lookups bind the repository and the PRODUCT_FAMILY_VERSION_ID attribute name; the
		// stored value of that attribute is the version id, and the family id is found through
		// that version.
		return amJdbcTemplate.queryForInt("AM#DATA_REP#PRODUCT_FAMILY#ID#SELECT", homePlatformId,
				new Object[] { repId, PRODUCT_FAMILY_VERSION_ATTRIBUTE });
	}

	@Override
	public int getProductFamilyVersionId(int repId) {
		return amJdbcTemplate.queryForInt("AM#DATA_REP#PFV#ID#SELECT", homePlatformId,
				new Object[] { repId, PRODUCT_FAMILY_VERSION_ATTRIBUTE });
	}

	@Override
	public HashMap<String, String> getRepositoryAttributeNameValue(int repId) {
		// Builds on getRepositoryAttributes; a later row with the same name overwrites an earlier
		// one, and password values stay encrypted.
		HashMap<String, String> nameValues = new HashMap<String, String>();
		for (RepositoryAttributeBean attribute : getRepositoryAttributes(repId)) {
			nameValues.put(attribute.getAttributeName(), attribute.getAttributeValue());
		}
		return nameValues;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RepositoryAttributeBean getRepositoryAttributeValue(String attributeName, int repId) {
		List<RepositoryAttributeBean> attributes = amJdbcTemplate.query("AM#DATA_REP#ATTRIBUTE#VALUE#FOR#NAME",
				homePlatformId, new Object[] { repId, attributeName }, new AttributeValueRowMapper());
		// With no stored row the caller gets a bean with only its name set, so its value is null;
		// with several rows the first one wins.
		if (attributes.isEmpty()) {
			logger.debug("Repository " + repId + " has no attribute " + attributeName);
			RepositoryAttributeBean attribute = new RepositoryAttributeBean();
			attribute.setAttributeName(attributeName);
			return attribute;
		}
		return attributes.get(0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<RepositoryAttributeBean> getRepositoryAttributes(int repId) {
		return amJdbcTemplate.query("AM#DATA_REP#ATTRIBUTE#VALUES#FOR#REP", homePlatformId, new Object[] { repId },
				new AttributeValueRowMapper());
	}

	@Override
	public DataRepositoryDefBean getRepositoryDetails(int repId) {
		return (DataRepositoryDefBean) amJdbcTemplate.queryForObject("AM#DATA_REP#REPOSITORY#DETAILS",
				homePlatformId, new Object[] { repId }, new RepositoryRowMapper());
	}

	@Override
	public int getSelectedRepId(String repositoryName) {
		// The name is bound as given, so callers pass it in upper case.
		return amJdbcTemplate.queryForInt("AM#DATA_REP#REP_ID#FOR#NAME", homePlatformId,
				new Object[] { repositoryName });
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DataRepositoryDefBean> getSourceOrTargetRepositoryList(int repTypeId) {
		return amJdbcTemplate.query("AM#DATA_REP#REPOSITORIES#OF#TYPE", homePlatformId, new Object[] { repTypeId },
				new RepositoryRowMapper());
	}

	@Override
	public void insertDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean) {
		// The id comes from its own statement before the insert and is set on the bean only after
		// the insert returns; created and updated dates are the same instant, and both are
		// credited to the bean's user.
		int repId = amJdbcTemplate.queryForInt("AM#DATA_REP#NEXT#REP_ID", homePlatformId);
		Timestamp now = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#DATA_REP#REPOSITORY#INSERT", homePlatformId,
				new Object[] { repId, dataRepositoryDefBean.getRepositoryName(), dataRepositoryDefBean.getRepTypeId(),
						dataRepositoryDefBean.getProductId(), dataRepositoryDefBean.getPlatformId(), now,
						dataRepositoryDefBean.getUserId(), now, dataRepositoryDefBean.getUserId() });
		dataRepositoryDefBean.setRepositoryId(repId);
		logger.info("Repository " + dataRepositoryDefBean.getRepositoryName() + " stored with id " + repId);
	}

	@Override
	public void insertDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		Timestamp now = DateUtil.getCurrentDate();
		int userId = dataRepositoryDefBean.getUserId();
		// Each attribute of the bean's list becomes one row: repository id, attribute id, map id,
		// value, then audit dates and user; a null value is stored as null and is never encrypted.
		for (RepositoryAttributeBean attribute : dataRepositoryDefBean.getRepositoryBeanList()) {
			String value = attribute.getAttributeValue();
			// The display element is compared ignoring case, so PASSWORD and password are both
			// encrypted.
			if (value != null && PASSWORD_DISPLAY_ELEMENT.equalsIgnoreCase(attribute.getAttributeDisplayElement())) {
				value = encryptor.encrypt(value);
			}
			amJdbcTemplate.update("AM#DATA_REP#ATTR#VALUE#INSERT", homePlatformId,
					new Object[] { dataRepositoryDefBean.getRepositoryId(), attribute.getAttributeId(),
							attribute.getRepMapId(), value, now, userId, now, userId });
		}
	}

	@Override
	public void updateDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		Timestamp now = DateUtil.getCurrentDate();
		for (RepositoryAttributeBean attribute : dataRepositoryDefBean.getRepositoryBeanList()) {
			String value = attribute.getAttributeValue();
			if (value != null && PASSWORD_DISPLAY_ELEMENT.equalsIgnoreCase(attribute.getAttributeDisplayElement())) {
				value = encryptor.encrypt(value);
			}
			// Issues only the update, keyed by repository id and attribute id, and inserts
			// nothing, so an attribute with no stored row keeps having none.
			amJdbcTemplate.update("AM#DATA_REP#ATTR#VALUE#UPDATE", homePlatformId, new Object[] { value, now,
					dataRepositoryDefBean.getUserId(), dataRepositoryDefBean.getRepositoryId(), attribute.getAttributeId() });
		}
	}

	/** A stored attribute value of a repository. */
	private static class AttributeValueRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Maps a stored value with its attribute's name, prompt, type and display element;
			// unlike mapAttributeDefinition it reads no statement label, mandatory flag or
			// repository map query flag, and loads no dropdown choices.
			RepositoryAttributeBean attribute = new RepositoryAttributeBean();
			attribute.setAttributeValueId(rs.getInt("ATTR_VALUE_ID"));
			attribute.setRepMapId(rs.getInt("REP_MAP_ID"));
			attribute.setAttributeValue(rs.getString("ATTR_VALUE"));
			attribute.setAttributeId(rs.getInt("ATTR_ID"));
			attribute.setAttributeName(rs.getString("ATTR_NAME"));
			attribute.setAttributePrompt(rs.getString("ATTR_PROMPT"));
			attribute.setAttributeDataType(rs.getString("ATTR_DATA_TYPE"));
			attribute.setAttributeDisplayElement(rs.getString("ATTR_DISPLAY_ELEMENT"));
			return attribute;
		}
	}

	/**
	 * Shared by the platform list and a single repository's platform, so both statements must
	 * return PLATFORM_ID and PLATFORM_NAME.
	 */
	private static class PlatformRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			PlatformBean platform = new PlatformBean();
			platform.setId(rs.getInt("PLATFORM_ID"));
			platform.setName(rs.getString("PLATFORM_NAME"));
			return platform;
		}
	}

	/**
	 * Shared by getRepositoryDetails and the list by type, so both statements must return the
	 * platform name along with the repository's ids and name; attribute values are not loaded
	 * here.
	 */
	private static class RepositoryRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DataRepositoryDefBean repository = new DataRepositoryDefBean();
			repository.setRepositoryId(rs.getInt("REP_ID"));
			repository.setRepositoryName(rs.getString("REP_NAME"));
			repository.setRepTypeId(rs.getInt("REP_TYPE_ID"));
			repository.setProductId(rs.getInt("PRODUCT_ID"));
			repository.setPlatformId(rs.getInt("PLATFORM_ID"));
			repository.setPlatformName(rs.getString("PLATFORM_NAME"));
			return repository;
		}
	}
}
