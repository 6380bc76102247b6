/*
 * JAXB-mapped description of one dimension, written in the propOrder sequence. It holds the name,
 * id, data and dimension type, stored procedure flag and name, sequence, and detail list. It has
 * no root element, so it is serialized only when nested, as in the dimension list of
 * DataClassificationBean.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={
		"dimName",
		"dimensionId",
		"dataType",
		"dimensionType",
		"storedProcedure",
		"storedProcedureName",
		"sequence",
		"dimensionDetailList"
})
public class DimensionBean {
	private Integer classDimensionId;
	private Integer dimensionId;
	private String dimName;
	private String dataType;
	private String dimensionType;
	// These int fields default to 0 and, being primitives, can never be null, unlike the Integer
	// ids.
	private int storedProcedure;
	private String storedProcedureName;
	private int sequence;
	
	// Starts as null rather than an empty list, so callers must set a list before adding to it.
	private List<DimensionDetailBean> dimensionDetailList = null;
	
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getDimensionType() {
		return dimensionType;
	}
	public void setDimensionType(String dimensionType) {
		this.dimensionType = dimensionType;
	}
	public String getDimName() {
		return dimName;
	}
	public void setDimName(String dimName) {
		this.dimName = dimName;
	}
	
	public int getStoredProcedure() {
		return storedProcedure;
	}
	public void setStoredProcedure(int storedProcedure) {
		this.storedProcedure = storedProcedure;
	}
	public String getStoredProcedureName() {
		return storedProcedureName;
	}
	public void setStoredProcedureName(String storedProcedureName) {
		this.storedProcedureName = storedProcedureName;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public Integer getDimensionId() {
		return dimensionId;
	}
	public void setDimensionId(Integer dimensionId) {
		this.dimensionId = dimensionId;
	}
	public Integer getClassDimensionId() {
		return classDimensionId;
	}
	
	// This is the only property missing from propOrder, which is why it must stay @XmlTransient.
	// Annotating the setter alone is enough to mark the property.
	@XmlTransient
	public void setClassDimensionId(Integer classDimensionId) {
		this.classDimensionId = classDimensionId;
	}
	public List<DimensionDetailBean> getDimensionDetailList() {
		return dimensionDetailList;
	}
	// Details are written inside listOfDimensionDetails, with one dimensionDetail element each.
	@XmlElementWrapper(name="listOfDimensionDetails")
	@XmlElement(name = "dimensionDetail")
	public void setDimensionDetailList(List<DimensionDetailBean> dimensionDetailList) {
		this.dimensionDetailList = dimensionDetailList;
	}

}
