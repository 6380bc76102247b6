/*
 * Holds the settings and collected state of one partitioning run, reached through the static
 * getInstance, which returns whatever the static ThreadLocalInstance holder's get yields. The
 * vector getters return the stored vector itself, and setters store references as given. Changes
 * made through one caller are therefore seen by every later caller of the same instance.
 * HdmMoveTables, for example, reads the managed-table list from here. Each option starts with a
 * fixed default, and the setters accept any value without checks.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;

import java.util.Vector;

public class HdmPartitionGlobals
{
	/**
	 * Allowed values for indexOption, which defaults to INDEX_OPTION_GLOBAL (1).
	 */
	public static final int INDEX_OPTION_GLOBAL = 1;
	public static final int INDEX_OPTION_LOCAL = 2;
	public static final int INDEX_OPTION_GLOAL_UNIQUE = 3;
	
	/**
	 * Static, so one holder serves every caller of getInstance.
	 */
	private static ThreadLocalInstance _instance = new ThreadLocalInstance();
	
	public static HdmPartitionGlobals getInstance()
	{
		return _instance.get();
	}
	
	/**
	 * Starts as true until setRunAsJob changes it.
	 */
	private boolean runAsJob = true;

	public boolean getRunAsJob()
	{
		return runAsJob;
	}

	public void setRunAsJob(boolean b)
	{
		runAsJob = b;
	}
	
	private Vector<HdmRunRequestResults> partitions = new Vector<HdmRunRequestResults>();

	public Vector<HdmRunRequestResults> getPartitions()
	{
		return partitions;
	}

	public void setPartitions(Vector<HdmRunRequestResults> partitions)
	{
		this.partitions = partitions;
	}

	private Vector<HdmRunRequestResults> sourcePartitions = new Vector<HdmRunRequestResults>();

	public Vector<HdmRunRequestResults> getSourcePartitions()
	{
		return sourcePartitions;
	}

	public void setSourcePartitions(Vector<HdmRunRequestResults> sourcePartitions)
	{
		this.sourcePartitions = sourcePartitions;
	}

	/**
	 * Read by HdmMoveTables.DropTablespaces. Replacing it with setManagedTables changes which
	 * tables that run processes.
	 */
	private Vector<HdmManagedTables> managedTables = new Vector<HdmManagedTables>();

	public Vector<HdmManagedTables> getManagedTables()
	{
		return managedTables;
	}

	public void setManagedTables(Vector<HdmManagedTables> tables)
	{
		this.managedTables = tables;
	}

	private Vector<String> tablespaces = new Vector<String>();
	private String moduleName;
	private int moduleId;
	private HdmModules module;
	private HdmModulePolicies modulePolicy;
	public Vector<String> getTablespaces()
	{
		return tablespaces;
	}

	public void setTablespaces(Vector<String> tablespaces)
	{
		this.tablespaces = tablespaces;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public int getModuleId()
	{
		return moduleId;
	}

	public void setModuleId(int moduleId)
	{
		this.moduleId = moduleId;
	}

	public HdmModules getModule()
	{
		return module;
	}

	public void setModule(HdmModules module)
	{
		this.module = module;
	}
	
	public HdmModulePolicies getModulePolicy()
	{
		return modulePolicy;
	}

	/**
	 * Sets the modulePolicy field despite the plural in the method name.
	 */
	public void setModulePolicies(HdmModulePolicies modulePolicy)
	{
		this.modulePolicy = modulePolicy;
	}
	

	/**
	 * Starts as an empty HdmRunRequestResults object rather than null, as does archPartition.
	 */
	private HdmRunRequestResults defaultPartition = new HdmRunRequestResults();

	public HdmRunRequestResults getDefaultPartition()
	{
		return defaultPartition;
	}

	public void setDefaultPartition(HdmRunRequestResults defaultPartition)
	{
		this.defaultPartition = defaultPartition;
	}

	private HdmRunRequestResults archPartition = new HdmRunRequestResults();

	public HdmRunRequestResults getArchPartition()
	{
		return archPartition;
	}

	public void setArchPartition(HdmRunRequestResults archPartition)
	{
		this.archPartition = archPartition;
	}
	
	/**
	 * Defaults to "NOLOGGING" until a setter call replaces it.
	 */
	private String loggingOption = "NOLOGGING";
	
	public String getLoggingOption()
	{
		return loggingOption;
	}
	
	public void setLoggingOption(String loggingOption)
	{
		this.loggingOption = loggingOption;
	}
	
	/**
	 * Unlike most options here, this one starts as null, so readers must handle the unset case.
	 */
	private String compressOption = null;
	
	public String getCompressOption()
	{
		return compressOption;
	}
	
	public void setCompressOption(String compressOption)
	{
		this.compressOption = compressOption;
	}

	/**
	 * Defaults to 2. The setter stores any int without checking its range.
	 */
	private int tempTableMoveOption = 2;
	public int getTempTableMoveOption()
	{
		return tempTableMoveOption;
	}
	public void setTempTableMoveOption( int tempTableMoveOption )
	{
		this.tempTableMoveOption = tempTableMoveOption;
	}

	private String nonUniqueIndexWithPartionColumnOption = "No";
	public String getNonUniqueIndexWithPartionColumnOption()
	{
		return nonUniqueIndexWithPartionColumnOption;
	}
	public void setNonUniqueIndexWithPartionColumnOption( String nonUniqueIndexWithPartionColumnOption )
	{
		this.nonUniqueIndexWithPartionColumnOption = nonUniqueIndexWithPartionColumnOption;
	}

	private boolean analyzeTablesFlag = true;

	public boolean getAnalyzeTablesFlag()
	{
		return analyzeTablesFlag;
	}

	public void setAnalyzeTablesFlag(boolean analyzeTablesFlag)
	{
		this.analyzeTablesFlag = analyzeTablesFlag;
	}

	/**
	 * Defaults to "N", while the option above defaults to "No", so the two flags use different
	 * value spellings.
	 */
	private String truncateOption = "N";
	public String getTruncateOption()
	{
		return truncateOption;
	}
	public void setTruncateOption( String v )
	{
		truncateOption = v;
	}

	/**
	 * Setter stores any int, not only the three INDEX_OPTION constants.
	 */
	private int indexOption = INDEX_OPTION_GLOBAL;
	public int getIndexOption()
	{
		return indexOption;
	}
	public void setIndexOption( int v )
	{
		indexOption = v;
	}

	private String globalIndexTablespace = "";
	public String getGlobalIndexTablespace()
	{
		return globalIndexTablespace;
	}
	public void setGlobalIndexTablespace( String v )
	{
		globalIndexTablespace = v;
	}

	private int partitionProc = 0;
	public int getPartitionProc()
	{
		return partitionProc;
	}
	public void setPartitionProc( int v )
	{
		partitionProc = v;
	}

	/**
	 * Starts at 0 until setParallelDegree is called.
	 */
	private int paralleDegree = 0;
	public int getParallelDegree()
	{
		return paralleDegree;
	}
	public void setParallelDegree( int v )
	{
		paralleDegree = v;
	}
	
	private boolean hpdbaFlag = false;

	public boolean getHpdbaFlag()
	{
		return hpdbaFlag;
	}

	public void setHpdbaFlag(boolean v)
	{
		hpdbaFlag = v;
	}

	private String hpdbaRunIdView = "";
	public String getHpdbaRunIdView()
	{
		return hpdbaRunIdView;
	}
	public void setHpdbaRunIdView( String v )
	{
		hpdbaRunIdView = v;
	}

	private String hpdbaRunIdColumn = "";
	public String getHpdbaRunIdColumn()
	{
		return hpdbaRunIdColumn;
	}
	public void setHpdbaRunIdColumn( String v )
	{
		hpdbaRunIdColumn = v;
	}
	
	/**
	 * Defaults to "Local Bitmap" until a setter call replaces it.
	 */
	private String bitmapIndexOption = "Local Bitmap";

	public String getBitmapIndexOption()
	{
		return bitmapIndexOption;
	}

	public void setBitmapIndexOption(String bitmapIndexOption)
	{
		this.bitmapIndexOption = bitmapIndexOption;
	}
	
	/**
	 * Public and null until setSeedResult stores an array, which is kept by reference.
	 */
	public String seedResult[];
	public void setSeedResult( String[] values )
	{
		this.seedResult = values;
	}
	public String[] getSeedResult()
	{
		return this.seedResult;
	}
}
