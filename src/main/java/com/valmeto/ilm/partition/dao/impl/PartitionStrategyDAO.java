/*
 * Stores and reads partition headers and the strategies attached to them through named SQL
 * statements on amJdbcTemplate, and turns stored strategies into SQL condition text. Writes go
 * header first, then strategies keyed by the header id that createPartitionHeader reads back;
 * deletes run in the reverse order. Reads rebuild headers row by row and fill in project, storage
 * class and strategies through other DAOs fetched from AMBeanFactory. getStringFormOfStrategy and
 * getStrategyStringForHeader render strategies as WHERE-clause fragments, the latter rewriting
 * table names to aliases parsed from an interim FROM clause into the shared tableAliasesMap field.
 * validatePartitionStrategy checks the criteria by explaining a query on a staging connection, and
 * getExistingStrategiesForTable reads the partitions already defined on an entity's tables from
 * dictionary views.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.TableStrategy;
import com.valmeto.ilm.partition.util.PartitionTableUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Holds no connection of its own: amJdbcTemplate must be injected through setAmJdbcTemplate before
 * any method runs, and the other DAOs are looked up from AMBeanFactory inside each method rather
 * than kept in fields.
 */
public class PartitionStrategyDAO implements IPartitionStrategyDAO {

    private transient Logger logger = Logger.getLogger(PartitionStrategyDAO.class);
    /**
     * Set through setAmJdbcTemplate; every named statement key in this class is resolved to SQL
     * text and run through this template.
     */
    public AMJdbcTemplate amJdbcTemplate;
    /**
     * Shared timestamp written by updatePartitionHeader and updatePartitionStrategy just before
     * their statements; createPartitionHeader declares a local of the same name and never touches
     * this field.
     */
    Timestamp currentDate = null;
    /**
     * Platform id passed with every named statement and to the schema checks; it is 1 until
     * setHomePlatformId changes it.
     */
    public int homePlatformId = 1;
    /**
     * Table name to alias map from the most recent interim FROM clause; parseTableAliases replaces
     * it on each getStrategyStringForHeader call, and only that method's free-text branch reads
     * it.
     */
    Map<String, String> tableAliasesMap = new HashMap<String, String>();

    /**
     * Inserts one header row, reads its generated id back into _header, then, for a non-default
     * header with criteria, inserts each strategy under that id; a default header never gets
     * strategy rows here. It returns true, and failures surface as exceptions.
     */
    @Override
    public boolean createPartitionHeader(PartitionHeader _header) throws Exception {

        Integer headerId = 0;
        // One timestamp serves as both created and updated date and again as the key of the id
        // lookup below, so it is captured once.
        Timestamp currentDate = DateUtil.getCurrentDate();
        int userID = _header.getUserId();
        // The header table keeps the default flag as the strings Yes or No rather than a boolean.
        String defaultHeader="No";
        if(_header.isDefault()){
        	defaultHeader="Yes";
        }
        // Parameters are positional and must match the named insert: definition, entity, trimmed
        // name, storage class, tablespace, default flag, created date and user, updated date and
        // user, then the compress and read-only flags. getName must be non-null or trim throws.
        amJdbcTemplate.update("XA#ENTITY#PARTITIONS#INSERT", homePlatformId, new Object[]{_header.getProject().getDefnId(), _header.getPartitionEntity().getEntityId(), _header.getName().trim(), _header.getStorageClass().getStorageId(), _header.getTableSpaceName(), defaultHeader, currentDate, new Integer(userID), currentDate, new Integer(userID),_header.getCompress(),_header.getReadOnly()});
        // The new id is found by the creation timestamp and user just written, which is why the
        // very same currentDate value is passed to both calls.
        headerId = amJdbcTemplate.queryForInt("XA#ENTITY#PARTITIONS#HEADER#ID", homePlatformId, new Object[]{currentDate, userID});
        _header.setHeaderId(headerId);

        // createPartitionStrategies(Set,int) stamps every strategy with the new headerId instead
        // of reading each strategy's own header, so the strategies need no header attached
        // beforehand.
        if (!_header.isDefault()) {
            if (_header.getCriteria() != null && _header.getCriteria().size() > 0) {
                createPartitionStrategies(_header.getCriteria(), headerId.intValue());
            }
        }

        return true;
    }

    /**
     * Rewrites the header row, then walks its strategies: those with a positive id are updated in
     * place and the rest are inserted under this header. Strategies dropped from the set are not
     * deleted here. Any exception is logged and turned into false, and statements that already ran
     * are not undone by this method.
     */
    @Override
    public boolean updatePartitionHeader(PartitionHeader header) throws Exception {
        // Sets the shared currentDate field for the updated-date column; updatePartitionStrategy
        // overwrites it again for each strategy.
        currentDate =DateUtil.getCurrentDate();
        boolean updated = true;
        try{
        // Unlike the insert, the default flag follows the updated date and user, and the header id
        // for the WHERE clause comes last, matching the named update's placeholder order.
        amJdbcTemplate.update("XA#ENTITY#PARTITIONS#UPDATE", homePlatformId, new Object[]{header.getProject().getDefnId(), header.getPartitionEntity().getEntityId(), header.getName().trim(), header.getStorageClass().getStorageId(), header.getTableSpaceName(), currentDate, header.getUserId(), header.isDefault()?"Yes":"No",header.getCompress(),header.getReadOnly(), header.getHeaderId()});
        if (!header.isDefault()) {
            Set<PartitionStrategy> strategies = header.getCriteria();
            // A non-default header must carry at least one strategy: on an empty set this index
            // fails and the catch below returns false, after the header row was already updated.
            PartitionStrategy firstStrategy = (PartitionStrategy) strategies.toArray()[0];
            int strategyType = firstStrategy.getStrategyType();

            for (PartitionStrategy strategy : strategies) {
                logger.info("Strategies" + strategy);
                logger.info(" In the main method :no of strategies are " + strategies.size());
                // A null or zero id marks a strategy not yet stored; for example ids 7 and null in
                // one set lead to one update and one insert.
                if (strategy.getStrategyId() != null && strategy.getStrategyId() > 0) {
                    // for update
                    logger.info("In the Update strategy flow:");

                    // A failed update only clears the result flag; the loop carries on with the
                    // remaining strategies.
                    if (!updatePartitionStrategy(strategy, header)) {
                        updated = false;
                    }
                } else {
                    // for create
                    logger.info("In the Create strategy flow:");
                    // createPartitionStrategy takes the header id from the strategy, so the header
                    // must be attached before the insert.
                    strategy.setHeader(header);
                    createPartitionStrategy(strategy);

                }
            }

        }
        return updated;
        }
        catch(Exception e){
            logger.error(e);
            return false;
        }
    }

    /**
     * Deletes every strategy of the header in one JDBC batch by strategy id, then the header row
     * itself. Errors are logged and reported as false, and this method does not undo strategy
     * deletes that already ran.
     */
    @Override
    public boolean deletePartitionHeader(PartitionHeader _header) throws Exception {
        // delete partition header from db
        logger.info("deleting header : " + _header.getHeaderId());

        try {
            Set<PartitionStrategy> strategies = _header.getCriteria();
            // SimpleJdbcTemplate is built on the same data source so the raw SQL text can run as a
            // batch with one parameter array per strategy.
            SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
            List<Object[]> paramValues = new ArrayList<Object[]>();
            // getStatement resolves the named key to SQL text for the platform, which batchUpdate
            // needs instead of the key.
            String deleteStrategySQL = amJdbcTemplate.getStatement("XA#PART#ENTITY#STRATEGIES#DELETE", homePlatformId);
            for (PartitionStrategy strategy : strategies) {

                Integer strategyId = strategy.getStrategyId();

                Object values[] = {strategyId};

                paramValues.add(values);
            }
            // Strategies go before the header so no strategy row outlives its header; with an
            // empty criteria set the batch carries no rows.
            simple.batchUpdate(deleteStrategySQL, paramValues);
            amJdbcTemplate.update("XA#ENTITY#PARTITIONS#DELETE", homePlatformId, new Object[]{_header.getHeaderId()});
            logger.info("Deleted Header : " + _header.getHeaderId());
        } catch (Exception e) {
            logger.error(e);
            return false;
        }

        return true;
    }

    /**
     * Inserts every strategy, taking the header id from each strategy's own header, so setHeader
     * must have been called on each. Each strategy runs as its own one-row batch, and an unknown
     * type throws after earlier strategies were already inserted. Values are stored as given,
     * without the trimming the other insert paths apply.
     */
    @Override
    public boolean createPartitionStrategies(Set<PartitionStrategy> _strategies) throws Exception {
        String insertSQL = amJdbcTemplate.getStatement("XA#PART#ENTITY#STRATEGIES#INSERT", homePlatformId);
        SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
        for (PartitionStrategy strategy : _strategies) {
            // A fresh list per strategy means each batchUpdate below sends exactly one row.
            List<Object[]> paramValues = new ArrayList<Object[]>();

            Integer partitionId = strategy.getHeader().getHeaderId();
            Integer strategyType = strategy.getStrategyType();
            String freeText = null;

            if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {
                Integer tableId = strategy.getMetaTableId();
                Integer columnId = strategy.getMetaColumnId();
                Integer operatorId = strategy.getOperatorId();
                String value = strategy.getValue();
                String value1 = null;
                // Operator ids 21 and 31 are the ones getStringFormOfStrategy treats as between
                // operators and the only ones that use a second value; for any other operator
                // value1 stays null even if the strategy holds one.
                if (operatorId == 21 || operatorId == 31) {
                    value1 = strategy.getValue1();
                }
                String joinOperator = null;
                Integer joinOrder = null;
                // An empty join operator is stored as null, so readers see null rather than an
                // empty string.
                if (strategy.getJoinOperator() != null && strategy.getJoinOperator().length() > 0)
                    joinOperator = strategy.getJoinOperator();
                if (strategy.getJoinOrder() != null)
                    joinOrder = strategy.getJoinOrder();
                // Ten positional parameters in the insert's order; freeText is always null for a
                // structured strategy.
                Object values[] = {partitionId, tableId, PartitionStrategyDAO.STRUCTURED_TYPE, columnId, operatorId, value, value1, joinOperator, joinOrder, freeText};

                paramValues.add(values);

            } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
                freeText = strategy.getFreeText();
                // A free-text strategy stores only header id, type and text; the structured
                // columns are bound as null.
                Object values[] = {partitionId, null, PartitionStrategyDAO.FREE_TYPE, null, null, null, null, null, null, freeText};
                paramValues.add(values);
            } else
                throw new Exception("Invalid strategy type");
            simple.batchUpdate(insertSQL, paramValues);
        }
        return true;
    }

    /**
     * Inserts a single strategy under strategy.getHeader().getHeaderId(), trimming its text:
     * getValue for a structured strategy, getValue1 as well for operators 21 and 31, and
     * getFreeText for free text must be non-null or trim throws.
     */
    @Override
    public boolean createPartitionStrategy(PartitionStrategy strategy) throws Exception {

        String insertSQL = amJdbcTemplate.getStatement("XA#PART#ENTITY#STRATEGIES#INSERT", homePlatformId);
        logger.info("SQL Statement:" + insertSQL);
        SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
        List<Object[]> paramValues = new ArrayList<Object[]>();

        Integer partitionId = strategy.getHeader().getHeaderId();
        Integer strategyType = strategy.getStrategyType();
        String freeText = null;

        if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {
            Integer tableId = strategy.getMetaTableId();
            Integer columnId = strategy.getMetaColumnId();
            Integer operatorId = strategy.getOperatorId();

            String value = strategy.getValue().trim();
            String value1 = null;
            if (operatorId == 21 || operatorId == 31) {
                value1 = strategy.getValue1().trim();
            }
            String joinOperator = null;
            Integer joinOrder = null;
            if (strategy.getJoinOperator() != null && strategy.getJoinOperator().length() > 0)
                joinOperator = strategy.getJoinOperator();
            if (strategy.getJoinOrder() != null)
                joinOrder = strategy.getJoinOrder();
            Object values[] = {partitionId, tableId, PartitionStrategyDAO.STRUCTURED_TYPE, columnId, operatorId, value, value1, joinOperator, joinOrder, freeText};
            logger.info("Values ST in the create method :" + values);
            paramValues.add(values);

        } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
            freeText = strategy.getFreeText().trim();
            Object values[] = {partitionId, null, PartitionStrategyDAO.FREE_TYPE, null, null, null, null, null, null, freeText};
            logger.info("Values FT in the create method :" + values);
            paramValues.add(values);
        } else
            throw new Exception("Invalid strategy type");
        simple.batchUpdate(insertSQL, paramValues);

        return false;
    }

    @Override
    public boolean updatePartitionStrategy(PartitionStrategy strategy) throws Exception {

        return true;
    }

    /**
     * Updates one stored strategy row by its id, rewriting header id and either the structured
     * fields or the free text, and stamping the shared currentDate and the header's user as update
     * date and user. Any failure, including an unknown type or a null strategy id, is logged and
     * returned as false.
     */
    @Override
    public boolean updatePartitionStrategy(PartitionStrategy strategy, PartitionHeader header) throws Exception {
    try{
        currentDate = DateUtil.getCurrentDate();
        String updateSQL = amJdbcTemplate.getStatement("XA#PART#ENTITY#STRATEGIES#UPDATE", homePlatformId);
        logger.info("SQL Statement:" + updateSQL);
        SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
        List<Object[]> paramValues = new ArrayList<Object[]>();

        // intValue needs a stored id; updatePartitionHeader only calls this for ids above zero.
        int strategyId = strategy.getStrategyId().intValue();
        Integer strategyType = strategy.getStrategyType();
        String freeText = null;

        if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {
            Integer tableId = strategy.getMetaTableId();
            Integer columnId = strategy.getMetaColumnId();
            Integer operatorId = strategy.getOperatorId();

            String value = strategy.getValue().trim();
            String value1 = null;
            if (operatorId == 21 || operatorId == 31) {
                value1 = strategy.getValue1().trim();
            }
            String joinOperator = null;
            Integer joinOrder = null;
            if (strategy.getJoinOperator() != null && strategy.getJoinOperator().length() > 0)
                joinOperator = strategy.getJoinOperator();
            if (strategy.getJoinOrder() != null)
                joinOrder = strategy.getJoinOrder();
            // Thirteen parameters: the ten insert columns, then update date and user, with the
            // strategy id last for the WHERE clause.
            Object values[] = {header.getHeaderId(), tableId, PartitionStrategyDAO.STRUCTURED_TYPE, columnId, operatorId, value, value1, joinOperator, joinOrder, freeText,currentDate,header.getUserId(),strategyId};
            paramValues.add(values);

        } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
            freeText = strategy.getFreeText().trim();
            Object values[] = {header.getHeaderId(), null, PartitionStrategyDAO.FREE_TYPE, null, null, null, null, null, null, freeText,currentDate,header.getUserId(),strategyId};
            paramValues.add(values);
        } else
            throw new Exception("Invalid strategy type");
        logger.info("StrategyID:" + strategyId);
        for (int i = 0; i < paramValues.toArray().length; i++)
            logger.info("Paramvalues:" + paramValues.toArray()[i]);

        simple.batchUpdate(updateSQL, paramValues);
    
    } 
	catch(Exception e){
		logger.error(e);
		return false;
    } 
	return true;
}

    /**
     * Deletes one strategy row by id and returns true; errors propagate as exceptions.
     */
    @Override
    public boolean deletePartitionStrategy(PartitionStrategy _partitionStrategy) throws Exception {

        amJdbcTemplate.update("XA#PART#ENTITY#STRATEGIES#DELETE", homePlatformId, new Object[]{_partitionStrategy.getStrategyId()});
        //delete strategy
        return true;
    }

    /**
     * Loads every strategy of a header in query order and tags each with the given header. For
     * each row it also calls getStringFormOfStrategy, which fetches the same strategy and its
     * header again by id, so one strategy costs several queries.
     */
    @Override
    public Set<PartitionStrategy> fetchStrategiesForPartition(PartitionHeader _header) throws Exception {
        Set<PartitionStrategy> strategies = new LinkedHashSet<PartitionStrategy>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("XA#PART#ENTITY#STRATEGIES#SELECT", homePlatformId, new Object[]{_header.getHeaderId()});
        while (rs.next()) {

            PartitionStrategy strategy = new PartitionStrategy();
            // Column 1 of the named select is read as the strategy id.
            strategy.setStrategyId(rs.getInt(1));

            // getInt gives 0 for a SQL NULL, which matches neither type and falls into the last
            // branch.
            Integer strategyType = rs.getInt("STRATEGY_TYPE");
            strategy.setStrategyType(strategyType);

            if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {

                strategy.setMetaTableId(rs.getInt("ENTITY_TABLE_ID"));
                strategy.setMetaColumnId(rs.getInt("COLUMN_ID"));
                strategy.setOperatorId(rs.getInt("OPERATOR_ID"));
                // Resolves the full operator bean by scanning the operator list; an unknown id
                // yields an empty bean rather than null.
                strategy.setSelectedOperator(getOperatorForOperatorId(rs.getInt("OPERATOR_ID")));
                String value = rs.getString("OPERATOR_VALUE");
                logger.info("operator value : " + value);
                String value1 = rs.getString("OPERATOR_VALUE1");
                logger.info("operator value1 : " + value1);
                // Null or empty stored values become empty strings so callers can concatenate them
                // without a null check.
                if (value != null && value.length() > 0) {
                    strategy.setValue(value);
                } else {
                    strategy.setValue("");
                }

                if (value1 != null && value1.length() > 0) {
                    strategy.setValue1(value1);
                } else {
                    strategy.setValue1("");
                }
                strategy.setJoinOperator(rs.getString("JOIN_OPERATOR"));
                // The STRATEGY_SEQUENCE column becomes the join order; a SQL NULL reads back as 0.
                strategy.setJoinOrder(rs.getInt("STRATEGY_SEQUENCE"));

                strategy.setStrategyString(getStringFormOfStrategy(strategy.getStrategyId()));

            } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
                strategy.setFreeText(rs.getString("FREE_TEXT"));
                strategy.setStrategyString(getStringFormOfStrategy(strategy.getStrategyId()));
            } else {
                // An unknown type is only printed: the strategy is still added with just its id,
                // type and header.
                try {
                    throw new Exception("Invalid strategy type");
                } catch (Exception e2) {

                    e2.printStackTrace();
                }
            }
            try {
                strategy.setHeader(_header);
            } catch (Exception e) {

                e.printStackTrace();
                try {
                    throw new Exception("Parition for the strategy not found..");
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
            }

            strategies.add(strategy);
        }
        return strategies;
    }

    /**
     * Loads the operator list for product id 4 on every call and returns the bean whose id
     * matches; when none matches or the lookup fails, the freshly created empty bean is returned
     * instead of null.
     */
    private OperatorBean getOperatorForOperatorId(int operatorId) {
        OperatorBean selectedOperatorBean = new OperatorBean();
        try {
            List<OperatorBean> list = getOperatorsForProductId(4);
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                OperatorBean oBean = (OperatorBean) iterator.next();
                if (oBean.getOperatorId() == operatorId) {
                    selectedOperatorBean = oBean;
                    break;
                }
            }
        } catch (Exception e) {
            logger.error("Error getting operator for operator id " + operatorId, e);
        }
        return selectedOperatorBean;
    }

    /**
     * Loads the headers of an entity for the definition that fetchDefnId finds from entity and
     * repository, which is 0 when that lookup fails. This variant leaves each header's default
     * flag unset, while the three-argument variant fills it in.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForEntity(PartitionSource _source, PartitionEntity _entity) throws Exception {
        logger.info("Source : " + _source.getRepositoryName() + ", Entity : " + _entity.getEntityName());
        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#SOURCEID", homePlatformId, new Object[]{fetchDefnId(_entity.getEntityId(), _source.getRepositoryId()), _entity.getEntityId()});
        while (rs.next()) {
            PartitionHeader header = new PartitionHeader();
            header.setHeaderId(rs.getInt("PART_ENTITY_ID"));
            header.setName(rs.getString("PARTITION_NAME"));
            header.setTableSpaceName(rs.getString("TABLESPACE_NAME"));
            Integer defnId = rs.getInt("DEFN_ID");
            Integer storageId = rs.getInt("STORAGE_CLASS_ID");
            // Both DAOs are looked up from AMBeanFactory inside the loop, once per row.
            IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            PartitionProject project = projectDAO.fetchProjectById(defnId);
            header.setProject(project);
            StorageClass storageClass = storageDAO.getStorageClassification(storageId);
            header.setStorageClass(storageClass);
            header.setPartitionEntity(_entity);
            header.setSource(_source);

            // get strategies for the partitioning and then populate it,
            Set<PartitionStrategy> strategies = fetchStrategiesForPartition(header);
            header.setCriteria(strategies);
            partitions.add(header);
        }
        return partitions;
    }

    /**
     * Same as the two-argument variant, but the definition id is given directly and IS_DEFAULT is
     * mapped to the default flag.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForEntity(PartitionSource _source, PartitionEntity _entity, int defnId) throws Exception {
        logger.info("Source : " + _source.getRepositoryName() + ", Entity : " + _entity.getEntityName());
        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#SOURCEID", homePlatformId, new Object[]{defnId, _entity.getEntityId()});
        while (rs.next()) {
            PartitionHeader header = new PartitionHeader();
            header.setHeaderId(rs.getInt("PART_ENTITY_ID"));
            header.setName(rs.getString("PARTITION_NAME"));
            header.setTableSpaceName(rs.getString("TABLESPACE_NAME"));
            Integer dbDefnId = rs.getInt("DEFN_ID");
            Integer storageId = rs.getInt("STORAGE_CLASS_ID");
            String isDefault = rs.getString("IS_DEFAULT");
            // IS_DEFAULT must be non-null here; Yes in any letter case means default, any other
            // value means not default.
            header.setDefault(isDefault.equalsIgnoreCase("Yes") ? true : false);
            IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            PartitionProject project = projectDAO.fetchProjectById(dbDefnId);
            header.setProject(project);
            StorageClass storageClass = storageDAO.getStorageClassification(storageId);
            header.setStorageClass(storageClass);
            header.setPartitionEntity(_entity);
            header.setSource(_source);

            // get strategies for the partitioning and then populate it,
            Set<PartitionStrategy> strategies = fetchStrategiesForPartition(header);
            header.setCriteria(strategies);

            partitions.add(header);
        }
        return partitions;
    }

    /**
     * Like the three-argument fetchPartitionsForEntity but through the named select that leaves
     * out default headers, and without setting the default flag.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForEntityWithoutDefault(PartitionSource _source, PartitionEntity _entity, int defnId) throws Exception {
        logger.info("Entering fetchPartitionsForEntityWithoutDefault");
        logger.info("Source : " + _source.getRepositoryName() + ", Entity : " + _entity.getEntityName());
        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#SOURCEID#WITHOUT#DEFAULT", homePlatformId, new Object[]{defnId, _entity.getEntityId()});
        while (rs.next()) {
            PartitionHeader header = new PartitionHeader();
            header.setHeaderId(rs.getInt("PART_ENTITY_ID"));
            header.setName(rs.getString("PARTITION_NAME"));
            header.setTableSpaceName(rs.getString("TABLESPACE_NAME"));
            Integer dbDefnId = rs.getInt("DEFN_ID");
            Integer storageId = rs.getInt("STORAGE_CLASS_ID");
            IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            PartitionProject project = projectDAO.fetchProjectById(dbDefnId);
            header.setProject(project);
            StorageClass storageClass = storageDAO.getStorageClassification(storageId);
            header.setStorageClass(storageClass);
            header.setPartitionEntity(_entity);
            header.setSource(_source);

            // get strategies for the partitioning and then populate it,
            Set<PartitionStrategy> strategies = fetchStrategiesForPartition(header);
            header.setCriteria(strategies);
            partitions.add(header);
        }
        return partitions;
    }

    /**
     * Returns the default header of an entity under a definition, filled from every matching row
     * so the last row wins. With no matching row the header comes back empty, with no id or name,
     * rather than null. Errors are logged and rethrown, and strategies are not loaded.
     */
    @Override
    public PartitionHeader getDefaultHeader(PartitionSource _source, PartitionEntity _entity, int defnId) throws Exception {

        PartitionHeader header = new PartitionHeader();
        IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
        IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
        try {
            SqlRowSet rows = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#DEFAULT#TABLESPACE", homePlatformId, new Object[]{defnId, _entity.getEntityId()});
            while (rows.next()) {
                header.setHeaderId(rows.getInt("PART_ENTITY_ID"));
                header.setName(rows.getString("PARTITION_NAME"));
                header.setTableSpaceName(rows.getString("TABLESPACE_NAME"));
                header.setPartitionEntity(_entity);
                header.setSource(_source);
                // The default flag follows from the choice of query rather than from a column
                // read.
                header.setDefault(true);
                StorageClass storageClass = storageDAO.getStorageClassification(rows.getInt("STORAGE_CLASS_ID"));
                header.setStorageClass(storageClass);
                PartitionProject project = projectDAO.fetchProjectById(rows.getInt("DEFN_ID"));
                header.setProject(project);
            }

        } catch (Exception e) {
            logger.error(e);
            throw e;
        }

        return header;
    }

    /**
     * Lists the headers of a project keyed by project id, each with its storage class; strategies
     * are not loaded, and the header id comes from a PARTITION_ID column rather than
     * PART_ENTITY_ID.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForProject(PartitionProject _project) throws Exception {
        // Get all partitions assigned to the projects,

        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();

        SqlRowSet results = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#PARTITIONS#FOR#PROJECT", homePlatformId, new Object[]{_project.getProjectId()});

        while (results.next()) {
            PartitionHeader partition = new PartitionHeader();
            partition.setHeaderId(results.getInt("PARTITION_ID"));
            partition.setName(results.getString("PARTITION_NAME"));
            partition.setProject(_project);
            partition.setSource(_project.getSource());
            partition.setTableSpaceName(results.getString("TABLESPACE_NAME"));
            Integer storageClassId = results.getInt("STORAGE_CLASS_ID");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            StorageClass storageClass = storageDAO.getStorageClassification(storageClassId);
            partition.setStorageClass(storageClass);

            partitions.add(partition);
        }

        return partitions;
    }

    /**
     * Builds the entities of a project's definition, each with its tables and columns, its headers
     * with strategies, and a warning when it has only default or only non-default headers. When
     * the project's isDgaFlag is set it also records whether the source already partitions the
     * entity for the project's analysis id.
     */
    @Override
    public Set<PartitionEntity> fetchEntitiesForProject(PartitionProject _project) throws Exception {
        IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
        Set<PartitionEntity> entities = new LinkedHashSet<PartitionEntity>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#JOIN#XA#ENTITIES", homePlatformId, new Object[]{_project.getDefnId()});
        int srcRepId = _project.getSelectedRepId();
        while (rs.next()) {
            PartitionEntity entity = new PartitionEntity();
            entity.setEntityId(rs.getInt("ENTITY_ID"));
            entity.setEntityName(rs.getString("ENTITY_NAME"));
            // The source repository comes from the project's selected repository id.
            entity.setEntityTables(fetchTableDetailsForEntity(entity, srcRepId));
            // Headers come from the project variant of fetchPartitionsForEntity, keyed by the
            // project's definition id, and carry their flags and strategies.
            entity.setPartitionHeaders(fetchPartitionsForEntity(_project, entity));
            int entityId = rs.getInt("ENTITY_ID");
            int defnId = _project.getDefnId();
            // Two count queries decide the warning: 0 default and 2 non-default headers give the
            // missing-default message, 1 and 0 give the missing-non-default message, and 0 and 0
            // or two positive counts leave the message unset.
            int defaultPartitionCount = entityDefaultPartitionCount(entityId, defnId);
            int nonDefaultPartitionCount = entityNonDefaultPartitionsCount(entityId, defnId);
            if (defaultPartitionCount == 0 && nonDefaultPartitionCount > 0) {
                entity.setErrMsg("This Entity is missing Default Partition");
            }


            if (defaultPartitionCount > 0 && nonDefaultPartitionCount == 0) {
                entity.setErrMsg("This Entity is missing Non Default Partition");
            }

            logger.info("DGA Flag:"+_project.isDgaFlag()+" analysisId:"+_project.getAnalysisId());
            if (_project.isDgaFlag()) {
                // Any positive count marks the entity as partitioned; without the DGA flag the
                // partitioned flag is left untouched.
                int count = sourceDAO.checkWhetherEntityPartitioned(srcRepId, entityId, _project.getAnalysisId());
                if (count > 0) {
                    entity.setEntityPartitioned(true);
                } else {
                    entity.setEntityPartitioned(false);
                }

            }

            entities.add(entity);
        }
        return entities;
    }

    /**
     * Lists headers of a source repository through the FETCH_PARTITIONS_FOR_SOURCE statement key,
     * filling storage class and project for each; strategies are not loaded.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForRepository(PartitionSource _source) throws Exception {
        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();

        SqlRowSet results = amJdbcTemplate.queryForRowSet(FETCH_PARTITIONS_FOR_SOURCE, homePlatformId, new Object[]{_source.getRepositoryId()});

        while (results.next()) {
            PartitionHeader partition = new PartitionHeader();
            partition.setHeaderId(results.getInt("PARTITION_ID"));
            partition.setName(results.getString("PARTITION_NAME"));
            partition.setSource(_source);
            partition.setTableSpaceName(results.getString("TABLESPACE_NAME"));
            Integer storageClassId = results.getInt("STORAGE_CLASS_ID");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            StorageClass storageClass = storageDAO.getStorageClassification(storageClassId);
            partition.setStorageClass(storageClass);

            Integer projectId = results.getInt("PROJECT_ID");
            IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
            PartitionProject project = projectDAO.fetchProjectById(projectId);
            partition.setProject(project);


            partitions.add(partition);
        }

        return partitions;
    }

    /**
     * Loads one header by id through a row mapper, with storage class and project but no
     * strategies, entity or source. A failure in the storage or project lookup is printed and the
     * header is returned without that part.
     */
    @Override
    public PartitionHeader getPartitionHeaderFor(Integer headerId) throws Exception {
        logger.info("Fetching Partition Header for : " + headerId);
        PartitionHeader header = new PartitionHeader();
        IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
        IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");

        // The empty header built above is replaced by the mapper's result; the anonymous mapper
        // reads storageDAO and projectDAO from this method.
        header = (PartitionHeader) amJdbcTemplate.queryForObject("XA#ENTITY#PARTITIONS#FETCH#HEADER", homePlatformId, new Object[]{headerId}, new RowMapper() {

            @Override
            public Object mapRow(ResultSet rs, int arg1) throws SQLException {

                PartitionHeader header = new PartitionHeader();
                header.setHeaderId(rs.getInt("PART_ENTITY_ID"));
                header.setName(rs.getString("PARTITION_NAME"));
                header.setTableSpaceName(rs.getString("TABLESPACE_NAME"));
                try {
                    StorageClass storageClass = storageDAO.getStorageClassification(rs.getInt("STORAGE_CLASS_ID"));
                    header.setStorageClass(storageClass);

                    PartitionProject project = projectDAO.fetchProjectById(rs.getInt("DEFN_ID"));
                    header.setProject(project);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return header;
            }
        });

        return header;
    }

    /**
     * Loads one strategy by id through a row mapper, including its header from
     * getPartitionHeaderFor, but without its operator bean or string form. Problems with the type
     * or the header are printed, not thrown.
     */
    @Override
    public PartitionStrategy fetchStrategy(Integer strategyId) throws Exception {
        PartitionStrategy strategy = new PartitionStrategy();

        strategy = (PartitionStrategy) amJdbcTemplate.queryForObject("XA#PART#ENTITY#STRATEGIES#FETCH#STRATEGY", homePlatformId, new Object[]{strategyId}, new RowMapper() {
            @Override
            public Object mapRow(ResultSet rs, int arg1) throws SQLException {

                PartitionStrategy strategy = new PartitionStrategy();
                strategy.setStrategyId(rs.getInt(1));
                Integer strategyType = rs.getInt("STRATEGY_TYPE");
                strategy.setStrategyType(strategyType);
                if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {

                    strategy.setMetaTableId(rs.getInt("ENTITY_TABLE_ID"));
                    strategy.setMetaColumnId(rs.getInt("COLUMN_ID"));
                    strategy.setOperatorId(rs.getInt("OPERATOR_ID"));

                    String value = rs.getString("OPERATOR_VALUE");
                    logger.info("operator value : " + value);
                    if (value != null && value.length() > 0) {
                        strategy.setValue(value);
                    } else {
                        strategy.setValue("");
                    }
                    String value1 = rs.getString("OPERATOR_VALUE1");
                    logger.info("operator value1 : " + value1);
                    if (value1 != null && value1.length() > 0) {
                        strategy.setValue1(value1);
                    } else {
                        strategy.setValue1("");
                    }
                    strategy.setJoinOperator(rs.getString("JOIN_OPERATOR"));
                    strategy.setJoinOrder(rs.getInt("STRATEGY_SEQUENCE"));
                } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
                    strategy.setFreeText(rs.getString("FREE_TEXT"));

                } else {
                    try {
                        throw new Exception("Invalid strategy type");
                    } catch (Exception e2) {

                        e2.printStackTrace();
                    }
                }
                try {

                    // Column 2 of the strategy row is read as the owning header id, and a second
                    // query loads that header.
                    strategy.setHeader(getPartitionHeaderFor(rs.getInt(2)));
                } catch (Exception e) {

                    e.printStackTrace();
                    try {
                        throw new Exception("Parition for the strategy not found..");
                    } catch (Exception e1) {

                        e1.printStackTrace();
                    }
                }
                return strategy;
            }
        });


        return strategy;
    }

    /**
     * Returns the SQL_OPERATOR text of an operator id, or an empty string when no row matches.
     */
    @Override
    public String getSqlOperator(int operatorId) throws Exception {
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATOR#VALUE", homePlatformId, new Object[]{operatorId});
        String operator = "";
        if (rs.next()) {
            operator = rs.getString("SQL_OPERATOR");
        }
        return operator;
    }

    /**
     * Renders one stored strategy as a SQL condition. A structured strategy becomes the quoted
     * table and column, the operator's SQL text and the value, with date columns wrapped in
     * TO_DATE and between operators given a second value after AND; a free-text strategy is
     * returned as stored. Values are inserted as stored, with no quoting added here.
     */
    @Override
    public String getStringFormOfStrategy(Integer strategyId) throws Exception {
        StringBuffer strategyString = new StringBuffer();

        // The strategy is fetched again by id, so only the stored row counts, never an in-memory
        // copy.
        PartitionStrategy strategy = fetchStrategy(strategyId);

        if (strategy.getStrategyType() == PartitionStrategyDAO.STRUCTURED_TYPE) {

            String metaTableName = "";
            String metaColumnName = "";
            String columnType = "";
            String operator = "";
            // A table or column id without a metadata row leaves the names and type as empty
            // strings.
            SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#TABLE#COLUMN", homePlatformId, new Object[]{strategy.getMetaTableId(), strategy.getMetaColumnId()});
            if (rs.next()) {
                metaTableName = rs.getString("META_TABLE_NAME");
                metaColumnName = rs.getString("META_COLUMN_NAME");
                columnType = rs.getString("DATA_TYPE");
            }
            rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATOR#VALUE", homePlatformId, new Object[]{strategy.getOperatorId()});
            if (rs.next()) {
                operator = rs.getString("SQL_OPERATOR");
            }

            String valueString = null;
            String valueString1 = null;

            String value = strategy.getValue();
            logger.info("operator value : " + value);
            // A null value becomes an empty string so the concatenation below never prints null.
            if (value != null && value.length() > 0) {
                strategy.setValue(value);
            } else {
                strategy.setValue("");
            }
            valueString = strategy.getValue();

            // Ids 21 and 31 are treated as between operators here and in every insert path, which
            // is why only they carry value1.
            boolean betweenOperator = (strategy.getOperatorId() == 21 || strategy.getOperatorId() == 31) ? true : false;
            if (betweenOperator) {
                valueString1 = strategy.getValue1();
            }

            String toDate="TO_DATE(";
            // DATE columns get TO_DATE around each value unless the operator is IS NULL or IS NOT
            // NULL, which take no value; for example a DATE column with operator id 21 and values
            // a and b renders as the quoted column, the operator, TO_DATE(a,'yyyy-mm-dd
            // HH24:MI:SS') AND TO_DATE(b,'yyyy-mm-dd HH24:MI:SS').
            if ("DATE".equalsIgnoreCase(columnType)&&(!operator.equalsIgnoreCase("IS NULL"))&&(!operator.equalsIgnoreCase("IS NOT NULL"))) {
            	strategyString.append(StringUtil.surroundWithQuotes(metaTableName) + "." + StringUtil.surroundWithQuotes(metaColumnName) + " " + operator + " "+toDate+ valueString +",'yyyy-mm-dd HH24:MI:SS')");
            	if (betweenOperator) {
            		strategyString.append(" AND ");
            		strategyString.append(toDate+ valueString1 +",'yyyy-mm-dd HH24:MI:SS')");
            	}
            } else if("NUMBER".equalsIgnoreCase(columnType)&&betweenOperator){
            	strategyString.append(StringUtil.surroundWithQuotes(metaTableName) + "." + StringUtil.surroundWithQuotes(metaColumnName) + " " + operator + " " + valueString);
            	strategyString.append(" AND ");
            	strategyString.append(valueString1);
            }
            else {

            	// All remaining cases append the single value and a trailing space; an IS NULL
            	// operator ends with an empty value here.
            	strategyString.append(StringUtil.surroundWithQuotes(metaTableName) + "." + StringUtil.surroundWithQuotes(metaColumnName) + " " + operator + " " + valueString+" ");
            }
        }else if (strategy.getStrategyType() == PartitionStrategyDAO.FREE_TYPE) {
            strategyString.append(strategy.getFreeText());
        } else {
            throw new Exception("Invalid strategy type .");
        }


        return strategyString.toString();
    }

    /**
     * Lists every operator from the named operator query with data type, description, display text
     * and id.
     */
    @Override
    public List<OperatorBean> getOperators() throws Exception {
        List<OperatorBean> operators = new ArrayList<OperatorBean>();

        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATORS", homePlatformId);

        while (rs.next()) {
            OperatorBean operator = new OperatorBean();
            operator.setDataType(rs.getString("DATA_TYPE"));
            operator.setOperatorDesc(rs.getString("OPERATOR_DESC"));
            operator.setOperatorDisplay(rs.getString("OPERATOR_DISPLAY"));
            operator.setOperatorId(rs.getInt("OPERATOR_ID"));
            operators.add(operator);
        }
        return operators;
    }
    
    /**
     * Same mapping as getOperators, filtered by the given product id; getOperatorForOperatorId
     * calls it with product id 4.
     */
    @Override
    public List<OperatorBean> getOperatorsForProductId(int productId) throws Exception {
    	List<OperatorBean> operators = new ArrayList<OperatorBean>();
    
    	SqlRowSet rs = amJdbcTemplate.queryForRowSet("ARCHIVE#GET_GET_OPERATORS_FOR_PRODUCT_ID#SELECT", homePlatformId, new Object[] {productId});
    
    	while (rs.next()) {
    	OperatorBean operator = new OperatorBean();
    	operator.setDataType(rs.getString("DATA_TYPE"));
    	operator.setOperatorDesc(rs.getString("OPERATOR_DESC"));
    	operator.setOperatorDisplay(rs.getString("OPERATOR_DISPLAY"));
    	operator.setOperatorId(rs.getInt("OPERATOR_ID"));
    	operators.add(operator);
    	}
    	return operators;
    	}

    public AMJdbcTemplate getAmJdbcTemplate() {
        return amJdbcTemplate;
    }

    public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
        this.amJdbcTemplate = amJdbcTemplate;
    }

    public int getHomePlatformId() {
        return homePlatformId;
    }

    public void setHomePlatformId(int homePlatformId) {
        this.homePlatformId = homePlatformId;
    }

    /**
     * Lists the metadata tables of an entity with owner and columns; a table whose column query
     * returns nothing keeps whatever column details a new PartitionTable starts with.
     */
    @Override
    public Set<PartitionTable> fetchTableDetailsForEntity(PartitionEntity entity, int srcRepId) throws Exception {
        Set<PartitionTable> tables = new LinkedHashSet<PartitionTable>();
        PartitionTable partitionTable = null;
        Set<PartitionTableColumn> columns = null;
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#META#TABLES#FETCH#ENTITY#TABLES", homePlatformId, new Object[]{entity.getEntityId()});
        while (rs.next()) {
            partitionTable = new PartitionTable();
            partitionTable.setTableId(rs.getInt("META_TABLE_ID"));
            partitionTable.setTableName(rs.getString("META_TABLE_NAME"));
            partitionTable.setOwnerName(rs.getString("META_SCHEMA_NAME"));
            columns = fetchColumnsForTable(partitionTable.getTableId());
            if (columns != null && columns.size() > 0) {
                partitionTable.setColumnDetails(columns);
            }
            tables.add(partitionTable);
        }
        return tables;
    }

    /**
     * Returns a table's columns in query order with id, name, data type and length.
     */
    @Override
    public Set<PartitionTableColumn> fetchColumnsForTable(Integer tableId) throws Exception {
        Set<PartitionTableColumn> columns = new LinkedHashSet<PartitionTableColumn>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#META#COLUMNS#FETCH#COLUMN#DETAILS", homePlatformId, new Object[]{tableId});
        while (rs.next()) {
            PartitionTableColumn column = new PartitionTableColumn();
            column.setColumnId(rs.getInt("META_COLUMN_ID"));
            column.setColumnName(rs.getString("META_COLUMN_NAME"));
            column.setColumnType(rs.getString("DATA_TYPE"));
            column.setLength(rs.getInt("DATA_LENGTH"));
            columns.add(column);
        }
        return columns;
    }

    /**
     * Returns the operators offered for one column id, mapped like getOperators.
     */
    @Override
    public List<OperatorBean> getOperatorsFor(int columnId) throws Exception {
        List<OperatorBean> operators = new ArrayList<OperatorBean>();
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATORS#FOR#COLUMN", homePlatformId, new Object[]{columnId});
        while (rs.next()) {
            OperatorBean operator = new OperatorBean();
            operator.setDataType(rs.getString("DATA_TYPE"));
            operator.setOperatorDesc(rs.getString("OPERATOR_DESC"));
            operator.setOperatorDisplay(rs.getString("OPERATOR_DISPLAY"));
            operator.setOperatorId(rs.getInt("OPERATOR_ID"));
            operators.add(operator);
        }

        return operators;
    }

    /**
     * Loads a project's headers for one entity, including compress, read-only and default flags
     * and strategies; fetchEntitiesForProject relies on this variant.
     */
    @Override
    public Set<PartitionHeader> fetchPartitionsForEntity(PartitionProject _project, PartitionEntity _entity) throws Exception {
        Set<PartitionHeader> partitions = new LinkedHashSet<PartitionHeader>();
        SqlRowSet results = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#DEFNID", homePlatformId, new Object[]{_project.getDefnId(), _entity.getEntityId()});
        while (results.next()) {
            PartitionHeader partition = new PartitionHeader();
            partition.setHeaderId(results.getInt("PART_ENTITY_ID"));
            partition.setName(results.getString("PARTITION_NAME"));
            partition.setCompress(results.getString("COMPRESS_FLAG"));
            partition.setReadOnly(results.getString("READ_ONLY_FLAG"));
            partition.setProject(_project);
            partition.setSource(_project.getSource());
            partition.setTableSpaceName(results.getString("TABLESPACE_NAME"));
            Integer storageClassId = results.getInt("STORAGE_CLASS_ID");
            IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            StorageClass storageClass = storageDAO.getStorageClassification(storageClassId);
            partition.setStorageClass(storageClass);
            // The literal sits on the left, so a null IS_DEFAULT simply reads as not default.
            partition.setDefault("Yes".equalsIgnoreCase(results.getString("IS_DEFAULT")) ? true : false);
            partitions.add(partition);
            // get strategies for the partitioning and then populate it,
            Set<PartitionStrategy> strategies = fetchStrategiesForPartition(partition);
            partition.setCriteria(strategies);
            partitions.add(partition);
        }


        return partitions;
    }

    /**
     * Joins all strategies of a header into one WHERE-clause fragment for an interim table query.
     * Structured strategies are rendered by getStringFormOfStrategy with their table name swapped
     * for the alias A and followed by their stored join operator; free-text strategies have
     * table-qualified column names replaced by the interim FROM clause's aliases and get no join
     * operator. Each piece ends with a space.
     */
    @Override
    public String getStrategyStringForHeader(Integer repId, Integer entityId, PartitionHeader header, Integer interimId) throws Exception {
        logger.info("Entering getStrategyStringForHeader->PartitionStrategyDAO");
        logger.info("getStrategyStringForHeader->PartitionStrategyDAO, InterimId: " + interimId);
        StringBuffer strategyStr = new StringBuffer();
        List<String> tableAliasesList = new ArrayList<String>();
        ArchiveMetadataDAO archiveMetaDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
        InterimTableClauseBean interimTableClauseBean = archiveMetaDAO.getInterimTableClause(interimId);
        logger.info("from clause: " + interimTableClauseBean.getFromClause());
        // Must run before the loop: it replaces tableAliasesMap, which the free-text branch reads.
        parseTableAliases(interimTableClauseBean);
        // Strategies are reloaded from the database rather than taken from header.getCriteria.
        Set<PartitionStrategy> strategies = fetchStrategiesForPartition(header);
        for (PartitionStrategy strategyObj : strategies) {
            String strategy = getStringFormOfStrategy(strategyObj.getStrategyId());
            logger.info("strategy in strategylist->getStrategyStringForHeader->PartitionStrategyDAO:" + strategy);
            String tableName = "";
            String tableAlias = "";

            if (strategyObj.getStrategyType().equals(IPartitionStrategyDAO.STRUCTURED_TYPE)) {
                // The table name is the text before the first dot of the rendered condition, with
                // its quotes then removed; a condition without a dot leaves it empty.
                if (strategy.indexOf(".") >= 0) {
                    tableName = strategy.substring(0, strategy.indexOf("."));
                }
                tableName = StringUtil.removeSurroundedQuotes(tableName);

                // structured strategies always use the fixed alias "A"
                tableAlias = "A";
                logger.info("table name in structured text :" + tableName + ", alias from interim from clause : " + tableAlias);

                String modStrategyStr = strategy;
                // Only columns found in the source table are rewritten, each from quoted
                // table.column to quoted A.column; for example with strategies on columns C and D
                // of one table joined by AND, the output is the A-qualified first condition, AND,
                // then the A-qualified second condition with its own stored join operator,
                // possibly empty.
                List<ColumnBean> columns = getColumnsOfTable(repId, entityId, tableName);
                for (ColumnBean column : columns) {
                    modStrategyStr = StringUtil.replaceAll(modStrategyStr, StringUtil.surroundWithQuotes(tableName) + "." + StringUtil.surroundWithQuotes(column.getColumnName()), StringUtil.surroundWithQuotes(tableAlias) + "." + StringUtil.surroundWithQuotes(column.getColumnName()));
                }
                logger.info(" modStrategyStr of in getStrategyStringForHeader of PartitionStrategyDAO " + modStrategyStr);
                strategyStr.append(modStrategyStr);
                strategyStr.append(" ");
                // The join operator comes from a separate query on the strategy id; a null becomes
                // empty, which leaves two spaces.
                strategyStr.append(getJoinOperatorForStrategyId(strategyObj.getStrategyId()));
                strategyStr.append(" ");
            } else {
                // replace table-qualified column references with the interim aliases
                String freeText = strategy;
                List<EntityTableBean> entityTables = archiveMetaDAO.getEntityTables(entityId);
                // Only aliased tables that are also entity tables, matched by exact name, are
                // rewritten; the labelled break stops after the first matching entity table.
                for (String tName : tableAliasesMap.keySet()) {
                    outer:
                    for (EntityTableBean entityTable : entityTables) {
                        if (tName.equals(entityTable.getName())) {
                            List<ColumnBean> partColumns = getColumnsOfTable(repId, entityId, tName);
                            for (ColumnBean partColumn : partColumns) {

                                // Four spellings are replaced in turn: quoted table with quoted
                                // column, quoted table with bare column, bare table with quoted
                                // column, and lastly bare table with bare column ignoring case,
                                // each mapped to the same spelling with the alias.
                                freeText = StringUtil.replaceAll(freeText, StringUtil.surroundWithQuotes(tName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), StringUtil.surroundWithQuotes(tableAliasesMap.get(tName)) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
                                freeText = StringUtil.replaceAll(freeText, StringUtil.surroundWithQuotes(tName) + "." + partColumn.getColumnName(), StringUtil.surroundWithQuotes(tableAliasesMap.get(tName)) + "." + partColumn.getColumnName());
                                freeText = StringUtil.replaceAll(freeText, tName + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), tableAliasesMap.get(tName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
                                freeText = StringUtil.replaceAllIgnoreCase(freeText, tName + "." + partColumn.getColumnName(), tableAliasesMap.get(tName) + "." + partColumn.getColumnName());
                            }
                            break outer;
                        }
                    }
                }
                String modStrategyStr = freeText;
                logger.info("modStrategyStr : " + modStrategyStr);
                strategyStr.append(modStrategyStr);
                strategyStr.append(" ");
            }
        }
        logger.info(" result strategy string in getStrategyStringForHeader of PartitionStrategyDAO: " + strategyStr.toString());
        return strategyStr.toString();
    }

    /**
     * Fetches the column details of a table in the source repository. The schema comes from the
     * engine DAO for the entity table whose name matches ignoring case, the last match winning,
     * and falls back to the repository's APPS_USERNAME attribute when none is found or it is
     * empty. Errors are logged and rethrown.
     */
    @Override
    public List<ColumnBean> getColumnsOfTable(Integer repId, Integer entityId, String tableName) throws Exception {
        logger.info("entityId : " + entityId + ",tableName : " + tableName);
        try {
            String schemaName = null;
            ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
            List<EntityTableBean> entityTables = archiveDAO.getEntityTables(entityId);
            IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
            for (EntityTableBean entityTable : entityTables) {
                logger.info("entityTable.getMetaTableName(): " + entityTable.getName());
                if (entityTable.getName().equalsIgnoreCase(tableName)) {
                    schemaName = engineDAO.getSchemaNameForTable(entityId,repId,entityTable.getMetaTableId());
                }
            }
            DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
            Map<String, String> repoAttr = dataRepDAO.getRepositoryAttributeNameValue(repId);

            if (schemaName == null || schemaName.length() <= 0) {
                schemaName = repoAttr.get("APPS_USERNAME");
            }
            // The column query runs on an apps connection for the repository, not on
            // amJdbcTemplate.
            JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId);
            DBUtilsDAO dbUtils = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
            List<ColumnBean> columns = dbUtils.getColumnDetails(tableName, schemaName, appsTemplate);
            return columns;
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }


    }

    /**
     * Reads the partitions that already exist on an entity's tables in the source, one
     * TableStrategy per partition row and key column. The owner filter uses each table's own
     * schema when the product family version has several schemas, otherwise the APPS_USERNAME of
     * the definition's source repository. An entity without tables throws.
     */
    @Override
    public Set<TableStrategy> getExistingStrategiesForTable(PartitionSource _source, PartitionEntity _entity,Integer _defnId) throws Exception {
        // A TreeSet orders the results and drops duplicates by TableStrategy's own comparison, so
        // TableStrategy must be comparable.
        Set<TableStrategy> tableStrategies = new TreeSet<TableStrategy>();
        String tableString = "";
        ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
        DefinitionBean definition = archiveDefnDAO.getDefinitionDetails(_defnId);
        DataRepositoryDAO repositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        Map<String, String> repoAttr = repositoryDAO.getRepositoryAttributeNameValue(definition.getSourceRepositoryId());
        String appsUser = repoAttr.get("APPS_USERNAME");
        logger.info("apps user : " + appsUser);
        ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
        List<EntityTableBean> entityTables = archiveMetadataDAO.getEntityTables(_entity.getEntityId());
        IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
        // The source's product family version, with the home platform, decides whether tables are
        // filtered by their own schema.
        int pfvId = sourceDAO.getProductFamilyDetailsForSource(_source.getRepositoryId()).getProductFamilyVersionId();
        boolean pfvHasMutlipleSchemas = archiveMetadataDAO.hasMultipleSchemas(getHomePlatformId(), pfvId, 0);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entityTables.size(); i++) {
            EntityTableBean table = (EntityTableBean) entityTables.get(i);
            // Builds one owner and table pair per entity table, joined by OR; for tables T1 and T2
            // under owner S this gives ( APTK.OWNER= 'S' AND ATP.TABLE_NAME ='T1')  OR (
            // APTK.OWNER= 'S' AND ATP.TABLE_NAME ='T2').
            sb.append("( APTK.OWNER= ").append(pfvHasMutlipleSchemas ? ("'" + table.getSchema() + "'") : ("'" + appsUser + "'")).append(" AND ATP.TABLE_NAME =").append("'" + table.getName() + "'").append(") ");
            if (i != (entityTables.size() - 1)) {
                sb.append(" OR ");
            }
            // tableString only feeds the logs and the empty check below; its last comma is cut
            // before use.
            tableString = tableString + "'" + table.getName() + "',";
            logger.info("buildedString is " + sb.toString());
            logger.info("tables of entity : " + tableString);
        }
        // tableString is empty only when the entity has no tables, which leads to the exception at
        // the end.
        if ((tableString != null) && (tableString.length() > 0)) {
            tableString = tableString.substring(0, tableString.length() - 1);
            logger.info("tables String : " + tableString);
            // The pairs sit inside the WHERE next to the join on owner and table name; rows arrive
            // ordered by table name before the TreeSet reorders them.
            String tablePartSQL = new StringBuilder().append("SELECT ATP.TABLE_OWNER,ATP.TABLE_NAME,ATP.PARTITION_NAME,ATP.HIGH_VALUE,APTK.COLUMN_NAME,APTK.COLUMN_POSITION  FROM ALL_TAB_PARTITIONS ATP,ALL_PART_KEY_COLUMNS APTK WHERE ( ").append(sb.toString()).append(" ) AND ATP.TABLE_OWNER=APTK.OWNER").append(" AND APTK.NAME=ATP.TABLE_NAME  ORDER BY ATP.TABLE_NAME").toString();

            logger.info("TablePartSQL:" + tablePartSQL);
            // The dictionary query runs on an admin connection for the source repository, opened
            // and released in this method.
            JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(_source.getRepositoryId().intValue());
            Connection con = null;
            Statement pst = null;
            ResultSet rows = null;
            try {
                con = adminTemplate.getDataSource().getConnection();
                pst = con.createStatement();
                // A plain Statement is used because the whole SQL text is built above without
                // placeholders.
                rows = pst.executeQuery(tablePartSQL);
                while (rows.next()) {
                    String tableOwner = rows.getString("TABLE_OWNER");
                    String tableName = rows.getString("TABLE_NAME");
                    String partName = rows.getString("PARTITION_NAME");
                    String highValue = rows.getString("HIGH_VALUE");
                    String columnName = rows.getString("COLUMN_NAME");
                    Integer colPosition = rows.getInt("COLUMN_POSITION");

                    TableStrategy strategy = new TableStrategy();
                    strategy.setColPosition(colPosition);
                    strategy.setColumnName(columnName);
                    strategy.setHighValue(highValue);
                    strategy.setPartName(partName);
                    strategy.setTableName(tableName);
                    strategy.setTableOwner(tableOwner);

                    tableStrategies.add(strategy);
                    logger.info("strat : " + strategy.toString());

                }
            } catch (Exception e) {
                logger.error(e);
                throw e;
            } finally {
                JdbcUtils.closeResultSet(rows);
                JdbcUtils.closeStatement(pst);
                JdbcUtils.closeConnection(con);
                JdbcTemplateFactory.closeJdbcTemplate(adminTemplate);
            }
        } else {

            throw new Exception("No Entity tables found as part of entity : " + _entity.getEntityName());
        }

        return tableStrategies;
    }

    /**
     * Returns the join operator of a strategy, the last row winning, or an empty string when there
     * is no row or the value is null.
     */
    @Override
    public String getJoinOperatorForStrategyId(int strategyId) throws Exception {
        String joinOperator = "";
        SqlRowSet results = amJdbcTemplate.queryForRowSet("GET#JOIN#OPERATOR#FOR#STRATEGY#ID", homePlatformId, new Object[]{strategyId});
        while (results.next()) {
            joinOperator = results.getString("JOIN_OPERATOR") != null ? results.getString("JOIN_OPERATOR") : "";
        }
        return joinOperator;
    }

    /**
     * Returns the tablespace of an entity's default header under a definition, the last row
     * winning, or an empty string; it shares its named query with getDefaultHeader.
     */
    public String getDefaultTableSpace(int defnId, int entityId) throws Exception {
        String tableSpace = "";
        SqlRowSet results = amJdbcTemplate.queryForRowSet("XA#ENTITY#PARTITIONS#SELECT#DEFAULT#TABLESPACE", homePlatformId, new Object[]{defnId, entityId});
        while (results.next()) {
            tableSpace = results.getString("TABLESPACE_NAME");
        }
        return tableSpace;
    }

    /**
     * Replaces the whole alias map instead of merging, so entries from a previous interim do not
     * carry into the next call.
     */
    private void parseTableAliases(InterimTableClauseBean interimTableClauseBean) {
        tableAliasesMap = PartitionTableUtil.parseTableAliases(interimTableClauseBean);
    }

    /**
     * Static so it needs no instance; it passes the repository id, with fixed further arguments,
     * to JdbcTemplateFactory.
     */
    public static JdbcTemplate getJdbcTemplateForApps(int repId) throws Exception {
        JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);
        return jdbcTemplate;
    }

    /**
     * Replaces strategies in bulk: when the first strategy's type is non-zero, existing strategy
     * rows are deleted by each strategy's header id, then every strategy is inserted under its own
     * header id. The set must not be empty, and strategies sharing a header repeat the same
     * delete.
     */
    @Override
    public void updatePartitionStrategies(Set<PartitionStrategy> strategies) throws Exception {

        PartitionStrategy firstStrategy = (PartitionStrategy) strategies.toArray()[0];
        int strategyType = firstStrategy.getStrategyType();
        logger.info("Strategy Type is :" + strategyType);

        // Only the first element decides whether old rows are deleted, so a mixed set is handled
        // by its first type.
        if (strategyType != 0) {
            for (PartitionStrategy strategy : strategies) {
                amJdbcTemplate.update("XA#ENTITY#PARTITIONS#DELETE_STR_TEXT_STRATGY", homePlatformId, new Object[]{strategy.getHeader().getHeaderId()});
            }

        }
        // Runs even when the type is zero, in which case nothing was deleted first.
        createPartitionStrategies(strategies);
    }

    /**
     * Counts the default headers of an entity under a definition; entityId comes before defnId in
     * the parameters.
     */
    @Override
    public int entityDefaultPartitionCount(int entityId, int defnId) throws Exception {
        int count = amJdbcTemplate.queryForInt("XA#PART#GET#DEF#PART#COUNT", homePlatformId, new Object[]{entityId, defnId});
        return count;
    }

    /**
     * Counts the non-default headers with the same parameter order as entityDefaultPartitionCount.
     */
    @Override
    public int entityNonDefaultPartitionsCount(int entityId, int defnId) throws Exception {
        int count = amJdbcTemplate.queryForInt("XA#PART#GET#NODEF#PART#COUNT", homePlatformId, new Object[]{entityId, defnId});
        return count;
    }

    /**
     * Returns true when at least one header with this name exists for the entity and definition,
     * false when the count is zero.
     */
    @Override
    public boolean CheckPartitionNameExists(int entityId, int defnId, String headerName) throws Exception {
        boolean status = true;
        int count = amJdbcTemplate.queryForInt("CHECK#HEADER#NAME#EXISTS", homePlatformId, new Object[]{entityId, defnId, headerName});
        logger.info("Count:" + count);
        if (count == 0) {
            status = false;
        }
        return status;
    }

    /**
     * Returns the header's name, the last row winning, or an empty string when no row matches.
     */
    @Override
    public String getHeaderNameFor(int headerId) throws Exception {
        String headerName = "";
        SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("GET#HEADER#NAME#FOR#HEADER#ID", homePlatformId, new Object[]{headerId});
        while (rowSet.next()) {
            headerName = rowSet.getString("PARTITION_NAME");
        }
        return headerName;
    }

    /**
     * Returns the definition id for an entity and source repository, or 0 when the query raises a
     * Spring DataAccessException.
     */
    @Override
    public int getDefnIdOfPartitionProject(int entityId, int srcRepId) {
        try {
            return getAmJdbcTemplate().queryForInt("ARCHIVE#GET_DEFN_ID_BASED_ON_ENTITY_ID_AND_REP_ID#SELECT", getHomePlatformId(),
                                                   new Object[]{entityId, srcRepId});
        } catch (DataAccessException e) {
            return 0;
        }
    }

    /**
     * Same partition lookup as the three-argument variant, but owner and admin connection come
     * straight from the given repository id instead of a definition.
     */
    @Override
    public Set<TableStrategy> getExistingStrategiesForTable(int repId, PartitionEntity _entity) throws Exception {

        Set<TableStrategy> tableStrategies = new TreeSet<TableStrategy>();
        String tableString = "";
        DataRepositoryDAO repositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        Map<String, String> repoAttr = repositoryDAO.getRepositoryAttributeNameValue(repId);
        String appsUser = repoAttr.get("APPS_USERNAME");
        logger.info("apps user : " + appsUser);
        ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
        List<EntityTableBean> entityTables = archiveMetadataDAO.getEntityTables(_entity.getEntityId());
        IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
        int pfvId = sourceDAO.getProductFamilyDetailsForSource(repId).getProductFamilyVersionId();
        boolean pfvHasMutlipleSchemas = archiveMetadataDAO.hasMultipleSchemas(getHomePlatformId(), pfvId, 0);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entityTables.size(); i++) {
            EntityTableBean table = (EntityTableBean) entityTables.get(i);
            sb.append("( APTK.OWNER= ").append(pfvHasMutlipleSchemas ? ("'" + table.getSchema() + "'") : ("'" + appsUser + "'")).append(" AND ATP.TABLE_NAME =").append("'" + table.getName() + "'").append(") ");
            if (i != (entityTables.size() - 1)) {
                sb.append(" OR ");
            }
            tableString = tableString + "'" + table.getName() + "',";
            logger.info("buildedString is " + sb.toString());
            logger.info("tables of entity : " + tableString);
        }
        if ((tableString != null) && (tableString.length() > 0)) {
            tableString = tableString.substring(0, tableString.length() - 1);
            logger.info("tables String : " + tableString);
            String tablePartSQL = new StringBuilder().append("SELECT ATP.TABLE_OWNER,ATP.TABLE_NAME,ATP.PARTITION_NAME,ATP.HIGH_VALUE,APTK.COLUMN_NAME,APTK.COLUMN_POSITION  FROM ALL_TAB_PARTITIONS ATP,ALL_PART_KEY_COLUMNS APTK WHERE ( ").append(sb.toString()).append(" ) AND ATP.TABLE_OWNER=APTK.OWNER").append(" AND APTK.NAME=ATP.TABLE_NAME  ORDER BY ATP.TABLE_NAME").toString();

            logger.info("TablePartSQL:" + tablePartSQL);
            JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId);
            Connection con = null;
            Statement pst = null;
            ResultSet rows = null;
            try {
                con = adminTemplate.getDataSource().getConnection();
                pst = con.createStatement();
                rows = pst.executeQuery(tablePartSQL);
                while (rows.next()) {
                    String tableOwner = rows.getString("TABLE_OWNER");
                    String tableName = rows.getString("TABLE_NAME");
                    String partName = rows.getString("PARTITION_NAME");
                    String highValue = rows.getString("HIGH_VALUE");
                    String columnName = rows.getString("COLUMN_NAME");
                    Integer colPosition = rows.getInt("COLUMN_POSITION");

                    TableStrategy strategy = new TableStrategy();
                    strategy.setColPosition(colPosition);
                    strategy.setColumnName(columnName);
                    strategy.setHighValue(highValue);
                    strategy.setPartName(partName);
                    strategy.setTableName(tableName);
                    strategy.setTableOwner(tableOwner);

                    tableStrategies.add(strategy);
                    logger.info("strat : " + strategy.toString());

                }
            } catch (Exception e) {
                logger.error(e);
                throw e;
            } finally {
                JdbcUtils.closeResultSet(rows);
                JdbcUtils.closeStatement(pst);
                JdbcUtils.closeConnection(con);
                JdbcTemplateFactory.closeJdbcTemplate(adminTemplate);
            }
        } else {

            throw new Exception("No Entity tables found as part of entity : " + _entity.getEntityName());
        }

        return tableStrategies;

    }

    /**
     * Inserts every strategy under the given headerId, ignoring each strategy's own header, with
     * trimmed values; createPartitionHeader uses it for a new header. Each strategy is its own
     * one-row batch, and an unknown type throws after the earlier ones were inserted.
     */
    @Override
    public boolean createPartitionStrategies(Set<PartitionStrategy> _strategies, int headerId) throws Exception {
        String insertSQL = amJdbcTemplate.getStatement("XA#PART#ENTITY#STRATEGIES#INSERT", homePlatformId);
        SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
        for (PartitionStrategy strategy : _strategies) {
            List<Object[]> paramValues = new ArrayList<Object[]>();

            Integer partitionId = headerId;
            Integer strategyType = strategy.getStrategyType();
            String freeText = null;

            if (strategyType == PartitionStrategyDAO.STRUCTURED_TYPE) {
                Integer tableId = strategy.getMetaTableId();
                Integer columnId = strategy.getMetaColumnId();
                Integer operatorId = strategy.getOperatorId();
                String value = strategy.getValue().trim();
                String value1 = null;
                if (operatorId == 21 || operatorId == 31) {
                    value1 = strategy.getValue1().trim();
                }
                String joinOperator = null;
                Integer joinOrder = null;
                if (strategy.getJoinOperator() != null && strategy.getJoinOperator().length() > 0)
                    joinOperator = strategy.getJoinOperator();
                if (strategy.getJoinOrder() != null)
                    joinOrder = strategy.getJoinOrder();
                Object values[] = {partitionId, tableId, PartitionStrategyDAO.STRUCTURED_TYPE, columnId, operatorId, value, value1, joinOperator, joinOrder, freeText};

                paramValues.add(values);

            } else if (strategyType == PartitionStrategyDAO.FREE_TYPE) {
                freeText = strategy.getFreeText().trim();
                Object values[] = {partitionId, null, PartitionStrategyDAO.FREE_TYPE, null, null, null, null, null, null, freeText};
                paramValues.add(values);
            } else
                throw new Exception("Invalid strategy type");
            simple.batchUpdate(insertSQL, paramValues);
        }
        return false;
    }

    /**
     * Same lookup and statement as getDefnIdOfPartitionProject: a DataAccessException leaves the
     * id at 0, which the two-argument fetchPartitionsForEntity then passes on.
     */
    @Override
    public int fetchDefnId(int entityId, int repId) throws Exception {
        int defnId = 0;
        try {
            defnId = amJdbcTemplate.queryForInt("ARCHIVE#GET_DEFN_ID_BASED_ON_ENTITY_ID_AND_REP_ID#SELECT", getHomePlatformId(),
                                                new Object[]{entityId, repId});
        } catch (DataAccessException e) {
        }
        return defnId;
    }

    /**
     * Deletes the strategies of all headers of a definition before the headers themselves, so no
     * strategy outlives its header.
     */
    @Override
    public void deleteHeadersForDefnId(int defnId) throws Exception {
        amJdbcTemplate.update(DELETE_STRATEGIES_FOR_DEFNID, homePlatformId, new Object[]{defnId});
        amJdbcTemplate.update("DELETE#HEADERS#FOR#DEFNID", homePlatformId, new Object[]{defnId});
    }

    /**
     * Deletes a header by id after its strategies, through named statements keyed by header id
     * rather than the per-strategy batch of the other deletePartitionHeader.
     */
    @Override
    public void deletePartitionHeader(int headerId) throws Exception {
        amJdbcTemplate.update("DELETE#STRATEGIES#FOR#HEADER#ID", homePlatformId, new Object[]{headerId});
        amJdbcTemplate.update("XA#ENTITY#PARTITIONS#DELETE", homePlatformId, new Object[]{headerId});
    }

    /**
     * Checks the criteria of the first selected entity of a project by asking the staging database
     * to explain a query built from them, and returns the collected error messages joined by <br>,
     * or an empty string when all pass or no entity is selected. Default headers are skipped.
     * Failures outside the explain, such as reading APPS_USERNAME or finding several interims for
     * free text, are thrown as RuntimeException rather than reported.
     */
    @Override
	public String validatePartitionStrategy(PartitionProject partitionProject)  {
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO", getHomePlatformId());
		DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO", getHomePlatformId());
		Iterator<PartitionEntity> itr = partitionProject.getSelectedEntities().iterator();
		PartitionEntity partitionEntity=null;
		Set<PartitionHeader> sPartitionHeaders=null;
		StringBuffer errorMessage = new StringBuffer();
		// Only the first entity from the iterator is checked; any others in the selection are not
		// looked at.
		if (itr.hasNext()){
			partitionEntity=itr.next();
		}
		if (partitionEntity!=null){
		sPartitionHeaders = partitionEntity.getPartitionHeaders();
		}
		if (partitionEntity==null){
			return errorMessage.toString();
		}
		Integer repId = partitionProject.getSelectedRepId();
		Integer entityId = partitionEntity.getEntityId();
		// The driving table's metadata name serves both as the table and as its alias in the
		// explain query, so conditions written with that table name resolve.
		String drivingTableName = archiveMetadataDAO.getMetaTableName(partitionEntity.getDrivingTableId());
		archiveMetadataDAO.getEntityDetails(partitionEntity.getEntityId());
		int pfvId = dataRepositoryDAO.getProductFamilyVersionId(repId);
		String appsSchemaName="";
		// With several schemas the driving table's own schema qualifies the query; otherwise the
		// repository's APPS_USERNAME does.
		boolean hasMultipleSchemas = archiveMetadataDAO.hasMultipleSchemas(dataRepositoryDAO.getProductFamilyId(repId), pfvId, entityId);
		if (hasMultipleSchemas) {
			appsSchemaName = archiveMetadataDAO.getSchemaName(entityId,drivingTableName);
            
        } else {
			try {
				// Rethrown unchecked because this method declares no checked exceptions.
				appsSchemaName = dataRepositoryDAO.getRepositoryAttributeValue("APPS_USERNAME", repId).getAttributeValue();
				
			} catch (Exception e) {
				
				throw new RuntimeException(e);
			} 
           
        }
		//validating all the strategies attached to header
		if (sPartitionHeaders!=null){
		for (PartitionHeader partitionHeader : sPartitionHeaders) {
			// Headers flagged as default carry no conditions to check.
			if (partitionHeader.isDefault())
			{
				continue;
			}
			int i=0;
			for(PartitionStrategy strategy : partitionHeader.getCriteria())
			{
				Integer strategyType = strategy.getStrategyType();
				if (strategyType == 1) { //strategy is structured text
					// populateFreeText renders all structured strategies of the header at once, so
					// a header with three structured strategies is rendered and explained three
					// times.
					String structuredText=populateFreeText(partitionHeader);
					Integer interimId=0;
					// The first interim of the entity is taken, or 0 when there is none; its
					// clause is only logged.
					Map<Integer,String> interims=archiveMetadataDAO.getAllInterims(entityId);
					Iterator iterator = interims.entrySet().iterator();
					if (iterator.hasNext())
					{
						Map.Entry<Integer, String> interim = (Map.Entry ) iterator.next();
						interimId=interim.getKey();
					}
					logger.info("Before From clause");
					InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(interimId);
					logger.info("From clause for structured text in validator  " + interimTableClauseBean.getFromClause());
					logger.debug("After manipulating Structured Text making to free text:" + structuredText);
					JdbcTemplate stagingTemplate = null;
					Connection con = null;			
					Statement stmt = null;
					String sql ="";
					try {
						// Each check opens its own staging template and connection, both released
						// in the finally block.
						stagingTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId.intValue());
						String stagingSchemaName = (String) dataRepositoryDAO.getRepositoryAttributeNameValue(repId).get("STAGING_USERNAME");
						con = stagingTemplate.getDataSource().getConnection();
						
						// Prepares the plan table in the staging schema before the explain; a
						// failure there lands in this catch and is reported like an invalid
						// condition.
						createPlanTable(stagingTemplate, stagingSchemaName); 
						// WHERE 1=2 AND the condition makes the query match nothing, and explain
						// plan only parses and plans it, so a condition that does not compile
						// against the driving table raises an error without reading data.
						sql = "explain plan into APPLIMATION_PLAN_TABLE for SELECT COUNT(*) FROM "+StringUtil.surroundWithQuotes(appsSchemaName)+ "." + StringUtil.surroundWithQuotes(drivingTableName) + " " + StringUtil.surroundWithQuotes(drivingTableName) + "  WHERE 1=2 AND " + structuredText;
						logger.info("structuredText validation and creating explain plan in staging : ");
						logger.info("Sql generated from structured text: " + sql);
						stmt = con.createStatement();
						stmt.execute(sql);
					}catch (Exception e) {
						e.printStackTrace();
						logger.error(e);
						// Each failure appends its trimmed message and a <br> separator, so
						// several failures build up in one string.
						errorMessage.append("Structured Text Entered is not valid due to: " + e.getMessage().trim() + "<br>");
					}finally {
						if (stagingTemplate != null) {
							JdbcTemplateFactory.closeJdbcTemplate(stagingTemplate);
						}
						if (con != null) {
							try {
								con.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (strategyType == 2) {
					//if strategy is free text get the text from the strategy and check
					String freeText = strategy.getFreeText();
					logger.debug("validating : " + freeText);
					Integer interimId=0;
					Map<Integer,String> interims=archiveMetadataDAO.getAllInterims(entityId);
					// Free text is checked against exactly one interim: more than one throws, and
					// with none interimId stays 0.
					if(interims.size()>1){

						throw new RuntimeException("Multiple Interims found.. ");
					}
					else{
						for (Iterator iterator = interims.entrySet().iterator(); iterator.hasNext();)
						{
							Map.Entry<Integer, String> interim = (Map.Entry ) iterator.next();
							interimId=interim.getKey();
						}
					}

					InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(interimId);

					JdbcTemplate stagingTemplate = null;
					Connection con = null;			
					Statement stmt = null;
					String sql ="";
					try {
						stagingTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId.intValue());
						String stagingSchemaName = (String) dataRepositoryDAO.getRepositoryAttributeNameValue(repId).get("STAGING_USERNAME");
						con = stagingTemplate.getDataSource().getConnection();
						
						createPlanTable(stagingTemplate, stagingSchemaName); 
						// Same explain as the structured branch, with the stored free text
						// appended unchanged.
						sql = "explain plan into APPLIMATION_PLAN_TABLE for SELECT COUNT(*) FROM "+StringUtil.surroundWithQuotes(appsSchemaName)+"." + StringUtil.surroundWithQuotes(drivingTableName) + " " + StringUtil.surroundWithQuotes(drivingTableName) + "  WHERE 1=2 AND " + freeText;
						logger.debug("Trying to run the following SQL for validate strategy");
						logger.debug(sql);
						stmt = con.createStatement();
						stmt.execute(sql);
					}catch (Exception e) {

						e.printStackTrace();
						logger.error(e);
                             			errorMessage.append("Free Text Entered is not valid becaue of error " + e.getMessage().trim() + "<br>");
					}finally {
						if (stagingTemplate != null) {
							JdbcTemplateFactory.closeJdbcTemplate(stagingTemplate);
						}
						if (con != null) {
							try {
								con.close();
							} catch (Exception e) {
                                 logger.debug("error closing connection " + e);
							}
						}
					}
				}
				i++;
			}
		}}
		return errorMessage.toString();
	}
    
   

	/**
	 * Renders every strategy of a header as one condition chain, each part followed by its join
	 * operator, for the explain check, and gives an empty string for a default header. Values,
	 * with value1 after AND for operator ids 21 and 31, are appended as stored, without the
	 * TO_DATE wrapping getStringFormOfStrategy adds.
	 */
	private String populateFreeText(PartitionHeader pHeader) {
		String freeText=null;
		pHeader.getHeaderId();
		StringBuffer strategyString = new StringBuffer();
		for(PartitionStrategy strategy : pHeader.getCriteria()){
			if(pHeader.isDefault())
			{
				continue;
			}
			String metaTableName = "";
			String metaColumnName = "";
			String columnType = "";
			String operator = "";
			String joinOperator="";
			SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#TABLE#COLUMN", homePlatformId, new Object[]{strategy.getMetaTableId(), strategy.getMetaColumnId()});
			// A null join operator becomes empty, so the last part ends with two spaces.
			joinOperator=strategy.getJoinOperator()!=null?strategy.getJoinOperator():"";
			if (rs.next()) {
				metaTableName = rs.getString("META_TABLE_NAME");
				metaColumnName = rs.getString("META_COLUMN_NAME");
				columnType = rs.getString("DATA_TYPE");
			}
			rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATOR#VALUE", homePlatformId, new Object[]{strategy.getOperatorId()});
			if (rs.next()) {
				operator = rs.getString("SQL_OPERATOR");
			}
			// interval operator: use a condition that matches no rows
			if ("Interval".equalsIgnoreCase(operator))
			{
				// Returning here also drops any parts already built for earlier strategies.
				return "1 = 2";
			}

			String valueString = null;

			String value = strategy.getValue();
			logger.info("operator value : " + value);
			if (value!= null && value.length() > 0) {
				strategy.setValue(value);
			} else {
				strategy.setValue("");
			}
			valueString = strategy.getValue();
			// For example value 10 and value1 20 become 10 AND 20 here.
			if(strategy.getOperatorId() == 21 || strategy.getOperatorId() == 31 ){
				valueString+=" AND "+strategy.getValue1();
			}
			String syntaxString="";
			if("VARCHAR2".equalsIgnoreCase(columnType)||"DATE".equalsIgnoreCase(columnType))
			{
				syntaxString="'";
			}
			// Quoted table and column, SQL operator and values are joined by single spaces, for
			// example the quoted column, BETWEEN, then 10 AND 20.
			strategyString.append(StringUtil.surroundWithQuotes(metaTableName) + "." + StringUtil.surroundWithQuotes(metaColumnName) + " " + operator + " " + valueString);
			strategyString.append(" "+joinOperator+" ");
			logger.info("BUILDED STRING: "+strategyString);
		}
		freeText=strategyString.toString();
		logger.info("Free Text:"+freeText);
		return freeText;
	}
	
	/**
	 * Makes sure the plan table exists in the given schema and accepts an explain statement; any
	 * failure propagates to the caller.
	 */
	private void createPlanTable(JdbcTemplate jdbcTemplate,String userName) throws Exception{
		DBUtilsDAO dbUtilsDAO = (DBUtilsDAO)AMBeanFactory.get("dbUtilsDAO");
		//check whether plan table exist or not.
		boolean tableExists = dbUtilsDAO.doesTableExist("APPLIMATION_PLAN_TABLE", userName, jdbcTemplate);
		// Created only when absent, so later checks reuse the same table.
		if (!tableExists ){
			//create the table
			jdbcTemplate.execute("create table APPLIMATION_PLAN_TABLE (statement_id \tvarchar2(30),timestamp    \tdate,remarks      \tvarchar2(80),operation    \tvarchar2(30),options       \tvarchar2(255),object_node  \tvarchar2(128),object_owner \tvarchar2(30),object_name  \tvarchar2(30),object_instance numeric,object_type     varchar2(30),optimizer       varchar2(255),search_columns  number,id\t\tnumeric,parent_id\tnumeric,position\tnumeric,cost\t\tnumeric,cardinality\tnumeric,bytes\t\tnumeric,other_tag       varchar2(255),partition_start varchar2(255),partition_stop  varchar2(255),partition_id    numeric,other\t\tlong,distribution    varchar2(30),cpu_cost\tnumeric,io_cost\t\tnumeric,temp_space\tnumeric,access_predicates varchar2(4000),filter_predicates varchar2(4000))");
		}
		//check that the plan table can be used.
		String explainPlanCheckSql= "explain plan into APPLIMATION_PLAN_TABLE for SELECT * FROM DUAL";
		// Explaining a trivial query against DUAL fails early when the plan table cannot be
		// written, before any real criteria are explained.
		jdbcTemplate.execute(explainPlanCheckSql);
	}
	
}
