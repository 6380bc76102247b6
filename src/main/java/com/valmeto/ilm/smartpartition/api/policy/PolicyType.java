/*
 * Resolves policy type records by id or by name using the inherited query methods of
 * HdmPolicyTypes. A name lookup calls getPolicyTypeId first and then selects by that id. Missing
 * records surface as NotExistsException, and the selectAll methods append every row to
 * caller-supplied Vectors and return the row count.
 */
package com.valmeto.ilm.smartpartition.api.policy;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyTypes;

import java.util.List;
import java.util.Vector;

public class PolicyType extends HdmPolicyTypes {

	public HdmPolicyTypes select(String policyTypeName) throws Exception {
		Integer pTypeId = getPolicyTypeId(policyTypeName);
		return select(pTypeId);

	}

	public HdmPolicyTypes select(Integer policyTypeId) throws Exception {
		HdmPolicyTypes h = null;
		try {
			String[] queryColumn = new String[] { "policyTypeId" };
			String[] queryValue = new String[] { Integer
					.toString(policyTypeId) };

			// With several matching rows the last one is kept. No row, or a caught query
			// exception, leaves h null and triggers the exception below.
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyTypes) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("PolicyTypeId",
					Integer.toString(policyTypeId));
		}
		return h;
	}

	public Integer selectAll(Vector<HdmPolicyTypes> v) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyTypes) list.get(i));
		}
		return list.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmPolicyTypes h = (HdmPolicyTypes) list.get(i);
			vId.add(h.getPolicyTypeId());
			vName.add(h.getPolicyTypeName());
		}
		return list.size();
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = select();
		HdmPolicyTypes h = null;
		for (int i = 0; i < list.size(); i++) {
			h = (HdmPolicyTypes) list.get(i);
			vId.add(h.getPolicyTypeId());
		}
		return list.size();
	}

	public Integer getPolicyTypeId(String policyTypeName) throws Exception {
		Integer policyTypeId = 0;
		try {
			String[] queryColumn = new String[] { "policyTypeName" };
			String[] queryValue = new String[] { quote(policyTypeName) };
			List<?> list = select(queryColumn, queryValue);
			// Every match is walked here, so duplicate names resolve to the id of the last row
			// returned.
			for (int i = 0; i < list.size(); i++) {
				HdmPolicyTypes h = (HdmPolicyTypes) list.get(i);
				policyTypeId = h.getPolicyTypeId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (policyTypeId == 0) {
			throw new NotExistsException("PolicyTypeName", policyTypeName);
		}
		return policyTypeId;
	}

	private static String quote(String value) {
		// Doubles each single quote and wraps the result in quotes, so it's becomes 'it''s'. A
		// null name becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
