/*
 * Signals an import file that does not match the selected entity type, reporting it through a
 * fixed toString message.
 */
package com.valmeto.ilm.smartpartition.exception;

public class ImportFileEntityTypeMismatchException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public String toString() {
		return "File is not imported, Check if the 'Entity' name is correct.\n"
				+ "For example, if 'Module' is selected, only a module defintion xml file can be properly imported.";
	}

}
