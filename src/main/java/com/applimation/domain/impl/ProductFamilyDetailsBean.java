/*
 * Holds the numeric id and the name of one product family version as a serializable bean. The
 * fields start as 0 and null, and only the setters change them.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A product family version a repository belongs to.
 */
public class ProductFamilyDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 until set, and 0 looks the same as an id that was never set.
	 */
	private int productFamilyVersionId;
	private String productFamilyName;

	public int getProductFamilyVersionId() {
		return productFamilyVersionId;
	}

	public void setProductFamilyVersionId(int productFamilyVersionId) {
		this.productFamilyVersionId = productFamilyVersionId;
	}

	public String getProductFamilyName() {
		return productFamilyName;
	}

	public void setProductFamilyName(String productFamilyName) {
		this.productFamilyName = productFamilyName;
	}
}
