/*
 * Produces SQL for each managed table and each segment (run request) through helper task objects,
 * then either runs it, collects it for an explain plan, or counts the rows it would select. Each
 * public entry point turns a type string into a numeric type code and a task name. It then gathers
 * run requests from HdmPartitionGlobals and hands them to a Sub method, which loops over the
 * managed tables, picks each table's task details, asks a helper for SQL and passes the result to
 * seedOrRunResults. The instance flags explainPlan and checkRowCount redirect that SQL: explain
 * mode keeps it in explainPlanResults for dumpExplain, while count mode runs nothing and leaves
 * getTableRowCount to read rowCountResults. Either flag must therefore be set before
 * SegmentSetCreateTemp is called, and the dump or count must happen after it.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.je.Task;
import com.valmeto.ilm.smartpartition.api.module.Lookup;
import com.valmeto.ilm.smartpartition.api.request.RequestSet;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDbObjMaps;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.MultiHashMap;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HdmPartitionUtilsNew extends BaseHdmJavaProgram {

	private static Logger	logger			= Logger.getLogger(HdmPartitionUtilsNew.class);
	/**
	 * These helpers are static, so every instance shares them; they produce the SQL text and run
	 * or seed it.
	 */
	private static HdmSelectionTasksNew		selectionTasks	= new HdmSelectionTasksNew();
	private static HdmPartitionUtils		partitionUtls	= new HdmPartitionUtils();
	private static HdmPartitionTasks		partitionTasks	= new HdmPartitionTasks();
	private static HdmRunRequestTasks		requestTasks	= new HdmRunRequestTasks();
	private static HdmDefaultSelectionTasks defaultTasks	= new HdmDefaultSelectionTasks();
	/**
	 * When true, the create-temp and row-id Sub methods gather their statements into
	 * explainPlanResults instead of passing them to seedOrRunResults.
	 */
	private boolean explainPlan	= false;	
	/**
	 * When true, those Sub methods neither run nor gather statements, and the entry points that
	 * test it leave the default partition out of the run-request list.
	 */
	private boolean checkRowCount = false;
	/**
	 * Holds the statements of the latest Sub call made in explain mode; dumpExplain reads it and
	 * ExplainPlanWithCreateTemp clears it afterwards.
	 */
	private String[] explainPlanResults = null;
	/**
	 * Every MultiHashMap result of a Sub method is copied here under its original key, which
	 * getTableRowCount reads as a run request id. No method of this class removes entries, so it
	 * keeps growing over the life of an instance.
	 */
	private MultiHashMap rowCountResults = new MultiHashMap();
    /**
     * Bound as the reset value of a run request's row count in getTableRowCount.
     */
    private static final int ZERO = 0;
    
    /**
     * Both beans are fetched from the bean factory when the instance is built. jdbcTemplate maps
     * the statement keys below to SQL for a platform, and repDAO gives the platform id of the
     * source repository.
     */
    public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
    public DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
    
    /**
     * Keys of statements fetched with jdbcTemplate.getStatement for the source platform, so the
     * SQL text itself does not live in this class.
     */
    public static final String GET_DETAILS_OF_SEGMENTS = "AM#PARTITION#GET#DETAILS_OF_SEGMENTS";
    public static final String UPDATE_RUN_REQ_ROW_COUNT = "AM#PARTITION#UPDATE#RUN_REQ_ROW_COUNT";
    public static final String GET_ROW_COUNT_HDM_RUN_REQ = "AM#PARTITION#GET#ROW_COUNT_HDM_RUN_REQ";
    public static final String GET_TABLE_ROWS_COUNT = "AM#PARTITION#GET#TABLE_ROWS_COUNT";
    
	/**
	 * For "Split" in any case, only tables whose unique index info is non-empty get an interim
	 * partition, built with the three-argument createFirstInterimTablePartition. Any other type
	 * builds one for every managed table with the two-argument form. Each result goes to
	 * seedOrRunResults with 1 as the second argument.
	 */
	public void CreateFirstInterimTablePartition(String type) throws Exception {
    	if(type.equalsIgnoreCase("Split")){ 
    		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    		for (int i=0;i<vTables.size();i++) { 		
    			// True when the unique index info is non-empty; the same test recurs throughout
    			// the class to split tables into two handling paths.
    			boolean withUniqueIndex = vTables.elementAt(i).getUniqueIndexInfo().isEmpty() ? false : true;
    			if (withUniqueIndex) {
    				partitionUtls.seedOrRunResults(partitionTasks.createFirstInterimTablePartition(vTables.elementAt(i),false, type),1);
    			}
    		}
    	}
    	else {
    		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    		for (int i=0;i<vTables.size();i++) {	    		
    			partitionUtls.seedOrRunResults(partitionTasks.createFirstInterimTablePartition(vTables.elementAt(i),false),1);
    		}
    	}

    } 

 
    /**
     * Behaves like the non-Split branch of the overload above: one interim partition per managed
     * table, each seeded with 1 as the second argument.
     */
    public void CreateFirstInterimTablePartition() throws Exception {
   		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
   		for (int i=0;i<vTables.size();i++) { 		
   			partitionUtls.seedOrRunResults(partitionTasks.createFirstInterimTablePartition(vTables.elementAt(i),false),1);
   		}

    } 


	/**
	 * Runs the create-temp generation in explain mode, so statements are gathered rather than
	 * executed, then writes their plans or the plan script to outFile. The flag and the gathered
	 * list are reset at the end so later calls on this instance run normally.
	 */
	public void ExplainPlanWithCreateTemp(String type, String outFile, String scriptOnly) throws Exception {
		
		// Only "Yes", in any letter case, asks for the script alone; any other value runs each
		// explain and fetches the plans.
		boolean explainPlanScriptOnly = scriptOnly.compareToIgnoreCase("Yes") == 0 ? true : false;
		explainPlan = true;
		SegmentSetCreateTemp(type, null);
		dumpExplain(outFile, explainPlanScriptOnly);
		explainPlan = false;
		explainPlanResults = null;
		
	}

	/**
	 * Generates the create-temp SQL in count mode, which fills rowCountResults without running
	 * anything. getTableRowCount then turns those statements into stored per-segment row counts.
	 */
	public void GetTableRowCountPerSegment(String type) throws Exception {

		checkRowCount = true;
		SegmentSetCreateTemp(type, null);
		getTableRowCount();
		checkRowCount = false;
		
	}
	
	public void SegmentSetCreateTemp(String type) throws Exception {
		SegmentSetCreateTemp(type,null);
	}

	public void SegmentSetCreateTemp(String type, String sourceRequestSet) throws Exception {
		SegmentSetCreateTemp(type, sourceRequestSet, null);
	}
    
	/**
	 * Split uses type code 5 but looks up its task with code 1; other types get their code from
	 * the MODULE_TYPE lookup. Type code 3 takes its targets from CheckValidSegmentSets and its
	 * sources from the globals. Any other code works on the current partitions, with the default
	 * partition appended for the call unless rows are being counted.
	 */
	public void SegmentSetCreateTemp(String type, String sourceRequestSet, String fromSegment) throws Exception {

   		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
		Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
		String typeCode = "";
		String tdiTaskName = "";
		
    	if(type.equalsIgnoreCase("Split")){ 
			typeCode = String.valueOf(5);
			tdiTaskName = selectionTasks.getTDITaskName(module, String.valueOf(1));
    	}
    	else {
    		typeCode = new Lookup().selectCode("MODULE_TYPE", type);
    		tdiTaskName = selectionTasks.getTDITaskName(module, typeCode);
    	}
    	
    	// Integer.valueOf unboxes for this comparison, so numbers are compared; a lookup result
    	// that is not an integer string throws NumberFormatException here.
    	if (Integer.valueOf(typeCode) == 3) {
    		
       		vRunRequests = CheckValidSegmentSets(sourceRequestSet);
    		SegmentSetCreateTempSub(vRunRequests, HdmPartitionGlobals.getInstance().getSourcePartitions(), typeCode, tdiTaskName, sourceRequestSet, fromSegment);

    	} else {
    		vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		// Count mode leaves the default out because getTableRowCount derives the default
    		// segment's count as total rows minus the counts of the other segments.
    		if (!checkRowCount) {
    			vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    		SegmentSetCreateTempSub(vRunRequests, null, typeCode, tdiTaskName, sourceRequestSet, fromSegment);
    		if (!checkRowCount) {
    			// Removing the default right after the call keeps it in the list only while the
    			// Sub method runs.
    			vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    	}       		

    }
	
    /**
     * Passes null for both the source request set and the starting segment.
     */
    public void CreateRowIdTempTables(String type) throws Exception {
    	CreateRowIdTempTables(type, null, null);
    }

    public void DropRowIdTempTables(String type) throws Exception {
    	DropRowIdTempTables(type, null, null);
    }

    /**
     * Resolves the type code, task name and run requests the same way as SegmentSetCreateTemp, but
     * generates drop statements through DropRowIdTempTablesSub.
     */
    public void DropRowIdTempTables(String type, String sourceRequestSet, String fromSegment) throws Exception {
    	
   		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
		Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
		String typeCode = "";
		String tdiTaskName = "";
		
    	if(type.equalsIgnoreCase("Split")){ 
			typeCode = String.valueOf(5);
			tdiTaskName = selectionTasks.getTDITaskName(module, String.valueOf(1));
    	}
    	else {
    		typeCode = new Lookup().selectCode("MODULE_TYPE", type);
    		tdiTaskName = selectionTasks.getTDITaskName(module, typeCode);
    	}
    	
    	if (Integer.valueOf(typeCode) == 3) {
    		
       		vRunRequests = CheckValidSegmentSets(sourceRequestSet);
    		DropRowIdTempTablesSub(vRunRequests, HdmPartitionGlobals.getInstance().getSourcePartitions(), typeCode, tdiTaskName, sourceRequestSet, fromSegment);

    	} else {
    		vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		if (!checkRowCount) {
    			vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    		DropRowIdTempTablesSub(vRunRequests, null, typeCode, tdiTaskName, sourceRequestSet, fromSegment);
    		if (!checkRowCount) {
    			vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    	}       		

    }
    /**
     * Resolves the type code, task name and run requests the same way as SegmentSetCreateTemp and
     * feeds CreateRowIdTempTablesSub.
     */
    public void CreateRowIdTempTables(String type, String sourceRequestSet, String fromSegment) throws Exception {
    	
   		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
		Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
		String typeCode = "";
		String tdiTaskName = "";
		
    	if(type.equalsIgnoreCase("Split")){ 
			typeCode = String.valueOf(5);
			tdiTaskName = selectionTasks.getTDITaskName(module, String.valueOf(1));
    	}
    	else {
    		typeCode = new Lookup().selectCode("MODULE_TYPE", type);
    		tdiTaskName = selectionTasks.getTDITaskName(module, typeCode);
    	}
    	
    	if (Integer.valueOf(typeCode) == 3) {
    		
       		vRunRequests = CheckValidSegmentSets(sourceRequestSet);
    		CreateRowIdTempTablesSub(vRunRequests, HdmPartitionGlobals.getInstance().getSourcePartitions(), typeCode, tdiTaskName, sourceRequestSet, fromSegment);

    	} else {
    		vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		if (!checkRowCount) {
    			vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    		CreateRowIdTempTablesSub(vRunRequests, null, typeCode, tdiTaskName, sourceRequestSet, fromSegment);
    		if (!checkRowCount) {
    			vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    	}       		

    }


    /**
     * Handles only tables without unique index info. For each such table it selects the table's
     * task details and builds drop SQL through SingleTaskRowIdDropTemp. It records that SQL in
     * rowCountResults, then runs it, gathers it for explain, or does neither in count mode.
     */
    public void DropRowIdTempTablesSub(Vector<HdmRunRequestResults> vRunRequests,Vector<HdmRunRequestResults> vSourceRunRequests, String typeCode, 
										String tdiTaskName, String sourceRequestSet, String fromSegment) throws Exception { 
		HdmTasks task = new Task().select(tdiTaskName);
    	Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	String[] results = null;
    	Vector<String> vOut = new Vector<String>();
    	MultiHashMap resultMap = new MultiHashMap();
    	for (int j=0;j<vTables.size();j++) {
			// Upper-case OWNER.TABLE; task detail names are matched against it ignoring case.
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			String tableAlias = vTables.elementAt(j).getTableAlias().toUpperCase();
			String insertUpdateHintText = vTables.elementAt(j).getInsertUpdateHintText();
			boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
			
			if (!withUniqueIndex) {
			
				Deque<HdmTaskDetails> vSelectedTaskDetailQ =  new ArrayDeque<HdmTaskDetails>();
				for (int i=0;i<vTaskDetail.size();i++) {
					String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
					// Each detail name must have at least three dot-separated parts (owner, table
					// and alias), or the indexing below throws. For table APP.ORDERS with alias O,
					// the details APP.ORDERS.O, APP.ORDERS.X and HR.EMP.E give [APP.ORDERS.O,
					// APP.ORDERS.X]; HR.EMP.E is skipped.
					String[] justTableNameArray = taskDetailName.split("\\.");
					String justTableName = justTableNameArray[0] + '.' + justTableNameArray[1];
					if (justTableName.equalsIgnoreCase(tableInfo)) {
						if ( tableAlias.equalsIgnoreCase(justTableNameArray[2])) {
							// Details on the table's own alias go to the front and others to the
							// back, so the alias's detail comes first. Several alias matches end
							// up in reverse of their task order.
							vSelectedTaskDetailQ.addFirst(vTaskDetail.elementAt(i));
						}
						else {
							vSelectedTaskDetailQ.addLast(vTaskDetail.elementAt(i));
						}
					}
				}
				// Draining from the front keeps the deque's order in the Vector the helper
				// receives.
				Vector<HdmTaskDetails> vSelectedTaskDetail = new Vector<HdmTaskDetails>();
				while (!vSelectedTaskDetailQ.isEmpty()) { 
					vSelectedTaskDetail.add(vSelectedTaskDetailQ.removeFirst());
				}
				


				// Type code 2 swaps in the archive owner and table after the details were chosen,
				// so matching still uses the source table name.
				if (Integer.valueOf(typeCode) == 2) {
					tableInfo = vTables.elementAt(j).getArchTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getArchTableName().toUpperCase();
				} 

				// Type code 3 generates no drop SQL here; neither does type code 2 while the hpdba
				// flag set by CheckArchiveHistoryTables is on.
				if (Integer.valueOf(typeCode) == 3) {
				} else {	    		
					boolean hpdbaFlag = HdmPartitionGlobals.getInstance().getHpdbaFlag();
					if (!(hpdbaFlag && Integer.valueOf(typeCode) == 2)) {	
						resultMap = selectionTasks.SingleTaskRowIdDropTemp(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, null,typeCode);
						
						//Converting MultiHashMap to String[]
						Vector<String> temp = new Vector<String>();
						
						// MultiHashMap keeps a collection of values per key. Each value becomes
						// one statement string in results and is also recorded in rowCountResults
						// under the same key.
						Set set = resultMap.entrySet();
						Iterator it = set.iterator();
						List list = null;
						while(it.hasNext()){
							java.util.Map.Entry me = (java.util.Map.Entry)it.next();
						    	list = (List)resultMap.get(me.getKey());
						    	for(int k=0;k<list.size();k++)
						    	{
						    		temp.add(list.get(k).toString());
						    		//Add to row count Map.
						    		rowCountResults.put(me.getKey(), list.get(k));
						    	}
						}
						
						results = temp.toArray(new String[temp.size()]);
					}
				}	 

				// Normal mode passes the statements to seedOrRunResults with 1 as the second
				// argument; explain mode only gathers them; count mode does neither.
				if (!explainPlan && !checkRowCount)  {
					partitionUtls.seedOrRunResults(results, 1);
				}  
				else if (explainPlan) {
	    			// vOut spans all tables of this call and explainPlanResults is reset to all of
	    			// it each time, so after the loop it holds every table's statements.
	    			vOut.addAll(new Vector<String>(Arrays.asList(results)));
					explainPlanResults = vOut.toArray(new String[vOut.size()]);
				}
			}
    	}	    	
    }
    
    /**
     * Uses the same table filter and detail selection as DropRowIdTempTablesSub, but builds create
     * SQL. Type code 5 uses SingleTaskRowIdCreateTempSplitDefault and passes fromSegment through,
     * and type code 3 builds nothing. The remaining codes use SingleTaskRowIdCreateTemp unless the
     * hpdba flag is set with type code 2.
     */
    public void CreateRowIdTempTablesSub(Vector<HdmRunRequestResults> vRunRequests,Vector<HdmRunRequestResults> vSourceRunRequests, String typeCode, 
											String tdiTaskName, String sourceRequestSet, String fromSegment) throws Exception { 
		HdmTasks task = new Task().select(tdiTaskName);
    	Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	String[] results = null;
    	Vector<String> vOut = new Vector<String>();
    	MultiHashMap resultMap = new MultiHashMap();
    	for (int j=0;j<vTables.size();j++) {
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			String tableAlias = vTables.elementAt(j).getTableAlias().toUpperCase();
			String insertUpdateHintText = vTables.elementAt(j).getInsertUpdateHintText();
			boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
			
			if (!withUniqueIndex) {
			
				Deque<HdmTaskDetails> vSelectedTaskDetailQ =  new ArrayDeque<HdmTaskDetails>();
				for (int i=0;i<vTaskDetail.size();i++) {
					String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
					String[] justTableNameArray = taskDetailName.split("\\.");
					String justTableName = justTableNameArray[0] + '.' + justTableNameArray[1];
					if (justTableName.equalsIgnoreCase(tableInfo)) {
						if ( tableAlias.equalsIgnoreCase(justTableNameArray[2])) {
							vSelectedTaskDetailQ.addFirst(vTaskDetail.elementAt(i));
						}
						else {
							vSelectedTaskDetailQ.addLast(vTaskDetail.elementAt(i));
						}
					}
				}
				Vector<HdmTaskDetails> vSelectedTaskDetail = new Vector<HdmTaskDetails>();
				while (!vSelectedTaskDetailQ.isEmpty()) { 
					vSelectedTaskDetail.add(vSelectedTaskDetailQ.removeFirst());
				}
				


				if (Integer.valueOf(typeCode) == 2) {
					tableInfo = vTables.elementAt(j).getArchTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getArchTableName().toUpperCase();
				} 
				if (Integer.valueOf(typeCode) == 5) {
					resultMap = selectionTasks.SingleTaskRowIdCreateTempSplitDefault(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, fromSegment,typeCode);
					
					//Converting MultiHashMap to String[]
					Vector<String> temp = new Vector<String>();
					
					Set set = resultMap.entrySet();
					Iterator it = set.iterator();
					List list = null;
					while(it.hasNext()){
						java.util.Map.Entry me = (java.util.Map.Entry)it.next();
					    	list = (List)resultMap.get(me.getKey());
					    	for(int k=0;k<list.size();k++)
					    	{
					    		temp.add(list.get(k).toString());
					    		//Add to row count Map.
					    		rowCountResults.put(me.getKey(), list.get(k));
					    	}
					}
					
					results = temp.toArray(new String[temp.size()]);

				} else if (Integer.valueOf(typeCode) != 3) {	    		
					boolean hpdbaFlag = HdmPartitionGlobals.getInstance().getHpdbaFlag();
					if (!(hpdbaFlag && Integer.valueOf(typeCode) == 2)) {	
						// fromSegment is passed as null here; only the code-5 branch forwards it.
						resultMap = selectionTasks.SingleTaskRowIdCreateTemp(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, null,typeCode);
						
						//Converting MultiHashMap to String[]
						Vector<String> temp = new Vector<String>();
						
						Set set = resultMap.entrySet();
						Iterator it = set.iterator();
						List list = null;
						while(it.hasNext()){
							java.util.Map.Entry me = (java.util.Map.Entry)it.next();
						    	list = (List)resultMap.get(me.getKey());
						    	for(int k=0;k<list.size();k++)
						    	{
						    		temp.add(list.get(k).toString());
						    		//Add to row count Map.
						    		rowCountResults.put(me.getKey(), list.get(k));
						    	}
						}
						
						results = temp.toArray(new String[temp.size()]);
					}
				}	 

				if (!explainPlan && !checkRowCount)  {
					partitionUtls.seedOrRunResults(results, 1);
				}  
				else if (explainPlan) {
	    			vOut.addAll(new Vector<String>(Arrays.asList(results)));
					explainPlanResults = vOut.toArray(new String[vOut.size()]);
				}
			}
    	}	    	
    }

	/**
	 * Unlike the row-id variants, this handles every managed table, with or without unique index
	 * info. It picks among five SQL builders by type code, the hpdba flag, the source list and the
	 * source request set name.
	 */
	public void SegmentSetCreateTempSub(Vector<HdmRunRequestResults> vRunRequests,Vector<HdmRunRequestResults> vSourceRunRequests, String typeCode, String tdiTaskName, String sourceRequestSet, String fromSegment) throws Exception { 
		HdmTasks task = new Task().select(tdiTaskName);
    	Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	String[] results = null;
    	Vector<String> vOut = new Vector<String>();
    	MultiHashMap resultMap = new MultiHashMap();
    	for (int j=0;j<vTables.size();j++) {
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			String tableAlias = vTables.elementAt(j).getTableAlias().toUpperCase();
			String insertUpdateHintText = vTables.elementAt(j).getInsertUpdateHintText();
			boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
			
			Deque<HdmTaskDetails> vSelectedTaskDetailQ =  new ArrayDeque<HdmTaskDetails>();
			for (int i=0;i<vTaskDetail.size();i++) {
				String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
				String[] justTableNameArray = taskDetailName.split("\\.");
				String justTableName = justTableNameArray[0] + '.' + justTableNameArray[1];
				if (justTableName.equalsIgnoreCase(tableInfo)) {
					if ( tableAlias.equalsIgnoreCase(justTableNameArray[2])) {
						vSelectedTaskDetailQ.addFirst(vTaskDetail.elementAt(i));
					}
					else {
						vSelectedTaskDetailQ.addLast(vTaskDetail.elementAt(i));
					}
				}
			}
			Vector<HdmTaskDetails> vSelectedTaskDetail = new Vector<HdmTaskDetails>();
			while (!vSelectedTaskDetailQ.isEmpty()) { 
				vSelectedTaskDetail.add(vSelectedTaskDetailQ.removeFirst());
			}
			


			if (Integer.valueOf(typeCode) == 2) {
				tableInfo = vTables.elementAt(j).getArchTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getArchTableName().toUpperCase();
			} 
			if (Integer.valueOf(typeCode) == 5) {
				// Type code 5 forwards fromSegment; the other MultiHashMap builder call below
				// passes null instead.
				resultMap = selectionTasks.SingleTaskDetailCreateTemp(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, fromSegment,typeCode);
				
				//Converting MultiHashMap to String[]
				Vector<String> temp = new Vector<String>();
				
				Set set = resultMap.entrySet();
				Iterator it = set.iterator();
				List list = null;
				while(it.hasNext()){
					java.util.Map.Entry me = (java.util.Map.Entry)it.next();
				    	list = (List)resultMap.get(me.getKey());
				    	for(int k=0;k<list.size();k++)
				    	{
				    		temp.add(list.get(k).toString());
				    		//Add to row count Map.
				    		rowCountResults.put(me.getKey(), list.get(k));
				    	}
				}
				
				results = temp.toArray(new String[temp.size()]);
				
				
			} else if (Integer.valueOf(typeCode) == 3) {
	    		if ( vSourceRunRequests != null ) {
					results = selectionTasks.SingleTaskDetailCreateTempOngoingToDef(tableInfo, tableAlias, insertUpdateHintText, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet);	    			
	    		} else if (sourceRequestSet.equalsIgnoreCase("DefToSegmentSet")) {
	    			results = selectionTasks.SingleTaskDetailCreateTempOngoingFromDef(tableInfo, tableAlias, insertUpdateHintText, vRunRequests, vSelectedTaskDetail, sourceRequestSet, null);
	    		} else if (sourceRequestSet.equalsIgnoreCase("NotDefToDef")) {
	    			results = selectionTasks.SingleTaskDetailCreateTempOngoingNotDefToDef(tableInfo, tableAlias, insertUpdateHintText, vRunRequests, vSelectedTaskDetail, sourceRequestSet, null);
	    		}
			} else {	    		
				boolean hpdbaFlag = HdmPartitionGlobals.getInstance().getHpdbaFlag();
				// With the hpdba flag set, type code 2 uses the archive-history builder, whose
				// array result is likewise kept out of rowCountResults.
				if (hpdbaFlag && Integer.valueOf(typeCode) == 2) {
					results = selectionTasks.SingleTaskDetailCreateArchiveHistTemp(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet);	
				} else {
					resultMap = selectionTasks.SingleTaskDetailCreateTemp(tableInfo, tableAlias, withUniqueIndex, insertUpdateHintText, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, null,typeCode);
					
					//Converting MultiHashMap to String[]
					Vector<String> temp = new Vector<String>();
					
					Set set = resultMap.entrySet();
					Iterator it = set.iterator();
					List list = null;
					while(it.hasNext()){
						java.util.Map.Entry me = (java.util.Map.Entry)it.next();
					    	list = (List)resultMap.get(me.getKey());
					    	for(int k=0;k<list.size();k++)
					    	{
					    		temp.add(list.get(k).toString());
					    		//Add to row count Map.
					    		rowCountResults.put(me.getKey(), list.get(k));
					    	}
					}
					
					results = temp.toArray(new String[temp.size()]);
				
				}
			}	 

			if (!explainPlan && !checkRowCount)  {
				partitionUtls.seedOrRunResults(results, 1);
			}  
			else if (explainPlan) {
    			vOut.addAll(new Vector<String>(Arrays.asList(results)));
				explainPlanResults = vOut.toArray(new String[vOut.size()]);
			}
    	}	    	
    }
    	
    /**
     * Here Split is matched case-sensitively, and its task name is looked up with code 5 itself
     * rather than 1. For every code other than 3, the default partition is appended regardless of
     * checkRowCount.
     */
    public void SegmentSetCreateTempTables(String type) throws Exception {
    	SegmentSetCreateTempTables(type, null);
    }
    
    public void SegmentSetCreateTempTables(String type, String sourceRequestSet) throws Exception {

       	String typeCode = "";
        if(type.equals("Split")){ 
        	typeCode = "5";
        }
        else {
        	typeCode = new Lookup().selectCode("MODULE_TYPE", type);
        }
		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
        String tdiTaskName = selectionTasks.getTDITaskName(module, typeCode);
        Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();

    	if (Integer.valueOf(typeCode) == 3) {

       		vRunRequests = CheckValidSegmentSets(sourceRequestSet);
    		SegmentSetCreateTempTablesSub(vRunRequests, HdmPartitionGlobals.getInstance().getSourcePartitions(), tdiTaskName, sourceRequestSet, typeCode);

    	} else {
    		vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		SegmentSetCreateTempTablesSub(vRunRequests, null, tdiTaskName, sourceRequestSet, typeCode);
    		vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
    	}       		

    }

    /**
     * Selects each table's task details like the other Sub methods, then always passes the
     * generated SQL to seedOrRunResults, so explain and count modes have no effect here. The alias
     * keeps its original case for the builder call; matching still ignores case.
     */
    public void SegmentSetCreateTempTablesSub(Vector<HdmRunRequestResults> vRunRequests,Vector<HdmRunRequestResults> vSourceRunRequests, String tdiTaskName, String sourceRequestSet, String typeCode) throws Exception { 
   		HdmTasks task = new Task().select(tdiTaskName);
    	Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	
    	for (int j=0;j<vTables.size();j++) {
    		
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			String tableAlias = vTables.elementAt(j).getTableAlias();
			
			Deque<HdmTaskDetails> vSelectedTaskDetailQ =  new ArrayDeque<HdmTaskDetails>();
			for (int i=0;i<vTaskDetail.size();i++) {
				String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
				String[] justTableNameArray = taskDetailName.split("\\.");
				String justTableName = justTableNameArray[0] + '.' + justTableNameArray[1];
				if (justTableName.equalsIgnoreCase(tableInfo)) {
					if ( tableAlias.equalsIgnoreCase(justTableNameArray[2])) {
						vSelectedTaskDetailQ.addFirst(vTaskDetail.elementAt(i));
					}
					else {
						vSelectedTaskDetailQ.addLast(vTaskDetail.elementAt(i));
					}
				}
			}
			Vector<HdmTaskDetails> vSelectedTaskDetail = new Vector<HdmTaskDetails>();
			while (!vSelectedTaskDetailQ.isEmpty()) { 
				vSelectedTaskDetail.add(vSelectedTaskDetailQ.removeFirst());
			}
			
			partitionUtls.seedOrRunResults(selectionTasks.SingleTaskDetailCreateTempTables(tableInfo, tableAlias, vRunRequests, vSourceRunRequests, vSelectedTaskDetail, sourceRequestSet, typeCode), 1);

    	}	    	
    }

    public void SegmentSetExchangeOrUpdate(String requestSetFindSegments, String type, String batchSize) throws Exception {
    	SegmentSetExchangeOrUpdate(requestSetFindSegments, type, batchSize, null);
    }
    /**
     * Maps Base_History to 4, Split to 5 and SplitBase to 6, all ignoring case, and looks up any
     * other type. For type code 3, FindPartitions runs first for the module (with
     * requestSetFindSegments when it is non-empty), and CheckValidSegmentSets then decides the
     * targets. batchSize must be an integer string or Integer.valueOf throws.
     */
    public void SegmentSetExchangeOrUpdate(String requestSetFindSegments, String type, String batchSize, String sourceRequestSet) throws Exception {
        	
    	int typeCode = 0;
    	if(type.equalsIgnoreCase("Base_History")){ 
    		typeCode = 4;
    	}
    	else if(type.equalsIgnoreCase("Split")){ 
    		typeCode = 5;
    	}
    	else if(type.equalsIgnoreCase("SplitBase")){ 
    		typeCode = 6;
    	}
    	else {
    		typeCode = Integer.valueOf(new Lookup().selectCode("MODULE_TYPE", type));
    	}
    	
        Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
        
     	if (typeCode == 3) {

    		if (requestSetFindSegments != null && !requestSetFindSegments.isEmpty()) {
    			partitionUtls.FindPartitions(HdmPartitionGlobals.getInstance().getModuleName(), requestSetFindSegments);
    		} else {
    			partitionUtls.FindPartitions(HdmPartitionGlobals.getInstance().getModuleName());
    		}
    		vRunRequests = CheckValidSegmentSets(sourceRequestSet);
    		SegmentSetExchangeOrUpdateSub(vRunRequests, typeCode, Integer.valueOf(batchSize));

    	} else {
    		vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		SegmentSetExchangeOrUpdateSub(vRunRequests, typeCode, Integer.valueOf(batchSize));
    		vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
    	}    
    }
    
    
    /**
     * Builds one or more statements per table without a long column and per run request, then runs
     * all of them in a single seedOrRunResultsWithPriority call.
     */
    private void SegmentSetExchangeOrUpdateSub(Vector<HdmRunRequestResults> vRunRequests, int typeCode2, int batchSize) throws Exception {

       	Vector<String> vOut = new Vector<String>();
       	String outString = null;
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

        int typeCode = typeCode2;
    	for (int j=0;j<vTables.size();j++) {
    		
    		HdmManagedTables table = vTables.elementAt(j);
    		String tableOwner = table.getTableOwner();
    		String tableName = table.getTableName();
    		String partitionedTable = table.getPartitionedTableName();      		
       		boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
    		
    		// For code 6, a table with unique index info that is not excluded from the big-data
    		// default optimization is handled as type 1. Any other table keeps 6, which matches no
    		// branch below and so gets no statements.
    		if (typeCode2 == 6) {
    			if (withUniqueIndex && !partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName)) {
    				typeCode = 1;
    			} else {
    				typeCode = typeCode2;
    			}
    		} else {
    			typeCode = typeCode2;
    		}

			// Tables for which TableWithLongColumn is true get no statements from any branch.
			if (!HdmPartitionUtils.TableWithLongColumn(tableOwner, tableName)) {	
	    		String selTableOwner = table.getSelTableOwner();
	    		String selTableName = table.getSelTableName();

	    		for (int i=0;i<vRunRequests.size();i++) { 
	    			HdmRunRequests h = vRunRequests.elementAt(i).getHdmRunRequests();
		    		if (typeCode == 1) {
		    			// The default request is skipped only when the table has unique index info
		    			// and is not excluded, the same case SegmentSetExchangeBigDataDefault
		    			// exchanges. For example, the default request on a unique-index table that
		    			// is not excluded gives false || false || false, so nothing is added.
		    			if (!h.getRequestName().equalsIgnoreCase("DEFAULT") || !withUniqueIndex || partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName)) {
		                   	// Type 1 exchanges against the partitioned table with code 1 on both
		                   	// sides.
		                   	outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, partitionedTable, selTableOwner, selTableName,String.valueOf(typeCode), String.valueOf(typeCode), h.getPartitionId().toString());
		                   	vOut.add(outString);
		    			}
		    		} else if (typeCode == 4) {	    		
		    			// Type 4 always exchanges from code 1, into whatever code
		    			// MoveTempTableToReturnCode gives for this segment.
		    			int moveToTableTypeCode = MoveTempTableToReturnCode(selTableOwner, selTableName, h);

	    				outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, partitionedTable, selTableOwner, selTableName, String.valueOf(1), String.valueOf(moveToTableTypeCode), h.getPartitionId().toString());
	                	vOut.add(outString);

		    		} else if (typeCode == 2) {
               		   	// Type 2 exchanges against the table itself rather than its partitioned
               		   	// table.
               		   	outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, tableName, selTableOwner, selTableName, String.valueOf(typeCode), String.valueOf(typeCode), h.getPartitionId().toString());
                		vOut.add(outString);
		    		} else if (typeCode == 3) {	    		 
	    				// Type 3 updates instead of exchanging; the helper receives batchSize and
	    				// returns a list of statements, all of which are queued.
	    				Vector<String> outStrings = selectionTasks.SingleRequestUpdate(tableOwner, tableName, selTableOwner, selTableName, String.valueOf(typeCode), h.getPartitionId().toString(), batchSize);	    		 
	    				vOut.addAll(outStrings);
		    		} else if (typeCode == 5) {
		               	// Type 5 uses the base table with source code 5 and target code 1.
		               	outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, tableName, selTableOwner, selTableName, String.valueOf(typeCode), String.valueOf(1), h.getPartitionId().toString());
		               	vOut.add(outString);
                	}
           		}
			}
		}
       	
       	// typeCode holds the value left by the last table, or typeCode2 if there were no tables.
       	// With code 6 it ends as 1 or 6, so only a type-3 run uses priority 9.
       	if (typeCode == 3) {
       		partitionUtls.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 9);
       	} else {	
       		partitionUtls.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 1);	
       	}
    }

    /**
     * Exchanges every segment, default included, of each partitioned table without a long column
     * against its selection table, with codes 1 and 1, in one priority-1 call.
     */
    public void SegmentSetExchangeToSelTable() throws Exception {
    	
        Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
	
        vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
        vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
        SegmentSetExchangeToSelTableSub(vRunRequests);
        vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());

    	
	}    

	private void SegmentSetExchangeToSelTableSub(Vector<HdmRunRequestResults> vRunRequests) throws Exception {
	
       	Vector<String> vOut = new Vector<String>();
       	String outString = null;
    	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	// The target code is fixed at 1 for every table and segment.
    	int moveToTableTypeCode = 1;
    	for (int j=0;j<vTables.size();j++) {
    		
    		HdmManagedTables table = vTables.elementAt(j);
    		String tableOwner = table.getTableOwner();
    		String tableName = table.getTableName();
    		String partitionedTable = table.getPartitionedTableName();      		
    		
			if (!HdmPartitionUtils.TableWithLongColumn(tableOwner, tableName)) {	
	    		String selTableOwner = table.getSelTableOwner();
	    		String selTableName = table.getSelTableName();

	    		for (int i=0;i<vRunRequests.size();i++) { 
	    			HdmRunRequests h = vRunRequests.elementAt(i).getHdmRunRequests();
               		outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, partitionedTable, selTableOwner, selTableName, String.valueOf(1), String.valueOf(moveToTableTypeCode), h.getPartitionId().toString());
	            	vOut.add(outString);
				}
    		}
		}

		partitionUtls.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 1);	
}    
    
    /**
     * For each table without a long column and each segment, default included, moves data in the
     * direction MoveTempTableToReturnCode picks. A result of 2 calls the temp-to-history builder;
     * anything else calls the history-to-temp builder. Both receive the History code from the
     * lookup.
     */
    public void SegmentSetMergeTemps() throws Exception {
    	
       	Vector<String> vOut = new Vector<String>();
       	String outString = null;
        Vector<HdmRunRequestResults> vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
        vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());

		String typeCode = new Lookup().selectCode("MODULE_TYPE", "History");

       	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	for (int j=0;j<vTables.size();j++) {
    		
    		HdmManagedTables table = vTables.elementAt(j);
    		String tableOwner = table.getTableOwner();
    		String tableName = table.getTableName();
			int tableType = table.getTableType();
    		String insertUpdateHintText = table.getInsertUpdateHintText();
       		
			// Long-column tables fall into this empty branch and get no statements.
			if (HdmPartitionUtils.TableWithLongColumn(tableOwner, tableName)) {	
					
			} else {
				
	    		String selTableOwner = table.getSelTableOwner();
	    		String selTableName = table.getSelTableName();

	    		for (int i=0;i<vRunRequests.size();i++) { 
	    			HdmRunRequests h = vRunRequests.elementAt(i).getHdmRunRequests();
	    			int moveToTableTypeCode = MoveTempTableToReturnCode(selTableOwner, selTableName, h);

		    		if (moveToTableTypeCode == 2) {
		    			outString = selectionTasks.SingleRequestMoveTempToHistory(tableOwner, tableName, insertUpdateHintText, selTableOwner, selTableName, typeCode, h.getPartitionId().toString());
		    		} else {
		    			outString = selectionTasks.SingleRequestMoveHistoryToTemp(tableOwner, tableName, insertUpdateHintText, selTableOwner, selTableName, typeCode, h.getPartitionId().toString());    			    		
		    		}
		       		vOut.add(outString);
		        }
	    	}
		}
    	
        // The default is removed before the statements run; it was only needed in the list while
        // generating them.
        vRunRequests.remove(HdmPartitionGlobals.getInstance().getDefaultPartition());
        partitionUtls.seedOrRunResults(vOut.toArray(new String[vOut.size()]), 1);
    }

     /**
      * Decides the target run requests for type code 3 and, for most names, the source partitions
      * kept in the globals. For null, empty or any other request set name, the sources are that
      * set's partitions (or the current ones when no name is given), falling back to the default
      * partition when empty; they are stored and the only target is the default. DefToSegmentSet
      * targets the current partitions, NotDefToDef targets only the default, and an empty target
      * list becomes the default alone.
      */
     private Vector<HdmRunRequestResults> CheckValidSegmentSets(String sourceRequestSet) throws Exception {		


      	String dataPolicyName = ModuleUtil.getDataPolicyName(HdmPartitionGlobals.getInstance().getModuleName());
     	Vector<HdmRunRequestResults> vSourceRunRequests = new Vector<HdmRunRequestResults>();
       	Vector<HdmRunRequestResults> vRunRequests = new Vector<HdmRunRequestResults>();
    	if (sourceRequestSet == null || sourceRequestSet.isEmpty() || (!sourceRequestSet.equalsIgnoreCase("DefToSegmentSet")
    					&& !sourceRequestSet.equalsIgnoreCase("NotDefToDef"))) {
			
        	if (sourceRequestSet != null && !sourceRequestSet.isEmpty()) {	
    			// The request set is looked up by name within the current module policy.
    			vSourceRunRequests = requestTasks.getRunRequestPartitions(new RequestSet().select(sourceRequestSet, HdmPartitionGlobals.getInstance().getModulePolicy().getModulePolicyId()), "");
        	} else {
    			vSourceRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		}
            	
        	// Guarantees at least one source, so source-driven builders always get a non-empty
        	// list.
        	if (vSourceRunRequests.isEmpty()) {
        		vSourceRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
        	}

        	// The type-3 callers read these back with getSourcePartitions right after this
        	// returns.
        	HdmPartitionGlobals.getInstance().setSourcePartitions(vSourceRunRequests);
			vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
  
    	} else { 
    		if (sourceRequestSet.equalsIgnoreCase("DefToSegmentSet")) {
    			// The default may be appended below to the very vector getPartitions returned
    			// here, if it is empty.
    			vRunRequests = HdmPartitionGlobals.getInstance().getPartitions();
    		} else if (sourceRequestSet.equalsIgnoreCase("NotDefToDef")) {
    			vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
    		}
    	}       	
       	if (vRunRequests.isEmpty()) {
       		vRunRequests.add(HdmPartitionGlobals.getInstance().getDefaultPartition());
       	}
       	
       	return vRunRequests;

     }

    public void SegmentSetCreateBigDataDefaultTemp(String type) throws Exception {
    	SegmentSetCreateBigDataDefaultTemp(type,null);
	}

	/**
	 * Resolves the type code and task name like SegmentSetCreateTemp, then builds default-segment
	 * temp SQL only for tables with unique index info that are not excluded from the big-data
	 * default optimization. Task details are chosen as in the Sub methods, and the unique index
	 * info itself goes to CreateDefaultTemp. The statements always run; the explain and count
	 * flags are not consulted.
	 */
	public void SegmentSetCreateBigDataDefaultTemp(String type, String sourceRequestSet) throws Exception {

		String typeCode = "";
		String tdiTaskName = "";

		HdmModules module = HdmPartitionGlobals.getInstance().getModule();
    	if(type.equalsIgnoreCase("Split")){ 
			typeCode = String.valueOf(5);
			tdiTaskName = selectionTasks.getTDITaskName(module, String.valueOf(1));
    	}
    	else {
    		typeCode = new Lookup().selectCode("MODULE_TYPE", type);
    		tdiTaskName = selectionTasks.getTDITaskName(module, typeCode);
    	}
    	
		HdmTasks task = new Task().select(tdiTaskName);
		Vector<HdmTaskDetails> vTaskDetail = new Vector<HdmTaskDetails>(task.getDetails());
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		for (int j=0;j<vTables.size();j++) {
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			String tableAlias = vTables.elementAt(j).getTableAlias().toUpperCase();
			String insertUpdateHintText = vTables.elementAt(j).getInsertUpdateHintText();
			boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
			
			if (withUniqueIndex && !partitionTasks.excludeBigDataDefaultOptimization(vTables.elementAt(j).getTableOwner().toUpperCase(), vTables.elementAt(j).getTableName().toUpperCase())) {
				Deque<HdmTaskDetails> vSelectedTaskDetailQ =  new ArrayDeque<HdmTaskDetails>();
				for (int i=0;i<vTaskDetail.size();i++) {
					String taskDetailName = vTaskDetail.elementAt(i).getTaskDetailName();
					String[] justTableNameArray = taskDetailName.split("\\.");
					String justTableName = justTableNameArray[0] + '.' + justTableNameArray[1];
					if (justTableName.equalsIgnoreCase(tableInfo)) {
						if ( tableAlias.equalsIgnoreCase(justTableNameArray[2])) {
							vSelectedTaskDetailQ.addFirst(vTaskDetail.elementAt(i));
						}
						else {
							vSelectedTaskDetailQ.addLast(vTaskDetail.elementAt(i));
						}
					}
				}
				Vector<HdmTaskDetails> vSelectedTaskDetail = new Vector<HdmTaskDetails>();
				while (!vSelectedTaskDetailQ.isEmpty()) { 
					vSelectedTaskDetail.add(vSelectedTaskDetailQ.removeFirst());
				}
				partitionUtls.seedOrRunResults(defaultTasks.CreateDefaultTemp(tableInfo, tableAlias, vTables.elementAt(j).getUniqueIndexInfo(), insertUpdateHintText, vSelectedTaskDetail, typeCode), 1);
			}
		}
		       		
	}
   
   
	  /**
	   * Counterpart exchange for those same tables. Only type code 1 adds a statement, exchanging
	   * the default segment between the partitioned and selection tables; any other code leaves
	   * the list empty.
	   */
	  public void SegmentSetExchangeBigDataDefault(String type) throws Exception {

	    int typeCode = Integer.valueOf(new Lookup().selectCode("MODULE_TYPE", type));
	       	Vector<String> vOut = new Vector<String>();
	      	String outString = null;
	   	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();

	    for (int j=0;j<vTables.size();j++) {
	   		HdmManagedTables table = vTables.elementAt(j);
	   		String tableOwner = table.getTableOwner();
	   		String tableName = table.getTableName();
	   		String partitionedTable = table.getPartitionedTableName();      		
	      		boolean withUniqueIndex = vTables.elementAt(j).getUniqueIndexInfo().isEmpty() ? false : true;
	   		
	   			if (withUniqueIndex && !partitionTasks.excludeBigDataDefaultOptimization(tableOwner, tableName)) {
		   			if (!HdmPartitionUtils.TableWithLongColumn(tableOwner, tableName)) {
			   			
			    		String selTableOwner = table.getSelTableOwner();
			    		String selTableName = table.getSelTableName();
		
			    		HdmRunRequests h = HdmPartitionGlobals.getInstance().getDefaultPartition().getHdmRunRequests();
			    		if (typeCode == 1) {
		                   	outString = selectionTasks.SingleRequestExchangeTemp(tableOwner, partitionedTable, selTableOwner, selTableName,String.valueOf(typeCode), String.valueOf(typeCode), h.getPartitionId().toString());
		                   	vOut.add(outString);
					}
				}
			}
		}
	       	
	       	// Applies the same priority rule as SegmentSetExchangeOrUpdateSub; for type code 3 the
	       	// list is empty anyway.
	       	if (typeCode == 3) {
	       		partitionUtls.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 9);
	       	} else {	
	       		partitionUtls.seedOrRunResultsWithPriority(vOut.toArray(new String[vOut.size()]), 1);	
	       	}
	    }

	  /**
	   * A non-empty view name turns the hpdba flag on and stores the view and column names; the
	   * column name must then be non-empty. A null or empty view turns the flag off. The flag
	   * changes type code 2 handling in the Sub methods and makes MoveTempTableToReturnCode return
	   * 1 for the default request.
	   */
	  public void CheckArchiveHistoryTables(String hpdbaRunIdView, String hpdbaRunIdColumn) throws Exception {
			if (hpdbaRunIdView != null && !hpdbaRunIdView.isEmpty()) {
				if (hpdbaRunIdColumn.isEmpty()) {
					throw new Exception("Please provide ArchiveRunIdView name and ArchiveRunIdColumnName informaion.");
				}
				
				HdmPartitionGlobals.getInstance().setHpdbaRunIdView(hpdbaRunIdView);
				HdmPartitionGlobals.getInstance().setHpdbaRunIdColumn(hpdbaRunIdColumn);
				HdmPartitionGlobals.getInstance().setHpdbaFlag(true);
				
				
			} else {
				HdmPartitionGlobals.getInstance().setHpdbaFlag(false);
			}
	  }


	/**
	 * Returns the code used to pick the temp table for one segment and caches its own decision in
	 * a HIST_MOVE_OPTION mapping. The default request with the hpdba flag set gets 1 without any
	 * mapping being read or written.
	 */
	private int MoveTempTableToReturnCode(String selTableOwner, String selTableName, HdmRunRequests h) throws Exception{
		
		int partitionKey = h.getPartitionId();
		int returnValue;
		if (h.getRequestName().equalsIgnoreCase("DEFAULT") && HdmPartitionGlobals.getInstance().getHpdbaFlag()) {
			return 1;
		}
		
		
		// The mapping key is the selection table name plus the partition id padded to three
		// digits: SEL_T with partition 7 gives SEL_T_007, while 1234 stays SEL_T_1234.
		String findMapping = selTableName + "_" + String.format("%03d", partitionKey);
		try {
			// A stored mapping is returned as is; only a missing one reaches the catch block.
			return Integer.valueOf(partitionTasks.getMapping("HIST_MOVE_OPTION", selTableOwner, findMapping));
		} catch (NotExistsException ex) {
			
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			
			// These are the candidate temp tables for codes 2 and 1: SEL_T_2_007 and SEL_T_1_007
			// in the example above.
			String tempHistTableName = selTableName + '_' + 2 + '_' + String.format("%03d", partitionKey);
			String tempBaseTableName = selTableName + '_' + 1 + '_' + String.format("%03d", partitionKey);
			boolean tempHistTableExists = partitionTasks.TableExists(selTableOwner, tempHistTableName);
			boolean tempBastTableExists = partitionTasks.TableExists(selTableOwner, tempBaseTableName);
			
			// Only the code-2 table existing gives 2; only the code-1 table, or neither, gives 1;
			// when both exist, the database decides.
			if (tempHistTableExists && !tempBastTableExists) {
				returnValue = 2;
			} else if (!tempHistTableExists && tempBastTableExists) {
				returnValue = 1;
			} else if (!tempHistTableExists && !tempBastTableExists) {
				returnValue = 1;
			} else {
				Session session = HibernateUtil.getSessionFactory().openSession();
				try {
				String s = jdbcTemplate.getStatement(GET_DETAILS_OF_SEGMENTS, srcPlatformId);
				SQLQuery query = session.createSQLQuery(s);
	
				// Binds the owner, then the code-1 and code-2 table names, all in upper case. The
				// statement must return one name: the code-2 table's name gives 2, anything else
				// gives 1.
				query.setParameter(0, selTableOwner.toUpperCase());
				query.setParameter(1, tempBaseTableName.toUpperCase());
				query.setParameter(2, tempHistTableName.toUpperCase());
				String tableName = query.uniqueResult().toString();
				
				if (tableName.equalsIgnoreCase(tempHistTableName)) {
					returnValue = 2;
				} else {
					returnValue = 1;
				}
				} finally {
					// The session opened for this one query is closed even if the query fails.
					session.close();
				}
			}
			// Storing the decision sends later calls for this segment down the mapping path.
			new HdmDbObjMaps(selTableOwner, findMapping, "HIST_MOVE_OPTION", String.valueOf(returnValue)).insert();
		}
		return returnValue;

       	
       	
	}

	/**
	 * Writes explain output for explainPlanResults to outFile through HdmUtil.showResult. Script
	 * mode emits one PL/SQL block per statement. Otherwise it prefixes the database settings from
	 * Oracle's v$parameter, runs each block to fill plan_table and appends the plan rows.
	 */
	private void dumpExplain(String outFile, boolean explainPlanScriptOnly) throws Exception {
			Session session = HibernateUtil.getSessionFactory().openSession();
			try {
	
	    	DateFormat dateFormat = new SimpleDateFormat("HHmmss");
	    	String result = "";
	    	String selectOnly = "";
	    	int cnt = 0;
	        if (!explainPlanScriptOnly) {    	
		    	result = "Database parameters from v$parameter table....\r\n";
		    	// Only parameters with a non-null value are listed.
		    	SQLQuery query = session.createSQLQuery("select name, value from v$parameter where value is not null");
				List list = query.list();
				Iterator it = list.iterator();
				while(it.hasNext()) {
					
					Object[] row = (Object[]) it.next();
					String name = row[0].toString();
					String value = row[1].toString();
					result = result + "\r\n" + name + " = " + value;
				}
				result = result + "\r\n" + "======================================================================\r\n\r\n";
			}
	        
			for (String oneString : explainPlanResults) {
				// Everything before the first lower-case "select" is dropped, so each statement
				// must contain it. Example: "insert into T_1 select a.* from ORDERS a" is
				// explained as "select  a.* from ORDERS a".
				String[] outStringSegs = oneString.split("select", 2);
				selectOnly = "select " + outStringSegs[1];
				if (!explainPlanScriptOnly) {
					result = result + "Statement : " + "\r\n\r\n" + selectOnly + "\r\n";
				}
		    	cnt++; 
		    	// Each id combines the time to the second with a running count. For example, the
		    	// third statement at 14:05:09 gets INFA_140509_3, so ids within one call differ.
		    	String statementId = "INFA_" + dateFormat.format(new Date()) + "_"+ cnt;
	
		    	// Single quotes are doubled because the statement sits inside a quoted literal of
		    	// execute immediate. The predicate marker is blanked because, as a "--" line
		    	// comment, it would hide the closing quote that follows it.
		    	selectOnly = selectOnly.replace("'", "''");
		    	selectOnly = selectOnly.replace("-- <<PREDICATE>>", " ");
		    	// Only adds a line break after each quote-comma pair; the SQL's meaning is
		    	// unchanged.
		    	String newFormatedString = selectOnly.replace("\",", "\",\n");
				// The block first deletes earlier plan rows with the same id, so the plan read
				// back holds only this statement.
				String s = "begin \n" + 
						String.format("execute immediate 'delete from plan_table where statement_id = ''%s'' '; ", statementId) + "\n" +
						String.format("execute immediate 'explain plan SET STATEMENT_ID = ''%s'' into plan_table FOR %s'; \n", statementId, newFormatedString) +
						"end; \n";

				
				if (explainPlanScriptOnly) {
					// The "/" line after each block lets a script runner execute it.
					result = result + "\r\n" + s + "/ \r\n";
				} else {
					SQLQuery query = session.createSQLQuery(s);
					query.executeUpdate();

					// Reads the plan as a tree from id 1 down the parent links, in id order. Each
					// level is indented two more spaces, and the indented operation is cut to 80
					// characters.
					query = session.createSQLQuery(String.format(
                       	" select substr(lpad (' ',2*(level - 1))||operation,1,80)  || ' '|| options || ' ' || object_name plan  from plan_table  " +
                        "where statement_id = '%s'  " +
                        "connect by prior id = parent_Id  and statement_id = '%s'  " +
                        "start with id = 1  and statement_id = '%s'  order by id ",
                        statementId, statementId, statementId));	     	   		
				
			    	
					result = result + "\r\n" + "Plan : " + "\r\n";
					List<?> list = query.list();
					Iterator<?> it = list.iterator();
					while(it.hasNext()) {
						String output = it.next().toString();
						result = result + "\r\n" + output;	
					}
					result = result + "\r\n" + "======================================================================\r\n\r\n";
				}
			}

			// Script mode passes an empty title.
			HdmUtil.showResult(result, outFile, explainPlanScriptOnly? "" : "Explain Plan", "Yes");
			} finally {
				session.close();
			}
	}
	
	/**
	 * Turns rowCountResults into stored row counts on the run requests, inside one transaction
	 * committed at the end. Each key is used as a request id: its count is reset to zero, then set
	 * to the value read back plus the sum of its statements' row counts. The default request gets
	 * the managed tables' total minus all those sums.
	 */
	private void getTableRowCount() throws Exception {

		// Uses getSession rather than openSession, and this method does not close it.
		Session session = HibernateUtil.getSession();
		Transaction tx = session.beginTransaction();
		SQLQuery query = null;

		long totalNoDefaultCount = 0;
		
		//Update count on hdm_run_requests.
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		Set set = rowCountResults.entrySet();
		Iterator it = set.iterator();
		List list = null;
		
		while(it.hasNext()){
			java.util.Map.Entry me = (java.util.Map.Entry)it.next();
			String requestId = me.getKey().toString();
    		long countPerSegment = 0;
		    //Set 0 count.
	        String sql = jdbcTemplate.getStatement(UPDATE_RUN_REQ_ROW_COUNT, srcPlatformId);				
			query = session.createSQLQuery(sql);
			query.setParameter(0, ZERO);
			// The map key is bound as a string request id.
			query.setParameter(1, requestId);
			query.executeUpdate();
		    	
		    	list = (List)rowCountResults.get(me.getKey());
		    	for(int k=0;k<list.size();k++)
		    	{
		    		String value = list.get(k).toString();

		    		String[] outStringSegs = value.split("select", 2);
		    		// Example: "insert into T_1 select a.* from ORDERS a -- <<PREDICATE>>" becomes
		    		// "select count(*) from (select  a.* from ORDERS a  ) a". The marker is
		    		// blanked so its line comment cannot swallow the closing ") a".
		    		String selectOnly = "select count(*) from (select " + outStringSegs[1] + ") a";
		    		selectOnly = selectOnly.replace("-- <<PREDICATE>>", " ");
                    query = session.createSQLQuery(selectOnly);
                    // Counts are held as long.
                    long rowCount = ((BigDecimal)query.uniqueResult()).longValue();
		    		countPerSegment = countPerSegment + rowCount;
		    	}

				// Get row count from hdm_run_requests.
			    String s = jdbcTemplate.getStatement(GET_ROW_COUNT_HDM_RUN_REQ, srcPlatformId);				
			    query = session.createSQLQuery(s);
			    query.setParameter(0, requestId);
			    // Reads the count stored for this request after the reset above, within the same
			    // transaction.
			    long rowCount = ((BigDecimal)query.uniqueResult()).longValue();

	            //Update row count with actaul count.
				query = session.createSQLQuery(sql);
				// The new stored count is the value read back plus this segment's counted rows.
				query.setParameter(0, rowCount + countPerSegment);
				query.setParameter(1, requestId);
				query.executeUpdate();
				
				// Running total of counted segments, later subtracted to get the default segment's
				// share.
				totalNoDefaultCount = totalNoDefaultCount + countPerSegment;
		}
		
		long totalCount = 0;
       	Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
    	for (int j=0;j<vTables.size();j++) {
			String tableInfo = vTables.elementAt(j).getTableOwner().toUpperCase() + '.' + vTables.elementAt(j).getTableName().toUpperCase();
			//Get actual row count.
		    String sql = jdbcTemplate.getStatement(GET_TABLE_ROWS_COUNT, srcPlatformId);				
		    // The placeholders are replaced textually, so the upper-case owner and table names go
		    // straight into the SQL.
		    sql = sql.replace("&schema_name", vTables.elementAt(j).getTableOwner().toUpperCase());
		    sql = sql.replace("&table_name", vTables.elementAt(j).getTableName().toUpperCase());
		    query = session.createSQLQuery(sql);
		    // Sums the row counts of all managed tables.
		    long rowCount = ((BigDecimal)query.uniqueResult()).longValue();
		    totalCount = totalCount + rowCount;
    	}
    	
    	//Update row count of the default segment.
    	int defaultRequestId = HdmPartitionGlobals.getInstance().getDefaultPartition().getHdmRunRequests().getRequestId();
        String sql = jdbcTemplate.getStatement(UPDATE_RUN_REQ_ROW_COUNT, srcPlatformId);				
		query = session.createSQLQuery(sql);
		// Example: segments counted at 300 and 200 with managed tables totalling 1000 rows give
		// the default 1000 − 500 = 500.
		query.setParameter(0, totalCount - totalNoDefaultCount);
		query.setParameter(1, defaultRequestId);
		query.executeUpdate();
		
    	// The commit makes every reset and update visible together; an exception earlier in the
    	// method reaches no commit here.
    	tx.commit();
     	
	}	    
	    
}
