/*
 * Reads and writes segmentation setup metadata for one source repository through named statements
 * run on the home platform's AMJdbcTemplate: access policy implementations, several lookup lists
 * of values, and segmentation parameters. Each parameter or access policy write is followed by a
 * refresh of materialized views in that repository's staging schema. The staging JdbcTemplate
 * comes from JdbcTemplateFactory per call and is closed in a finally block whenever it was
 * obtained. amJdbcTemplate must be injected before any data method is called.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentAccessPolicyImplBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;
import com.valmeto.ilm.smartpartition.dao.SegmentationSetupDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class SegmentationSetupDAOImpl implements SegmentationSetupDAO{

	/**
	 * Injected through the setter; every data method dereferences it, so calling one before
	 * injection throws NullPointerException.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	private transient Logger logger = Logger.getLogger(SegmentationSetupDAOImpl.class);
	/**
	 * Passed with each statement key to pick the statement set of the home platform; it stays 1
	 * unless the setter is called.
	 */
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

	/**
	 * Get segmentation access policy implementations 
	 * @param source repository id
	 * @return List of segmentation access policy implementations related to
	 * the source repository
	 */	
	public List<SegmentAccessPolicyImplBean> getSegmentAccessPolicyImplemetations(int srcRepId) {

		// The source repository id is the only bind value; each row becomes one bean, in the order
		// the statement returns them.
		List<SegmentAccessPolicyImplBean> segmentAccessPolicyImplBeanList = amJdbcTemplate.query("AM#PARTITION#GET#SEGMENT_ACCESS_POLICY_IMPLEMENTATIONS", 
				homePlatformId, new Object[] {srcRepId},
				new RowMapper() {
					public SegmentAccessPolicyImplBean mapRow(ResultSet rs, int rowNum) throws SQLException {
						SegmentAccessPolicyImplBean segmentAccessPolicyImplBean = new SegmentAccessPolicyImplBean();
						segmentAccessPolicyImplBean.setPolicyId(rs.getString("RULE_ID"));
						segmentAccessPolicyImplBean.setPolicyType(rs.getString("RULE_TYPE"));
						segmentAccessPolicyImplBean.setSequenceNumber(rs.getInt("SEQUENCE"));
						segmentAccessPolicyImplBean.setFunction(rs.getString("FUNCTION_STMT"));
						segmentAccessPolicyImplBean.setFunctionType(rs.getInt("FUNCTION_TYPE"));
						segmentAccessPolicyImplBean.setFunctionTypeName(rs.getString("FUNCTION_TYPE_DISPLAY"));
						segmentAccessPolicyImplBean.setCategoryCode(rs.getInt("CATEGORY"));
						segmentAccessPolicyImplBean.setCategoryName(rs.getString("CATEGORY_DISPLAY"));
						// A null SEEDED value makes equalsIgnoreCase throw here, unlike the
						// SYSTEM_DEFINED handling in getSegmentationParameters; any other value
						// than Y, in any case, gives false.
						segmentAccessPolicyImplBean.setSystemDefined(rs.getString("SEEDED").equalsIgnoreCase("Y") ? true : false);
						return segmentAccessPolicyImplBean;
					}
		});

		return segmentAccessPolicyImplBeanList;
	}

	/**
	 * Get performance param type list of values from lookup types
	 * @return performance param type list of values
	 */
	public List<LookupTypeBean> getPerformanceParamType() {
		// This statement takes no bind values, so the list is the same for every repository.
		List<LookupTypeBean>lstLookupTypeBean= amJdbcTemplate.query("AM#PARTITION#GET#PERFORMANCE_PARAM_TYPE_LOV", homePlatformId, new RowMapper() {
			public LookupTypeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LookupTypeBean lookupTypeBean=new LookupTypeBean();
				lookupTypeBean.setLookupId(rs.getInt("LOOKUP_ID"));
				lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
				lookupTypeBean.setMeaning(rs.getString("MEANING"));
				return lookupTypeBean;
			}			
		});
		return lstLookupTypeBean;
	}

	/**
	 * Get access param value list of values from lookup types
	 * @return list of access parameter values
	 */
	public List<LookupTypeBean> getAccessParamValue() {
		List<LookupTypeBean>lstLookupTypeBean= amJdbcTemplate.query("AM#PARTITION#GET#ACCESS_PARAM_VALUE_LOV", homePlatformId, new RowMapper() {
			public LookupTypeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LookupTypeBean lookupTypeBean=new LookupTypeBean();
				lookupTypeBean.setLookupId(rs.getInt("LOOKUP_ID"));
				lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
				lookupTypeBean.setMeaning(rs.getString("MEANING"));
				return lookupTypeBean;
			}			
		});
		return lstLookupTypeBean;
	}

	/**
	 * Get policy category list of values from lookup types
	 * @return policy category list of values
	 */
	public List<LookupTypeBean> getPolicyCategory() {
		// Only code and meaning are mapped here, so lookupId keeps the bean's default, unlike the
		// two performance and access lists above.
		List<LookupTypeBean>lstLookupTypeBean= amJdbcTemplate.query("AM#PARTITION#GET#SEGMENTATION_SETUP_POLICY_CATEGORY", homePlatformId, new RowMapper() {
			public LookupTypeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LookupTypeBean lookupTypeBean=new LookupTypeBean();
				lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
				lookupTypeBean.setMeaning(rs.getString("MEANING"));
				return lookupTypeBean;
			}			
		});
		return lstLookupTypeBean;
	}

	/**
	 * Get policy function type list of values from lookup types
	 * @return policy function type list of values
	 */
	public List<LookupTypeBean> getPolicyFunctionType() {
		List<LookupTypeBean>lstLookupTypeBean= amJdbcTemplate.query("AM#PARTITION#GET#SEGMENTATION_SETUP_FUNCTION_TYPE", homePlatformId, new RowMapper() {
			public LookupTypeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LookupTypeBean lookupTypeBean=new LookupTypeBean();
				lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
				lookupTypeBean.setMeaning(rs.getString("MEANING"));
				return lookupTypeBean;
			}			
		});
		return lstLookupTypeBean;
	}

	/**
	 * Get all segmentation parameters for src rep
	 * @param int srcRepId
	 * @return list of segmentation parameters
	 */
	public List<SegmentationParametersBean> getSegmentationParameters(int srcRepId) {
		// One bean per parameter row of the given source repository; all values except the system
		// flag are copied as strings without checks.
		List<SegmentationParametersBean>lstSegmentationParametersBean= amJdbcTemplate.query("AM#PARTITION#GET#ALL_PARAMETERS_FOR_SRC_REP", 
				homePlatformId, new Object[]{srcRepId},new RowMapper() {
			public SegmentationParametersBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				SegmentationParametersBean segmentationParametersBean=new SegmentationParametersBean();
				segmentationParametersBean.setId(rs.getInt("ID"));
				segmentationParametersBean.setType(rs.getString("CONFIG_TYPE"));
				segmentationParametersBean.setName(rs.getString("NAME"));
				segmentationParametersBean.setDescription(rs.getString("DESCRIPTION"));
				segmentationParametersBean.setValue(rs.getString("VALUE"));
				segmentationParametersBean.setSuggestedValue(rs.getString("SUGGEST_VALUE"));
				segmentationParametersBean.setValueSQL(rs.getString("VALUE_SQL"));
				segmentationParametersBean.setEnabled(rs.getString("ENABLED"));
				// A null SYSTEM_DEFINED column counts as system defined; otherwise true only for Y
				// in any case, so "y" gives true and "N" gives false.
				if (rs.getString("SYSTEM_DEFINED") != null)
					segmentationParametersBean.setSystemDefined(rs.getString("SYSTEM_DEFINED").equalsIgnoreCase("Y") ? true : false);
				else
					segmentationParametersBean.setSystemDefined(true);
	
				segmentationParametersBean.setLookupType(rs.getString("LOOKUP_TYPE"));
				segmentationParametersBean.setParameterType(rs.getString("PARAMETER_TYPE"));
				return segmentationParametersBean;
			}			
		});
		return lstSegmentationParametersBean;		
	}

	/**
	 * Insert a segmentation parameter
	 * @param segmentationParametersBean
	 * @param userId
	 * @param srcRepId
	 */
	public void insertSegmentationParameters(SegmentationParametersBean segmentationParametersBean, int userId, int srcRepId)  {
		Timestamp currentDate = DateUtil.getCurrentDate();
		// The new id comes from a separate query run just before the insert and becomes the first
		// bind value.
		int parameterId = amJdbcTemplate.queryForInt( "AM#PARTITION#GET#PARAMETERS_NEXT_ID", homePlatformId);
		
		// The bind order must match the placeholders of the named statement; a null sits seventh
		// and the literal N ninth, and currentDate and userId fill both the created and updated
		// audit pairs.
		amJdbcTemplate.update("AM#PARTITION#INSERT#PARAMETERS_FOR_SRC_REP", homePlatformId, new Object[]{parameterId, segmentationParametersBean.getType(),
				segmentationParametersBean.getName(), segmentationParametersBean.getDescription(), segmentationParametersBean.getValue(),
				segmentationParametersBean.getSuggestedValue(), null, segmentationParametersBean.getEnabled(), "N",
				currentDate, userId, currentDate, userId, srcRepId, segmentationParametersBean.getParameterType()});
		 
		// Runs after the insert has been issued, so a refresh failure surfaces as a
		// RuntimeException even though the insert statement already ran.
		refreshSessionConfigMaterializedView(srcRepId);
	}

	/**
	 * Update a segmentation parameter
	 * @param segmentationParametersBean
	 * @param userId
	 * @param srcRepId
	 */
	public void updateSegmentationParameters(SegmentationParametersBean segmentationParametersBean, int userId, int srcRepId)  {
		Timestamp currentDate = DateUtil.getCurrentDate();
		// The bean id and srcRepId are the last two binds, after the editable fields and the
		// updated audit pair.
		amJdbcTemplate.update("AM#PARTITION#UPDATE#PARAMETERS_FOR_SRC_REP", homePlatformId,
				new Object[]{segmentationParametersBean.getType(), segmentationParametersBean.getName(),
				segmentationParametersBean.getDescription(), segmentationParametersBean.getValue(),
				segmentationParametersBean.getSuggestedValue(), segmentationParametersBean.getEnabled(), currentDate, userId,
				segmentationParametersBean.getId(), srcRepId});
		 
		// Same refresh as after an insert, keeping the staging session config view in step with
		// the changed row.
		refreshSessionConfigMaterializedView(srcRepId);
	}

	@Override
	public int getAccessPolicySequenceNumber(int repId) {
		// A result of 0 becomes 1; any other value is returned unchanged, so 0 gives 1 and 5 gives
		// 5.
		int policySequenceNumber = amJdbcTemplate.queryForInt( "AM#PARTITION#GET#ACCESS_POLICY_SEQUENCE_NUMBER", homePlatformId, new Object[]{repId} );
		if (policySequenceNumber == 0)
			policySequenceNumber++;
		return policySequenceNumber;
	}

	/**
	 * Insert a segment access policy implementations
	 * @param segmentAccessPolicyImplBean
	 * @param userId
	 * @param srcRepId
	 * @throws Exception 
	 */
	public void insertSegmentAccessPolicyImplementation(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean, int userId, int srcRepId) throws Exception  {
		// Looked up without a platform id, unlike the archive DAO lookup in
		// SegmentationGroupDAOImpl.
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO)AMBeanFactory.get("smartPartitionMetadataDAO");
		Timestamp currentDate = DateUtil.getCurrentDate();
		JdbcTemplate stageJdbcTemplate = null;
		try {
			// Literal Y and N are bound in the second and sixth positions; the function type code,
			// not its display name, is what gets stored.
			amJdbcTemplate.update("AM#PARTITION#INSERT#ACCESS_POLICY_IMPLEMENTATIONS", homePlatformId, new Object[]{segmentAccessPolicyImplBean.getPolicyType(),
					"Y", segmentAccessPolicyImplBean.getSequenceNumber(), segmentAccessPolicyImplBean.getFunction(), segmentAccessPolicyImplBean.getFunctionTypeCode(),
					"N", segmentAccessPolicyImplBean.getCategoryCode(), currentDate, userId, currentDate, userId, srcRepId});
			// The staging template is obtained only after the insert returns, so if the insert
			// throws it stays null and the finally block skips closing it.
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			// TDI_VPD_RULES_V is refreshed before TDI_SESSION_CONFIGS; if the first refresh
			// throws, the second is not run.
			smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_VPD_RULES_V");
			smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_SESSION_CONFIGS");
		} catch (Exception e) {
			logger.debug(e.getMessage());
			// Any failure is rethrown unchecked with every @ removed from its message, for example
			// a@b becomes ab; a null message stays null and the original exception is kept as the
			// cause.
			throw new RuntimeException(e.getMessage() == null ? null : e.getMessage().replaceAll("@",""), e);
		} finally {
			if (stageJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}
	}

	/**
	 * Update a segment access policy implementations
	 * @param segmentAccessPolicyImplBean
	 * @param userId
	 * @param srcRepId
	 */
	public void updateSegmentAccessPolicyImplementation(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean, int userId, int srcRepId) throws Exception  {
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO)AMBeanFactory.get("smartPartitionMetadataDAO");
		Timestamp currentDate = DateUtil.getCurrentDate();
		JdbcTemplate stageJdbcTemplate = null;
		try {
			// The policy id and srcRepId are bound last, after the editable fields and the updated
			// date and user.
			amJdbcTemplate.update("AM#PARTITION#UPDATE#ACCESS_POLICY_IMPLEMENTATIONS", homePlatformId, new Object[]{segmentAccessPolicyImplBean.getPolicyType(),
				segmentAccessPolicyImplBean.getSequenceNumber(), segmentAccessPolicyImplBean.getFunction(), segmentAccessPolicyImplBean.getFunctionTypeCode(),
				segmentAccessPolicyImplBean.getCategoryCode(), currentDate, userId, segmentAccessPolicyImplBean.getPolicyId(), srcRepId});
			// Same flow as the insert: the staging template is fetched only once the update has
			// returned.
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_VPD_RULES_V");
			smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_SESSION_CONFIGS");
		} catch (Exception e) {
			logger.debug(e.getMessage());
			// Same message cleanup as the insert: @ characters are stripped and the cause is kept.
			throw new RuntimeException(e.getMessage() == null ? null : e.getMessage().replaceAll("@",""), e);
		} finally {
			if (stageJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}
	}	
	
	/**
	 * Used after each parameter insert and update; it refreshes only TDI_SESSION_CONFIGS, leaving
	 * TDI_VPD_RULES_V untouched.
	 */
	public void refreshSessionConfigMaterializedView(int srcRepId) {
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO)AMBeanFactory.get("smartPartitionMetadataDAO");
		JdbcTemplate stageJdbcTemplate = null;
		try {
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_SESSION_CONFIGS");
		} catch (Exception e) {
			// Checked and unchecked failures alike are wrapped unchanged in a RuntimeException, so
			// callers without a throws clause still see them.
			throw new RuntimeException(e);
		} finally {
			// Closed only when the factory returned a template, so a failure while fetching it
			// does not lead to a close on null.
			if (stageJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}		
	}
}
