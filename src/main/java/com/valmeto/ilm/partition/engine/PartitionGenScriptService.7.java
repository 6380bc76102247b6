package com.valmeto.ilm.partition.engine;

import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.domain.PartitionTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class PartitionGenScriptService implements Service, InformiaConstants {
    private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
    /**
     * This is the definition id under which this instance records its constraint steps.
     */
    public Integer defnId;
    /**
     * When true, loadIndexes emits guarded PL/SQL blocks typed INDEX_REDEF instead of plain DDL
     * typed INDEX.
     */
    static boolean redefinitionFlag = false;

    /**
     * Reads every index on the table from ALL_INDEXES and stores one INDEX or INDEX_REDEF step per
     * DDL row for definition defnId. Indexes whose names appear in uniqueConstraintsForTable are
     * skipped; a null list skips none. The mode comes from the static redefinitionFlag.
     */
    public static void loadIndexes(int repId, int defnId, int entityId, int jobId, String sourceSchema, EntityTableBean tableBean, JdbcTemplate appsTemplate, ArrayList<String> uniqueConstraintsForTable) throws Exception {
        logger.info("Entering loadIndexes for table:"+tableBean.getName());

        String tableName = tableBean.getName();
        String schemaName = tableBean.getSchema();
        String[] items = null;
        StringBuffer createLocalIndexRedef = new StringBuffer();
        IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

        logger.info("tableName: " + tableName);
        logger.info("schemaName: " + schemaName);
        logger.info("repid: " + repId);

        // Filters on TABLE_OWNER, so indexes owned by another schema on this table are included
        // too.
        String queryIndexes = " SELECT OWNER, INDEX_NAME, INDEX_TYPE, UNIQUENESS, TABLESPACE_NAME FROM ALL_INDEXES " +   "WHERE TABLE_NAME = ? AND TABLE_OWNER = ? ";

        // Dictionary queries run through the admin template of repository repId, while index DDL
        // is fetched over the apps connection.
        JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);
        SqlRowSet rowSet = adminTemplate.queryForRowSet(queryIndexes, new Object[] {tableName, schemaName});

        while (rowSet.next()) {
            logger.info("In the queryIndexes.");
            String indexName = rowSet.getString("INDEX_NAME");
            String indexType = rowSet.getString("INDEX_TYPE");
            logger.info("indexName: " + indexName);

            if (uniqueConstraintsForTable != null) {
                // Indexes that back primary or unique constraints are left out, because the
                // constraint steps recreate them. Names are checked both bare and wrapped in
                // quotes, since the list may hold either form.
                if ((uniqueConstraintsForTable.contains(indexName) || uniqueConstraintsForTable.contains(StringUtil.surroundWithQuotes(indexName)))) {
                    continue;
                }
            }

            // Fetch the index DDL
            String fetchIndexSQL = "SELECT dbms_metadata.get_ddl('INDEX',INDEX_NAME,OWNER) ddl FROM ALL_INDEXES " +
                    "WHERE INDEX_NAME = ? AND table_owner = ? ";

            // A new connection and statement are opened for each index and closed once its DDL
            // rows are read.
            Connection appsCon = null;
            appsCon = appsTemplate.getDataSource().getConnection();

            LobHandler lobHandler = new DefaultLobHandler();
            PreparedStatement stmt = appsCon.prepareStatement(fetchIndexSQL);
            stmt.setString(1, indexName);
            stmt.setString(2, schemaName);

            java.sql.ResultSet rowSet2 = stmt.executeQuery();

            while (rowSet2.next()) {

                // GET_DDL returns a CLOB, so the value is read through the LobHandler rather than
                // getString.
                String indexDDL = lobHandler.getClobAsString(rowSet2, 1);

                logger.info("orgnl indexDDL : " + indexDDL);

                // Cuts the DDL where the local partition list starts, so items[0] is everything
                // before it. For example, "CREATE INDEX "X" ON "S"."T" ("C") LOCAL (PARTITION "P1"
                // ...)" gives items[0] = "CREATE INDEX "X" ON "S"."T" ("C")". Appending " LOCAL"
                // then drops the explicit partitions and keeps the index local. The match is
                // case-sensitive.
                Pattern p = Pattern.compile("\\WLOCAL\\W*\\(PARTITION");
                items = null;
                items = p.split(indexDDL);

                logger.info("whether is redefinitionFlag in loadIndexes"+redefinitionFlag);
                if(!redefinitionFlag){
                    if (items.length > 1) {
                        logger.info("local index found: " + items[0] + " LOCAL");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                items[0] + " LOCAL", StepObjectType.INDEX);
                    } else { /* This code will cover local bitmap index issue */
                        // A DDL without a local partition clause that is a bitmap index still gets
                        // " LOCAL" appended, because Oracle requires bitmap indexes on a
                        // partitioned table to be local.
                        if (indexType.equalsIgnoreCase("BITMAP")) {
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    indexDDL + " LOCAL", StepObjectType.INDEX);
                        } else {
                            // Any other index is stored exactly as DBMS_METADATA returned it.
                            logger.info("Not local index: " + indexDDL);
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    indexDDL, StepObjectType.INDEX);
                        }
                    }   // not local index
                // create local/bitmap index on redefinitions
                }else{
                    // In the redefinition flow the DDL runs inside an anonymous PL/SQL block. The
                    // block looks the index up in ALL_PART_INDEXES and only executes the CREATE
                    // when no row is found, so a rerun does not fail on an index that already
                    // exists. Indexes that are neither local nor bitmap get no step in this flow.
                    if (items.length > 1 ) {
                        logger.info("local index found in redefinition flow: " + items[0] + " LOCAL");
                        // The buffer is reused for every index, so it is emptied before each block
                        // is built.
                        createLocalIndexRedef.delete(0, createLocalIndexRedef.length());
                        createLocalIndexRedef.append("DECLARE INDEX_N VARCHAR2(50); ");
                        createLocalIndexRedef.append("CURSOR EXM_CUR IS ");
                        createLocalIndexRedef.append("SELECT INDEX_NAME INTO INDEX_N " +
                                "FROM ALL_PART_INDEXES WHERE OWNER = '" + schemaName
                                + "' AND TABLE_NAME  = '" + tableName +
                                "' AND INDEX_NAME = '" + indexName + "'; ");
                        createLocalIndexRedef.append("EXM_REC EXM_CUR%rowtype; ");
                        createLocalIndexRedef.append("BEGIN ");
                        createLocalIndexRedef.append("IF NOT EXM_CUR%ISOPEN THEN OPEN EXM_CUR; END IF; ");
                        createLocalIndexRedef.append("FETCH EXM_CUR INTO EXM_REC; ");
                        createLocalIndexRedef.append("IF EXM_CUR%NOTFOUND THEN EXECUTE IMMEDIATE ");
                        createLocalIndexRedef.append("' " + items[0] + " LOCAL" + "';");
                        createLocalIndexRedef.append("END IF;");
                        createLocalIndexRedef.append("END; ");
                        logger.info("Create local index in redefinition flow: "+createLocalIndexRedef.toString());
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                createLocalIndexRedef.toString(), StepObjectType.INDEX_REDEF);
                    } else { /* This code will cover local bitmap index issue */
                        if (indexType.equalsIgnoreCase("BITMAP")) {
                            logger.info("BITMAP index found in redefinition flow: ");
                            createLocalIndexRedef.delete(0, createLocalIndexRedef.length());
                            createLocalIndexRedef.append("DECLARE INDEX_N VARCHAR2(50); ");
                            createLocalIndexRedef.append("CURSOR EXM_CUR IS ");
                            createLocalIndexRedef.append("SELECT INDEX_NAME INTO INDEX_N " +
                                    "FROM ALL_PART_INDEXES WHERE OWNER = '" + schemaName
                                    + "' AND TABLE_NAME  = '" + tableName +
                                    "' AND INDEX_NAME = '" + indexName + "'; ");
                            createLocalIndexRedef.append("EXM_REC EXM_CUR%rowtype; ");
                            createLocalIndexRedef.append("BEGIN ");
                            createLocalIndexRedef.append("IF NOT EXM_CUR%ISOPEN THEN OPEN EXM_CUR; END IF; ");
                            createLocalIndexRedef.append("FETCH EXM_CUR INTO EXM_REC; ");
                            createLocalIndexRedef.append("IF EXM_CUR%NOTFOUND THEN EXECUTE IMMEDIATE ");
                            createLocalIndexRedef.append("' " + indexDDL + " LOCAL" + "';");
                            createLocalIndexRedef.append("END IF;");
                            createLocalIndexRedef.append("END; ");
                            logger.info("Create bitmap index in redefinition flow: "+createLocalIndexRedef.toString());
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    createLocalIndexRedef.toString(), StepObjectType.INDEX_REDEF);

                        }
                    }

                }
            }
            rowSet2.close();
            stmt.close();
            appsCon.close();
        }

    }

    /**
     * Builds ALTER TABLE ... ADD CONSTRAINT steps for the table's primary and unique keys. It
     * returns the names of all PK and UK constraints, which is the list loadIndexes uses to skip
     * their indexes. Any failure is rethrown as a RuntimeException.
     */
    private ArrayList<String> loadPUConstraintsAndReturnPkUkConstraintNames(int rep_id, int den_id, int entityId, int jobId,
            PartitionTable tableBean, String schemaName, String appSchema) {
        try {
            IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
            StringBuffer statement = new StringBuffer();
            ArrayList<String> uniqueConstraintNames = new ArrayList<String>();

            // Owner and table are matched with LIKE, so '%' or '_' in either value match as
            // wildcards. Ordering by constraint_name and position keeps each constraint's columns
            // in key order. Only the 'P' and 'U' rows are used below.
            String ORACLE_CONSTRNT_SQL = "select a.owner, a.table_name, a.constraint_name, " +
                    "a.constraint_type, a.SEARCH_CONDITION,b.column_name, b.position, a.r_owner," +
                    "a.r_constraint_name, a.status, to_char(null)  r_table_name, to_char(null)   r_column_name " +
                    "from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner like  ? and a.table_name like ? " +
                    "and a.owner = b.owner and a.constraint_name = b.constraint_name " +
                    "and a.constraint_type in ('P','U','C') " +
                    "union all " +
                    "select a.owner, a.table_name, a.constraint_name, a.constraint_type, " +
                    "a.SEARCH_CONDITION,b.column_name, b.position, a.r_owner, a.r_constraint_name, " +
                    "a.status, (select c.table_name from ALL_CONSTRAINTS c  where c.owner = a.r_owner " +
                    "and c.constraint_name = a.r_constraint_name and c.constraint_type IN ( 'P','U' ))  r_table_name, " +
                    "b.column_name   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner " +
                    "like ? and a.table_name like ? and a.owner = b.owner " +
                    "and a.constraint_name = b.constraint_name and a.constraint_type = 'R' " +
                    "union all " +
                    "select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION, " +
                    "to_char(null) column_name, to_number(null) position, a.r_owner, a.r_constraint_name, a.status, " +
                    "to_char(null)  r_table_name, to_char(null)  r_column_name from ALL_CONSTRAINTS a where a.owner " +
                    "like ? and a.table_name like ?  and a.constraint_type in ('O','V')" +
                    "order by owner, table_name, constraint_name, position";

            HashMap<String, ArrayList<String>> PKConstraintName = new HashMap<String, ArrayList<String>>();
            HashMap<String, String> PKConstraintStatus = new HashMap<String, String>();
            HashMap<String, ArrayList<String>> UKConstraintName = new HashMap<String, ArrayList<String>>();
            HashMap<String, String> UKConstraintStatus = new HashMap<String, String>();

            JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(rep_id, 1, false);
            // There are six bind values, one owner/table pair for each branch of the UNION ALL.
            SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL, new Object[] { schemaName, tableBean.getName(),
                    schemaName, tableBean.getName(), schemaName, tableBean.getName() });

            while (rowSet.next()) {
                String constraintName = rowSet.getString("CONSTRAINT_NAME");
                String constraintType = rowSet.getString("CONSTRAINT_TYPE");
                String columnName = rowSet.getString("COLUMN_NAME");
                String status = rowSet.getString("STATUS");

                // There is one row per key column, so the columns accumulate under the constraint
                // name. The status repeats on every row of a constraint, so overwriting it is
                // harmless.
                if (constraintType.equals("P")) {
                    if (!PKConstraintName.containsKey(constraintName)) {
                        PKConstraintName.put(constraintName, new ArrayList<String>());
                    }
                    PKConstraintName.get(constraintName).add(columnName);
                    PKConstraintStatus.put(constraintName, status);
                }

                if (constraintType.equals("U")) {
                    if (!UKConstraintName.containsKey(constraintName)) {
                        UKConstraintName.put(constraintName, new ArrayList<String>());
                    }
                    UKConstraintName.get(constraintName).add(columnName);
                    UKConstraintStatus.put(constraintName, status);
                }
            }

            // Constraints are emitted in HashMap iteration order, not query order.
            if (PKConstraintName.size() > 0) {
                for (String pcons : PKConstraintName.keySet()) {
                    uniqueConstraintNames.add(pcons);
                    // The name is recorded before the Redefinition check. The returned list is
                    // complete in both flows, and only statement generation is skipped.
                    if (((PartitionTable) tableBean).getEntity().getPartitionFlow()
                            .equalsIgnoreCase("Redefinition"))
                        continue;
                    ArrayList<String> PKColumnName = PKConstraintName.get(pcons);

                    statement.delete(0, statement.length());
                    statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
                            + StringUtil.surroundWithQuotes(((PartitionTable) tableBean).getName()));
                    statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(pcons) + " PRIMARY KEY (");

                    // The column list always has at least one entry, because a key is created only
                    // when a row for it is read.
                    statement.append((StringUtil.surroundWithQuotes(PKColumnName.get(0))));

                    if (PKColumnName.size() > 1) {
                        for (int i = 1; i < PKColumnName.size(); i += 1) {

                            statement.append("," + (StringUtil.surroundWithQuotes(PKColumnName.get(i))));
                        }
                    }

                    statement.append(")");

                    // Only the status "ENABLED" yields ENABLE; every other value yields DISABLE.
                    // For example: ALTER TABLE "S"."T" ADD CONSTRAINT "PK_T" PRIMARY KEY ("A","B")
                    // ENABLE.
                    if (PKConstraintStatus.get(pcons).equals("ENABLED")) {
                        statement.append(" ENABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    } else {
                        statement.append(" DISABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    }
                }
            }

            if (UKConstraintName.size() > 0) {
                for (String ucons : UKConstraintName.keySet()) {
                    uniqueConstraintNames.add(ucons);
                    if (((PartitionTable) tableBean).getEntity().getPartitionFlow()
                            .equalsIgnoreCase("Redefinition"))
                        continue;

                    ArrayList<String> UKColumnName = UKConstraintName.get(ucons);

                    statement.delete(0, statement.length());
                    statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
                            + StringUtil.surroundWithQuotes(((PartitionTable) tableBean).getName()));
                    statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(ucons) + " UNIQUE (");

                    statement.append((StringUtil.surroundWithQuotes(UKColumnName.get(0))));
                    if (UKColumnName.size() > 1) {
                        for (int i = 1; i < UKColumnName.size(); i += 1) {
                            statement.append("," + (StringUtil.surroundWithQuotes(UKColumnName.get(i))));
                        }
                    }
                    statement.append(")");

                    if (UKConstraintStatus.get(ucons).equals("ENABLED")) {
                        statement.append(" ENABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    } else {
                        statement.append(" DISABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    }
                }
            }
            return uniqueConstraintNames;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
