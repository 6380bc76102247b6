/*
 * Looks up module rows for the job's source repository in two ways: through the inherited
 * column/value filters on HdmModules, or through statements fetched by key for the source
 * repository's platform and run on a Hibernate session. Single-row lookups turn an empty result,
 * or any exception they catch, into NotExistsException. The list methods append to vectors the
 * caller passes in and return a count. Names used in filters go through quoteLiteral first, and
 * the fetched statements run on the instance's session when set, otherwise on the one from
 * HibernateUtil.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class Module extends HdmModules {
	private static final String GET_ALL_MODULES_HDMMODULES = "AM#PARTITION#GET#MODULES_HDMMODULES"; 
	private static final String GET_ALL_MODULES_HDMMODULES_AND_HDM_POLICY_GROUP_PARAMETERS = "AM#PARTITION#GET#MODULES_HDMMODULES_AND_HDM_POLICY_GROUP_PARAMETERS";
	private static final String GET_ALL_MODULES_DIMENSION_NAME = "AM#PARTITION#GET#MODULES_DIMENSION_NAME";
	/**
	 * Both collaborators are looked up from AMBeanFactory each time an instance is created.
	 * jdbcTemplate supplies statement text by key and platform id, and repDAO maps the source
	 * repository id to its platform id.
	 */
	private AMJdbcTemplate jdbcTemplate= (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
	
	public static final int NOT_EXPLORED = 1;
	public static final int EXPL_IN_PROGRESS = 2;
	public static final int EXPLORED = 3;
	
	public Module() {
		
	}

	public Module(Session s) {
		super(s);
	}

	/**
	 * The module of this name on the job's source (sources may have groups of the same name).
	 * Throws NotExistsException when there is none. A query error is printed and then ends in the
	 * same exception.
	 */
	public HdmModules select(String moduleName) throws Exception {

		HdmModules h = null;

		try {
			String[] queryColumn = { "moduleName", "srcRepId" };
			// The quoted name is paired with the source repository id as text, so a module of the
			// same name on another source does not match.
			String[] queryValue = { quoteLiteral(moduleName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			// The loop leaves h at the last element, so with several matches this returns the last
			// one, whereas getModuleId takes the first.
			for (int i = 0; i < list.size(); i++) {
				h = (HdmModules) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null)
			throw new NotExistsException("ModuleName", moduleName);
		return h;
	}

	public HdmModules select(Integer moduleId) throws Exception {

		HdmModules h = null;

		try {
			
			// Filters on the id alone, without the source repository, and ends in
			// NotExistsException carrying the id on a miss or a caught error.
			String[] queryColumn = { "moduleId" };
			String[] queryValue = { Integer.toString(moduleId) };
			
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmModules) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null)
			throw new NotExistsException("ModuleId", Integer.toString(moduleId));
		return h;
	}

	/**
	 * Appends every module to v, ordered by moduleName, and returns the number of rows read rather
	 * than the final size of v.
	 */
	public Integer selectAll(Vector<HdmModules> v) throws Exception {
		String[] orderField = { "moduleName" };
		List<?> list = select(null, null, orderField);
		for (int i = 0; i < list.size(); i++)
			v.add((HdmModules) list.get(i));
		return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		int srcRepId = HibernateUtil.getSrcRepId();
		// The platform id picks the statement variant for the source repository's platform.
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(GET_ALL_MODULES_HDMMODULES, srcPlatformId); 
		Query query = session.createQuery(hqlStatement); 
		List<?> list = query.list();
		for (Iterator<?> it=list.iterator(); it.hasNext();){
			 Object[] row = (Object[]) it.next();
			 // Column 0 holds the id and column 1 the name; the id goes through toString and
			 // parseInt, so any numeric column type is accepted.
			 Integer id = Integer.parseInt(row[0].toString());
			 String name = row[1].toString();
			vId.add(id);
			vName.add(name);
		}
		// Returns the whole size of vId, including what the caller had in it: with 2 ids already
		// present and 3 rows read, this returns 5.
		return vId.size();
	}	
	
	public Integer selectAllIdNameWithAll(String policyDimensionName, Vector<Integer> vId, Vector<String> vName) throws Exception {
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String sqlStatement = ""; 
		SQLQuery query=null;
		// An empty dimension name selects a statement with no parameter; any other name fills the
		// first positional parameter of a second statement. A null name throws
		// NullPointerException here.
		if (policyDimensionName.isEmpty())
		{
			sqlStatement = jdbcTemplate.getStatement(GET_ALL_MODULES_HDMMODULES_AND_HDM_POLICY_GROUP_PARAMETERS, srcPlatformId); 
			query=session.createSQLQuery(sqlStatement);
		}
		else
		{	
			String dimDetail=policyDimensionName;
			sqlStatement = jdbcTemplate.getStatement(GET_ALL_MODULES_DIMENSION_NAME, srcPlatformId);	
			query=session.createSQLQuery(sqlStatement);
			query.setParameter(0, dimDetail);
		}
		List<?> list = query.list();
		// The id 0 named All is put first only when rows were found, so an empty result leaves
		// both vectors untouched. With rows 4 and 9 read into empty vectors, vId becomes [0, 4, 9]
		// and 3 is returned.
		if (list.size() > 0)  
		{
			vId.add(0);
			vName.add("All");		
		}	
		for (Iterator<?> it=list.iterator(); it.hasNext();){
			 Object[] row = (Object[]) it.next();
			vId.add(Integer.parseInt(row[0].toString()));
			vName.add(row[1].toString());
		}
		return vId.size();
	}	
	
	/**
	 * Runs the same statement as selectAllIdName, but collects the names only, into a new vector.
	 */
	public Vector<String> selectAllName() throws Exception {
		Vector<String> vName=new Vector<String>();
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(GET_ALL_MODULES_HDMMODULES, srcPlatformId); 
		Query query = session.createQuery(hqlStatement); 
		List<?> list = query.list();
		for (Iterator<?> it=list.iterator(); it.hasNext();){
			 Object[] row = (Object[]) it.next();
			 Integer id = Integer.parseInt(row[0].toString());
			 String name = row[1].toString();
			 vName.add(name);
		}
		return vName;
	}	
	
	/**
	 * Fills three parallel vectors from the same rows, ordered by moduleName, so index i in each
	 * refers to one module.
	 */
	public Integer selectAllIdNameStatus(Vector<Integer> vId, Vector<String> vName, Vector<Integer> vStatus) throws Exception {
		String[] orderField = { "moduleName" };
		List<?> list = select(null, null, orderField);

		for (int i = 0; i < list.size(); i++) {
			HdmModules h = (HdmModules) list.get(i);
			vId.add(h.getModuleId());
			vName.add(h.getModuleName());
			vStatus.add(h.getStatus());
		}
		return list.size();
	}

	/**
	 * True when at least one module references the data class group id; the filter is on the
	 * association, with the id passed as text.
	 */
	public boolean existWithDataClassGroupId(Integer dataClassGroupId) throws Exception {
		String[] queryColumn = { "hdmDataClassGroups" };
		String[] queryValue = { Integer.toString(dataClassGroupId) };
		List<?> list = select(queryColumn, queryValue);

		if (list.size() > 0) 
			return true;
		else
			return false;
	}

	public boolean existWithPolicyGroupId(Integer policyGroupId) throws Exception {
		String[] queryColumn = { "hdmPolicyGroups" };
		String[] queryValue = { Integer.toString(policyGroupId) };
		List<?> list = select(queryColumn, queryValue);

		if (list.size() > 0) 
			return true;
		else
			return false;
	}

	public boolean existWithTaskId(Integer taskId) throws Exception {
		String[] queryColumn = { "hdmTasks" };
		String[] queryValue = { Integer.toString(taskId) };
		List<?> list = select(queryColumn, queryValue);

		if (list.size() > 0) 
			return true;
		else
			return false;
	}

	/**
	 * Returns the id of the first module with this name on the job's source. An id of 0 counts as not found and throws
	 * NotExistsException.
	 */
	public Integer getModuleId(String moduleName) throws Exception {
		Integer moduleId = 0;
		try {
			String[] queryColumn = { "moduleName", "srcRepId" };
			String[] queryValue = { quoteLiteral(moduleName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);
			// only the first match is used
			if (list.size() > 0) {
				HdmModules h = (HdmModules) list.get(0);
				moduleId = h.getModuleId();
			}

		} catch (Exception e) {
			// A query failure leaves moduleId at 0, so it surfaces as NotExistsException instead
			// of the original error.
			e.printStackTrace();
		}
		if (moduleId == 0) 
			throw new NotExistsException("ModuleName", moduleName);
		return moduleId;
	}

	/**
	 * Wraps the value in single quotes and doubles each quote inside it, so it's becomes 'it''s'.
	 * A null value becomes the text 'null' through String.valueOf.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
