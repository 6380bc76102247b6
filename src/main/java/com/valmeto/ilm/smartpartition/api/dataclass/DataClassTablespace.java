/*
 * Looks up data class tablespace rows through the inherited select helpers: by id, by name within
 * the current source repository, by data class, by module, or all at once. Results come back as
 * whole rows or as id and name vectors sorted by tablespace name. A name lookup finds the id first
 * and then fetches by id, and an id of 0 or no row raises NotExistsException. exists turns that
 * name lookup into a boolean and treats any exception as absence.
 */
package com.valmeto.ilm.smartpartition.api.dataclass;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class DataClassTablespace extends HdmDataClassTablespaces
{
	public DataClassTablespace()
	{
	}
	
	public DataClassTablespace(Session s)
	{
		session = s;
	}

	public HdmDataClassTablespaces select(String tablespaceName) throws Exception
	{
		Integer tablespaceId = getTablespaceId(tablespaceName);
		return select(tablespaceId);
	}
	
	public HdmDataClassTablespaces select(Integer tablespaceId) throws Exception
	{
		HdmDataClassTablespaces h = null;
		try
		{
			String[] queryColumn = { "tablespaceId" };
			String[] queryValue = { Integer.toString(tablespaceId) };
			List<?> list = select(queryColumn, queryValue);
			// If several rows match, the last one is kept.
			for(int i=0; i<list.size(); ++i)
				h = (HdmDataClassTablespaces)list.get(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(h == null)
			throw new NotExistsException("TablspaceId", Integer.toString(tablespaceId));
		
		return h;
	}
	
	public Integer selectAll(Vector<HdmDataClassTablespaces> v) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
			v.add( (HdmDataClassTablespaces) list.get(i) );
		
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] orderColumn = { "tablespaceName" };
		// Ordered by tablespace name, with vId and vName kept aligned index by index.
		List<?> list = select(null, null, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassTablespaces h = (HdmDataClassTablespaces) list.get(i);
			vId.add(h.getTablespaceId());
			vName.add(h.getTablespaceName());
		}
		
		return list.size();
	}
	
	public Vector<String> selectAllName() throws Exception
	{
		Vector<String> vName = new Vector<String>();
		String[] orderColumn = { "tablespaceName" };
		List<?> list = select(null, null, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassTablespaces h = (HdmDataClassTablespaces) list.get(i);
			vName.add(h.getTablespaceName());
		}
		
		return vName;
	}
	
	public Integer getTablespaceId(String tablespaceName) throws Exception
	{
		Integer tablespaceId=0;
		try
		{
			String[] queryColumn = { "tablespaceName", "srcRepId" };
			// Names match only within the current source repository, and the repository id is
			// passed as plain digits.
			String[] queryValue = { toQuotedLiteral(tablespaceName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				HdmDataClassTablespaces h = (HdmDataClassTablespaces) list.get(i);
				tablespaceId = h.getTablespaceId();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// 0 is the not-found marker, and it is also what remains after a failed query is printed.
		if(tablespaceId == 0)
			throw new NotExistsException("tablespaceName", tablespaceName);
		
		return tablespaceId;
	}

	private static String toQuotedLiteral(String value)
	{
		// For example, it's becomes 'it''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public boolean exists(HdmDataClassTablespaces tablespace)
	{
		try {
            // getTablespaceId throws rather than returning 0 when nothing matches, so the
            // not-found case ends in the catch and the <= 0 branch only covers a negative id. A
            // null argument also ends in the catch and yields false.
            int tablespaceId = getTablespaceId(tablespace.getTablespaceName());
            if (tablespaceId <= 0) {
            	return false;
            } else {
            	return true;
            }
		} catch (Exception e) {
			// a failed lookup means the tablespace does not exist
		}
		return false;
	}
	
	
	public Integer selectAllWithDataClassId(Integer dataClassId, Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] queryColumn = { "hdmDataClasses" };
		// Filters on the data class association by numeric id and appends ids and names in name
		// order.
		String[] queryValue = { Integer.toString(dataClassId) };
		String[] orderColumn = { "tablespaceName" };
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassTablespaces h = (HdmDataClassTablespaces) list.get(i);
			vId.add(h.getTablespaceId());
			vName.add(h.getTablespaceName());
		}
		
		return list.size();
	}
	
	public Vector<HdmDataClassTablespaces> selectAllWithModuleId(Integer moduleId) throws Exception
	{
		Vector<HdmDataClassTablespaces> v = new Vector<HdmDataClassTablespaces>();
		// Filters on the module association and returns a new vector rather than filling one the
		// caller passes in.
		String[] queryColumn = { "hdmModules" };
		String[] queryValue = { Integer.toString(moduleId) };
		String[] orderColumn = { "tablespaceName" };
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassTablespaces h = (HdmDataClassTablespaces) list.get(i);
			v.add(h);
		}
		
		return v;
	}
}
