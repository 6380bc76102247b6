/*
 * Looks up tablespace datafile rows through the inherited select helpers, by id, by name within
 * the current source repository, or all at once. exists offers the name lookup as a boolean. A
 * name lookup finds the datafile id first and then fetches that row by id, and an id of 0 or no
 * row raises NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.dataclass;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class TablespaceDatafile extends HdmTablespaceDatafiles {
	
	public TablespaceDatafile() {}
	
	public TablespaceDatafile(Session s) {
		session = s;
	}
	
	public HdmTablespaceDatafiles select(String datafileName) throws Exception {
		// Holds the datafile id found by name, which is then passed to the id lookup.
		Integer tablespaceId = getDatafileId(datafileName);
		return select(tablespaceId);
	}
	
	public HdmTablespaceDatafiles select(Integer datafileId) throws Exception {
		HdmTablespaceDatafiles h = null;
		try {
			String[] queryColumn = { "datafileId" };
			String[] queryValue = { Integer.toString(datafileId) };
			List<?> list = select(queryColumn, queryValue);
			for (int i=0; i<list.size(); ++i)
				h = (HdmTablespaceDatafiles)list.get(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null)
			throw new NotExistsException("datafileId", Integer.toString(datafileId));
		
		return h;
	}
	
	public Integer selectAll(Vector<HdmTablespaceDatafiles> v) throws Exception {
		List<?> list = select();
		for (int i=0; i<list.size(); ++i)
			v.add( (HdmTablespaceDatafiles) list.get(i) );
		
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		// Unordered; vId and vName are filled in step, so equal indexes describe the same
		// datafile.
		List<?> list = select();
		for (int i=0; i<list.size(); ++i) {
			HdmTablespaceDatafiles h = (HdmTablespaceDatafiles)list.get(i);
			vId.add(h.getDatafileId());
			vName.add(h.getDatafileName());
		}
		
		return list.size();
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = select();
		for (int i=0; i<list.size(); ++i) {
			HdmTablespaceDatafiles h = (HdmTablespaceDatafiles)list.get(i);
			vId.add(h.getDatafileId());
		}
		
		return list.size();
	}
	
	public Integer getDatafileId(String datafileName) throws Exception {
		Integer datafileId=0;
		try {
			String[] queryColumn = { "datafileName", "srcRepId" };
			// Names match only within the current source repository, and the repository id is
			// passed as plain digits.
			String[] queryValue = { toQuotedLiteral(datafileName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			for (int i=0; i<list.size(); ++i) {
				HdmTablespaceDatafiles h = (HdmTablespaceDatafiles)list.get(i);
				datafileId = h.getDatafileId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is the not-found marker, and it is also what remains after a failed query is printed.
		if (datafileId == 0)
			throw new NotExistsException("DatafileName", datafileName);
		
		return datafileId;
	}

	private static String toQuotedLiteral(String value) {
		// For example, it's becomes 'it''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public boolean exists(HdmTablespaceDatafiles datafile) {
		try {
            // getDatafileId throws rather than returning 0 when nothing matches, so the not-found
            // case and a null argument both end in the catch and return false.
            int datafileId = getDatafileId(datafile.getDatafileName());
            if (datafileId <= 0) {
            	return false;
            } else {
            	return true;
            }
		} catch (Exception e) {
			// a failed lookup means the datafile does not exist
		}
		return false;
	}

}
