/*
 * Looks up data class mount point rows through the inherited select helpers, by id, by name within
 * one data class, or all at once. A name lookup finds the id among the mount points of the given
 * data class and then fetches that row by id. An id of 0 or no row raises NotExistsException.
 * There is no constructor that takes a session, and no lookup filters by source repository.
 */
package com.valmeto.ilm.smartpartition.api.dataclass;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;

import java.util.List;
import java.util.Vector;

public class DataClassMountPoint extends HdmDataClassMountPoints
{
	public HdmDataClassMountPoints select(String mountPointName, Integer dataClassId) throws Exception
	{
		Integer mountPointId = getMountPointId(mountPointName, dataClassId);
		return select(mountPointId);
	}
	
	public HdmDataClassMountPoints select(Integer mountPointId) throws Exception
	{
		HdmDataClassMountPoints h = null;
		try
		{
			String[] queryColumn = { "mountPointId" };
			String[] queryValue = { Integer.toString(mountPointId) };
			List<?> list = select(queryColumn, queryValue);
			// If several rows match, the last one is kept.
			for(int i=0; i<list.size(); ++i)
				h = (HdmDataClassMountPoints)list.get(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(h == null)
			throw new NotExistsException("MountPointId", Integer.toString(mountPointId));
		
		return h;
	}
	
	public Integer selectAll(Vector<HdmDataClassMountPoints> v) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
			v.add( (HdmDataClassMountPoints) list.get(i) );
		
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		// Unordered; vId and vName are filled in step, so equal indexes describe the same mount
		// point.
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassMountPoints h = (HdmDataClassMountPoints) list.get(i);
			vId.add(h.getMountPointId());
			vName.add(h.getMountPointName());
		}
		
		return list.size();
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClassMountPoints h = (HdmDataClassMountPoints) list.get(i);
			vId.add(h.getMountPointId());
		}
		
		return list.size();
	}
	
	public Integer getMountPointId(String mountPointName, Integer dataClassId) throws Exception
	{
		Integer mountPointId=0;
		try
		{
			// Scopes the name to one data class through its association column, using the numeric
			// id.
			String[] queryColumn = { "mountPointName", "hdmDataClasses" };
			String[] queryValue = { toQuotedLiteral(mountPointName), Integer.toString(dataClassId) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				HdmDataClassMountPoints h = (HdmDataClassMountPoints) list.get(i);
				mountPointId = h.getMountPointId();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Also reached with 0 when the query threw. The exception names only the mount point, not
		// the data class.
		if(mountPointId == 0)
			throw new NotExistsException("mountPointName", mountPointName);
		
		return mountPointId;
	}

	private static String toQuotedLiteral(String value)
	{
		// For example, it's becomes 'it''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
