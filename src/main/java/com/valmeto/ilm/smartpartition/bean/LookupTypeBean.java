/*
 * Holds one lookup row as four plain fields with unchecked setters. lookupId is a primitive int
 * and reads 0 until set, while the string fields read null.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * One lookup value: its id, type, code and meaning.
 */
public class LookupTypeBean {

	private int lookupId;
	private String lookupType;
	private String lookupCode;
	private String meaning;

	public int getLookupId() {
		return lookupId;
	}

	public void setLookupId(int lookupId) {
		this.lookupId = lookupId;
	}

	public String getLookupType() {
		return lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public String getLookupCode() {
		return lookupCode;
	}

	/**
	 * Stored exactly as given, with no trimming or case change.
	 */
	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
}
