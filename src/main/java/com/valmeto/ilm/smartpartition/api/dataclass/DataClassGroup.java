/*
 * Looks up data class group rows through the inherited select helpers, by id, by name within the
 * current source repository, or all at once. Ids, names or whole rows are copied into vectors the
 * caller supplies. A name lookup resolves the id first and then fetches the row by that id, and a
 * zero id or a missing row raises NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.dataclass;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class DataClassGroup extends HdmDataClassGroups
{
	public DataClassGroup()
	{
	}
	
	public DataClassGroup(Session s)
	{
		session = s;
	}

	public HdmDataClassGroups select(String dataClassGroupName) throws Exception
	{
		Integer dataClassGroupId = getDataClassGroupId(dataClassGroupName);
		return select(dataClassGroupId);
	}
	
	public HdmDataClassGroups select(Integer dataClassGroupId) throws Exception
	{
		HdmDataClassGroups h = null;
		try
		{
			String[] queryColumn = { "dataClassGroupId" };
			String[] queryValue = { Integer.toString(dataClassGroupId) };
			List<?> list = select(queryColumn, queryValue);
			// If several rows match, the last one is kept.
			for(int i=0; i<list.size(); ++i)
				h = (HdmDataClassGroups)list.get(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(h == null)
			throw new NotExistsException("DataClassGroupId", Integer.toString(dataClassGroupId));
		
		return h;
	}
	
	public Integer selectAll(Vector<HdmDataClassGroups> v) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
			v.add( (HdmDataClassGroups) list.get(i) );
		
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] orderColumn = { "dataClassGroupName" };
		// Sorted by group name, with vId and vName filled in step so that equal indexes describe
		// the same group.
		List<?> list = select(null, null, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassGroups h = (HdmDataClassGroups) list.get(i);
			vId.add(h.getDataClassGroupId());
			vName.add(h.getDataClassGroupName());
		}
		
		return list.size();
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception
	{
		// No ordering is requested here, unlike selectAllIdName.
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassGroups h = (HdmDataClassGroups) list.get(i);
			vId.add(h.getDataClassGroupId());
		}
		
		return list.size();
	}
	
	public Integer getDataClassGroupId(String dataClassGroupName) throws Exception
	{
		// 0 means not found; if the query fails, the error is printed and the same zero check
		// below is reached.
		Integer dataClassGroupId=0;
		try
		{
			String[] queryColumn = { "dataClassGroupName", "srcRepId" };
			// Names match only within the current source repository, and the repository id is
			// passed as plain digits.
			String[] queryValue = { toQuotedLiteral(dataClassGroupName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				HdmDataClassGroups h = (HdmDataClassGroups) list.get(i);
				dataClassGroupId = h.getDataClassGroupId();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(dataClassGroupId == 0)
			throw new NotExistsException("DataClassGroupName", dataClassGroupName);
		
		return dataClassGroupId;
	}

	private static String toQuotedLiteral(String value)
	{
		// For example, it's becomes 'it''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
