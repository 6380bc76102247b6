/*
 * Holds one condition of a partition rule. Depending on strategyType, the condition is either a
 * column test (table id, column id, operator id, value, join operator) or a line of free text.
 * Several getters fill in defaults instead of returning the raw field. getSelectedOperator
 * searches operatorDetailsForView for the operator whose id equals operatorId and keeps the first
 * match. getAutoPartBy and getConstantAValue use that cached operator and split value at its first
 * comma. equals compares the type, then the trimmed free text, then the ids and values.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.OperatorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class PartitionStrategy {
	Integer strategyId;
	PartitionHeader header;
	Integer entityId;
	Integer metaTableId;
	Integer metaColumnId;
	Integer operatorId;
	String value;
	String value1;
	String joinOperator;
	Integer joinOrder;
	/**
	 * toString reads 1 as a column condition and 2 as free text; getStrategyType() is unboxed
	 * there, so a null type throws NullPointerException.
	 */
	Integer strategyType;
	String freeText;
	List<OperatorBean> operatorsList;
	String strategyString;
	private PartitionTable selectedTable;
	private PartitionTableColumn selectedColumn;
	private Set<PartitionTableColumn> columnDetailsForView;
	private List<OperatorBean> operatorDetailsForView;
	private OperatorBean selectedOperator;
	
	private int strategyTypeFromDB;
	
	public int getStrategyTypeFromDB() {
		return strategyTypeFromDB;
	}
	public void setStrategyTypeFromDB(int strategyTypeFromDB) {
		this.strategyTypeFromDB = strategyTypeFromDB;
	}
	
	public List<OperatorBean> getOperatorsList() {
		return operatorsList;
	}
	public void setOperatorsList(List<OperatorBean> operatorsList) {
		this.operatorsList = operatorsList;
	}
	public Integer getStrategyId() {
		return strategyId;
	}
	public void setStrategyId(Integer strategyId) {
		this.strategyId = strategyId;
	}
	public PartitionHeader getHeader() {
		return header;
	}
	public void setHeader(PartitionHeader header) {
		this.header = header;
	}
	public Integer getEntityId() {
		return entityId;
	}
	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}
	public Integer getMetaTableId() {
		return metaTableId;
	}
	public void setMetaTableId(Integer metaTableId) {
		this.metaTableId = metaTableId;
	}
	public Integer getMetaColumnId() {
		return metaColumnId;
	}
	public void setMetaColumnId(Integer metaColumnId) {
		this.metaColumnId = metaColumnId;
	}
	public Integer getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getJoinOperator() {
		return joinOperator;
	}
	public void setJoinOperator(String joinOperator) {
		this.joinOperator = joinOperator;
	}
	public Integer getJoinOrder() {
		// A null joinOrder reads as 0 here, but toString uses the raw field and prints "null".
		return joinOrder == null ? 0 : joinOrder;
	}
	public void setJoinOrder(Integer joinOrder) {
		this.joinOrder = joinOrder;
	}
	public Integer getStrategyType() {
		return strategyType;
	}
	public void setStrategyType(Integer strategyType) {
		this.strategyType = strategyType;
	}
	public String getFreeText() {
		return freeText;
	}
	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}
	
	
	public String getStrategyString() {
		// For example, "A = 5" with joinOperator "AND" gives "A = 5 AND ", and with no join
		// operator it gives "A = 5  ". A null strategyString comes out as the text "null".
		return strategyString + " " + (joinOperator != null ? joinOperator : "") + " ";
	}
	public void setStrategyString(String strategyString) {
		this.strategyString = strategyString;
	}
	public PartitionTable getSelectedTable() {
		return selectedTable;
	}
	public void setSelectedTable(PartitionTable selectedTable) {
		this.selectedTable = selectedTable;
	}
	public PartitionTableColumn getSelectedColumn() {
		return selectedColumn;
	}
	public void setSelectedColumn(PartitionTableColumn selectedColumn) {
		this.selectedColumn = selectedColumn;
	}
	public Set<PartitionTableColumn> getColumnDetailsForView() {
		return columnDetailsForView;
	}
	public void setColumnDetailsForView(
			Set<PartitionTableColumn> columnDetailsForView) {
		this.columnDetailsForView = columnDetailsForView;
	}
	public List<OperatorBean> getOperatorDetailsForView() {
		// A null field yields a new empty list on each call, so anything added to it is not kept.
		return (operatorDetailsForView != null) ? operatorDetailsForView : new ArrayList<OperatorBean>();
	}
	public void setOperatorDetailsForView(List<OperatorBean> operatorDetailsForView) {
		this.operatorDetailsForView = operatorDetailsForView;
	}
	public OperatorBean getSelectedOperator() {
		// The lookup runs only while nothing is cached. If no operator matches, the field stays
		// null and the next call scans again. A non-empty list with a null operatorId throws
		// NullPointerException when it is unboxed below.
		if(selectedOperator == null) {
			
				for(OperatorBean operator: getOperatorDetailsForView()) {
					// The ids are compared as int values, and the loop stops at the first match.
					if (operator.getOperatorId() == getOperatorId().intValue()) {
						selectedOperator = operator;
						break;
					}
				}
		}
		return selectedOperator;
	}
	public void setSelectedOperator(OperatorBean selectedOperator) {
		this.selectedOperator = selectedOperator;
	}

	public String getAutoPartBy() {
		String autoPartBy = "";
		// Called first so that the selectedOperator field is populated.
		getSelectedOperator();
		// Everything after the first comma is returned: value "1,MONTH" gives "MONTH". Without a
		// comma, or with a trailing comma, the result is "".
		if( value != null && value.contains(",")) {
			autoPartBy = value.substring(value.indexOf(",") + 1 );
		}
		return autoPartBy;
	}
	
	/**
	 * The operator is looked up as in getSelectedOperator; with none found it throws
	 * NullPointerException.
	 */
	public String getConstantAValue() {
		String constantAValue = value;
		
		// Only an operator displayed as "Interval" (any case) trims value down to the text before
		// the first comma: "1,MONTH" gives "1". Any other operator returns value unchanged,
		// including null.
		if( "Interval".equalsIgnoreCase(getSelectedOperator().getOperatorDisplay()) && value != null && value.contains(",")) {
			constantAValue = value.substring(0, value.indexOf(",") );
			
		}
		return constantAValue;
	}

	@Override
	public String toString() {
		// For type 1, ids 3 and 7, operator 2, value "X", join "AND" and order 1 give "3.7
		// 2=XAND1". A null join operator puts a single space there instead. Types other than 1 and
		// 2 give null.
		if (getStrategyType() == 1) {
			return metaTableId + "." + metaColumnId + " " + operatorId + "="
					+ value 
					+ (joinOperator == null ? " " : joinOperator) + joinOrder;
		} else if (getStrategyType() == 2) {
			return getFreeText();

		}
		return null;
	}

	@Override
	public boolean equals(Object strategy) {
		 
		PartitionStrategy partStrategy = (PartitionStrategy) strategy;  
		
		// Strategies of different types are never equal, whatever their other fields hold.
		if(!getStrategyType().equals(partStrategy.getStrategyType())) {
			return false;
		}
		// Text counts as present only if it is non-null and not all whitespace. Both present means
		// a trimmed comparison, so " a " equals "a". Both blank falls through to the field checks.
		if ( ( getFreeText() != null && getFreeText().trim().length() > 0 ) && (partStrategy.getFreeText() != null && partStrategy.getFreeText().trim().length() > 0 ) ) {
			 if (!getFreeText().trim().equals(partStrategy.getFreeText().trim())) {
				return false;
			}
		} else 	if ( ( getFreeText() == null || getFreeText().trim().length() <= 0 ) && (partStrategy.getFreeText() == null || partStrategy.getFreeText().trim().length() <= 0 ) ) {
			
		} else {
			
			// Text present on only one side is unequal.
			return false;
		} 
		// Nulls below are compared as values.
		// Value and value1 are compared trimmed, and strategyId takes part.
		if (!Objects.equals(getMetaTableId(), partStrategy.getMetaTableId())) {
			return false;
		} else if (!Objects.equals(getMetaColumnId(), partStrategy.getMetaColumnId())) {
			return false;	
		}  else if (!Objects.equals(getOperatorId(), partStrategy.getOperatorId())) {
			return false;
		} else if (!trimmedEquals(getValue(), partStrategy.getValue())) {
			return false;
		} else if (!trimmedEquals(getValue1(), partStrategy.getValue1())) {
			return false;
		} else if (!Objects.equals(getStrategyId(), partStrategy.getStrategyId())) {
			return false;
		} else if (!Objects.equals(getJoinOperator(), partStrategy.getJoinOperator())) {
			return false;
		}
		return true;
	}

	/**
	 * Two nulls are equal and one null is not; otherwise the strings are compared trimmed, so " x"
	 * equals "x ".
	 */
	private static boolean trimmedEquals(String a, String b) {
		return a == null ? b == null : b != null && a.trim().equals(b.trim());
	}
}
