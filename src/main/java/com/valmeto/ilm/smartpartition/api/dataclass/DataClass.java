/*
 * Looks up data class rows through the inherited select helpers: by id, by name within the current
 * source repository, by data class group, or all at once. Results go into vectors the caller
 * supplies, and the id and name lists are sorted by name. A name lookup resolves the id first and
 * then fetches by id, and an id of 0 or no row raises NotExistsException. selectDefault asks a
 * platform-specific statement for one data class id of the source repository and loads that row.
 */
package com.valmeto.ilm.smartpartition.api.dataclass;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DataClass extends HdmDataClasses
{
	/**
	 * Key of the platform-specific statement that selectDefault runs, with the source repository
	 * id bound as its first positional parameter.
	 */
	private static final String GET_ALL_HDM_DATA_CLASSES = "PARTITION#GET#ALL_HDM_DATA_CLASSES";
	private AMJdbcTemplate   jdbcTemplate=(AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	public DataClass()
	{
	}
	
	public DataClass(Session s)
	{
		session = s;
	}

	public HdmDataClasses select(String dataClassName) throws Exception
	{
		Integer dataClassId = getDataClassId(dataClassName);
		return select(dataClassId);
	}
	
	public HdmDataClasses select(Integer dataClassId) throws Exception
	{
		HdmDataClasses h = null;
		try
		{
			String[] queryColumn = { "dataClassId" };
			String[] queryValue = { Integer.toString(dataClassId) };
			List<?> list = select(queryColumn, queryValue);
			// If several rows match, the last one is kept.
			for(int i=0; i<list.size(); ++i)
				h = (HdmDataClasses)list.get(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(h == null)
			throw new NotExistsException("DataClassId", Integer.toString(dataClassId));
		
		return h;
	}
	
	public Integer selectAll(Vector<HdmDataClasses> v) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
			v.add( (HdmDataClasses) list.get(i) );
		
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] orderColumn = { "dataClassName" };
		// Null filters select every row, and the third array orders the rows by name, so vId and
		// vName stay aligned index by index.
		List<?> list = select(null, null, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClasses h = (HdmDataClasses) list.get(i);
			vId.add(h.getDataClassId());
			vName.add(h.getDataClassName());
		}
		
		return list.size();
	}
	
	public Vector<String> selectAllName() throws Exception
	{
		Vector<String> vName = new Vector<String>();
		String[] orderColumn = { "dataClassName" };
		List<?> list = select(null, null, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClasses h = (HdmDataClasses) list.get(i);
			vName.add(h.getDataClassName());
		}
		
		return vName;
	}
	
	public Integer selectAllWithDataClassGroupId(Integer dataClassGroupId, Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] queryColumn = { "hdmDataClassGroups" };
		// Filters on the group association column by the group's numeric id.
		String[] queryValue = { Integer.toString(dataClassGroupId) };
		String[] orderColumn = { "dataClassName" };
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for(int i=0; i<list.size(); ++i)
		{
			HdmDataClasses h = (HdmDataClasses) list.get(i);
			vId.add(h.getDataClassId());
			vName.add(h.getDataClassName());
		}
		
		return list.size();
	}
	
	public Integer getDataClassId(String dataClassName) throws Exception
	{
		Integer dataClassId=0;
		try
		{
			String[] queryColumn = { "dataClassName", "srcRepId" };
			// Names match only within the current source repository. The name is quoted and
			// escaped, and the repository id is passed as plain digits.
			String[] queryValue = { toQuotedLiteral(dataClassName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				HdmDataClasses h = (HdmDataClasses) list.get(i);
				dataClassId = h.getDataClassId();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// 0 is the not-found marker. It is also what remains when the query threw and its stack
		// trace was printed.
		if(dataClassId == 0)
			throw new NotExistsException("DataClassName", dataClassName);
		
		return dataClassId;
	}
	
	private static String toQuotedLiteral(String value)
	{
		// For example, it's becomes 'it''s', and null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public HdmDataClasses selectDefault() throws Exception
	{
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        String sqlStatement = jdbcTemplate.getStatement(GET_ALL_HDM_DATA_CLASSES, srcPlatformId);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(sqlStatement);
		// Binds the source repository id to the first positional parameter.
		query.setInteger(0, srcRepId);
		// The statement must yield exactly one value. With no row, uniqueResult returns null and
		// toString throws; a non-numeric value makes parseInt throw.
		int dataClassId = Integer.parseInt(query.uniqueResult().toString());
		return select(Integer.valueOf(dataClassId));
	}	
}
