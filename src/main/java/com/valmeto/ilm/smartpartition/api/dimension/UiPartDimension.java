/*
 * Reads UI partition dimension rows, each tied to a criteria row and ordered by a sequence value,
 * through the inherited column/value select. Name lookups resolve a dimension id within one
 * criteria via getDimensionId, then load the row by that id. selectAllName runs a
 * platform-specific HQL statement instead. It finds the source repository's platform through the
 * data repository DAO and fetches the statement text for that platform from the JDBC template
 * bean. It then binds the policy dimension name and collects the second column of each row.
 */
package com.valmeto.ilm.smartpartition.api.dimension;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class UiPartDimension extends HdmUiPartDimensions {
		
    /**
     * Both beans are fetched from AMBeanFactory each time an instance is created, not shared
     * through a static field.
     */
    private AMJdbcTemplate jdbcTemplate =
        (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
        
    /**
     * The key passed, together with a platform id, to jdbcTemplate.getStatement to get the query
     * text that selectAllName runs.
     */
    private static final String GET_ALL_DIMENSIONS_FOR_MODULE_NAME = "PARTITION#GET#ALL_DIMENSIONS_FOR_MODULE_NAME";

    private DataRepositoryDAO repDAO =
        (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
    

    public HdmUiPartDimensions select(String dimensionName, Integer criteriaId) throws Exception {
		Integer UiPartDimensionId = getDimensionId(dimensionName, criteriaId);
		
		return select(UiPartDimensionId);
	}

    /**
     * Keeps the last matching row. An empty result, a null id or a printed query error throws
     * NotExistsException.
     */
    public HdmUiPartDimensions select(Integer dimensionId) throws Exception {
		HdmUiPartDimensions h = null;
		try {
			String[] queryColumn = { "dimensionId" };
			String[] queryValue = { Integer.toString(dimensionId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmUiPartDimensions) list.get(i);
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("dimensionId", Integer
					.toString(dimensionId));
		}
		return h;
	}

    public Integer selectAll(Vector<HdmUiPartDimensions> v) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmUiPartDimensions) list.get(i));
		}
		return list.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		// Sort the vector based on seq
		String[] orderField = {"sequence"};
		List list = select(null, null, orderField);
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartDimensions h = (HdmUiPartDimensions) list.get(i);
			vId.add(h.getDimensionId());
			vName.add(h.getDimensionName());
		}
		return list.size();
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmUiPartDimensions h = (HdmUiPartDimensions) list.get(i);
			vId.add(h.getDimensionId());
		}
		return list.size();
	}

	/**
	 * Filters on the hdmUiPartCriteria column by the numeric id and orders by sequence. Any
	 * exception, including one from a null criteriaId, is printed and returns false. Rows appended
	 * before the failure stay in vId and vName.
	 */
	public boolean selectAllIdNameWithCriteriaId(Integer criteriaId, Vector<Integer> vId,
			Vector<String> vName) throws Exception {
		try {
			String[] queryColumn = { "hdmUiPartCriteria" };
			String[] queryValue = { Integer.toString(criteriaId) };
			// Sort the vector based on seq
			String[] orderField = {"sequence"};
			List list = select(queryColumn, queryValue, orderField);
			for (int i = 0; i < list.size(); i++) {
				HdmUiPartDimensions h = (HdmUiPartDimensions) list.get(i);
				vId.add(h.getDimensionId());
				vName.add(h.getDimensionName());
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 0 marks "not found", so a missing name and criteria pair throws NotExistsException with a
	 * value such as Region+7.
	 */
	public Integer getDimensionId(String dimensionName, Integer criteriaId) throws Exception {
		Integer dimensionId = 0;
		try {
			String[] queryColumn = { "dimensionName", "hdmUiPartCriteria"};
			String[] queryValue = { literal(dimensionName), Integer.toString(criteriaId) };
			List list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmUiPartDimensions h = (HdmUiPartDimensions) list.get(i);
				dimensionId = h.getDimensionId();
			}
		} catch (Exception e) {
			// Need to fix the exception type
			e.printStackTrace();
		}
		if (dimensionId == 0) {
			throw new NotExistsException("dimensionName+criteriaId", dimensionName + "+" + criteriaId);
		}
		return dimensionId;
	}

	/**
	 * Quotes the same way as the other lookups: it's becomes 'it''s', and null becomes 'null'.
	 */
	private static String literal(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Uses the instance session when it is set, otherwise HibernateUtil.getSession(). The
	 * statement must take policyDimensionName as its first positional parameter and return rows of
	 * at least two columns. A null second column would fail at toString.
	 */
	public Vector<String> selectAllName(String policyDimensionName) throws Exception {
      Session session
          = (this.session == null? HibernateUtil.getSession() : this.session);
      int srcRepId = HibernateUtil.getSrcRepId();
      int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
      String hqlStatement
          = jdbcTemplate.getStatement(GET_ALL_DIMENSIONS_FOR_MODULE_NAME, srcPlatformId);

	  Vector<String> vName = new Vector<String>();
      Query query = session.createQuery(hqlStatement);
          query.setParameter(0, policyDimensionName);
      List<Object[]> list = (List<Object[]>)query.list();
      
      Iterator<Object[]> it = list.iterator();
      while(it.hasNext()) {
			   Object[] row = (Object[])it.next();
			   // the second column of each row holds the dimension name
			   String name = row[1].toString();
				 vName.add(name);
			}
	  return vName;
	}
}
