/*
 * Gathers the values used when validating a new segment: data classification details, a stored
 * procedure string, several maximum and to dates, the last slice's name and range bounds, and
 * integer codes for creation method, max date status and segmentation group. All fields are stored
 * and returned unchanged; nothing is compared or derived here.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.Date;
import java.util.List;

/**
 * This class contains details related to new segment validations
 * 
 * 
 */
public class NewSegmentValidationBean {
	/**
	 * Fields have package access, so classes in this package can set them without the accessors.
	 */
	String dataClassificationUsed;
	Integer dataClassId;
	String storedProcedure;
	Date sliceMaxDate;
	Date segmentMaxDate;
	/**
	 * A single to date, separate from the per-slice list below; nothing here keeps the two in
	 * agreement.
	 */
	Date toDateFromStoreProc;
	List<Date> toDatesForSlices;
	String lastSliceName;
	/**
	 * The last slice's bounds are strings, not dates, so comparing them with the Date fields needs
	 * a conversion first.
	 */
	String lastFromValue;
	String lastToValue;
	Integer segmentCreationMethod;
	Integer segmentMaxDateStatus;
	String segmentMaxDateName;
	Integer segmentationGroupId;

	public List<Date> getToDatesForSlices() {
		return toDatesForSlices;
	}

	/**
	 * Stores the list reference as given, so later edits to it by the caller are seen here.
	 */
	public void setToDatesForSlices(List<Date> toDatesForSlices) {
		this.toDatesForSlices = toDatesForSlices;
	}

	public Integer getSegmentationGroupId() {
		return segmentationGroupId;
	}

	public void setSegmentationGroupId(Integer segmentationGroupId) {
		this.segmentationGroupId = segmentationGroupId;
	}

	public Integer getSegmentMaxDateStatus() {
		return segmentMaxDateStatus;
	}

	public void setSegmentMaxDateStatus(Integer segmentMaxDateStatus) {
		this.segmentMaxDateStatus = segmentMaxDateStatus;
	}

	public String getSegmentMaxDateName() {
		return segmentMaxDateName;
	}

	public void setSegmentMaxDateName(String segmentMaxDateName) {
		this.segmentMaxDateName = segmentMaxDateName;
	}

	public Date getToDateFromStoreProc() {
		return toDateFromStoreProc;
	}

	public void setToDateFromStoreProc(Date toDateFromStoreProc) {
		this.toDateFromStoreProc = toDateFromStoreProc;
	}

	public Integer getSegmentCreationMethod() {
		return segmentCreationMethod;
	}

	/**
	 * The only way to write segmentCreationMethod; its name is spelled differently from the
	 * getter's, so code that looks it up by name must use it as written.
	 */
	public void setSegmentCreateionMethod(Integer segmentCreationMethod) {
		this.segmentCreationMethod = segmentCreationMethod;
	}

	public String getDataClassificationUsed() {
		return dataClassificationUsed;
	}

	public void setDataClassificationUsed(String dataClassificationUsed) {
		this.dataClassificationUsed = dataClassificationUsed;
	}

	public Integer getDataClassId() {
		return dataClassId;
	}

	public void setDataClassId(Integer dataClassId) {
		this.dataClassId = dataClassId;
	}

	public String getStoredProcedure() {
		return storedProcedure;
	}

	public void setStoredProcedure(String storedProcedure) {
		this.storedProcedure = storedProcedure;
	}

	public Date getSliceMaxDate() {
		return sliceMaxDate;
	}

	public void setSliceMaxDate(Date sliceMaxDate) {
		this.sliceMaxDate = sliceMaxDate;
	}

	public Date getSegmentMaxDate() {
		return segmentMaxDate;
	}

	public void setSegmentMaxDate(Date segmentMaxDate) {
		this.segmentMaxDate = segmentMaxDate;
	}

	public String getLastSliceName() {
		return lastSliceName;
	}

	public void setLastSliceName(String lastSliceName) {
		this.lastSliceName = lastSliceName;
	}

	public String getLastFromValue() {
		return lastFromValue;
	}

	public void setLastFromValue(String lastFromValue) {
		this.lastFromValue = lastFromValue;
	}

	public String getLastToValue() {
		return lastToValue;
	}

	public void setLastToValue(String lastToValue) {
		this.lastToValue = lastToValue;
	}

}
