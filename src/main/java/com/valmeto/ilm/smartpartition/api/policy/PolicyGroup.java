package com.valmeto.ilm.smartpartition.api.policy;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Same lookup pattern for HDM_POLICY_GROUPS, plus an id-and-name listing read through a
 * platform-specific query text.
 */
public class PolicyGroup extends HdmPolicyGroups {

	private AMJdbcTemplate jdbcTemplate;
	private final static String GET_HDM_POLICY_GROUPS_ =
		"AM#PARTITION#GET#HDM_POLICY_GROUPS";
	private DataRepositoryDAO repDAO;

	/**
	 * Default Constructor.
	 */
	public PolicyGroup() {
		jdbcTemplate =
			(AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		repDAO =
			(DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	}

	/**
	 * Constructor with Session.
	 */
	public PolicyGroup(final Session session) {
		super();
		// Stored in the inherited field. selectAllIdName uses it when set and otherwise takes
		// HibernateUtil's session.
		this.session = session;
		jdbcTemplate =
			(AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		repDAO =
			(DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	}

	/**
	 * SELECT HDM_POLICY_GROUPS Table by policy group name.
	 *
	 * @throws Exception
	 */
	public HdmPolicyGroups select(String policyGroupName) throws Exception {

		Integer policyGroupId = getPolicyGroupId(policyGroupName);

		return select(policyGroupId);

	}

	/**
	 * SELECT HDM_POLICY_GROUPS Table by policy group id.
	 *
	 * @throws Exception
	 */
	public HdmPolicyGroups select(Integer policyGroupId) throws Exception {

		HdmPolicyGroups h = null;

		try {

			String[] queryColumn =
				{ "policyGroupId" };
			String[] queryValue =
				{ Integer.toString(policyGroupId.intValue()) };

			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				h = (HdmPolicyGroups) list.get(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null) throw new NotExistsException("PolicyId",
			Integer.toString(policyGroupId.intValue()));

		return h;

	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUPS
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAll(Vector<HdmPolicyGroups> v) throws Exception {

		List<?> list = select();

		for (int i = 0; i < list.size(); i++) {
			v.add((HdmPolicyGroups) list.get(i));
		}

		return Integer.valueOf(list.size());
	}

	/**
	 * SELECT ALL FROM HDM_POLICY_GROUPS using the platform specific
	 * statement of the source repository
	 *
	 * @return List count
	 * @throws Exception
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName)
		throws Exception {

		Session session;
		if (this.session == null) {
			session = HibernateUtil.getSession();
		} else {
			session = this.session;
		}

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		// The query text is chosen by statement key and by the platform of the source repository,
		// so each platform can have its own HQL for the same listing.
		String hqlStatement =
			jdbcTemplate.getStatement(GET_HDM_POLICY_GROUPS_,
				srcPlatformId);

		Query query = session.createQuery(hqlStatement);
		List<?> list = query.list();

		Iterator<?> it = list.iterator();

		while (it.hasNext()) {

			// Each row must be an Object[] with the id at index 0 and the name at index 1. Going
			// through toString lets any numeric id type parse.
			Object[] row = (Object[]) it.next();
			Integer id = Integer.parseInt(row[0].toString());
			String name = row[1].toString();
			vId.add(id);
			vName.add(name);
		}

		// Counts the rows read, so earlier caller entries in vId are not included.
		return Integer.valueOf(list.size());

	}

	/**
	 * Looks up the id of the policy group with the given name on the job's source.
	 *
	 * @throws Exception
	 */
	public Integer getPolicyGroupId(String policyGroupName) throws Exception {

		Integer policyGroupId = Integer.valueOf(0);

		try {

			String[] queryColumn =
				{ "policyGroupName", "srcRepId" };
			String[] queryValue =
				{ toQueryLiteral(policyGroupName), Integer.toString(HibernateUtil.getSrcRepId()) };
			List<?> list = select(queryColumn, queryValue);

			for (int i = 0; i < list.size(); i++) {
				HdmPolicyGroups h = (HdmPolicyGroups) list.get(i);
				policyGroupId = h.getPolicyGroupId();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Zero marks not found. A failed query also ends here, because its exception is only
		// printed.
		if (policyGroupId.intValue() == 0) throw new NotExistsException(
			"PolicyName", policyGroupName);

		return policyGroupId;

	}

	/**
	 * Builds a quoted query string literal, doubling embedded quotes.
	 */
	private static String toQueryLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
