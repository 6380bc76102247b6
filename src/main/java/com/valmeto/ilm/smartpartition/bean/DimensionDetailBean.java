package com.valmeto.ilm.smartpartition.bean;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This class to hold the values of dimension details table fields fetched from
 * database
 * 
 * 
 */

@XmlType(propOrder = { "dimensionDetailName", "seqNum" ,"fromValue","toValue"})
public class DimensionDetailBean {
	// Only the four properties named in propOrder are written to XML. The id, dimension id and
	// implemented properties are kept out by XmlTransient on their setters. A new property must be
	// added to propOrder or marked the same way, or JAXB rejects the class.
	private int dimensionDetailId;
	private int dimensionId;
	private String dimensionDetailName;
	// seqNum is an Integer and may be null, so check it before unboxing to int.
	private Integer seqNum;
	private String fromValue;
	private String toValue;
	// implemented is a Boolean, so it can be null as well as true or false.
	private Boolean implemented;
	/**
	 * @return the implemented
	 */
	public Boolean getImplemented() {
		return implemented;
	}
	/**
	 * @param implemented the implemented to set
	 */
	@XmlTransient
	public void setImplemented(Boolean implemented) {
		this.implemented = implemented;
	}
	/**
	 * @return the dimensionDetailId
	 */
	public int getDimensionDetailId() {
		return dimensionDetailId;
	}
	/**
	 * @param dimensionDetailId the dimensionDetailId to set
	 */
	@XmlTransient

	public void setDimensionDetailId(int dimensionDetailId) {
		this.dimensionDetailId = dimensionDetailId;
	}
	/**
	 * @return the dimensionId
	 */
	public int getDimensionId() {
		return dimensionId;
	}
	/**
	 * @param dimensionId the dimensionId to set
	 */
	@XmlTransient
	public void setDimensionId(int dimensionId) {
		this.dimensionId = dimensionId;
	}
	/**
	 * @return the dimensionDetailName
	 */
	public String getDimensionDetailName() {
		return dimensionDetailName;
	}
	/**
	 * @param dimensionDetailName the dimensionDetailName to set
	 */
	public void setDimensionDetailName(String dimensionDetailName) {
		this.dimensionDetailName = dimensionDetailName;
	}
	/**
	 * @return the seqNum
	 */
	public Integer getSeqNum() {
		return seqNum;
	}
	/**
	 * @param seqNum the seqNum to set
	 */
	public void setSeqNum(Integer seqNum) {
		this.seqNum = seqNum;
	}
	public String getFromValue() {
		return fromValue;
	}
	public void setFromValue(String fromValue) {
		this.fromValue = fromValue;
	}
	public String getToValue() {
		return toValue;
	}
	public void setToValue(String toValue) {
		this.toValue = toValue;
	}
	
}
