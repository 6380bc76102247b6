/*
 * Reads UI partition dimension detail rows, each under a dimension and carrying a sequence value,
 * through the inherited column/value select. select(String, Integer) resolves a detail id by name
 * within one dimension using getDimensionDetailId, then loads the row by that id. The listing
 * methods append into caller-supplied vectors and return the number of rows read.
 */
package com.valmeto.ilm.smartpartition.api.dimension;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensionDetails;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class UiPartDimensionDetail extends HdmUiPartDimensionDetails {
	public UiPartDimensionDetail() {
		// Default DimensionDetail Constructor
	}

	public UiPartDimensionDetail(Session s) {
		// Special DimensionDetail constructor that uses input session
		session = s;
	}

	public HdmUiPartDimensionDetails select(String DimensionDetailName, Integer dimensionId) throws Exception {
		Integer UiPartDimensionDetailId = getDimensionDetailId(DimensionDetailName, dimensionId);
		
		return select(UiPartDimensionDetailId);
	}

	/**
	 * Keeps the last row matched. No row, a null id or a printed query error ends in
	 * NotExistsException keyed DimensionDetailId.
	 */
	public HdmUiPartDimensionDetails select(Integer DimensionDetailId) throws Exception {
		HdmUiPartDimensionDetails h = null;
		try {
			String[] queryColumn = { "dimensionDetailId" };
			String[] queryValue = { Integer.toString(DimensionDetailId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmUiPartDimensionDetails) list.get(i);
			}
		} catch (Exception e) {
			// TODO Need to fix the exception type
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("DimensionDetailId", Integer
					.toString(DimensionDetailId));
		}
		return h;
	}

	public Integer selectAll(Vector<HdmUiPartDimensionDetails> v) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmUiPartDimensionDetails) list.get(i));
		}
		return list.size();
	}

	/**
	 * Passes no filter, only ordering by sequence. vId and vName get matching entries at the same
	 * positions when both start at the same length.
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		// Sort the vector based on seq
		String[] orderField = {"sequence"};
		List list = select(null, null, orderField);
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartDimensionDetails h = (HdmUiPartDimensionDetails) list.get(i);
			vId.add(h.getDimensionDetailId());
			vName.add(h.getDimensionDetailName());
		}
		return list.size();
	}

	/**
	 * Reads all rows without ordering, unlike selectAllIdName.
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartDimensionDetails h = (HdmUiPartDimensionDetails) list.get(i);
			vId.add(h.getDimensionDetailId());
		}
		return list.size();
	}
	
	/**
	 * Matches the quoted name together with the parent id on the hdmUiPartDimensions column. A
	 * result of 0 throws NotExistsException with a value such as Monthly+3.
	 */
	public Integer getDimensionDetailId(String DimensionDetailName, Integer dimensionId) throws Exception {
		Integer DimensionDetailId = 0;
		try {
			String[] queryColumn = { "dimensionDetailName", "hdmUiPartDimensions"};
			String[] queryValue = { literal(DimensionDetailName), Integer.toString(dimensionId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmUiPartDimensionDetails h = (HdmUiPartDimensionDetails) list.get(i);
				DimensionDetailId = h.getDimensionDetailId();
			}
		} catch (Exception e) {
			// TODO Need to fix the exception type
			e.printStackTrace();
		}
		if (DimensionDetailId == 0) {
			throw new NotExistsException("DimensionDetailName+dimensionId", DimensionDetailName + "+" + dimensionId);
		}
		return DimensionDetailId;
	}

	/**
	 * Single-quotes the value and doubles inner quotes. A null becomes the literal 'null'.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
