/*
 * Looks up object-map rows through the inherited column/value select. It returns one row, or
 * appends rows or their ids and names to vectors the caller passes in. The name-based lookups
 * first resolve a map id with getMapId or getMapIdUsingToObject, then fetch the row by that id, so
 * a missing match comes out of the first step as NotExistsException. Query errors are printed and
 * then treated as "not found" rather than rethrown.
 */
package com.valmeto.ilm.smartpartition.api.dimension;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDbObjMaps;

import java.util.List;
import java.util.Vector;

public class DbObjMap extends HdmDbObjMaps {

	public HdmDbObjMaps select(String owner, String objectName, String objectType)
			throws Exception {
		Integer mapId = getMapId(owner, objectName, objectType);
		
		return select(mapId);
	}
	
	public HdmDbObjMaps selectUsingToObject(String owner, String objectName, String objectType)
	throws Exception {
		Integer mapId = getMapIdUsingToObject(owner, objectName, objectType);
		
		return select(mapId);
	}

	/**
	 * Converts the id to text for the inherited select. If several rows match, the loop leaves the
	 * last one in h. A null mapId fails inside the try, is printed, and ends as
	 * NotExistsException, the same as a zero-row result.
	 */
	public HdmDbObjMaps select(Integer mapId) throws Exception {
		HdmDbObjMaps h = null;
		try {
			String[] queryColumn = { "mapId" };
			String[] queryValue = { Integer.toString(mapId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmDbObjMaps) list.get(i);
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("mapId", Integer.toString(mapId));
		}
		return h;
	}


	/**
	 * Appends to v without clearing it, so the returned count is the number of rows read, not the
	 * final size of v.
	 */
	public Integer selectAll(Vector<HdmDbObjMaps> v) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmDbObjMaps) list.get(i));
		}
		return list.size();
	}
	
	/**
	 * Adds the id and the "owner.objectName" of every object map to the given vectors.
	 * @param vId receives the map ids
	 * @param vName receives the qualified object names
	 * @return the number of object maps found
	 * @throws Exception if the query fails
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmDbObjMaps h = (HdmDbObjMaps) list.get(i);
			vId.add(h.getMapId());
			vName.add(h.getOwner()+"."+h.getObjectName());
		}
		return list.size();
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmDbObjMaps h = (HdmDbObjMaps) list.get(i);
			vId.add(h.getMapId());
		}
		return list.size();
	}

	/**
	 * Quotes each value with literal and filters on all three columns together. 0 is the not-found
	 * marker, so no match, a failed query or a row whose id is 0 all throw NotExistsException,
	 * with a value such as SCOTT+EMP+TABLE.
	 */
	public Integer getMapId(String owner, String objectName, String objectType) throws Exception {
		Integer mapId = 0;
		try {
			String[] queryColumn = { "owner", "objectName", "objectType"};
			String[] queryValue = { literal(owner), literal(objectName), literal(objectType) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmDbObjMaps h = (HdmDbObjMaps) list.get(i);
				mapId = h.getMapId();
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (mapId == 0) {
			throw new NotExistsException("owner+objectName+objectType", owner + "+" + objectName+"+"+objectType);
		}
		return mapId;
	}
	
	/**
	 * Works like getMapId, but matches toObjectName instead of objectName.
	 */
	public Integer getMapIdUsingToObject(String owner, String toObjectName, String objectType) throws Exception {
		Integer mapId = 0;
		try {
			String[] queryColumn = { "owner", "toObjectName", "objectType"};
			String[] queryValue = { literal(owner), literal(toObjectName), literal(objectType)};
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmDbObjMaps h = (HdmDbObjMaps) list.get(i);
				mapId = h.getMapId();
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (mapId == 0) {
			throw new NotExistsException("owner+to_objectName+objectType", owner + "+" + toObjectName+"+"+objectType);
		}
		return mapId;
	}

	/**
	 * Wraps the value in single quotes and doubles any inner quotes, so it's becomes 'it''s'. A
	 * null becomes the text 'null' through String.valueOf.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
