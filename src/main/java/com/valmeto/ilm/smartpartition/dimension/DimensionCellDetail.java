/*
 * Records one dimension's range for a cell: its from and to values, kept as strings.
 */
package com.valmeto.ilm.smartpartition.dimension;

public class DimensionCellDetail {

	String dimensionName;
	String fromValue;
	String toValue;

	DimensionCellDetail(String dimensionName, String fromValue, String toValue) {
		this.dimensionName = dimensionName;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}
}
