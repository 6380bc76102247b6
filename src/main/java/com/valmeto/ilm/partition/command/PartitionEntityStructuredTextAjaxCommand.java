/*
 * Serves an Ajax form that edits partition strategy criteria and supplies it with storage classes,
 * table space names, operators and columns. Storage classes and operators are loaded from their
 * DAOs when their getter finds them null or empty, so an empty result is fetched again on the next
 * call. Table space names are gathered from every classification detail list of the storage
 * classes. Column details are merged once from the table details and then reused.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.domain.impl.OperatorBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PartitionEntityStructuredTextAjaxCommand {
	
	private Set<PartitionStrategy> criteria = new HashSet<PartitionStrategy>();
	private String submitType;
	private String freeText;
	private Set<StorageClass> storageClassifications;
	private Set<String> tableSpaces ;
	private Set<PartitionTable> tableDetails;
	private Set<PartitionTableColumn> columnDetails;
	private List<OperatorBean> operators;
	protected IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
	protected IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO)AMBeanFactory.get("storageClassDAO");
	
	public Set<PartitionStrategy> getCriteria() {
		return criteria;
	}
	public void setCriteria(Set<PartitionStrategy> criteria) {
		this.criteria = criteria;
	}
	public String getSubmitType() {
		return submitType;
	}
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
	public String getFreeText() {
		return freeText;
	}
	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}
	public Set<StorageClass> getStorageClassifications() throws Exception  {
		// Both table space methods read the storageClassifications field directly, so this getter
		// or the setter must run before them.
		if(storageClassifications == null || storageClassifications.isEmpty())
			storageClassifications = storageClassDAO.fetchStorageClasses();
		return storageClassifications;
	}
	public void setStorageClassifications(
			Set<StorageClass> storageClassifications) {
		this.storageClassifications = storageClassifications;
	}
	
	public Set<String> getTableSpaces() {
		// Adds names to the set already held in tableSpaces rather than starting a new one. A set
		// must therefore be in place, from setTableSpaces or getTableSpacesFor, and names already
		// there stay; repeated names appear once.
		for(StorageClass storage : storageClassifications){
			Iterator<Map.Entry<Integer, List<StorageClassDetail>>> i = storage.getClassificationDetails().entrySet().iterator();
			while(i.hasNext()){
				Map.Entry<Integer, List<StorageClassDetail>> details =  i.next();
				details.getKey();
				for (StorageClassDetail detail : details.getValue()) {
					tableSpaces.add(detail.getTableSpaceName());
				} 
			}
			
		}
		return tableSpaces;
	}
	
	public Set<String> getTableSpacesFor(int storageId) {
		// Starts a new set on each call and keeps it in the field. A storage id that matches no
		// storage class gives an empty set.
		tableSpaces = new HashSet<String>();
		for(StorageClass storage : storageClassifications){
			if(storage.getStorageId() == storageId){
				Iterator<Map.Entry<Integer, List<StorageClassDetail>>> i = storage.getClassificationDetails().entrySet().iterator();
				while(i.hasNext()){
					Map.Entry<Integer, List<StorageClassDetail>> details =  i.next();
					details.getKey();
					for (StorageClassDetail detail : details.getValue()) {
						tableSpaces.add(detail.getTableSpaceName());
					} 
				}
			}
		}
		return tableSpaces;
	}
	
	public void setTableSpaces(Set<String> tableSpaces) {
		this.tableSpaces = tableSpaces;
	}
	public Set<PartitionTable> getTableDetails() {
		return tableDetails;
	}
	public void setTableDetails(Set<PartitionTable> tableDetails) {
		this.tableDetails = tableDetails;
	}
	public Set<PartitionTableColumn> getColumnDetails() {
		// Built only when the field is null or empty, and only after tableDetails has been set.
		// Columns that are equal by PartitionTableColumn's equality are kept once.
		if(columnDetails == null || columnDetails.isEmpty()){
			Iterator<PartitionTable> table = tableDetails.iterator();
			Set<PartitionTableColumn>columns = new HashSet<PartitionTableColumn>();
			while(table.hasNext()){
				columns.addAll(table.next().getColumnDetails());
			}
			columnDetails = columns;
		}
		return columnDetails;
	}
	public void setColumnDetails(Set<PartitionTableColumn> columnDetails) {
		this.columnDetails = columnDetails;
	}
	public List<OperatorBean> getOperators() throws Exception {
		// Operators follow the same rule as storage classes: an empty list is fetched again on the
		// next call.
		if(operators==null|| operators.isEmpty())
			operators = strategyDAO.getOperators();
		return operators;
	}
	public void setOperators(List<OperatorBean> operators) {
		this.operators = operators;
	}
}
