/*
 * Signals that an import file is not a valid export file.
 */
package com.valmeto.ilm.smartpartition.exception;

public class WrongImportFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public String toString() {
		return "The Import File is not correct Export file.";
	}

}
