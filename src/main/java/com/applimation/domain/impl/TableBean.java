package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.List;

/**
 * A table of an entity with its constraints. Two beans are equal when they have the same
 * metaTableId.
 */
public class TableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long metaTableId;
	private String metaTableName;
	private String metaSchemaName;
	/** True for a reference table of the entity. */
	private boolean referenceTable;
	/** True when a referential constraint of another table points at this table. */
	private boolean havingChildren;
	private List<ConstraintBean> constraintList;

	public long getMetaTableId() {
		return metaTableId;
	}

	public void setMetaTableId(long metaTableId) {
		this.metaTableId = metaTableId;
	}

	public String getMetaTableName() {
		return metaTableName;
	}

	public void setMetaTableName(String metaTableName) {
		this.metaTableName = metaTableName;
	}

	public String getMetaSchemaName() {
		return metaSchemaName;
	}

	public void setMetaSchemaName(String metaSchemaName) {
		this.metaSchemaName = metaSchemaName;
	}

	public boolean isReferenceTable() {
		return referenceTable;
	}

	public void setReferenceTable(boolean referenceTable) {
		this.referenceTable = referenceTable;
	}

	public boolean isHavingChildren() {
		return havingChildren;
	}

	public void setHavingChildren(boolean havingChildren) {
		this.havingChildren = havingChildren;
	}

	public List<ConstraintBean> getConstraintList() {
		return constraintList;
	}

	public void setConstraintList(List<ConstraintBean> constraintList) {
		this.constraintList = constraintList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TableBean)) {
			return false;
		}
		return metaTableId == ((TableBean) obj).metaTableId;
	}

	@Override
	public int hashCode() {
		return (int) (metaTableId ^ (metaTableId >>> 32));
	}
}
