/*
 * Finds the partitions a run should act on. The public overloads start from a module policy, a
 * request set (optionally with a status), or a single run request, and all of them end in
 * getRunRequestPartitionsSub. That method builds a native SQL query joining policies of type 1,
 * their rules, modules and module policies with the chosen filter. It maps each row to an
 * HdmRunRequestResults that carries the tablespace assigned to the rule under the module policy.
 * Rows without a tablespace are dropped, newOnly keeps only requests with status 0, and a repeated
 * partition and tablespace pair is skipped.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.module.ModulePolicyRule;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicyRules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSets;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;

public class HdmRunRequestTasks 
{	
	/**
	 * Value type codes read by convert to pick how a value is written into SQL.
	 */
	public static final int VALUE_TYPE_DATE = 1;
	public static final int VALUE_TYPE_NUMBER = 2;
	public static final int VALUE_TYPE_STRING = 3;
	public static final int VALUE_TYPE_FUNCTION = 4;
	/**
	 * The query filters policy_type_id on the literal 1, the same value as this constant.
	 */
	public static final int DATA_POLICY_TYPE = 1;
	
	public Vector<HdmRunRequestResults> getRunRequestPartitions(HdmModulePolicies modulePolicy) 
	throws Exception
	{
		// With newOnly false, every request matching the default status filter is returned.
		return getRunRequestPartitions(modulePolicy, false);
	}
	
	public Vector<HdmRunRequestResults> getRunRequestPartitions(HdmModulePolicies modulePolicy, boolean newOnly) 
	throws Exception
	{
		return getRunRequestPartitionsSub(modulePolicy, null, null, newOnly);
	}
	
	public Vector<HdmRunRequestResults> getRunRequestPartitions(TdiRequestSets requestSet, String status) 
	throws Exception
	{
		// A non-empty status is bound to :status and replaces the default status >= 0 filter.
		return getRunRequestPartitionsSub(null, requestSet, null, false, status);
	}
	
	public Vector<HdmRunRequestResults> getRunRequestPartitions(TdiRequestSets requestSet) 
	throws Exception
	{
		// An empty status selects the default filter, nvl(req.status,1) >= 0.
		return getRunRequestPartitionsSub(null, requestSet, null, false,"");
	}
	
	public HdmRunRequestResults getRunRequestPartition(HdmRunRequests request) 
	throws Exception
	{
		// Returns the first surviving row; if none survives, elementAt(0) throws
		// ArrayIndexOutOfBoundsException.
		return getRunRequestPartitionsSub(null, null, request, false).elementAt(0);
	}
	
	
	
	/**
	 * Renders a value as an SQL fragment: a date is wrapped in to_date with DD-MON-YYYY, a string
	 * is single-quoted ("ABC" becomes 'ABC'), and numbers and functions pass through unchanged. An
	 * unknown type yields "".
	 */
	public static String convert(String valueString, int valueType)
	{
		String s = "";
		switch(valueType) {
			case VALUE_TYPE_DATE:
				s = String.format("to_date('%s','DD-MON-YYYY')", valueString);
				break;
			case VALUE_TYPE_NUMBER:
			case VALUE_TYPE_FUNCTION:
				s = valueString;
				break;
			case VALUE_TYPE_STRING:
				s = String.format("'%s'", valueString);
				break;
		}
		return s;
	}	
	
	/**
	 * Two results match when both the partition name and the tablespace name compare equal.
	 */
	public static boolean alreadyExists(HdmRunRequestResults p, Vector<HdmRunRequestResults> vP)
	{
		for (int i=0; i<vP.size(); i++)
		{
			HdmRunRequestResults temp = vP.get(i);
			if (temp.getPartitionName().compareTo(p.getPartitionName()) == 0 &&
					temp.getTablespace().compareTo(p.getTablespace()) == 0)
			{
				return true;
			}
		}
		return false;
	}
	
	private Vector<HdmRunRequestResults> getRunRequestPartitionsSub(HdmModulePolicies modulePolicy, 
			TdiRequestSets requestSet, HdmRunRequests request, boolean newOnly) 
	throws Exception
	{
		return getRunRequestPartitionsSub(modulePolicy, requestSet, request, newOnly, "");
	}
	
	private Vector<HdmRunRequestResults> getRunRequestPartitionsSub(HdmModulePolicies modulePolicy, 
			TdiRequestSets requestSet, HdmRunRequests request, boolean newOnly, String status) 
	throws Exception
	{
		Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
		String subString = "";
		
		if (modulePolicy != null) {
			subString = "     hdm_run_requests 		req "
                    + " where mp.module_policy_id  = " + modulePolicy.getModulePolicyId()
                    + " and   req.module_policy_id = mp.module_policy_id ";
		} else if (requestSet != null) {
			// Request set rows are reached through the set detail table; the set's module policy
			// replaces the null argument, so the later tablespace lookup has a policy id.
			subString = "     hdm_run_requests 		req, " 
	             + "     tdi_request_sets      req_set, " 
	             + "     tdi_request_set_details req_set_d " 
	             + " where req_set.request_set_id = " + requestSet.getRequestSetId() 
	             + " and   req_set_d.request_set_id = req_set.request_set_id " 
	             + " and   req_set_d.request_id = req.request_id "  
	             + " and   req_set.module_policy_id = mp.module_policy_id ";
			modulePolicy =  requestSet.getHdmModulePolicies();
		} else if (request != null) {
			subString = "     hdm_run_requests 		req " 
                    + " where req.request_id = " + request.getRequestId() 
                    + " and   req.module_policy_id = mp.module_policy_id ";
			// The request's own module policy is used for the tablespace lookup.
			modulePolicy = request.getHdmModulePolicies();
			
		} else {
			// Reached only when the module policy, the request set and the request are all null.
			throw new Exception("Either module policy or run request set info needed.");
		}
		
		// subString supplies the last FROM entries and the opening WHERE condition, so every
		// clause appended after it starts with "and". A null status counts as 1, so requests
		// without a status pass the default filter and only negative statuses are excluded. Rows
		// come back ordered by request_id.
		String s = "select req.request_id, req.partition_id, data_policy_rules.policy_rule_id "
                     + " from hdm_policies   data_policy,   hdm_policy_rules 		data_policy_rules,   " 
                     + "    hdm_modules m ,   hdm_module_policies        mp, " 
                     + subString 
                     + "  and mp.policy_id = data_policy.policy_id  "
		             + " and data_policy.policy_type_id 	=   1 "
                     + "  and data_policy_rules.policy_id 	= data_policy.policy_id "
		             + (status.isEmpty() ? "  and nvl(req.status,1) 			>= 0 " : 
		            	 "  and nvl(req.status,1) = :status") 
                      + "  and req.request_name = data_policy_rules.policy_rule_name  " 
                      + "AND m.MODULE_ID = MP.MODULE_ID AND m.SRC_REP_ID = req.SRC_REP_ID order by req.request_id ";
		
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		// the status filter is bound rather than concatenated
		if (!status.isEmpty())
		{
			query.setParameter("status", status);
		}
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		while (it.hasNext())
		{
			Object[] row = (Object[]) it.next();
			// Column order follows the select list: request id, partition id, policy rule id.
			int requestId = Integer.valueOf(row[0].toString());
			String partitionId = row[1].toString();
			int policyRuleId = Integer.valueOf(row[2].toString());
			// Resolved against the effective module policy, which the request set and request
			// branches filled in.
			HdmDataClassTablespaces tablespace = getTablespace(modulePolicy.getModulePolicyId(), 
					policyRuleId);
			String tablespaceName = tablespace != null ? tablespace.getTablespaceName() : null;
			// Loads the full run request so that its status can be tested for newOnly.
			HdmRunRequests h = new RunRequest().select(requestId);
			// With newOnly, a request with a null or nonzero status is dropped; without it, any
			// row that has a tablespace is kept.
			if (tablespaceName != null &&
			    ((newOnly &&
			      (h.getStatus() != null &&
			       h.getStatus().intValue() == 0))||
			      !newOnly))
			{ 
				HdmRunRequestResults result = 
					new HdmRunRequestResults(partitionId, tablespaceName, h,tablespace);
				// The first occurrence of a partition and tablespace pair wins; later rows with
				// the same pair are ignored.
				if (!alreadyExists(result, vPartitions))
				{
					vPartitions.add(result);
				}
			}
		}
		return vPartitions;
	}
	
	/**
	 * Returns null when no module policy rule exists for the pair; the caller then skips the row.
	 */
	private HdmDataClassTablespaces getTablespace(int modulePolicyId, int policyRuleId) 
	throws Exception
	{
		HdmModulePolicyRules d =  new ModulePolicyRule().select(
				modulePolicyId, policyRuleId);
		if (d != null)
			return d.getHdmDataClassTablespaces();
		else return null;		
	}

}
