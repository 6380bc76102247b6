package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroupParameters;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

/**
 * Lookups over HDM_POLICY_GROUP_PARAMETERS. Name lookups are always scoped to one policy group, so
 * they take the group id as well.
 */
public class PolicyGroupParameter extends HdmPolicyGroupParameters {

	/**
	 * Default Constructor.
	 */
	public PolicyGroupParameter() {

	}

	/**
	 * Constructor with Session.
	 */
	public PolicyGroupParameter(final Session session) {
		super(session);
	}

	/**
	 * SELECT HDM_POLICY_GROUP_PARAMETERS Table by parameter name and policy
	 * group id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyGroupParameters select(String policyGroupParameterName,
		Integer policyGroupId) throws Exception {

		// Two queries run: name plus group to id, then id to row. An unknown pair throws before
		// the second query.
		Integer policyGroupParameterId =
			getPolicyGroupParameterId(policyGroupParameterName,
				policyGroupId);

		return select(policyGroupParameterId);

	}

	/**
	 * SELECT HDM_POLICY_GROUP_PARAMETERS Table by parameter id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyGroupParameters select(Integer policyGroupParameterId)
		throws Exception {

		HdmPolicyGroupParameters h = null;

		try {

			String[] queryColumn =
				{ "policyGroupParameterId" };
			String[] queryValue =
				{ Integer.toString(policyGroupParameterId.intValue()) };

			// A query failure is printed and rethrown; no match leaves h null, which is then
			// reported as NotExistsException. With several matches the last row is kept.
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyGroupParameters) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (h == null) throw new NotExistsException("PolicyParameterId",
			Integer.toString(policyGroupParameterId.intValue()));

		return h;

	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUP_PARAMETERS
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAll(Vector<HdmPolicyGroupParameters> v)
		throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyGroupParameters) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_GROUP_PARAMETERS WITH POLICY_GROUP_ID ORDER BY
	 * PARAM_SEQ
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithPolicyGroupId(Integer policyGroupId,
		Vector<Integer> vId, Vector<String> vName) throws Exception {

		String[] queryColumn =
			{ "hdmPolicyGroups" };
		String[] queryValue =
			{ Integer.toString(policyGroupId.intValue()) };
		// The id breaks ties between equal sequence numbers, so the order is repeatable.
		String[] orderColumn =
			{ "parameterSequence", "policyGroupParameterId" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameters h =
				(HdmPolicyGroupParameters) list.get(i);

			vId.add(h.getPolicyGroupParameterId());
			vName.add(h.getPolicyGroupParameterName());

		}

		// Counts vId after appending, so entries already in it are included. The other list
		// methods here return the fetched row count instead.
		return Integer.valueOf(vId.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUP_PARAMETERS
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
		throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameters h =
				(HdmPolicyGroupParameters) list.get(i);

			vId.add(h.getPolicyGroupParameterId());
			vName.add(h.getPolicyGroupParameterName());

		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUP_PARAMETERS
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyGroupParameters h =
				(HdmPolicyGroupParameters) list.get(i);

			vId.add(h.getPolicyGroupParameterId());

		}

		return Integer.valueOf(list.size());
	}

	/**
	 * Looks up the id of the named parameter within the given policy group.
	 *
	 * @throws Exception
	 */
	public Integer getPolicyGroupParameterId(
		String policyGroupParameterName, Integer policyGroupId)
		throws Exception {

		Integer policyGroupParameterId = Integer.valueOf(0);

		try {

			String[] queryColumn =
				{ "policyGroupParameterName", "hdmPolicyGroups" };
			// Both conditions go to one select. The name is quoted with doubled quotes and the
			// group id is passed as a bare number.
			String[] queryValue =
				{ toQueryLiteral(policyGroupParameterName),
						Integer.toString(policyGroupId.intValue()) };
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				HdmPolicyGroupParameters h =
					(HdmPolicyGroupParameters) list.get(i);
				policyGroupParameterId = h.getPolicyGroupParameterId();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// Zero is the not-found marker, so the lookup relies on stored ids being non-zero.
		if (policyGroupParameterId.intValue() == 0) throw new NotExistsException(
			"PolicyParameterName", policyGroupParameterName);

		return policyGroupParameterId;

	}

	/**
	 * Builds a quoted query string literal, doubling embedded quotes.
	 */
	private static String toQueryLiteral(String value) {
		// Example: param's becomes 'param''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
