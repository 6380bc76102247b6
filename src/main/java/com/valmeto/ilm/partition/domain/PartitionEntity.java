/*
 * Carries one entity's partitioning settings between callers: its id and name, its driving table,
 * its tables, its partition header or headers, its storage class and its staging details. The
 * constructor creates a StorageClass and a PartitionHeader, so those two getters return objects
 * until a setter replaces them. The remaining object fields start as null, except errMsg, which
 * starts as an empty string.
 */
package com.valmeto.ilm.partition.domain;

import java.util.List;
import java.util.Set;

public class PartitionEntity {

	Integer entityId;
	Integer drivingTableId;
	String entityName;
        //To add error message to entity object
        private String errMsg="";
	/**
	 * entityTables is a set and partitionTables is a list; each is set and read on its own, and
	 * nothing here keeps the two in step.
	 */
	Set<PartitionTable> entityTables;
        List<PartitionTable> partitionTables;
	/**
	 * Single header replaced by setHeader; partitionHeaders is a separate set and is not linked to
	 * this field.
	 */
	PartitionHeader header;
	StorageClass storageClass;
    
	Set<PartitionHeader> partitionHeaders;

        private int maxLevel;
        /**
         * Stored apart from drivingTableId; setting one does not update the other.
         */
        private PartitionTable driveTableBean;
	private String partitionColumn;
    private String stagingSchema;
    private String interimTableName;
    private String partitionFlow;
    private boolean partitionAcrossModule;
        private boolean entityPartitioned=false;
	public PartitionEntity() {
		// Built eagerly so getStorageClass and getHeader do not return null on a new entity; a new
		// PartitionHeader itself starts with one default criterion.
		storageClass = new StorageClass();
		header = new PartitionHeader();
	}
        /**
         * @return the entityPartitioned
         */
        public boolean isEntityPartitioned() {
            return entityPartitioned;
        }
        /**
         * @param entityPartitioned the entityPartitioned to set
         */
        public void setEntityPartitioned(boolean entityPartitioned) {
            this.entityPartitioned = entityPartitioned;
        }
    /**
     * @return the errMsg
     */
    public String getErrMsg() {
        return errMsg;
    }
    /**
     * @param errMsg the errMsg to set
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
	public Integer getEntityId() {
		return entityId;
	}

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public Integer getDrivingTableId() {
		return drivingTableId;
	}

	public void setDrivingTableId(Integer drivingTableId) {
		this.drivingTableId = drivingTableId;
	}
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Set<PartitionTable> getEntityTables() {
		return entityTables;
	}

	public void setEntityTables(Set<PartitionTable> entityTables) {
		this.entityTables = entityTables;
	}

	public PartitionHeader getHeader() {
		return header;
	}

	public void setHeader(PartitionHeader header) {
		this.header = header;
	}

	public StorageClass getStorageClass() {
		return storageClass;
	}
	public void setStorageClass(StorageClass storageClass) {
		this.storageClass = storageClass;
	}



	public Set<PartitionHeader> getPartitionHeaders() {
		return partitionHeaders;
	}

	public void setPartitionHeaders(Set<PartitionHeader> partitionHeaders) {
		this.partitionHeaders = partitionHeaders;
	}
        
        public void setMaxLevel(int maxLevel) {
            this.maxLevel=maxLevel;
        }
        
        public int getMaxLevel() {
            return maxLevel;
        }
        
        public void setDriveTableBean(PartitionTable partitionTable) {
            this.driveTableBean=partitionTable;
        }
        
        public PartitionTable getDriveTableBean() {
            return driveTableBean;
        }
        
        public void setPartitionTables(List<PartitionTable> partitionTables) {
            this.partitionTables=partitionTables;
        }
        
        public List<PartitionTable> getPartitionTables() {
            return partitionTables;
        }
        
		public void setPartitionColumn(String partitionColumn) {
			this.partitionColumn = partitionColumn;
		}
		public String getPartitionColumn() {
			return partitionColumn;
		}
		public void setStagingSchema(String schema) {
			this.stagingSchema = schema;
		}
		public String getStagingSchema() {
			return stagingSchema;
		}
		public void setInterimTableName(String tableName) {
			this.interimTableName = tableName;
		}
		public String getInterimTableName() {
			return interimTableName;
		}
		public void setPartitionFlow(String partitionFlow) {
			this.partitionFlow = partitionFlow;
		}
		public String getPartitionFlow() {
			return partitionFlow;
		}
		public void setPartitionAcrossModule(boolean partitionAcrossModule) {
			this.partitionAcrossModule = partitionAcrossModule;
		}
		public boolean getPartitionAcrossModule() {
			return partitionAcrossModule;
		}
}
