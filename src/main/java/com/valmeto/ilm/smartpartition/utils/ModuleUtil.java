/*
 * Creates, looks up, validates and removes module configuration rows: the module itself, its
 * tables and predicates, table relations and their column details, parameters, policies, request
 * sets and rules. It also runs native SQL lookups against Oracle dictionary views. Most add
 * methods follow a find-or-insert pattern: an API lookup throws NotExistsException when no row
 * matches, and that triggers an insert; otherwise the existing row is updated or its id is reused.
 * Validation builds probe "Select 1 from ..." statements from stored predicates and relation
 * details, passes them to HdmUtil.validateSQL and collects the error messages instead of stopping.
 * Every native query runs on the session returned by HibernateUtil.getSession.
 */
package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.api.dimension.UiPartCriteria;
import com.valmeto.ilm.smartpartition.api.je.Parameter;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModuleParameter;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.module.ModuleRelation;
import com.valmeto.ilm.smartpartition.api.module.ModuleRelationDetail;
import com.valmeto.ilm.smartpartition.api.module.ModuleShadowTableMap;
import com.valmeto.ilm.smartpartition.api.module.ModuleTable;
import com.valmeto.ilm.smartpartition.api.module.ModuleTableRelation;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.exception.NoBindVariableMatchException;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicyRules;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelationDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTablePredicates;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiModuleShadowTableMap;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSets;
import com.valmeto.ilm.smartpartition.services.HdmPartitionTasks;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ModuleUtil {
    public static final int TDI_DATA_MOVEMENT_TASK_TYPE = 6;
    public static final int VALUE_TYPE_DATE = 1;

    /**
     * Resolves the module and parameter ids by name, then tries to update a parameter row built
     * from the arguments. When update throws NotExistsException, the same row is inserted instead.
     * Other update failures are printed and swallowed. Failures while resolving the names, or
     * during the insert in the catch block, propagate to the caller. The trailing null is passed
     * for the last constructor argument.
     */
    public static void addModuleParameter(String moduleName, String moduleParameterName, String parameterName, String description, String defaultValue, Integer parameterSequence)
            throws Exception {
        Integer moduleId = new Module().getModuleId(moduleName);
        Integer parameterId = new Parameter().getParameterId(parameterName);
        try {
            new HdmModuleParameters(moduleParameterName, parameterSequence, description, defaultValue, new Module().select(moduleId), new Parameter().select(parameterId), null)
                    .update();
        } catch (NotExistsException e) {
            new HdmModuleParameters(moduleParameterName, parameterSequence, description, defaultValue, new Module().select(moduleId), new Parameter().select(parameterId), null)
                    .insert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name-based overload: resolves both ids and delegates; an unknown name fails in the lookup
     * and propagates before anything is written.
     */
    public static void addModulePolicy(String moduleName, String policyName)
            throws Exception {
        Integer moduleId = new Module().getModuleId(moduleName);
        Integer policyId = new Policy().getPolicyId(policyName);
        addModulePolicy(moduleId, policyId);
    }

    public static void addModulePolicy(Integer moduleId, Integer policyId)
            throws Exception {
        // getModulePolicyId throws NotExistsException when the module and policy are not yet
        // linked, so the link and its default run request are created only once; repeating the
        // call with the same pair changes nothing. Any other exception is printed and swallowed.
        try {
            new ModulePolicy().getModulePolicyId(moduleId, policyId);
        } catch (NotExistsException ne) {
            HdmModulePolicies h = new HdmModulePolicies(new Module().select(moduleId), new Policy().select(policyId));
            h.insert();

            // create corresponding request run
            RunRequestUtil.createDefaultRunRequest(h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name-based overload that resolves the module id and returns the id produced by the id-based
     * upsert.
     */
    public static Integer addModuleTable(String moduleName, String tableOwner, String tableName, String tableAlias, Integer tableType)
            throws Exception {
        Integer moduleId = new Module().getModuleId(moduleName);
        Integer id = addModuleTable(moduleId, tableOwner, tableName, tableAlias, tableType);
        return id;
    }

    /**
     * Upsert keyed by module id, owner and table name. An existing row gets only its table type
     * replaced, keeps its stored alias, and its id is returned. Otherwise a new row carrying the
     * given alias is inserted and its generated id is returned. Exceptions other than
     * NotExistsException are rethrown.
     */
    public static Integer addModuleTable(Integer moduleId, String tableOwner, String tableName, String tableAlias, Integer tableType)
            throws Exception {
        Integer id = 0;
        try {
            HdmModuleTables h = new ModuleTable().select(moduleId, tableOwner, tableName);
            id = h.getTableId();
            h.setTableType(tableType);
            h.update();
        } catch (NotExistsException ne) {
            id = (Integer) new HdmModuleTables(tableOwner, tableName, tableAlias, tableType, new Module().select(moduleId)).insert();
        } catch (Exception e) {
            throw e;
        }
        return id;
    }

    /**
     * Joins the predicate and relation validation messages; each section gets its header only when
     * it has text, and an empty result means both checks passed. Example: no predicate errors and
     * relation errors "X" give "\r\n<< Relations >>:X". Because cnt is still 0 at the second
     * check, the relations header is added whenever relation errors exist.
     */
    public static String validateRelationsPredicates(HdmModules module) throws Exception {
        String allErrors = "";
        String result = validatePredicates(module);
        if (!result.isEmpty()) allErrors += (allErrors.isEmpty() ? "<< Predicates >>:" : "") + result;
        result = validateRelations(module);
        int cnt = 0;
        if (!result.isEmpty()) allErrors += (allErrors.isEmpty() || cnt == 0 ? ("\r\n<< Relations >>:") : "") + result;
        ++cnt;
        return allErrors;
    }

    /**
     * For each table relation of the module, builds a two-table probe query from the stored
     * owners, names and aliases. It appends the join conditions from every relation detail and
     * checks the query with HdmUtil.validateSQL. Each failure adds its exception message on a new
     * line, and the loop continues with the next table relation.
     */
    private static String validateRelations(HdmModules module) throws Exception {
        String anyErrors = "";

        Vector<HdmModuleTableRelations> moduleTableRelations = new Vector<HdmModuleTableRelations>();
        new ModuleTableRelation().selectAllWithModuleId(module.getModuleId(), moduleTableRelations);
        for (int i = 0; i < moduleTableRelations.size(); i++) {
            HdmModuleTableRelations hdm_mtr = moduleTableRelations.get(i);

            Vector<HdmModuleRelations> moduleRelations = new Vector<HdmModuleRelations>();
            new ModuleRelation().selectAllWithTableRelationId(hdm_mtr.getTableRelationId(), moduleRelations);

            String fromTableName = hdm_mtr.getHdmModuleTablesFrom().getTableOwner() + "." + hdm_mtr.getHdmModuleTablesFrom().getTableName();
            String fromTableAlias = hdm_mtr.getHdmModuleTablesFrom().getTableAlias();
            String toTableName = hdm_mtr.getHdmModuleTablesTo().getTableOwner() + "." + hdm_mtr.getHdmModuleTablesTo().getTableName();
            String toTableAlias = hdm_mtr.getHdmModuleTablesTo().getTableAlias();
            String sqlQuery = "Select 1 from " + fromTableName + " " + fromTableAlias + ","
                    + toTableName + " " + toTableAlias + " where 1=1";
            // The HashSet drops repeated conditions, but it keeps no fixed order, so the
            // conditions can appear in any order in the query text.
            Set<String> expressions = new HashSet<String>();

            for (int j = 0; j < moduleRelations.size(); j++) {

                HdmModuleRelations hdm_mr = moduleRelations.get(j);
                Vector<HdmModuleRelationDetails> moduleRelationDetails = new Vector<>(hdm_mr.getDetails());
                Iterator<HdmModuleRelationDetails> iter = moduleRelationDetails.iterator();
                while (iter.hasNext()) {
                    HdmModuleRelationDetails h = iter.next();
                    // A column-pair condition is built only when both columns are non-null and
                    // non-empty. Example: aliases A and B with columns ID and A_ID give "A.ID =
                    // B.A_ID".
                    if (h.getFromColumn() != null && h.getToColumn() != null &&
                            !h.getFromColumn().equals("") && !h.getToColumn().equals("")) {
                        String fromClause = fromTableAlias + "." + h.getFromColumn();
                        String toClause = toTableAlias + "." + h.getToColumn();
                        String s = fromClause + " = " + toClause;
                        expressions.add(s);
                    }
                    // A free-form expression is appended verbatim, and it may also be present next
                    // to a column pair on the same detail.
                    if (h.getExpression() != null && !h.getExpression().equals("")) {
                        String s = h.getExpression();
                        expressions.add(s);
                    }
                }

                for (String s : expressions) {
                    sqlQuery += " and " + s;
                }

            }
            try {
                // Any exception from validation counts as a failure of this table relation; it is
                // recorded and does not stop the remaining relations.
                HdmUtil.validateSQL(sqlQuery, true);
            } catch (Exception e) {
                anyErrors += (anyErrors.isEmpty() ? "" : "\r\n") + e.getMessage();
            }
        }
        return anyErrors;
    }

    /**
     * Scans the SQL text for each colon and reads the bind name that follows it. Every name found
     * must appear among the module's mapped policy parameter names; otherwise
     * NoBindVariableMatchException is thrown, carrying the offending name, the module name and the
     * allowed names. Example: "a = :P_DATE and b = :X" yields P_DATE and X, and X fails if it is
     * not mapped.
     */
    public static void checkParameters(String sqlQuery, HdmModules module) throws Exception {
        String parameter = "";
        Set<String> parameters = new HashSet<String>();
        Integer moduleId = module.getModuleId();

        Vector<String> vName = new Vector<String>();
        new ModuleParameter().selectMapPolicyParamName(moduleId, vName);

        while (!sqlQuery.isEmpty()) {
            // DOTALL lets the colon be found across line breaks. Each pass cuts everything up to
            // and including the first colon, and the loop ends once no colon remains.
            if (Pattern.compile(".*:.*", Pattern.DOTALL).matcher(sqlQuery).matches()) {
                sqlQuery = sqlQuery.substring(sqlQuery.indexOf(":") + 1);
                parameter = "";
                // Collects characters accepted by allowedChar and stops at the first other
                // character. A colon at the end of the text, or one followed by a disallowed
                // character, yields an empty name, which is checked like any other.
                for (int i = 0; i < sqlQuery.length(); i++) {
                    if (!allowedChar(sqlQuery.charAt(i))) {
                        parameters.add(parameter);
                        break;
                    }
                    parameter += sqlQuery.charAt(i);
                }
                // Also covers a name that runs to the end of the text without a break; adding the
                // same name twice after a break has no effect on the Set.
                parameters.add(parameter);
            } else {
                sqlQuery = "";
            }
        }

        // The Set has no fixed iteration order, so when several names are missing, which one is
        // reported is not fixed.
        for (String s : parameters) {
            if (!vName.contains(s)) {
                throw new NoBindVariableMatchException(s, module.getModuleName(), vName);
            }
        }
    }

    /**
     * Accepts ASCII letters, digits, underscore and hyphen as bind-name characters; anything else,
     * including spaces and other characters, ends the name.
     */
    private static boolean allowedChar(char ch) {
        if (ch >= 'a' && ch <= 'z' ||
                ch >= 'A' && ch <= 'Z' ||
                ch >= '0' && ch <= '9' ||
                ch == '_' || ch == '-') {
            return true;
        }
        return false;
    }

    /**
     * For each module table, builds a single-table probe query and adds the expression, SQL text
     * and join column of every predicate as AND conditions. It then checks the syntax and the bind
     * names. Failures are collected as e.toString(), which gives the exception class plus message,
     * one per line. Table names and predicate parts are echoed to standard output as it goes.
     */
    private static String validatePredicates(HdmModules module) throws Exception {
        Set<HdmModuleTables> tables = module.getTables();
        Iterator<HdmModuleTables> iter = tables.iterator();

        String anyErrors = "";

        while (iter.hasNext()) {
            HdmModuleTables table = iter.next();
            System.out.println(table.getTableName());
            Vector<HdmModuleTablePredicates> moduleTablePredicates = new Vector<>(table.getPredicates());

            String sqlQuery = "Select 1 from " + table.getTableOwner() + "." + table.getTableName() + " " + table.getTableAlias() + " where 1=1 ";
            for (int i = 0; i < moduleTablePredicates.size(); i++) {
                HdmModuleTablePredicates h = moduleTablePredicates.get(i);
                if (h.getExpression() != null && !h.getExpression().equals("")) {
                    System.out.println(h.getExpression());
                    sqlQuery += " and " + h.getExpression();
                }
                if (h.getSqlText() != null && !h.getSqlText().equals("")) {
                    System.out.println(h.getPredicateType() + h.getSqlText());
                    sqlQuery += " and " + h.getSqlText();
                }
                if (h.getJoinColumn() != null && !h.getJoinColumn().equals("")) {
                    System.out.println(h.getPredicateType() + h.getJoinColumn());
                    sqlQuery += " and " + h.getJoinColumn();
                }
            }
            try {
                HdmUtil.validateSQL(sqlQuery, true);
                // Runs only when validateSQL passed, because an exception from it jumps straight
                // to the catch block.
                checkParameters(sqlQuery, module);
            } catch (Exception e) {
                System.out.println(e.toString());
                anyErrors += (anyErrors.isEmpty() ? "" : "\r\n") + e.toString();
            }
        }
        return anyErrors;
    }

    /**
     * Same upsert as the id-based overload, but the given module entity is attached directly to a
     * new row instead of being reloaded by id.
     */
    public static Integer addModuleTable(HdmModules module, String tableOwner, String tableName, String tableAlias, Integer tableType)
            throws Exception {
        Integer id = 0;
        try {
            HdmModuleTables h = new ModuleTable().select(module.getModuleId(), tableOwner, tableName);
            id = h.getTableId();
            h.setTableType(tableType);
            h.update();
        } catch (NotExistsException ne) {
            id = (Integer) new HdmModuleTables(tableOwner, tableName, tableAlias, tableType, module).insert();
        } catch (Exception e) {
            throw e;
        }
        return id;
    }

    /**
     * Resolves both tables within the module by owner and alias (the getTableId lookup key), then
     * delegates. An unknown module, owner or alias fails here and propagates.
     */
    public static Integer addModuleTableRelation(String moduleName, String fromTableOwner, String fromTableAlias, String toTableOwner, String toTableAlias)
            throws Exception {
        Integer moduleId = new Module().getModuleId(moduleName);
        Integer fromTableId = new ModuleTable().getTableId(moduleId, fromTableOwner, fromTableAlias);
        Integer toTableId = new ModuleTable().getTableId(moduleId, toTableOwner, toTableAlias);
        Integer tableRelationId = addModuleTableRelation(moduleName, fromTableId, toTableId);
        return tableRelationId;
    }

    /**
     * Find-or-insert for the relation between two module tables. It returns the existing or newly
     * generated id; on failures other than NotExistsException the error is printed and 0 is
     * returned. The module name is resolved again here, so an unknown name propagates before the
     * try.
     */
    public static Integer addModuleTableRelation(String moduleName, Integer fromTableId, Integer toTableId)
            throws Exception {
        Integer moduleId = new Module().getModuleId(moduleName);
        Integer tableRelationId = 0;
        try {
            tableRelationId = new ModuleTableRelation().getTableRelationId(fromTableId, toTableId, moduleId);
        } catch (NotExistsException ne) {
            tableRelationId = (Integer) new HdmModuleTableRelations(moduleId, new ModuleTable().select(fromTableId), new ModuleTable().select(toTableId)).insert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableRelationId;
    }

    /**
     * Find-or-insert keyed by table relation id and the parent and child constraint names; returns
     * 0 when a failure other than NotExistsException is printed and swallowed.
     */
    public static Integer addModuleRelation(Integer tableRelationId, String parentConstraintName, String constraintName)
            throws Exception {
        Integer relationId = 0;
        try {
            relationId = new ModuleRelation().getRelationId(tableRelationId, parentConstraintName, constraintName);
        } catch (NotExistsException ne) {
            relationId = (Integer) new HdmModuleRelations(parentConstraintName, constraintName, new ModuleTableRelation().select(tableRelationId)).insert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relationId;
    }

    /**
     * Upsert keyed by relation id and the from and to columns: an existing detail gets only its
     * sequence replaced, and a missing one is inserted. Returns 0 when another failure is printed
     * and swallowed.
     */
    public static Integer addModuleRelationDetail(Integer relationId, String fromColumn, String toColumn, Integer sequence)
            throws Exception {
        Integer relationDetailId = 0;
        try {
            HdmModuleRelationDetails h = new ModuleRelationDetail().select(relationId, fromColumn, toColumn);
            relationDetailId = h.getRelationDetailId();
            h.setSequence(sequence);
            h.update();
        } catch (NotExistsException ne) {
            relationDetailId = (Integer) new HdmModuleRelationDetails(fromColumn, toColumn, sequence, new ModuleRelation().select(relationId)).insert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relationDetailId;
    }

    /**
     * Inserts the module first so it has a generated id, then attaches and inserts each parameter
     * and each policy. Every policy gets a default run request right after its insert. Nothing is
     * checked for existence, so each call writes new rows.
     */
    public static Integer addModule(HdmModules module, Vector<HdmModuleParameters> moduleParameters,
                                    Vector<HdmModulePolicies> modulePolicies) throws Exception {
        Integer moduleId = (Integer) module.insert();
        for (int i = 0; i < moduleParameters.size(); i++) {
            HdmModuleParameters moduleParam = moduleParameters.elementAt(i);
            moduleParam.setHdmModules(module);
            moduleParam.insert();
        }
        for (int i = 0; i < modulePolicies.size(); i++) {
            HdmModulePolicies modulePolicy = modulePolicies.elementAt(i);
            modulePolicy.setHdmModules(module);
            modulePolicy.insert();

            // create corresponding request run
            RunRequestUtil.createDefaultRunRequest(modulePolicy);
        }
        return moduleId;
    }

    /**
     * Bulk save of a module graph. The module is inserted only when it has no id yet. Then come
     * parameters, tables with their predicates, table relations with relation details, policies
     * with request sets, and finally policy rules. Tables must be stored before relations, because
     * the relations refer to tables by position in the list built in the table loop.
     */
    public static Integer addModule(HdmModules module, Vector<HdmModuleParameters> moduleParameters,
                                    HashMap<HdmModulePolicies, Vector<HdmModulePolicyRules>> mp_rule_Maps,
                                    HashMap<HdmModulePolicies, Vector<TdiRequestSets>> mp_req_set_Maps,
                                    HashMap<HdmModuleTables, Vector<HdmModuleTablePredicates>> mt_Maps,
                                    HashMap<HdmModuleTableRelations, HashMap<HdmModuleRelations, Vector<HdmModuleRelationDetails>>> mtr_Maps)
            throws Exception {

        Integer moduleId = module.getModuleId();
        if (moduleId == null) {
            moduleId = (Integer) module.insert();
        }
        // Order follows the iteration of mt_Maps.entrySet(); for a HashMap that is the map's own
        // iteration order, which the positions carried by the relations must match.
        Vector<HdmModuleTables> V_mTbs = new Vector<>();

        for (int i = 0; i < moduleParameters.size(); i++) {
            HdmModuleParameters moduleParam = moduleParameters.elementAt(i);
            moduleParam.setHdmModules(module);
            moduleParam.insert();
        }

        for (Map.Entry<HdmModuleTables, Vector<HdmModuleTablePredicates>> pair : mt_Maps.entrySet()) {
            HdmModuleTables moduleTable = pair.getKey();
            Vector<HdmModuleTablePredicates> moduleTablePredicates = pair.getValue();
            moduleTable.setHdmModules(module);

            // In a module that already has tables, fills an empty alias with the table name before
            // the alias is used as the lookup key below.
            setTableAliasAndType(module, moduleTable);

            Integer moduleTableId;
            // Tables are reused by module, owner and alias. A new table is also added to the
            // module's in-memory table set, so later steps that read module.getTables() see it.
            try {
                moduleTableId = new ModuleTable().getTableId(moduleId, moduleTable.getTableOwner(), moduleTable.getTableAlias());
            } catch (NotExistsException e) {
                moduleTableId = (Integer) moduleTable.insert();
                module.getTables().add(moduleTable);
            }

            // Sets the id whether the table was reused or inserted. Predicates are inserted in
            // both cases, so a reused table receives the incoming predicates again.
            moduleTable.setTableId(moduleTableId);
            V_mTbs.add(moduleTable);

            for (int ii = 0; ii < moduleTablePredicates.size(); ii++) {
                HdmModuleTablePredicates mtPred = moduleTablePredicates.elementAt(ii);
                mtPred.setHdmModuleTables(moduleTable);
                mtPred.insert();
            }
        }

        for (Map.Entry<HdmModuleTableRelations, HashMap<HdmModuleRelations, Vector<HdmModuleRelationDetails>>> pair : mtr_Maps.entrySet()) {
            HdmModuleTableRelations moduleTableRelation = pair.getKey();
            HashMap<HdmModuleRelations, Vector<HdmModuleRelationDetails>> RelationMap = pair.getValue();
            moduleTableRelation.setModuleId(moduleId);

            // the incoming table ids are indexes into the tables stored above
            int idxId = moduleTableRelation.getHdmModuleTablesFrom().getTableId();
            // Example: a from-table id of 0 selects the first table stored above and is replaced
            // by that table's real id. A position at or beyond the list size throws
            // ArrayIndexOutOfBoundsException.
            Integer fromModuleTableId = V_mTbs.get(idxId).getTableId();
            moduleTableRelation.getHdmModuleTablesFrom().setTableId(fromModuleTableId);

            idxId = moduleTableRelation.getHdmModuleTablesTo().getTableId();
            Integer toModuleTableId = V_mTbs.get(idxId).getTableId();
            moduleTableRelation.getHdmModuleTablesTo().setTableId(toModuleTableId);

            Integer moduleTableRelationId = 0;
            // An existing relation between the same two tables in this module is reused; otherwise
            // the incoming relation is inserted.
            try {
                HdmModuleTableRelations existTableRelation = new ModuleTableRelation().select(fromModuleTableId, toModuleTableId, moduleId);
                moduleTableRelationId = existTableRelation.getTableRelationId();
            } catch (NotExistsException e) {
                moduleTableRelationId = (Integer) moduleTableRelation.insert();
            }

            for (Map.Entry<HdmModuleRelations, Vector<HdmModuleRelationDetails>> pair1 : RelationMap.entrySet()) {
                HdmModuleRelations moduleRelation = pair1.getKey();
                Vector<HdmModuleRelationDetails> moduleRelationDetails = pair1.getValue();
                // Points the relation at the stored table relation loaded by id, so the constraint
                // lookup below uses the stored id.
                moduleRelation.setHdmModuleTableRelations(new ModuleTableRelation().select(moduleTableRelationId));

                Integer moduleRelationId;
                try {
                    moduleRelationId = new ModuleRelation().getRelationId(moduleRelation.getHdmModuleTableRelations().getTableRelationId(),
                            moduleRelation.getFromConstraintName(), moduleRelation.getToConstraintName());
                    // The reused id is written back so that the detail lookup below reads a real
                    // relation id.
                    moduleRelation.setRelationId(moduleRelationId);
                } catch (NotExistsException ne) {
                    moduleRelationId = (Integer) moduleRelation.insert();
                }

                for (int ii = 0; ii < moduleRelationDetails.size(); ii++) {
                    HdmModuleRelationDetails mrDetail = moduleRelationDetails.elementAt(ii);
                    mrDetail.setHdmModuleRelations(moduleRelation);
                    // A detail is inserted only when no detail with the same relation id and
                    // column pair exists yet.
                    try {
                        new ModuleRelationDetail().getRelationDetailId(moduleRelation.getRelationId()
                                , mrDetail.getFromColumn(), mrDetail.getToColumn());
                    } catch (NotExistsException ne) {
                        mrDetail.insert();
                    }
                }
            }
        }

        // Collects the generated policy ids in the iteration order of mp_req_set_Maps.
        Vector<Integer> modulePolicyIds = new Vector<Integer>();
        for (Map.Entry<HdmModulePolicies, Vector<TdiRequestSets>> pair : mp_req_set_Maps.entrySet()) {
            HdmModulePolicies modulePolicy = pair.getKey();
            Vector<TdiRequestSets> reqSets = pair.getValue();
            modulePolicy.setHdmModules(module);

            // Each policy from this map is inserted without an existence check, followed by its
            // default run request and then its request sets.
            Integer modulePolicyId = (Integer) modulePolicy.insert();

            // create corresponding request run
            RunRequestUtil.createDefaultRunRequest(modulePolicy);

            modulePolicyIds.add(modulePolicyId);

            for (int ii = 0; ii < reqSets.size(); ii++) {
                TdiRequestSets reqSet = reqSets.elementAt(ii);
                reqSet.setHdmModulePolicies(modulePolicy);
                reqSet.insert();
            }
        }

        for (Map.Entry<HdmModulePolicies, Vector<HdmModulePolicyRules>> pair : mp_rule_Maps.entrySet()) {
            HdmModulePolicies modulePolicy = pair.getKey();
            Vector<HdmModulePolicyRules> modulePolicyRules = pair.getValue();

            // Math.min(1, ...) makes this loop run at most once. Each rule vector is therefore
            // inserted once when at least one policy was inserted above, and not at all when
            // mp_req_set_Maps was empty. Rules attach to this map's own key policy object.
            for (int idx = 0; idx < Math.min(1, modulePolicyIds.size()); idx++) {
                Integer modulePolicyId = modulePolicyIds.elementAt(idx);
                for (int ii = 0; ii < modulePolicyRules.size(); ii++) {
                    HdmModulePolicyRules mpRule = modulePolicyRules.elementAt(ii);
                    mpRule.setHdmModulePolicies(modulePolicy);
                    mpRule.insert();
                }
            }
        }

        return moduleId;
    }

    /**
     * Deletes every request set of every policy of the module. Each set is also removed through
     * its iterator so the in-memory collection matches the database. Errors are printed, and true
     * is returned in every case.
     */
    public static boolean deleteRequestSetFromModule(HdmModules theModule) {
        try {
            Set<HdmModulePolicies> modulePolicies = theModule.getPolicies();
            Iterator mp = modulePolicies.iterator();
            while (mp.hasNext()) {
                HdmModulePolicies p = (HdmModulePolicies) mp.next();
                Iterator sets = p.getTdiRequestSets().iterator();
                while (sets.hasNext()) {
                    TdiRequestSets set = (TdiRequestSets) sets.next();
                    set.delete();
                    sets.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears the module's request sets first, then calls remove on the module's associated
     * collections and on the collections of its policies and rules, and finally deletes the module
     * row. Only the policy group is null-checked. A null data class group or UI criteria reference
     * throws before the try block, so that failure propagates instead of returning false. Failures
     * inside the try block return false.
     */
    public static boolean deleteModule(HdmModules theModule) {
        deleteRequestSetFromModule(theModule);
        theModule.getHdmDataClassGroups().getHdmModules().remove(theModule);
        theModule.getHdmDataClassGroups().getHdmModules().remove(theModule);
        if (theModule.getHdmPolicyGroups() != null) {
            theModule.getHdmPolicyGroups().getHdmModules().remove(theModule);
        }
        theModule.getRelations().remove(theModule);
        theModule.getRules().remove(theModule);
        theModule.getHdmUiPartCriteria().getHdmModules().remove(theModule);
        try {
            Set<HdmModulePolicies> modulePolicies = theModule.getPolicies();
            Iterator mp = modulePolicies.iterator();
            while (mp.hasNext()) {
                HdmModulePolicies p = (HdmModulePolicies) mp.next();
                // Each policy is removed from its policy's collection, and each rule from its
                // tablespace's and its policy rule's collections, before the module row is
                // deleted.
                p.getHdmPolicies().getHdmModulePolicies().remove(p);
                Iterator rules = p.getHdmModulePolicyRules().iterator();
                while (rules.hasNext()) {
                    HdmModulePolicyRules rule = (HdmModulePolicyRules) rules.next();
                    rule.getHdmDataClassTablespaces().getHdmModulePolicyRules().remove(rule);
                    rule.getHdmPolicyRules().getHdmModulePolicyRules().remove(rule);
                }
            }
            theModule.getTables().remove(theModule);
            Set<HdmModuleTables> tables = theModule.getTables();
            Iterator tt = tables.iterator();
            while (tt.hasNext()) {
                HdmModuleTables table = (HdmModuleTables) tt.next();
                table.getParentRelations().remove(table);
                table.getChildRelations().remove(table);
            }
            theModule.getTables().remove(theModule);
            theModule.getParameters().remove(theModule);
            theModule.delete();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Instance wrapper that returns a fresh vector filled by the static variant.
     */
    public Vector<String> selectAllTableOwner() throws Exception {
        Vector<String> vName = new Vector<String>();
        selectAllTableOwner(vName);
        return vName;
    }

    /**
     * Lists database user names from dba_users in name order and appends them to the caller's
     * vector without clearing it first. The connected account needs read access to that DBA view.
     */
    public static void selectAllTableOwner(Vector<String> vTableOwner) {
        Session session = HibernateUtil.getSession();
        String sql = "select USERNAME from dba_users order by USERNAME";
        String tableOwner = null;
        SQLQuery query = session.createSQLQuery(sql);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            tableOwner = it.next().toString();
            vTableOwner.add(tableOwner);
        }
    }

    /**
     * Distinct owners of the module's tables, with the module resolved by name in a subquery; an
     * unknown module name gives an empty list.
     */
    public Vector<String> selectModuleTableOwner(String moduleName) throws Exception {
        Vector<String> vName = new Vector<String>();
        Session session = HibernateUtil.getSession();
        String s = "select distinct table_owner from  hdm_module_tables " +
                "where module_id =   (select module_id from hdm_modules where module_name = :moduleName) " +
                " order by table_owner ";
        String tableOwner = null;
        SQLQuery query = session.createSQLQuery(s);
        query.setString("moduleName", moduleName);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            tableOwner = it.next().toString();
            vName.add(tableOwner);
        }
        return vName;
    }

    /**
     * The owner is uppercased before binding and the module name is bound as given. Sorting is by
     * owner, which the filter holds constant, so table names come back in no guaranteed order.
     */
    public Vector<String> selectModuleTableName(String moduleName, String moduleTableOwner) throws Exception {
        Vector<String> vName = new Vector<String>();
        Session session = HibernateUtil.getSession();
        String s = "select table_name from  hdm_module_tables where table_owner = :tableOwner " +
                "  and module_id =   (select module_id from hdm_modules where module_name = :moduleName) " +
                " order by table_owner ";
        String tableOwner = null;
        SQLQuery query = session.createSQLQuery(s);
        query.setString("tableOwner", moduleTableOwner.toUpperCase());
        query.setString("moduleName", moduleName);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            tableOwner = it.next().toString();
            vName.add(tableOwner);
        }
        return vName;
    }

    /**
     * Instance wrapper that returns a fresh vector filled by the static variant.
     */
    public Vector<String> selectAllTableName(String tableOwner) throws Exception {
        Vector<String> vName = new Vector<String>();
        selectAllTableName(tableOwner, vName);
        return vName;
    }

    /**
     * Clears the target, then fills it with the owner's table names visible in all_tables. The
     * owner is uppercased inside the SQL, so any letter case may be passed.
     */
    public static void selectAllTableName(String tableOwner, Vector<String> vTableName) {
        vTableName.clear();
        Session session = HibernateUtil.getSession();
        String sql = "select table_name from all_tables where owner = upper(:tableOwner) order by 1";
        String tableName = null;
        SQLQuery query = session.createSQLQuery(sql);
        query.setString("tableOwner", tableOwner);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            tableName = it.next().toString();
            vTableName.add(tableName);
        }
    }

    /**
     * Like selectAllTableName, but reads dba_tables and dba_views together, so views are included,
     * and sorts the union by name.
     */
    public static void selectAllArchTableName(String tableOwner, Vector<String> vTableName) {
        vTableName.clear();
        Session session = HibernateUtil.getSession();
        String sql = "select table_name from dba_tables where owner = upper(:tableOwner) " +
                "union all " +
                "select view_name from dba_views where owner = upper(:tableOwner) order by 1";
        String tableName = null;
        SQLQuery query = session.createSQLQuery(sql);
        query.setString("tableOwner", tableOwner);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            tableName = it.next().toString();
            vTableName.add(tableName);
        }
    }

    /**
     * For each module table, derives a shadow name from the first 25 characters of the table name
     * plus "_SEL", then upserts the mapping with the shadow table in the source owner's schema.
     * Example: "ORDERS" gives "ORDERS_SEL", and a 30-character name gives 25 + 4 = 29 characters.
     * Tables whose names share the first 25 characters get the same shadow name. Returns false
     * without writing anything when the module has no tables.
     */
    public static boolean genModuleShadowTableMap(HdmModules module) throws Exception {
        int moduleId = module.getModuleId();
        Vector<HdmModuleTables> vTables = new Vector<>(module.getTables());
        if (vTables.size() == 0) {
            return false;
        }
        for (int i = 0; i < vTables.size(); i++) {
            HdmModuleTables table = vTables.elementAt(i);
            TdiModuleShadowTableMap map = null;
            String shadowTableName = table.getTableName().substring(0, table.getTableName().length() > 25 ? 25 : table.getTableName().length()) + "_SEL";
            try {
                map = new ModuleShadowTableMap().select(moduleId, table.getTableOwner(), table.getTableName());
                map.setShadowTableSchema(table.getTableOwner());
                map.setShadowTableName(shadowTableName);
                map.update();
            } catch (NotExistsException e) {
                new TdiModuleShadowTableMap(table.getTableOwner(), table.getTableName(), table.getTableOwner(), shadowTableName, module).insert();
            }
        }
        return true;
    }

    /**
     * Rejects a module table whose owner and name are already used by another module, or whose
     * owner and alias already belong to a different row of this module. For an unsaved table (null
     * id), any alias match fails. For a saved table, a match with a different id fails.
     * NotExistsException from getTableId means no clash and is swallowed; the plain Exceptions
     * thrown here propagate.
     */
    public static void checkModuleTableEntry(HdmModuleTables moduleTable) throws Exception {
        ModuleTable moduleTableAPI = new ModuleTable();
        int moduleId = moduleTable.getHdmModules().getModuleId();
        String tableOwner = moduleTable.getTableOwner();
        String tableName = moduleTable.getTableName();
        String tableAlias = moduleTable.getTableAlias();

        if (moduleTable.getTableId() == null) {
            try {
                if (moduleTableAPI.tableExistsInOtherModule(moduleId, tableOwner, tableName)) {
                    throw new Exception("Module table with TableOwner+TableName = "
                            + tableOwner + "+" + tableName + " already in use by other module. ");
                }
                if (moduleTableAPI.getTableId(moduleId, tableOwner, tableAlias) > 0) {
                    throw new Exception("Module table with moduleId+TableOwner+TableAlias = "
                            + moduleId + "+" + tableOwner + "+" + tableAlias + " already exists. ");
                }
            } catch (NotExistsException e2) {
            }
        }

        if (moduleTable.getTableId() != null) {
            try {
                if (moduleTableAPI.tableExistsInOtherModule(moduleId, tableOwner, tableName)) {
                    throw new Exception("Module table with TableOwner+TableName = "
                            + tableOwner + "+" + tableName + " already in use by other module. ");
                }
                int tableId = moduleTableAPI.getTableId(moduleId, tableOwner, tableAlias);
                if (moduleTable.getTableId() != tableId) {
                    throw new Exception("Module table with moduleId+TableOwner+TableAlias = "
                            + moduleId + "+" + tableOwner + "+" + tableAlias + " already exists. ");
                }
            } catch (NotExistsException e3) {
            }
        }
    }

    /**
     * Returns a new, unsaved entity that carries only a suggested alias and type. In a module with
     * no tables, the alias is the table name and the type is 1. In other modules the type is 4;
     * the alias is the table name when that owner and name are not yet present. When they are
     * present, it is the first 28 characters plus "_" plus count+1. Example: ORDERS present once
     * gives ORDERS_2.
     */
    public static HdmModuleTables getTableAliasAndType(HdmModules module, String tableOwner, String tableName) throws Exception {
        ModuleTable moduleTableAPI = new ModuleTable();
        HdmModuleTables moduleTable = new HdmModuleTables();
        Vector<HdmModuleTables> vTables = new Vector<>(module.getTables());
        if (vTables.size() == 0) {
            moduleTable.setTableAlias(tableName);
            moduleTable.setTableType(1);
            return moduleTable;
        }

        int moduleId = module.getModuleId();

        int cnt = moduleTableAPI.countTables(moduleId, tableOwner, tableName);
        if (cnt > 0) {
            moduleTable.setTableAlias(tableName.substring(0, tableName.length() >= 28 ? 28 : tableName.length()) + "_" + (cnt + 1));
        } else {
            if (moduleTable.getTableAlias() == null) {
                moduleTable.setTableAlias(tableName);
            }
        }

        moduleTable.setTableType(4);
        return moduleTable;
    }

    /**
     * In a module that already has tables, replaces an empty alias with the table name; a null
     * alias throws NullPointerException at equals. The type is set to its own value, so it is
     * unchanged. For a module with no tables, the method returns without touching the alias.
     */
    public static void setTableAliasAndType(HdmModules module, HdmModuleTables moduleTable) throws Exception {
        ModuleTable moduleTableAPI = new ModuleTable();
        String tableOwner = moduleTable.getTableOwner();
        String tableName = moduleTable.getTableName();
        Vector<HdmModuleTables> vTables = new Vector<>(module.getTables());
        if (vTables.size() == 0) {
            moduleTable.setTableType(moduleTable.getTableType());
            return;
        }

        int moduleId = module.getModuleId();

        if (moduleTable.getTableAlias().equals("")) {
            moduleTable.setTableAlias(tableName);
        }

        moduleTable.setTableType(moduleTable.getTableType());
    }

    /**
     * Builds the probe query for one relation detail together with the other details in the given
     * set, using the same join-condition rules as validateRelations. The bean's own columns are
     * compared with equals directly, so they must not be null, while details from the set are
     * null-checked. Example result: "Select 1 from S.A A,S.B B where 1=1 and A.ID = B.A_ID".
     */
    public static String formQuery(HdmModuleRelationDetails thebean, Set details) {
        HdmModuleTableRelations hdm_mtr = thebean.getHdmModuleRelations().getHdmModuleTableRelations();
        String fromTableName = hdm_mtr.getHdmModuleTablesFrom().getTableOwner() + "." + hdm_mtr.getHdmModuleTablesFrom().getTableName();
        String toTableName = hdm_mtr.getHdmModuleTablesTo().getTableOwner() + "." + hdm_mtr.getHdmModuleTablesTo().getTableName();
        String fromTableAlias = hdm_mtr.getHdmModuleTablesFrom().getTableAlias();
        String toTableAlias = hdm_mtr.getHdmModuleTablesTo().getTableAlias();
        String sqlQuery = "Select 1 from " + fromTableName + " " + fromTableAlias + ","
                + toTableName + " " + toTableAlias + " where 1=1";
        Set<String> expressions = new HashSet<String>();
        if (!thebean.getFromColumn().equals("") && !thebean.getToColumn().equals("")) {
            String fromClause = fromTableAlias + "." + thebean.getFromColumn();
            String toClause = toTableAlias + "." + thebean.getToColumn();
            String s = fromClause + " = " + toClause;
            expressions.add(s);
        }
        if (thebean.getExpression() != null && !thebean.getExpression().equals("")) {
            String s = thebean.getExpression();
            expressions.add(s);
        }

        Iterator iter = details.iterator();
        while (iter.hasNext()) {
            HdmModuleRelationDetails h = (HdmModuleRelationDetails) iter.next();
            if (h.getFromColumn() != null && h.getToColumn() != null &&
                    !h.getFromColumn().equals("") && !h.getToColumn().equals("")) {
                String fromClause = fromTableAlias + "." + h.getFromColumn();
                String toClause = toTableAlias + "." + h.getToColumn();
                String s = fromClause + " = " + toClause;
                expressions.add(s);
            }
            if (h.getExpression() != null && !h.getExpression().equals("")) {
                String s = h.getExpression();
                expressions.add(s);
            }
        }

        for (String s : expressions) {
            sqlQuery += " and " + s;
        }
        return sqlQuery;
    }

    /**
     * Returns the module's mapped policy parameter names, each prefixed with a colon and one per
     * line, e.g. ":P1\n:P2". A lookup failure is printed and yields whatever names were gathered,
     * possibly an empty string.
     */
    public static String getModParams(int moduleId) {
        String moduleParams = "";
        Vector<String> vModuleParams = new Vector<>();
        try {
            new ModuleParameter().selectMapPolicyParamName(moduleId, vModuleParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < vModuleParams.size(); i++) {
            moduleParams += (i == 0 ? "" : "\n") + ":" + vModuleParams.elementAt(i);
        }
        return moduleParams;
    }

    /**
     * Delegates with the segmentation check off, so every table of the module gets a null
     * processing status.
     */
    public static void UpdateModuleTableProcStatus(String moduleName) throws Exception {
        UpdateModuleTableProcStatus(moduleName, false);
    }

    /**
     * For each module table, sets processing status 5 when the check is requested and the table
     * already has an HDM_ID column; otherwise the status is set to null. Every table is updated
     * either way.
     */
    public static void UpdateModuleTableProcStatus(String moduleName, boolean checkIfAlreadySegmented) throws Exception {
        HdmModules module = new Module().select(moduleName);
        Vector<HdmModuleTables> vTables = new Vector<HdmModuleTables>(module.getTables());
        for (int i = 0; i < vTables.size(); i++) {
            if (checkIfAlreadySegmented && alreadyPartitioned(
                    vTables.elementAt(i).getTableOwner(),
                    vTables.elementAt(i).getTableName())) {
                HdmModuleTables tables = vTables.elementAt(i);
                new HdmPartitionTasks();
                tables.setProcStatus(5);
            } else {
                vTables.elementAt(i).setProcStatus(null);
            }
            vTables.elementAt(i).update();
        }
    }

    /**
     * Looks up UI partition criteria by the module's policy dimensions value and attaches them,
     * updating the module. When that value is null or empty, the module is left untouched.
     */
    public static void UpdateModulePolicyDimensions(String moduleName) throws Exception {
        HdmModules module = new Module().select(moduleName);
        if (module.getPolicyDimensions() != null && !module.getPolicyDimensions().isEmpty()) {
            HdmUiPartCriteria policyDimensions = new UiPartCriteria().select(module.getPolicyDimensions());
            module.setHdmUiPartCriteria(policyDimensions);
            module.update();
        }
    }

    /**
     * Counts HDM_ID columns in dba_tab_columns for the owner and table, with both names uppercased
     * in the SQL, and returns true when the count is positive. Any query or parse failure is
     * printed and also reported as true.
     */
    private static boolean alreadyPartitioned(String tableOwner, String tableName) {
        Session session = HibernateUtil.getSession();
        String s = " select count(*) " +
                "    from dba_tab_columns " +
                "   where owner = upper(:tableOwner) " +
                "    and table_name = upper(:tableName) " +
                "    and column_name = 'HDM_ID' ";
        SQLQuery query = session.createSQLQuery(s);
        query.setString("tableOwner", tableOwner);
        query.setString("tableName", tableName);
        try {
            int count = Integer.parseInt(query.uniqueResult().toString());
            if (count <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Keeps the first table for each owner.name pair, in the module table set's iteration order;
     * later entries for the same table under other aliases are dropped.
     */
    public static Vector<HdmModuleTables> selectAllValidTables(HdmModules module) {
        Vector<HdmModuleTables> vTables = new Vector<HdmModuleTables>(module.getTables());
        Vector<String> ownerAndName = new Vector<String>();
        Vector<HdmModuleTables> result = new Vector<HdmModuleTables>();
        for (int i = 0; i < vTables.size(); i++) {
            String t = vTables.elementAt(i).getTableOwner() + "." + vTables.elementAt(i).getTableName();
            if (!ownerAndName.contains(t)) {
                ownerAndName.add(t);
                result.add(vTables.elementAt(i));
            }
        }
        return result;
    }

    /**
     * Fills parallel vectors with distinct dimension types (codes) and names linked to the
     * module's policy group parameters. An empty name or "ALL" in any case removes the module
     * filter, and then no bind value is set. A leading "0"/"All" entry is added only when at least
     * one row is found, so both vectors stay unchanged otherwise.
     */
    public static void selectPolicyDimensions(String moduleName, Vector<String> vCode, Vector<String> vName) {
        Session session = HibernateUtil.getSession();
        boolean allModules = moduleName.isEmpty() || moduleName.equalsIgnoreCase("ALL");
        String s = "select distinct dim.dimension_name,dim.dimension_type " +
                "  from hdm_ui_part_criteria d, " +
                "       hdm_ui_part_dimensions dim, " +
                "       hdm_modules m, " +
                "\t\thdm_parameters p, " +
                "       hdm_policy_group_parameters mgp "

                + (allModules ? "where 1=1 " : (" where m.module_name = :moduleName ")) +
                "   and m.POLICY_GROUP_ID = mgp.POLICY_GROUP_ID " +
                "   and mgp.parameter_id = p.parameter_id " +
                "   and m.criteria_id = d.criteria_id " +
                "   and d.criteria_id = dim.criteria_id " +
                "   and mgp.POLICY_GROUP_PARAMETER_NAME = dim.dimension_name ";

        SQLQuery query = session.createSQLQuery(s);
        if (!allModules) {
            query.setString("moduleName", moduleName);
        }
        List<?> list = query.list();
        if (list.size() > 0) {
            vCode.add("0");
            vName.add("All");
        }
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            Object row[] = (Object[]) it.next();
            String name = row[0].toString();
            String valueType = row[1].toString();
            vCode.add(valueType);
            vName.add(name);
        }
    }

    /**
     * Fetches package DDL through DBMS_METADATA.GET_DDL for the connected user's schema and reads
     * the whole CLOB into a String, with its length cast to int. Returns null when no row comes
     * back or reading fails. If several rows came back, the last one read would win.
     */
    public static String getPackageBody(String packageName) {
        String returnString = null;
        Session session = HibernateUtil.getSession();
        String s = "select DBMS_METADATA.GET_DDL('PACKAGE', :packageName, :schemaName) from DUAL";
        SQLQuery query = session.createSQLQuery(s);
        query.setString("packageName", packageName.toUpperCase());
        query.setString("schemaName", HibernateUtil.getDbUsername().toUpperCase());
        List<?> list = query.list();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            Object row = it.next();
            Clob ret = (Clob) row;
            try {
                returnString = ret.getSubString(1L, (int) ret.length());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return returnString;
    }

    /**
     * Returns the name of the module's policy with policy type id 1, or "" when there is none.
     * uniqueResult throws if more than one row matches. The query is executed a second time to
     * read the value.
     */
    public static String getDataPolicyName(String moduleName) throws Exception {
        String s = "select policy_name " +
                " from hdm_policies p, " +
                "     hdm_modules m " +
                ",      hdm_module_policies  mp" +
                " where m.module_name = :moduleName " +
                "  and m.module_id = mp.module_id " +
                "  and mp.policy_id =  p.policy_id " +
                "  and p.policy_type_id = 1 ";

        SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
        query.setString("moduleName", moduleName);
        Object obj = query.uniqueResult();
        if (obj != null) {
            return query.uniqueResult().toString();
        } else {
            return "";
        }
    }

    /**
     * Segment names listed for the module in TDI_SEGMENT_VALUES_V, bound by the module name
     * exactly as given.
     */
    public Vector<String> selectAllSegments(String moduleName) throws Exception {
        Vector<String> vName = new Vector<String>();
        Session session = HibernateUtil.getSession();
        String s = "select segment_name from TDI_SEGMENT_VALUES_V  where module_name  = :moduleName ";
        SQLQuery query = session.createSQLQuery(s);
        query.setString("moduleName", moduleName);
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            vName.add(it.next().toString());
        }
        return vName;
    }

    /**
     * Partition names of one table from dba_tab_partitions. Owner and name are uppercased before
     * binding because the view's columns are compared as exact strings.
     */
    public Vector<String> selectAllSegments(String tableOwner, String tableName) throws Exception {
        Vector<String> vName = new Vector<String>();
        Session session = HibernateUtil.getSession();
        String s = " select partition_name " +
                "   from dba_tab_partitions  " +
                " where table_owner = :tableOwner " +
                "    and table_name = :tableName";
        SQLQuery query = session.createSQLQuery(s);
        query.setString("tableOwner", tableOwner.toUpperCase());
        query.setString("tableName", tableName.toUpperCase());
        List<?> list = query.list();
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            vName.add(it.next().toString());
        }
        return vName;
    }
}
