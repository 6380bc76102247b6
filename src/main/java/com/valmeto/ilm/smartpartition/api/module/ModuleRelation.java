/*
 * Reads module relation rows by relation ID, or by a table relation ID together with the from and
 * to constraint names, and loads them in bulk into vectors the caller supplies. Bulk methods
 * append to the given vector and return the number of rows the query produced, which is not the
 * vector's size. Numeric IDs go to the inherited select as plain digits, while string values are
 * first quoted by literal. A lookup that finds nothing throws NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations;

import java.util.List;
import java.util.Vector;

public class ModuleRelation extends HdmModuleRelations {

	public HdmModuleRelations select(Integer relationId) throws Exception {
		
		HdmModuleRelations h = null;
		try {
			String [] queryColumn = {"relationId"};
			String [] queryValue = {Integer.toString(relationId)};

			List <?> list = select(queryColumn, queryValue);
			// If several rows carry this ID, the last one is kept.
			for(int i=0; i<list.size(); i++)
			{
				h = (HdmModuleRelations)list.get(i);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(h == null) {
			throw new NotExistsException("RelationId",Integer.toString(relationId));
		}

		return h;		
	}
	
	/**
	 * The vector is appended to and never cleared, so earlier contents stay in it.
	 */
	public Integer selectAll(Vector<HdmModuleRelations> v) throws Exception {
	
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			v.add((HdmModuleRelations)list.get(i));
		}
		
		return list.size();		
	}

	/**
	 * Filters on the related table relation, passing its ID as the value for that association
	 * column.
	 */
	public Integer selectAllWithTableRelationId(Integer tableRelationId, Vector<HdmModuleRelations> v) throws Exception {
		
		String [] queryColumn = {"hdmModuleTableRelations"};
		String [] queryValue = {Integer.toString(tableRelationId)};

		List <?> list = select(queryColumn, queryValue);
		for(int i=0; i<list.size(); i++) {
			v.add((HdmModuleRelations)list.get(i));
		}
		
		return list.size();		
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		
		List <?> list = select();
		for(int i=0; i<list.size(); i++) {
			HdmModuleRelations h = (HdmModuleRelations)list.get(i);
			vId.add(h.getRelationId());
		}
		
		return list.size();		
	}

	public Integer getRelationId(Integer tableRelationId, String fromConstraintName, String toConstraintName) throws Exception {
		Integer relationId = 0;
		
		try {
			String [] queryColumn = {"fromConstraintName","toConstraintName"};
			String [] queryValue = {literal(fromConstraintName), literal(toConstraintName)};

			// The query matches only the constraint names, and the table relation ID is checked on
			// each row in memory, keeping the last row that matches. For example, two rows with
			// the same names under table relations 5 and 7, asked for 7, yield the second row's
			// relation ID.
			List <?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); i++)
			{
				HdmModuleRelations h = (HdmModuleRelations)list.get(i);
				if(h.getHdmModuleTableRelations().getTableRelationId().intValue() == tableRelationId.intValue()) {
					relationId = h.getRelationId();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(relationId == 0) {
			throw new NotExistsException("tableRelationId+fromConstraintName+toConstraintName+moduleRuleId",Integer.toString(tableRelationId) + "+" + fromConstraintName + "+" + toConstraintName);
		}
		
		return relationId;
	}

	/**
	 * Quotes a value as an SQL string literal and doubles each single quote, so a'b becomes
	 * 'a''b'. A null value becomes 'null', because String.valueOf turns null into that text.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
