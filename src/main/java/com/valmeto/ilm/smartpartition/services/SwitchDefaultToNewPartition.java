/*
 * Adds new slices (dimension details) to a policy dimension and swaps a module policy's default
 * partition with the partition of a chosen run request. The validate variants and
 * checkToAddNewSlice all number the new detail one past the highest existing sequence and insert
 * it. The single-argument and module forms first call getDerivedValue, which fills the
 * requestName, fromValue and toValue fields from the dimension's formula procedure, so it must run
 * before those fields are read. exchange and exchangeNew build four update statements that trade
 * tablespace and partition ids between the default request and the new one, update the thread's
 * default partition in HdmPartitionGlobals, and hand the statements to Utils.seedResults.
 * ModulesSwitchDefaultToNew seeds one job per module of a policy dimension.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.dimension.UiPartCriteria;
import com.valmeto.ilm.smartpartition.api.dimension.UiPartDimensionDetail;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensionDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.Utils;

import java.sql.CallableStatement;
import java.sql.Types;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class SwitchDefaultToNewPartition extends BaseHdmJavaProgram {
	/**
	 * Action code both exchange methods pass to seedResults with their switch statements.
	 */
	static final int DoSwitch = 1;

	static Logger logger = Logger.getLogger(SwitchDefaultToNewPartition.class);
	HdmRunRequestTasks requestTasks = new HdmRunRequestTasks();
	HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
	/**
	 * Filled by getDerivedValue. exchange(String) and exchangeNew read requestName, and an empty
	 * value makes them fall back to the last dimension detail.
	 */
	private String requestName = "";
	private String fromValue = "";
	private String toValue = "";
	/**
	 * Name and range of the last detail that was fed to the formula; checkToAddNewSlice compares
	 * lastToValue against the continuous range end.
	 */
	private String lastRequestName = "";
	private String lastFromValue = "";
	private String lastToValue = "";

	/**
	 * Inserts a detail with the given name and range into the dimension whose name matches
	 * dimensionName ignoring case; if several match, the last one in iteration order is used.
	 */
	public void validate(String policyDimensionName, String dimensionName, String requestName, String fromValue,
			String toValue) throws Exception {
		HdmUiPartCriteria policyDimension = new UiPartCriteria().select(policyDimensionName);
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
		HdmUiPartDimensions theDimension = null;
		for (int i = 0; i < dimensions.size(); i++) {
			if (dimensions.elementAt(i).getDimensionName().compareToIgnoreCase(dimensionName) == 0) {
				theDimension = dimensions.elementAt(i);
			}
		}
		// A successful select means the name is taken, so the plain Exception is thrown; it is not
		// a NotExistsException, so it escapes the catch, while NotExistsException means the name
		// is free and is swallowed.
		try {
			new UiPartDimensionDetail().select(requestName, theDimension.getDimensionId());
			throw new Exception("dimension detail \"" + requestName + "\"" + "has already been created");
		} catch (NotExistsException e) {
			// the detail does not exist yet, so it can be added
		}
		Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
				theDimension.getHdmUiPartDimensionDetails());
		// Next sequence is the highest existing one plus one: sequences 1, 2 and 5 give 6, and a
		// dimension with no details gives 1.
		Integer maxSeq = 0;
		for (int i = 0; i < details.size(); i++) {
			Integer seq = details.get(i).getSequence();
			if (maxSeq < seq) {
				maxSeq = seq;
			}
		}

		HdmUiPartDimensionDetails detail = new HdmUiPartDimensionDetails(theDimension, requestName, maxSeq + 1,
				fromValue, toValue);
		detail.insert();
	}

	/**
	 * Single-dimension form: the name and range come from the dimension's formula instead of the
	 * caller. With no dimensions at all, elementAt(0) throws ArrayIndexOutOfBoundsException.
	 */
	public void validate(String policyDimensionName) throws Exception {
		HdmUiPartCriteria policyDimension = new UiPartCriteria().select(policyDimensionName);
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
		if (dimensions.size() > 1) {
			throw new Exception(
					"Policy Dimension size is greater than 1.\n" + "Currently the functionaliy only applies to single dimension policy");
		}
		HdmUiPartDimensions theDimension = dimensions.elementAt(0);
		// Must run before the existence check, because it sets the requestName, fromValue and
		// toValue used from here on.
		getDerivedValue(theDimension);
		try {
			new UiPartDimensionDetail().select(requestName, theDimension.getDimensionId());
			throw new Exception("dimension detail \"" + requestName + "\"" + "has already been created");
		} catch (NotExistsException e) {
			// the detail does not exist yet, so it can be added
		}
		Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
				theDimension.getHdmUiPartDimensionDetails());
		Integer maxSeq = 0;
		for (int i = 0; i < details.size(); i++) {
			Integer seq = details.get(i).getSequence();
			if (maxSeq < seq) {
				maxSeq = seq;
			}
		}

		HdmUiPartDimensionDetails detail = new HdmUiPartDimensionDetails(theDimension, requestName, maxSeq + 1,
				fromValue, toValue);
		detail.insert();
	}

	/**
	 * Returns without changes when the module has no new segment creation method, or its single
	 * dimension lacks a formula type or formula; otherwise it derives the next slice and lets
	 * checkToAddNewSlice decide whether to insert it.
	 */
	public void validateWithModule(String moduleName) throws Exception {
		HdmModules module = new Module().select(moduleName);
		
		if(module.getNewSegmentCreationMethod() == null)
			return;

			HdmUiPartCriteria policyDimension = module.getHdmUiPartCriteria();
			Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
			if (dimensions.size() > 1) {
				throw new Exception(
						"Policy Dimension size is greater than 1.\n" + "Currently the functionaliy only applies to single dimension policy");
			}
			HdmUiPartDimensions theDimension = dimensions.elementAt(0);
			if (theDimension.getFormulaType() == null || theDimension.getFormula() == null)
				return;
			getDerivedValue(theDimension);
			checkToAddNewSlice(module, theDimension);
	}
	
	/**
	 * Seeds one SwitchDefaultToNewSegmentOneModule job for each module linked to the policy
	 * dimension, with the parameter "policyDimensionName;moduleName", under the current job task
	 * run id.
	 */
	public void ModulesSwitchDefaultToNew(String policyDimensionName) throws Exception {
		HdmUiPartCriteria policyDimension = new UiPartCriteria().select(policyDimensionName);
		Vector <HdmModules> vModules = new Vector<HdmModules>(policyDimension.getHdmModules());
		for (int i = 0; i < vModules.size(); i ++ )
		{
			String moduleName = vModules.elementAt(i).getModuleName();
			Utils utils = new Utils(getJobTaskRunId());
			utils.seedHdmJob("SwitchDefaultToNewSegmentOneModule", "", policyDimensionName+";"+moduleName, null);
				
		}
	}
	
	
	public void exchange(String policyDimensionName) throws Exception {
		// Passes the requestName field, which stays empty unless getDerivedValue ran on this
		// instance, so the single-dimension path then takes the last detail.
		exchange(policyDimensionName, requestName);
	}
	public void exchange(String policyDimensionName, String requestNameIn) throws Exception {
		HdmModulePolicies modulePolicy = HdmPartitionGlobals.getInstance().getModulePolicy();
		HdmUiPartCriteria policyDimension = new UiPartCriteria().select(policyDimensionName);
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
		String requestName = requestNameIn;
		// For multi-dimension policies, the real request name is looked up among the current
		// module policy's run requests. In LIKE, '_' matches any one character, so the patterns
		// match names where requestNameIn has at least one character after it, before it, or both;
		// rownum = 1 keeps only the first row found.
		if (dimensions.size() > 1) {
			String s = ""
				+ "select request_name " 
				+ "  from hdm_run_requests r,"
				+ "        hdm_module_policies mp"
				+ "  where mp.module_policy_id = " + modulePolicy.getModulePolicyId()
				+ "   and mp.module_policy_id = r.module_policy_id " 
				+ "   and ( request_name like '%' || :requestName || '_%' "
				+ "      or request_name like '%_' || :requestName || '_%' "
				+ "      or request_name like '%_' || :requestName) "
				+ "   and rownum = 1";
			
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
			query.setParameter("requestName", requestNameIn);
			requestName = query.uniqueResult().toString();
		} else {
			// An empty name selects the last detail in the collection's iteration order.
			if (requestName.isEmpty()) {
				Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
						dimensions.elementAt(0).getHdmUiPartDimensionDetails());
				HdmUiPartDimensionDetails lastDetail = details.elementAt(details.size() - 1);
				requestName = lastDetail.getDimensionDetailName();
			}
		}
		
		HdmRunRequestResults newPartition = requestTasks.getRunRequestPartition(new RunRequest().select(requestName,
				modulePolicy.getModulePolicyId()));
		HdmDataClassTablespaces newTablespace = newPartition.getHdmDataClassTablespaces();
		HdmRunRequestResults defaultPartition = HdmPartitionGlobals.getInstance().getDefaultPartition();
		HdmDataClassTablespaces defaultTablespace = defaultPartition.getHdmDataClassTablespaces();
		Vector<String> vOut = new Vector<String>();
		// Points the module policy's default tablespace at the new partition's tablespace.
		String s = String.format("update hdm_module_policies set default_tablespace_id = %d "
				+ " where module_policy_id = %d ", newTablespace.getTablespaceId(),
				HdmPartitionGlobals.getInstance().getModulePolicy().getModulePolicyId());
		vOut.add(s);
		// Rules that referred to the new tablespace are moved to the old default tablespace,
		// completing the swap of the two tablespaces.
		s = String.format("update hdm_module_policy_rules set tablespace_id = %d "
				+ " where module_policy_id = %d " 
				+ "   and tablespace_id = %d ", defaultTablespace.getTablespaceId(),
				HdmPartitionGlobals.getInstance().getModulePolicy().getModulePolicyId(), newTablespace.getTablespaceId());
		vOut.add(s);
		HdmRunRequests newRequest = newPartition.getHdmRunRequests();
		HdmRunRequests defaultRequest = defaultPartition.getHdmRunRequests();

		int newId = newRequest.getPartitionId();
		int defaultId = defaultRequest.getPartitionId();
		// These two statements swap partition ids: if the new request has 7 and the default has 3,
		// the new request gets 3 and the default request gets 7.
		s = String.format("update hdm_run_requests set partition_id = %d " 
				+ " where request_id = %d ", defaultId, newRequest.getRequestId());

		vOut.add(s);
		s = String.format("update hdm_run_requests set partition_id = %d " 
				+ " where request_id = %d ", newId, defaultRequest.getRequestId());

		vOut.add(s);
		// Only the in-memory default partition changes here; it takes the new id as its name so
		// later code on this thread sees the switched partition.
		defaultPartition.setPartitionName(String.valueOf(newId));
		HdmPartitionGlobals.getInstance().setDefaultPartition(defaultPartition);
		// The statements are not run here; they are handed to seedResults with DoSwitch.
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, DoSwitch, true);
	}
	
	/**
	 * Same swap as exchange, but for modules whose new segment creation method is 1. The module
	 * policy is the first element the policies set yields, and the default partition is built from
	 * the "DEFAULT" run request and the policy's default tablespace instead of being read from the
	 * globals.
	 */
	public void exchangeNew(String moduleName) throws Exception {
		HdmModules module = new Module().select(moduleName);
		if (module.getNewSegmentCreationMethod() == null || ! (module.getNewSegmentCreationMethod() == 1) )
			return;
		Set <HdmModulePolicies> modulePolicySet = module.getPolicies();
		Iterator iterator = modulePolicySet.iterator();
		HdmModulePolicies modulePolicy = (HdmModulePolicies)iterator.next();

		HdmUiPartCriteria policyDimension = module.getHdmUiPartCriteria();
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
		if ( dimensions.size() > 1 ) {
			throw new Exception("Dimension size is greater than one. Only single dimension is allowed.");
		}

		if (requestName.isEmpty()) {
			Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
					dimensions.elementAt(0).getHdmUiPartDimensionDetails());
			HdmUiPartDimensionDetails lastDetail = details.elementAt(details.size() - 1);
			requestName = lastDetail.getDimensionDetailName();
		}
		HdmRunRequests defaultRequest = new RunRequest().select("DEFAULT", modulePolicy.getModulePolicyId());
		
		// Default partition built from the policy's default tablespace
		HdmRunRequestResults defaultPartition = new HdmRunRequestResults(defaultRequest.getPartitionId().toString(),
				modulePolicy.getHdmDataClassTablespacesDefault().getTablespaceName(),
				defaultRequest, modulePolicy.getHdmDataClassTablespacesDefault());
		
		// Partition of the request to switch to
		HdmRunRequestResults newPartition = requestTasks.getRunRequestPartition(new RunRequest().select(requestName,
				modulePolicy.getModulePolicyId()));
		
		HdmDataClassTablespaces newTablespace = newPartition.getHdmDataClassTablespaces();
		HdmDataClassTablespaces defaultTablespace = defaultPartition.getHdmDataClassTablespaces();
		Vector<String> vOut = new Vector<String>();
		String s = String.format("update hdm_module_policies set default_tablespace_id = %d "
				+ " where module_policy_id = %d ", newTablespace.getTablespaceId(),
				modulePolicy.getModulePolicyId());
		vOut.add(s);
		s = String.format("update hdm_module_policy_rules set tablespace_id = %d "
				+ " where module_policy_id = %d " 
				+ "   and tablespace_id = %d ", defaultTablespace.getTablespaceId(),
				modulePolicy.getModulePolicyId(), newTablespace.getTablespaceId());
		vOut.add(s);
		HdmRunRequests newRequest = newPartition.getHdmRunRequests();

		int newId = newRequest.getPartitionId();
		int defaultId = defaultRequest.getPartitionId();
		s = String.format("update hdm_run_requests set partition_id = %d " 
				+ " where request_id = %d ", defaultId, newRequest.getRequestId());

		vOut.add(s);
		s = String.format("update hdm_run_requests set partition_id = %d " 
				+ " where request_id = %d ", newId, defaultRequest.getRequestId());

		vOut.add(s);
		// Replaces the thread's default partition with the one built above, renamed to the new
		// partition id.
		defaultPartition.setPartitionName(String.valueOf(newId));
		HdmPartitionGlobals.getInstance().setDefaultPartition(defaultPartition);
		new Utils(getJobTaskRunId()).seedResults(vOut.toArray(new String[vOut.size()]), null, DoSwitch, true);
	}


	/**
	 * Calls the dimension's formula procedure with the last detail's name, from value and to value
	 * as inputs, and reads three VARCHAR outputs into requestName, fromValue and toValue in that
	 * order. "Last" follows the collection's iteration order. The statement is closed in the
	 * finally block even if the call fails.
	 */
	private void getDerivedValue(HdmUiPartDimensions theDimension) throws Exception {
		/*
		 * The dimension's formula procedure derives the next request name and its
		 * from/to values from the last dimension detail
		 */
		final String formula = theDimension.getFormula();
		Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
				theDimension.getHdmUiPartDimensionDetails());
		HdmUiPartDimensionDetails lastDetail = details.elementAt(details.size() - 1);
		lastRequestName = lastDetail.getDimensionDetailName();
		lastFromValue = lastDetail.getFromValue();
		lastToValue = lastDetail.getToValue();

		Session session = HibernateUtil.getSession();
		String procStoredProcedure = "{ call " + formula + "(?, ?, ?, ?, ?, ?) }";
		CallableStatement cs = session.connection().prepareCall(procStoredProcedure);
		try {
			cs.setString(1, lastRequestName);
			cs.setString(2, lastFromValue);
			cs.setString(3, lastToValue);
			cs.registerOutParameter(4, Types.VARCHAR);
			cs.registerOutParameter(5, Types.VARCHAR);
			cs.registerOutParameter(6, Types.VARCHAR);
			cs.execute();
			requestName = cs.getString(4);
			fromValue = cs.getString(5);
			toValue = cs.getString(6);
		} finally {
			cs.close();
		}
	}

	/**
	 * Adds the derived slice only when checkContDateRange reports a continuous date range, and
	 * only if the last detail's to value is not already past that range's end. Example: a
	 * lastToValue later than the range end gives a count of 1, so the method returns without
	 * inserting.
	 */
	private void checkToAddNewSlice(HdmModules module, HdmUiPartDimensions theDimension) throws Exception {
		String lastDateValue = checkContDateRange(module);
		if (lastDateValue != null && !lastDateValue.isEmpty()) {
			// to_date without a format mask parses both strings with the session's default date
			// format.
			String s = "select count(*) from dual " + "where to_date(:lastToValue) > to_date(:lastDateValue)";
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
			query.setParameter("lastToValue", lastToValue);
			query.setParameter("lastDateValue", lastDateValue);

			// Selecting count(*) from dual gives 1 when the condition holds and 0 otherwise.
			int count = Integer.parseInt(query.uniqueResult().toString());
			if (count > 0) {
				return;
			}

			Vector<HdmUiPartDimensionDetails> details = new Vector<HdmUiPartDimensionDetails>(
					theDimension.getHdmUiPartDimensionDetails());
			Integer maxSeq = 0;
			for (int i = 0; i < details.size(); i++) {
				Integer seq = details.get(i).getSequence();
				if (maxSeq < seq) {
					maxSeq = seq;
				}
			}

			HdmUiPartDimensionDetails detail = new HdmUiPartDimensionDetails(theDimension, requestName, maxSeq + 1,
					fromValue, toValue);
			detail.insert();

		}
	}

	/**
	 * Returns the range end date only when the module's policy dimension has a single dimension of
	 * type 1 and the procedure reports 'Y' for a consecutive range; otherwise it returns null.
	 */
	public String checkContDateRange(HdmModules module) throws Exception {
		HdmUiPartCriteria policyDimension = new UiPartCriteria().select(module.getPolicyDimensions());
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());

		if (dimensions.size() > 1 || dimensions.elementAt(0).getDimensionType() != 1) {
			return null;
		}
		final String proc = "tdi_continous_date_range";
		int dimensionId = dimensions.elementAt(0).getDimensionId();
		
		Session session = HibernateUtil.getSession();
		String procStoredProcedure = "{ call " + proc + "(?, ?, ?, ?) }";
		CallableStatement cs = session.connection().prepareCall(procStoredProcedure);
		try {
			cs.setInt(1, dimensionId);
			cs.registerOutParameter(2, Types.VARCHAR);
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.registerOutParameter(4, Types.VARCHAR);
			cs.execute();

			String isConsecutive = cs.getString(2);
			// the range start date is read but not needed
			cs.getString(3);
			String rangeEndDate = cs.getString(4);

			if (isConsecutive.equalsIgnoreCase("Y")) {
				return rangeEndDate;
			} else {
				return null;
			}
		} finally {
			cs.close();
		}
	}

}
