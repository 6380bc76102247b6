/*
 * Reads UI partition criteria rows, keyed by criteriaId and named by moduleName, through the
 * inherited column/value select. select(String) resolves the id with getCriteriaId, which limits
 * the match to the current source repository id, and then loads the row by that id. The lookup by
 * id does not apply that repository limit. The listing methods append to caller vectors, and all
 * of them except selectAllId order by moduleName.
 */
package com.valmeto.ilm.smartpartition.api.dimension;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class UiPartCriteria extends HdmUiPartCriteria {
	public UiPartCriteria() {
		// Default constructor
	}

	public UiPartCriteria(Session s) {
		// Constructor that uses the given session
		session = s;
	}

	public HdmUiPartCriteria select(String moduleName) throws Exception {
		Integer UiPartCriteriaId = getCriteriaId(moduleName);
		return select(UiPartCriteriaId);
	}

	/**
	 * Keeps the last matching row. No row, a null id or a query error all end in
	 * NotExistsException, after any error has been printed.
	 */
	public HdmUiPartCriteria select(Integer criteriaId) throws Exception {
		HdmUiPartCriteria h = null;
		try {
			String[] queryColumn = { "criteriaId" };
			String[] queryValue = { Integer.toString(criteriaId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmUiPartCriteria) list.get(i);
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("criteriaId", Integer
					.toString(criteriaId));
		}
		return h;
	}

	/**
	 * Passes no filter columns, only the moduleName ordering. Rows are appended to v, which is not
	 * cleared first.
	 */
	public Integer selectAll(Vector<HdmUiPartCriteria> v) throws Exception {
		String[] orderColumn = { "moduleName" };
		List list = select(null, null, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmUiPartCriteria) list.get(i));
		}
		return list.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		String[] orderColumn = { "moduleName" };
		List list = select(null, null, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartCriteria h = (HdmUiPartCriteria) list.get(i);
			vId.add(h.getCriteriaId());
			vName.add(h.getModuleName());
		}
		return list.size();
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartCriteria h = (HdmUiPartCriteria) list.get(i);
			vId.add(h.getCriteriaId());
		}
		return list.size();
	}

	/**
	 * Unlike the other listing methods, builds and returns a new vector instead of filling one
	 * passed in.
	 */
	public Vector<String> selectAllName() throws Exception {
		Vector<String> vName = new Vector<String>();
		String[] orderField = { "moduleName" };
		List list = select(null, null, orderField);
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartCriteria h = (HdmUiPartCriteria) list.get(i);
			vName.add(h.getModuleName());
		}
		return vName;
	}

	/**
	 * Filters on moduleName plus the srcRepId from HibernateUtil, so the same module name under
	 * another repository is not found. A result of 0 throws NotExistsException.
	 */
	public Integer getCriteriaId(String moduleName) throws Exception {
		Integer criteriaId = 0;
		try {
			String[] queryColumn = { "moduleName", "srcRepId" };
			String[] queryValue = { literal(moduleName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmUiPartCriteria h = (HdmUiPartCriteria) list.get(i);
				criteriaId = h.getCriteriaId();
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (criteriaId == 0) {
			throw new NotExistsException("moduleName", moduleName);
		}
		return criteriaId;
	}

	/**
	 * Single-quotes the value and doubles inner quotes, so it's becomes 'it''s'.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
