/*
 * Reads and writes access-policy metadata by running named SQL statement keys through
 * AMJdbcTemplate on the home platform. The read methods bind their arguments and turn each result
 * row into a bean with an anonymous RowMapper. The create, update and delete methods each run a
 * single statement. They then open a staging JdbcTemplate for the source repository, refresh the
 * TDI_VPD_RULES_V materialized view through SmartPartitionMetadataDAO, and close that template in
 * finally. The template must be injected before any method is called, and homePlatformId stays 1
 * unless its setter is used.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyBean;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyType;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class AccessPolicyDAOImpl implements AccessPolicyDAO {
    
    /**
     * Every statement key in this class runs through this template. It is null until
     * setAmJdbcTemplate is called, so calling any query or update method before injection throws
     * NullPointerException.
     */
    private AMJdbcTemplate amJdbcTemplate;
    /**
     * Because the field is transient, Java serialization skips it, and a deserialized instance
     * holds null here since field initializers do not run on deserialization.
     */
    private transient Logger logger = Logger.getLogger(AccessPolicyDAOImpl.class);
    /**
     * Every statement is sent to this one platform id. srcRepId never changes the target platform;
     * it is only a bind value or the key used to pick the staging template.
     */
    private int homePlatformId = 1;
    
    public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
        this.amJdbcTemplate = amJdbcTemplate;
    }
    
    public AMJdbcTemplate getAmJdbcTemplate() {
        return amJdbcTemplate;
    }
    
    public void setHomePlatformId(int platformId) {
        this.homePlatformId = platformId;
    }
    
    public int getHomePlatformId() {
        return homePlatformId;
    }
    
    /*
     * (non-Javadoc)
     * @see com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO#getAccessPolicyTypes(int)
     */
    @Override
    public List<AccessPolicyType> getAccessPolicyTypes(final int srcRepId) {
        // srcRepId is the only bind parameter, and each row becomes one AccessPolicyType.
        List<AccessPolicyType> lstAccessPolicyType = amJdbcTemplate.query("AM#PARTITION#GET#ACCESS_POLICY_TYPES",
                homePlatformId, new Object[] { srcRepId }, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        AccessPolicyType accessPolicyType;
                        String functionType = null;
                        accessPolicyType = new AccessPolicyType();
                        accessPolicyType.setRuleId(rs.getInt("RULE_ID"));
                        accessPolicyType.setSequence(rs.getInt("SEQUENCE"));
                        accessPolicyType.setRuleType(rs.getString("RULE_TYPE"));
                        functionType = rs.getString("FUNCTION_TYPE");
                        // FUNCTION_TYPE is read as a string so that SQL NULL stays null rather
                        // than becoming the 0 that getInt returns. A non-numeric value makes
                        // Integer.valueOf throw NumberFormatException, which escapes mapRow.
                        accessPolicyType.setFunctionType((functionType != null) ? Integer.valueOf(functionType) : null);
                        accessPolicyType.setCategory(rs.getInt("CATEGORY"));
                        return accessPolicyType;
                    }
                });
        return lstAccessPolicyType;
        
    }
    
    /*
     * (non-Javadoc)
     * @see com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO#getAccessPolicyDimensions()
     */
    @Override
    public List<DimensionBean> getAccessPolicyDimensions(){
        // There are no bind parameters, so the result depends only on the home platform's data.
        List<DimensionBean> lstDimensionBean = amJdbcTemplate.query("AM#PARTITION#GET#ACCESS_POLICY_DIMENSIONS",
                homePlatformId, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        DimensionBean dimensionBean;
                        dimensionBean = new DimensionBean();
                        dimensionBean.setDimensionId(rs.getInt("DIMENSION_ID"));
                        dimensionBean.setDimName(rs.getString("DIMENSION_NAME"));
                        dimensionBean.setDimensionType(rs.getString("DIMENSION_TYPE"));
                        dimensionBean.setDataType(rs.getString("DATA_TYPE"));
                        return dimensionBean;
                    }
                });
        return lstDimensionBean;
        
    }
    
    /*
     * (non-Javadoc)
     * @see com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO#getScopeType()
     */
    @Override
    public List<LookupTypeBean> getScopeType() {
        // Each LOV row maps to a code and meaning pair.
        List<LookupTypeBean> lstLookupTypeBean = amJdbcTemplate.query("AM#PARTITION#GET#ACCESS_POLICY_SCOPE_TYPE_LOV",
                homePlatformId, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        LookupTypeBean lookupTypeBean = new LookupTypeBean();
                        lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
                        lookupTypeBean.setMeaning(rs.getString("MEANING"));
                        return lookupTypeBean;
                    }
                });
        return lstLookupTypeBean;
    }
    
    /*
     * (non-Javadoc)
     * @see com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO#getDateOffsetOptions()
     */
    @Override
    public List<LookupTypeBean> getDateOffsetOptions() {
        // This uses the same code and meaning mapping as getScopeType, with a different statement
        // key.
        List<LookupTypeBean> lstLookupTypeBean = amJdbcTemplate.query(
                "AM#PARTITION#GET#ACCESS_POLICY_DATE_OFFESET_OPTIONS_LOV", homePlatformId, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        LookupTypeBean lookupTypeBean = new LookupTypeBean();
                        lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
                        lookupTypeBean.setMeaning(rs.getString("MEANING"));
                        return lookupTypeBean;
                    }
                });
        return lstLookupTypeBean;
    }
    
    @Override
    public List<SegmentationPolicyBean> getSegmentationGroupsForLOV(final int dimensionId, final int srcRepId) {
        // dimensionId and srcRepId are bound in that order. ENTITY_ID and ENTITY_NAME fill the
        // bean's module id and module name.
        List<SegmentationPolicyBean> segmentationPolicyBeanList = amJdbcTemplate.query(
                "AM#PARTITION#GET#SEGMENTATION_GROUP_FOR_DIMENSION", homePlatformId,
                new Object[] { dimensionId, srcRepId }, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        SegmentationPolicyBean segmentationPolicyBean;
                        segmentationPolicyBean = new SegmentationPolicyBean();
                        segmentationPolicyBean.setModuleId(rs.getInt("ENTITY_ID"));
                        segmentationPolicyBean.setModuleName(rs.getString("ENTITY_NAME"));
                        return segmentationPolicyBean;
                    }
                });
        return segmentationPolicyBeanList;
    }
    
    @Override
    public int createAccessPolicy(AccessPolicyBean accessPolicyBean, int srcRepId, int userId) throws Exception {
        JdbcTemplate stageJdbcTemplate = null;
        int rowsInserted = 0;
        try {
            // The metadata DAO is looked up by bean name on each call. If the lookup fails, the
            // method fails before the insert runs.
            SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
                    .get("smartPartitionMetadataDAO");
            // A single timestamp fills both the created and the last-updated columns, so a new row
            // starts with the two equal.
            Timestamp currentDate = DateUtil.getCurrentDate();
            // The 16 values are positional and must match the statement's placeholders. They are
            // ten bean fields, then date, userId, date, userId, then policy type id and srcRepId.
            rowsInserted = amJdbcTemplate
                    .update("AM#PARTITION#INSERT#ACCESS_POLICY_DETAILS", homePlatformId, new Object[] {
                            accessPolicyBean.getEnabled(), accessPolicyBean.getOverride(),
                            accessPolicyBean.getScopeType(), accessPolicyBean.getOffsetUnitForDateOffset(),
                            accessPolicyBean.getOffsetValForDateOffset(), accessPolicyBean.getOperator(),
                            accessPolicyBean.getAssignedTo(), accessPolicyBean.getListOffset(),accessPolicyBean.getDimensionName(), accessPolicyBean.getSegmentationGroup(), 
                            currentDate, userId, currentDate, userId, accessPolicyBean.getPolicyTypeId(), srcRepId });
            // The staging template is obtained only after the insert returns. If the insert
            // throws, stageJdbcTemplate stays null and finally has nothing to close.
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
            // The view is refreshed after the write so it picks up the new row. If the refresh
            // throws, the exception is rethrown after the insert has already run, and this method
            // issues no rollback.
            smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_VPD_RULES_V");
        } catch (Exception e) {
        	// The message is logged at debug level and the same exception is rethrown, so callers
        	// see the original type.
        	logger.debug(e.getMessage());
        	throw e;
        } finally {
            // This null check covers failures that happen before the staging template was
            // obtained.
            if (stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }
        return rowsInserted;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO#updateAccessPolicy(com.valmeto.ilm.smartpartition.bean
     * .AccessPolicyBean, int, int, int)
     */
    @Override
    public int updateAccessPolicy(AccessPolicyBean accessPolicyBean, int ruleDetailId, int srcRepId, int userId)
            throws Exception {
        JdbcTemplate stageJdbcTemplate = null;
        int updatedRows = 0;
        try {
            SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
                    .get("smartPartitionMetadataDAO");
            Timestamp currentDate = DateUtil.getCurrentDate();
            // The order matches the insert, except that the last slot is ruleDetailId, which
            // identifies the row. Here srcRepId serves only to choose the staging template for the
            // refresh.
            updatedRows = amJdbcTemplate
                    .update("AM#PARTITION#UPDATE#ACCESS_POLICY_DETAILS", homePlatformId, new Object[] {
                            accessPolicyBean.getEnabled(), accessPolicyBean.getOverride(),
                            accessPolicyBean.getScopeType(), accessPolicyBean.getOffsetUnitForDateOffset(),
                            accessPolicyBean.getOffsetValForDateOffset(), accessPolicyBean.getOperator(),
                            accessPolicyBean.getAssignedTo(), accessPolicyBean.getListOffset(), 
                            accessPolicyBean.getDimensionName(), accessPolicyBean.getSegmentationGroup(), 
                            currentDate, userId, currentDate, userId, accessPolicyBean.getPolicyTypeId(), ruleDetailId });
            // The staging template is opened only after the update succeeds, mirroring
            // createAccessPolicy.
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
            smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_VPD_RULES_V");
        } catch (Exception e) {
        	logger.debug(e.getMessage());
        	throw e;
        } finally {
            if (stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }
        // The returned count is the number of rows the update statement reported, so 0 means no
        // row matched ruleDetailId.
        return updatedRows;
    }
    
    @Override
    public List<AccessPolicyBean> getAccessPolicies(final int srcRepId) {
        List<AccessPolicyBean> accessPolicyBeanList = amJdbcTemplate.query("AM#PARTITION#SELECT#GET_ACCESS_POLICY_DETAILS",
                homePlatformId, new Object[] { srcRepId }, new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        AccessPolicyBean accessPolicyBean = new AccessPolicyBean();
                        accessPolicyBean.setPolicyId(rs.getInt("RULE_DETAIL_ID"));
                        accessPolicyBean.setEnabled(rs.getString("ENABLED"));
                        accessPolicyBean.setOverride(rs.getString("TERMINATE_WHEN_EXCLUDED"));
                        accessPolicyBean.setScopeType(rs.getString("EXCLUSION_OPTION"));
                        accessPolicyBean.setOffsetUnitForDateOffset(rs.getString("OFFSET_UOM"));
                        // OFFSET_VALUE is checked as a string first because getFloat returns 0 for
                        // SQL NULL. For example, NULL gives null, while "2.5" gives a boxed 2.5f.
                        accessPolicyBean.setOffsetValForDateOffset((rs.getString("OFFSET_VALUE")==null)?null:(Float) rs.getFloat("OFFSET_VALUE"));
                        accessPolicyBean.setOperator(rs.getString("OPERATOR"));
                        accessPolicyBean.setAssignedTo(rs.getString("VALUE"));
                        accessPolicyBean.setListOffset(rs.getString("EXCLUSION_VALUE_LIST"));
                        accessPolicyBean.setDimensionName(rs.getString("POLICY_DIMENSION"));
                        accessPolicyBean.setSegmentationGroup(rs.getString("MODULE_NAME"));
                        accessPolicyBean.setPolicyTypeId(rs.getInt("RULE_ID"));
                        accessPolicyBean.setPolicyTypeName(rs.getString("RULE_TYPE"));
                        // getInt returns 0 when FUNCTION_TYPE is null, whereas
                        // getAccessPolicyTypes keeps it as null. JDBC matches column labels
                        // without regard to case, so "Function_TYPE" still resolves.
                        accessPolicyBean.setFunctionType(rs.getInt("Function_TYPE"));
                        return accessPolicyBean;
                    }
                });
        return accessPolicyBeanList;
    }
    
    @Override
    public int deleteAccessPolicy(Integer policyId, Integer srcRepId) {
        int rowsDeleted = 0;
        JdbcTemplate stageJdbcTemplate = null;
        try {
            SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
                    .get("smartPartitionMetadataDAO");
            // policyId and srcRepId are bound in that order.
            rowsDeleted = amJdbcTemplate.update("AM#PARTITION#DELETE#ACCESS_POLICY", homePlatformId, new Object[] {
                    policyId, srcRepId });
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId.intValue());
            smartPartitionMetadataDAO.refreshMaterializedView(stageJdbcTemplate, "TDI_VPD_RULES_V");
        } catch (Exception e) {
        	logger.debug(e.getMessage());
        	// The interface method declares no checked exception, so any failure, including a
        	// lookup or refresh error, is wrapped in RuntimeException instead of being rethrown
        	// as-is like in create and update.
        	throw new RuntimeException(e);
        } finally {
            if (stageJdbcTemplate != null) {
                // The staging template is closed even when the delete or the refresh fails, once
                // it has been obtained.
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }
        // This is the row count reported by the delete, returned only when the refresh also
        // succeeds.
        return rowsDeleted;
    }
}
