/*
 * Reads request set records by name and module policy, by id, or as lists of ids and names, using
 * the inherited TdiRequestSets query methods. Module-based name lists take a separate path.
 * HibernateUtil supplies the source repository id, the data repository DAO maps it to a platform
 * id, and that platform picks the HQL text registered in the JDBC template under a statement key.
 * The query then runs on the instance session or on one from HibernateUtil. Lookups that find
 * nothing throw NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.request;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSets;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class RequestSet extends TdiRequestSets {

	/**
	 * Key for a statement stored per platform and fetched through jdbcTemplate.getStatement, not
	 * HQL written inline.
	 */
	private static final String GET_REQUEST_SET_NAMES_FROM_MODULE_NAME = "AM#PARTITION#GET#REQUEST_SET_NAMES_FROM_MODULE_NAME";
	/**
	 * Both helpers are fetched from the bean factory when each instance is created, so
	 * constructing a RequestSet needs those beans registered.
	 */
	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public TdiRequestSets select(String requestSetName,
			Integer modulePolicyId) throws Exception {
		TdiRequestSets h = null;
		try {
			// Both the name and the module policy must match; the name is quoted and the policy id
			// is passed as digits.
			String[] queryColumn = new String[] { "requestSetName",
					"hdmModulePolicies" };
			String[] queryValue = new String[] { quote(requestSetName),
					Integer.toString(modulePolicyId) };
			List<?> list = select(queryColumn, queryValue);
			// only the first match is used
			int i = 0;
			if (i < list.size()) {
				h = (TdiRequestSets) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("SegmentSet", requestSetName);
		}
		return h;
	}

	public TdiRequestSets select(Integer requestSetId) throws Exception {
		TdiRequestSets h = null;
		try {
			String[] queryColumn = new String[] { "requestSetId" };
			String[] queryValue = new String[] { Integer
					.toString(requestSetId) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (TdiRequestSets) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new NotExistsException("RequestSetId",
					Integer.toString(requestSetId));
		}
		return h;
	}

	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		// No filter, ordered by requestSetName, so vId and vName stay aligned index by index in
		// name order.
		List<?> list = select(null, null, new String[] { "requestSetName" });
		for (int i = 0; i < list.size(); i++) {
			TdiRequestSets h = (TdiRequestSets) list.get(i);
			vId.add(h.getRequestSetId());
			vName.add(h.getRequestSetName());
		}
		return list.size();
	}

	public Vector<String> selectAllName() throws Exception {
		Vector<String> vName=new Vector<String> ();
		List<?> list = select(null, null, new String[] { "requestSetName" });
		for (int i = 0; i < list.size(); i++) {
			TdiRequestSets h = (TdiRequestSets) list.get(i);
			vName.add(h.getRequestSetName());
		}
		return vName;
	}

	public Integer selectAllWithModulePolicyId(Integer modulePolicyId,
			Vector<TdiRequestSets> v) throws Exception {
		TdiRequestSets h = null;
		String[] queryColumn = new String[] { "hdmModulePolicies" };
		String[] queryValue = new String[] { Integer.toString(modulePolicyId) };
		List<?> list = select(queryColumn, queryValue);

		for (int i = 0; i < list.size(); i++) {
			h = (TdiRequestSets) list.get(i);
			v.add(h);
		}
		return list.size();
	}

	public Vector<String> selectAllNameWithModule(String moduleName)
			throws Exception {
		return selectAllNameWithModulePolicy(moduleName,
				ModuleUtil.getDataPolicyName(moduleName));
	}
	
	public Vector<String> selectAllNameWithModulePolicy(String moduleName,String policyName)
	throws Exception {
		String hqlStatement;
		Session session = this.session == null ? HibernateUtil.getSession() : this.session;
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		hqlStatement = jdbcTemplate.getStatement(GET_REQUEST_SET_NAMES_FROM_MODULE_NAME,srcPlatformId);
		Vector<String> vName=new Vector<String>();
		Query query = session.createQuery(hqlStatement);
		// Positional parameters: 0 is the module name and 1 the policy name, so the stored
		// statement must declare them in that order.
		query.setParameter(0, moduleName);
		query.setParameter(1, policyName);
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Object[] row = (Object[]) it.next();
			// Each result row is an Object array whose second column holds the request set name. A
			// row with fewer than two columns throws an index exception.
			String name = row[1].toString();
			vName.add(name);
		}
		return vName;
	}
	
	public Integer getRequestSetId(String requestSetName, Integer modulePolicyId)
			throws Exception {
		// select throws NotExistsException when no row matches, so a missing set reaches the
		// caller as that exception.
		TdiRequestSets h = select(requestSetName, modulePolicyId);
		if(h==null){
			return 0;
		}else{
		return h.getRequestSetId();
		}
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
