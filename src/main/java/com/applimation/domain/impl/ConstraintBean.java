package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A constraint of a table with its columns in position order and, for a referential
 * constraint, the constraint it refers to. Two beans are equal when they have the same id.
 */
public class ConstraintBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Constraint type codes as stored in the metadata (META_CONSTRAINT_TYPE).
	 */
	public interface TYPE {
		/** Foreign key. */
		String REFERENTIAL = "R";
	}

	/**
	 * A column of a constraint, or a constant value in place of a column.
	 */
	public static class ConstraintColumn implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String columnName;
		private final String dataType;
		private final boolean constant;

		/**
		 * @param columnName the column name, or the constant value when isConstant is true
		 * @param dataType the data type of the column
		 * @param isConstant true when the entry is a constant and not a table column
		 */
		public ConstraintColumn(String columnName, String dataType, boolean isConstant) {
			this.columnName = columnName;
			this.dataType = dataType;
			this.constant = isConstant;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getDataType() {
			return dataType;
		}

		public boolean isConstant() {
			return constant;
		}
	}

	private long id;
	private String name;
	private String type;
	private String refSchema;
	private String refTable;
	private String checkCondition;
	private ConstraintBean refConstraint;
	private final List<ConstraintColumn> constraintColumnList = new ArrayList<ConstraintColumn>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type code, see {@link TYPE}
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRefSchema() {
		return refSchema;
	}

	public void setRefSchema(String refSchema) {
		this.refSchema = refSchema;
	}

	public String getRefTable() {
		return refTable;
	}

	public void setRefTable(String refTable) {
		this.refTable = refTable;
	}

	public String getCheckCondition() {
		return checkCondition;
	}

	public void setCheckCondition(String checkCondition) {
		this.checkCondition = checkCondition;
	}

	public ConstraintBean getRefConstraint() {
		return refConstraint;
	}

	public void setRefConstraint(ConstraintBean refConstraint) {
		this.refConstraint = refConstraint;
	}

	/**
	 * @return the columns of the constraint; the list is never null and may be changed
	 */
	public List<ConstraintColumn> getConstraintColumnList() {
		return constraintColumnList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ConstraintBean)) {
			return false;
		}
		return id == ((ConstraintBean) obj).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
