/*
 * Gives Hibernate-mapped entities a shared base that keeps audit fields and a session, and
 * persists the object itself through insert, update and delete. Each persisting method first
 * checks the stored session: if it is null or closed, the method takes the factory's current
 * session from HibernateUtil and commits on its own; otherwise it begins a transaction on the
 * caller's session and leaves the commit to the caller. The select, bulk update and bulk delete
 * methods build HQL text from className plus parallel field and value arrays, so subclasses must
 * set className before calling them.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BasicTable implements IBasicTable {
    static protected Logger log = Logger.getLogger(BasicTable.class);

    /**
     * Entity name used both as the HQL entity and as its alias; every builder calls trim() on it,
     * so it must be non-null before any query is built.
     */
    protected String className;
    /**
     * The audit fields start at 10 and the construction time; insert and update overwrite the
     * dates and srcRepId but never createdBy.
     */
    protected Integer createdBy = new Integer(10);
    protected Date creationDate = Calendar.getInstance().getTime();
    protected Integer lastUpdatedBy = new Integer(10);
    protected Date lastUpdateDate = Calendar.getInstance().getTime();
    protected Integer srcRepId = new Integer(10);
    /**
     * Kept after any call that adopts or receives a session, so later calls on the same object
     * reuse it while it stays open.
     */
    protected Session session;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected boolean lockedFlag=false;

    public BasicTable() {
    }

    public void setLockedFlag(boolean value){
        lockedFlag=value;
    }

    public boolean getLockedFlag(){
        return lockedFlag;
    }

    @Override
    public BasicTable clone() throws CloneNotSupportedException {
        return (BasicTable)super.clone();
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    protected String getClassName() {
        return className;
    }

    public Date getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
        return this.lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getSrcRepId() {
        return this.srcRepId;
    }

    public void setSrcRepId(Integer srcRepId) {
        this.srcRepId = srcRepId;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Storing the session in the field makes it the default for later calls too; while it is open,
     * insert() will not commit.
     */
    public Serializable insert(Session newSession) throws Exception {
        session = newSession;
        return insert();
    }

    @Override
    public Serializable insert() throws
            Exception {
        // True only when this method adopted the factory's session, which makes it responsible for
        // committing.
        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        // On a caller's open session the transaction is begun here but never committed here.
        Transaction tx = session.beginTransaction();
        Serializable id = null;
        // Timestamps and srcRepId are set before save so the saved row carries them.
        creationDate = Calendar.getInstance().getTime();
        lastUpdateDate = Calendar.getInstance().getTime();
        srcRepId = HibernateUtil.getSrcRepId();
        try {
            // save returns the identifier Hibernate assigned to this object.
            id = session.save(this);
            if (commitFlag) {
                tx.commit();
            }

        } catch (Exception e) {
            // Rollback runs even on a caller-supplied session, so a failure also undoes the
            // caller's uncommitted work.
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        }

        return id;
    }

    public void update(Session newSession) throws
            Exception {
        session = newSession;
        update();
    }

    @Override
    public void update() throws
            Exception {

        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        Transaction tx = session.beginTransaction();

        lastUpdateDate = Calendar.getInstance().getTime();
        // Each update resets lastUpdatedBy to 10, whatever value the setter stored before.
        lastUpdatedBy = new Integer(10);
        srcRepId = HibernateUtil.getSrcRepId();
        try {
            session.update(this);
            if (commitFlag) {
                tx.commit();
            }

        } catch (Exception e) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        }
    }

    public void delete(Session newSession) throws
            Exception {
        session = newSession;
        delete();
    }

    @Override
    public void delete() throws
            Exception {
        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        Transaction tx = session.beginTransaction();

        try {
            session.delete(this);
            if (commitFlag) {
                tx.commit();
            }

        } catch (Exception e) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            // Unlike insert and update, delete prints the stack trace to standard error before
            // rethrowing.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Example with className "HdmDataClassGroups", selectFlag true, queryField
     * {"dataClassGroupId"}, queryValue {"5"} and orderField {"dataClassGroupName"}: the result is
     * "from HdmDataClassGroups HdmDataClassGroups where HdmDataClassGroups.dataClassGroupId = 5
     * order by HdmDataClassGroups.dataClassGroupName". queryValue must be at least as long as
     * queryField.
     */
    protected String buildHQL(boolean selectFlag, String[] queryField, String[] queryValue, String[] orderField) {
        String tableName = this.className;
        StringBuffer sql = new StringBuffer("");
        if (selectFlag) {
            sql = new StringBuffer("from ");
            sql.append(tableName.trim());
            sql.append(" ");
            sql.append(tableName.trim());
        }
        // Field names and values go into the query text as given, so a string value must carry its
        // own HQL quotes.
        if (queryField != null && queryField.length > 0) {
            for (int i = 0; i < queryField.length; i++) {
                if (i == 0) {
                    sql.append(" where ");
                } else {
                    sql.append(" and ");
                }
                sql.append(tableName.trim());
                sql.append(".");
                sql.append(queryField[i].trim());
                sql.append(" = ");
                sql.append(queryValue[i].trim());
            }
        }

        if (orderField != null && orderField.length > 0) {
            for (int i = 0; i < orderField.length; i++) {
                if (i == 0) {
                    sql.append(" order by ");
                    sql.append(tableName.trim());
                    sql.append(".");
                    sql.append(orderField[i].trim());
                } else {
                    sql.append(", ");
                    sql.append(tableName.trim());
                    sql.append(".");
                    sql.append(orderField[i].trim());
                }
            }
        }
        // Trimming drops the leading space when selectFlag is false; with no fields and no order,
        // the result is an empty string.
        return sql.toString().trim();

    }

    /**
     * Example: updateField {"description"}, updateValue {"'x'"}, queryField {"dataClassGroupId"},
     * queryValue {"5"} gives "update E E set E.description = 'x' where E.dataClassGroupId = 5",
     * with E standing for className. Null or empty queryField adds no where clause, so the
     * statement covers every row of the entity.
     */
    protected String buildUpdateHQL(String[] updateField, String[] updateValue, String[] queryField, String[] queryValue) {
        String tableName = this.className;
        StringBuffer sql = new StringBuffer("update ");
        sql.append(tableName.trim());
        sql.append(" ");
        sql.append(tableName.trim());

        if (updateField != null && updateField.length > 0) {
            for (int i = 0; i < updateField.length; i++) {
                if (i == 0) {
                    sql.append(" set ");
                } else {
                    sql.append(" , ");
                }
                sql.append(tableName.trim());
                sql.append(".");
                sql.append(updateField[i].trim());
                sql.append(" = ");
                sql.append(updateValue[i].trim());
            }
        }
        // Reuses buildHQL without the select prefix and order so that only the where clause comes
        // back.
        String whereClause = this.buildHQL(false, queryField, queryValue, null);
        sql.append(" " + whereClause);
        return sql.toString().trim();
    }

    /**
     * Example: queryField {"mountPointId"}, queryValue {"7"} gives "delete E E where
     * E.mountPointId = 7"; without query fields every row of the entity is deleted.
     */
    protected String buildDeleteHQL(String[] queryField, String[] queryValue) {
        String tableName = this.className;
        StringBuffer sql = new StringBuffer("delete ");

        sql.append(tableName.trim());
        sql.append(" ");
        sql.append(tableName.trim());

        String whereClause = this.buildHQL(false, queryField, queryValue, null);
        sql.append(" " + whereClause);
        return sql.toString().trim();
    }

    @Override
    public List<?> select(String[] queryField, String[] queryValue, String[] orderField, int start, int max) throws
            Exception {
        // start and max give the first row and the row limit; a negative value leaves that limit
        // unset.
        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        Transaction tx = session.beginTransaction();

        String sql = buildHQL(true, queryField, queryValue, orderField);
        StringBuffer sb = new StringBuffer(this.getClass().toString());
        List<?> list = null;
        try {
            sb.append(".Build SQL: ");
            sb.append(sql);
            Query query = session.createQuery(sql.toString().trim());
            sb = new StringBuffer();
            if (start > -1) {
                query.setFirstResult(start);
            }
            if (max > -1) {
                query.setMaxResults(max);
            }
            list = query.list();
        } catch (Exception e) {
            // Unlike the other methods, select rolls back only when it adopted the session itself.
            if (commitFlag && tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        }

        // The commit comes after the list is read, so the rows are fetched inside the transaction.
        if (commitFlag) {
            tx.commit();
        }
        return list;
    }

    @Override
    public List<?> select(String[] queryField, String[] queryValue, String[] orderField) throws
            Exception {

        // Overloads pass null and -1 for the omitted parts; select() with no arguments returns
        // every row of the entity.
        return this.select(queryField, queryValue, orderField, -1, -1);
    }

    @Override
    public List<?> select(String[] queryField, String[] queryValue) throws
            Exception {

        return this.select(queryField, queryValue, null, -1, -1);
    }

    @Override
    public List<?> select() throws
            Exception {

        return this.select(null, null, null, -1, -1);
    }

    @Override
    public String[] toDataStrings() {
        return null;
    }

    /**
     * Runs a bulk HQL update built by buildUpdateHQL through executeUpdate instead of saving this
     * object, so this object's own fields are not written.
     */
    public void update(String[] updateField, String[] updateValue, String[] queryField, String[] queryValue) throws
            Exception {
        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        Transaction tx = session.beginTransaction();
        String sql = buildUpdateHQL(updateField, updateValue, queryField, queryValue);
        StringBuffer sb = new StringBuffer(this.getClass().toString());
        try {
            sb.append(".Update SQL: ");
            sb.append(sql);
            Query query = session.createQuery(sql.toString().trim());
            query.executeUpdate();
            if (commitFlag) {
                tx.commit();
            }
        } catch (Exception e) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        }

    }

    /**
     * Runs a bulk HQL delete built by buildDeleteHQL, matching rows by the given fields rather
     * than by this object's identity.
     */
    public void delete(String[] queryField, String[] queryValue) throws
            Exception {
        boolean commitFlag = false;

        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSessionFactory().getCurrentSession();
            commitFlag = true;
        }

        Transaction tx = session.beginTransaction();
        String sql = buildDeleteHQL(queryField, queryValue);
        StringBuffer sb = new StringBuffer(this.getClass().toString());
        try {
            sb.append(".Delete SQL: ");
            sb.append(sql);
            Query query = session.createQuery(sql.toString().trim());
            query.executeUpdate();
            if (commitFlag) {
                tx.commit();
            }
        } catch (Exception e) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        }

    }
}
