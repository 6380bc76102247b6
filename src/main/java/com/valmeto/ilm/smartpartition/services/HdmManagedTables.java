/*
 * Holds the description of one managed table as plain mutable properties: owner, name and alias;
 * the new, partitioned and archive table names; the archive and apps schemas; a select owner and
 * name; a type; a hint text; unique index information; and an optional row table name and index.
 * The two constructors differ only in the last two row-table values. HdmMoveTables reads these
 * objects from the HdmPartitionGlobals managed-table list and upper-cases owner and name, so those
 * two must be non-null on that path.
 */
package com.valmeto.ilm.smartpartition.services;

public class HdmManagedTables
{
	/**
	 * Boxed, so unlike tableType this id can hold null.
	 */
	private Integer tableId;
	private String tableOwner;
	private String tableName;
	private String tableAlias;
	private String newTableName;
	private String archTableOwner;
	private String archTableName;
	private String archSchema;
	private String appsSchema;
	/**
	 * Primitive int, so it can never be null even though its getter and setter expose Integer.
	 */
	private int tableType;
	private String selTableOwner;
	private String selTableName;
	private String partitionedTableName;
	private String insertUpdateHintText;
	private String uniqueIndexInfo;
	private String rowTableName;
	private String rowTableIndex;
	
	/**
	 * Parameter order differs from field order: partitionedTableName is sixth, right after
	 * newTableName, and the archive values come after selTableName. Positional callers must follow
	 * this signature. rowTableName and rowTableIndex stay null with this constructor.
	 */
	public HdmManagedTables(
		Integer tableId, String tableOwner, String tableName, String tableAlias, String newTableName,
		String partitionedTableName, int tableType, String selTableOwner, String selTableName,
        String archTableOwner, String archTableName, String archSchema, String appsSchema,
        String insertUpdateHintText, String uniqueIndexInfo)
	{
		this.tableId = tableId;
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.tableAlias = tableAlias;
		this.newTableName = newTableName;
		this.archTableOwner = archTableOwner;
		this.archTableName = archTableName;
		this.archSchema = archSchema;
		this.appsSchema = appsSchema;
		this.partitionedTableName = partitionedTableName;
		this.tableType = tableType;
		this.selTableOwner = selTableOwner;
		this.selTableName = selTableName;
		this.insertUpdateHintText = insertUpdateHintText;
		this.uniqueIndexInfo = uniqueIndexInfo;
	}
	
	/**
	 * Same argument order as the shorter constructor, with rowTableName and rowTableIndex appended
	 * as the last two arguments.
	 */
	public HdmManagedTables(
		Integer tableId, String tableOwner, String tableName, String tableAlias, String newTableName,
		String partitionedTableName, int tableType, String selTableOwner, String selTableName,
        String archTableOwner, String archTableName, String archSchema, String appsSchema,
        String insertUpdateHintText, String uniqueIndexInfo, String rowTableName, String rowTableIndex)
	{
		this.tableId = tableId;
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.tableAlias = tableAlias;
		this.newTableName = newTableName;
		this.archTableOwner = archTableOwner;
		this.archTableName = archTableName;
		this.archSchema = archSchema;
		this.appsSchema = appsSchema;
		this.partitionedTableName = partitionedTableName;
		this.tableType = tableType;
		this.selTableOwner = selTableOwner;
		this.selTableName = selTableName;
		this.insertUpdateHintText = insertUpdateHintText;
		this.uniqueIndexInfo = uniqueIndexInfo;
		this.rowTableName = rowTableName;
		this.rowTableIndex = rowTableIndex;
	}
	
	public Integer getTableId()
	{
		return tableId;
	}

	public void setTableId(Integer tableId)
	{
		this.tableId = tableId;
	}

	public String getTableOwner()
	{
		return tableOwner;
	}

	public void setTableOwner(String tableOwner)
	{
		this.tableOwner = tableOwner;
	}

	/**
	 * Null for objects built with the fifteen-argument constructor unless setRowTableName was
	 * called later.
	 */
	public String getRowTableName()
	{
		return rowTableName;
	}

	public void setRowTableName(String rowTableName)
	{
		this.rowTableName = rowTableName;
	}
	
	/**
	 * Null for objects built with the fifteen-argument constructor unless setRowTableIndex was
	 * called later.
	 */
	public String getRowTableIndex()
	{
		return rowTableIndex;
	}

	public void setRowTableIndex(String rowTableIndex)
	{
		this.rowTableIndex = rowTableIndex;
	}

	public String getSelTableName()
	{
		return selTableName;
	}

	public void setSelTableName(String selTableName)
	{
		this.selTableName = selTableName;
	}

	public String getSelTableOwner()
	{
		return selTableOwner;
	}

	public void setSelTableOwner(String selTableOwner)
	{
		this.selTableOwner = selTableOwner;
	}
	
	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableAlias()
	{
		return tableAlias;
	}

	public void setTableAlias(String tableAlias)
	{
		this.tableAlias = tableAlias;
	}

	public String getArchTableOwner()
	{
		return archTableOwner;
	}

	public void setArchTableOwner(String archTableOwner)
	{
		this.archTableOwner = archTableOwner;
	}

	public String getArchTableName()
	{
		return archTableName;
	}

	public void setArchTableName(String archTableName)
	{
		this.archTableName = archTableName;
	}

	public String getNewTableName()
	{
		return newTableName;
	}

	public void setNewTableName(String newTableName)
	{
		this.newTableName = newTableName;
	}

	public String getPartitionedTableName()
	{
		return partitionedTableName;
	}

	public void setPartitionedTableName(String partitionedTableName)
	{
		this.partitionedTableName = partitionedTableName;
	}

	public String getArchSchema()
	{
		return archSchema;
	}

	public void setArchSchema(String archSchema)
	{
		this.archSchema = archSchema;
	}

	public String getAppsSchema()
	{
		return appsSchema;
	}

	public void setAppsSchema(String appsSchema)
	{
		this.appsSchema = appsSchema;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Integer getTableType()
	{
		return tableType;
	}

	/**
	 * Unboxes into the int field, so passing null throws NullPointerException.
	 */
	public void setTableType(Integer tableType)
	{
		this.tableType = tableType;
	}

	public String getInsertUpdateHintText()
	{
		return insertUpdateHintText;
	}

	/**
	 * Stores the value into insertUpdateHintText even though the parameter has a shorter name.
	 */
	public void setInsertUpdateHintText(String hintText)
	{
		this.insertUpdateHintText = hintText;
	}
	
	public String getUniqueIndexInfo()
	{
		return uniqueIndexInfo;
	}

	public void setUniqueIndexInfo(String uniqueIndexInfo)
	{
		this.uniqueIndexInfo = uniqueIndexInfo;
	}
}
