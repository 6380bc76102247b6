/*
 * Extends DataRepositoryCommand with the partition sources to list and a repository detail lookup.
 * It uses a partition source DAO and a DataRepositoryDAO, both resolved by name from AMBeanFactory
 * when the object is built. getPartitionSources fetches again on every call and keeps the result
 * in the public partitionSources field.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.command.DataRepositoryCommand;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PartitionSourceViewCommand extends DataRepositoryCommand {
	public static Logger logger = Logger
			.getLogger(PartitionSourceViewCommand.class);

	public Set<PartitionSource> partitionSources;
	private List<UserRoleBean> userRoleBean;
	Set<TableStatistics> tables;
	IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
			.get("partitionSourceDAO");
	protected DataRepositoryDAO dataRepDAOObj = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");
	public int homePlatformId;
	private DataRepositoryDefBean dataRepositoryDefBean;

	/**
	 * Rebuilds partitionSources on every call. If the fetch throws, the error is logged and
	 * rethrown.
	 */
	public Set<PartitionSource> getPartitionSources() {
		// Set before the fetch, so after a failure the field holds an empty set rather than the
		// previous result, while the caller still gets the exception.
		partitionSources = new HashSet<PartitionSource>();

		try {
			partitionSources = partitionSourceDAO.fetchPartitionSources();

			// If the DAO returns null, size() throws here, and that is caught and wrapped like any
			// other fetch failure.
			logger.info("number of partition sources : "
					+ partitionSources.size());
		} catch (Exception e) {
			logger.error("failed to fetch partition sources", e);
			// The checked exception is wrapped in a RuntimeException so the getter needs no throws
			// clause; callers see an unchecked failure.
			throw new RuntimeException("failed to fetch partition sources", e);
		}
		return partitionSources;
	}

	private String submitType;

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	/**
	 * Fetches fresh details by repository id and returns them without storing them in
	 * dataRepositoryDefBean.
	 */
	public DataRepositoryDefBean getRepositoryDetails(int repId) {
		DataRepositoryDefBean dataRepositoryDefBeanObj = dataRepDAOObj
				.getRepositoryDetails(repId);

		return dataRepositoryDefBeanObj;
	}

	public DataRepositoryDefBean getDataRepositoryDefBean() {
		return dataRepositoryDefBean;
	}

	public void setDataRepositoryDefBean(
			DataRepositoryDefBean dataRepositoryDefBean) {
		this.dataRepositoryDefBean = dataRepositoryDefBean;
	}
}
