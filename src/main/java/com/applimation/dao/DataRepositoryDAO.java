package com.applimation.dao;

import java.util.HashMap;
import java.util.List;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;

/**
 * Data repositories (source databases with their staging schema) and their attributes (HOST,
 * PORT, SID, APPS_USERNAME, APPS_PASSWORD, STAGING_USERNAME, STAGING_PASSWORD ...). Repository 0
 * is the home repository. Password values are returned as stored, encrypted.
 */
public interface DataRepositoryDAO {

	/** Attributes to fill in for a new repository, with their default values. */
	List<RepositoryAttributeBean> getDataRepositoryDefAttr(int platformId, int repTypeId, int productId);

	/** Attributes of an existing repository with its values. */
	List<RepositoryAttributeBean> getDateRespostoryDetails(int platformId, int repTypeId, int productId, int repId);

	/** Help text of a page, null when there is none. */
	String getHelpRecord(String windowName);

	/** Platforms a repository of the product and repository type can have. */
	List<PlatformBean> getPlatformDetails(int productId, int repTypeId);

	PlatformBean getPlatformDetailsOfRepository(int repId);

	int getPlatformIdOfRepository(int repId);

	/** Product family versions offered for the product and repository type. */
	List<ProductFamilyDetailsBean> getProductFamilyDetails(int productId, int repTypeId);

	/** Product family of the repository's product family version. */
	int getProductFamilyId(int repId);

	int getProductFamilyVersionId(int repId);

	/** Attribute name to stored value. */
	HashMap<String, String> getRepositoryAttributeNameValue(int repId);

	/** The attribute of the repository; its value is null when the repository has none. */
	RepositoryAttributeBean getRepositoryAttributeValue(String attributeName, int repId);

	List<RepositoryAttributeBean> getRepositoryAttributes(int repId);

	DataRepositoryDefBean getRepositoryDetails(int repId);

	/** Id of the repository with the given upper-case name. */
	int getSelectedRepId(String repositoryName);

	/** Repositories of a repository type (1: sources). */
	List<DataRepositoryDefBean> getSourceOrTargetRepositoryList(int repTypeId);

	/** Stores a new repository and sets its id on the bean. */
	void insertDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean);

	/** Stores the attribute values of the repository stored by insertDataRepositoryDefAttr. */
	void insertDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean);

	/** Stores the changed attribute values of a stored repository. */
	void updateDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean);
}
