/*
 * Runs in one Hibernate session and transaction that every gen method shares through the session
 * field. run selects the criteria and the module, builds the policy group, policy and data class
 * group, and then genModule ties them to the module. genDataClassGroup also fills the default
 * partition id and the default and global tablespaces. genModule later writes these into the
 * module-policy record, so genDataClassGroup must run first; it does, because it is evaluated as
 * an argument of genModule. Nothing reaches the database before commit, a failure rolls everything
 * back and rethrows, and only after a successful commit are the entity's tables added, outside
 * that transaction.
 */
package com.valmeto.ilm.smartpartition.dimension;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassGroup;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassMountPoint;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.api.dataclass.TablespaceDatafile;
import com.valmeto.ilm.smartpartition.api.dimension.UiPartCriteria;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.module.ModuleTable;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.api.policy.PolicyGroup;
import com.valmeto.ilm.smartpartition.api.policy.PolicyType;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyTypes;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensionDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiModuleVPDAttributes;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;
import com.valmeto.ilm.smartpartition.utils.RunRequestUtil;

import java.util.Iterator;
import java.util.Vector;

import org.hibernate.FlushMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Builds or refreshes a module's policy group, policy, data class group, tablespaces and
 * module-policy record from a named partition criteria, all in one transaction, and then gives a
 * new module the tables of its entity.
 */
public class HdmProcPartitionCriteria {

	/**
	 * Opened by run and used by every insert and update below, so all their writes share one
	 * transaction; run closes it after commit or rollback.
	 */
	private Session session;
	private HdmModules module;
	/**
	 * One past the number of dimension cells; set in genDataClassGroup, used in the default
	 * tablespace name and for the default run request made in genModule.
	 */
	private int defaultPartitionId;
	/**
	 * The partition criteria selected in run; it supplies the mount point, the dimensions and the
	 * name that genModule stores as the module's policy dimensions.
	 */
	private HdmUiPartCriteria policyDimension;
	/**
	 * Both tablespaces are set by genDataClassGroup and written into the module-policy record by
	 * genModule.
	 */
	private HdmDataClassTablespaces defaultTablespace;
	private HdmDataClassTablespaces globalTablespace;
	/**
	 * Status given to every module that genModule updates or creates.
	 */
	static final int EXPLODE_FROM_PARTITION_POLICY = 4;

	public void run(String policyDimModuleName, String moduleName)
			throws Exception {

		session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();
		// In COMMIT mode the session writes its changes only at commit, not before each query, so
		// the records inserted below reach the database together or not at all.
		session.setFlushMode(FlushMode.COMMIT);

		try {

			// 1. select the partition criteria
			UiPartCriteria uiPCDaoImpl = new UiPartCriteria();
			policyDimension = uiPCDaoImpl.select(policyDimModuleName);

			// 2. select the module; a new segmentation group has none yet, so it is inserted here
			// (with its VPD attributes, as genModule would) and filled in by genModule
			Module moduleDaoImpl = new Module(session);
			try {
				module = moduleDaoImpl.select(moduleName);
			} catch (NotExistsException e) {
				// The status, policy group and data class group passed here stay null until
				// genModule sets them.
				module = new HdmModules(moduleName, moduleName, null, null, null);
				module.setTdiModuleVPDAttributes(genVPD(moduleName));
				module.insert(session);
			}

			// 3. create the policy group
			HdmPolicyGroups policyGroup = genPolicyGroup(moduleName);

			// 4. create a policy
			HdmPolicies policy = genPolicy(moduleName, policyGroup);

			// 5. insert record into hdm_module table
			genModule(moduleName, policyGroup, policy, genDataClassGroup(
					moduleName, policyDimension.getMountPoint()));

			tx.commit();
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			session.close();
			throw e;
		}

		// 8. the module's tables, once the module is committed
		genModuleTables(moduleName);
	}

	/**
	 * The module is named after its entity: its tables are the entity's tables that the
	 * segmentation group page recorded for the source, the entity's driving table and its child
	 * tables, each aliased by its name.
	 */
	private void genModuleTables(String moduleName) throws Exception {
		// Runs on HibernateUtil.getSession, not on the session closed above. The driving column is
		// 1 only for the entity's driving table, and rows come in the entity's insert order.
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(
				"select o.meta_schema_name, mt.meta_table_name, "
						+ "case when t.meta_table_id = e.driving_meta_table_id then 1 else 0 end driving "
						+ "from xp_entities e, xp_src_entity_table_status s, xa_entity_tables t, am_meta_tables mt, am_meta_schemas o "
						+ "where e.entity_name = :moduleName and s.entity_id = e.entity_id and s.src_rep_id = :srcRepId "
						+ "and t.entity_table_id = s.entity_table_id and mt.meta_table_id = t.meta_table_id "
						+ "and o.meta_schema_id = mt.meta_schema_id order by t.insert_order");
		query.setString("moduleName", moduleName);
		query.setInteger("srcRepId", HibernateUtil.getSrcRepId());
		// Each row adds a table under its schema with its own name as alias. For example, a row
		// (SALES, ORDERS, 1) adds ORDERS as the driving table, and a row ending in 0 adds a
		// discovered child. No rows add nothing.
		for (Object r : query.list()) {
			Object[] row = (Object[]) r;
			ModuleUtil.addModuleTable(moduleName, row[0].toString(), row[1].toString(), row[1].toString(),
					"1".equals(row[2].toString()) ? ModuleTable.DRIVING_TABLE : ModuleTable.DISCOVERED_CHILD);
		}
	}

	/**
	 * Always returns a newly inserted group named "<module>_policy_group", and a group already
	 * under that name is deleted first; for example, module ORDERS gives ORDERS_policy_group.
	 */
	private HdmPolicyGroups genPolicyGroup(String moduleName) throws Exception {
		PolicyGroup policyGroupDaoImpl = new PolicyGroup();
		HdmPolicyGroups policyGroup;
		String policyGroupName = moduleName + "_policy_group";

		try {

			policyGroup = policyGroupDaoImpl.select(policyGroupName);
			policyGroup.delete();
			policyGroup = new HdmPolicyGroups(policyGroupName, policyGroupName);
			policyGroup.insert(session);

		} catch (NotExistsException ex) {

			policyGroup = new HdmPolicyGroups(policyGroupName, policyGroupName);
			policyGroup.insert(session);

		}
		return policyGroup;
	}

	/**
	 * A new policy named "<module>_data_policy" of type "Data Policy" is inserted in the given
	 * group; an existing one with this name is deleted first.
	 */
	private HdmPolicies genPolicy(String moduleName,
			HdmPolicyGroups policyGroup) throws Exception {

		Policy policyDaoImpl = new Policy();
		PolicyType policyTypeDaoImpl = new PolicyType();

		HdmPolicies policy;
		String policyName = moduleName + "_data_policy";

		try {

			policy = policyDaoImpl.select(policyName);
			policy.delete();
			policy = new HdmPolicies(policyName, policyGroup, policyTypeDaoImpl
					.select("Data Policy"));
			policy.insert(session);

		} catch (NotExistsException ex1) {
			// A missing "Data Policy" type makes this lookup throw, which ends run with a
			// rollback.
			HdmPolicyTypes policyType = policyTypeDaoImpl
					.select("Data Policy");
			policy = new HdmPolicies(policyName, policyGroup, policyType);
			policy.insert(session);
		}

		return policy;
	}

	/**
	 * Reuses or inserts the group "<module>_data_class_group". Without a mount point the default
	 * data class is used and no mount point is recorded. With one, "<module>_data_class" is reused
	 * or inserted in the group and its mount point is ensured. It then sets defaultPartitionId and
	 * both tablespace fields, with both tablespaces under that data class.
	 */
	private HdmDataClassGroups genDataClassGroup(String moduleName,
			String mountPoint) throws Exception {

		DataClass dataClassDaoImpl = new DataClass();
		DataClassGroup dataClassGroupDaoImp = new DataClassGroup();

		HdmDataClassGroups dataClassGroup;
		HdmDataClasses dataClass;

		try {

			String dataClassGroupName = moduleName + "_data_class_group";
			dataClassGroup = dataClassGroupDaoImp.select(dataClassGroupName);

		} catch (NotExistsException ex) {

			String dataClassGroupName = moduleName + "_data_class_group";
			dataClassGroup = new HdmDataClassGroups(dataClassGroupName,
					dataClassGroupName);
			dataClassGroup.insert(session);

		}

		if (mountPoint == null) {

			dataClass = dataClassDaoImpl.selectDefault();

		} else {

			try {

				String dataClassName = moduleName + "_data_class";
				dataClass = dataClassDaoImpl.select(dataClassName);

			} catch (NotExistsException ex) {
				String dataClassName = moduleName + "_data_class";
				dataClass = new HdmDataClasses(dataClassName, dataClassGroup);
				dataClass.insert(session);
			}

			genMountPoint(moduleName, mountPoint, dataClass);

		}

		// 6. create default tablespace; its partition id follows the last dimension cell
		Vector<HdmUiPartDimensions> vDimensions = new Vector<HdmUiPartDimensions>(
				policyDimension.getHdmUiPartDimensions());
		// Only the first one or two dimensions are read; with none, elementAt(0) throws and run
		// rolls back.
		HdmUiPartDimensions dimension = vDimensions.elementAt(0);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails1 = new Vector<HdmUiPartDimensionDetails>(
				dimension.getHdmUiPartDimensionDetails());

		// The cells are the cross product of the dimensions' details, and the default partition
		// comes after them: one dimension with 4 details gives 5, and two with 3 and 4 details
		// give 3 * 4 + 1 = 13.
		switch (vDimensions.size()) {
		case 1:
			defaultPartitionId = vDimensionDetails1.size() + 1;
			break;
		case 2:
			HdmUiPartDimensions dimension2 = vDimensions.elementAt(1);
			Vector<HdmUiPartDimensionDetails> vDimensionDetails2 = new Vector<HdmUiPartDimensionDetails>(
					dimension2.getHdmUiPartDimensionDetails());
			defaultPartitionId = vDimensionDetails1.size()
					* vDimensionDetails2.size() + 1;
		}

		String tablespaceName = "INFA_" + moduleName;
		// The prefix is cut to 24 characters before the 4-digit zero-padded id is added. For
		// example, module ORDERS with id 5 gives INFA_ORDERS_0005, and a longer name ends at 24 +
		// 5 = 29 characters.
		defaultTablespace = genTablespace(tablespaceName.substring(0,
				tablespaceName.length() > 24 ? 24 : tablespaceName.length())
				+ "_" + String.format("%04d", defaultPartitionId), dataClass);

		// 7. create a global tablespace
		globalTablespace = genTablespace(tablespaceName.substring(0,
				tablespaceName.length() > 24 ? 24 : tablespaceName.length())
				+ "_GBL", dataClass);

		return dataClassGroup;
	}

	/**
	 * Updates the module with the new status, policy group, data class group and criteria, then
	 * looks for a module-policy record. It takes the one for "<module>_data_policy", else the
	 * module's first policy record, else none. A new record gets the default run request for
	 * defaultPartitionId, and an existing one is repointed.
	 */
	private void genModule(String moduleName, HdmPolicyGroups policyGroup,
			HdmPolicies policy, HdmDataClassGroups dataClassGroup)
			throws Exception {
		HdmModulePolicies modulePolicy;

		try {
			module.setStatus(EXPLODE_FROM_PARTITION_POLICY);
			module.setHdmPolicyGroups(policyGroup);
			module.setHdmDataClassGroups(dataClassGroup);
			module.setHdmUiPartCriteria(policyDimension);
			module.setPolicyDimensions(policyDimension.getModuleName());
			module.update(session);
		} catch (NotExistsException e) {
			module = new HdmModules(moduleName, moduleName,
					EXPLODE_FROM_PARTITION_POLICY, policyGroup, dataClassGroup);
			// 7.2 - add VPD attribute
			TdiModuleVPDAttributes vpd = genVPD(moduleName);
			module.setTdiModuleVPDAttributes(vpd);
			module.insert(session);
		}
		try {
			ModulePolicy modulePolicyDaoImpl = new ModulePolicy();
			modulePolicy = modulePolicyDaoImpl.select(moduleName, moduleName
					+ "_data_policy");

		} catch (NotExistsException e1) {
			// on a rerun genPolicy has replaced the policy that the module's record names
			Iterator<?> existing = module.getPolicies().iterator();
			// With no policy records on the module, null leads to the insert below.
			modulePolicy = existing.hasNext() ? (HdmModulePolicies) existing.next() : null;
		}
		if (modulePolicy == null) {
			modulePolicy = new HdmModulePolicies(module, policy,
					defaultTablespace, globalTablespace);
			modulePolicy.insert(session);
			RunRequestUtil.createDefaultRunRequest(session, modulePolicy,
					defaultPartitionId);
		} else {
			// a record made before refers to the new policy and tablespaces
			modulePolicy.setHdmPolicies(policy);
			modulePolicy.setHdmDataClassTablespacesDefault(defaultTablespace);
			modulePolicy.setHdmDataClassTablespacesGlobal(globalTablespace);
			modulePolicy.update(session);
		}

	}

	/**
	 * Makes sure the data class has a mount point record for this path, looked up by path and data
	 * class id. A new record gets the path as both of its first two values, and nothing is
	 * returned.
	 */
	private void genMountPoint(String moduleName, String mountPoint,
			HdmDataClasses dataClass) throws Exception {

		HdmDataClassMountPoints dataClassMountPoint;
		DataClassMountPoint dataClassMountPointDaoImpl = new DataClassMountPoint();

		try {
			dataClassMountPoint = dataClassMountPointDaoImpl.select(mountPoint,
					dataClass.getDataClassId());
		} catch (NotExistsException ex) {
			dataClassMountPoint = new HdmDataClassMountPoints(mountPoint,
					mountPoint, dataClass, null, null);
			dataClassMountPoint.insert(session);
		}
	}

	/**
	 * Lookup uses the name upper-cased, as a new tablespace is stored upper-cased. Its datafile
	 * "<name>_df01.dbf" keeps the original case and is created only alongside a new tablespace.
	 */
	private HdmDataClassTablespaces genTablespace(String tablespaceName,
			HdmDataClasses dataClass) throws Exception {
		HdmDataClassTablespaces tablespace;
		DataClassTablespace tablespaceDaoImpl = new DataClassTablespace();

		try {
			tablespace = tablespaceDaoImpl.select(tablespaceName.toUpperCase());
		} catch (NotExistsException ex) {
			// The new tablespace is tied to the data class and to the module field, which run has
			// set before this point; its other values are fixed.
			tablespace = new HdmDataClassTablespaces(tablespaceName
					.toUpperCase(), dataClass, module, "N", 10, "M", "ON",
					null, null);
			tablespace.insert(session);

			// create the default datafile of the new tablespace
			String datafileName = tablespaceName + "_df01.dbf";
			HdmTablespaceDatafiles datafile;
			TablespaceDatafile datafiledaoimpl = new TablespaceDatafile();

			try {
				// A datafile already under that name is reused without change.
				datafile = datafiledaoimpl.select(datafileName);
			} catch (NotExistsException ex1) {
				datafile = new HdmTablespaceDatafiles(datafileName,
						datafileName, 100, "M", null, null, "ON", 10, "M",
						tablespace);
				datafile.insert(session);
			}
		}
		return tablespace;
	}

	/**
	 * Names the three VPD objects after the module, e.g. ORDERS gives TDI_VPD_ORDERS_CONT_PKG,
	 * TDI_VPD_ORDERS_POL_PKG and TDI_VPD_ORDERS_CONTEXT. Each call inserts a new record in the
	 * shared session.
	 */
	private TdiModuleVPDAttributes genVPD(String moduleName) throws Exception {
		TdiModuleVPDAttributes vpd = new TdiModuleVPDAttributes(
				"TDI_VPD_" + moduleName + "_CONT_PKG", "TDI_VPD_" + moduleName
						+ "_POL_PKG", "TDI_VPD_" + moduleName + "_CONTEXT");
		vpd.insert(session);
		return vpd;

	}
}
