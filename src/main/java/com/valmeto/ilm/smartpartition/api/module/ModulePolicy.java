/*
 * Resolves module-policy links and reads policy names and a global index tablespace for a module.
 * Lookups by name chain through Module.getModuleId and Policy.getPolicyId to ids, then through
 * getModulePolicyId to the link id, then through select to the row. The module step and the link
 * step raise NotExistsException on a miss. Fetched statements take their text by key for the
 * source repository's platform and run on the instance's session when set, otherwise on
 * HibernateUtil's.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class ModulePolicy extends HdmModulePolicies {
	private static final String GET_ALL_POLCIES_MODULE_ID = "AM#PARTITION#GET#POLICY_MODULE_ID";
	private static final String GET_ALL_POLCIES_MODULE_NAME = "AM#PARTITION#GET#POLICY_MODULE_NAME";
	private static final String GET_GLOBAL_INDEX_TABLESPACE="AM#PARTITION#GET#GLOBAL_INDEX_TABLESPACE";
	private AMJdbcTemplate jdbcTemplate= (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
	public ModulePolicy() {
	}

	public ModulePolicy(Session s) {
		super(s);
	}

	/**
	 * Three lookups run in order: module name, policy name, then the link id for the pair. A miss
	 * at the module or link step throws before the row is read.
	 */
	public HdmModulePolicies select(String moduleName, String policyName)
			throws Exception {
		Integer moduleId = new Module().getModuleId(moduleName);
		Integer policyId = new Policy().getPolicyId(policyName);
		Integer modulePolicyId = getModulePolicyId(moduleId, policyId);
		return select(modulePolicyId);
	}

	public HdmModulePolicies select(Integer moduleId, Integer policyId)
			throws Exception {

		Integer modulePolicyId = getModulePolicyId(moduleId, policyId);
		return select(modulePolicyId);
	}

	public HdmModulePolicies select(Integer modulePolicyId) throws Exception {

		HdmModulePolicies h = null;

		try {
			String[] queryColumn = { "modulePolicyId" };
			String[] queryValue = { Integer.toString(modulePolicyId) };
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				// If several rows match, the last one is kept.
				h = (HdmModulePolicies) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null)
			throw new NotExistsException("ModulePolicyId",
					Integer.toString(modulePolicyId));
		return h;
	}

	public Integer selectAll(Vector<HdmModulePolicies> v) throws Exception {
		List<?> list = select();

		for (int i = 0; i < list.size(); i++)
			v.add((HdmModulePolicies) list.get(i));

		return list.size();
	}

	/**
	 * Each name joins the linked module's name and the policy's name with a comma; module Sales
	 * and policy Monthly give Sales,Monthly.
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
			throws Exception {
		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmModulePolicies h = (HdmModulePolicies) list.get(i);
			vId.add(h.getModulePolicyId());
			vName.add(h.getHdmModules().getModuleName() + ","
					+ h.getHdmPolicies().getPolicyName());
		}
		return list.size();
	}
	
	
	public Integer selectAllPoliciesWithModuleId (Integer moduleId,	Vector<Integer> vId, Vector<String> vName) throws Exception {
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(GET_ALL_POLCIES_MODULE_ID, srcPlatformId); 
		Query query = session.createQuery(hqlStatement); 
		// The module id fills the first positional parameter, and ids and names come from columns
		// 0 and 1 of each row.
		query.setParameter(0,moduleId);
		List<?> list = query.list();
		for (Iterator<?> it=list.iterator(); it.hasNext();){
			 Object[] row = (Object[]) it.next();
			 Integer id = Integer.parseInt(row[0].toString());
			 String name = row[1].toString();
			vId.add(id);
			vName.add(name);
		}

		// Returns vId's full size, including entries the caller added before the call.
		return vId.size();
	}
	
	public Vector<String> selectAllPoliciesWithModuleName (String moduleName) throws Exception {
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		Vector<String> vName=new Vector<String>();
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(GET_ALL_POLCIES_MODULE_NAME, srcPlatformId); 
		Query query = session.createQuery(hqlStatement); 
		// The module name fills the first parameter, and only column 1 of each row is kept as the
		// policy name.
		query.setParameter(0,moduleName);
 		List<?> list = query.list();
 		for (Iterator<?> it=list.iterator(); it.hasNext();){
			 Object[] row = (Object[]) it.next();
			 String name = row[1].toString();
			 vName.add(name);
		}

		return vName;
	}


	/**
	 * True when any link row references the policy id.
	 */
	public boolean existWithPolicyId(Integer policyId) throws Exception {
		String[] queryColumn = { "hdmPolicies" };
		String[] queryValue = { Integer.toString(policyId) };
		List<?> list = select(queryColumn, queryValue);

		if (list.size() > 0)
			return true;
		else
			return false;
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			HdmModulePolicies h = (HdmModulePolicies) list.get(i);
			vId.add(h.getModulePolicyId());
		}
		return list.size();
	}

	public Integer getModulePolicyId(String moduleName, Integer policyId)
			throws Exception {

		Integer modulePolicyId = 0;
		try {
			// Any exception here, including NotExistsException from the module lookup, is printed
			// and leaves the id at 0. The caller then receives a NotExistsException keyed on
			// module name and policy id, such as Sales+7.
			Integer moduleId = new Module().getModuleId(moduleName);
			modulePolicyId = getModulePolicyId(moduleId, policyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (modulePolicyId == 0) {
			throw new NotExistsException("ModuleName+PolicyId", moduleName
					+ "+" + Integer.toString(policyId));
		}
		return modulePolicyId;
	}

	public Integer getModulePolicyId(Integer moduleId, Integer policyId)
			throws Exception {
		Integer modulePolicyId = 0;
		try {
			// Filters on both associations. No match or a query error ends in NotExistsException,
			// whose value reads 3+7 for module 3 and policy 7.
			String[] queryColumn = { "hdmModules", "hdmPolicies" };
			String[] queryValue = { Integer.toString(moduleId),
					Integer.toString(policyId) };
			List<?> list = select(queryColumn, queryValue);
			// only the first match is used
			if (list.size() > 0) {
				HdmModulePolicies h = (HdmModulePolicies) list.get(0);
				modulePolicyId = h.getModulePolicyId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (modulePolicyId == 0)
			throw new NotExistsException("Module Policies: ModuleId+PolicyId",
					Integer.toString(moduleId) + "+"
							+ Integer.toString(policyId));
		return modulePolicyId;
	}
	
	public String getGlobalIndexTablespace(String moduleName, String policyName) throws Exception {
		Session session =  (this.session == null ? HibernateUtil.getSession()
				: this.session);
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String hqlStatement = jdbcTemplate.getStatement(GET_GLOBAL_INDEX_TABLESPACE, srcPlatformId); 
		Query query = session.createQuery(hqlStatement); 
		// Module name and policy name fill positional parameters 0 and 1. The value comes from
		// uniqueResult, which returns null when no row matches and throws if more than one does.
		query.setParameter(0,moduleName);
		query.setParameter(1,policyName);
		query.list();
		 String tablespaceName = (String) query.uniqueResult();
		
		return tablespaceName;
	}	
	
	
	
}
