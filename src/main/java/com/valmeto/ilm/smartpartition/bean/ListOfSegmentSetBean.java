package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

/**
 * Wraps a list of SegmentSetBean objects in a single bean, storing and returning the list
 * reference as given.
 */
public class ListOfSegmentSetBean {

	private List<SegmentSetBean> listOfSegmentSets;

	public List<SegmentSetBean> getListOfSegmentSets() {
		return listOfSegmentSets;
	}

	public void setListOfSegmentSets(List<SegmentSetBean> listOfSegmentSets) {
		this.listOfSegmentSets = listOfSegmentSets;
	}

}
