/*
 * Reads rows of the policy group parameter map through the inherited select methods, which take
 * parallel arrays of property names and value strings, plus optional order columns. Lookups by id
 * throw NotExistsException when nothing matches. The list methods append to a Vector supplied by
 * the caller and return a count. The module-based methods load map rows unfiltered and then match
 * them in memory, following each row's module parameter to its module and its group parameter to
 * its policy group.
 */
package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroupParameterMap;

import java.util.List;
import java.util.Vector;

public class PolicyGroupParameterMap extends HdmPolicyGroupParameterMap {

	/**
	 * SELECT HDM_POLICY_GROUP_PARAMETER_MAP Table by map id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyGroupParameterMap select(
		Integer policyGroupParameterMapId) throws Exception {

		// Starting from null lets an empty result reach the NotExistsException check below.
		HdmPolicyGroupParameterMap h = null;

		try {

			String[] queryColumn =
				{ "policyGroupParameterMapId" };
			String[] queryValue =
				{ Integer.toString(policyGroupParameterMapId.intValue()) };

			// A query failure is printed and swallowed in the catch, so h stays null and the
			// caller gets NotExistsException instead of the original error.
			List<?> list = select(queryColumn, queryValue);

			// With several matching rows, the last one is kept.
			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyGroupParameterMap) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null) throw new NotExistsException(
			"PolicyGroupParameterMapId", Integer
				.toString(policyGroupParameterMapId.intValue()));

		return h;

	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUP_PARAMETER_MAP
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAll(Vector<HdmPolicyGroupParameterMap> v)
		throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyGroupParameterMap) list.get(i));
		}

		// This is the number of rows read, so entries already in v before the call are not
		// counted.
		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_GROUP_PARAMETER_MAP WITH
	 * POLICY_GROUP_PARAMETER_ID ORDER BY PARAMETER_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithPolicyGroupParameterId(
		Integer policyGroupParameterId, Vector<HdmPolicyGroupParameterMap> v)
		throws Exception {

		String[] queryColumn =
			{ "hdmPolicyGroupParameters" };
		String[] queryValue =
			{ Integer.toString(policyGroupParameterId.intValue()) };
		String[] orderColumn =
			{ "parameterSequence" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyGroupParameterMap) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_GROUP_PARAMETER_MAP WITH MODULE_PARAM_ID ORDER
	 * BY PARAMETER_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithModuleParameterId(Integer moduleParameterId,
		Vector<HdmPolicyGroupParameterMap> v) throws Exception {

		String[] queryColumn =
			{ "hdmModuleParameters" };
		String[] queryValue =
			{ Integer.toString(moduleParameterId.intValue()) };
		String[] orderColumn =
			{ "parameterSequence" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyGroupParameterMap) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_GROUP_PARAMETER_MAP WITH MODULE_ID and the
	 * module's POLICY_GROUP_ID ORDER BY PARAMETER_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithModule(HdmModules module,
		Vector<HdmPolicyGroupParameterMap> v) throws Exception {

		// A module with no policy group returns 0 without querying and leaves v unchanged.
		if (module.getHdmPolicyGroups() == null) return Integer.valueOf(0);

		Integer policyGroupId =
			module.getHdmPolicyGroups().getPolicyGroupId();

		int moduleId = module.getModuleId();

		String[] orderColumn =
			{ "parameterSequence" };
		// Null columns and values mean no filter, so every map row is loaded and then filtered in
		// the loop below.
		List<?> list = select(null, null, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameterMap h =
				(HdmPolicyGroupParameterMap) list.get(i);
			// The chained getters require each row to have a module parameter with a module, and a
			// group parameter with a policy group.
			Integer mId =
				h.getHdmModuleParameters().getHdmModules().getModuleId();
			Integer pgId =
				h.getHdmPolicyGroupParameters().getHdmPolicyGroups()
					.getPolicyGroupId();

			// For example, with module 7 in policy group 3, a row is kept only if its module
			// parameter belongs to module 7 and its group parameter belongs to group 3.
			if ((mId.intValue() == moduleId)
				&& (pgId.intValue() == policyGroupId.intValue())) {
				v.add(h);
			}

		}

		// This returns v's full size, so earlier entries are included. For example, if v held 2
		// entries and 3 rows match, the result is 5.
		return Integer.valueOf(v.size());
	}

	/**
	 * Checks whether HDM_POLICY_GROUP_PARAMETER_MAP has a row for the module
	 * and the module's policy group.
	 *
	 * @throws Exception
	 */
	public boolean existWithModule(HdmModules module) throws Exception {

		// As in selectAllWithModule, a module without a policy group matches nothing.
		if (module.getHdmPolicyGroups() == null) return false;

		Integer policyGroupId =
			module.getHdmPolicyGroups().getPolicyGroupId();

		int moduleId = module.getModuleId();

		// This loads every row without ordering, and the loop returns at the first row that
		// matches both ids.
		List<?> list = select(null, null);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameterMap h =
				(HdmPolicyGroupParameterMap) list.get(i);
			Integer mId =
				h.getHdmModuleParameters().getHdmModules().getModuleId();
			Integer pgId =
				h.getHdmPolicyGroupParameters().getHdmPolicyGroups()
					.getPolicyGroupId();

			if ((mId.intValue() == moduleId)
				&& (pgId.intValue() == policyGroupId.intValue())) {
				return true;
			}

		}

		return false;
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUP_PARAMETER_MAP
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameterMap h =
				(HdmPolicyGroupParameterMap) list.get(i);
			// This collects the group parameter id of each row, not the map id. An id can
			// therefore repeat when several module parameters map to one group parameter.
			vId.add(h.getHdmPolicyGroupParameters()
				.getPolicyGroupParameterId());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_GROUP_PARAMETER_MAP WITH
	 * POLICY_GROUP_PARAMETER_ID ORDER BY PARAMETER_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectWithPolicyGroupParameterId(
		Integer policyGroupParameterId, Vector<Integer> vId)
		throws Exception {

		String[] queryColumn =
			{ "hdmPolicyGroupParameters" };
		String[] queryValue =
			{ Integer.toString(policyGroupParameterId.intValue()) };
		String[] orderColumn =
			{ "parameterSequence" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameterMap h =
				(HdmPolicyGroupParameterMap) list.get(i);
			// This collects the module parameter ids mapped to one group parameter, in
			// parameterSequence order.
			vId.add(h.getHdmModuleParameters().getModuleParameterId());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * Looks up the map id for the given policy group parameter and module
	 * parameter; the first match is used.
	 *
	 * @throws Exception
	 */
	public Integer getPolicyGroupParameterMapId(
		Integer policyGroupParameterId, Integer moduleParameterId)
		throws Exception {

		Integer policyGroupParameterMapId = Integer.valueOf(0);

		try {

			String[] queryColumn =
				{ "hdmPolicyGroupParameters", "hdmModuleParameters" };
			String[] queryValue =
				{ Integer.toString(policyGroupParameterId.intValue()),
						Integer.toString(moduleParameterId.intValue()) };
			List<?> list = select(queryColumn, queryValue);

			// Only the first row is used, unlike the other lookups, which keep the last.
			if (!list.isEmpty()) {
				HdmPolicyGroupParameterMap h =
					(HdmPolicyGroupParameterMap) list.get(0);
				policyGroupParameterMapId =
					h.getPolicyGroupParameterMapId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Zero serves as the not-found value, and a query failure also ends here. For example, ids
		// 4 and 9 with no row give the key "policyGroupParameterId+moduleParameterId" and the
		// value "4+9".
		if (policyGroupParameterMapId.intValue() == 0) throw new NotExistsException(
			"policyGroupParameterId+moduleParameterId", Integer
				.toString(policyGroupParameterId.intValue())
				+ "+"
				+ Integer.toString(moduleParameterId.intValue()));

		return policyGroupParameterMapId;

	}

}
