/*
 * Supplies the partition source list to a view, reloading it from the source DAO on every read,
 * and holds table statistics and user roles that callers set directly.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ManagePartitionSourceCommand {

	public static Logger logger = Logger.getLogger(ManagePartitionSourceCommand.class);

	/**
	 * The field is public, but the getter overwrites it, so a value assigned directly or through
	 * setPartitionSources lasts only until the next getPartitionSources call.
	 */
	public Set<PartitionSource> partitionSources ;

	IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");

	Set<TableStatistics> tables;

	private List<UserRoleBean> userRoleBean;

	public Integer homePlatformId;

	/**
	 * Every call fetches the sources again and replaces the field. A fetch that fails is logged
	 * and rethrown, so it is not shown as an empty set.
	 */
	public Set<PartitionSource> getPartitionSources(){

		// The field holds this empty set if the DAO call throws; the exception still propagates,
		// wrapped in an unchecked RuntimeException so that the getter needs no throws clause.
		partitionSources=new HashSet<PartitionSource>();

		try {
			partitionSources=partitionSourceDAO.fetchPartitionSources();
			logger.info("number of partition sources : "+partitionSources.size());

		} catch (Exception e) {
			logger.error("failed to fetch partition sources", e);
			throw new RuntimeException("failed to fetch partition sources", e);
		}

		return partitionSources;
	}

	/**
	 * @param partitionSources the partitionSources to set
	 */
	public void setPartitionSources(Set<PartitionSource> partitionSources) {
		this.partitionSources = partitionSources;
	}

	public Set<TableStatistics> getTables() {
		return tables;
	}

	public void setTables(Set<TableStatistics> tables) {
		this.tables = tables;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}

}
