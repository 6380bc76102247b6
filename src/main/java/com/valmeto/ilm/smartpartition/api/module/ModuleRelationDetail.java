/*
 * Reads module relation detail rows by detail ID, or by owning relation plus from and to column
 * names, and loads them in bulk into vectors the caller supplies. Bulk methods append to the given
 * vector and return the number of rows the query produced. getRelationDetailId filters the owning
 * relation in memory, whereas the three-argument select puts all three conditions into the query.
 * Both throw NotExistsException when nothing matches, and both keep the last matching row.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelationDetails;

import java.util.List;
import java.util.Vector;

public class ModuleRelationDetail extends HdmModuleRelationDetails {

	public HdmModuleRelationDetails select(Integer relationDetailId) throws Exception {
		
		HdmModuleRelationDetails h = null;
		try {
			String [] queryColumn = {"relationDetailId"};
			String [] queryValue = {Integer.toString(relationDetailId)};

			List <?> list = select(queryColumn, queryValue);
			// With more than one match the last row is returned.
			for(int i=0; i<list.size(); i++)
			{
				h = (HdmModuleRelationDetails)list.get(i);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(h == null) {
			throw new NotExistsException("RelationDetailId",Integer.toString(relationDetailId));
		}

		return h;		
	}
	
	/**
	 * Appends to v without clearing it; the return value counts only the rows loaded by this call.
	 */
	public Integer selectAll(Vector<HdmModuleRelationDetails> v) throws Exception {
	
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			v.add((HdmModuleRelationDetails)list.get(i));
		}
		
		return list.size();		
	}

	/**
	 * Loads the details whose owning relation has the given ID.
	 */
	public Integer selectAllWithRelationId(Integer relationId, Vector<HdmModuleRelationDetails> v) throws Exception {
		
		String [] queryColumn = {"hdmModuleRelations"};
		String [] queryValue = {Integer.toString(relationId)};

		List <?> list = select(queryColumn, queryValue);
		for(int i=0; i<list.size(); i++) {
			v.add((HdmModuleRelationDetails)list.get(i));
		}
		
		return list.size();		
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			HdmModuleRelationDetails h = (HdmModuleRelationDetails)list.get(i);
			vId.add(h.getRelationDetailId());
		}
		
		return list.size();		
	}

	public Integer getRelationDetailId(Integer relationId, String fromColumn, String toColumn) throws Exception {
		Integer relationDetailId = 0;
		
		try {
			String [] queryColumn = {"fromColumn","toColumn"};
			String [] queryValue = {literal(fromColumn), literal(toColumn)};

			// Only the two column names go into the query; the relation ID is compared per row, so
			// a detail with the same column names under another relation is skipped. For example,
			// details under relations 3 and 9 with the same columns, asked for 9, yield the
			// second.
			List <?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); i++)
			{
				HdmModuleRelationDetails h = (HdmModuleRelationDetails)list.get(i);
				if(h.getHdmModuleRelations().getRelationId().intValue() == relationId.intValue()) {
					relationDetailId = h.getRelationDetailId();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Zero marks no match, so a caught query error also ends in this exception.
		if(relationDetailId == 0) {
			throw new NotExistsException("relationId+fromColumn+toColumn",Integer.toString(relationId) + "+" + fromColumn + "+" + toColumn);
		}
		
		return relationDetailId;
	}

	public HdmModuleRelationDetails select(Integer relationId, String fromColumn, String toColumn) throws Exception {
		
		HdmModuleRelationDetails h = null;
		try {
			// Unlike getRelationDetailId, the relation is matched inside the query here, through
			// the association column.
			String [] queryColumn = {"hdmModuleRelations", "fromColumn", "toColumn"};
			String [] queryValue = {Integer.toString(relationId), literal(fromColumn), literal(toColumn)};

			List <?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); i++)
			{
				h = (HdmModuleRelationDetails)list.get(i);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(h == null) {
			throw new NotExistsException("relationId+fromColumn+toColumn",Integer.toString(relationId) + "+" + fromColumn + "+" + toColumn);
		}

		return h;		
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so a'b becomes 'a''b';
	 * null becomes 'null' through String.valueOf.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
