/*
 * Works with a module's table rows: lookup by module and table owner and alias or by table ID,
 * bulk loads into caller vectors, and listing or deleting the rows whose table type is not 1.
 * Lookups throw NotExistsException when nothing matches. Three further methods run native SQL that
 * is looked up by key for the platform of the source repository. Each binds owner, name and module
 * ID as positional parameters 0, 1 and 2 and reads a single numeric result. The JDBC template and
 * repository DAO these queries need are fetched from the bean factory each time an instance is
 * created.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ModuleTable extends HdmModuleTables
{
  /**
   * Table type codes; the explosion methods below skip type 1, which is USER_INIT.
   */
  public static final int USER_INIT = 1;
  public static final int DISCOVERED_REF = 2;
  public static final int DISCOVERED_CHILD = 3;
  public static final int DRIVING_TABLE = 4;
  public static final int REFERENCED_TABLE = 0;
  
  /**
   * These beans come from AMBeanFactory when the instance is created, so the native-SQL methods
   * depend on the factory being set up by then.
   */
  private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
  private DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
  
  /**
   * Keys for platform-specific SQL text; the methods below pass the same key strings as literals.
   */
  private static final String GET_HDM_MODULE_TABLES_ROWS_COUNT = "AM#PARTITION#GET#HDM_MODULE_TABLES_ROWS_COUNT";
  private static final String GET_PROC_STATUS = "AM#PARTITION#GET#PROC_STATUS";
  private static final String GET_TABLE_EXISTS_IN_OTHER_MODULE = "AM#PARTITION#GET#TABLE_EXISTS_IN_OTHER_MODULE";

  public HdmModuleTables select(String moduleName, String tableOwner, String tableAlias) throws Exception
  {
    // The module name is turned into its ID first, and that lookup throws if the name is unknown.
    Integer moduleId = new Module().getModuleId(moduleName);
    return select(moduleId, tableOwner, tableAlias);
  }

  public HdmModuleTables select(Integer moduleId, String tableOwner, String tableAlias) throws Exception {
    HdmModuleTables h = null;
    try {
      String[] queryColumn = {"hdmModules", "tableOwner", "tableAlias" };
      String[] queryValue = {Integer.toString(moduleId.intValue()), literal(tableOwner), literal(tableAlias) };

      List<?> list = select(queryColumn, queryValue);
      // The first matching row is returned, and any further rows are ignored.
      for (int i = 0; i < list.size(); i++) {
        h = (HdmModuleTables)list.get(i);
        break;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // A query failure was printed above and ends here as NotExistsException too.
    if (h == null) {
      throw new NotExistsException("ModuleId+TableOwner+TableAlias", moduleId + "+" + 
        tableOwner + "+" + tableAlias);
    }
      

    return h;
  }

  public HdmModuleTables select(Integer tableId) throws Exception {
    HdmModuleTables h = null;
    String[] queryColumn = {"tableId" };
    String[] queryValue = {Integer.toString(tableId.intValue()) };

    // No try block: query errors pass straight to the caller, and the last row is kept if several
    // match.
    List<?> list = select(queryColumn, queryValue);
    for (int i = 0; i < list.size(); i++) {
      h = (HdmModuleTables)list.get(i);
    }

    if (h == null) {
      throw new NotExistsException("TableId", Integer.toString(tableId.intValue()));
    }

    return h;
  }

  public Integer selectAll(Vector<HdmModuleTables> v) throws Exception
  {
    List<?> list = select();
    for (int i = 0; i < list.size(); i++) {
      v.add((HdmModuleTables)list.get(i));
    }

    return Integer.valueOf(list.size());
  }

  /**
   * Collects every row of the module except type 1. The return value is v.size(), so entries
   * already in v before the call are counted as well.
   */
  public Integer selectExplosionWithModuleId(Integer moduleId, Vector<HdmModuleTables> v) throws Exception {
    String[] queryColumn = {"hdmModules" };
    String[] queryValue = {Integer.toString(moduleId.intValue()) };

    List<?> list = select(queryColumn, queryValue);
    for (int i = 0; i < list.size(); i++) {
      HdmModuleTables h = (HdmModuleTables)list.get(i);
      if (h.getTableType().intValue() != 1)
      {
        v.add(h);
      }
    }

    return Integer.valueOf(v.size());
  }

  /**
   * The three vectors grow in step, so one index refers to the same row in each.
   */
  public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vOwner, Vector<String> vName) throws Exception {
    List<?> list = select();
    for (int i = 0; i < list.size(); i++) {
      HdmModuleTables h = (HdmModuleTables)list.get(i);
      vId.add(h.getTableId());
      vOwner.add(h.getTableOwner());
      vName.add(h.getTableName());
    }

    return Integer.valueOf(list.size());
  }

  public Integer selectAllId(Vector<Integer> vId) throws Exception {
    List<?> list = select();
    for (int i = 0; i < list.size(); i++) {
      HdmModuleTables h = (HdmModuleTables)list.get(i);
      vId.add(h.getTableId());
    }

    return Integer.valueOf(list.size());
  }

  /**
   * Errors are printed and rethrown unchecked. The loop stops at the first failure, and later rows are not
   * visited.
   */
  public void deleteExplosionWithModuleId(Integer moduleId) {
    try {
      String[] queryField = {"hdmModules" };
      String[] queryValue = {Integer.toString(moduleId.intValue()) };
      List<?> list = select(queryField, queryValue);
      for (int i = 0; i < list.size(); i++) {
        HdmModuleTables h = (HdmModuleTables)list.get(i);
        // Uses the same type filter as selectExplosionWithModuleId, so this removes exactly the
        // rows that method lists.
        if (h.getTableType().intValue() != 1)
        {
          h.delete();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public Integer getTableId(Integer moduleId, String tableOwner, String tableAlias) throws Exception {
    // Zero means not found, so an empty result and a caught query error both lead to the throw
    // below.
    Integer tableId = Integer.valueOf(0);
    try {
      String[] queryColumn = {"hdmModules", "tableOwner", "tableAlias" };
      String[] queryValue = {Integer.toString(moduleId.intValue()), literal(tableOwner), literal(tableAlias) };

      List<?> list = select(queryColumn, queryValue);
      for (int i = 0; i < list.size(); i++) {
        HdmModuleTables h = (HdmModuleTables)list.get(i);
        tableId = h.getTableId();
        break;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (tableId.intValue() == 0) {
      throw new NotExistsException("ModuleId+TableOwner+TableName", moduleId + "+" + tableOwner + "+" + 
        tableAlias);
    }

    return tableId;
  }

  /**
   * Picks the SQL for the source repository's platform and binds owner at 0, name at 1 and module
   * ID at 2. The single result is cast to BigDecimal, so uniqueResult must return one numeric
   * value, and a null result would fail at intValue.
   */
  public Integer countTables(Integer moduleId, String tableOwner, String tableName) { Session session = HibernateUtil.getSession();
    int srcRepId = HibernateUtil.getSrcRepId();
    int srcPlatformId = this.repDAO.getPlatformIdOfRepository(srcRepId);
    String sqlStatement = this.jdbcTemplate.getStatement("AM#PARTITION#GET#HDM_MODULE_TABLES_ROWS_COUNT", srcPlatformId);
    SQLQuery query = null;
    query = session.createSQLQuery(sqlStatement);
    query.setParameter(0, tableOwner);
    query.setParameter(1, tableName);
    query.setParameter(2, moduleId);

    int cnt = ((BigDecimal)query.uniqueResult()).intValue();
    return Integer.valueOf(cnt); }

  /**
   * Follows the same path as countTables: platform-specific SQL, the same three positional
   * parameters, and one numeric result read as an int status.
   */
  public Integer getProcStatus(Integer moduleId, String tableOwner, String tableName)
  {
    Session session = HibernateUtil.getSession();
    int srcRepId = HibernateUtil.getSrcRepId();
    int srcPlatformId = this.repDAO.getPlatformIdOfRepository(srcRepId);
    String sqlStatement = this.jdbcTemplate.getStatement("AM#PARTITION#GET#PROC_STATUS", srcPlatformId);
    SQLQuery query = session.createSQLQuery(sqlStatement);
    query.setParameter(0, tableOwner);
    query.setParameter(1, tableName);
    query.setParameter(2, moduleId);
    int status = ((BigDecimal)query.uniqueResult()).intValue();

    return Integer.valueOf(status);
  }
  
  /**
   * Returns true when the platform's count query gives more than zero; for example, a count of 2
   * gives true and 0 gives false.
   */
  public boolean tableExistsInOtherModule(Integer moduleId, String tableOwner, String tableName) {
    Session session = HibernateUtil.getSession();
    int srcRepId = HibernateUtil.getSrcRepId();
    int srcPlatformId = this.repDAO.getPlatformIdOfRepository(srcRepId);
    String sqlStatement = this.jdbcTemplate.getStatement("AM#PARTITION#GET#TABLE_EXISTS_IN_OTHER_MODULE", srcPlatformId);
    SQLQuery query = session.createSQLQuery(sqlStatement);
    query.setParameter(0, tableOwner);
    query.setParameter(1, tableName);
    query.setParameter(2, moduleId);
    int cnt = ((BigDecimal)query.uniqueResult()).intValue();
    return cnt > 0;
  }

  /**
   * Wraps the value in single quotes and doubles any inside, so a'b becomes 'a''b'; null becomes
   * 'null' through String.valueOf.
   */
  private static String literal(String value) {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }
}
