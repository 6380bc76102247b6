package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

/**
 * Lookups over HDM_POLICIES built on the inherited select methods. Single-row lookups throw
 * NotExistsException when nothing matches. List methods append to the caller's vectors and never
 * clear them.
 */
public class Policy extends HdmPolicies {

	/**
	 * Default Constructor.
	 */
	public Policy() {

	}

	/**
	 * Constructor with Session.
	 */
	public Policy(final Session session) {
		super(session);
	}

	/**
	 * SELECT HDM_POLICIES Table by policy name.
	 *
	 * @throws Exception
	 */
	public HdmPolicies select(String policyName) throws Exception {

		// A name resolves in two queries, first to the id and then to the row. An unknown name
		// throws here, before the second query runs.
		Integer policyId = getPolicyId(policyName);

		return select(policyId);

	}

	/**
	 * SELECT HDM_POLICIES Table by policy id.
	 *
	 * @throws Exception
	 */
	public HdmPolicies select(Integer policyId) throws Exception {

		HdmPolicies h = null;

		try {

			String[] queryColumn =
				{ "policyId" };
			String[] queryValue =
				{ Integer.toString(policyId.intValue()) };

			// A failing query is only printed. It leaves h null, so it surfaces as
			// NotExistsException below.
			List<?> list = select(queryColumn, queryValue);

			// If several rows match, the last one is kept.
			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicies) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null) throw new NotExistsException("PolicyId",
			Integer.toString(policyId.intValue()));

		return h;

	}

	/**
	 * SELECT ALL FROM HDM_POLICIES
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAll(Vector<HdmPolicies> v) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicies) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICIES ORDER BY POLICY_NAME
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
		throws Exception {

		String[] orderColumn = { "policyName" };
		List<?> list = select(null, null, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicies h = (HdmPolicies) list.get(i);
			vId.add(h.getPolicyId());
			vName.add(h.getPolicyName());

		}

		// Counts vId after appending, so entries the caller already put there are included.
		return Integer.valueOf(vId.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICIES ORDER BY POLICY_NAME
	 *
	 * @return policy names
	 * @throws Exception
	 */
	public Vector<String> selectAllName() throws Exception {
		Vector<String> vName = new Vector<String>();

		String[] orderColumn = { "policyName" };
		List<?> list = select(null, null, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicies h = (HdmPolicies) list.get(i);

			vName.add(h.getPolicyName());

		}

		return vName;
	}

	/**
	 * SELECT FROM HDM_POLICIES WITH POLICY_GROUP_ID
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithPolicyGroupId(Integer policyGroupId,
		Vector<HdmPolicies> v) throws Exception {

		String[] queryColumn =
			{ "hdmPolicyGroups" };
		String[] queryValue =
			{ Integer.toString(policyGroupId.intValue()) };
		// The group id goes in as a bare number, while names are passed as quoted literals.
		List<?> list = select(queryColumn, queryValue);

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicies) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICIES WITH POLICY_GROUP_ID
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
		List<?> list = select(queryColumn, queryValue);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicies h = (HdmPolicies) list.get(i);
			vId.add(h.getPolicyId());
			vName.add(h.getPolicyName());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICIES WITH POLICY_TYPE_ID
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllIdNameByTypeId(Integer policyTypeId,
		Vector<Integer> vId, Vector<String> vName) throws Exception {

		String[] queryColumn =
			{ "hdmPolicyTypes" };
		String[] queryValue =
			{ Integer.toString(policyTypeId.intValue()) };
		List<?> list = select(queryColumn, queryValue);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicies h = (HdmPolicies) list.get(i);
			vId.add(h.getPolicyId());
			vName.add(h.getPolicyName());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * Looks up the id of the policy with the given name on the job's source.
	 *
	 * @throws Exception
	 */
	public Integer getPolicyId(String policyName) throws Exception {

		Integer policyId = Integer.valueOf(0);

		try {

			String[] queryColumn =
				{ "policyName", "srcRepId" };
			String[] queryValue =
				{ toQueryLiteral(policyName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				HdmPolicies h = (HdmPolicies) list.get(i);
				policyId = h.getPolicyId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Zero is the not-found marker, so this relies on stored policy ids being non-zero.
		if (policyId.intValue() == 0) throw new NotExistsException(
			"PolicyName", policyName);

		return policyId;

	}

	/**
	 * Builds a quoted query string literal, doubling embedded quotes.
	 */
	private static String toQueryLiteral(String value) {
		// A null value becomes the literal 'null' through String.valueOf, not a NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
