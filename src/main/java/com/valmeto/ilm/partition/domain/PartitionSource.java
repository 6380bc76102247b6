package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;

/**
 * A source repository that can be partitioned: its id and name, platform and product family, and
 * flags for existing partitions, an unreachable source and UI selection.
 */
public class PartitionSource {

	private Integer repositoryId;
	private String repositoryName;
	private PlatformBean platformBean;
	private ProductFamilyDetailsBean productFamilyDetailsBean;
	/**
	 * True when the source schema already holds partitioned tables.
	 */
	private boolean partitioned = false;
	/**
	 * True when the source could not be reached while it was read.
	 */
	private boolean sourceDown = false;
	private boolean selected = false;

	public Integer getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(Integer repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public PlatformBean getPlatformBean() {
		return platformBean;
	}

	public void setPlatformBean(PlatformBean platformBean) {
		this.platformBean = platformBean;
	}

	public ProductFamilyDetailsBean getProductFamilyDetailsBean() {
		return productFamilyDetailsBean;
	}

	public void setProductFamilyDetailsBean(ProductFamilyDetailsBean productFamilyDetailsBean) {
		this.productFamilyDetailsBean = productFamilyDetailsBean;
	}

	public boolean isPartitioned() {
		return partitioned;
	}

	public void setPartitioned(boolean partitioned) {
		this.partitioned = partitioned;
	}

	public boolean isSourceDown() {
		return sourceDown;
	}

	public void setSourceDown(boolean sourceDown) {
		this.sourceDown = sourceDown;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
