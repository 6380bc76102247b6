/*
 * Gives a form access to data repository lookups and writes by passing each call straight to a
 * DataRepositoryDAO, which is resolved by name from AMBeanFactory when the command is built. It
 * also holds the partition source, repository definition, user roles and table statistics that the
 * form binds. None of the DAO methods change the held fields. Results go back to the caller, and
 * writes take their bean as an argument rather than reading the dataRepositoryDefBean field.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.List;
import java.util.Set;

public class PartitionSourceCommand{
	
	/**
	 * Null until setPartitionSource is called; the class creates no instance itself.
	 */
	PartitionSource partitionSource;
	private DataRepositoryDefBean dataRepositoryDefBean;
	private List<UserRoleBean> userRoleBean;
	
	public PartitionSource getPartitionSource() {
		return partitionSource;
	}
	public void setPartitionSource(PartitionSource partitionSource) {
		this.partitionSource = partitionSource;
	}
	
	public DataRepositoryDefBean getDataRepositoryDefBean() {
		return dataRepositoryDefBean;
	}
	public void setDataRepositoryDefBean(DataRepositoryDefBean dataRepositoryDefBean) {
		this.dataRepositoryDefBean = dataRepositoryDefBean;
	}
	
	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}
	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}
	/**
	 * Like partitionSource, this stays null until its setter is called.
	 */
	Set<TableStatistics> tables;
	/**
	 * Looked up once per command instance during field initialisation, before any method can run.
	 */
	DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	
	
	
	public String getHelpRecord(String windowName){
		return dataRepDAO.getHelpRecord(windowName);
	}
	public List<ProductFamilyDetailsBean> getProductFamilyDetails(int productId, int repTypeId){		
		return dataRepDAO.getProductFamilyDetails(productId, repTypeId);
	}
	
	
	public List<PlatformBean> getPlatformDetails(int productId, int repTypeId){		
		return dataRepDAO.getPlatformDetails(productId, repTypeId);
	}
	
	/**
	 * repTypeId and productId are boxed, so a null reaching here is handed to the DAO as it is.
	 */
	public List<RepositoryAttributeBean> getDataRepositoryDefAttr(int platformId, Integer repTypeId,Integer productId){		
			return dataRepDAO.getDataRepositoryDefAttr(platformId, repTypeId, productId);
	}
	
	public void insertDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBeanObj){		
			dataRepDAO.insertDataRepositoryDefAttr(dataRepositoryDefBeanObj);
	}
	
	public void insertDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBeanObj){		
			dataRepDAO.insertDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);
	}
	
	/** The attributes of a stored repository with its values. */
	public List<RepositoryAttributeBean> getDateRespostoryDetails(DataRepositoryDefBean dataRepositoryDefBeanObj){
			// Unpacks the platform, repository type, product and repository ids from the bean in
			// that order; the DAO takes them by position, so swapping two of these ints would
			// still compile.
			return dataRepDAO.getDateRespostoryDetails(dataRepositoryDefBeanObj.getPlatformId(), dataRepositoryDefBeanObj.getRepTypeId(), dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepositoryId());
	}
	
	public void updateDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBeanObj){
			dataRepDAO.updateDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);
	}
	public Set<TableStatistics> getTables() {
		return tables;
	}
	public void setTables(Set<TableStatistics> tables) {
		this.tables = tables;
	}
}
