/*
 * Looks up run requests, each tied to a module policy, by id, by name within a module policy, or
 * in bulk, copying matches into caller-supplied vectors, and derives the next partition id and a
 * policy group id. Lookups build parallel field and value arrays, wrap string values with quoted,
 * and hand them to the inherited select methods. Single-row lookups treat an empty or failed query
 * as absent and throw NotExistsException. The name-based select overloads first resolve the module
 * policy, then get the request id through getRequestId, then load the row through select(Integer).
 * getPolicyGroupId instead runs a per-platform statement on a Hibernate session.
 */
package com.valmeto.ilm.smartpartition.api.request;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class RunRequest extends HdmRunRequests
{

	/**
	 * Name matched by selectDefaultWithModulePolicyId; it is wrapped in literal quotes there
	 * rather than passed through quoted.
	 */
	public final static String DEFAULT_REQUEST_NAME = "DEFAULT";

	/**
	 * Lowest partition id; getNextPartitionId yields this value, 1, for a module policy with no
	 * run requests.
	 */
	public final static int MIN_POLICY_PARTITION_ID = 1;

	private static final String GET_POLICY_GROUP_ID = "AM#PARTITION#GET#POLICY_GROUP_ID";

	/**
	 * Both collaborators are fetched from the bean factory each time a RunRequest is built, and
	 * only getPolicyGroupId uses them.
	 */
	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);

	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	public RunRequest()
	{
		super();
	}

	/**
	 * Stores the given session so getPolicyGroupId runs on it instead of opening one from
	 * HibernateUtil.
	 */
	public RunRequest(org.hibernate.Session session)
	{
		super();
		this.session = session;
	}

	/**
	 * Resolves the name to an id with getRequestId, then reloads the full row; either step throws
	 * NotExistsException when nothing matches.
	 */
	public HdmRunRequests select(String pRequestName, Integer pModulePolicyId) throws Exception
	{
		Integer tmpRequestId = getRequestId(pRequestName, pModulePolicyId);
		return select(tmpRequestId);
	}

	public HdmRunRequests select(String pRequestName, String pModuleName, String pPolicyName) throws Exception
	{
		// The module policy is resolved first, and its id scopes the name lookup to that module
		// policy.
		HdmModulePolicies tmpModulePolicy = new ModulePolicy().select(pModuleName, pPolicyName);
		Integer tmpRequestId = getRequestId(pRequestName, tmpModulePolicy.getModulePolicyId());
		return select(tmpRequestId);
	}

	public HdmRunRequests select(String pRequestName, int pModuleId, int pPolicyId) throws Exception
	{
		HdmModulePolicies tmpModulePolicy = new ModulePolicy().select(Integer.valueOf(pModuleId), Integer.valueOf(pPolicyId));
		Integer tmpRequestId = getRequestId(pRequestName, tmpModulePolicy.getModulePolicyId());
		return select(tmpRequestId);
	}

	/**
	 * Any exception from the query is printed and swallowed, so a failed query and a missing row
	 * both end in NotExistsException; if several rows match, the last one is returned.
	 */
	public HdmRunRequests select(Integer pRequestId) throws Exception
	{
		HdmRunRequests tmpSeg = null;
		try
		{
			String[] field = { "requestId" };
			// The id is passed as its decimal text without quotes, unlike string values, e.g. 42
			// becomes 42.
			String[] value = { Integer.toString(pRequestId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				tmpSeg = (HdmRunRequests) list.get(i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (tmpSeg == null)
			throw new NotExistsException("SegmentId", Integer.toString(pRequestId.intValue()));

		return tmpSeg;
	}

	/**
	 * Appends every run request to vSeg and returns the number of rows fetched, not the vector's
	 * final size.
	 */
	public Integer selectAll(Vector<HdmRunRequests> vSeg) throws Exception
	{
		List list = select();
		for (int i = 0; i < list.size(); i++)
		{
			vSeg.add((HdmRunRequests) list.get(i));
		}
		return Integer.valueOf(list.size());
	}

	/**
	 * Pairs each request id with its name at the same index in vId and vName; the returned count
	 * is the number of rows fetched.
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		String[] groups = { "hdmModulePolicies" };
		List list = select(null, null, groups);
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
			vId.add(tmpSeg.getRequestId());
			vName.add(tmpSeg.getRequestName());
		}
		return Integer.valueOf(list.size());
	}

	public Vector<String> selectAllName() throws Exception
	{
		Vector<String> vName = new Vector();
		String[] groups = { "requestName" };
		List list = select(null, null, groups);
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
			vName.add(tmpSeg.getRequestName());
		}
		return vName;
	}

	/**
	 * Appends the module policy's run requests ordered by partition id; the returned count is
	 * vSeg.size(), so entries already in the vector are counted too, e.g. 2 existing plus 3 found
	 * returns 5.
	 */
	public Integer selectAllWithModulePolicyId(Integer pModulePolicyId, Vector<HdmRunRequests> vSeg) throws Exception
	{
		String[] field = { "hdmModulePolicies" };
		String[] value = { Integer.toString(pModulePolicyId.intValue()) };
		String[] orders = { "partitionId" };
		List list = select(field, value, orders);
		for (int i = 0; i < list.size(); i++)
		{
			vSeg.add((HdmRunRequests) list.get(i));
		}
		return Integer.valueOf(vSeg.size());
	}

	/**
	 * Keeps only ids and names in partition-id order; the count is vId.size(), which includes ids
	 * already present before the call.
	 */
	public Integer selectAllIdNameWithModulePolicyId(Integer pModulePolicyId, Vector<Integer> vId, Vector<String> vName)
			throws Exception
	{
		String[] field = { "hdmModulePolicies" };
		String[] value = { Integer.toString(pModulePolicyId.intValue()) };
		String[] orders = { "partitionId" };
		List list = select(field, value, orders);
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
			vId.add(tmpSeg.getRequestId());
			vName.add(tmpSeg.getRequestName());
		}
		return Integer.valueOf(vId.size());
	}

	/**
	 * Only the first row of the result is taken; no match throws NotExistsException carrying the
	 * module policy id.
	 */
	public HdmRunRequests selectDefaultWithModulePolicyId(Integer pModulePolicyId) throws Exception
	{
		HdmRunRequests result = null;

		String[] field = { "hdmModulePolicies", "requestName" };
		String[] value =
		{ Integer.toString(pModulePolicyId.intValue()), "'" + DEFAULT_REQUEST_NAME + "'" };

		String[] orders =
		{ "requestName" };
		List list = select(field, value, orders);
		for (int i = 0; i < list.size(); i++)
		{
			result = (HdmRunRequests) list.get(i);
			break;
		}
		if (result == null)
		{
			throw new NotExistsException("default Run Request is not defined with modulePolicyId = ",
					Integer.toString(pModulePolicyId));
		}
		return result;
	}

	/**
	 * Runs one query per policy of the module and appends each policy's requests sorted by name,
	 * so vSeg is grouped by policy in the order of pModule.getPolicies(); the count includes any
	 * entries vSeg held before the call.
	 */
	public Integer selectAllWithModule(HdmModules pModule, Vector<HdmRunRequests> vSeg) throws Exception
	{
		Vector<HdmModulePolicies> vManager = new Vector(pModule.getPolicies());
		for (int j = 0; j < vManager.size(); j++)
		{
			int tmpModulePolicyId = ((HdmModulePolicies) vManager.elementAt(j)).getModulePolicyId().intValue();
			{
				String[] field = { "hdmModulePolicies" };
				String[] value = { Integer.toString(tmpModulePolicyId) };
				String[] orders = { "requestName" };
				List list = select(field, value, orders);
				for (int i = 0; i < list.size(); i++)
				{
					HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
					vSeg.add(tmpSeg);
				}
			}
		}
		return Integer.valueOf(vSeg.size());
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception
	{
		List list = select();
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
			vId.add(tmpSeg.getRequestId());
		}
		return Integer.valueOf(list.size());
	}

	/**
	 * 0 serves as the not-found marker: an empty result or a swallowed query exception leaves it
	 * unchanged and leads to NotExistsException; if several rows match, the last one's id wins.
	 */
	public Integer getRequestId(String pRequestName, Integer pModulePolicyId) throws Exception
	{
		Integer retId = Integer.valueOf(0);
		try
		{
			String[] field = { "requestName", "hdmModulePolicies" };
			String[] value =
			{ quoted(pRequestName), Integer.toString(pModulePolicyId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				HdmRunRequests tmpSeg = (HdmRunRequests) list.get(i);
				retId = tmpSeg.getRequestId();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (retId.intValue() == 0)
			throw new NotExistsException("SegmentName", pRequestName);

		return retId;
	}

	/**
	 * Returns the next partition id for the given module policy: the highest
	 * partition id of its run requests plus one.
	 * 
	 * @param modulePolicy
	 * 
	 * @return Integer
	 * @throws Exception
	 */
	public Integer getNextPartitionId(HdmModulePolicies modulePolicy) throws Exception
	{
		// Example: partition ids 1, 3, 2 give a maximum of 3 and return 4; no run requests leave
		// the maximum at 0 and return 1.
		Vector<HdmRunRequests> vRequests = new Vector(modulePolicy.getHdmRunRequests());
		int tmpMaxSeq = 0;
		for (int i = 0; i < vRequests.size(); i++)
		{
			int seq = Integer.valueOf(((HdmRunRequests) vRequests.get(i)).getPartitionId().intValue()).intValue();
			if (tmpMaxSeq < seq)
			{
				tmpMaxSeq = seq;
			}
		}

		int maxSeq = tmpMaxSeq + 1;
		return Integer.valueOf(maxSeq);
	}

	/**
	 * check Run Request exist or not
	 * 
	 * @param runRequest
	 * @return
	 */
	public boolean exists(HdmRunRequests runRequest)
	{
		// Any exception turns into false, so this method never throws for a missing request. That
		// covers NotExistsException from getRequestId when no row matches, and a
		// NullPointerException from a null runRequest or module policy.
		try
		{
			if (getRequestId(runRequest.getRequestName(), runRequest.getHdmModulePolicies().getModulePolicyId())
					.intValue() > 0)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public int getPolicyGroupId(Integer pRequestId) throws Exception
	{
		// Falls back to HibernateUtil.getSession() when no session was given at construction.
		Session sess = this.session;
		if (sess == null)
		{
			sess = HibernateUtil.getSession();
		}
		int repId = HibernateUtil.getSrcRepId();
		int platformId = this.repDAO.getPlatformIdOfRepository(repId);

		// The statement text is looked up by key for the platform of the source repository, so the
		// query can differ by database platform.
		String hqlStatement = this.jdbcTemplate.getStatement("AM#PARTITION#GET#POLICY_GROUP_ID", platformId);
		Query query = sess.createQuery(hqlStatement);
		query.setParameter(0, pRequestId);
		// The statement must return exactly one Integer, because uniqueResult is cast and unboxed:
		// no row gives null and a NullPointerException, and more than one row makes Hibernate
		// throw.
		int policyGroupId = ((Integer) query.uniqueResult()).intValue();

		return policyGroupId;
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quotes, e.g. it's becomes 'it''s';
	 * a null value becomes the text 'null'.
	 */
	private static String quoted(String pValue)
	{
		return "'" + String.valueOf(pValue).replace("'", "''") + "'";
	}
}
