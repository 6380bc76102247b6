/*
 * Drives the partition strategy editor as a Spring SimpleFormController. formBackingObject builds
 * a new PartitionStrategyCommand on every request and fills it from request parameters or from
 * per-session state; onSubmit then acts on that command according to its submitType. The session
 * holds the shared state: "PartitionStrategyState" keeps the selected entity and view flags
 * between requests, "projectCommand" supplies the project with its definition and repository ids,
 * and most onSubmit branches store the command back under "PartitionStrategyCommand". Criteria
 * lines are addressed two ways: getColumns and getOperators use a line's position in the set's
 * iteration order through strategyAt, while deleteLine matches on joinOrder.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.OperatorBean;
import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionStrategyController extends SimpleFormController {

    /**
     * These fields are not read. formBackingObject keeps these values per session under
     * "PartitionStrategyState", assigned only when the request carries selectedEntity; otherwise
     * it reuses whatever the session's earlier call left there.
     */
    private PartitionEntity selectedEntity;
    private Boolean entityPartitioned;
    private Boolean tablePartitioned;
    private String fromName;
    private int repId;
    private int selectedEntityId;

    @SuppressWarnings("unchecked")
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        String readOnly = "";
        // schemaName and tableName stay empty strings unless the request carries selectedEntity,
        // so a tableView load on a later request without that parameter passes empty schema and
        // table names.
        String schemaName = "";
        String tableName = "";
        String selectedEntityName;
        logger.info("PartitionStrategyController: formBackingObject: ENTER");
        logger.info("Readonly mode:"+request.getParameter("readOnly"));
        boolean defaultHeaderEdit = false;
        if(request.getParameter("editDefault") != null) {
        	defaultHeaderEdit = true;
        }
        logger.info("default Header Edit value : "+defaultHeaderEdit);
        try {
        	if(request.getParameter("readOnly") != null) {
        		readOnly = request.getParameter("readOnly");
        	}
            PartitionStrategyCommand command = new PartitionStrategyCommand();
            // The state array always has six slots in a fixed order: entity, entityPartitioned,
            // tablePartitioned, fromName, repId, selectedEntityId. It is read here and written
            // back below in that same order.
            Object[] state = (Object[]) request.getSession().getAttribute("PartitionStrategyState");
            // With no saved state, the two int slots default to 0 and not null, because the
            // Integer casts below unbox them and would throw a NullPointerException on null.
            if (state == null) { state = new Object[] { null, null, null, null, 0, 0 }; }
            PartitionEntity selectedEntity = (PartitionEntity) state[0];
            Boolean entityPartitioned = (Boolean) state[1];
            Boolean tablePartitioned = (Boolean) state[2];
            String fromName = (String) state[3];
            int repId = (Integer) state[4];
            int selectedEntityId = (Integer) state[5];

            // Only a request that names selectedEntity refreshes the state. Any other request,
            // such as a form post, reuses the entity, flags and ids left in the session by the
            // last such request.
            if ((request.getParameter("selectedEntity") != null)) {
                selectedEntityId = Integer.parseInt(request.getParameter("selectedEntity"));
                if ((request.getParameter("selectedEntity") != null)) {
                    // repId comes from sourceId. Integer.parseInt throws NumberFormatException
                    // when sourceId is absent or not numeric, and that exception reaches the catch
                    // block below and is rethrown.
                    repId = Integer.parseInt(request.getParameter("sourceId")); 
                }
                selectedEntityName = request.getParameter("selectedEntityName");
                // Boolean.valueOf(String) gives true only for "true" in any letter case; a missing
                // parameter or any other text gives false.
                entityPartitioned =  Boolean.valueOf(request.getParameter("entityPartitioned"));
                fromName = request.getParameter("from");
                
                if(fromName != null && fromName.equalsIgnoreCase("entityView"))
               	{
                    // From entityView the flag uses Boolean.valueOf rules, so "true" gives true
                    // and "YES" gives false.
                    tablePartitioned = Boolean.valueOf(request.getParameter("tablePartitioned"));
               	}
                
                if(fromName != null && fromName.equalsIgnoreCase("tableView"))
                {
                    // From tableView the flag is true only for "YES" in any case, so "yes" gives
                    // true and "true" gives false. If the parameter is absent, the value taken
                    // from the session is kept.
                    if(request.getParameter("tablePartitioned") != null)
                    {
                        tablePartitioned = (request.getParameter("tablePartitioned").equalsIgnoreCase("YES"))?true:false;
                    }
                }
                
                schemaName = (String)request.getParameter("schemaName");
                tableName = (String)request.getParameter("tableName");
                
                logger.info("PartitionStrategyController: formBackingObject: selectedEntityId is " + selectedEntityId + ", selectedEntityName is " + selectedEntityName + ", entityPartitioned is " + entityPartitioned + ", tablePartitioned is "
                                + tablePartitioned + ", fromName is " + fromName + "repId "+repId+ " Schema.Table:"+schemaName+"."+tableName);

                // The new entity carries only its id and name. It replaces any entity held in the
                // session state.
                selectedEntity = new PartitionEntity();
                selectedEntity.setEntityId(selectedEntityId);
                selectedEntity.setEntityName(selectedEntityName);

                request.getSession(false).setAttribute("PartitionStrategyCommand", command);
                // The state is rewritten only inside this branch, so the values stored here stay
                // in force for later requests that omit selectedEntity.
                request.getSession(false).setAttribute("PartitionStrategyState", new Object[] { selectedEntity, entityPartitioned, tablePartitioned, fromName, repId, selectedEntityId });
            }

            // Only the text "true", in any case, turns on read-only mode; a missing parameter
            // leaves the empty string and the mode stays off.
            if(readOnly.equalsIgnoreCase("true"))
            	command.setReadOnlyMode(true);
            
            // entityPartitioned is passed through even when it is null, as it is before any
            // request has named an entity. tablePartitioned, by contrast, becomes false when null.
            command.setEntityPartitioned(entityPartitioned);

            if (tablePartitioned != null) {
                command.setTablePartitioned(tablePartitioned);
            }
            else{
            	command.setTablePartitioned(false);
            }

            command.setFromName(fromName);
            
            // fromName decides which existing partitions are loaded. entityView loads them by
            // repository and entity. tableView loads them by entity id, repository, schema and
            // table. Any other value, or null, loads neither.
            if(fromName != null && fromName.equalsIgnoreCase("entityView"))
           	{
               	command.loadExistingPartitionTables(repId, selectedEntity);
               	command.setFromName(fromName);
           	}
            	
            if(fromName != null && fromName.equalsIgnoreCase("tableView"))
           	{
            	command.getPartitionedTableDetails(selectedEntityId, repId, schemaName, tableName);
               	command.setFromName(fromName);
           	}

            // the editor works on the project's partitions of the entity: the source's storage
            // classes, the entity's tables, the headers saved so far, and the project and entity
            // of the headers it edits (the validator reads them before onSubmit)
            PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");
            // Both the session's projectCommand and an entity are needed. On a first visit that
            // has no saved state and no selectedEntity parameter, the entity is null and no
            // headers are loaded. The loads run in order: storage classes, tables, the regular
            // header, then the default header.
            if (projectCommand != null && selectedEntity != null) {
                PartitionSource source = new PartitionSource();
                source.setRepositoryId(repId);
                command.fetchStorageClassesForSelectedRepository(repId);
                command.loadPartitionTableDetails(source, selectedEntity);
                command.loadPartitionHeaders(source, selectedEntity, projectCommand.getProject().getDefnId());
                command.loadDefaultHeader(source, selectedEntity, projectCommand.getProject().getDefnId());
                for (PartitionHeader header : new PartitionHeader[] { command.getPartitionHeader(), command.getDefaultHeader() }) {
                    header.setProject(projectCommand.getProject());
                    header.setPartitionEntity(selectedEntity);
                }
            }

            logger.info("PartitionStrategyController: formBackingObject: EXIT");
            return command;
        }
        catch (Exception ex) {
            logger.error("PartitionStrategyController: formBackingObject: Exception is " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Dispatches on submitType in any letter case. A null or unknown type does nothing, and every
     * path that does not throw returns the success view. Several branches throw when the session
     * has no projectCommand, and each exception is logged and rethrown.
     */
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
        logger.info("PartitionStrategyController: onSubmit: ENTER");
        try {
        	boolean validStrategy;
            PartitionStrategyCommand strategyCommand = (PartitionStrategyCommand) command;

            String submitType = strategyCommand.getSubmitType();
            logger.info("PartitionStrategyController: onSubmit: submitType is " + submitType + " , isdefault : "+strategyCommand.isDefaultPartitionFlag());

            if (submitType != null) {
                if ("saveorupdate".equalsIgnoreCase(submitType)) {
                	// The default flag picks the header to save. The default header is saved
                	// without validation. The regular header is saved only if
                	// validatePartitionStrategy accepts it. A header id that is null or 0 means a
                	// create, so id 12 is updated and id 0 is created.
                	if(strategyCommand.isDefaultPartitionFlag()) {
                		
                		PartitionHeader defaultHeader = strategyCommand.getDefaultHeader();
                		defaultHeader.setDefault(true);
                		// Setting the flag again keeps the command on the default-header path for
                		// the view after the save.
                		strategyCommand.setDefaultPartitionFlag(true);
                        Integer headerId = defaultHeader.getHeaderId();
                        if (headerId != null && headerId.intValue() != 0) {
                            strategyCommand.updatePartitionHeader(defaultHeader);
                        }
                        else {
                            strategyCommand.createPartitionHeader(defaultHeader);
                        }
                		
                	} else {
                	
                    PartitionHeader pHeader = strategyCommand.getPartitionHeader();
                    // The regular header is marked non-default before validation and save,
                    // whatever its earlier flag was.
                    pHeader.setDefault(false);
                    validStrategy = validatePartitionStrategy(request, strategyCommand);
                    if (validStrategy) {
                        Integer pHeaderId = pHeader.getHeaderId();

                        if (pHeaderId != null && pHeaderId.intValue() != 0) {
                            strategyCommand.updatePartitionHeader(pHeader);
                        }
                        else {
                            strategyCommand.createPartitionHeader(pHeader);
                        }
                        // After a successful save the form gets an empty header, and the
                        // "PartitionCriteria" session entry is dropped. On failure the edited
                        // header stays in place, together with the alert dialog that validation
                        // stored.
                        strategyCommand.setPartitionHeader(new PartitionHeader());

                        request.getSession().removeAttribute("PartitionCriteria");
                    }
                	}

                    // The project status update runs after any saveorupdate that has a project in
                    // the session, whether or not the regular header passed validation.
                    PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");

                    if (projectCommand != null) {
                        PartitionProject project = projectCommand.getProject();
                        int defnId = project.getDefnId();

                        strategyCommand.updateProjectStatus(defnId);
                    }
                }
                else
                    if ("editView".equalsIgnoreCase(submitType)) {
                        // A missing or non-numeric headerToModify becomes 0 through
                        // parseIntParameter. The loaded header then gets tablespaces for its
                        // storage class, a column list for each criterion and an operator list for
                        // each structured criterion, and becomes the edited header.
                        int headerId = parseIntParameter(request.getParameter("headerToModify"));
                        PartitionHeader pHeader = strategyCommand.getPartitionHeader(headerId);
                        PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");
                        if (projectCommand != null) {
                            PartitionProject project = projectCommand.getProject();
                            int repId = project.getSelectedRepId();
                            strategyCommand.getTableSpacesFor(pHeader.getStorageClass().getStorageId(), repId);
                            populateSelectedColumns(strategyCommand, pHeader);
                            populateSelectedOperators(strategyCommand, pHeader);
                            strategyCommand.setPartitionHeader(pHeader);

                            request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                        }
                        else { throw new Exception("ProjectCommand is null, tehcnically not possible"); }
                    }
                    else
                        if ("delete".equalsIgnoreCase(submitType))
                        {
                            // The header id comes from headerToModify, and a missing or malformed
                            // value becomes 0.
                            int headerId = parseIntParameter(request.getParameter("headerToModify"));
                            strategyCommand.deletePartitionHeader(headerId);
                        }
                        else
                        if ("editDefault".equalsIgnoreCase(submitType)) {
                        	logger.info("editing default partition");
                            int headerId = parseIntParameter(request.getParameter("headerToModify"));
                            PartitionHeader pHeader = strategyCommand.getDefaultHeader();
                            PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");
                            if (projectCommand != null) {
                                PartitionProject project = projectCommand.getProject();
                                int repId = project.getSelectedRepId();
                                // Tablespaces are loaded for the default header's storage class.
                                // defaultHeaderEdit is then set so the view can open the default
                                // header for editing.
                                strategyCommand.getDefaultTableSpacesFor(pHeader.getStorageClass().getStorageId(), repId);
                                strategyCommand.setDefaultHeader(pHeader);
                                strategyCommand.setDefaultHeaderEdit(true);
                                request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                            }
                            else { throw new Exception("ProjectCommand is null, tehcnically not possible"); }
                        } else
                        if ("deleteDefault".equalsIgnoreCase(submitType))
                        {
                        	// The id stays 0 when headerToModify is absent or malformed, and the
                        	// greater-than-zero test then skips the delete.
                        	int headerId = 0;
                            if(request.getParameter("headerToModify") != null)
                            	headerId = parseIntParameter(request.getParameter("headerToModify"));
                            if(headerId > 0) {
                            	logger.info("deleting default header : "+headerId);
                            	strategyCommand.deleteDefaultHeader(headerId);
                            }
                        }
                        else
                            if ("deleteNewOrExistingPartition".equalsIgnoreCase(submitType))
                            {
                                // A header that has been saved is deleted by its id. An unsaved
                                // one, with id null or 0, is only replaced by an empty header.
                                Integer pHeaderId = strategyCommand.getPartitionHeader().getHeaderId();

                                if (pHeaderId != null && pHeaderId.intValue() != 0)
                                {
                                    strategyCommand.deletePartitionHeader(pHeaderId);
                                }
                                else
                                {
                                    strategyCommand.setPartitionHeader(new PartitionHeader());
                                }
                            }
                            else
                                if ("validate".equalsIgnoreCase(submitType))
                                {
                                    // The result is not used here, because
                                    // validatePartitionStrategy itself stores the info or alert
                                    // dialog and the command in the session.
                                    validatePartitionStrategy(request, strategyCommand);
                                }
                                else
                                    if ("gettablespace".equalsIgnoreCase(submitType))
                                    {
                                        PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");

                                        if (projectCommand != null)
                                        {
                                            PartitionProject project = projectCommand.getProject();
                                            int repId = project.getSelectedRepId();
                                            // Tablespaces follow the storage class now chosen on
                                            // the edited header. A null tablePartitioned is set to
                                            // false before the command is stored.
                                            Integer selectedStorageId = strategyCommand.getPartitionHeader().getStorageClass().getStorageId();
                                            strategyCommand.getTableSpacesFor(selectedStorageId, repId);
                                            if(strategyCommand.getTablePartitioned() == null) {
                                            	strategyCommand.setTablePartitioned(false);
                                            }
                                            request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                        }
                                        else { throw new Exception("ProjectCommand is null, tehcnically not possible"); }
                                    }
                                    else
                                        if ("getColumns".equalsIgnoreCase(submitType))
                                        {
                                            // rowNum is the line's position in the criteria set's
                                            // iteration order, not its joinOrder. A missing,
                                            // malformed or out-of-range value makes strategyAt
                                            // return null, and the helpers then do nothing.
                                            int strategyNum = parseIntParameter(request.getParameter("rowNum"));
                                            // The selected table is resolved first and the line's
                                            // column list loaded after it, so a later getOperators
                                            // request can find the chosen column in that list.
                                            populateSelectedTable(strategyCommand, strategyNum);
                                            populateColumnDetailsForView(strategyCommand, strategyNum);
                                            
                                            request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                        }
                                        else
                                            if ("getOperators".equalsIgnoreCase(submitType))
                                            {
                                                int strategyNum = parseIntParameter(request.getParameter("rowNum"));
                                                // populateSelectedColumn walks the column list that
                                                // getColumns stored on the line. When the line has a
                                                // column id other than 0, that list has to be loaded
                                                // already.
                                                populateSelectedColumn(strategyCommand, strategyNum);
                                                populateOperatorDetailsForView(strategyCommand, strategyNum);
                                                
                                                request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                            }
                                            else
                                                if ("addLine".equalsIgnoreCase(submitType))
                                                {
                                                    // A new line starts with empty values and strategy
                                                    // type 1.
                                                    Set<PartitionStrategy> criteria = strategyCommand.getPartitionHeader().getCriteria();
                                                    PartitionStrategy strategy = new PartitionStrategy();
                                                    strategy.setValue("");
                                                    strategy.setValue1("");
                                                    strategy.setStrategyType(1);
                                                    // The new line's joinOrder is one past the highest
                                                    // joinOrder already present. For example, with lines
                                                    // 0, 1 and 2 already present it gets joinOrder 3.
                                                    int joinOrder = 0;
                                                    // Lines with a null joinOrder are skipped. An empty
                                                    // set leaves 0, and gaps are not filled: orders 0
                                                    // and 5 give 6.
                                                    for (PartitionStrategy existing : criteria) {
                                                        if (existing.getJoinOrder() != null && existing.getJoinOrder().intValue() >= joinOrder) {
                                                            joinOrder = existing.getJoinOrder().intValue() + 1;
                                                        }
                                                    }
                                                    strategy.setJoinOrder(joinOrder);
                                                    criteria.add(strategy);

                                                    request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                                }
                                                else
                                                    if ("deleteLine".equalsIgnoreCase(submitType))
                                                    {
                                                    	// Here rowNum is compared with joinOrder, not with
                                                    	// the line's position. With lines of joinOrder 0 and
                                                    	// 3, rowNum 3 removes the second line. If rowNum is
                                                    	// absent, nothing is removed but the command is
                                                    	// still stored.
                                                    	if (request.getParameter("rowNum") != null) {
                                                            int rowNum = parseIntParameter(request.getParameter("rowNum"));
                                                            Set<PartitionStrategy> criteria = strategyCommand.getPartitionHeader().getCriteria();

                                                            for (java.util.Iterator iterator = criteria.iterator(); iterator.hasNext();) {
                                                                PartitionStrategy strategy = (PartitionStrategy) iterator.next();
                                                                if (strategy.getJoinOrder() != null && strategy.getJoinOrder().intValue() == rowNum) {
                                                                    // The line is removed from the set outside the
                                                                    // iterator, so the break right after it keeps the
                                                                    // iterator from being advanced over the changed set.
                                                                    // Only the first line with that joinOrder is
                                                                    // removed.
                                                                    criteria.remove(strategy);
                                                                    strategyCommand.deleteStrategy(strategy);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                                    }
                                                    else
                                                        if ("structuredToFreeText".equalsIgnoreCase(submitType))
                                                        {
                                                            // Turns the header's structured lines into a single
                                                            // free-text line before the command is stored for
                                                            // the view.
                                                            populateFreeText(strategyCommand);
                                                            request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                                        }
                                                        else
                                                        	if ("existingPartitionStrategies".equalsIgnoreCase(submitType))
                                                        	{
                                                        		
                                                        		 // No data changes for this type; the current command
                                                        		 // is only stored again for the view.
                                                        		 request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);                                                        		
                                                        	}
                                                        	else
                                                        		if ("existingTablePartitionStrategies".equalsIgnoreCase(submitType))
                                                        	{
                                                        		
                                                        		 request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);  
                                                        		
                                                        	}
                                                        	else
                                                        		if ("defaultPartition".equalsIgnoreCase(submitType)) {
                                                        			
                                                        			// The flag sends the next saveorupdate down the
                                                        			// default-header path. Tablespaces are loaded only
                                                        			// when the default header has a storage id other
                                                        			// than 0.
                                                        			strategyCommand.setDefaultPartitionFlag(true);
                                                        			
                                                        			 PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession().getAttribute("projectCommand");

                                                                     if (projectCommand != null)
                                                                     {
                                                                         PartitionProject project = projectCommand.getProject();
                                                                         int repId = project.getSelectedRepId();
                                                                         Integer selectedStorageId = strategyCommand.getDefaultHeader().getStorageClass().getStorageId();
                                                                         logger.info("selected storage id : " + selectedStorageId);
                                                                         if(selectedStorageId != 0) {                                                                        	 
                                                                             strategyCommand.getDefaultTableSpacesFor(selectedStorageId, repId);
                                                                         }
                                                                         request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
                                                                     }
                                                                     else { throw new Exception("ProjectCommand is null, tehcnically not possible"); }
                                                        			
                                                        		}
            }

        }catch (Exception ex)
        {
            logger.error("PartitionStrategyController: onSubmit: Exception is " + ex.getMessage());
            throw ex;
        }

        logger.info("PartitionStrategyController: onSubmit: EXIT");
        return new ModelAndView(getSuccessView());
    }

    /**
     * Turns a request parameter into an int and never throws. Null gives 0, "7" gives 7, and "abc"
     * is logged and gives 0. Callers therefore see 0 for a missing or malformed id.
     */
    private int parseIntParameter(String param)
    {
        try
        {
            if (param == null) { return 0; }
            return Integer.parseInt(param);
        }catch (Exception ex)
        {
            logger.error("PartitionStrategyController: parseStringParameter: Exception is " + ex.getMessage());
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private void populateSelectedColumns(PartitionStrategyCommand command, PartitionHeader header) throws Exception
    {
        Set<PartitionStrategy> criteria = header.getCriteria();
        for (java.util.Iterator iterator = criteria.iterator(); iterator.hasNext();)
        {
            PartitionStrategy strategy = (PartitionStrategy) iterator.next();
            Set<PartitionTableColumn> columns = command.getColumnDetailsFor(strategy.getMetaTableId());
            strategy.setColumnDetailsForView(columns);
        }
        command.setColumnDetails(null);
    }

    @SuppressWarnings({ "unchecked", "unchecked" })
    private void populateSelectedTable(PartitionStrategyCommand command, int rowNum) throws Exception
    {
        PartitionStrategy strategy = strategyAt(command, rowNum);
        if (strategy == null) { return; }
        if (strategy.getMetaTableId().intValue() != 0)
        {
            for (java.util.Iterator iterator = command.getTableDetails().iterator(); iterator.hasNext();)
            {
                PartitionTable table = (PartitionTable) iterator.next();
                if (table.getTableId() == strategy.getMetaTableId())
                {
                    strategy.setSelectedTable(table);
                    break;
                }
            }
        }
    }

    @SuppressWarnings({ "unchecked" })
    private void populateColumnDetailsForView(PartitionStrategyCommand command, int rowNum) throws Exception
    {
        PartitionStrategy strategy = strategyAt(command, rowNum);
        if (strategy == null) { return; }
        Set<PartitionTableColumn> columns = command.getColumnDetailsFor(strategy.getMetaTableId());
        strategy.setColumnDetailsForView(columns);
        command.setColumnDetails(null);
    }

    @SuppressWarnings("unchecked")
    private void populateSelectedColumn(PartitionStrategyCommand command, int rowNum) throws Exception
    {
        PartitionStrategy strategy = strategyAt(command, rowNum);
        if (strategy == null) { return; }
        if (strategy.getMetaColumnId().intValue() != 0)
        {
            for (java.util.Iterator iterator = strategy.getColumnDetailsForView().iterator(); iterator.hasNext();)
            {
                PartitionTableColumn column = (PartitionTableColumn) iterator.next();
                if (column.getColumnId() == strategy.getMetaColumnId().intValue())
                {
                    strategy.setSelectedColumn(column);
                    break;
                }
            }
        }
    }

    @SuppressWarnings({ "unchecked" })
    private void populateSelectedOperators(PartitionStrategyCommand command, PartitionHeader header) throws Exception
    {
        Set<PartitionStrategy> criteria = header.getCriteria();
        for (java.util.Iterator iterator = criteria.iterator(); iterator.hasNext();)
        {
            PartitionStrategy strategy = (PartitionStrategy) iterator.next();
            if( strategy.getStrategyType().equals(IPartitionStrategyDAO.STRUCTURED_TYPE))
            {
                List<OperatorBean> operators = command.getOperatorsFor(strategy.getMetaColumnId());
                for(OperatorBean oper : operators)
                {
                	logger.info("oper display : "+oper.getOperatorDisplay());
                }
                strategy.setOperatorDetailsForView(operators);
            }
        }
        command.setOperators(null);
    }

/**
 * Loads operators for the line's column into that line. Unlike the header-wide variant, it leaves
 * the command's operators as they are.
 */
private void populateOperatorDetailsForView(PartitionStrategyCommand command, int rowNum) throws Exception
    {
        PartitionStrategy strategy = strategyAt(command, rowNum);
        if (strategy == null) { return; }
        List<OperatorBean> operators = command.getOperatorsFor(strategy.getMetaColumnId());
        strategy.setOperatorDetailsForView(operators);
    }

    /**
     * Positions follow the order in which toArray walks the criteria set. With three lines, rowNum
     * 0 to 2 return a line, while 3 or -1 return null.
     */
    private PartitionStrategy strategyAt(PartitionStrategyCommand command, int rowNum)
    {
        PartitionStrategy[] strategies = (PartitionStrategy[]) command.getPartitionHeader().getCriteria().toArray(new PartitionStrategy[0]);
        if (rowNum < 0 || rowNum >= strategies.length) { return null; }
        return strategies[rowNum];
    }

    /**
     * A saved header, with an id other than 0, supplies its full criteria string, while an unsaved
     * one supplies its unsaved structured text. That text is read before resetCriteria runs. After
     * the reset and the added empty line, element 0 of the criteria gets the text and strategy
     * type 2.
     */
    private void populateFreeText(PartitionStrategyCommand command)
    {
        PartitionHeader pHeader = command.getPartitionHeader();
        String freeText = null;

        Integer pHeaderId = pHeader.getHeaderId();

        if (pHeaderId != null && pHeaderId.intValue() != 0)
        {
            freeText = pHeader.getCriteriaFullString();
        }
        else
        {
            freeText = pHeader.getUnSavedStructuredText();
        }

        pHeader.resetCriteria();
        pHeader.getCriteria().add(new PartitionStrategy());

        PartitionStrategy strategy = ((PartitionStrategy[]) pHeader.getCriteria().toArray(new PartitionStrategy[0]))[0];
        strategy.setFreeText(freeText);
        strategy.setStrategyType(2);
    }

    /**
     * A header is invalid only when its first criterion has type 2 and null or blank free text;
     * any other first criterion counts as valid. A valid saveorupdate returns at once. Every other
     * call stores an info or alert dialog, sets submitType to "validate" and stores the command
     * for the view.
     */
    private boolean validatePartitionStrategy(HttpServletRequest request, PartitionStrategyCommand strategyCommand)
    {
        boolean validStrategy = false;
        PartitionHeader header = strategyCommand.getPartitionHeader();

        CommonDialogCommand commonDlgCmd = new CommonDialogCommand();

        // Criteria must hold at least one entry, because element 0 is read here with no size
        // check.
        // a free-text criterion without text is not a strategy
        PartitionStrategy firstCriterion = ((PartitionStrategy[]) strategyCommand.getPartitionHeader().getCriteria().toArray(new PartitionStrategy[0]))[0];
        if(Integer.valueOf(2).equals(firstCriterion.getStrategyType()) && (firstCriterion.getFreeText()==null || "".equals(firstCriterion.getFreeText().trim()))){
        	// Boolean.valueOf gives false for null and for blank text, so this branch always
        	// leaves validStrategy false. For example, free text "  " trims to empty and the
        	// result is an alert.
        	validStrategy=Boolean.valueOf(((PartitionStrategy[]) strategyCommand.getPartitionHeader().getCriteria().toArray(new PartitionStrategy[0]))[0].getFreeText());
        }else{
        	validStrategy=true;
        }
        if (validStrategy)
        {
        	// On a valid save no dialog is built and the session is left untouched, so saving goes
        	// straight on to create or update.
        	if("saveorupdate".equalsIgnoreCase(strategyCommand.getSubmitType())) {
        		return validStrategy;
        	}
            commonDlgCmd.setDialogType("info");
            commonDlgCmd.setMessageText("Partition strategy " + header.getName() + " is valid");
            commonDlgCmd.setTitle("Valid Partition Strategy");
        }
        else
        {
            commonDlgCmd.setDialogType("alert");
            commonDlgCmd.setMessageText("Partition strategy " + header.getName() + " is not valid");
            commonDlgCmd.setTitle("Invalid Partition Strategy");
        }
        // submitType becomes "validate" even when this was called from saveorupdate and the header
        // failed, so the view handles the failed save as a validate request.
        strategyCommand.setSubmitType("validate");
        // The dialog, the command and the "pHeaderPageSubmit" marker are all stored in the
        // session.
        request.getSession(false).setAttribute("ValidatePartitionStrategyCDlgCmd", commonDlgCmd);
        request.getSession(false).setAttribute("PartitionStrategyCommand", strategyCommand);
        request.getSession(false).setAttribute("pHeaderPageSubmit", "validatePartitionStrategy");
        return validStrategy;
    }

}
