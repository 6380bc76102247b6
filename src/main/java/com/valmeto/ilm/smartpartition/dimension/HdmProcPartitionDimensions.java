/*
 * Turns a module's partition dimensions into partition definitions stored through Hibernate. Each
 * combination of one detail per dimension becomes a cell, and each new cell gets a policy rule
 * with details, a run request with parameter values, a tablespace with one datafile, and a
 * module-policy rule linking them. run and reRun set the module names and call execute, which
 * opens one session and transaction held in a field. execute loads module, policy and data class,
 * builds or reloads the parameters, builds cells for one to three dimensions, then writes rows per
 * cell, committing at the end or rolling back on any exception. The gen methods share state
 * through fields, so genPolicyRule, genRunRequest, genTablespace and genModulePolicyRule must run
 * in that order for each cell.
 */
package com.valmeto.ilm.smartpartition.dimension;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.api.dataclass.TablespaceDatafile;
import com.valmeto.ilm.smartpartition.api.je.Parameter;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicyRule;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.api.policy.PolicyRule;
import com.valmeto.ilm.smartpartition.api.policy.PolicyRuleDetail;
import com.valmeto.ilm.smartpartition.api.request.RunReqParamValue;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicyRules;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroupParameterMap;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroupParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRuleDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunReqParamValues;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensionDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds all per-run state in fields that every execute call overwrites, so one instance serves one
 * run at a time.
 */
public class HdmProcPartitionDimensions {
	/**
	 * Size of each datafile written on a first run, in the unit DEFAULT_DATAFILE_UOM; net updates
	 * copy size and unit from the default tablespace's first datafile instead.
	 */
	static final int DEFAULT_DATAFILE_SIZE = 100;
	static final String DEFAULT_DATAFILE_UOM = "M";
	private HdmModules				module;
	private String					policyDimensionModuleName;
	private String					moduleName;
	private HdmPolicies				policy;
	private HdmPolicyGroups			policyGroup;
	private HdmModulePolicies		modulePolicy;
	private HdmDataClasses			dataClass;
	/**
	 * One policy-group parameter per dimension; genPolicyRule and genRunRequest match cell details
	 * to these by name, ignoring case.
	 */
	private Vector<HdmPolicyGroupParameters> vPolicyGroupParameters;
	/**
	 * Policy rule inserted for the current cell, or null when it already existed;
	 * genModulePolicyRule only links when it is set.
	 */
	private HdmPolicyRules			thePolicyRule;
	/**
	 * Tablespace inserted by the latest genTablespace or genNewDefaultTablespace call, or null
	 * when one with that name already existed.
	 */
	private HdmDataClassTablespaces	theTablespace;
	/**
	 * Run request inserted for the current cell, or null; genTablespace writes a run request
	 * result only when it is set.
	 */
	private HdmRunRequests			theRunRequest;
	/**
	 * Filled by genAllParameters or loaded by getAllParameters; its emptiness decides whether
	 * parameters are regenerated on a net update.
	 */
	private Vector<HdmModuleParameters> vModuleParameters;

	/**
	 * Partition number for the next cell written; starts at 1 on a first run or at the module
	 * policy's next partition id on a net update, and rises only when a cell is actually written.
	 */
	private int				sequence;
	/**
	 * True on reRun; selects loading existing rows, copying the default tablespace's settings, and
	 * status 0 on new run requests.
	 */
	private boolean			netUpdateFlag = false;
	/**
	 * Opened by execute and used by every gen and get method, so all rows land in one transaction;
	 * closed before execute returns.
	 */
	private Session			session;

	/**
	 * Key of a stored SQL statement fetched per platform through jdbcTemplate; it binds a
	 * dimension id and returns rows whose first column is a parameter name and second a FROM/TO
	 * type.
	 */
	private static final String GET_XP_DIMENSION_PARAMETERS = "AM#PARTITION#GET#XP_DIMENSION_PARAMETERS";
	private AMJdbcTemplate	jdbcTemplate = (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO	repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");

	/**
	 * First run: all parameters are generated fresh and the data class is the global default.
	 */
	public void run(String policyDimModuleName, String moduleName) throws Exception {
		this.policyDimensionModuleName = policyDimModuleName;
		this.moduleName = moduleName;
		execute(moduleName, false);
	}
	
	/**
	 * Net update: policyDimensionModuleName is read from the module's criteria instead of being
	 * passed in, and only cells whose run request is missing are written.
	 */
	public void reRun(String moduleName) throws Exception {
		this.moduleName = moduleName;
		execute(moduleName, true);
	}
	public void reRun(String moduleName, String selectionStatementType) throws Exception {
		String typeCode = "";
		this.moduleName = moduleName;
		// Only "Split", ignoring case, gives type code "5"; any other value leaves it empty, and
		// the three-argument execute then writes no cells, committing only the parameter work.
		if(selectionStatementType.equalsIgnoreCase("Split"))
			typeCode = String.valueOf(5);
		
		execute(moduleName, true, typeCode);
	}
	
	/**
	 * Same flow as the two-argument execute, except cell rows and the new default tablespace are
	 * written only when typeCode is "5".
	 */
	private void execute(String moduleName, boolean netUpdate, String typeCode) throws Exception {
		DimensionCell[] dimensionCells;
		this.netUpdateFlag = netUpdate;
		// Kept in a field so the gen methods all write inside this one transaction.
		session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();

		try {
			if(netUpdate == false)
				genModuleInfo(moduleName);
			else {
				// The module is loaded first so policyDimensionModuleName can be set from its
				// criteria; getModuleInfo then selects it again.
				module = new Module(session).select(moduleName);
				this.policyDimensionModuleName = module.getHdmUiPartCriteria().getModuleName();
				getModuleInfo(moduleName);
			}

			HdmUiPartCriteria h = module.getHdmUiPartCriteria();

			// Copied into a Vector so the process methods can index it; element order follows the
			// iteration order of the criteria's collection.
			Vector<HdmUiPartDimensions> vDimensions = new Vector<HdmUiPartDimensions>(h.getHdmUiPartDimensions());
			if(netUpdate == false)
				genAllParameters(vDimensions);
			else
				getAllParameters(vDimensions);

			dimensionCells = null;
			// Only one, two or three dimensions are handled; any other count, zero included,
			// leaves dimensionCells null.
			switch(vDimensions.size()) {
			case 1:
				dimensionCells = processOneDimension(vDimensions);
			break;
			case 2:
				dimensionCells = processTwoDimension(vDimensions);
			break;
			case 3:
				dimensionCells = processThreeDimension(vDimensions);
			break;
			}

			// Rolling back here also discards parameter rows just written by genAllParameters; the
			// method returns without an error.
			if(dimensionCells == null) {
				tx.rollback();
				session.close();
				return;
			}

			// On a net update numbering continues from the module policy's next partition id, e.g.
			// 8 when seven exist; a first run starts at 1.
			sequence = (netUpdateFlag == true) ? new RunRequest().getNextPartitionId(modulePolicy).intValue() : 1;
			
			if(typeCode.equalsIgnoreCase(String.valueOf(5)) == true) {
				for (int i = 0; i < dimensionCells.length; i++) {
					DimensionCell oneCell = dimensionCells[i];
					HdmRunRequests r = new HdmRunRequests(oneCell.name, oneCell.name, Integer.valueOf(sequence), modulePolicy);
					// A cell whose run request with this name and sequence exists is skipped;
					// sequence stays put, so the next cell is tried with the same number.
					if (new RunRequest(session).exists(r) == false) {
						// The rule gets sequence - 1 on a net update, e.g. 7 while the run request
						// and tablespace use 8; a first run uses sequence for all three.
						genPolicyRule(oneCell, (netUpdateFlag == true) ? (sequence - 1) : sequence);
						// Order matters: genRunRequest sets theRunRequest for genTablespace, and
						// genModulePolicyRule needs thePolicyRule and theTablespace from the calls
						// before it.
						genRunRequest(oneCell);
						genTablespace(oneCell);
						genModulePolicyRule(oneCell);

						sequence++;
					}
				}

				// Runs after the loop, so its tablespace name carries the sequence one past the
				// last cell written.
				genNewDefaultTablespace();
			}
			
			// On success commit and close; the catch below rolls back, closes and rethrows the
			// original exception.
			tx.commit();
			session.close();
		} catch(Exception e) {
			e.printStackTrace();
			tx.rollback();
			session.close();
			throw e;
		}
	}
	
	/**
	 * Writes rows for every new cell whatever the selection type; otherwise the same as the
	 * three-argument form.
	 */
	private void execute(String moduleName, boolean netUpdate) throws Exception {
		DimensionCell[] dimensionCells;
		this.netUpdateFlag = netUpdate;
		session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();

		try {
			if(netUpdate == false)
				genModuleInfo(moduleName);
			else {
				module = new Module(session).select(moduleName);
				this.policyDimensionModuleName = module.getHdmUiPartCriteria().getModuleName();
				getModuleInfo(moduleName);
			}

			HdmUiPartCriteria h = module.getHdmUiPartCriteria();

			Vector<HdmUiPartDimensions> vDimensions = new Vector<HdmUiPartDimensions>(h.getHdmUiPartDimensions());
			if(netUpdate == false)
				genAllParameters(vDimensions);
			else
				getAllParameters(vDimensions);

			dimensionCells = null;
			switch(vDimensions.size()) {
			case 1:
				dimensionCells = processOneDimension(vDimensions);
			break;
			case 2:
				dimensionCells = processTwoDimension(vDimensions);
			break;
			case 3:
				dimensionCells = processThreeDimension(vDimensions);
			break;
			}

			if(dimensionCells == null) {
				tx.rollback();
				session.close();
				return;
			}

			// Same numbering rule as the three-argument form: next partition id on a net update, 1
			// otherwise.
			sequence = (netUpdateFlag == true) ? new RunRequest().getNextPartitionId(modulePolicy).intValue() : 1;
			for (int i = 0; i < dimensionCells.length; i++) {
				DimensionCell oneCell = dimensionCells[i];
				HdmRunRequests r = new HdmRunRequests(oneCell.name, oneCell.name, Integer.valueOf(sequence), modulePolicy);
				if (new RunRequest(session).exists(r) == false) {
					genPolicyRule(oneCell, (netUpdateFlag == true) ? (sequence - 1) : sequence);
					genRunRequest(oneCell);
					genTablespace(oneCell);
					genModulePolicyRule(oneCell);

					sequence++;
				}
			}

			tx.commit();
			session.close();
		} catch(Exception e) {
			e.printStackTrace();
			tx.rollback();
			session.close();
			throw e;
		}
	}

	/**
	 * Net-update lookup: the data class comes from the module policy's current default tablespace,
	 * so new tablespaces stay in that class.
	 */
	private void getModuleInfo(String moduleName) throws Exception {
		module = new Module(session).select(moduleName);
		policyGroup = module.getHdmPolicyGroups();
		Vector<HdmPolicies> vP = new Vector<HdmPolicies>();
		new Policy(session).selectAllWithPolicyGroupId(policyGroup.getPolicyGroupId(), vP);
		for(int i = 0 ; i < vP.size() ; i++) {
			// Picks the first policy of the group whose type name is exactly "Data Policy",
			// case-sensitive; with no match, policy keeps whatever it held before on this
			// instance.
			if(vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0) {
				policy = vP.elementAt(i);
				break;
			}
		}

		modulePolicy = new ModulePolicy(session).select(module.getModuleId(), policy.getPolicyId());
		dataClass = modulePolicy.getHdmDataClassTablespacesDefault().getHdmDataClasses();
	}

	/**
	 * First-run lookup: same policy selection as getModuleInfo, but the data class is the global
	 * default from DataClass.selectDefault.
	 */
	private void genModuleInfo(String moduleName) throws Exception {
		module = new Module(session).select(moduleName);
		policyGroup = module.getHdmPolicyGroups();
		Vector<HdmPolicies> vP = new Vector<HdmPolicies>();
		new Policy(session).selectAllWithPolicyGroupId(policyGroup.getPolicyGroupId(), vP);
		for(int i = 0 ; i < vP.size() ; i++) {
			if(vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0) {
				policy = vP.elementAt(i);
				break;
			}
		}
		modulePolicy = new ModulePolicy(session).select(module.getModuleId(), policy.getPolicyId());
		dataClass = new DataClass().selectDefault();
	}

	/**
	 * One cell per detail, named by the detail name, holding a single detail with the dimension
	 * name and its from/to range.
	 */
	private DimensionCell[] processOneDimension(Vector<HdmUiPartDimensions> vDimensions) throws Exception {
		HdmUiPartDimensions dimension = vDimensions.elementAt(0);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails1 = new Vector<HdmUiPartDimensionDetails>(dimension.getHdmUiPartDimensionDetails());
		DimensionCell[] dimensionCells;

		dimensionCells = new DimensionCell[vDimensionDetails1.size()];

		for(int cnt=0,i=0;i<vDimensionDetails1.size();i++) {
			HdmUiPartDimensionDetails dimensionDetail1 = (HdmUiPartDimensionDetails)vDimensionDetails1.elementAt(i);

			String name = dimensionDetail1.getDimensionDetailName();
			Vector<DimensionCellDetail> details = new Vector<DimensionCellDetail>();
			details.add(new DimensionCellDetail(dimensionDetail1.getHdmUiPartDimensions().getDimensionName(),
												dimensionDetail1.getFromValue(), dimensionDetail1.getToValue()));
			dimensionCells[cnt++] = new DimensionCell(name, details);
		}
		
		return(dimensionCells);
	}

	/**
	 * Cross product of the two dimensions' details, first dimension in the outer loop; details
	 * Q1,Q2 and EU,US give Q1_EU, Q1_US, Q2_EU, Q2_US, each with two details in dimension order.
	 */
	private DimensionCell[] processTwoDimension(Vector<HdmUiPartDimensions> vDimensions) throws Exception {
		HdmUiPartDimensions dimension = vDimensions.elementAt(0);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails1 = new Vector<HdmUiPartDimensionDetails>(dimension.getHdmUiPartDimensionDetails());

		HdmUiPartDimensions dimension2 = vDimensions.elementAt(1);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails2 = new Vector<HdmUiPartDimensionDetails>(dimension2.getHdmUiPartDimensionDetails());

		DimensionCell[] dimensionCells;
		// Sized as n1 × n2, which the nested loops fill exactly; cnt indexes the next free slot.
		dimensionCells = new DimensionCell[(vDimensionDetails1.size() * vDimensionDetails2.size())];

		for(int cnt=0,i=0;i<vDimensionDetails1.size();i++) {
			for(int j=0;j<vDimensionDetails2.size();j++) {
				HdmUiPartDimensionDetails dimensionDetail1 = (HdmUiPartDimensionDetails)vDimensionDetails1.elementAt(i);
				HdmUiPartDimensionDetails dimensionDetail2 = (HdmUiPartDimensionDetails)vDimensionDetails2.elementAt(j);

				String name = dimensionDetail1.getDimensionDetailName()+"_"+dimensionDetail2.getDimensionDetailName();
				Vector<DimensionCellDetail> details = new Vector<DimensionCellDetail>();
				details.add(new DimensionCellDetail(dimensionDetail1.getHdmUiPartDimensions().getDimensionName(),
													dimensionDetail1.getFromValue(), dimensionDetail1.getToValue()));

				details.add(new DimensionCellDetail(dimensionDetail2.getHdmUiPartDimensions().getDimensionName(),
													dimensionDetail2.getFromValue(), dimensionDetail2.getToValue()));

				dimensionCells[cnt++] = new DimensionCell(name, details);
			}
		}

		return(dimensionCells);
	}

	/**
	 * Three-way cross product with k varying fastest; 2 × 3 × 4 details give 24 cells named like
	 * Q1_EU_WEB, each with three details in dimension order.
	 */
	private DimensionCell[] processThreeDimension(Vector<HdmUiPartDimensions> vDimensions) throws Exception {
		HdmUiPartDimensions dimension = vDimensions.elementAt(0);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails1 = new Vector<HdmUiPartDimensionDetails>(dimension.getHdmUiPartDimensionDetails());

		HdmUiPartDimensions dimension2 = vDimensions.elementAt(1);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails2 = new Vector<HdmUiPartDimensionDetails>(dimension2.getHdmUiPartDimensionDetails());

		HdmUiPartDimensions dimension3 = vDimensions.elementAt(2);
		Vector<HdmUiPartDimensionDetails> vDimensionDetails3 = new Vector<HdmUiPartDimensionDetails>(dimension3.getHdmUiPartDimensionDetails());

		DimensionCell[] dimensionCells;
		dimensionCells = new DimensionCell[(vDimensionDetails1.size() * vDimensionDetails2.size() * vDimensionDetails3.size())];

		for(int cnt=0,i=0;i<vDimensionDetails1.size();i++) {
			for(int j=0;j<vDimensionDetails2.size();j++) {
				for(int k=0;k<vDimensionDetails3.size();k++) {
					HdmUiPartDimensionDetails dimensionDetail1 = (HdmUiPartDimensionDetails)vDimensionDetails1.elementAt(i);
					HdmUiPartDimensionDetails dimensionDetail2 = (HdmUiPartDimensionDetails)vDimensionDetails2.elementAt(j);
					HdmUiPartDimensionDetails dimensionDetail3 = (HdmUiPartDimensionDetails)vDimensionDetails3.elementAt(k);

					String name = dimensionDetail1.getDimensionDetailName()+
									"_"+dimensionDetail2.getDimensionDetailName()+
									"_"+dimensionDetail3.getDimensionDetailName();
					Vector<DimensionCellDetail> details = new Vector<DimensionCellDetail>();
					details.add(new DimensionCellDetail(dimensionDetail1.getHdmUiPartDimensions().getDimensionName(),
														dimensionDetail1.getFromValue(), dimensionDetail1.getToValue()));

					details.add(new DimensionCellDetail(dimensionDetail2.getHdmUiPartDimensions().getDimensionName(),
														dimensionDetail2.getFromValue(), dimensionDetail2.getToValue()));

					details.add(new DimensionCellDetail(dimensionDetail3.getHdmUiPartDimensions().getDimensionName(),
														dimensionDetail3.getFromValue(), dimensionDetail3.getToValue()));

					dimensionCells[cnt++] = new DimensionCell(name, details);
				}
			}
		}

		return(dimensionCells);
	}

	/**
	 * Inserts a rule named after the cell under policy, then one detail per cell detail numbered
	 * from 1; if the rule exists nothing is written and thePolicyRule becomes null, which stops
	 * genModulePolicyRule.
	 */
	private void genPolicyRule(DimensionCell oneCell, int sequence) throws Exception {
		/*
		 * HdmPolicyRules
		 * HdmPolicyRuleDetails
		 */
		thePolicyRule = new HdmPolicyRules(oneCell.name, Integer.valueOf(sequence), policy);
		if(new PolicyRule(session).exists(thePolicyRule) == false) {
			thePolicyRule.insert(session);

			Vector<DimensionCellDetail> details = oneCell.details;
			HdmPolicyGroupParameters pp = null;
			for(int i=0;i<details.size();i++) {
				DimensionCellDetail d = (DimensionCellDetail)details.elementAt(i);
				for(int j=0;j<vPolicyGroupParameters.size();j++) {
					HdmPolicyGroupParameters p = (HdmPolicyGroupParameters)vPolicyGroupParameters.elementAt(j);
					if(p.getPolicyGroupParameterName().compareToIgnoreCase(d.dimensionName) == 0) {
						pp = p;
						break;
					}
				}
				// Cell name and dimension name joined with no separator, e.g. Q1_EU with REGION
				// gives Q1_EUREGION.
				String ruleDetailName = oneCell.name+d.dimensionName;
				HdmPolicyRuleDetails rd = new HdmPolicyRuleDetails(ruleDetailName, Integer.valueOf(i+1),
																	d.fromValue, d.toValue, pp, thePolicyRule);
				if(new PolicyRuleDetail(session).exists(rd) == false) {
					rd.insert(session);
				}
			}
		} else {
			thePolicyRule = null;
		}
	}

	/**
	 * Inserts the cell's run request using the sequence field and one parameter value per detail;
	 * theRunRequest is cleared first so a skipped cell never leaves the previous cell's request
	 * behind.
	 */
	private void genRunRequest(DimensionCell oneCell) throws Exception {
		/*
		 * HdmRunRequests
		 * HdmRunReqParamValues
		 */
		HdmRunRequests r = new HdmRunRequests(oneCell.name, oneCell.name, Integer.valueOf(sequence), modulePolicy);
		theRunRequest = null;
		if(new RunRequest(session).exists(r) == false) {
			if(netUpdateFlag == true) {
				// Net-update requests get status 0; first-run requests keep whatever status the
				// constructor sets.
				r.setStatus(0);
			}
			r.insert(session);
			theRunRequest = r;

			Vector<DimensionCellDetail> details = oneCell.details;
			HdmPolicyGroupParameters pp = null;
			for(int i=0;i<details.size();i++) {
				DimensionCellDetail d = (DimensionCellDetail)details.elementAt(i);
				for(int j=0;j<vPolicyGroupParameters.size();j++) {
					pp = (HdmPolicyGroupParameters)vPolicyGroupParameters.elementAt(j);
					// Stops at the first parameter whose name equals the dimension name ignoring
					// case.
					if(pp.getPolicyGroupParameterName().compareToIgnoreCase(d.dimensionName) == 0) {
						break;
					}
				}
				// Joined with "_", unlike rule detail names, e.g. Q1_EU_REGION.
				String reqParamName = oneCell.name+"_"+d.dimensionName;
				HdmRunReqParamValues rd = new HdmRunReqParamValues(reqParamName, reqParamName,
																	d.fromValue, d.toValue, r, pp);
				if(new RunReqParamValue(session).exists(rd) == false) {
					rd.insert(session);
				}
			}
		}
	}
	
	/**
	 * Builds a tablespace like genTablespace but named with a 20-character prefix and a "_NEW"
	 * suffix, then makes it the module policy's default and records the old default as previous;
	 * INFA_ORDERS_ARCHIVE_MODULE at sequence 7 gives INFA_ORDERS_ARCHIVE__0007_NEW.
	 */
	private void genNewDefaultTablespace() throws Exception {
		String tablespaceName = "INFA_" + module.getModuleName();
		tablespaceName = tablespaceName.substring(0, tablespaceName.length() > 20 ? 20 : tablespaceName.length()) + "_" + String.format("%04d", sequence) + "_NEW";
		
		// Used further down only to reach its module policy for the default switch.
		HdmRunRequests defaultRequest = new RunRequest().select("DEFAULT", modulePolicy.getModulePolicyId());
		HdmDataClassTablespaces defaultTableSpace = getDefaultTablespace();
		defaultTableSpace.getTablespaceId().intValue();

		if(netUpdateFlag == true) {
			// Copies the current default's storage settings, passing null for two of them.
			theTablespace = new HdmDataClassTablespaces(tablespaceName.toUpperCase(), dataClass, module,
					defaultTableSpace.getConstructNameFlag(), defaultTableSpace.getIncrementBy(),
					defaultTableSpace.getNumberOfFiles(), defaultTableSpace.getBlockSize(),
					defaultTableSpace.getInitialExtent(), defaultTableSpace.getNextExtent(),
					defaultTableSpace.getMinExtents(), defaultTableSpace.getMaxExtents(),
					defaultTableSpace.getPctIncrease(), defaultTableSpace.getMinExtlen(),
					defaultTableSpace.getLogging(), defaultTableSpace.getForceLogging(),
					defaultTableSpace.getExtentManagement(), defaultTableSpace.getAllocationType(),
					defaultTableSpace.getUniformSize(), defaultTableSpace.getSegmentSpaceManagement(),
					defaultTableSpace.getDefTabCompression(), defaultTableSpace.getReadOnlyOption(),
					null, null,
					defaultTableSpace.getMaxFileSize(), defaultTableSpace.getMaxFileSizeUom(),
					defaultTableSpace.getAutoextensible(), defaultTableSpace.getAutoExtendIncrementBy(), defaultTableSpace.getAutoExtendIncrementByUom());
		} else {
			// First run uses fixed settings: no name construction, increment 10 M, ON.
			theTablespace = new HdmDataClassTablespaces(tablespaceName.toUpperCase(), dataClass, module, "N",
					Integer.valueOf(10), "M", "ON", null, null);
		}
		if(new DataClassTablespace(session).exists(theTablespace) == false) {
			theTablespace.insert(session);

			String datafileName = tablespaceName+"_df01.dbf";
			HdmTablespaceDatafiles d = null;
			if(netUpdateFlag == true) {
				// The default tablespace's first datafile serves as template, so it needs at least
				// one datafile.
				HdmTablespaceDatafiles defaultDataFile = (HdmTablespaceDatafiles)new Vector<HdmTablespaceDatafiles>(defaultTableSpace.getHdmTablespaceDatafiles()).elementAt(0);
				DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				String timestamp = dateFormat.format(new Date());
				String currentFileName = defaultDataFile.getCompleteFileName();
				// Inserts a timestamp before the extension, e.g. /data/ts_df01.dbf becomes
				// /data/ts_df01_<yyMMddHHmmss>.dbf; the name must contain a dot, since lastIndexOf
				// returns -1 otherwise and substring throws.
				String newFileName = currentFileName.substring(0, currentFileName.lastIndexOf(".")) + "_" + timestamp + ".dbf";
				
				// The timestamped complete name is used only when the copied construct-name flag
				// is Y; otherwise it matches the datafile name.
				d = new HdmTablespaceDatafiles(datafileName,
						theTablespace.getConstructNameFlag().equalsIgnoreCase("Y") ? newFileName : datafileName,
						defaultDataFile.getBytes(), defaultDataFile.getSizeUom(), defaultDataFile.getMaxBytes(),
						defaultDataFile.getMaxSizeUom(), defaultDataFile.getAutoextensible(),
						defaultDataFile.getAutoExtendIncrementBy(), defaultDataFile.getAutoExtendIncrementByUom(), theTablespace);
				
				d.setDescription(datafileName);
			} else {
				d = new HdmTablespaceDatafiles(datafileName, datafileName, Integer.valueOf(DEFAULT_DATAFILE_SIZE), "M", null, null, "ON", Integer.valueOf(10),
						DEFAULT_DATAFILE_UOM, theTablespace);
			}

			if(new TablespaceDatafile(session).exists(d) == false) {
				d.insert(session);
			}
			
			HdmModulePolicies modulePolicies = defaultRequest.getHdmModulePolicies();
			// Reloads the module policy through this session so the update joins the open
			// transaction; the previous default is read from the request's copy before the switch.
			HdmModulePolicies m = (HdmModulePolicies)session.get(HdmModulePolicies.class, modulePolicies.getModulePolicyId());
			m.setHdmDataClassTablespacesPrevDefault(modulePolicies.getHdmDataClassTablespacesDefault());
			m.setHdmDataClassTablespacesDefault(theTablespace);
			m.update(session);
		} else {
			// When the tablespace already existed, no datafile is written and the default is not
			// switched.
			theTablespace = null;
		}
	}

	/**
	 * Writes the cell's tablespace, its single datafile and the run request result; settings are
	 * copied from the default tablespace on a net update and fixed on a first run.
	 */
	private void genTablespace(DimensionCell oneCell) throws Exception {
		/*
		 * HdmDataClassTablespaces
		 * HdmTablespaceDatafiles
		 */
		String tablespaceName = "INFA_" + module.getModuleName();
		// Prefix cut to 24 characters plus a zero-padded sequence: INFA_ORDERS_ARCHIVE_MODULE at 7
		// gives INFA_ORDERS_ARCHIVE_MODU_0007; %04d only sets a minimum width, so 12345 stays five
		// digits.
		tablespaceName = tablespaceName.substring(0, tablespaceName.length() > 24 ? 24 : tablespaceName.length()) + "_" + String.format("%04d", sequence);
		// Looked up again for every cell, which also republishes the module policy to
		// HdmPartitionGlobals each time.
		HdmDataClassTablespaces defaultTableSpace = getDefaultTablespace();

		if(netUpdateFlag == true) {
			theTablespace =	new HdmDataClassTablespaces(tablespaceName.toUpperCase(), dataClass, module,
					defaultTableSpace.getConstructNameFlag(), defaultTableSpace.getIncrementBy(),
					defaultTableSpace.getNumberOfFiles(), defaultTableSpace.getBlockSize(),
					defaultTableSpace.getInitialExtent(), defaultTableSpace.getNextExtent(),
					defaultTableSpace.getMinExtents(), defaultTableSpace.getMaxExtents(),
					defaultTableSpace.getPctIncrease(), defaultTableSpace.getMinExtlen(),
					defaultTableSpace.getLogging(), defaultTableSpace.getForceLogging(),
					defaultTableSpace.getExtentManagement(), defaultTableSpace.getAllocationType(),
					defaultTableSpace.getUniformSize(), defaultTableSpace.getSegmentSpaceManagement(),
					defaultTableSpace.getDefTabCompression(), defaultTableSpace.getReadOnlyOption(),
					null, null,
					defaultTableSpace.getMaxFileSize(), defaultTableSpace.getMaxFileSizeUom(),
					defaultTableSpace.getAutoextensible(), defaultTableSpace.getAutoExtendIncrementBy(), defaultTableSpace.getAutoExtendIncrementByUom());
		} else {
			theTablespace =	new HdmDataClassTablespaces(tablespaceName.toUpperCase(), dataClass, module, "N",
					Integer.valueOf(10), "M", "ON", null, null);
		}
		if(new DataClassTablespace(session).exists(theTablespace) == false) {
			theTablespace.insert(session);

			// Built from the name before uppercasing, so the datafile name keeps the module name's
			// original case.
			String datafileName = tablespaceName+"_df01.dbf";
			HdmTablespaceDatafiles d = null;
			if(netUpdateFlag == true) {
				HdmTablespaceDatafiles defaultDataFile = (HdmTablespaceDatafiles)new Vector<HdmTablespaceDatafiles>(defaultTableSpace.getHdmTablespaceDatafiles()).elementAt(0);
				DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				String timestamp = dateFormat.format(new Date());
				String currentFileName = defaultDataFile.getCompleteFileName();
				String newFileName = currentFileName.substring(0, currentFileName.lastIndexOf(".")) + "_" + timestamp + ".dbf";
				
				d = new HdmTablespaceDatafiles(datafileName,
						theTablespace.getConstructNameFlag().equalsIgnoreCase("Y") ? newFileName : datafileName,
						defaultDataFile.getBytes(), defaultDataFile.getSizeUom(), defaultDataFile.getMaxBytes(),
						defaultDataFile.getMaxSizeUom(), defaultDataFile.getAutoextensible(),
						defaultDataFile.getAutoExtendIncrementBy(), defaultDataFile.getAutoExtendIncrementByUom(), theTablespace);
				
				d.setDescription(datafileName);
			} else {
				d = new HdmTablespaceDatafiles(datafileName, datafileName, Integer.valueOf(DEFAULT_DATAFILE_SIZE), "M", null, null, "ON", Integer.valueOf(10),
						DEFAULT_DATAFILE_UOM, theTablespace);
			}

			if(new TablespaceDatafile(session).exists(d) == false) {
				d.insert(session);
			}

			// the segment's link to its tablespace, which the segment pages read
			if(theRunRequest != null) {
				// Named by the sequence as text, e.g. "8", and written only when genRunRequest
				// inserted this same cell's request.
				new HdmRunRequestResults(String.valueOf(sequence), theTablespace.getTablespaceName(), theRunRequest,
						theTablespace).insert(session);
			}
		} else {
			// A null here stops genModulePolicyRule from linking this cell.
			theTablespace = null;
		}
	}

	/**
	 * Links module policy, rule and tablespace only when both were inserted for this cell; a cell
	 * with a pre-existing rule or tablespace gets no new link.
	 */
	private void genModulePolicyRule(DimensionCell oneCell) throws Exception {
		if(thePolicyRule != null && theTablespace != null) {
			HdmModulePolicyRules rule = new HdmModulePolicyRules(modulePolicy, thePolicyRule, theTablespace);
			if(new ModulePolicyRule(session).exists(rule) == false) {
				rule.insert(session);
			}
		}
	}

	/**
	 * Net update reuses stored parameters and regenerates only when both the policy-group and
	 * module parameter sets are empty; one empty set alone is left as is.
	 */
	private void getAllParameters(Vector<HdmUiPartDimensions> vDimensions) throws Exception {
		vPolicyGroupParameters = new Vector<HdmPolicyGroupParameters>(policyGroup.getHdmPolicyGroupParameters());
		vModuleParameters = new Vector<HdmModuleParameters>(module.getParameters());
		if(vPolicyGroupParameters.isEmpty() && vModuleParameters.isEmpty())
			genAllParameters(vDimensions);
	}

	/**
	 * For each dimension, finds or creates a parameter and inserts a policy-group parameter, then
	 * inserts one module parameter and one FROM/TO map per row the stored SQL returns for that
	 * dimension.
	 */
	private void genAllParameters(Vector<HdmUiPartDimensions> vDimensions) throws Exception {
		/*
		 * HdmPolicyGroupParameters
		 * HdmParameters
		 * HdmPolicyGroupParameterMap
		 * 
		 * use HdmUiPartDimensions to generate above.
		 */
		vPolicyGroupParameters = new Vector<HdmPolicyGroupParameters>();
		vModuleParameters = new Vector<HdmModuleParameters>();

		// cnt and cntMap run across all dimensions rather than restarting: two rows for the first
		// dimension and two for the second number 1, 2, 3, 4.
		int cnt = 1, i;
		HdmParameters p = null;
		int cntMap=1;
		for(i=0;i<vDimensions.size();i++) {
			HdmUiPartDimensions dimension = (HdmUiPartDimensions)vDimensions.elementAt(i);
			
			// E.g. dimension REGION in module ORDERS gives REGION_ORDERS.
			String parameterName = dimension.getDimensionName()+"_"+module.getModuleName();
			p = null;
			try {
				p = new Parameter(session).select(parameterName);
				if(p.getValueType() != dimension.getDimensionType()) {
					p.setValueType(dimension.getDimensionType()); // parameter type differs from the dimension type
					p.update(session);
				}
			} catch(NotExistsException e) {
				// A missing parameter is created with the dimension's type and three "N" flags.
				p = new HdmParameters(parameterName, dimension.getDimensionType(), "N", "N", "N");
				p.insert(session);
			}
			
			HdmPolicyGroupParameters pp = new HdmPolicyGroupParameters(dimension.getDimensionName(), dimension.getDimensionName(), dimension.getSequence(), policyGroup, p);
			pp.insert(session);
			vPolicyGroupParameters.add(pp);

			// The source repository's platform chooses which SQL variant jdbcTemplate returns;
			// positional parameter 0 is bound to the dimension id.
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

			String sqlStatement = jdbcTemplate.getStatement(GET_XP_DIMENSION_PARAMETERS, srcPlatformId);
			SQLQuery query = session.createSQLQuery(sqlStatement);
			query.setParameter(0, dimension.getDimensionId());
			List<?> list = query.list();
			Iterator<?> it = list.iterator();
			while(it.hasNext()) {
				Object[] row = (Object[]) it.next();

				String paramName = row[0].toString();
				String type = row[1].toString();
				HdmModuleParameters mp = new HdmModuleParameters(paramName, Integer.valueOf(cnt++), module, p);
				mp.insert(session);
				vModuleParameters.add(mp);

				// A type of FROM, ignoring case, maps to F; every other type maps to T.
				new HdmPolicyGroupParameterMap(type.equalsIgnoreCase("FROM") ? "F" : "T", Integer.valueOf(cntMap++), pp, mp).insert(session);
			}
			
		}
	}
	
	/**
	 * Looks up the module policy by module name and its data policy name outside the execute
	 * session, publishes it to HdmPartitionGlobals, wraps its default tablespace with the DEFAULT
	 * run request in a result object, and returns the tablespace from that object; the local
	 * modulePolicy shadows the field.
	 */
	private HdmDataClassTablespaces getDefaultTablespace() throws Exception {
		String policyName = ModuleUtil.getDataPolicyName(moduleName);
		HdmModulePolicies modulePolicy = new ModulePolicy().select(moduleName, policyName);
		HdmPartitionGlobals.getInstance().setModulePolicies(modulePolicy);
		// A DEFAULT run request must exist for this module policy; its partition id becomes the
		// result's name.
		HdmRunRequests defaultRequest = new RunRequest().select("DEFAULT", modulePolicy.getModulePolicyId());
		HdmRunRequestResults defaultPartition = new HdmRunRequestResults(defaultRequest.getPartitionId().toString(), 
				modulePolicy.getHdmDataClassTablespacesDefault().getTablespaceName(), defaultRequest, modulePolicy.getHdmDataClassTablespacesDefault());
		return defaultPartition.getHdmDataClassTablespaces();
	}
}
