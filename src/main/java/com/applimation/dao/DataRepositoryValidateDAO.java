package com.applimation.dao;

import com.applimation.domain.impl.DataRepositoryDefBean;

/**
 * Checks the connection details of a repository being defined.
 */
public interface DataRepositoryValidateDAO {

	/**
	 * Opens the apps and the staging connection described by the bean's attribute values and sets
	 * the bean's validate flag to whether both could be opened.
	 */
	void getJdbcTemplateForAll(DataRepositoryDefBean dataRepositoryDefBean);
}
