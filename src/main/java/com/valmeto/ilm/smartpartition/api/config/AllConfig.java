/*
 * Reads rows of the all-configs table through the inherited select helpers, by id, by name or by
 * config type, and appends matches to vectors the caller supplies. A name lookup resolves the id
 * first and then fetches that row by id. An id of 0 or no row raises NotExistsException. For
 * SYSTEM rows, an entry with no value but with value SQL gets its value by running that SQL after
 * ':name' placeholders are filled in for the current source repository.
 */
package com.valmeto.ilm.smartpartition.api.config;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiAllConfigs;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class AllConfig extends TdiAllConfigs
{
    /**
     * Both helpers come from the bean factory each time an instance is built, and substReference
     * needs them to pick the statement that matches the source repository's platform.
     */
    public AMJdbcTemplate   jdbcTemplate=(AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
    public DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

    public static final String GET_NAME_VALUE_TDI_ALL_CONFIG = "AM#PARTITION#GET#NAME_VALUE_TDI_ALL_CONFIG";

	public AllConfig()
	{
	}
	
	public AllConfig(Session s)
	{
		super(s);
	}

	public TdiAllConfigs select(String name) throws Exception
	{
		Integer ruleId = getId(name);
		return select(ruleId);
	}
	
	public TdiAllConfigs select(Integer id) throws Exception
	{
		TdiAllConfigs h = null;
		try
		{
			String[] queryColumn = { "id" };
			String[] queryValue = { Integer.toString(id) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				// Takes the first matching row and stops; with no rows h stays null and the check
				// below throws.
				h = (TdiAllConfigs)list.get(i);
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(h == null)
			throw new NotExistsException("Config Id", Integer.toString(id));
		
		return h;
	}
	
	public Integer selectSession(Vector<TdiAllConfigs> v) throws Exception
	{
		return selectOneConfig(v, "SESSION");
	}
	
	public Integer selectSystem(Vector<TdiAllConfigs> v) throws Exception
	{
		// The count returned here is ignored, and the method returns v.size(), which also counts
		// entries that were already in v before the call.
		selectOneConfig(v, "SYSTEM");
		
		// Replace Reference with actual values
		org.hibernate.Session session = HibernateUtil.getSession();
		SQLQuery query=null;
		for(TdiAllConfigs config : v) 
	   	{
			if(config.getValue() == null && config.getValueSql() != null) {
				query = session.createSQLQuery(substReference(config.getValueSql()));
				try {
				
					// A failing query, more than one row, or a result that is not a String all end
					// in the catch and leave the value null.
					config.setValue( (String)query.uniqueResult());
				} catch (Exception e)
				{
					// value stays unset when the query fails
				}
			}
		}
		
		return v.size();
	}
	
	public Integer selectThread(Vector<TdiAllConfigs> v) throws Exception
	{
		return selectOneConfig(v, "THREAD");
	}
	
	public Integer selectReference(Vector<TdiAllConfigs> v) throws Exception
	{
		return selectOneConfig(v, "REFERENCE");
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception
	{
		List<?> list = select();
		for(int i=0; i<list.size(); ++i)
		{
			TdiAllConfigs h = (TdiAllConfigs) list.get(i);
			vId.add(h.getId());
		}
		
		return list.size();
	}
	
	public Integer getId(String name) throws Exception
	{
		// 0 marks not found; if several rows share the name, the id of the last row is kept.
		Integer Id=0;
		try
		{
			String[] queryColumn = { "name" };
			String[] queryValue = { toQuotedLiteral(name) };
			List<?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); ++i)
			{
				TdiAllConfigs h = (TdiAllConfigs) list.get(i);
				Id = h.getId();
			}
		}
		catch(NullPointerException e)
		{
			throw new NotExistsException("Config Name", name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Id == 0)
			throw new NotExistsException("Config Name", name);
		
		return Id;
	}
	
	private Integer selectOneConfig(Vector<TdiAllConfigs> v, String configType) throws Exception
	{
		String[] queryColumn = { "configType" };
		// The type is quoted without escaping because the only callers pass fixed words such as
		// SYSTEM.
		String[] queryValue = { "'" + configType + "'" };
		List<?> list = select(queryColumn, queryValue);
		for(int i=0; i<list.size(); ++i)
			v.add( (TdiAllConfigs) list.get(i) );
		
		return list.size();
	}

	private static String toQuotedLiteral(String value)
	{
		// Doubles any embedded quote and wraps the whole in quotes, so it's becomes 'it''s';
		// String.valueOf turns null into 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private String substReference(String sql) throws Exception
	{
		
		org.hibernate.Session session = HibernateUtil.getSession();
		
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        
        String value="",name="";
        // Each row of this statement holds a name in column 0 and a value in column 1.
        String sql1 = jdbcTemplate.getStatement(GET_NAME_VALUE_TDI_ALL_CONFIG, srcPlatformId);
		SQLQuery query = session.createSQLQuery(sql1);
	   	List<?> qlist = query.list();
					
	   	for (Iterator<?> it = qlist.iterator(); it.hasNext();)
	   	{
		   Object[] row = (Object[])it.next();
		   name=row[0].toString();
		   
		   if (row[1] != null)
		   { 
			value=row[1].toString();
			// Plain text replacement of every ':name', so the row (X, 5) turns 'where id = :X'
			// into 'where id = 5'; a row whose value is null leaves its placeholder in place.
			sql = sql.replace(":"+name, value);
		   }
	    }
	
		return sql;
	}

}
