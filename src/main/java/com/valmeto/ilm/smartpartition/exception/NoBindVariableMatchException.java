/*
 * Signals a bind variable that matches none of a module's parameters, keeping the variable, module
 * and parameter names for its message.
 */
package com.valmeto.ilm.smartpartition.exception;

import java.util.Vector;

public class NoBindVariableMatchException extends Exception {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String moduleName;
	private String moduleParams;

	public NoBindVariableMatchException(String oName, String moduleName,
			Vector<String> vModuleParams) {
		moduleParams = "";
		objectName = oName;
		this.moduleName = moduleName;
		// Joins the parameters with ", " and no leading separator, so [A, B] gives "A, B"; an
		// empty vector leaves "".
		for (int i = 0; i < vModuleParams.size(); i++) {
			moduleParams = moduleParams + (i == 0 ? "" : ", ")
					+ vModuleParams.elementAt(i);
		}

	}

	public String toString() {
		return "Bind variable " + objectName
				+ " does not match any of the parameters defined in module \""
				+ moduleName + "\"" + "( " + moduleParams + " )";
	}

}
