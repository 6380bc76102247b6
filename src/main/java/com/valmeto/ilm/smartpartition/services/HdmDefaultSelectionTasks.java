/*
 * Generates an insert that fills a temporary table with the rows of a source table that have no
 * match in its partitioned counterpart. CreateDefaultTemp builds a correlated select against the
 * partitioned table, joined on the columns of a unique index, and passes it with the first task
 * detail's command to processDefaultRunRquest. That method binds the command through
 * HdmSelectionTasksNew and pulls the target table name and column list out of the bound text. It
 * then wraps them into an insert-select with a NOT EXISTS filter on the correlated select, for the
 * default partition's request from HdmPartitionGlobals.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HdmDefaultSelectionTasks extends BaseHdmJavaProgram {

	static Logger logger = Logger.getLogger( HdmDefaultSelectionTasks.class );
	/**
	 * These helpers are held in static fields and shared by all instances.
	 */
	static HdmRunRequestTasks requestTask = new HdmRunRequestTasks();
	static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
	static HdmSelectionTasksNew selectionTasks = new HdmSelectionTasksNew();
	
	public String[] CreateDefaultTemp(String tableInfo,
			String tableAlias, 
			String uniqueIndexInfo, 
			String insertUpdateHintText, 
			Vector<HdmTaskDetails> vSelectedTaskDetail, String typeCode) throws Exception
	{	
		String[] table = tableInfo.split("\\.");
		String colList = partitionTasks.uniqueIndexColumns(uniqueIndexInfo);
		String[] colLists = colList.split(",");
		String colListCon = "";
		String[] index = uniqueIndexInfo.split("\\.");
		String newIndexName = partitionTasks.getIndexOrigMapping(index[0], index[1]);
		// For columns ID,ORG with alias t and partitioned table P, this yields " AND t.ID=P.ID AND
		// t.ORG=P.ORG", which is appended after WHERE 1=1 below.
		for(int i = 0;i<colLists.length;i++)
		{
			colListCon = colListCon + " AND " + tableAlias +"."+ colLists[i] + "=";
			colListCon = colListCon + partitionTasks.GetPartitionedTableName(table[0], table[1]) +"."+ colLists[i];
		}
		String selectString = String.format("select /*+ use_nl( %s, %s) index_rs_asc( %s, %s) */",
                table[1],
                partitionTasks.GetPartitionedTableName(table[0], table[1]),
                partitionTasks.GetPartitionedTableName(table[0], table[1]),
                newIndexName);
		Vector<String> vOutFinal = new Vector<String>();

		HdmRunRequests defaultRunRequest = HdmPartitionGlobals.getInstance().getDefaultPartition().getHdmRunRequests();
	
		String finalBigString;
		// Gives the head of the correlated subquery: the hinted select, the constant 1, then from
		// owner.P P, where the partitioned table name P is also its own alias.
		finalBigString = String.format("%s %s from %s ",
                selectString,"1",
                (table[0]+"."+partitionTasks.GetPartitionedTableName(table[0], table[1])) +" "+partitionTasks.GetPartitionedTableName(table[0], table[1]));
		
		// vSelectedTaskDetail must have at least one element; only its first command is used.
		vOutFinal = processDefaultRunRquest(tableInfo, tableAlias,colListCon, insertUpdateHintText, defaultRunRequest,finalBigString,vSelectedTaskDetail.elementAt(0).getCommand(),typeCode);
		
		return vOutFinal.toArray(new String[vOutFinal.size()]);
	}
	
	
	private Vector<String> processDefaultRunRquest(String tableInfo,
			                        String tableAlias,
									String colList,
									String insertUpdateHintText,
									HdmRunRequests request, String defaultPredicates,
									String taskDetailCommand, String typeCode) throws Exception {

		String outString = null;
		Vector<String> vOut = new Vector<String>();

		String partitionKey = request.getPartitionId().toString();
		HdmModulePolicies modulePolicy = request.getHdmModulePolicies();
		HdmModules module = modulePolicy.getHdmModules();
		String[] table = tableInfo.split("\\.");
		int paralleDegree = partitionTasks.getParallelDegree(table[0], table[1], "TABLE");
		String tablespaceName = HdmPartitionGlobals.getInstance().getDefaultPartition().getTablespace();

		HashMap<String,String> hMap = new HashMap<String,String>();
		
		// The same map is passed to all three bind calls for this request.
		outString = selectionTasks.bindVariables(module.getModuleId(), taskDetailCommand,partitionKey,tablespaceName,null,hMap, true);
		
		String[] outStringSegs = outString.split("\nFROM ", 2);
		outStringSegs = outString.split(" ");
		// The third space-separated token of the bound command is taken as the temp table name.
		String tempTableName = outStringSegs[2];

		defaultPredicates = selectionTasks.bindVariables(module.getModuleId(), defaultPredicates, partitionKey,tablespaceName,null,hMap, true);

		outStringSegs = outString.split("select", 2);
		
		// The column list is the text between the first "select" and the first newline-FROM.
		String[] outStringSegs2 = outStringSegs[1].split("\nFROM ", 2);
		
		String columnList = outStringSegs2[0];
		
		if(outStringSegs[0]!=null)
		{
			String insertString = "insert";
			// A hint block is added when hint text is given or logging is NOLOGGING; NOLOGGING
			// also adds APPEND inside it.
			if(((insertUpdateHintText != null) && !(insertUpdateHintText.isEmpty()))
			|| (HdmPartitionGlobals.getInstance().getLoggingOption().compareToIgnoreCase("NOLOGGING") == 0))
			{
				insertString =insertString + String.format(" /*+ %s %s */",
						(HdmPartitionGlobals.getInstance().getLoggingOption().compareToIgnoreCase("NOLOGGING") == 0) ? "APPEND":"",
						(insertUpdateHintText != null)?insertUpdateHintText:"");
			}
			
			// With an empty predicate no WHERE clause is added, so every source row is inserted.
			outString = insertString+
							" into "+tempTableName 
							+(HdmPartitionGlobals.getInstance().getLoggingOption().compareToIgnoreCase("NOLOGGING") == 0 ? (" NOLOGGING "):"")+
						String.format(" select /*+ parallel (%s , %d) */ ",tableAlias,paralleDegree)
						+columnList+ "\n FROM "
						+ tableInfo + " "+tableAlias
						+(defaultPredicates.isEmpty()?"":String.format("\n WHERE NOT exists ( "+defaultPredicates+" WHERE 1=1 %s )", colList));
			outString = selectionTasks.bindVariables(module.getModuleId(), outString,partitionKey,tablespaceName,null,hMap, true);

			// typeCode must parse as an integer; for 5, the engine DAO rewrites the statement
			// using the partition id.
			if (Integer.valueOf(typeCode).intValue() == 5) {
				IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
				outString = engineDAO.replaceFirstPartFrom(outString, request.getPartitionId().intValue());
			}


			vOut.add(outString);
		}
		return vOut;
	}
}
