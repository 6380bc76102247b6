/*
 * Looks up policy rule detail records through the query methods inherited from
 * HdmPolicyRuleDetails, either by numeric id or by the owning policy rule id together with the
 * detail name. A name lookup first resolves the id with getPolicyRuleDetailId and then fetches the
 * record by that id, so both steps must find a row. Single-record lookups turn an empty result, or
 * an exception from the query, into NotExistsException. The selectAll methods append rows to a
 * caller-supplied Vector and return how many rows the query gave.
 */
package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRuleDetails;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class PolicyRuleDetail extends HdmPolicyRuleDetails {
	public PolicyRuleDetail() {
	}

	public PolicyRuleDetail(Session session) {
		super(session);
	}

	public HdmPolicyRuleDetails select(Integer policyRuleId,
			String policyRuleDetailName) throws Exception {
		Integer policyRuleDetailId = getPolicyRuleDetailId(policyRuleId,
				policyRuleDetailName);
		return select(policyRuleDetailId);
	}

	public HdmPolicyRuleDetails select(Integer policyRuleDetailId)
			throws Exception {
		HdmPolicyRuleDetails h = null;
		try {
			String[] queryColumn = new String[] { "policyRuleDetailId" };
			String[] queryValue = new String[] { Integer
					.toString(policyRuleDetailId) };

			// If several rows come back, the loop keeps the last one. An empty list leaves h null
			// and leads to NotExistsException below, and so does a query exception, which is
			// printed and swallowed.
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyRuleDetails) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("PolicyRuleDetailId",
					Integer.toString(policyRuleDetailId));
		}
		return h;
	}

	public Integer selectAll(Vector<HdmPolicyRuleDetails> v) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyRuleDetails) list.get(i));
		}
		return list.size();
	}

	public Integer selectAllWithPolicyRuleId(Integer policyRuleId,
			Vector<HdmPolicyRuleDetails> v) throws Exception {
		String[] queryColumn = new String[] { "hdmPolicyRules" };
		String[] queryValue = new String[] { Integer.toString(policyRuleId) };
		String[] orderColumn = new String[] { "detailSequence" };
		// Rows are filtered by the owning policy rule and ordered by detailSequence, then appended
		// to v. The return is the number of rows fetched, not v's total size.
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyRuleDetails) list.get(i));
		}
		return list.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmPolicyRuleDetails h = (HdmPolicyRuleDetails) list.get(i);
			vId.add(h.getPolicyRuleDetailId());
			vName.add(h.getPolicyRuleDetailName());
		}
		return list.size();
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = select();
		HdmPolicyRuleDetails h = null;
		for (int i = 0; i < list.size(); i++) {
			h = (HdmPolicyRuleDetails) list.get(i);
			vId.add(h.getPolicyRuleDetailId());
		}
		return list.size();
	}

	public Integer getPolicyRuleDetailId(Integer policyRuleId,
			String policyRuleDetailName) throws Exception {
		Integer policyRuleDetailId = 0;
		try {
			String[] queryColumn = new String[] { "hdmPolicyRules",
					"policyRuleDetailName" };

			// The rule id goes as plain digits and the name through quote, so rule 7 with name a'b
			// becomes the values 7 and 'a''b'.
			String[] queryValue = new String[] { policyRuleId.toString(),
					quote(policyRuleDetailName) };
			List<?> list = select(queryColumn, queryValue);
			// only the first match is used
			int i = 0;
			if (i < list.size()) {
				HdmPolicyRuleDetails h = (HdmPolicyRuleDetails) list.get(i);
				policyRuleDetailId = h.getPolicyRuleDetailId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is the not-found marker, so a missing row, a failed query or a stored id of 0 all end
		// here as NotExistsException.
		if (policyRuleDetailId == 0) {
			throw new NotExistsException("PolicyRuleDetailName",
					policyRuleDetailName);
		}
		return policyRuleDetailId;
	}

	public boolean exists(HdmPolicyRuleDetails policyRuleDetail) {
		try {
			// Any exception gives false, including NotExistsException or one from a record with no
			// policy rule. The <= 0 branch only matters if a negative id is stored.
			if (getPolicyRuleDetailId(policyRuleDetail.getHdmPolicyRules()
					.getPolicyRuleId(), policyRuleDetail
					.getPolicyRuleDetailName()) <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
