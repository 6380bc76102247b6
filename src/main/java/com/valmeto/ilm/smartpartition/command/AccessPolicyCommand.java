/*
 * Passes access-policy reads and writes for a source repository straight through to a DAO looked
 * up by name from the bean factory, and adds one check of its own. Before a policy is created or
 * updated, validateAccessPolicyCreationUpdation loads every stored policy for the same source. It
 * then looks for one that clashes with the new or edited policy on type, assignee, dimension and
 * segmentation group.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyBean;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyType;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO;

import java.util.List;

public class AccessPolicyCommand {

	/**
	 * Resolved once, when the command is constructed; every method here delegates to this
	 * instance.
	 */
	AccessPolicyDAO accessPolicyDAO = (AccessPolicyDAO) AMBeanFactory
			.get("accessPolicyDAO");

	public List<AccessPolicyType> getAccessPolicyTypes(int srcRepId) {
		return accessPolicyDAO.getAccessPolicyTypes(srcRepId);
	}

	public List<DimensionBean> getAccessPolicyDimensions() {
		return accessPolicyDAO.getAccessPolicyDimensions();
	}

	public List<LookupTypeBean> getScopeType() {
		return accessPolicyDAO.getScopeType();
	}

	public List<LookupTypeBean> getDateOffsetOptions() {
		return accessPolicyDAO.getDateOffsetOptions();
	}

	public List<SegmentationPolicyBean> getSegmentationGroupsForLOV(
			int dimensionId, int srcRepId) {
		return accessPolicyDAO
				.getSegmentationGroupsForLOV(dimensionId, srcRepId);
	}

	public int createAccessPolicy(AccessPolicyBean accessPolicyBean,
			int srcRepId, int userId) throws Exception {
		return accessPolicyDAO.createAccessPolicy(accessPolicyBean, srcRepId,
				userId);
	}

	public int updateAccessPolicy(AccessPolicyBean accessPolicyBean,
			int ruleDetailId, int srcRepId, int userId) throws Exception {
		return accessPolicyDAO.updateAccessPolicy(accessPolicyBean,
				ruleDetailId, srcRepId, userId);
	}

	public List<AccessPolicyBean> getAccessPolicies(int srcRepId) {
		return accessPolicyDAO.getAccessPolicies(srcRepId);
	}

	public int deleteAccessPolicy(int policyId, int srcRepId) {
		return accessPolicyDAO.deleteAccessPolicy(policyId, srcRepId);
	}

	/**
	 * Returns false when a stored policy has the same policy type, the same non-null assignee and
	 * the same dimension name, and either has a null segmentation group (which matches any group)
	 * or the same group. Example: stored policy 7 has type 1, assignee A, dimension D and group
	 * null; a new policy with type 1, A, D and group G clashes with it, unless the incoming bean's
	 * own id is 7. If either assignee is null, that pair never clashes.
	 */
	public boolean validateAccessPolicyCreationUpdation(
			AccessPolicyBean newOrUpdatedAccessPolicyBean, int srcRepId) {
		List<AccessPolicyBean> accessPolicyBeanList = getAccessPolicies(srcRepId);
		for (AccessPolicyBean accessPolicyBean : accessPolicyBeanList) {
			if (accessPolicyBean.getPolicyTypeId().equals(newOrUpdatedAccessPolicyBean
					.getPolicyTypeId())) {
				if (accessPolicyBean.getAssignedTo() != null
						&& newOrUpdatedAccessPolicyBean.getAssignedTo() != null) {
					if (accessPolicyBean.getAssignedTo().equals(
							newOrUpdatedAccessPolicyBean.getAssignedTo())) {
						if (accessPolicyBean.getDimensionName().equals(
								newOrUpdatedAccessPolicyBean.getDimensionName()))
							if (accessPolicyBean.getSegmentationGroup() == null
									|| accessPolicyBean.getSegmentationGroup()
											.equals(newOrUpdatedAccessPolicyBean
													.getSegmentationGroup())) {
								// the policy being updated does not conflict with itself
								if (newOrUpdatedAccessPolicyBean.getPolicyId() != null) {
									if (newOrUpdatedAccessPolicyBean
											.getPolicyId().equals(accessPolicyBean
											.getPolicyId())) {
										// Skipping instead of returning true lets the remaining
										// stored policies still be checked.
										continue;
									}
								}
								return false;
							}
					}
				}
			}
		}
		return true;
	}
}
