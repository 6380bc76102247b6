/*
 * JAXB-mapped holder for a named classification and its dimensions. It is written as a
 * DataClassification element, with the name first and then the dimension list.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "DataClassification")
@XmlType(propOrder={
		"name",
		"dimensionsOfClassification"
})
public class DataClassificationBean {
	
	private int srcRepId;
	private int classificationId;
	private String name;
	List<DimensionBean> dimensionsOfClassification;
		
	public int getSrcRepId() {
		return srcRepId;
	}
	
	// @XmlTransient keeps srcRepId and classificationId out of the XML. JAXB needs every mapped
	// property listed in propOrder, so both must stay transient while propOrder names only two
	// properties.
	@XmlTransient
	public void setSrcRepId(int srcRepId) {
		this.srcRepId = srcRepId;
	}
	
	@XmlTransient
	public int getClassificationId() {
		return classificationId;
	}
	public void setClassificationId(int classificationId) {
		this.classificationId = classificationId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<DimensionBean> getDimensionsOfClassification() {
		return dimensionsOfClassification;
	}
	
	// The list is written inside a listOfDimensions wrapper, with one dimension element per entry.
	@XmlElementWrapper(name="listOfDimensions")
	@XmlElement(name = "dimension")
	public void setDimensionsOfClassification(
			List<DimensionBean> dimensionsOfClassification) {
		this.dimensionsOfClassification = dimensionsOfClassification;
	}
}
