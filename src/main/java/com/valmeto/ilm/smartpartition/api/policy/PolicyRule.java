package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRules;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

/**
 * Lookups over HDM_POLICY_RULES. Rule names are looked up within one policy, and per-policy
 * listings follow ruleSequence.
 */
public class PolicyRule extends HdmPolicyRules {

	/**
	 * Default Constructor.
	 */
	public PolicyRule() {

	}

	/**
	 * Constructor with Session.
	 */
	public PolicyRule(final Session session) {
		super(session);
	}

	/**
	 * SELECT HDM_POLICY_RULES Table by rule name and policy id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyRules select(String policyRuleName, Integer policyId)
		throws Exception {

		Integer policyRuleId = getPolicyRuleId(policyRuleName, policyId);

		return select(policyRuleId);

	}

	/**
	 * SELECT HDM_POLICY_RULES Table by rule id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyRules select(Integer policyRuleId) throws Exception {

		HdmPolicyRules h = null;

		try {

			String[] queryColumn =
				{ "policyRuleId" };
			String[] queryValue =
				{ Integer.toString(policyRuleId.intValue()) };

			// A failing query is printed and leaves h null, which is reported as
			// NotExistsException. With several matches the last row is kept.
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyRules) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null) throw new NotExistsException("PolicyRuleId",
			Integer.toString(policyRuleId.intValue()));

		return h;

	}

	/**
	 * SELECT ALL FROM HDM_POLICY_RULES
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAll(Vector<HdmPolicyRules> v) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyRules) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_RULES WITH POLICY_ID ORDER BY
	 * RULE_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithPolicyId(Integer policyId,
		Vector<HdmPolicyRules> v) throws Exception {

		String[] queryColumn =
			{ "hdmPolicies" };
		String[] queryValue =
			{ Integer.toString(policyId.intValue()) };
		// policyRuleId breaks ties between equal sequence numbers, so the order is repeatable.
		String[] orderColumn =
			{ "ruleSequence", "policyRuleId" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyRules) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT FROM HDM_POLICY_RULES WITH POLICY_ID ORDER BY
	 * RULE_SEQUENCE
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllWithPolicyId(Integer policyId,
		Vector<Integer> vId, Vector<String> vName) throws Exception {

		String[] queryColumn =
			{ "hdmPolicies" };
		String[] queryValue =
			{ Integer.toString(policyId.intValue()) };
		String[] orderColumn =
			{ "ruleSequence", "policyRuleId" };
		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyRules h = (HdmPolicyRules) list.get(i);
			vId.add(h.getPolicyRuleId());
			vName.add(h.getPolicyRuleName());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_RULES ORDER BY POLICY_RULE_ID
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
		throws Exception {

		String[] orderColumn =
			{ "policyRuleId" };
		List<?> list = select(null, null, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyRules h = (HdmPolicyRules) list.get(i);
			vId.add(h.getPolicyRuleId());
			vName.add(h.getPolicyRuleName());
		}

		// Returns only this call's row count, regardless of what vId held before.
		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_RULES
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmPolicyRules h = (HdmPolicyRules) list.get(i);
			vId.add(h.getPolicyRuleId());
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * Looks up the id of the named rule within the given policy.
	 *
	 * @throws Exception
	 */
	public Integer getPolicyRuleId(String policyRuleName, Integer policyId)
		throws Exception {

		Integer policyRuleId = Integer.valueOf(0);

		try {

			String[] queryColumn =
				{ "policyRuleName", "hdmPolicies" };
			// The rule name is quoted with doubled quotes and the policy id is passed bare. A row
			// must match both.
			String[] queryValue =
				{ toQueryLiteral(policyRuleName),
						Integer.toString(policyId.intValue()) };
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				HdmPolicyRules h = (HdmPolicyRules) list.get(i);
				policyRuleId = h.getPolicyRuleId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Zero is the not-found marker, so stored rule ids must be non-zero.
		if (policyRuleId.intValue() == 0) throw new NotExistsException(
			"PolicyRuleName", policyRuleName);

		return policyRuleId;

	}

	/**
	 * Builds a quoted query string literal, doubling embedded quotes.
	 */
	private static String toQueryLiteral(String value) {
		// Example: rule's becomes 'rule''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Checks whether a rule with the same name exists in the rule's policy.
	 */
	public boolean exists(HdmPolicyRules policyRule) {

		// Every exception counts as "does not exist". That covers the NotExistsException for an
		// unknown name, a query failure, and a NullPointerException from a rule without a policy.
		try {

			// getPolicyRuleId throws rather than returning zero, so this comparison only turns a
			// negative id into false.
			if (getPolicyRuleId(policyRule.getPolicyRuleName(),
				policyRule.getHdmPolicies().getPolicyId()) <= 0) return false;

		} catch (Exception e) {

			return false;

		}

		return true;
	}

}
