/*
 * Signals that a named object has no record; getMessage returns the same "name = value does not
 * exist." text as toString.
 */
package com.valmeto.ilm.smartpartition.exception;

public class NotExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String objectValue;

	public NotExistsException(String oName, String oValue) {
		objectName = oName;
		objectValue = oValue;
	}

	public String toString() {
		return objectName + " = " + objectValue + " does not exist. ";
	}

	public String getMessage() {
		return toString();
	}

}
