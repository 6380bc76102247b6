/*
 * Declares data access for access policies: lookup lists (policy types, dimensions, scope types,
 * date offset options, segmentation groups for a dimension) plus create, update, list and delete
 * of policy records. Hash-delimited key constants sit beside the methods. Several of the methods
 * take a sourceId.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.AccessPolicyBean;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyType;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;

import java.util.List;

public interface AccessPolicyDAO {

	public static final String BEAN_NAME = "accessPolicyDAO";

	public static final String GET_ACCESS_POLICY_TYPES = "AM#PARTITION#GET#ACCESS_POLICY_TYPES";

	public static final String GET_ACCESS_POLICY_DIMENSIONS_LOV = "AM#PARTITION#GET#ACCESS_POLICY_DIMENSIONS";

	public static final String GET_ACCESS_POLICY_SCOPE_TYPE_LOV = "AM#PARTITION#GET#ACCESS_POLICY_SCOPE_TYPE_LOV";

	public static final String GET_ACCESS_POLICY_DATE_OFFSET_OPTIONS_LOV = "AM#PARTITION#GET#ACCESS_POLICY_DATE_OFFESET_OPTIONS_LOV";

	public static final String GET_SEGMENTATION_GROUP_FOR_DIMENSION = "AM#PARTITION#GET#SEGMENTATION_GROUP_FOR_DIMENSION";

	public static final String INSERT_ACCESS_POLICY_DETAILS = "AM#PARTITION#INSERT#ACCESS_POLICY_DETAILS";

	public static final String UPDATE_ACCESS_POLICY_DETAILS = "AM#PARTITION#UPDATE#ACCESS_POLICY_DETAILS";

	public static final String SELECT_ACCESS_POLICY_DETAILS = "AM#PARTITION#SELECT#GET_ACCESS_POLICY_DETAILS";

	public static final String DELETE_ACCESS_POLICY = "AM#PARTITION#DELETE#ACCESS_POLICY";

	/**
	 * Of the lookup methods, only the policy type list takes a sourceId; the dimension, scope-type
	 * and date-offset lists take no arguments.
	 */
	public List<AccessPolicyType> getAccessPolicyTypes(int sourceId);

	public List<DimensionBean> getAccessPolicyDimensions();

	public List<LookupTypeBean> getScopeType();

	public List<LookupTypeBean> getDateOffsetOptions();

	/**
	 * Needs both a dimensionId and an hdmListId, so callers must have both identifiers before
	 * filling this list.
	 */
	public List<SegmentationPolicyBean> getSegmentationGroupsForLOV(int dimensionId, int hdmListId);

	/**
	 * Create and update return an int and declare a checked Exception, so callers must catch or
	 * rethrow. Update also needs the partitionId.
	 */
	public int createAccessPolicy(AccessPolicyBean accessPolicyBean, int sourceId, int userId) throws Exception;

	public int updateAccessPolicy(AccessPolicyBean accessPolicyBean, int sourceId, int userId, int partitionId) throws Exception;

	public List<AccessPolicyBean> getAccessPolicies(int sourceId);

	/**
	 * Unlike the other methods, this one takes boxed Integer arguments, so a null sourceId or
	 * userId compiles and the implementation decides what happens. No policy id parameter is
	 * declared.
	 */
	public int deleteAccessPolicy(Integer sourceId, Integer userId);

}
