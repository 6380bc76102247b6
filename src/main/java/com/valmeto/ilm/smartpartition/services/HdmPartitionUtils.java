package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.api.je.Task;
import com.valmeto.ilm.smartpartition.api.module.Lookup;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.api.request.RequestSet;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.InterimTablePreprocessingDAO;
import com.valmeto.ilm.smartpartition.dao.OptimizationIndexesDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.exception.TableNotQualityBigData;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiModuleVPDAttributes;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;
import com.valmeto.ilm.smartpartition.vpd.HdmVPDContextPkg;
import com.valmeto.ilm.smartpartition.vpd.HdmVPDPolicyPkg;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends BaseHdmJavaProgram, whose inherited getJobTaskRunId supplies the run id that every
 * seeding helper below passes to Utils; the public methods are the job steps and take their
 * arguments as strings.
 */
public class HdmPartitionUtils extends BaseHdmJavaProgram implements
		SmartPartitionConstants
{
	static Logger logger = Logger.getLogger(HdmPartitionUtils.class);

	/**
	 * Static, so all instances share one HdmPartitionTasks; most table-level steps get their
	 * statement arrays from it and only loop and seed here.
	 */
	static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();

	/**
	 * Used in this class only by CreateRowIdIndexes, to look up the row-id table name of a managed
	 * table.
	 */
	static HdmSelectionTasksNew selectionTasks = new HdmSelectionTasksNew();

	/**
	 * Used by the three-argument FindPartitions to collect the run-request partitions of a module
	 * policy or of a named request set.
	 */
	static HdmRunRequestTasks requestTasks = new HdmRunRequestTasks();

	private static final int READ_ONLY_OPTION_NO = 3;

	/**
	 * OnOfflinePartitions treats a request whose online option is this value, or null, as online
	 * and seeds the online job for it; any other value seeds the offline job.
	 */
	private static final int ONLINE_OPTION_ONLINE = 1;

	/**
	 * When a request's online option equals this value, OnOfflinePartitions appends ";Y" to the
	 * offline job's parameter string.
	 */
	private static final int ONLINE_OPTION_OFFLINE_FILE_REMOVED = 3;

	/**
	 * Compared with a module table's stored proc status and with the requested partition proc code
	 * in FindManagedTables to decide whether the table is picked up.
	 */
	private static final int SEGMENT_DONE = 5;
	
	/**
	 * The other proc status that FindManagedTables pairs with SEGMENT_DONE: a table in one of
	 * these two states is picked up when the other one is requested.
	 */
	private static final int REVERT_SEGMENT = 4;
	
	/**
	 * Bound as the second and fourth parameters of the continuous-date-range query in
	 * ValidateCDateParamForJob.
	 */
	private static final int CONST_FOR_CONTINUOUS_DATE_RANGE = 100000;
	
	/**
	 * Bound as the seventh parameter of the continuous-date-range query.
	 */
	private static final String INSERT = "insert";

	/**
	 * Set to true by FindManagedRowCountTables so that FindManagedTables keeps only tables flagged
	 * for row counts; no shown code sets it back to false, so the filter stays on for this
	 * instance.
	 */
	private boolean rowCountTableOnly = false;

	/**
	 * Statement keys: each is passed with the platform id to jdbcTemplate.getStatement, which
	 * returns the SQL text used for that platform.
	 */
	public static final String GET_DIMENSION_ID_HDM_UI_PART = "AM#PARTITION#GET#DIMENSION_ID_HDM_UI_PART";
	public static final String GET_TDI_CONTINUOUS_DATE_RANGE = "AM#PARTITION#GET#TDI_CONTINUOUS_DATE_RANGE";
	public static final String GET_ACCESS_POLICY_TYPE = "AM#PARTITION#GET#ACCESS_POLICY_TYPE";
	public static final String GET_REQUEST_ID_READ_ONLY_STATUS = "AM#PARTITION#GET#REQUEST_ID_READ_ONLY_STATUS";
	public static final String UPDATE_HDM_TABLESPACE_DATAFILES = "AM#PARTITION#UPDATE#HDM_TABLESPACE_DATAFILES";
	public static final String GET_ENABLED_POLICY_COUNT = "AM#PARTITION#GET#ENABLED_POLICY_COUNT";
	public static final String GET_COUNT_DBA_TAB_COLUMNS = "AM#PARTITION#GET#COUNT_DBA_TAB_COLUMNS";
	public static final String GET_INDEX_OWNERS = "AM#PARTITION#GET#INDEX_OWNERS";
	public static final String GET_CURRENT_MOUNT_POINT = "AM#PARTITION#GET#CURRENT_MOUNT_POINT";
	public static final String GET_COUNT_DBA_TABLESPACES = "AM#PARTITION#GET#COUNT_DBA_TABLESPACES";
	public static final String GET_COUNT_DBA_TABLESPACES_FOR_COMPRESS = "AM#PARTITION#GET#COUNT_DBA_TABLESPACES_FOR_COMPRESS";
	public static final String GET_COUNT_TDI_REQUEST_SETS_V = "AM#PARTITION#GET#COUNT_TDI_REQUEST_SETS_V";
	public static final String GET_CONFIG_COMPRESS_OPTION = "AM#PARTITION#GET#CONFIG_COMPRESS_OPTION";
	public static final String GET_REQUEST_ID_UPDATE_COMPRESS = "AM#PARTITION#GET#REQUEST_ID_UPDATE_COMPRESS";
	public static final String GET_COUNT_COLUMN_WITH_LONG_TYPE = "AM#PARTITION#GET#COUNT_COLUMN_WITH_LONG_TYPE";

	/**
	 * Beans are looked up from AMBeanFactory when the instance is built, so each object holds its
	 * own references for the metadata queries below.
	 */
	public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
			.get(AMJdbcTemplate.BEAN_NAME);

	public OptimizationIndexesDAO optimizationIndexesDAO = (OptimizationIndexesDAO) AMBeanFactory
			.get("optimizationIndexesDAO");

	public DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
	.get("dataRepositoryDAO");
	
	public InterimTablePreprocessingDAO interimTablePreprocessingDAO = (InterimTablePreprocessingDAO) AMBeanFactory
	.get("interimTablePreprocessingDAO");
	
	/**
	 * Holds the session opened by CreateNewTablespaces(String), which closes it in its finally
	 * block; other methods use local sessions from HibernateUtil.
	 */
	public Session session;

	
	/**
	 * Looks up the module by name and seeds, with priority, the statements that
	 * CreateTablespaceAndDatafiles builds for the module id in mode 0; AlterTablespaceAddDataFile
	 * uses mode 1 of the same builder.
	 */
	public void CreateTablespaces(String moduleName) throws Exception{
		HdmModules module = new Module().select(moduleName);
		
		seedOrRunResultsWithPriority(new CreateTablespaceAndDatafiles(module.getModuleId(), 0).getVOut(),1);
	}
	
	/**
	 * Checks that the new dimension date range is continuous with the other dimensions.
	 * 
	 * @param fromValue
	 * @param toValue
	 * @throws Exception
	 */
	public void ValidateCDateParamForJob(String policyDimensionName, String dimensionName, String newDimensionDetailName, String fromValue, String toValue) throws Exception{
		// The platform id of the source repository selects which dialect of each keyed statement
		// getStatement returns.
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		String dimID_q = jdbcTemplate.getStatement(GET_DIMENSION_ID_HDM_UI_PART, srcPlatformId);
		Query query = HibernateUtil.getSession().createSQLQuery(dimID_q);
		query.setParameter(0, dimensionName);
		query.setParameter(1, policyDimensionName);
		// The first query maps the dimension name and policy dimension name to one numeric id; a
		// null single result fails at toString and a non-numeric one at parseInt, both ending the
		// step.
		int dimensionId = Integer.parseInt(query.uniqueResult().toString());
		
		String q = jdbcTemplate.getStatement(GET_TDI_CONTINUOUS_DATE_RANGE, srcPlatformId);
		query = HibernateUtil.getSession().createSQLQuery(q);
		// Bind order must match the keyed statement: dimension id, the constant, the new detail
		// name, the constant again, from, to, and the "insert" marker.
		query.setParameter(0, dimensionId );
		query.setParameter(1, CONST_FOR_CONTINUOUS_DATE_RANGE);
		query.setParameter(2, newDimensionDetailName );
		query.setParameter(3, CONST_FOR_CONTINUOUS_DATE_RANGE);
		query.setParameter(4, fromValue);
		query.setParameter(5, toValue);
		query.setParameter(6, INSERT);
		String dateCheckResult = query.uniqueResult().toString();
		
		// The check passes only when the single result prints as "1"; any other value, such as 0,
		// throws and stops the job with the continuity message.
		if(!dateCheckResult.equals("1"))
			throw new Exception("Date range broken. Please make sure From/To dates are continous with all other dimensions.");
		
		
	}
	
	/**
	 * Seeds the add-datafile statements that were not already processed.
	 * 
	 * @param moduleName
	 * @throws Exception 
	 */
	public void AlterTablespaceAddDataFile(String moduleName) throws Exception {
		HdmModules module = new Module().select(moduleName);
		// Mode 1 makes the builder produce the add-datafile statements, and while building it
		// records names in the static dataFilesProcessed list that the loop below filters against.
		CreateTablespaceAndDatafiles tSDataFilesObj = new CreateTablespaceAndDatafiles(module.getModuleId(), 1);
		Vector<String> tSDataFiles = tSDataFilesObj.getVOutVector();
		// Removes from the statement list every statement whose text contains any processed
		// datafile name; the match is a substring test, so the name may appear anywhere in the
		// statement.
		for(int a=0;a<CreateTablespaceAndDatafiles.dataFilesProcessed.size();a++){
			for(int b=0;b<tSDataFiles.size();b++){
				if(tSDataFiles.get(b).contains(CreateTablespaceAndDatafiles.dataFilesProcessed.get(a))) {
					tSDataFiles.remove(b);
					// Stepping b back after a removal keeps the scan from skipping the element
					// that slid into position b; with [s0, s1, s2] and s1 removed at b=1, b
					// returns to 1 and tests the former s2.
					b--;
				}
			}
		}
		// Only the statements left after filtering are seeded, with priority.
		seedOrRunResultsWithPriority(tSDataFiles.toArray(new String[tSDataFiles.size()]),1);
		tSDataFiles.clear();
		tSDataFilesObj=null;
		// Clearing the shared static list stops names recorded here from filtering the next
		// builder call in the same process.
		CreateTablespaceAndDatafiles.dataFilesProcessed.clear();
	}
	
	/**
	 * Creates the tablespaces and datafiles of the current partitions.
	 * 
	 * @throws Exception
	 */
	public void CreateNewTablespaces() throws Exception {
			// For each current partition, seeds with priority the statements that create its
			// data-class tablespace and datafiles (flag false, mode 0); FindPartitions must have
			// stored the partitions first.
			Vector<HdmRunRequestResults> vPartition = HdmPartitionGlobals.getInstance().getPartitions();
			for (int i = 0; i < vPartition.size(); i++)
			        seedOrRunResultsWithPriority(new CreateTablespaceAndDatafiles(
			                        vPartition.elementAt(i).getHdmDataClassTablespaces(), false, 0).getVOut(),1);
		// The builder records names in the shared static list, so it is cleared once all
		// partitions are processed.
		CreateTablespaceAndDatafiles.dataFilesProcessed.clear();
	}

	/**
	 * Creates the tablespaces and datafiles of the current partitions, and for
	 * a "Split" selection also the default tablespace of the data policy.
	 * 
	 * @param selectionType
	 * @throws Exception
	 */
	public void CreateNewTablespaces(String selectionType) throws Exception {

		// Same per-partition creation as the no-argument form; the Split branch below adds the
		// data policy's default tablespace.
		Vector<HdmRunRequestResults> vPartition = HdmPartitionGlobals
				.getInstance().getPartitions();
		for (int i = 0; i < vPartition.size(); i++)
			seedOrRunResultsWithPriority(new CreateTablespaceAndDatafiles(vPartition.elementAt(i)
					.getHdmDataClassTablespaces(), false, 0).getVOut(),1);
		// Case-insensitive: "split" or "SPLIT" also take this branch; any other value creates only
		// the partition tablespaces.
		if (selectionType.equalsIgnoreCase("Split")) {
			// Starts as an empty policy object; if no policy of type "Data Policy" is found below,
			// this empty object's id is what the ModulePolicy lookup receives.
			HdmPolicies policy = new HdmPolicies();
			String moduleName = HdmPartitionGlobals.getInstance().getModuleName();
			HdmModules module;

			// A separate session is opened so the Module, Policy and ModulePolicy lookups share
			// it; the finally block closes it whether or not the lookups throw.
			session = HibernateUtil.getSessionFactory().openSession();
			try {
				module = new Module(session).select(moduleName);

				HdmPolicyGroups policyGroup = module.getHdmPolicyGroups();

				HdmModulePolicies modulePolicy;
				Vector<HdmPolicies> vP = new Vector<HdmPolicies>();
				new Policy(session).selectAllWithPolicyGroupId(
						policyGroup.getPolicyGroupId(), vP);

				// Takes the first policy in the module's policy group whose type name is exactly
				// "Data Policy" (compareTo is case-sensitive) and stops searching.
				for (int i = 0; i < vP.size(); i++)
					if (vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0) {
						policy = vP.elementAt(i);
						break;
					}

				modulePolicy = new ModulePolicy(session).select(module
						.getModuleId(), policy.getPolicyId());

				// Creates the module policy's default tablespace through the same builder and
				// settings used for the partitions.
				seedOrRunResultsWithPriority(new CreateTablespaceAndDatafiles(modulePolicy.getHdmDataClassTablespacesDefault(),
						false, 0).getVOut(), 1);
			} finally {
				session.close();
			}
		}
		CreateTablespaceAndDatafiles.dataFilesProcessed.clear();
	}

	/**
	 * Applies the tablespace permissions of every data class.
	 * 
	 * @param moduleName
	 * @throws Exception 
	 */
	public void AlterTablespaces(String moduleName) throws Exception {
		// Loads the data classes through DataClass.selectAll and, for each, seeds without priority
		// the statements AlterTablespacePermission builds for it.
		Vector<HdmDataClasses> dataClasses = new Vector<HdmDataClasses>();
		new DataClass().selectAll(dataClasses);
		
		for(int i=0;i<dataClasses.size();i++)
			seedOrRunResults(new AlterTablespacePermission(dataClasses.elementAt(i)).getVOut(),1);
	}

	/**
	 * @param partitionProc
	 * @throws Exception
	 */
	public void SetPartitionProcStatus(String partitionProc) throws Exception {
		// Translates the meaning through the PARTITION_PROC lookup into its code and stores it as
		// an integer; a code that is not numeric makes Integer.valueOf throw.
		HdmPartitionGlobals.getInstance().setPartitionProc(
				Integer.valueOf(new Lookup().selectCode(
						"PARTITION_PROC", partitionProc)));
	}

	/**
	 * Same as FindManagedTables(moduleName) but first turns on the row-count-only filter, so only
	 * tables whose calc-row-count flag is "Y" become managed tables.
	 */
	public void FindManagedRowCountTables(String moduleName) throws Exception {
		rowCountTableOnly = true; // restricts FindManagedTables to row count tables
		FindManagedTables(moduleName, "NOLOGGING", "No", "Yes",
				"");
	}

	/**
	 * The shorter overloads fill missing arguments with defaults ("NOLOGGING", "No", "Yes" and
	 * empty strings) and all end in the eight-argument form with ignoreTempIdx "Y".
	 */
	public void FindManagedTables(String moduleName) throws Exception {
		FindManagedTables(moduleName, "NOLOGGING", "No", "Yes",
				"");
	}

	public void FindManagedTables(String moduleName, String analyzeTablesFlag)
			throws Exception {
		FindManagedTables(moduleName, "NOLOGGING", "No", analyzeTablesFlag,
				"", "", "");
	}

	public void FindManagedTables(String moduleName, String loggingOption,
			String nonUniqueIndexWithPartionColumnOption,
			String analyzeTablesFlag) throws Exception {
		FindManagedTables(moduleName, loggingOption,
				nonUniqueIndexWithPartionColumnOption, analyzeTablesFlag, "",
				"", "");
	}

	public void FindManagedTables(String moduleName, String loggingOption,
			String nonUniqueIndexWithPartionColumnOption,
			String analyzeTablesFlag, String indexOption) throws Exception {
		FindManagedTables(moduleName, loggingOption,
				nonUniqueIndexWithPartionColumnOption, analyzeTablesFlag,
				indexOption, "", "");
	}

	public void FindManagedTables(String moduleName, String loggingOption,
			String nonUniqueIndexWithPartionColumnOption,
			String analyzeTablesFlag, String indexOption,
			String globalIndexTablespace) throws Exception {
		FindManagedTables(moduleName, loggingOption,
				nonUniqueIndexWithPartionColumnOption, analyzeTablesFlag,
				indexOption, globalIndexTablespace, "");
	}

	/**
	 * @param moduleName
	 * @throws Exception
	 */
	public void CheckManagedTables(String moduleName) throws Exception {

		// Checks, without changing anything, that every valid module table is already partitioned;
		// it throws at the first table that is not.
		String tableOwner, tableName;

		// --- get the module ---
		HdmModules module;
		module = new Module().select(moduleName);

		Vector<HdmModuleTables> vTables;

		vTables = ModuleUtil.selectAllValidTables(module);

		// A module with no valid tables is an error rather than a silent pass.
		if (vTables.isEmpty())
			throw new Exception("No module tables available.");

		for (int i = 0; i < vTables.size(); i++) {

			tableOwner = vTables.elementAt(i).getTableOwner();
			tableName = vTables.elementAt(i).getTableName();

			// alreadyPartitioned returns true when its query fails, so a table whose check cannot
			// run does not stop this step.
			if (!alreadyPartitioned(tableOwner, tableName))
				throw new Exception("Found non-segmented module table "
						+ tableOwner + "." + tableName
						+ ".\nRun GenerateModule job first to re-create module policies");
		}

	}




	/**
	 * Only "Yes" in any letter case resets the module tables' proc status through ModuleUtil; any
	 * other value does nothing, and a null flag throws NullPointerException.
	 */
	public void UpdateModuleForRepartition(String moduleName, String rePartitionFlag) throws Exception{
		if(rePartitionFlag.compareToIgnoreCase("Yes")==0)
			ModuleUtil.UpdateModuleTableProcStatus(moduleName);
	}
	
	/**
	 * Runs only for "Yes" in any letter case; otherwise the access-policy check is bypassed.
	 */
	public void CheckAccessPolicy(String checkAccessPolicyFlag) throws Exception{
		if(checkAccessPolicyFlag.equalsIgnoreCase("Yes")){
			// CheckOkToProceed returns false only when the enabled-policy count for the stored
			// module id is above zero; the listing query runs only in that case.
			if(!CheckOkToProceed(HdmPartitionGlobals.getInstance().getModuleId())){
				
				int srcRepId = HibernateUtil.getSrcRepId();
			    int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			    
				// Uses the current Hibernate session, so the query runs in whatever transaction
				// context the job has open.
				Session session = HibernateUtil.getSession();
			    String s = jdbcTemplate.getStatement(GET_ACCESS_POLICY_TYPE, srcPlatformId);
			    SQLQuery query = session.createSQLQuery(s);
				
				query.setParameter(0, HdmPartitionGlobals.getInstance().getModuleId());
				
				
				String result = "";
				List<?> list = query.list();
				Iterator<?> it = list.iterator();
				while (it.hasNext()) {
					Object row = (Object) it.next();	

					// Joins the rows with newlines, with no newline before the first; for rows A
					// and B the result is "A\nB".
					result += (result.isEmpty()?"":"\n")+row.toString()+"";
				}
				// If the count was positive but the listing query returns no rows, the result
				// stays empty and the step passes.
				if(!result.isEmpty())
					throw new Exception("Database Policies (AccessPolicy) enabled for module tables. Inconsistent results might occur.\nThe list of enabled database policies and the objects are: \n"+result+"\nObsolete the current job run and submit the job with CheckAccessPolicy=No will bypass this validation.");
			}
		}
	}
	
	public void FindManagedTables(String moduleName, String loggingOption,
			String nonUniqueIndexWithPartionColumnOption,
			String analyzeTablesFlag, String indexOption,
			String globalIndexTablespace, String partitionProc)
			throws Exception {

		FindManagedTables(moduleName, loggingOption,
				nonUniqueIndexWithPartionColumnOption, analyzeTablesFlag,
				indexOption, globalIndexTablespace, partitionProc, "Y");

	}

	public void FindManagedTables(String moduleName, String loggingOption,
			String nonUniqueIndexWithPartionColumnOption,
			String analyzeTablesFlag, String indexOption,
			String globalIndexTablespace, String partitionProc,
			String ignoreTempIdx) throws Exception {

		String tableOwner, tableName;

		// --- get the module ---
		HdmModules module;
		// Every job step that reads HdmPartitionGlobals depends on the values written here and in
		// the setters that follow.
		module = new Module().select(moduleName);

		// Globals are written first; the managed-table list is replaced only at the end, so a
		// thrown check leaves the module and options updated and the previous managed-table list
		// in place.
		HdmPartitionGlobals.getInstance().setSourcePartitions(null);

		HdmPartitionGlobals.getInstance().setModule(module);

		HdmPartitionGlobals.getInstance().setModuleId(module.getModuleId());

		HdmPartitionGlobals.getInstance().setModuleName(moduleName);

		HdmPartitionGlobals.getInstance().setLoggingOption(loggingOption);

		HdmPartitionGlobals.getInstance().setNonUniqueIndexWithPartionColumnOption(nonUniqueIndexWithPartionColumnOption);

		// The analyze flag is true only for "Yes" in any letter case; AnalyzeTables returns
		// without seeding when it is false.
		HdmPartitionGlobals.getInstance().setAnalyzeTablesFlag(
				analyzeTablesFlag.compareToIgnoreCase("Yes") == 0);

		// A null or empty index option keeps whatever index option the globals already hold.
		if (indexOption != null && !indexOption.isEmpty()){
			try {
				HdmPartitionGlobals.getInstance().setIndexOption(Integer.valueOf(new Lookup().selectCode("INDEX_OPTION",
						indexOption)));
			} catch (Exception e) {
				// Any failure of the lookup or of the number parse is reported as an invalid index
				// option; the original exception is not chained.
				throw new Exception("Index option" + indexOption
						+ " is invalid");
			}
		}

		// A blank tablespace is stored as an empty string, so FindPartitions can later fill it
		// from the module policy's global tablespace.
		if (globalIndexTablespace != null && !globalIndexTablespace.isEmpty())
			HdmPartitionGlobals.getInstance().setGlobalIndexTablespace(
					globalIndexTablespace);
		else
			HdmPartitionGlobals.getInstance().setGlobalIndexTablespace("");

		// 1000 stays as the value when no partition proc is given, and the eligibility test below
		// picks up every table in that case.
		int curPartitionProc = 1000;
		
		if (partitionProc != null && !partitionProc.isEmpty()) {
			// The lookup runs twice with the same arguments: once for the local code used in the
			// eligibility test, once for the value stored in the globals.
			curPartitionProc = Integer.valueOf(new Lookup().selectCode(
					"PARTITION_PROC", partitionProc));
			HdmPartitionGlobals.getInstance().setPartitionProc(
					Integer.valueOf(new Lookup().selectCode(
							"PARTITION_PROC",
							partitionProc)));
		}

		boolean rowCountTable;

		Vector<HdmModuleTables> vTables;

		vTables = ModuleUtil.selectAllValidTables(module);

		String archTableOwner, archTableName;

		String archSchema, appsSchema;

		if (vTables.isEmpty())
			throw new Exception("No module tables available.");

		Vector<HdmManagedTables> vManagedTables = new Vector<HdmManagedTables>();

		for (int i = 0; i < vTables.size(); i++) {

			Integer tableId = vTables.elementAt(i).getTableId();
			tableOwner = vTables.elementAt(i).getTableOwner();
			tableName = vTables.elementAt(i).getTableName();
			String tableAlias = vTables.elementAt(i).getTableAlias();
			int tableType = vTables.elementAt(i).getTableType();

			// The row-count flag is true only when the calc-row-count column is "Y" in any letter
			// case; null counts as false.
			rowCountTable = false;
			if (vTables.elementAt(i).getCalcRowCount() != null
					&& vTables.elementAt(i).getCalcRowCount()
							.equalsIgnoreCase("Y")){
				rowCountTable = true;
			}

			// In row-count-only mode, tables without the flag are skipped before any check or
			// update touches them.
			if (rowCountTableOnly && !rowCountTable) {
				continue;
			}

			String insertUpdateHintText = vTables.elementAt(i)
					.getInsertUpdateHintText();

			// A table that is not partitioned gets its proc status cleared and saved, so it counts
			// as status 0 in the test below.
			if (!alreadyPartitioned(tableOwner, tableName)) {
				vTables.elementAt(i).setProcStatus(null);
				vTables.elementAt(i).update();
			}

			int procStatus = vTables.elementAt(i).getProcStatus() == null ? 0
					: vTables.elementAt(i).getProcStatus();

			// A single table with LONG columns aborts the whole step, naming the table, before any
			// later table is checked.
			if (TableWithLongColumn(tableOwner, tableName))
				throw new Exception(
						"Module table "
								+ tableOwner
								+ "."
								+ tableName
								+ " has LONG column(s), thus is not eligible for partitioning. " +
								"Please remove the table from the module table list.");
			// Picks the table when no proc was requested, when the stored status is the opposite
			// of the requested one (SEGMENT_DONE vs REVERT_SEGMENT), or when status 0 meets a
			// SEGMENT_DONE request; e.g. status SEGMENT_DONE with SEGMENT_DONE requested is
			// skipped.
			if ((procStatus == SEGMENT_DONE && curPartitionProc == REVERT_SEGMENT) 
					|| (procStatus == REVERT_SEGMENT && curPartitionProc == SEGMENT_DONE) 	
					|| (procStatus == 0 && curPartitionProc == SEGMENT_DONE) || curPartitionProc == 1000) {
				archTableOwner = null;
				archTableName = null;
				// The archive and apps schema slots of the managed-table record stay null; only
				// the archive owner and table name are copied from the module table.
				archSchema = null;
				appsSchema = null;
				archTableOwner = vTables.elementAt(i).getArchTableOwner();
				archTableName = vTables.elementAt(i).getArchTableName();
				// Both derived names come from HdmPartitionTasks and depend on owner, name and
				// table id.
				String newTableName = partitionTasks.GenNewTableName(
						tableOwner, tableName, tableId);
				String partitionedTableName = partitionTasks
						.GenPartitionedTableName(tableOwner, tableName, tableId);
				// First 15 characters of the table name, "_", the table id without its minus sign
				// padded to four digits, and "_SEL"; table GL_JE_LINES_ARCHIVE with id 7 gives
				// GL_JE_LINES_ARC_0007_SEL, while an id of 12345 stays five digits.
				String selTableName = tableName
						.substring(
								0,
								tableName.length() > 15 ? 15 : tableName
										.length())
						+ '_'
						+ String.format("%04d", Integer.parseInt(tableId
								.toString().replace("-", "")))
						+ "_SEL";

				// Built exactly like the selection name but ending in "_ROW"; with the same table
				// and id 7 it is GL_JE_LINES_ARC_0007_ROW.
				String rowTableName = tableName
						.substring(
								0,
								tableName.length() > 15 ? 15 : tableName
										.length())
						+ '_'
						+ String.format("%04d", Integer.parseInt(tableId
								.toString().replace("-", "")))
						+ "_ROW";

				System.out.println("SelTableName=" + selTableName);
				// "TDI_ROW_I", the first 10 characters of the table name and the padded id joined
				// by underscores; GL_JE_LINES_ARCHIVE with id 7 gives TDI_ROW_I_GL_JE_LINE_0007.
				String rowTableIndex = String.format(
						"%s_%s_%s",
						"TDI_ROW_I",
						tableName.substring(
								0,
								tableName.length() > 10 ? 10 : tableName
										.length()),
						String.format("%04d", Integer.parseInt(tableId
								.toString().replace("-", ""))));

				// The unique index name is resolved here with ignoreTempIdx; later steps read it
				// back through getUniqueIndexInfo to choose between unique-index and row-id
				// handling.
				vManagedTables.add(new HdmManagedTables(tableId, tableOwner,
						tableName, tableAlias, newTableName,
						partitionedTableName, tableType, tableOwner,
						selTableName, archTableOwner, archTableName,
						archSchema, appsSchema, insertUpdateHintText,
						partitionTasks.UniqueIndexName(tableOwner, tableName,
								ignoreTempIdx), rowTableName, rowTableIndex));
			}
		}

		// The message depends on the mode: row-count-only runs point to the "Used In Row Count"
		// setting, normal runs to the Re-Partition Flag.
		if (vManagedTables.isEmpty()) {
			if(rowCountTableOnly)
				throw new Exception("No eligible tables found for row count calculation. \nPlease set \"Used In Row Count\" value to 'Yes'. ");
			else
				throw new Exception("No eligible tables found. All module tables have been processed. \nIf plan on re-partition the tables with MassDataMove job, please set Re-Partition Flag parameter value to 'Yes'. ");
		}

		// Replaces the managed-table list that every later table step iterates.
		HdmPartitionGlobals.getInstance().setManagedTables(vManagedTables);

	}

	public void ValidateRelationsPredicates(String type) throws Exception{
		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
		
		// This DAO decides below whether predicate validation is skipped for modules that
		// preprocess business rules.
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");
		// Module type meaning becomes a lookup code, which with the module selects the TDI task
		// whose details hold the selection statements.
		String typeCode = new Lookup().selectCode("MODULE_TYPE", type);
		String tdiTaskName = new HdmSelectionTasksNew().getTDITaskName(module, typeCode);
		HdmTasks task = new Task().select(tdiTaskName);
		Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		
		//The following checking compares the task's selection statement with the managed tables
		for (int j = 0; j < vTables.size(); j++) {
			boolean found = false;
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase()
					+ '.' + vTables.elementAt(j).getTableName().toUpperCase();
			for (int i = 0; i < vTaskDetail.size() && found == false; i++) {
				String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
				String[] justTableNameArray = taskDetailName.split("\\.");
				// A detail name with no dot makes index 1 fall outside the split array, and the
				// step fails with that exception.
				String justTableName = justTableNameArray[0]+'.'+justTableNameArray[1];
				if (justTableName.equalsIgnoreCase(tableInfo)) {
					found = true;
				}
			}
			if (found == false)
				throw new Exception(
						"No selection statements created for "
								+ tableInfo
								+ "\nPlease run GenerateTDITasks for the module,"
								+ "\nor resubmit the job with RefreshSelectionStatements=Yes. ");
		}
		// Modules that preprocess business rules skip the relation and predicate validation but
		// still need the selection-statement check above.
		if(smartPartitionMetadataDAO.isPreprocessingBusinessRules(module.getModuleId()))
			return;
		
		// An empty string from the validator means no problems; any text is appended to the thrown
		// message.
		String error = ModuleUtil.validateRelationsPredicates(module);

		if (!error.isEmpty()) {
			throw new Exception(
					"Module table predicates or relations are not defined correctly.\r\n"
							+ error);
		}
	}

		public void FindPartitions(String moduleName) throws Exception {
			// A null request set makes the three-argument form collect all partitions of the
			// module's data policy.
			FindPartitions(moduleName, null);
		}

		public void FindPartitionsIncludeDefault(String moduleName) throws Exception {
			FindPartitionsIncludeDefault(moduleName, null);
		}

		public void FindPartitionsIncludeDefault(String moduleName, String requestSetName)
			throws Exception {
			// FindPartitions stores the partitions first; the default partition is then appended
			// to that same stored vector.
			FindPartitions(moduleName, requestSetName);
			// The default partition is added when no set is named or when containsDefault finds it
			// in the named set; Vector.contains prevents a second copy.
			if(requestSetName==null || requestSetName.isEmpty() || containsDefault(requestSetName)){
				Vector<HdmRunRequestResults> vPartition = HdmPartitionGlobals
					.getInstance().getPartitions();
				if(!vPartition.contains(HdmPartitionGlobals.getInstance().getDefaultPartition()))
					vPartition.add(HdmPartitionGlobals
						.getInstance().getDefaultPartition());			
			}
		}
		
		public void FindPartitions(String moduleName, String requestSetName)
				throws Exception {
			// An empty status is passed on when no status filter is wanted.
			FindPartitions(moduleName, requestSetName, "");
		}

		public void FindPartitionsWithStatus(String moduleName,
				String requestSetName, String status) throws Exception {

			FindPartitions(moduleName, requestSetName, status);

		}

		public void FindPartitions(String moduleName, String requestSetName,
				String status) throws Exception {

			// Partitions always come from the module's data policy, resolved by name through
			// ModuleUtil.
			String policyName = ModuleUtil.getDataPolicyName(moduleName);

			HdmModulePolicies modulePolicy;

			Vector<HdmRunRequestResults> vPartitions;

			modulePolicy = new ModulePolicy().select(moduleName, policyName);
			HdmPartitionGlobals.getInstance().setModulePolicies(modulePolicy);
			// The request named "DEFAULT" of the module policy supplies the partition id of the
			// default partition.
			HdmRunRequests defaultRequest = (HdmRunRequests) new RunRequest().select(
					"DEFAULT", modulePolicy
							.getModulePolicyId());

			// The default partition is keyed by the request's partition id as a string and placed
			// in the policy's default tablespace.
			HdmRunRequestResults defaultPartition =new HdmRunRequestResults(
					defaultRequest.getPartitionId().toString(), modulePolicy
					.getHdmDataClassTablespacesDefault()
					.getTablespaceName(), defaultRequest, modulePolicy
					.getHdmDataClassTablespacesDefault());
			// Relies on FindManagedTables having stored a non-null value; an empty one is replaced
			// by the module policy's global tablespace name.
			if(HdmPartitionGlobals.getInstance().getGlobalIndexTablespace().isEmpty())
				HdmPartitionGlobals.getInstance().setGlobalIndexTablespace(
						modulePolicy.getHdmDataClassTablespacesGlobal().getTablespaceName());
			
			vPartitions = null;

			// With a set name, the partitions of that request set are filtered by status; without
			// one, all run-request partitions of the module policy are used.
			if (requestSetName != null && !requestSetName.isEmpty()) {
				vPartitions = requestTasks.getRunRequestPartitions(
						new RequestSet().select(requestSetName, modulePolicy
								.getModulePolicyId()), status);
			} else {

				vPartitions = requestTasks.getRunRequestPartitions(modulePolicy);
			}

			// Both values replace those left by any previous call; later steps read them from the
			// globals.
			HdmPartitionGlobals.getInstance().setPartitions(vPartitions);
			HdmPartitionGlobals.getInstance().setDefaultPartition(defaultPartition);
		}

		/**
		 * Replaces the current partitions with the module's new partitions, if any.
		 * 
		 * @param moduleName
		 * @throws Exception
		 */

		public void FindNewPartitions(String moduleName) throws Exception {

			String policyName = ModuleUtil.getDataPolicyName(moduleName);

			HdmModulePolicies modulePolicy;

			Vector<HdmRunRequestResults> vPartitions;

			modulePolicy = new ModulePolicy().select(moduleName, policyName);

			// The true argument asks HdmRunRequestTasks for the module policy's new partitions
			// only.
			vPartitions = new HdmRunRequestTasks().getRunRequestPartitions(
					modulePolicy, true);

			// An empty result leaves the partitions from the previous FindPartitions call in place
			// rather than clearing them.
			if (!vPartitions.isEmpty()) {
				HdmPartitionGlobals.getInstance().setPartitions(vPartitions);
			}

		}

		public void DisableUpdateTrigs() throws Exception {
			// Seeds the trigger-disabling statements for each managed table in turn, one seeding
			// call per table.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

						for (int i = 0; i < vTables.size(); i++)
							seedOrRunResults(partitionTasks.DisableUpdateTrigs(vTables
									.elementAt(i).getTableOwner(), vTables.elementAt(i)
									.getTableName()),1);

		}

		public void AlterManagedTable() throws Exception {

			// Seeds the alter statements HdmPartitionTasks.AlterTable returns for each managed
			// table, keyed by owner and original name.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

						for (int i = 0; i < vTables.size(); i++)
							seedOrRunResults(partitionTasks.AlterTable(vTables.elementAt(i)
									.getTableOwner(), vTables.elementAt(i).getTableName()),
									1);
		}
		
		/**
		 * Enables the update triggers of the managed tables.
		 * 
		 * @throws Exception
		 */
		public void EnableUpdateTrigs() throws Exception {
			// Counterpart of DisableUpdateTrigs, run per managed table without priority.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.EnableUpdateTrigs(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName()),1);
		}

		
		/**
		 * Creates the first partition of each interim table.
		 * 
		 * @throws Exception
		 */
		public void CreateFirstInterimTablePartition() throws Exception {
			// One seeding call per managed table; the builder receives the whole managed-table
			// record.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks
						.createFirstInterimTablePartition(vTables.elementAt(i)),1);
		}

		public void CreateInterimFkConstraints() throws Exception {

			// Builds the interim foreign keys from each managed-table record, one seeding call per
			// table.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.CreateInterimFkConstraints(vTables
						.elementAt(i)),1);

		}

		public void GrantSchemaAccess() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
					.getInstance().getPartitions();

			// Collects every partition tablespace (a tablespace shared by two partitions is listed
			// twice), then the global index tablespace if set, then the default partition's
			// tablespace if not already listed.
			Vector<String> vTablespaceNames = new Vector<String>();

			for (int j = 0; j < vPartitions.size(); j++)
				
				vTablespaceNames.add(vPartitions.elementAt(j).getTablespace());

			if (!HdmPartitionGlobals.getInstance().getGlobalIndexTablespace()
					.isEmpty())
				vTablespaceNames.add(HdmPartitionGlobals.getInstance()
						.getGlobalIndexTablespace());
			if(HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace() !=null && !vTablespaceNames.contains(HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace()) )
				vTablespaceNames.add(HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace());
			// Tracks owners already granted, so a schema owning several tables or indexes gets its
			// quota statements once; two GL tables with three tablespaces give three ALTER USER
			// statements, not six.
			Vector<String> vTableOwners = new Vector<String>();
			Vector<String> vIndexOwners;

			String tableOwner, tableName, indexOwner;

			for (int i = 0; i < vTables.size(); i++) {

				tableOwner = vTables.elementAt(i).getTableOwner();

				tableName = vTables.elementAt(i).getTableName();

				if (!vTableOwners.contains(tableOwner)) {

					vTableOwners.add(tableOwner);

					// One ALTER USER ... QUOTA UNLIMITED statement per collected tablespace, each
					// seeded on its own.
					for (int j = 0; j < vTablespaceNames.size(); j++)

						seedOrRunResults(new String[] { String.format(
								"ALTER USER %s QUOTA UNLIMITED ON %s",
								tableOwner, vTablespaceNames.elementAt(j)) },1);

				}

				// Index owners can differ from the table owner; each new one gets the same quota
				// statements.
				vIndexOwners = getIndexOwners(tableOwner, tableName);

				for (int k = 0; k < vIndexOwners.size(); k++) {

					indexOwner = vIndexOwners.elementAt(k);

					if (!vTableOwners.contains(indexOwner)) {

						vTableOwners.add(indexOwner);

						for (int j = 0; j < vTablespaceNames.size(); j++)

							seedOrRunResults(new String[] { String.format(
									"ALTER USER %s QUOTA UNLIMITED ON %s",
									indexOwner, vTablespaceNames.elementAt(j)) },1);

					}

				}

			}

		}

		public void CompileInvalidObjects(String compileInvalidObjectFlag,String numberOfThreads)
				throws Exception {
			// Only "No" in any letter case skips compilation; any other value runs it.
			if(compileInvalidObjectFlag.compareToIgnoreCase("No")==0)
				return;
			// The thread count is parsed here, so a non-numeric value throws before anything is
			// seeded.
			seedOrRunResults(partitionTasks.CompileInvalidObjects(Integer.valueOf(numberOfThreads)),1);

		}

		public void RenameManagedTable() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameManagedTable(vTables.elementAt(i)),1);

		}

		

		public void ReOrgMVManagedTable(String option) throws Exception {

			// Passes the caller's option through unchanged for each managed table.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.ReOrgMVManagedTable(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i)
						.getTableName(),option),1);
		}
		
		public void RenameManagedToInterimTable() throws Exception {

			// Each managed-table record is handed to the builder, which returns the rename
			// statements for that table.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameManagedToInterimTable(vTables
						.elementAt(i)),1);

		}

		public void RenameInterimTable() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameInterimTable(vTables.elementAt(i)),
						1);
		}

		public void RenameInterimTriggers() throws Exception 
		{
			// Trigger renames for the interim side are keyed by the partitioned table name rather
			// than the original name.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameInterimTriggers(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName()),1);
		}

		public void RenameManagedTriggers() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameManagedTriggers(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i)
						.getTableName()),1);

		}

		public void AddRestOfPartitions() throws Exception {

			// Adds the stored partitions to each managed table under its original name, with
			// priority.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
					.getInstance().getPartitions();

			// No partitions means nothing to add, so no builder call is made.
			if (vPartitions.isEmpty())
				return;

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResultsWithPriority(partitionTasks.AddRestOfPartitions(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName(), vPartitions),1);

		}

		/**
		 * Adds the current partitions to the interim tables; for a "Split"
		 * selection only to tables with a unique index.
		 * 
		 * @param type
		 * @throws Exception
		 */

		public void AddRestOfInterimPartitions(String type) throws Exception {
			// Split (any letter case) adds partitions only to interim tables whose managed table
			// has unique index info; every other type adds them to all interim tables.
			if(type.equalsIgnoreCase("Split")){

				Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();

				Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();

				if (vPartitions.isEmpty())
					return;

				for (int i = 0; i < vTables.size(); i++){
					// Empty unique index info means the table has no unique index and is skipped
					// in the Split case.
					boolean withUniqueIndex = vTables.elementAt(i).getUniqueIndexInfo().isEmpty()?false:true;
					if(withUniqueIndex)
						seedOrRunResultsWithPriority(partitionTasks.AddRestOfPartitions(vTables
								.elementAt(i).getTableOwner(), vTables.elementAt(i)
								.getPartitionedTableName(), vPartitions),1);
				}
						
			}else{

				Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();

				Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();

				if (vPartitions.isEmpty())
					return;

				for (int i = 0; i < vTables.size(); i++)
					seedOrRunResultsWithPriority(partitionTasks.AddRestOfPartitions(vTables
							.elementAt(i).getTableOwner(), vTables.elementAt(i)
							.getPartitionedTableName(), vPartitions),1);
			}

		}
		
		/**
		 * Adds the current partitions to the interim tables.
		 * 
		 * @throws Exception
		 */

		public void AddRestOfInterimPartitions() throws Exception {
			
			// Adds the stored partitions to each interim table, addressed by its partitioned table
			// name, with priority.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
					.getInstance().getPartitions();

			if (vPartitions.isEmpty())
				return;

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResultsWithPriority(partitionTasks.AddRestOfPartitions(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName(), vPartitions),1);

		}

		public void AlterTableSetDefault() throws Exception {

			// Applied to the original table name; AlterPartitionTableSetDefault runs the same
			// builder on the partitioned name.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.AlterTableSetDefault(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName()),1);

		}

		public void AlterPartitionTableSetDefault() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.AlterTableSetDefault(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName()),1);

		}

		public void DropIndexes() throws Exception {

			// Seeds the index-drop statements for each managed table under its original name.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DropIndexes(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName()),1);

		}

		public void DropNonUniqueIndexConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks
						.DropNonUniqueIndexConstraints(vTables.elementAt(i)
								.getTableOwner(), vTables.elementAt(i)
								.getTableName()),1);

		}

		public void RenameManagedIndexes() throws Exception {

			// Index renames are seeded with priority, unlike the foreign key renames that follow.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResultsWithPriority(partitionTasks
						.RenameManagedIndexes(vTables.elementAt(i)),1);

		}

		public void RenameManagedFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks
						.RenameManagedFkConstraints(vTables.elementAt(i)
								.getTableOwner(), vTables.elementAt(i)
								.getTableName()),1);

		}

		public void RenameInterimIndexes() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			// The builder gets owner, original name and partitioned name, so it can relate the
			// interim indexes to the original table.
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameInterimIndexes(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName(), vTables.elementAt(i)
						.getPartitionedTableName()),1);

		}

		public void RenameInterimFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameInterimFkConstraints(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName(), vTables.elementAt(i)
						.getPartitionedTableName()),1);

		}

		public void CreateManagedIndxs(String parallelDegree) throws Exception {
			// The parsed degree is stored in the globals before any statement is built; a
			// non-numeric value throws here.
			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

						// The default partition goes first, so the generated clause lists it
						// before the run-request partitions.
						Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
						vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
						vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
						// The clause carries COMPRESS or NOCOMPRESS per partition, taken from each
						// partition's request.
						String partitionClause = genPartitionClauseWithCompress(vPartitions);
						for (int i = 0; i < vTables.size(); i++) {
			
							seedOrRunResults(partitionTasks.CreateManagedIndxs(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), HdmPartitionGlobals.getInstance().getIndexOption(), partitionClause),1);

				}

		}



		public void CreateManagedFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.CreateManagedFkConstraints(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()),1);

		}
		
		public void CreateManagedExtraConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			
			// Same partition order as the index steps, but the clause has no compression keywords.
			Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());	
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			String partitionClause = genPartitionClause(vPartitions);
			
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.CreateManagedExtraConstraints(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName(), HdmPartitionGlobals.getInstance().getIndexOption(),partitionClause),1);

		}
		
		public void CreateInterimPartitionedIndxs(String parallelDegree,String bitmapIndexOption) throws Exception {
			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			// The bitmap index option is stored in the globals next to the parallel degree.
			HdmPartitionGlobals.getInstance().setBitmapIndexOption(bitmapIndexOption);
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
			
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());			
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			String partitionClause = genPartitionClauseWithCompress(vPartitions);
			// Each interim table gets partitioned indexes built from the original table's indexes,
			// the stored index option and the shared partition clause.
			for (int i = 0; i < vTables.size(); i++){
				seedOrRunResults(partitionTasks.CreateInterimPartitionedIndxs(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName(), HdmPartitionGlobals.getInstance().getIndexOption(),partitionClause),1);
				
			}

		}

		
		public void CreateBigDataInterimIndexes(String parallelDegree) throws Exception {
			// A null segment group name is passed on.
			CreateBigDataInterimIndexes(parallelDegree, null);
		}
		
		public void CreateBigDataInterimIndexes(String parallelDegree,
				String segmentGroupName) throws Exception {

			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
			
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());			
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			String partitionClause = genPartitionClauseWithCompress(vPartitions);
			
			String indexName;
			for (int i = 0; i < vTables.size(); i++) {

				// The unique index info names the index the big-data interim index is built from.
				indexName = vTables.elementAt(i).getUniqueIndexInfo();

				// Tables without a unique index are skipped here; CreateRowIdIndexes covers them.
				if (indexName.isEmpty())
					continue;
				// Tables excluded from the default big-data optimization are skipped too.
				if(partitionTasks.excludeBigDataDefaultOptimization(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()))
					continue;
				
				// The literal 1 is passed with the index name, the compress-aware partition clause
				// and the segment group name.
				seedOrRunResults(partitionTasks.CreateBigDataInterimIndexes(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName(), vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName(),
						indexName,
						1, partitionClause, segmentGroupName),1);

			}
		}
		
		public void CreateRowIdIndexes(String parallelDegree) throws Exception {

			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
			
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());			
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			genPartitionClauseWithCompress(vPartitions);
			boolean withUniqueIndex;
			String indexName, rowTableName, tableOwner, tableName;
			int srcRepId = HibernateUtil.getSrcRepId();
			SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
					.get("smartPartitionMetadataDAO");
			for (int i = 0; i < vTables.size(); i++) {

				// Row-id indexes are only for tables with no unique index and not excluded from
				// the big-data optimization.
				withUniqueIndex = vTables.elementAt(i).getUniqueIndexInfo()
						.isEmpty() ? false : true;

				tableOwner = vTables.elementAt(i).getTableOwner();

				tableName = vTables.elementAt(i).getTableName();
				
				if(withUniqueIndex)
					continue;
				if(partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName))
					continue;
				
				indexName = partitionTasks.getRowIdIndex(tableOwner, tableName);

				rowTableName = selectionTasks.getRowIdTable(tableOwner,
						tableName);

				// When the temp_opt_idx_tablespace config value is null, the statement carries no
				// TABLESPACE clause.
				String userTempTableSpace = smartPartitionMetadataDAO.getTDIALLConfigParamValue(srcRepId, "temp_opt_idx_tablespace");
				

				// E.g. index TDI_ROW_I_X_0007 on table X_0007_ROW with tablespace TMP and degree 4
				// gives "create unique index TDI_ROW_I_X_0007 on X_0007_ROW (ROW_ID) TABLESPACE
				// TMP nologging  parallel  ( degree 4)".
				String statement =  new StringBuilder()
						.append("create unique index ")
						.append(indexName)
						.append(" on "+rowTableName +" ")
						.append("("+"ROW_ID"+")").toString();

				
				if(userTempTableSpace != null) {
						statement = statement
						+" TABLESPACE "
						+ userTempTableSpace;
				}

				// The degree text is inserted as given; it has already passed Integer.valueOf
				// above.
				statement = statement + " nologging  parallel  ( degree "+parallelDegree+")";
				
				String[] statements = {statement};
				seedOrRunResults(statements,1);
			}
		}
		
		public void DropBigDataInterimIndexes() throws Exception{
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();
			String indexInfo;
			String[] indexInfoArray;
			String indexOwner, indexName, interimIndexName, outString;
			for(int i=0;i<vTables.size();i++){
				// Drops the interim index made from a table's unique index; tables without one, or
				// excluded from the optimization, are skipped.
				indexInfo = vTables.elementAt(i).getUniqueIndexInfo();
				if (indexInfo.isEmpty())
					continue;
				if(partitionTasks.excludeBigDataDefaultOptimization(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()))
					continue;	
				// The unique index info has the form OWNER.INDEX, split into owner and index name.
				indexInfoArray = indexInfo.split("\\.");
				indexOwner = indexInfoArray[0];
				indexName = indexInfoArray[1];
				// index options 1 and 3 only drop optimization indexes
				if ((HdmPartitionGlobals.getInstance().getIndexOption() == 1 || HdmPartitionGlobals
						.getInstance().getIndexOption() == 3) &&
						!partitionTasks.isOptimizationObj(indexOwner, indexName,
								"INDEX"))
					continue;
				// The interim index name comes from the stored name mapping of the original index;
				// the drop statement quotes owner and name, so their case is kept.
				interimIndexName = partitionTasks.getIndexOrigMapping(indexOwner,indexName);
				outString = "drop index " + "\"" + indexOwner + "\".\""
						+ interimIndexName + "\"";
				seedOrRunResults(new String[] { outString },1);
			}
		}

		public void CreateInterimPartitionedExtraConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			// Default partition first, then the stored partitions, in a clause without compression
			// keywords.
			Vector<HdmRunRequestResults> vPartitions = new Vector<HdmRunRequestResults>();
			vPartitions.add(HdmPartitionGlobals.getInstance().getDefaultPartition());	
			vPartitions.addAll(HdmPartitionGlobals.getInstance().getPartitions());
			String partitionClause = genPartitionClause(vPartitions);
			
			for (int i = 0; i < vTables.size(); i++) {
				seedOrRunResults(partitionTasks.CreateInterimPartitionedExtraConstraints(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName(), vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getPartitionedTableName(),HdmPartitionGlobals.getInstance().getIndexOption(),partitionClause),1);
			}
			

		}

		/**
		 * Gathers statistics on the managed tables.
		 * 
		 * @param percent
		 * @param statsOption
		 * @throws Exception
		 */

		public void AnalyzeTables(String percent, String statsOption) throws Exception {

			// A null request set analyzes whole tables rather than partitions.
			AnalyzeTables(percent, statsOption, null);
		}

		public void AnalyzeTables(String percent, String statsOption,
				String requestSet) throws Exception {
			// Returns without seeding when FindManagedTables stored a false analyze flag.
			if(!HdmPartitionGlobals
					.getInstance().getAnalyzeTablesFlag())
				return;

			// The stats option meaning becomes a GATHER_STATS_OPTION lookup code for the builder.
			String statsOptionCode = HdmUtil.getLookupCode("GATHER_STATS_OPTION", statsOption);

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			// With a request set, each stored partition of each table is analyzed separately; 3
			// partitions and 4 tables give 12 seeding calls.
			if (requestSet != null && !requestSet.isEmpty()) {

				Vector<HdmRunRequestResults> vPartition = HdmPartitionGlobals
						.getInstance().getPartitions();

				for (int j = 0; j < vPartition.size(); j++)
					for (int i = 0; i < vTables.size(); i++)
						seedOrRunResults(partitionTasks.AnalyzeTables(vTables.elementAt(i)
								.getTableOwner(), vTables.elementAt(i)
								.getTableName(), vPartition.elementAt(j)
								.getPartitionName(), percent,statsOptionCode),1);

			} else {
				
				// Without a set, an empty partition name is passed, one call per table.
				for (int i = 0; i < vTables.size(); i++)
					seedOrRunResults(partitionTasks.AnalyzeTables(vTables.elementAt(i)
							.getTableOwner(), vTables.elementAt(i)
							.getTableName(), "", percent,statsOptionCode),1);

			}
			
		}

		public void AddTableComments() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

			// Seeds the comment statements for each managed table, one call per table.
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.AddTableComments(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName()),1);
		}

		/**
		 * Restores the dependent triggers of the managed tables.
		 * 
		 * @throws Exception
		 */

		public void CreateDepObjsTriggers() throws Exception {

			// Each table's trigger statements are seeded with priority, unlike the grants in
			// CreateDepObjsGrants.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++) {

				seedOrRunResultsWithPriority(partitionTasks.CreateDepObjsTriggers(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()),1);

			}

		}

		public void CreateDepObjsGrants() throws Exception {

			// Seeds the grant statements for each managed table without priority.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++) {

				seedOrRunResults(partitionTasks.CreateDepObjsGrants(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()),1);
			}

		}

		

		public void DeleteAlreadyMovedData() throws Exception {

			// The builder gets the original and partitioned names, one seeding call per table.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DeleteAlreadyMovedData(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName(),
						vTables.elementAt(i).getPartitionedTableName()),1);

		}

		public void DisableFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++){
				// The same builder with "DISABLE" here and "ENABLE" in EnableFkConstraints.
				seedOrRunResults(partitionTasks.updateFkConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), "DISABLE"),1);
			}

		}

		public void EnableFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++){
				seedOrRunResults(partitionTasks.updateFkConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), "ENABLE"),1);
			}
		}

		public void DisablePkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
			for (int i = 0; i < vTables.size(); i++){
				// Primary key and check constraint statements are joined into one array and seeded
				// in one call per table; check constraints also get the table's new name.
				List<String> list = new ArrayList<String>(Arrays.asList(partitionTasks.updatePkConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), "DISABLE")));
				list.addAll(Arrays.asList(partitionTasks.updateCheckConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), vTables.elementAt(i).getNewTableName(), "DISABLE")));
			
				seedOrRunResults((String[])list.toArray(new String[list.size()]),1);
			}

		}

		public void EnablePkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
			for (int i = 0; i < vTables.size(); i++){
				// Same combination as DisablePkConstraints with "ENABLE".
				List<String> list = new ArrayList<String>(Arrays.asList(partitionTasks.updatePkConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), "ENABLE")));
				list.addAll(Arrays.asList(partitionTasks.updateCheckConstraints(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), vTables.elementAt(i).getNewTableName(), "ENABLE")));
				seedOrRunResults((String[])list.toArray(new String[list.size()]),1);

			}

		}

		

		public void DropTempTables() throws Exception {

			// The no-argument form always runs.
			DropTempTables("Yes");
		}

		public void DropTempTables(String runFlag) throws Exception {

			// Any value other than "Yes" in any letter case returns without seeding.
			if (runFlag.compareToIgnoreCase("Yes") != 0)
				return;

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			// First pass: the temp-table drop statements from HdmPartitionTasks, one seeding call
			// per table.
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DropTempTables(vTables.elementAt(i)),1);

			HdmManagedTables table;

			String tableOwner, tableName, selTableOwner, selTableName;

			Vector<String> vOut = new Vector<String>();

			String outString = null;

			for (int i = 0; i < vTables.size(); i++) {

				table = vTables.elementAt(i);

				tableOwner = table.getTableOwner();

				tableName = table.getTableName();

				// Tables with LONG columns are skipped in the cleanup pass.
				if (TableWithLongColumn(tableOwner, tableName))
					continue;

				selTableOwner = table.getSelTableOwner();

				selTableName = table.getSelTableName();

				// Deletes the HIST_MOVE_OPTION map rows of the selection table by prefix; owner gl
				// with GL_JE_LINES_ARC_0007_SEL gives owner = 'GL' and object_name like
				// 'GL_JE_LINES_ARC_0007_SEL%'.
				outString = new StringBuilder()
						.append(
								"delete from hdm_db_obj_maps where object_type = '")
						.append("HIST_MOVE_OPTION")
						.append("' ")
						.append("  and owner =  '")
						.append(selTableOwner.toUpperCase())
						.append("'")
						.append("  and object_name like '")
						.append(selTableName.toUpperCase() + "%'").toString();

				vOut.add(outString);

			}

			// All map deletions are seeded together in one call after the drops.
			seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);

		}

		public void DropMangedRenamedTables() throws Exception {
			DropMangedRenamedTables("Yes");
		}

		public void DropMangedRenamedTables(String runFlag) throws Exception {
			// Any value other than "Yes" in any letter case skips the drop; the statements target
			// each table's new table name.
			if (runFlag.compareToIgnoreCase("Yes") != 0)
				return;
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DropMangedRenamedTables(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getNewTableName()),1);
		}

		public void DropRowIdColumn() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

			// Drops the ROW_ID column from each managed table by its original name.
			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DropColumn(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), "ROW_ID"),1);
		}

		public void DropTriggers() throws Exception {

					Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
							.getManagedTables();
		
					for (int i = 0; i < vTables.size(); i++){
						// Triggers are dropped on the original table, and on the new table only
						// when TableExists reports it.
						seedOrRunResults(partitionTasks.DropTriggers(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName()),1);
						if (HdmPartitionTasks.TableExists(vTables.elementAt(i).getTableOwner(),vTables.elementAt(i).getNewTableName()))
						seedOrRunResults(partitionTasks.DropTriggers(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getNewTableName()),1);
					}

		}

		public void DropFkConstraints() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.DropFkConstraints(vTables.elementAt(i)
						.getTableOwner(), vTables.elementAt(i).getTableName()),1);

		}

		public void RebuildUnusableIndexes(String parallelDegree,String interimTablsFlag) throws Exception {
						// Null global index tablespace, selection type and module name are passed
						// to the five-argument form.
						RebuildUnusableIndexes(parallelDegree,interimTablsFlag,null);
		}
		
		public void RebuildUnusableIndexes(String parallelDegree,String interimTablsFlag,String selectionType, String moduleName) throws Exception {
			RebuildUnusableIndexes(parallelDegree,interimTablsFlag,null, selectionType, moduleName);
		}

		public void RebuildUnusableIndexes(String parallelDegree,String interimTablsFlag,String newGlobalIndexTablespace) throws Exception {
			RebuildUnusableIndexes(parallelDegree,interimTablsFlag,newGlobalIndexTablespace,null,null);
		}

		public void RebuildUnusableIndexes(String parallelDegree,String interimTablsFlag,String newGlobalIndexTablespace, String selectionType, String moduleName) throws Exception {
			
			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals
					.getInstance().getManagedTables();
			
			String tableName;
			for (int i = 0; i < vTables.size(); i++){
				// "Yes" in any letter case works on the interim table name from
				// GetPartitionedTableName; any other value uses the original name.
				tableName = interimTablsFlag.equalsIgnoreCase("Yes") ? partitionTasks
						.GetPartitionedTableName(vTables.elementAt(i).getTableOwner(), vTables
								.elementAt(i).getTableName()) : vTables
						.elementAt(i).getTableName();
				
				seedOrRunResults(partitionTasks
						.RebuildUnusableIndexes(vTables.elementAt(i).getTableOwner(),
								tableName,newGlobalIndexTablespace, selectionType, moduleName),1);
			}


		}


		public void ResetParallelDegree(String parallelDegree,String interimTablsFlag) throws Exception {
			
			
			HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree));
			

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals
					.getInstance().getManagedTables();

			
			String tableName;
			for (int i = 0; i < vTables.size(); i++){
				// Same table-name choice as RebuildUnusableIndexes.
				tableName = interimTablsFlag.equalsIgnoreCase("Yes") ? partitionTasks
						.GetPartitionedTableName(vTables.elementAt(i).getTableOwner(), vTables
								.elementAt(i).getTableName()) : vTables
						.elementAt(i).getTableName();
						seedOrRunResults(partitionTasks
						.ResetParallelDegree(vTables.elementAt(i).getTableOwner(),
								tableName),1);
			}


		}


		public void MoveTablePartitionToTablespace(
				HdmModulePolicies modulePolicy, String requestName,
				String tablespaceName) throws Exception {

			String partitionName;

			// The target tablespace is stored in HdmStorageGlobals before the statements are
			// built.
			HdmStorageGlobals.getInstance().setTablespaceName(tablespaceName);

			HdmModules module;

			Vector<HdmModuleTables> vModuleTables;

			HdmRunRequests h = (HdmRunRequests) new RunRequest().select(
					requestName, modulePolicy.getModulePolicyId());

			// The request's partition id, as a string, is the partition name given to the builder.
			partitionName = h.getPartitionId().toString();

			// The module is reached from the request's module policy, not from
			// HdmPartitionGlobals, so FindManagedTables is not needed first.
			module = h.getHdmModulePolicies().getHdmModules();

			vModuleTables = ModuleUtil.selectAllValidTables(module);

			if (vModuleTables.isEmpty())
				return;

			for (int i = 0; i < vModuleTables.size(); i++)

				seedOrRunResults(partitionTasks.moveTablePartitionToTablespace(vModuleTables
						.elementAt(i).getTableOwner(), vModuleTables
						.elementAt(i).getTableName(), partitionName, tablespaceName),1);

		}

		public void UpdateSegmentStatus(String status) throws Exception {

			// One update per stored partition request; status "3" and request 42 give "update
			// hdm_run_requests set status = 3  where request_id = 42 ".
			Vector<HdmRunRequestResults> vRequests = HdmPartitionGlobals
					.getInstance().getPartitions();
			Vector<String> vOut = new Vector<String>();
			HdmRunRequests h;
			for (int i = 0; i < vRequests.size(); i++) {
				h = (HdmRunRequests) vRequests.elementAt(i)
						.getHdmRunRequests();
				vOut
						.add(String
								.format(
										"update hdm_run_requests set status = %d  where request_id = %d ",
										Integer.valueOf(status), h.getRequestId()));
															
			}
			// All updates are seeded together with priority.
			seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]),1);
		}

		public void UpdateOneSegmentStatus(String status, String requestId)
				throws Exception {
			HdmRunRequests h;
			// Writes the status directly through the entity's update instead of seeding a
			// statement; both arguments must parse as integers.
			h = (HdmRunRequests) new RunRequest().select(Integer.valueOf(requestId));
			h.setStatus(Integer.valueOf(status));
			h.update();
		}

		public void UpdateCompressionStatus(String moduleName,
				String requestSetName, String compressMeaning) throws Exception {
			String policyName = ModuleUtil.getDataPolicyName(moduleName);
			HdmModulePolicies modulePolicy = new ModulePolicy().select(
					moduleName, policyName);
			// The meaning becomes a DEF_TAB_COMPRESSION lookup code, which is the value written to
			// the requests.
			String compressOption = HdmUtil.getLookupCode("DEF_TAB_COMPRESSION", compressMeaning);
			

			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			Session session = HibernateUtil.getSession();
			String s = jdbcTemplate.getStatement(GET_REQUEST_ID_UPDATE_COMPRESS, srcPlatformId);
			SQLQuery query = session.createSQLQuery(s);
			query.setParameter(0, modulePolicy.getModulePolicyId());
			query.setParameter(1, requestSetName);
			// The keyed query returns the request ids of the named set as BigDecimal values,
			// converted to int before each request is loaded.
			List<?> list = query.list();
			Iterator<?> it = list.iterator();
			while (it.hasNext()) {
				Integer requestId = ((BigDecimal) it.next()).intValue();
				HdmRunRequests h = (HdmRunRequests) new RunRequest()
						.select(requestId);
				// Matching requests are loaded and saved directly through the entity, not seeded.
				if (h.getCompression() != compressOption) {
					h.setCompression(compressOption);
					h.update();
				}
			}
		}
		
		public void RenameManagedToInterimIndexes() throws Exception {

			// Both index-rename steps call RenameToOrigIndexes: this one with the original table
			// name, the next with the new table name.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameToOrigIndexes(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName()),1);

		}
		
		public void RenameNewToManagedIndexes() throws Exception {

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameToOrigIndexes(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getNewTableName()),1);

		}
		
		public void RenameNewToManagedTable() throws Exception {

			// Each table's new name is renamed back to the managed table name through the builder.
			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++)
				seedOrRunResults(partitionTasks.RenameNewToManagedTable(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), vTables.elementAt(i).getNewTableName()),1);

		}
				
		public void RenameManagedToInterimFkConstrints() throws Exception{

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++){
					// Foreign key counterpart of RenameManagedToInterimIndexes, using the original
					// table name.
					seedOrRunResults(partitionTasks
							.RenameToOrigFkConstraints(vTables.elementAt(i)
									.getTableOwner(), vTables.elementAt(i)
									.getTableName()),1);			
				}

}

public void RenameNewToManagedFkConstraints() throws Exception{

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
					.getManagedTables();

			for (int i = 0; i < vTables.size(); i++){
					// Same builder as above, applied to each table's new table name.
					seedOrRunResults(partitionTasks
							.RenameToOrigFkConstraints(vTables.elementAt(i)
									.getTableOwner(), vTables.elementAt(i)
									.getNewTableName()),1);			
				}

}



public void GenerateAccessPolicyPkgs(String createFlag, String moduleName, String preDefinedContext)
throws Exception{

	// Context name and namespace are derived from the predefined-context choice and the module
	// name, then passed to the five-argument form.
	String contextName = HdmUtil.getContextName(preDefinedContext, moduleName);
	String nameSpace = HdmUtil.getNameSpace(preDefinedContext, moduleName);
	

	GenerateAccessPolicyPkgs(createFlag, moduleName, preDefinedContext,contextName,nameSpace);
}


public void GenerateAccessPolicyPkgs(String createFlag,	String moduleName, String preDefinedContext, String contextName,
		String nameSpace)
throws Exception
{
	// The data policy name is needed to reach the module policy and its default request inside
	// getVPD.
	String policyName = ModuleUtil.getDataPolicyName(moduleName);

	//vOut: statements that create the context and policy packages
	Vector<String> vOut;

	//use preDefinedContextFlag as a flag for context creation
	Boolean preDefinedContextFlag = preDefinedContext.compareToIgnoreCase("Yes") == 0;

	// getVPD also stores the default partition in the globals and creates the module's VPD
	// attribute record if it has none.
	TdiModuleVPDAttributes h = getVPD(moduleName, policyName);

	// An empty context name is replaced by the namespace value from HdmUtil.getNameSpace, as is an
	// empty namespace on the next line.
	contextName = contextName.isEmpty() ? HdmUtil.getNameSpace(preDefinedContext, moduleName) : contextName;
	nameSpace = nameSpace.isEmpty() ? HdmUtil.getNameSpace(preDefinedContext, moduleName) : nameSpace;
		vOut = new Vector<String>();

	// Context package statements come first and policy package statements second, in the same
	// seeding call.
	vOut.addAll((new HdmVPDContextPkg(moduleName,h.getContextPkgName(),contextName,nameSpace)).build());
	vOut.addAll((new HdmVPDPolicyPkg(moduleName,h.getPolicyPkgName(),preDefinedContextFlag)).build());
		
	// The whole package build is seeded as one prioritized call.
	seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]),1);
}	
	
	
	//----------------------------------

	/**
	 * Method passes the given SQL queries to the seeding mechanism for seeding
	 * them in the JobTaskRunDetails table
	 * 
	 * @param results -
	 *            SQL statements or anonymous block that will be executed
	 * @param execType -
	 *            How the statements should be executed. 1 - immediate 2 -
	 *            scheduled (gets updated in the JobTaskRunDetails table as
	 *            PENDING)
	 * @throws Exception
	 */
	public void seedOrRunResults(String[] results, int execType)
			throws Exception {
		// Each call builds a new Utils for the current job task run; these helpers differ from the
		// WithPriority ones only in the fourth argument, false here and true there.
		new Utils(getJobTaskRunId()).seedResults(results, null, execType, false);

	}

	public void seedOrRunResults(int jobTaskRunId, String[] results,
			int execType) throws Exception {
		new Utils(getJobTaskRunId()).seedResults(results, null, execType, false);

	}

	public void seedOrRunResultsWithPriority(String[] results, int execType)
			throws Exception {
		// Same as seedOrRunResults with the fourth argument true.
		new Utils(getJobTaskRunId()).seedResults(results, null, execType, true);
	}

	/**
	 * Method passes the given SQL queries to the seeding mechanism for seeding
	 * them in the JobTaskRunDetails table
	 * 
	 * @param results -
	 *            SQL statements or anonymous block that will be executed
	 * @param parameters -
	 *            parameters of the SQL statements or anonymous block to be
	 *            executed
	 * @param execType -
	 *            How the statements should be executed. 1 - immediate 2 -
	 *            scheduled (gets updated in the JobTaskRunDetails table as
	 *            PENDING)
	 * @throws Exception
	 */
	public void seedOrRunResults(String[] results, String[] parameters,
			int execType) throws Exception {
		// The parameter array is passed alongside the statements to Utils.seedResults.
		new Utils(getJobTaskRunId()).seedResults(results, parameters, execType,
				false);
	}

	public void seedOrRunResultsWithPriority(String[] results,
			String[] parameters, int execType) throws Exception {
		new Utils(getJobTaskRunId()).seedResults(results, parameters, execType,
				true);
	}

	public void seedOrRunResultsWithPriority(String[] results,
			String[] parameters, int execType, int intCount) throws Exception {
		// Adds a count argument that is passed through to the five-argument seedResults.
		new Utils(getJobTaskRunId()).seedResults(results, parameters, execType,
				true, intCount);
	}

	/**
	 * Generates a partitions clause from a vector of partition ranges.
	 * 
	 * @param vPartitionRange
	 * @return the partition clause
	 */

	private String genPartitionClause(
			Vector<HdmRunRequestResults> vPartitionRange) {

		// Builds the clause by joining one entry per partition in vector order; callers in this
		// class always put the default partition first, so the vector is never empty when they
		// call.
		String partitionClause = null;

		HdmRunRequestResults partition = null;

		String partitionName, tablespaceName;

		for (int i = 0; i < vPartitionRange.size(); i++) {

			partition = vPartitionRange.elementAt(i);

			partitionName = partition.getPartitionName();

			tablespaceName = partition.getTablespace();

			// Partitions 101 in TS_A and 102 in TS_B give ( PARTITION  "P_101" TABLESPACE "TS_A" ,
			// PARTITION  "P_102" TABLESPACE "TS_B" ) with the spacing of these format strings.
			String s2 = String.format(" PARTITION  \"%s\" TABLESPACE \"%s\" ",
					"P_" + partitionName, tablespaceName);

			if (i == 0)
				partitionClause = "(" + s2;
			else
				partitionClause += ", " + s2;

		}

		partitionClause += ")";
		return partitionClause;

	}

	private String genPartitionClauseWithCompress(
			Vector<HdmRunRequestResults> vPartitionRange) {

		String partitionClause = null;

		HdmRunRequestResults partition = null;

		String partitionName, tablespaceName, compressOption;

		for (int i = 0; i < vPartitionRange.size(); i++) {

			partition = vPartitionRange.elementAt(i);

			partitionName = partition.getPartitionName();

			tablespaceName = partition.getTablespace();
			
			// Only a request compression of "COMPRESS" in any letter case yields COMPRESS; any
			// other value, such as "NOCOMPRESS", yields NOCOMPRESS.
			compressOption = partition
					.getHdmRunRequests()
					.getCompression()
					.equalsIgnoreCase(
							"COMPRESS") ? "COMPRESS"
					: "NOCOMPRESS";

			// Same entry as genPartitionClause with the compression keyword appended, e.g.
			// PARTITION  "P_101" TABLESPACE "TS_A" COMPRESS.
			String s2 = String.format(" PARTITION  \"%s\" TABLESPACE \"%s\" %s ",
					"P_" + partitionName, tablespaceName, compressOption);
						
			if (i == 0)
				partitionClause = "(" + s2;
			else
				partitionClause += ", " + s2;
						
		}

		partitionClause += ")";
		return partitionClause;

	}
	
	/**
	 * Static, so it looks up its own beans; true when the keyed count for the table is above zero,
	 * false when it is zero or the query fails (the stack trace is printed).
	 */
	public static boolean TableWithLongColumn(String tableOwner,
			String tableName) throws Exception {
		SQLQuery query;
		int i;

		AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory
				.get(AMJdbcTemplate.BEAN_NAME);

		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
				.get("dataRepositoryDAO");

		Session session;
		session = HibernateUtil.getSession();

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String s = jdbcTemplate.getStatement(
				GET_COUNT_COLUMN_WITH_LONG_TYPE, srcPlatformId);
		query = session.createSQLQuery(s);
		query.setParameter(0, tableOwner);
		query.setParameter(1, tableName);
		try {
			i = Integer.parseInt(query.uniqueResult().toString());
			if (i <= 0)
				return false;
			else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void MovePartitions(String toDataClassName, String removeOldFles)
			throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();
		// One MoveTablespaceDataFiles job is seeded per partition, with "tablespace;data
		// class;remove flag" as parameter, e.g. "TS_A;ARCHIVE;Yes".
		String jobName = "MoveTablespaceDataFiles";

		for (int i = 0; i < vPartitions.size(); i++)
			new Utils(getJobTaskRunId()).seedHdmJob(jobName, jobName,
					vPartitions.elementAt(i).getTablespace() + ";"
							+ toDataClassName + ";" + removeOldFles, null);
	}

	public void MovePartitionsASM(String toDataClassName, String removeOldFles)
	throws Exception {
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();
		// Same parameter format as MovePartitions, seeding the ASM variant of the job.
		String jobName = "MoveTablespaceDataFilesASM";

		for (int i = 0; i < vPartitions.size(); i++)
			new Utils(getJobTaskRunId()).seedHdmJob(jobName, jobName,
			vPartitions.elementAt(i).getTablespace() + ";"
			+ toDataClassName + ";" + removeOldFles, null);
	}

	
	public void CompressPartitions() throws Exception {

			Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();

			Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
			.getManagedTables();

			CompressPartitions(vTables, vPartitions);
		}

	private void CompressPartitions(Vector<HdmManagedTables> vTables,Vector<HdmRunRequestResults> vPartitions) throws Exception {
		// A module with no global index compression set is treated as NOCOMPRESS.
		String gIndexcompressCode =HdmPartitionGlobals
				.getInstance().getModule().getGlobalIndexCompression() == null?"NOCOMPRESS":HdmPartitionGlobals
						.getInstance().getModule().getGlobalIndexCompression();
		
			// For each table: one compress call per partition, then one call for the table's
			// global indexes.
			for (int i = 0; i < vTables.size(); i++) {
				for (int j = 0; j < vPartitions.size(); j++) {	
					HdmRunRequestResults partition = vPartitions.elementAt(j);
					seedOrRunResults(partitionTasks.CompressPartitions(vTables
							.elementAt(i).getTableOwner(), vTables.elementAt(i)
							.getTableName(), partition),1);
				}
				seedOrRunResults(partitionTasks
				.CompressGlobalIndexes(vTables.elementAt(i).getTableOwner(), vTables
						.elementAt(i).getTableName(), gIndexcompressCode),1);
			}
	}
	
	public void SetBitMapIndexesUnusable() throws Exception {

		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();
		
		// Reads the option stored by CompressWithNewTablespace; it must be set first, since a null
		// option makes the equalsIgnoreCase call throw.
		String compressOption = HdmPartitionGlobals.getInstance()
				.getCompressOption();

		// Bitmap indexes are marked unusable only when the stored option is COMPRESS in any letter
		// case.
		if (compressOption
				.equalsIgnoreCase("COMPRESS")) {
			for (int i = 0; i < vTables.size(); i++) {
				seedOrRunResults(partitionTasks
						.SetBitMapIndexesUnusable(vTables.elementAt(i)
								.getTableOwner(), vTables.elementAt(i)
								.getTableName()),1);
			}
		}
	}
	
	public void CompressIndexes() throws Exception {

		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance()
				.getPartitions();

		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();
		
		String compressOption = HdmPartitionGlobals.getInstance()
				.getCompressOption();
	
		for (int i = 0; i < vTables.size(); i++) {
			for (int j = 0; j < vPartitions.size(); j++) {	
				HdmRunRequestResults partition = vPartitions.elementAt(j);
				// Only partitions whose request compression differs from the stored option get
				// index compression statements.
				if (!partition.getHdmRunRequests().getCompression()
						.equalsIgnoreCase(compressOption)) {
						seedOrRunResults(partitionTasks.CompressIndexes(vTables
								.elementAt(i).getTableOwner(), vTables.elementAt(i)
								.getTableName(), partition),1);
				}
			}
		}
	}
	
	/*
	 * Seeds an online or offline tablespace job for each partition,
	 * chosen by the partition's online option.
	 */

	public void OnOfflinePartitions() throws Exception{
		
		// FindPartitions must have stored the partitions; each gets its own seeded job.
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();
		HdmRunRequests r ;
		for (int i = 0; i < vPartitions.size(); i++){
			r = vPartitions.elementAt(i).getHdmRunRequests();
			// A request with no online option is treated as online.
			int onlineOption = r.getOnlineOption()==null?ONLINE_OPTION_ONLINE:r.getOnlineOption();
			String jobName = onlineOption == ONLINE_OPTION_ONLINE?"OnlineTablespaceDataFiles":"OfflineTablespaceDataFiles";
			// The parameter is "tablespace;request id", plus ";Y" for
			// ONLINE_OPTION_OFFLINE_FILE_REMOVED; TS_A, request 42 and that option give
			// "TS_A;42;Y".
			new Utils(getJobTaskRunId()).seedHdmJob(jobName, jobName,
					vPartitions.elementAt(i).getTablespace() + ";"
							+ vPartitions.elementAt(i).getHdmRunRequests().getRequestId()+(onlineOption == ONLINE_OPTION_OFFLINE_FILE_REMOVED?";Y":""), null);
		}
		
	}
	
	public void ReadOnlyPartitions() throws Exception {
		// A null meaning makes each partition use its request's own read-only option.
		ReadOnlyPartitions(null);
	}
	
	public void ReadOnlyPartitions(String readOnlyOptionMeaning) throws Exception {
		String readOnlyOptionFromJob = null;
		// A read-only meaning given to the job is turned into a lookup code once and applied to
		// every partition.
		if(readOnlyOptionMeaning != null){
			readOnlyOptionFromJob = HdmUtil.getLookupCode("READ_ONLY_OPTION",readOnlyOptionMeaning);
		}
		
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance()
				.getPartitions();
	
		for (int i = 0; i < vPartitions.size(); i++) {
			// The job-level code overrides each request's option; without it, each request's
			// stored option is used.
			int readOnlyOption = readOnlyOptionFromJob==null?vPartitions.elementAt(i).getHdmRunRequests().getReadOnlyOption():Integer.valueOf(readOnlyOptionFromJob);
			seedOrRunResults(new AlterTablespacePermission(vPartitions.elementAt(i).getTablespace(), readOnlyOption).getVOut(), 1);
		}
	}
	
	public void UpdateReadOnlyStatus(String moduleName) throws Exception {
		
	}
	
	/**
	 * Sets the read only option of the segments in the given segment set.
	 * 
	 * @param moduleName
	 * @param requestSetName
	 * @param readOnlyMeaning
	 * @throws Exception
	 */
	
	public void UpdateReadOnlyStatus(String moduleName,
			String requestSetName, String readOnlyMeaning) throws Exception {
		
		int srcRepId = HibernateUtil.getSrcRepId();
	    int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String policyName = ModuleUtil.getDataPolicyName(moduleName);
		HdmModulePolicies modulePolicy = new ModulePolicy().select(
				moduleName, policyName);
		// The meaning becomes a numeric READ_ONLY_OPTION code; a non-numeric code throws before
		// any request is touched.
		int readOnlyOption = Integer.valueOf(HdmUtil.getLookupCode("READ_ONLY_OPTION",readOnlyMeaning));
		
		Session session = HibernateUtil.getSession();
	    String sql = jdbcTemplate.getStatement(GET_REQUEST_ID_READ_ONLY_STATUS, srcPlatformId);
	    SQLQuery query = session.createSQLQuery(sql);
		query.setParameter(0, modulePolicy.getModulePolicyId());
		query.setParameter(1, requestSetName);
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			// The keyed query returns request ids as BigDecimal values, and each request is loaded
			// by id.
			Integer requestId = ((BigDecimal) it.next()).intValue();
			HdmRunRequests h = (HdmRunRequests) new RunRequest()
			.select(requestId);
			// Only requests whose option differs are updated, directly through the entity rather
			// than seeded.
			if (!(h.getReadOnlyOption() == readOnlyOption)) {
				h.setReadOnlyOption(readOnlyOption);
				h.update();
			}
		}
	}
	
	public void AlterTablespaceCompression() throws Exception {
		HdmRunRequestResults partition;
		String tablespaceName, compressOption;
		String outString = null;
		
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance()
				.getPartitions();
		Vector<String> vOut = new Vector<String>();

		for (int i = 0; i < vPartitions.size(); i++) {
			partition = vPartitions.elementAt(i);
			tablespaceName = partition.getTablespace();
			// A stored job-level compress option overrides each request's compression; either is
			// then mapped through the advanced-compression config.
			compressOption = getConfigCompressOption(HdmPartitionGlobals.getInstance()
					.getCompressOption() == null ? partition
					.getHdmRunRequests().getCompression()
					: HdmPartitionGlobals.getInstance().getCompressOption());
			// compressResult returns an ALTER TABLESPACE ... DEFAULT statement only when
			// okToCompressOrNoCompress finds a change is needed, and null otherwise.
			outString = compressResult(tablespaceName, getCompressOptionPerDB(compressOption));
			vOut.add(outString);
		}
		// The default partition's tablespace is handled only when no job-level option is stored,
		// using its own request's compression.
		if (HdmPartitionGlobals.getInstance().getCompressOption() == null) {
			partition = HdmPartitionGlobals.getInstance().getDefaultPartition();
			tablespaceName = partition.getTablespace();
			compressOption = getConfigCompressOption(partition
					.getHdmRunRequests().getCompression());
			outString = compressResult(tablespaceName, getCompressOptionPerDB(compressOption));
			vOut.add(outString);
		}
		
		// Module global index compression defaults to NOCOMPRESS and is passed to compressResult
		// without the per-database mapping.
		String gIndexcompressCode = HdmPartitionGlobals.getInstance()
				.getModule().getGlobalIndexCompression() == null ? "NOCOMPRESS"
				: HdmPartitionGlobals.getInstance().getModule()
						.getGlobalIndexCompression();
		outString = compressResult(HdmPartitionGlobals.getInstance().getGlobalIndexTablespace(), gIndexcompressCode);
		vOut.add(outString);
							
		// All tablespace statements for this step are seeded in one call.
		seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
	}
	
	public void CompressWithNewTablespace(String compressMeaning) throws Exception {

		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance()
				.getPartitions();
		Vector<String> vOut = new Vector<String>();
		String tablespaceName;
		boolean ok;
		String outString = null;
		String compressOption = HdmUtil.getLookupCode("DEF_TAB_COMPRESSION", compressMeaning);
		// The stored code is what later steps (CreateCompressTablespace, DropTablespaces,
		// SetBitMapIndexesUnusable, CompressIndexes, AlterTablespaceCompression) read back from
		// the globals.
		HdmPartitionGlobals.getInstance().setCompressOption(compressOption);
		// From here the local option holds the config-mapped value, e.g. "ADVANCED COMPRESS" when
		// the config enables advanced compression.
		compressOption = getConfigCompressOption(compressOption);
		int srcRepId = HibernateUtil.getSrcRepId();
		HdmDataClassTablespaces tablespace;
		Vector<HdmTablespaceDatafiles> datafiles;
		SQLQuery query2;
		String sql2, datafileName, newDatafileName, datafileNameSegs[],newTablespaceName;
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		for (int i = 0; i < vPartitions.size(); i++) {
			HdmRunRequestResults partition = vPartitions.elementAt(i);
			tablespaceName = partition.getTablespace();
			ok = okToCompressOrNoCompress(tablespaceName, compressOption);
			// Only tablespaces that need a change, and only toward compression, are renamed; a
			// NOCOMPRESS request renames nothing.
			if (ok && !compressOption.equalsIgnoreCase("NOCOMPRESS")) {
				tablespace = partition.getHdmDataClassTablespaces();
				datafiles = new Vector<HdmTablespaceDatafiles>(tablespace
					.getHdmTablespaceDatafiles());
				DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				String timestamp = dateFormat.format(new Date());
				// The new name is the first 14 characters of the old name, "_", a twelve-digit
				// yyMMddHHmmss timestamp and the loop index, so two partitions in one run get
				// different names.
				newTablespaceName = tablespaceName.substring(0,
						tablespaceName.length() > 14 ? 14 : tablespaceName
								.length())
						+ '_'
						+ timestamp + i;
				outString = String.format(
						"alter tablespace %s rename to %s ", tablespaceName,
						newTablespaceName);
				// The old-to-new name mapping under TABLESPACE/TDI is what DropTablespaces reads
				// later to drop the renamed tablespace.
				partitionTasks.addMapping("TABLESPACE",
						"TDI", tablespaceName,
						newTablespaceName);
				vOut.add(outString);
				// Datafile renames in the repository for one tablespace are committed together in
				// one transaction.
				Transaction tx = HibernateUtil.getSession().beginTransaction();
				for( int j = 0; j < datafiles.size(); j++) {
					HdmTablespaceDatafiles datafile = datafiles.elementAt(j);
					datafileName = datafile.getDatafileName();
					// With a directory, /u01/data/ts_a.dbf as the first file becomes
					// /u01/data/ts_a_01.dbf; the suffix is the file's position in the list plus
					// one, padded to two digits.
					if(datafileName.contains(Character.toString(HdmUtil.findFileSeparator()))){
						String justName = new File(datafileName).getName().split("\\.")[0];
						String justExt = new File(datafileName).getName().split("\\.")[1];
						String justPath = datafileName.substring(0, datafileName.lastIndexOf(HdmUtil.findFileSeparator()));
						 newDatafileName = justPath + HdmUtil.findFileSeparator() + justName + "_"
								+ String.format("%02d", j + 1) + "." + justExt;
					}else{
						// Without a directory, ts_a.dbf as the second file becomes ts_a_02.dbf.
						datafileNameSegs = datafileName.split("\\.");
						newDatafileName = datafileNameSegs[0] + "_"
									+ String.format("%02d", j + 1) + "." + datafileNameSegs[1];
					}
					sql2 = jdbcTemplate
							.getStatement(UPDATE_HDM_TABLESPACE_DATAFILES, srcPlatformId);
					query2 = HibernateUtil.getSession().createSQLQuery(sql2);
					// The new file name is bound twice, matching the keyed update statement, and
					// the datafile id selects the row.
					query2.setParameter(0, newDatafileName);
					query2.setParameter(1, newDatafileName);
					query2.setParameter(2, datafile.getDatafileId());
					query2.executeUpdate();
					
				}
				tx.commit();
				
			}
					
		}
		// The rename statements are seeded only after all repository updates for the partitions
		// are committed.
		seedOrRunResults(vOut.toArray(new String[vOut.size()]), 1);
	}

	public void CreateCompressTablespace() throws Exception {
		HdmRunRequestResults partition;
		String tablespaceName, compressOption;
		boolean ok;
		
		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals.getInstance()
				.getPartitions();
		Vector<String> vOut = new Vector<String>();

		for (int i = 0; i < vPartitions.size(); i++) {
			partition = vPartitions.elementAt(i);
			tablespaceName = partition.getTablespace();
			// Same option choice as AlterTablespaceCompression: job-level option if stored, else
			// each request's compression, then the config mapping.
			compressOption = getConfigCompressOption(HdmPartitionGlobals.getInstance()
					.getCompressOption() == null ? partition
					.getHdmRunRequests().getCompression()
					: HdmPartitionGlobals.getInstance().getCompressOption());
			ok = okToCompressOrNoCompress(tablespaceName, compressOption);
			if (ok && !compressOption.equalsIgnoreCase("NOCOMPRESS")) {
					// The repository tablespace is looked up by the partition's current tablespace
					// name and built with flag true and mode 0.
					HdmDataClassTablespaces tablespace = (HdmDataClassTablespaces) new DataClassTablespace()
					.select(tablespaceName);				
					vOut.addAll(new CreateTablespaceAndDatafiles(tablespace, true,0).getVOutVector());
			}
					
		}
		// The builder's static processed-file list is cleared before seeding, so later builder
		// calls start empty.
		CreateTablespaceAndDatafiles.dataFilesProcessed.clear();
		seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 1);
	}

	
	/**
	 * Drops the previous default tablespace of the module for a "Split" selection.
	 * 
	 * @param moduleName
	 * @throws Exception
	 */
	
	public void DropTempTablespaces(String moduleName) throws Exception{
		// "NULL" is not "Split", so this form seeds nothing.
		DropTempTablespaces(moduleName, "NULL");
	}
	
	public void DropTempTablespaces(String moduleName,
			String selectionStatementType) throws Exception {

		// Only Split selections (any letter case) drop the previous default tablespace.
		if (selectionStatementType.equalsIgnoreCase("Split")) {

			HdmPolicies policy;

			HdmModules module = new Module().select(moduleName);

			HdmPolicyGroups policyGroup = module.getHdmPolicyGroups();

			HdmModulePolicies modulePolicy;
			HdmModulePolicies modulePolicies = null;
			Session session;
			Vector<HdmPolicies> vP = new Vector<HdmPolicies>();
			// A separate session is used for the policy lookups and closed in finally before the
			// default request is read.
			session = HibernateUtil.getSessionFactory().openSession();
			try {
				policy = new HdmPolicies();
				new Policy(session).selectAllWithPolicyGroupId(policyGroup
						.getPolicyGroupId(), vP);

				for (int i = 0; i < vP.size(); i++)
					if (vP.elementAt(i).getHdmPolicyTypes().getPolicyTypeName().compareTo("Data Policy") == 0) {
						policy = vP.elementAt(i);
						break;
					}

				modulePolicy = new ModulePolicy(session).select(module
						.getModuleId(), policy.getPolicyId());
			} finally {
				session.close();
			}
			// The previous default tablespace is reached through the module policy of the request
			// named "DEFAULT".
			HdmRunRequests defaultRequest = (HdmRunRequests) new RunRequest().select(
					"DEFAULT", modulePolicy
							.getModulePolicyId());
			modulePolicies = defaultRequest.getHdmModulePolicies();
			HdmDataClassTablespaces tempTableSpaces = modulePolicies
					.getHdmDataClassTablespacesPrevDefault();

			Vector<String> vOut = new Vector<String>();
			StringBuffer outString = new StringBuffer();
			String stmt, command = "";

			// Every database version except 9 also purges the recycle bin before counting.
			if(HdmUtil.getOracleDBVersion() != 9)
				command = "execute immediate 'purge recyclebin'; ";

			// Counts segments still in the tablespace, ignoring those in the recycle bin; the
			// block raises error -20001 if any remain, otherwise drops the tablespace with its
			// contents and datafiles.
			stmt = "select count(*)  into table_count  from   dba_segments ds   where    ds.TABLESPACE_NAME  = '%s'    and    (owner,ds.SEGMENT_NAME) not in ( select owner, OBJECT_NAME   from   dba_recyclebin ); ";
			
			outString = new StringBuffer();
			try {
				String toDropTablespaceName = tempTableSpaces.getTablespaceName();
				// A null or empty previous default name adds no block, and an empty array is
				// seeded.
				if(toDropTablespaceName != null && !toDropTablespaceName.isEmpty()) {
				
					outString.append("declare table_count number; ");
					outString.append("begin ");
					outString.append(command);
					outString.append(String.format(stmt, toDropTablespaceName)
							+ " ");
					outString.append("if table_count > 0 then ");
					outString
							.append("raise_application_error(-20001, 'tablespace "
									+ toDropTablespaceName + " is not empty'); ");
					outString.append("else ");
					outString
							.append("execute immediate "
									+ String
											.format(
													"'drop tablespace %s including contents and datafiles'; ",
													toDropTablespaceName));
					outString.append("end if; ");
					outString.append("end; ");

					vOut.add(outString.toString());
				}

			} catch (Exception e) {
				throw e;
			}

			seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]),1);

		}
	}
	
	public void DropTablespaces(String dropTablespaceFlag) throws Exception {

		// Runs only when the flag is not "No" and the stored option is COMPRESS; calling
		// equalsIgnoreCase on the literal also handles a null option.
		if (dropTablespaceFlag.compareToIgnoreCase("No") == 0
				|| !"COMPRESS"
						.equalsIgnoreCase(HdmPartitionGlobals.getInstance()
								.getCompressOption()))
			return;

		Vector<HdmRunRequestResults> vPartitions = HdmPartitionGlobals
				.getInstance().getPartitions();

		Vector<String> vOut = new Vector<String>();

		HdmRunRequestResults partition = null;

		String tablespaceName;

		StringBuffer outString = new StringBuffer();
		
		String stmt, command = "";
		
		// Same recycle-bin purge rule as DropTempTablespaces.
		if(HdmUtil.getOracleDBVersion() != 9)
			command = "execute immediate 'purge recyclebin'; ";
		 
		stmt = "select count(*)  into table_count  from   dba_segments ds   where    ds.TABLESPACE_NAME  = '%s'    and    (owner,ds.SEGMENT_NAME) not in ( select owner, OBJECT_NAME   from   dba_recyclebin ); ";

		for (int i = 0; i < vPartitions.size(); i++) {

			partition = vPartitions.elementAt(i);
			outString = new StringBuffer();
			tablespaceName = partition.getTablespace();
			try {
				// Looks up the renamed tablespace recorded by CompressWithNewTablespace for this
				// partition's tablespace; a null or empty mapping skips the partition.
				String toDropTablespaceName = partitionTasks.getMapping("TABLESPACE",
						"TDI", tablespaceName);
				if(toDropTablespaceName == null || toDropTablespaceName.isEmpty())
					continue;
				
				outString.append("declare table_count number; ");
				outString.append("begin ");
				outString.append(command);
				outString.append(String.format(stmt, toDropTablespaceName)
						+ " ");
				outString.append("if table_count > 0 then ");
				outString
						.append("raise_application_error(-20001, 'tablespace "
								+ toDropTablespaceName + " is not empty'); ");
				outString.append("else ");
				outString
						.append("execute immediate "
								+ String
										.format(
												"'drop tablespace %s including contents and datafiles'; ",
												toDropTablespaceName));
				outString.append("end if; ");
				outString.append("end; ");

				vOut.add(outString.toString());
				// The mapping is deleted as soon as the drop block is built, before the block is
				// seeded or run.
				partitionTasks.deleteMapping("TABLESPACE",
						"TDI",tablespaceName);

			} catch (NotExistsException e) {
				// getMapping throws for a tablespace without a mapping: skipped like an empty one
				continue;
			} catch (Exception e) {
				throw e;
			}
			
		}

		// All drop blocks are seeded together with priority.
		seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]),1);

	}
	
	public void AddNewPartitions() throws Exception {

		Vector<HdmRunRequestResults> newRequests = HdmPartitionGlobals
				.getInstance().getPartitions();

		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();

		for (int i = 0; i < vTables.size(); i++) {
			// Only tables already partitioned get the stored partitions added, by original name
			// and without priority.
			if (alreadyPartitioned(vTables.elementAt(i).getTableOwner(),
					vTables.elementAt(i).getTableName()))
				seedOrRunResults(partitionTasks.AddRestOfPartitions(vTables
						.elementAt(i).getTableOwner(), vTables.elementAt(i)
						.getTableName(), newRequests),1);
		}
	}
		
	public void UpdateModuleTableProcStatus() throws Exception {

		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();

		for (int i = 0; i < vTables.size(); i++) {

			// The proc code written is the one FindManagedTables or SetPartitionProcStatus stored
			// in the globals.
			seedOrRunResults(partitionTasks.UpdateModuleTableProcStatus(
					HdmPartitionGlobals.getInstance().getModuleId(), vTables
							.elementAt(i).getTableOwner(), vTables.elementAt(i)
							.getTableName(), HdmPartitionGlobals.getInstance()
							.getPartitionProc()),1);
		}
	}
	
	public void SegmentInfoUpdate(String moduleName, String segmentSetName, String status)
			throws Exception {


			// Module and set names have single quotes doubled before going into the literal;
			// module ORDER'S becomes 'ORDER''S'. The status must parse as an integer.
			String s = String
					.format(
							" update hdm_run_requests     set status = %d  where request_id in  (select request_id \tfrom TDI_SEGMENT_SETS_V \twhere module_name = '%s' \tand request_set_name = '%s') ",
							Integer.valueOf(status), escapeQuotes(moduleName), escapeQuotes(segmentSetName));
					seedOrRunResults(new String[] {s},1);

		}
	
	private static String escapeQuotes(String value) {
		// A null value stays null, which String.format writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true when the keyed count for the module is zero or below, or when the query fails
	 * (the stack trace is printed); only a positive count returns false.
	 */
	private boolean CheckOkToProceed(int moduleId) {
				
		SQLQuery query;
		int i;
		
		Session session = HibernateUtil.getSession();
		

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String sql = jdbcTemplate.getStatement(GET_ENABLED_POLICY_COUNT, srcPlatformId);
		query = session.createSQLQuery(sql);
		
		query.setParameter(0, moduleId);
		
		try {
			
			i = Integer.parseInt(query.uniqueResult().toString());
			
			if (i <= 0)
				return true;
			else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}
	
	public void AlterTableSetLogging() throws Exception {
		// Skipped when the stored logging option is LOGGING; the FindManagedTables overloads
		// default it to NOLOGGING.
		if(HdmPartitionGlobals.getInstance().getLoggingOption().compareToIgnoreCase("LOGGING")==0)
			return;
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();
		for (int i = 0; i < vTables.size(); i++) {		
			seedOrRunResults(partitionTasks.AlterTableSetLogging(vTables.elementAt(i)
							.getTableOwner(), vTables.elementAt(i).getTableName()),1);
		}
		
	}
	
	public void AlterIndexSetLogging(String interimTablsFlag) throws Exception {
		if(HdmPartitionGlobals.getInstance().getLoggingOption().compareToIgnoreCase("LOGGING")==0)
			return;
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();
		String tableName;
		
		for (int i = 0; i < vTables.size(); i++) {		
			// Same interim-name choice as RebuildUnusableIndexes: "Yes" in any letter case uses
			// the partitioned table name.
			tableName = interimTablsFlag.equalsIgnoreCase("Yes") ? partitionTasks
					.GetPartitionedTableName(vTables.elementAt(i).getTableOwner(), vTables
							.elementAt(i).getTableName()) : vTables
					.elementAt(i).getTableName();
			seedOrRunResults(partitionTasks.AlterIndexSetLogging(vTables.elementAt(i)
					.getTableOwner(), tableName),1);
		}	
	}
	
	/**
	 * Seeds a tdi_row_count_pkg.exec_row_count call for every table segment
	 * of the given tablespace.
	 * 
	 * @param tablespace
	 * @param auditRunOption
	 * @throws Exception
	 */
	
	public void TableSpaceRowsCount(String tablespace, String auditRunOption) throws Exception {
		
		Session session = HibernateUtil.getSession();
		
        Vector<String> results = new Vector<String>();
        
        // Produces one PL/SQL call per table segment; DISTINCT merges a table's partition segments
        // into one call. GL.T in TS_A with option PRE gives begin
        // tdi_row_count_pkg.exec_row_count('GL','T','TS_A','PRE'); end;
        String query = "select DISTINCT 'begin tdi_row_count_pkg.exec_row_count('''||ds.owner||''','''||ds.segment_name||''','''||ds.TABLESPACE_NAME||''','''||replace(?,'''','''''')||'''); end;' from   dba_segments ds where  ds.SEGMENT_TYPE LIKE 'TABLE%' and SEGMENT_NAME NOT LIKE 'SYS_IOT_OVER%' and    ds.TABLESPACE_NAME  = ? and    (owner,ds.SEGMENT_NAME) not in ( select owner, OBJECT_NAME from   dba_recyclebin )";
        SQLQuery sqlQuery = session.createSQLQuery(query);
        // The audit option is bound, and the SQL's replace doubles its single quotes inside the
        // generated literal.
        sqlQuery.setParameter(0, auditRunOption);
        sqlQuery.setParameter(1, tablespace);
        Iterator<?> it= sqlQuery.list().iterator();
        while(it.hasNext()){
        	results.add(it.next().toString());
        }	
        // Every generated call for the tablespace is seeded in one call.
        seedOrRunResults(results.toArray(new String[results.size()]),1);
	}

	public void AuditInserts(String moduleName, String auditRunOption, String countHistory)
	throws Exception {

		int i;
		
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance()
				.getManagedTables();
		
		// With history counting, every managed table must have an archive owner and table name;
		// the first missing one throws before anything is seeded.
		if(countHistory.equalsIgnoreCase("Yes")){
			for(int j=0;j<vTables.size();j++)
				if(vTables.elementAt(j).getArchTableOwner()==null || vTables.elementAt(j).getArchTableOwner().isEmpty() || vTables.elementAt(j).getArchTableName()==null || vTables.elementAt(j).getArchTableName().isEmpty())
					throw new Exception("Please provide history table information for "+vTables.elementAt(j).getTableOwner()+'.'+vTables.elementAt(j).getTableName());
		}
			
		Vector<String> vOut = new Vector<String>();
		
		// Eleven calls with levels 0 through 10; after the loop i is 11, which is the level passed
		// to every per-table call below.
		for (i = 0; i <= 10; i++) {
			vOut.add(String.format("begin tdi_audit.audit_insert_row_count('%s','%s',%d); end;", escapeQuotes(moduleName), escapeQuotes(auditRunOption), i));
		}

		// With two tables this adds two statements, for 13 in all, or 15 when history counting
		// adds one per table.
		for (int j = 0; j < vTables.size(); j++)
			vOut.add(String.format("begin tdi_audit.audit_insert_row_count('%s','%s',%d,'%s','%s'); end;", escapeQuotes(moduleName), escapeQuotes(auditRunOption), i, escapeQuotes(vTables.elementAt(j).getTableOwner()),escapeQuotes(vTables.elementAt(j).getTableName())));
		
		if (countHistory.equalsIgnoreCase("Yes")) {
			for (int j = 0; j < vTables.size(); j++)
				vOut.add(String.format("begin tdi_audit.audit_hist_row_count('%s','%s','%s','%s','%s','%s'); end;", escapeQuotes(moduleName),
					escapeQuotes(auditRunOption), escapeQuotes(vTables.elementAt(j).getTableOwner()),escapeQuotes(vTables.elementAt(j).getTableName()), escapeQuotes(vTables.elementAt(j).getArchTableOwner()),escapeQuotes(vTables.elementAt(j).getArchTableName())));
		}
		
		
		seedOrRunResults(vOut.toArray(new String[vOut.size()]),1);
	}

	/**
	 * True when the keyed count for the table is above zero; a failing query also returns true, so
	 * the table is treated as partitioned.
	 */
	private boolean alreadyPartitioned(String tableOwner, String tableName) {
		SQLQuery query;
		int i;

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		String sql = jdbcTemplate.getStatement(GET_COUNT_DBA_TAB_COLUMNS,
				srcPlatformId);
		Session session = HibernateUtil.getSession();
		query = session.createSQLQuery(sql);
		query.setParameter(0, tableOwner);
		query.setParameter(1, tableName);
		try {
			i = Integer.parseInt(query.uniqueResult().toString());
			if (i <= 0)
				return false;
			else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

	}

	/**
	 * Each row of the keyed query is added as text, in the order the query returns them.
	 */
	private Vector<String> getIndexOwners(String tableOwner, String tableName)
			throws Exception {

		Session session = HibernateUtil.getSession();

		Vector<String> vOut = new Vector<String>();

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		String sql = jdbcTemplate.getStatement(GET_INDEX_OWNERS, srcPlatformId);
		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter(0, tableOwner);
		query.setParameter(1, tableName);
		List<?> list = query.list();

		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Object row = (Object) it.next();
			vOut.add(row.toString());
		}

		return vOut;

	}

	private TdiModuleVPDAttributes getVPD(String moduleName, String policyName) throws Exception {

		HdmModules module = new Module().select(moduleName);

		HdmModulePolicies modulePolicy = new ModulePolicy().select(
				moduleName, policyName);
		HdmRunRequests defaultRequest = (HdmRunRequests) new RunRequest()
				.select("DEFAULT", modulePolicy
						.getModulePolicyId());
		HdmRunRequestResults defaultPartition = new HdmRunRequestResults(defaultRequest
				.getPartitionId().toString(), modulePolicy
				.getHdmDataClassTablespacesDefault()
				.getTablespaceName(), defaultRequest, modulePolicy
				.getHdmDataClassTablespacesDefault());
		// Side effect: the default partition in the globals is replaced, built the same way as in
		// FindPartitions.
		HdmPartitionGlobals.getInstance().setDefaultPartition(defaultPartition);

		TdiModuleVPDAttributes h = module.getTdiModuleVPDAttributes();
		// A module without VPD attributes gets one inserted and linked; module AR gets
		// TDI_VPD_AR_CONT_PKG, TDI_VPD_AR_POL_PKG and TDI_VPD_AR_CONTEXT.
		if(h==null){
			 h  = new TdiModuleVPDAttributes (
					String.format("TDI_VPD_%s_CONT_PKG", moduleName), 
					String.format("TDI_VPD_%s_POL_PKG",moduleName ), 
					String.format("TDI_VPD_%s_CONTEXT", moduleName));
			 h.insert();
			 module.setTdiModuleVPDAttributes(h);
			 module.update();
		}
		
		return h;
	}

	public String getCurrentMountPoint(String tablespaceName) throws Exception {

		SQLQuery query;
		
		Session session = HibernateUtil.getSession();
		

		int srcRepId = HibernateUtil.getSrcRepId();
	    int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String sql = jdbcTemplate.getStatement(GET_CURRENT_MOUNT_POINT, srcPlatformId);
		query = session.createSQLQuery(sql);
		query.setParameter(0, tablespaceName);
		
		try {
			// The directory of the datafile the keyed query returns; /u01/oradata/ts_a01.dbf gives
			// /u01/oradata.
			String dataFile = query.uniqueResult().toString();
			char fileSeparator = HdmUtil.findFileSeparator();
			String path = dataFile.substring(0, dataFile.lastIndexOf(fileSeparator));
			
			return  path;
		} catch (Exception e) {
			return  "";
		}
	}
	
	
	public String compressResult(String tablespaceName, String compressOption)
	throws  Exception{
	// The tablespace name and option are formatted straight into the statement text.
	boolean ok = okToCompressOrNoCompress(tablespaceName, compressOption);
	if (ok) {
		return String.format(
				"alter tablespace %s DEFAULT %s ", tablespaceName,
				compressOption);
	} else {
		return null;
	}
	
	}
	
	/**
	 * @param tablespaceName
	 * @param compressOptionPassed
	 * @return true if the tablespace's default compression differs from the requested one
	 * @throws Exception
	 */
	public boolean okToCompressOrNoCompress(String tablespaceName,
			String compressOptionPassed) throws Exception {

		// The version string from v$instance, e.g. "11.2", is compared as a double below.
		String dbVersion = getDBVersion();
		String compressOption = getCompressOptionPerDB(compressOptionPassed);
		String s = "";
		String sql = "";
		int i = 0;

		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		

		// Before 11.1, or for NOCOMPRESS, it counts tablespaces with the opposite compression
		// status: NOCOMPRESS looks for ENABLED, anything else for DISABLED; a count above zero
		// means a change is needed.
		if ((Double.valueOf(dbVersion) < 11.1)
				|| (compressOption
						.equalsIgnoreCase("NOCOMPRESS"))) {

			String oppositeOption = (compressOption.compareToIgnoreCase("NOCOMPRESS") == 0) ? "ENABLED"
					: "DISABLED";

			sql = jdbcTemplate.getStatement(
					GET_COUNT_DBA_TABLESPACES, srcPlatformId);
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
			query.setParameter(0, tablespaceName);
			query.setParameter(1, oppositeOption);
			i = Integer.parseInt(query.uniqueResult().toString());
			if (i > 0)
				return true;
			else
				return false;

		} else {

			// From 11.1 with a compressing option, the option maps to a compress-for value: OLTP,
			// FOR ALL OPERATIONS, or BASIC from 11.2 (DIRECT LOAD ONLY before).
			String dbCompressValue = "";

			if (compressOption
					.equalsIgnoreCase("COMPRESS FOR OLTP"))
				dbCompressValue = "OLTP";
			else if (compressOption
					.equalsIgnoreCase("COMPRESS FOR ALL OPERATIONS"))
				dbCompressValue = "FOR ALL OPERATIONS";
			else {
				if ((Double.valueOf(dbVersion) >= 11.2))
					dbCompressValue = "BASIC";
				else
					dbCompressValue = "DIRECT LOAD ONLY";

			}

			// This branch only runs at 11.1 or later, so the key is always set here; "12.1" parses
			// to 12.1 and takes the BASIC branch.
			if ((Double.valueOf(dbVersion) >= 11.1))
				sql = jdbcTemplate.getStatement(
						GET_COUNT_DBA_TABLESPACES_FOR_COMPRESS, srcPlatformId);

			SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
			query.setParameter(0, tablespaceName);
			query.setParameter(1, dbCompressValue);
			// A count above zero returns true, which compressResult takes as the signal to build
			// the ALTER statement.
			i = Integer.parseInt(query.uniqueResult().toString());
			if (i > 0)
				return true;
			else
				return false;
		}

	}

	/**
	 * Returns the compress option in the form supported by the database
	 * version. The configured advanced compress option is mapped to
	 * "COMPRESS FOR OLTP" from 11.2 on, otherwise to
	 * "COMPRESS FOR ALL OPERATIONS".
	 * 
	 * @param comp
	 * @return the compress option for the database
	 * @throws Exception 
	 */

	public String getCompressOptionPerDB(String comp)
			throws Exception {
		String dbVersion = getDBVersion();
		// Values other than "ADVANCED COMPRESS" come back as getConfigCompressOption returned
		// them, e.g. "NOCOMPRESS" unchanged.
		String compressOption = getConfigCompressOption(comp);
		if (compressOption
				.equalsIgnoreCase("ADVANCED COMPRESS"))
			if ((Double.valueOf(dbVersion) >= 11.2)) {
				return "COMPRESS FOR OLTP";
			} else {
				return "COMPRESS FOR ALL OPERATIONS";
			}
		return compressOption;
	}

	private String getDBVersion() {

		SQLQuery query = HibernateUtil
				.getSession()
				.createSQLQuery(
						"select substr(version,0,instr(version,'.',1,2)-1) from v$instance");
		return (String) query.uniqueResult();

	}
	
	private boolean containsDefault(String requestSetName)
	throws Exception{
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		String sql = jdbcTemplate.getStatement(GET_COUNT_TDI_REQUEST_SETS_V, srcPlatformId);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
		query.setParameter(0, requestSetName);
		// A count above zero means the named request set includes the default partition.
		int i = Integer.parseInt(query.uniqueResult().toString());
		if (i > 0)
			return true;
		else
			return false;
	}

	public void checkBigDataTables() throws Exception {
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		Vector<String> vExceptionTables = new Vector<String>();
		for (int j = 0; j < vTables.size(); j++) {
			String tableOwner = vTables.elementAt(j).getTableOwner().toUpperCase();
			String tableName = vTables.elementAt(j).getTableName().toUpperCase();
			String uniqueIndex = partitionTasks.UniqueIndexName(tableOwner.toUpperCase(),tableName.toUpperCase());
			// The branches add a table only when it has no unique index and is not excluded from
			// the big-data optimization; every other combination continues.
			if(uniqueIndex.isEmpty() 
					|| partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName))
			{
				if(uniqueIndex.isEmpty()){
					if(partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName))
						continue;
				}else{
					if(!partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName))
					{}
					else continue;
				}
				vExceptionTables.add(tableOwner+"."+tableName);
			}
		}
		// All offending tables are collected first and reported in one TableNotQualityBigData
		// exception.
		if(!vExceptionTables.isEmpty())
			throw new TableNotQualityBigData(vExceptionTables);
	}
	
	public String getConfigCompressOption(String compressOption) throws Exception{
		SQLQuery query;
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		// Only "COMPRESS" (any letter case) triggers the config lookup; any other value is
		// returned unchanged, and a null value throws here.
		if (compressOption.equalsIgnoreCase("COMPRESS")) {
			
			Session session = HibernateUtil.getSession();
			String sql = jdbcTemplate.getStatement(GET_CONFIG_COMPRESS_OPTION, srcPlatformId);
			query = session.createSQLQuery(sql);
			String advanceCompress = (String) query.uniqueResult();
			// A config value of "Y" (any letter case) turns COMPRESS into "ADVANCED COMPRESS";
			// other config values keep COMPRESS.
			if (advanceCompress.equalsIgnoreCase("Y")) {
				return "ADVANCED COMPRESS";
			}
		}
		return compressOption;
	}
	
	public void CreateHelperIndexes(String moduleName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// Statements come from OptimizationIndexesDAO for the module and source repository and are
		// seeded in one call.
		String[] indexes = optimizationIndexesDAO
				.generateHelperIndexesCreateSQL(moduleName,srcRepId).toArray(new String[0]);
		seedOrRunResults(indexes,1);
	}
	
	public void DropHelperIndexes(String moduleName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		System.out.println("module name : "+moduleName);
		// Same source as CreateHelperIndexes, using the drop generator.
		String[] indexes = optimizationIndexesDAO
				.generateHelperIndexesDropSQL(moduleName,srcRepId).toArray(new String[0]);
		
		seedOrRunResults(indexes,1);
	}
	
	public void CreateInterimTables(String moduleName) throws Exception {
		InterimTablePreprocessingDAO interimTablePreprocessingDAO = (InterimTablePreprocessingDAO) AMBeanFactory
				.get("interimTablePreprocessingDAO");
		int srcRepId = HibernateUtil.getSrcRepId();
		// The interim-table DAO builds the create statements for the module; all are seeded in one
		// call.
		List<String> createInterimTablesList = interimTablePreprocessingDAO
				.createInterimTables(moduleName,srcRepId);
		seedOrRunResults(createInterimTablesList.toArray(new String[createInterimTablesList.size()]),1);
	}

	public void LoadInterimTable(String moduleName) throws Exception {
		// The shorter forms pass null for the segment set and source segment set names.
		LoadInterimTable(moduleName, null, null);
	}

	public void LoadInterimTable(String moduleName, String segmentSetName)
			throws Exception {
		LoadInterimTable(moduleName, segmentSetName, null);
	}

	public void LoadInterimTable(String moduleName, String segmentSetName,
			String sourceSegmentSetName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// Both segment set names go to the DAO, which returns the load statements seeded in one
		// call.
		List<String> lstLoadInterimTablesSQL = interimTablePreprocessingDAO
		.generateLoadInterimTablesSQL(moduleName, srcRepId, segmentSetName,
				sourceSegmentSetName);
		seedOrRunResults(lstLoadInterimTablesSQL.toArray(new String[lstLoadInterimTablesSQL.size()]),1);
	}
	
	public void ProcessDateDimInterim(String moduleName) throws Exception {
		ProcessDateDimInterim(moduleName, null, null);
	}

	public void ProcessDateDimInterim(String moduleName, String segmentSetName)
			throws Exception {
		ProcessDateDimInterim(moduleName, segmentSetName, null);
	}

	public void ProcessDateDimInterim(String moduleName, String segmentSetName,
			String sourceSegmentSetName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// The date-dimension statements come from the DAO with both segment set names and are
		// seeded together.
		List<String> lstProcessDateDimInterimSQL = interimTablePreprocessingDAO
				.processDateDimInterim(moduleName, srcRepId, segmentSetName,
						sourceSegmentSetName);
		seedOrRunResults(lstProcessDateDimInterimSQL.toArray(new String[lstProcessDateDimInterimSQL.size()]),1);
	}
	
	public void ProcessBrInterim(String moduleName) throws Exception {
		ProcessBrInterim(moduleName, null, null);
	}

	public void ProcessBrInterim(String moduleName, String segmentSetName)
			throws Exception {
		ProcessBrInterim(moduleName, segmentSetName, null);
	}

	public void ProcessBrInterim(String moduleName, String segmentSetName,
			String sourceSegmentSetName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// The business-rule statements for the interim tables come from the DAO and are seeded in
		// one call.
		List<String> lstProcessBRInterimSQL = interimTablePreprocessingDAO
				.generateProcessBrInterimTableSQL(moduleName, srcRepId,
						segmentSetName, sourceSegmentSetName);

		seedOrRunResults(lstProcessBRInterimSQL.toArray(new String[lstProcessBRInterimSQL.size()]),1);
	}

	public void UpdateMaxDate(String moduleName) throws Exception {
		InterimTablePreprocessingDAO interimTablePreprocessingDAO = (InterimTablePreprocessingDAO) AMBeanFactory
				.get("interimTablePreprocessingDAO");
		int srcRepId = HibernateUtil.getSrcRepId();
		// The DAO's max-date statements for the module are seeded in one call.
		List<String> updateMaxDateList = interimTablePreprocessingDAO
				.updateMaxDate(moduleName, srcRepId);
		seedOrRunResults(updateMaxDateList.toArray(new String[updateMaxDateList.size()]),1);
	}
	
	public void UpdateActiveFlag(String moduleName) throws Exception {
		InterimTablePreprocessingDAO interimTablePreprocessingDAO = (InterimTablePreprocessingDAO) AMBeanFactory
				.get("interimTablePreprocessingDAO");
		int srcRepId = HibernateUtil.getSrcRepId();
		// Same pattern as UpdateMaxDate, using the DAO's active-flag statements.
		List<String> updateMaxDateList = interimTablePreprocessingDAO
				.updateActiveFlag(moduleName, srcRepId);
		seedOrRunResults(updateMaxDateList.toArray(new String[updateMaxDateList.size()]),1);
	}
	
	public void UpdateNonDateDim(String moduleName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// The non-date dimension update statements come from the DAO and are seeded together.
		List<String> lstUpdateNonDateDimSQL = interimTablePreprocessingDAO
				.generateUpdateNonDateDimSQL(moduleName, srcRepId);
		seedOrRunResults(lstUpdateNonDateDimSQL.toArray(new String[lstUpdateNonDateDimSQL.size()]),1);
	}

	public void CreateInterimReportTable(String moduleName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		// The DAO builds the create statements for the interim report table.
		List<String> lstCreateReportTableStmt = interimTablePreprocessingDAO
		.generateCreateInterimReportTableSQL(moduleName, srcRepId);
		seedOrRunResults(lstCreateReportTableStmt.toArray(new String[lstCreateReportTableStmt.size()]),1);
	}
	
	public void DropInterimTables(String moduleName) throws Exception {
		int srcRepId = HibernateUtil.getSrcRepId();
		interimTablePreprocessingDAO.generateDropInterimTableStatements(moduleName, srcRepId);
		// The drop statements the DAO generates for the module are seeded in one call.
		seedOrRunResults(interimTablePreprocessingDAO.generateDropInterimTableStatements(moduleName, srcRepId).toArray(new String[0]),1);
	}

	
}
