/*
 * Signals that two named files gave different checksum results; both names are kept only to build
 * the text returned by toString.
 */
package com.valmeto.ilm.smartpartition.exception;

public class ChecksumNotEqual extends Exception {

	private static final long serialVersionUID = 1L;
	private String file1Name;
	private String file2Name;

	public ChecksumNotEqual(String file1Name, String file2Name) {
		this.file1Name = file1Name;
		this.file2Name = file2Name;
	}
	
	public String toString() {
		return "File " + file1Name + "and file " + file2Name + " have different cheksum results.";
	}

}
