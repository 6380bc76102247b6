/*
 * Signals that listed tables do not qualify for the big data default process, joining their names
 * with commas; for example, [T1, T2] gives "T1, T2".
 */
package com.valmeto.ilm.smartpartition.exception;

import java.util.Vector;

public class TableNotQualityBigData extends Exception {

	private static final long serialVersionUID = 1L;

	private String exception;

	public TableNotQualityBigData(Vector<String> vModuleTables) {
		exception = "";
		for (int i = 0; i < vModuleTables.size(); i++) {
			exception = exception + (i == 0 ? "" : ", ")
					+ vModuleTables.elementAt(i);
		}
	}

	public String toString() {
		return "Table(s) " + exception
				+ " not qualified for big data default process.";
	}

}
