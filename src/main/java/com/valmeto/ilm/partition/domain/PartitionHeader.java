/*
 * Describes one partition definition: its name, compression and read-only settings, tablespace and
 * storage class, its owning project, entity and source, and a set of criteria. The criteria are
 * joined by join order into a display string, a shortened form of it, or a SQL-like condition
 * text. That condition text gets its operators through the partitionStrategyDAO bean. A new header
 * starts with one default criterion, and resetCriteria replaces the set with an empty one.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.PartitionArchiveConstants;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;

import java.util.LinkedHashSet;
import java.util.Set;

public class PartitionHeader extends DomainImpl {

	private String compress;
	private String readOnly;
	private String autoNameForPartition;
	private Integer headerId;
	private String name;
	
	private StorageClass storageClass = new StorageClass();
	/**
	 * LinkedHashSet keeps insertion order, but the text builders order criteria by join order, not
	 * by their position in the set.
	 */
	private Set<PartitionStrategy> criteria = new LinkedHashSet<PartitionStrategy>();
	private PartitionProject project;
	private PartitionEntity partitionEntity;
	private String tableSpaceName;
	private PartitionSource source;
	public int userId;
	private String createdBy;
	private String createdDate;
	private boolean isDefault;
    
	

	/**
	 * @return the autoNameForPartition
	 */
	public String getAutoNameForPartition() {
		return autoNameForPartition;
	}

	/**
	 * @param autoNameForPartition the autoNameForPartition to set
	 */
	public void setAutoNameForPartition(String autoNameForPartition) {
		this.autoNameForPartition = autoNameForPartition;
	}

	public String getCompress() {
		return compress;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	
	public PartitionHeader() {
		// Seeds the default criterion with strategy type 1 and join order 0. Because it is
		// inserted first, it is the one picked for position 0 while it stays in the set.
		PartitionStrategy partitionStrategy = new PartitionStrategy();//first added element in set (default criteria)
		partitionStrategy.setStrategyType(1);
		partitionStrategy.setJoinOrder(0);
		criteria.add(partitionStrategy);	
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Returns the same flag as isDefault under a get-style name.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<PartitionStrategy> getCriteria() {
		return criteria;
	}

	public void setCriteria(Set<PartitionStrategy> criteria) {
		this.criteria = criteria;
	}

	/**
	 * Returns Criteria string from the set, in the seq of join order of the criteria selected.
	 */
	
	public String getCriteriaFullString() {
		StringBuffer criteriaFullStringBffr = new StringBuffer();
		// For each position i from 0 to size - 1, scans the set for the first criterion whose join
		// order is i. For example, join orders 2, 0, 1 are appended in the order 0, 1, 2. A
		// criterion whose join order is null, repeats an earlier one or is not below the set size
		// is left out.
		for(int i=0;i<criteria.size();i++) {
			for(PartitionStrategy strategyBean:criteria) {//get value from set having join order i
				if(strategyBean.getJoinOrder() != null && strategyBean.getJoinOrder()==i) {//got set-bean
					criteriaFullStringBffr.append(strategyBean.getStrategyString());
					break;//break out of set loop get out to i loop
				}
			}
		}           
		return criteriaFullStringBffr.toString();
	}
	
	/**
	 * Returns Criteria string from the set, in the seq of join order of the criteria selected. with max string size, (as specified in Partition const)
	 */
	public String getCriteriaShortString() {
		String criteriaShortString = getCriteriaFullString();
		// Longer strings are cut to the constant length and given a trailing "...", so the result
		// is three characters longer than the limit.
		if(criteriaShortString!=null && criteriaShortString.length()>PartitionArchiveConstants.PARTITION_CRITERIA_SHORT_STRING_LENGHT) {
			return criteriaShortString.substring(0, PartitionArchiveConstants.PARTITION_CRITERIA_SHORT_STRING_LENGHT)+"...";
		}else {
			return criteriaShortString;
		}
	}
	
	public String	getUnSavedStructuredText() {
		StringBuffer unSavedStructuredTextBffr = new StringBuffer();
		// Fetched by name from the bean factory once per call, then used to map each operator id
		// to its SQL operator.
		IPartitionStrategyDAO partDao = (IPartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
		
		// Uses the same join-order scan as getCriteriaFullString, so the same criteria are
		// included in the same order.
		for(int i=0;i<criteria.size();i++) {
			for(PartitionStrategy strategyBean:criteria) {//get value from set having join order i
				if(strategyBean.getJoinOrder() != null && strategyBean.getJoinOrder()==i) {//got set-bean
					
					// Table, column and operator parts are left out when missing, while the value
					// is appended as returned.
					String metaTableName="",metaColumnName="",columnType="",operator="";
						PartitionTable selTable=strategyBean.getSelectedTable();
						if(selTable!=null) {
							metaTableName=selTable.getTableName();
						}
						
						PartitionTableColumn selColumn=strategyBean.getSelectedColumn();
						if(selColumn!=null) {
							metaColumnName=selColumn.getColumnName();
							columnType=selColumn.getColumnType();
						}
						
						OperatorBean selOperator=strategyBean.getSelectedOperator();
						if(selOperator!=null) {
							operator=selOperator.getOperatorDisplay();
						}
                                                String joinOperator=strategyBean.getJoinOperator();
						
						try {
							// Each criterion yields the quoted table, a dot, the quoted column,
							// the SQL operator and the value. A Between operator, matched ignoring
							// case, adds " AND " and the second value. A non-null join operator
							// goes in before the spaces that separate one criterion from the next.
							unSavedStructuredTextBffr.append(                                                                                                                                                                                                   
																(selTable!=null ?(StringUtil.surroundWithQuotes(metaTableName)+"."):"")
																+(selColumn!=null ?(StringUtil.surroundWithQuotes(metaColumnName)+" "):"")
																+(selOperator!=null ?(partDao.getSqlOperator(selOperator.getOperatorId())+" ") :"")
																+strategyBean.getValue()
																+"  "
																+((selOperator!=null && "Between".equalsIgnoreCase(selOperator.getOperatorDisplay()))?(" AND "+strategyBean.getValue1()):" ")
																+(joinOperator!=null ?(" " + joinOperator ):" ")
																+"  "
										);
						} catch (Exception e) {
								// Any exception from the lookup or quoting is rethrown unchecked,
								// since this getter declares no checked exceptions.
								throw new RuntimeException(e);
						}
					break;//break out of set loop get out to i loop
				}
			}
		}
		
		// trim removes the spaces after the last criterion and any leading spaces.
		return unSavedStructuredTextBffr.toString().trim();
	}

	public PartitionEntity getPartitionEntity() {
		// With no entity set, a new empty PartitionEntity is returned but not stored, so changes
		// made to it are lost; use setPartitionEntity to attach one.
		return (partitionEntity!=null ?partitionEntity : new PartitionEntity());
	}

	public void setPartitionEntity(PartitionEntity partitionEntity) {
		this.partitionEntity = partitionEntity;
	}

	public Integer getHeaderId() {
		return headerId;
	}

	public void setHeaderId(Integer partitionId) {
		this.headerId = partitionId;
	}

	public StorageClass getStorageClass() {
		return storageClass;
	}
	public void setStorageClass(StorageClass storageClass) {
		this.storageClass = storageClass;
	}

	public PartitionProject getProject() {
		return project;
	}

	public void setProject(PartitionProject project) {
		this.project = project;
	}

	public PartitionSource getSource() {
		return source;
	}

	public void setSource(PartitionSource source) {
		this.source = source;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}
        
        public void resetCriteria() {

            // Unlike the constructor, adds no default criterion, so all three text builders return
            // an empty string until criteria are added.
            this.criteria = new LinkedHashSet<PartitionStrategy>();
        
            
        }
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
	    // Prints only the name, storage class, tablespace and default flag; criteria, ids and
	    // linked objects are left out.
	    return "PartitionHeader [name=" + name + ", storageClass=" + storageClass
		    + ", tableSpaceName="+tableSpaceName + ", isDefault="+isDefault+"]";
	}

	

	
}
