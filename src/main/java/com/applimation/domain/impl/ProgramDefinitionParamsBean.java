/*
 * Records, for one definition, the value given to one program parameter and the text shown for
 * that value, as a serializable bean with plain getters and setters.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * The value a definition gives to one program parameter.
 */
public class ProgramDefinitionParamsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the definition that gives the value; together with pgmDefnParamId it names which
	 * parameter of which definition.
	 */
	private int defnId;
	/** Id of the program parameter. */
	private int pgmDefnParamId;
	/**
	 * The stored value, kept apart from pgmDefnParamDisplay. Each is set on its own, and nothing
	 * here keeps the two in step.
	 */
	private String pgmDefnParamValue;
	private String pgmDefnParamDisplay;

	public int getDefnId() {
		return defnId;
	}

	public void setDefnId(int defnId) {
		this.defnId = defnId;
	}

	public int getPgmDefnParamId() {
		return pgmDefnParamId;
	}

	public void setPgmDefnParamId(int pgmDefnParamId) {
		this.pgmDefnParamId = pgmDefnParamId;
	}

	public String getPgmDefnParamValue() {
		return pgmDefnParamValue;
	}

	public void setPgmDefnParamValue(String pgmDefnParamValue) {
		this.pgmDefnParamValue = pgmDefnParamValue;
	}

	public String getPgmDefnParamDisplay() {
		return pgmDefnParamDisplay;
	}

	public void setPgmDefnParamDisplay(String pgmDefnParamDisplay) {
		this.pgmDefnParamDisplay = pgmDefnParamDisplay;
	}
}
