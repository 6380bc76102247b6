/*
 * Pairs a cell name with the dimension value ranges, given once at construction.
 */
package com.valmeto.ilm.smartpartition.dimension;

import java.util.Vector;

public class DimensionCell {

	String name;
	Vector<DimensionCellDetail> details;

	DimensionCell(String name, Vector<DimensionCellDetail> details) {
		this.name = name;
		this.details = details;
	}
}
