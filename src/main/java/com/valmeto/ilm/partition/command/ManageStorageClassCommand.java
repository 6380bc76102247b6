/*
 * Backs the storage class screen by keeping a form's paging, selection, date range, sort and error
 * state and holding the list of storage classes. It passes load, filter and delete requests on to
 * the storage class DAO. fetchStorageClasses fills the list and getStorageClasses reads it, and
 * the getter queries the DAO itself only when the field is null. The DAOs come from AMBeanFactory
 * in field initializers, and the currency profile value is read once in the constructor.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.dao.SystemProfileDAO;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ManageStorageClassCommand {

    private transient Logger logger = Logger.getLogger(ManageStorageClassCommand.class);
	/**
	 * The field starts as an empty set rather than null, so getStorageClasses returns it without
	 * querying until fetchStorageClasses or setStorageClasses replaces it.
	 */
	private Set<StorageClass> storageClasses=new LinkedHashSet<StorageClass>();
	private List<UserRoleBean> userRoleBean;
	private StorageClass storageClass;
	private String currentPage = "1";
	private String currentPageFirstRow = "0";
	private String currentPageLastRow = "10";
	private String selectedIndex = "0";
	private List<String> errors = new ArrayList<String>();
	private String submitType = "";
	/**
	 * startDate, endDate, columnName and sortOrder are only held for the form;
	 * getStorageClassFilter takes its dates as arguments, not from these fields.
	 */
	private String startDate;
	private String endDate;
	private String columnName;
	private String sortOrder;
	String currency;
	protected IPartitionStorageClassDAO storageClassDAOObj = (IPartitionStorageClassDAO)AMBeanFactory
																				.get("storageClassDAO");
	
	SystemProfileDAO systemProfileDAO = (SystemProfileDAO)AMBeanFactory.get("SystemProfileDAO");

	public ManageStorageClassCommand()
	{
		loadSystemProfile();
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public StorageClass getStorageClass() {
		// The storage class is created on first read so that form binding always has an object;
		// getStorageClassification reads the field directly and can still see null.
		if (storageClass == null) {
			storageClass = new StorageClass();
		}
		return storageClass;
	}

	public void setStorageClass(StorageClass storageClass) {
		this.storageClass = storageClass;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getCurrentPageFirstRow() {
		return currentPageFirstRow;
	}

	public void setCurrentPageFirstRow(String currentPageFirstRow) {
		this.currentPageFirstRow = currentPageFirstRow;
	}

	public String getCurrentPageLastRow() {
		return currentPageLastRow;
	}

	public void setCurrentPageLastRow(String currentPageLastRow) {
		this.currentPageLastRow = currentPageLastRow;
	}

	public String getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(String selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	
	public Set<StorageClass> getStorageClasses() throws Exception  {
		// The DAO is consulted only when the field is null, which happens only after
		// setStorageClasses(null), since the field starts as an empty set; the fetched result is
		// then kept for later calls.
		if(storageClasses==null){
			storageClasses = this.storageClassDAOObj
					.fetchStorageClasses();
		return storageClasses;
		}
		else
		{
		return storageClasses;
		}
	}

	
	public void setStorageClasses(Set<StorageClass> storageClasses) {
		this.storageClasses = storageClasses;
	}

	/**
	 * A null argument is ignored. DAO exceptions are passed on to the caller. Nothing is returned,
	 * so callers cannot tell whether the DAO reported the class as deleted.
	 */
	public void deleteStorageClass(final StorageClass storageClass) throws Exception  {
		boolean isStorageClassDeleted=false;
		if (storageClass != null) {
			try {
				isStorageClassDeleted = storageClassDAOObj.deleteStorageClass(storageClass);
			} catch (Exception e) {
				isStorageClassDeleted=false;
				logger.error(e);
				throw e;
			}
		}

	}

	public void fetchStorageClasses() throws Exception {
		

		// Unlike getStorageClasses, this method always queries the DAO and replaces the stored
		// set; a null result becomes an empty set, so later reads return that empty set instead of
		// querying again.
		Set<StorageClass> storageClasses = storageClassDAOObj
				.fetchStorageClasses();
		if (storageClasses == null) {
			storageClasses = new HashSet<StorageClass>();
		}
		logger.info("Storage Classes: ");
		logger.info(storageClasses);
		setStorageClasses(storageClasses);

	}

	public StorageClass getStorageClassification(
			final PartitionSource archiveSource) throws Exception {
		// Returns the current storageClass field as it is; archiveSource is not read, so every
		// source gives the same value.
		return storageClass;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}
	
	public List<StorageClass> getStorageClassFilter(StorageClass storageClass,String startDate,String endDate) throws Exception {
		// Passes the class and the date strings straight to the DAO, and the results are not
		// stored on this command.
		return storageClassDAOObj.getStorageClassFilterList(storageClass, startDate, endDate);
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * This method is used for loading system profile to get currency setting
	 */
	private void loadSystemProfile(){
		
		// If several profile rows are named CURRENCY in any letter case, the last one read sets
		// currency; any exception is logged and swallowed, which leaves currency null.
		try{
		
		List<SystemProfileBean> systemProfileList = systemProfileDAO.getsystemProfileList();

		Iterator<SystemProfileBean> itrr = systemProfileList.iterator();

		while (itrr.hasNext()) {
			
			SystemProfileBean systemProfileBean = itrr.next();
			
			if(systemProfileBean.getAttrName().equalsIgnoreCase("CURRENCY")){
				
				setCurrency(systemProfileBean.getAttrValue());
				
			}
			
		}
		
		}catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
		
	}

}
