/*
 * Looks up module parameter rows by id, by name within a module, or by module, through the
 * inherited column/value filters. It also reads parameter names and value types through statements
 * fetched by key for the source repository's platform. Name-to-id lookups feed the id-based
 * select, and both turn a miss or a caught exception into NotExistsException. getValueType relies
 * on Module to load the module entity, which it then binds as a query parameter.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ModuleParameter extends HdmModuleParameters {
	
	private static final String GET_MAP_POLICY_PARAM_NAME = "AM#PARTITION#GET#MAP_POLICY_PARAM_NAME"; 
	private static final String GET_VALUETYPE_HDMPARAMETERS_HDMMODULEPARAMETERS = "AM#PARTITION#GET#VALUETYPE_HDMPARAMETERS_HDMMODULEPARAMETERS";
	private AMJdbcTemplate jdbcTemplate= (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
	public ModuleParameter() {
	}

	public ModuleParameter(Session s) {
		super(s);
	}

	/**
	 * Two steps: the name is resolved to an id within the module, then the row is loaded by that
	 * id. Either step can throw NotExistsException.
	 */
	public HdmModuleParameters select(String moduleParameterName, Integer moduleId) throws Exception {
		Integer moduleParameterId = getModuleParameterId(moduleParameterName, moduleId);
		return select(moduleParameterId);
	}

	public HdmModuleParameters select(Integer moduleParameterId) throws Exception {

		HdmModuleParameters h = null;

		try {
			String[] queryColumn = { "moduleParameterId" };
			String[] queryValue = { Integer.toString(moduleParameterId) };
			List<?> list = select(queryColumn, queryValue);
			// If more than one row matches, the last one is kept.
			for (int i = 0; i < list.size(); i++) {
				h = (HdmModuleParameters) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null)
			throw new NotExistsException("moduleParameterId",
					Integer.toString(moduleParameterId));
		return h;
	}

	/**
	 * Appends every parameter row, with no ordering requested, and returns the count read.
	 */
	public Integer selectAll(Vector<HdmModuleParameters> v) throws Exception {
		List<?> list = select();

		for (int i = 0; i < list.size(); i++)
			v.add((HdmModuleParameters) list.get(i));

		return list.size();
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		// Rows are ordered by id, and vId and vName stay parallel, so index i names one parameter.
		String[] orderColumn = { "moduleParameterId" };
		List<?> list = select(null, null, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmModuleParameters h = (HdmModuleParameters) list.get(i);
			vId.add(h.getModuleParameterId());
			vName.add(h.getModuleParameterName());
		}
		return list.size();
	}

	public Integer selectAllWithModuleId(Integer moduleId,
			Vector<Integer> vId, Vector<String> vName) throws Exception {

		// Filters on the module association and orders by parameterSequence, so the vectors list
		// that module's parameters in their sequence order.
		String[] queryColumn = { "hdmModules" };
		String[] queryValue = { Integer.toString(moduleId) };
		String[] orderColumn = { "parameterSequence" };

		List<?> list = select(queryColumn, queryValue, orderColumn);

		for (int i = 0; i < list.size(); i++) {
			HdmModuleParameters h = (HdmModuleParameters) list.get(i);
			vId.add(h.getModuleParameterId());
			vName.add(h.getModuleParameterName());
		}
		return list.size();
	}
	
	public boolean existWithParameterId(Integer parameterId) throws Exception {
		String[] queryColumn = { "hdmParametes" };
		String[] queryValue = { Integer.toString(parameterId) };
		List<?> list = select(queryColumn, queryValue);

		if (list.size() > 0)
			return true;
		else
			return false;
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmModuleParameters h = (HdmModuleParameters) list.get(i);
			vId.add(h.getModuleParameterId());
		}
		return list.size();
	}
	
	public Integer getModuleParameterId(String moduleParameterName, Integer moduleId) throws Exception {
		Integer moduleParameterId = 0;
		try {
			String[] queryColumn = { "moduleParameterName", "hdmModules" };
			// The quoted name is paired with the module id, so the same parameter name in two
			// modules resolves separately. A caught exception leaves the id at 0 and ends in
			// NotExistsException.
			String[] queryValue = { quoteLiteral(moduleParameterName), Integer.toString(moduleId) };
			List<?> list = select(queryColumn, queryValue);
			// only the first match is used
			if (list.size() > 0) {
				HdmModuleParameters h = (HdmModuleParameters) list.get(0);
				moduleParameterId = h.getModuleParameterId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (moduleParameterId == 0) 
			throw new NotExistsException("ModuleParameterName", moduleParameterName);
		return moduleParameterId;
	}

	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public String getModuleParameterName(Integer moduleParameterId) throws Exception {

		// Goes through select, so an unknown id throws NotExistsException instead of returning
		// null.
		HdmModuleParameters h = select(moduleParameterId);
		return h.getModuleParameterName();
	}	
	
	 public void selectMapPolicyParamName(Integer moduleId, Vector<String> vName) throws Exception {
			// Uses the session from HibernateUtil rather than the instance's session.
			Session session =  HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			String sqlStatement = jdbcTemplate.getStatement(GET_MAP_POLICY_PARAM_NAME, srcPlatformId); 
			SQLQuery query = session.createSQLQuery(sqlStatement);
			// The module id fills the first positional parameter. Only column 0 of each row is
			// appended, and the results reach the caller solely through vName.
			query.setParameter(0,moduleId);
			List<?> list = query.list();
			for (Iterator<?> it=list.iterator(); it.hasNext();){
				 Object[] row = (Object[]) it.next();
				 String paramName = row[0].toString();
				 vName.add(paramName);
			}	    
		}
	 
	 public int getValueType(Integer moduleId, String moduleParameterName) throws Exception {
			// Loading the module first means an unknown module id throws NotExistsException before
			// the value-type query runs. The entity, not the id, is bound as parameter 0.
			HdmModules hdmModules=new Module().select(moduleId);
			Session session =  HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			String hqlStatement = jdbcTemplate.getStatement(GET_VALUETYPE_HDMPARAMETERS_HDMMODULEPARAMETERS, srcPlatformId);
			Query query = session.createQuery(hqlStatement); 
			query.setParameter(0,hdmModules);	 
			query.setParameter(1,moduleParameterName);
		    // uniqueResult throws if more than one row matches. If none matches it returns null,
		    // and unboxing that to int throws NullPointerException.
		    return (Integer) query.uniqueResult();
	 }

	    
}
