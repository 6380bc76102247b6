/*
 * Drives the partition-strategy step of a multi-page partition project wizard, keeping a
 * DefinePartitionCommand in the HTTP session under "definePartitionCommand" between requests.
 * formBackingObject takes that session command, reloads the saved project only when the user
 * arrives from outside the wizard, and fills the form's lookup lists (operators, storage classes,
 * tablespaces) and default-partition fields. onSubmit does one of two things. It either redirects
 * back to the page that opened the step, or rebuilds the first selected entity's partition headers
 * and strategies from numbered request parameters, stores the command in the session and validates
 * it. After that it moves to review, returns to this page or saves a draft. The two methods pass
 * state through the session command and through the fromPage, readOnly and invalidStrategy query
 * parameters that onSubmit's redirects carry.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.ReviewPartitionProjectCommand;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.StorageClass;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * A Spring SimpleFormController whose command object comes from the session rather than being
 * built fresh. Only the first entity of the project's selected-entity set is ever read or rebuilt,
 * in both methods.
 */
public class DefinePartitionController extends SimpleFormController {
    /**
     * With no session command from an earlier wizard step, returns an empty DefinePartitionCommand
     * with no lookups loaded. With one, it refreshes the object it took from the session and
     * returns it, so edits made on earlier visits survive.
     */
    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        int sourceRepId =0;
        int entityId =0;
        int selectedStorageClassId = 1;
        int defnId =0;
        DefinePartitionCommand command = new DefinePartitionCommand();
        // getSession() creates a session if none exists, so the later getSession(false) calls see
        // that same session.
        UserLoginBean user = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        logger.debug("logged in user : " +  user.getUserID());
        if(request.getSession(false) != null && request.getSession(false).getAttribute("definePartitionCommand") != null) {
            command = (DefinePartitionCommand)request.getSession(false).getAttribute("definePartitionCommand");
            PartitionProject partitionProject = command.getProject();
            sourceRepId = partitionProject.getSelectedRepId();
            Iterator<PartitionEntity> itr = partitionProject.getSelectedEntities().iterator();
            // The selected-entity set is iterated once, so entityId is whichever entity the set
            // yields first, and it stays 0 when the set is empty.
            if (itr.hasNext()) {
                entityId = itr.next().getEntityId();
            }
            // Marks the entity "Y" when the command reports exactly one table for it; zero or
            // several tables give "N".
            if (command.getCountOfEntityTables(entityId) == 1){
                command.setIsSingleTableEntity("Y");
            } else {
                command.setIsSingleTableEntity("N");
            }
            // The source is pointed at the project's selected repository and the command's
            // platform bean before anything is loaded for it.
            PartitionSource source = partitionProject.getSource();
            source.setRepositoryId(sourceRepId);
            source.setPlatformBean(command.getPlatformBean());
            partitionProject.setSource(source);

            
            // The definition id is resolved in two steps: an id already on the project wins; only
            // when that is 0 is it looked up by entity and repository, and 0 from both leaves
            // projectExists false.
            defnId = partitionProject.getDefnId();
            boolean projectExists = false;
            if (defnId != 0) {
                projectExists = true;
            }
            else {
                defnId = command.getDefnIdOfPartitionProject(entityId, sourceRepId);
                if (defnId !=0 ) {
                    projectExists = true;
                }
            }
                
            // The invalid-strategy message is kept only when onSubmit's redirect carries
            // invalidStrategy=Y; any other request clears it, so an earlier error is not shown
            // again.
            if( request.getParameter("invalidStrategy") == null || !"Y".equalsIgnoreCase((request.getParameter("invalidStrategy")))) {
                command.setInvalidStrategyErrorMessage("");
            }

            String fromPage=request.getParameter("fromPage");
            String isReadOnlyMode = request.getParameter("readOnly");
            // A definition that isDefnRunnable rejects is forced to read-only even if the request
            // did not ask for it. If readOnly is absent and the definition is runnable,
            // isReadOnlyMode stays null and the block below that sets read-only mode is skipped.
            if(!"true".equalsIgnoreCase(isReadOnlyMode) && !command.isDefnRunnable(defnId)){
                isReadOnlyMode = "true";
            }
            // The validate-strategy result set by a validatePS submit survives only on the
            // redirect back to this page, which carries fromPage=partitionStrategy.
            if( !"partitionStrategy".equalsIgnoreCase(fromPage)) {
                command.setIsValidateStrategy("");
            }
            // When the request comes from outside the wizard (not review and not this page's own
            // redirect), the origin page is remembered for the previous button. For an existing
            // project the stored details also replace the session copy. Returning from review or
            // from this page keeps the unsaved edits.
            if( !"review".equalsIgnoreCase(fromPage) && !"partitionStrategy".equalsIgnoreCase(fromPage)) {
                command.setRequestFromPage(fromPage);

                if(projectExists) {
                    partitionProject.setDefnId(defnId);
                    partitionProject= command.getPartitionProjectDetails(partitionProject);

                    PartitionEntity partitionEntity=null;       //only the first selected entity is used
                    itr = partitionProject.getSelectedEntities().iterator();
                    if(itr.hasNext()) {
                        partitionEntity=itr.next();
                    }

                    // The first header flagged as default supplies the default-partition fields
                    // that onSubmit later copies into the default header; if none is flagged,
                    // those fields keep whatever the command already held.
                    PartitionHeader header=null;
                    Iterator<PartitionHeader> partitionItr=partitionEntity.getPartitionHeaders().iterator();
                    while(partitionItr.hasNext()) {
                        header=partitionItr.next();
                        if(header.isDefault()) {
                            command.setSelectedStorageClassId(header.getStorageClass().getStorageId());
                            command.setSelectedTablespace(header.getTableSpaceName());
                            command.setDefaultPartitionName(header.getName());
                            command.setDefaultPartitionHeaderId(header.getHeaderId());
                            command.setIsDefaultPartitionRedOnly(header.getReadOnly());
                            command.setCompressDefaultPartitionTrue(header.getCompress());
                            break;
                        }
                    }
                }
            }
            // The command is written back to the session only when a read-only flag was settled
            // above.
            if(isReadOnlyMode != null) {
                command.setIsReadOnlyMode(isReadOnlyMode);
                command.setProject(partitionProject);
                request.getSession(false).setAttribute("definePartitionCommand",command);    //setting current defn Project details into SESSION
            }
            command.setProject(partitionProject);
            command.getRepositoryDetails(sourceRepId);
            EntityBean entityBean = command.getEntityDetails(entityId);
            Set<PartitionTableColumn> lstColumnBean = null;
            // Column details are fetched only when the entity has a non-blank driving table id;
            // otherwise lstColumnBean stays null.
            if(entityBean.getDrivingTableId() != null && entityBean.getDrivingTableId().trim().length()>0)
                lstColumnBean = command.getColumnDetails(Integer.valueOf(entityBean.getDrivingTableId()));
            List<OperatorBean> lstOperatorBean=command.getOperators();
            command.setLstOperators(lstOperatorBean);
            Map<String,List<OperatorBean>> operatorsMap = command.getOperatorsMap();
            command.setOperatorsMap(operatorsMap);
            // Storage classes and tablespaces are loaded for the source repository. allTablespaces
            // keys them by storage id, while tablespaces is one flat list made by appending each
            // class's list in storage-class order, so a tablespace shared by two classes appears
            // twice.
            List<StorageClass> lstStorageClass = command.fetchStorageClassesForSorceRepId(sourceRepId);
            command.setLstStorageClass(lstStorageClass);
            List<String> tablespaces = new ArrayList<String>();
            Map<Integer,List<String>> allTablespaces = command.getTablespacesForStorageClasses(sourceRepId);
            command.setAllTablespaces(allTablespaces);
            for(StorageClass sc:lstStorageClass) {
                	tablespaces.addAll(command.getTablespacesForStorageClass(sc.getStorageId(), sourceRepId));
            }
            command.setTablespaces(tablespaces);
            logger.debug("tablespaces are " + tablespaces);
            // An empty string from validateEntity means the entity is valid; any other text is
            // only logged, and the command is returned either way.
            String errorMessage = command.validateEntity(entityId);
            if(!"".equals(errorMessage)){
                  logger.error(errorMessage);
            } else{
              logger.info("Entity is valid");
            }
        }
        return command ;
    }

    /**
     * Handles the buttons named by the submitType parameter: previous, next, saveDraft and
     * validatePS. Any other or missing value falls through to SimpleFormController's default
     * handling at the end.
     */
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception {
        DefinePartitionCommand definePartitionCommand = (DefinePartitionCommand)command;
        String readOnlyMode = "false";
        String submitType = request.getParameter("submitType");
        logger.debug("submit type : " + submitType);
        // Previous goes back to the page recorded in requestFromPage by formBackingObject, passing
        // the repository id and read-only flag. An unrecognised or unset origin goes to the
        // partition source view with no read-only flag.
        if ("previous".equalsIgnoreCase(submitType)){
            if ("true".equalsIgnoreCase(definePartitionCommand.getIsReadOnlyMode())){
                 readOnlyMode = "true";
            }
            if ("managePartitionProjects".equals(definePartitionCommand.getRequestFromPage())) {
                return new ModelAndView ("redirect:/managePartitionProjects.htm?sourceId="+definePartitionCommand.getProject().getSelectedRepId() + "&readOnly="+readOnlyMode);// from manage partition projects
            }
            else if ("entityView".equals(definePartitionCommand.getRequestFromPage())) {
                return new ModelAndView ("redirect:/sourceDetailView.htm?sourceId="+definePartitionCommand.getProject().getSelectedRepId() + "&readOnly="+readOnlyMode);// from source entity view
            }
            else if ("tableView".equals(definePartitionCommand.getRequestFromPage())) {
                return new ModelAndView ("redirect:/manageTableView.htm?sourceId="+definePartitionCommand.getProject().getSelectedRepId() + "&readOnly="+readOnlyMode);// from source table view
            }
            else {
                return new ModelAndView ("redirect:/partitionSourceView.htm?fromMenu=Y");
            }
        }
        else if ("next".equalsIgnoreCase(submitType) || "saveDraft".equalsIgnoreCase(submitType) || "validatePS".equalsIgnoreCase(submitType) ){
            // In read-only mode the form fields are ignored. The project is reloaded from storage
            // and its first entity is refreshed from the command's entity bean and table list.
            // Each of the three buttons then goes to the review page with readOnly=true.
            if ("true".equalsIgnoreCase(definePartitionCommand.getIsReadOnlyMode())){
                readOnlyMode = "true";
                PartitionProject partitionProject=definePartitionCommand.getPartitionProjectDetails(definePartitionCommand.getProject());
                Iterator<PartitionEntity> itr = partitionProject.getSelectedEntities().iterator();
                // If the reloaded project has no selected entity, a new empty PartitionEntity
                // still receives the table list and becomes the only selected entity.
                PartitionEntity entity = new PartitionEntity();
                if (itr.hasNext()){
                    entity = itr.next();
                    int entityId = entity.getEntityId();
                    EntityBean entityBean = definePartitionCommand.getEntityDetails(entityId);
                    entity.setEntityId(definePartitionCommand.getEntityBean().getEntityId());
                    entity.setDrivingTableId(drivingTableId(entityBean));
                    entity.setEntityName(definePartitionCommand.getEntityBean().getEntityName());
                }
                entity.setEntityTables(definePartitionCommand.populateEntityTableListForReviewPage());
                // The selected entities are replaced by a one-element set that holds just this
                // entity.
                Set<PartitionEntity> selectedEntities = new HashSet<PartitionEntity>();
                selectedEntities.add(entity);
                partitionProject.setSelectedEntities(selectedEntities);
                definePartitionCommand.setProject(partitionProject);
                request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand);    //setting current defn Project details into SESSION

               return new ModelAndView("redirect:/reviewProjectSetup.htm?readOnly="+readOnlyMode);
            }
            // On the editable path, the form is turned into the first selected entity's header and
            // strategy set, replacing whatever headers that entity held.
            PartitionProject partitionProject = definePartitionCommand.getProject();
            Set<PartitionEntity> sPartitionEntity = partitionProject.getSelectedEntities();      
            Set<PartitionTable> entityTablesList = new LinkedHashSet<PartitionTable>();
            Iterator<PartitionEntity> itr = sPartitionEntity.iterator();

            int defnId= partitionProject.getDefnId();
            
            // The entity's tables come from the command's review-page list, rebuilt on every
            // submit.
            entityTablesList = definePartitionCommand.populateEntityTableListForReviewPage();     
            PartitionEntity partitionEntity=new PartitionEntity();
            if (itr.hasNext()){
                partitionEntity = itr.next();
            }
            
            // A project with defnId 0 gets one lookup by entity and repository; if that lookup
            // throws, defnId stays 0.
            if(defnId == 0){
                try {
                        defnId = definePartitionCommand.getDefnIdOfPartitionProject(partitionEntity.getEntityId(), partitionProject.getSelectedRepId());
                } catch(Exception e) {	
                        
                }
            }
            
            partitionProject.setDefnId(defnId);
            // The default partition's name, header id, compression, storage class and tablespace
            // come from command fields bound from the form, the same fields formBackingObject
            // seeds from the stored default header.
            String partitionName = definePartitionCommand.getDefaultPartitionName();
            int defaultPartitionHeaderId = definePartitionCommand.getDefaultPartitionHeaderId();
            String compress = definePartitionCommand.getCompressDefaultPartitionTrue();
            String partitionReadOnly ="N";
            int storageClassId = definePartitionCommand.getSelectedStorageClassId();
            String selectedTablespaceName = definePartitionCommand.getSelectedTablespace();
            StorageClass selectedStorageClass = new StorageClass();
            // Matches the chosen storage id against the loaded classes; with no match, the header
            // gets the empty StorageClass created above.
            for(StorageClass sc : definePartitionCommand.getLstStorageClass()) {
                    if(storageClassId == sc.getStorageId()) {
                            selectedStorageClass=sc;
                            break;
                    }
            }
            
            partitionEntity.setEntityTables(entityTablesList);
            partitionEntity.setEntityId(definePartitionCommand.getEntityBean().getEntityId());
            partitionEntity.setDrivingTableId(drivingTableId(definePartitionCommand.getEntityBean()));
            partitionEntity.setEntityName(definePartitionCommand.getEntityBean().getEntityName());                                   
            // The entity's own header is filled as the default partition and becomes the first
            // element of sPartitionHeaders, so it precedes every numbered row in iteration order.
            PartitionHeader partitionHeader = partitionEntity.getHeader();
            partitionHeader.setName(partitionName);
            partitionHeader.setHeaderId(defaultPartitionHeaderId);
            partitionHeader.setStorageClass(selectedStorageClass);
            partitionHeader.setTableSpaceName(selectedTablespaceName);
            partitionHeader.setDefault(true);
            // Any compress value other than exactly "Y" is stored as "N". Read-only is "N" on this
            // path because partitionReadOnly was just set to "N".
            partitionHeader.setCompress("Y".equals(compress)?"Y":"N");
            partitionHeader.setReadOnly("Y".equals(partitionReadOnly)?"Y":"N");
            Set<PartitionStrategy> sPartitionStrategy = partitionHeader.getCriteria();
            // Ids of headers and strategies removed on the page arrive as raw strings and are kept
            // on the command unchanged; only the saveDraft branch passes them on for deletion.
            String strategiesTobeDeleted= request.getParameter("deletedstrategyIds");
            String headersTobeDeleted = request.getParameter("deletedheaderIds");            
            String rowCount = request.getParameter("rowCounter");
            String semiRowCount = request.getParameter("semiRowCounter");
            definePartitionCommand.setHeadersTobeDeleted(headersTobeDeleted);
            definePartitionCommand.setStrategiessTobeDeleted(strategiesTobeDeleted);
            // Working variables shared across rows. The ids, join order and strategy type are
            // reset at the start of each row, while the text fields are overwritten from that
            // row's parameters.
            int headerId=0;
            int strategyId=0;            
            String tableSpaceName="";
            String scId="";
            String constantA="";
            String constantB="";
            String operator="";
            int operatorId=0;
            String columnIdStr="";
            int columnId=0;
            String autoName = null;
            String freeText = "";
            String autoPartBy = "";
            OperatorBean selectedOperatorBean = new OperatorBean();
            OperatorBean semiRowSelectedOperatorBean = new OperatorBean();        
            int semiRowStrategyId=0;
            String joinCondition="";
            String semiRowConstantA="";
            String semiRowConstantB="";
            String semiRowOperator="";
            int semiRowOperatorId=0;
            String semiRowColumnIdStr="";
            int semiRowColumnId=0;
            int strategyType = 1;
            String semiRowAutoPartBy = "";

            Set<PartitionHeader> sPartitionHeaders = new LinkedHashSet<PartitionHeader>();
            sPartitionHeaders.add(partitionHeader);
            int joinOrder=0;
            // Rows are numbered 1 to rowCounter inclusive, so rowCounter=3 reads the parameters
            // suffixed 1, 2 and 3. A row with a blank or missing txtPartitionName is skipped and
            // adds nothing.
            if(rowCount != null && rowCount.length()>0) {
                for (int rowCounter=1; rowCounter<=Integer.valueOf(rowCount);rowCounter++) {			
                    strategyType = 1;
                    joinOrder=1;
                    headerId=0;
                    columnId=0;
                    operatorId=0;
                    strategyId=0;                	
                    partitionName = request.getParameter("txtPartitionName"+rowCounter);
                    if(partitionName==null||partitionName.trim().length()==0){
                        continue;
                    }				
                    selectedStorageClass = new StorageClass();		
                    partitionHeader = new PartitionHeader();
                    String strHeaderId=request.getParameter("hdnPartitionId"+rowCounter);	
                    tableSpaceName = request.getParameter("lstTablespace"+rowCounter);
                    // Free text arrives URL-encoded and HTML-escaped, so it is decoded as UTF-8
                    // first and then unescaped; for example %26lt%3B decodes to &lt; and then
                    // unescapes to <.
                    freeText = URLDecoder.decode(request.getParameter("hdnFreeText"+rowCounter), "utf-8");
                    freeText = StringEscapeUtils.unescapeHtml(freeText);
                    // Compression is on exactly when the checkbox parameter is present, whatever
                    // its value.
                    compress = (request.getParameter("chkCompress"+rowCounter)!=null) ? "Y":"N";
                    partitionReadOnly = "N";
                    constantA = request.getParameter("txtConstantA"+rowCounter);
                    constantB = request.getParameter("txtConstantB"+rowCounter);
                    operator  = request.getParameter("lstOperator"+rowCounter);	
                    String strStrategyId=request.getParameter("hdnStrategyId"+rowCounter);
                    autoPartBy = request.getParameter("lstAutoPartBy"+rowCounter);
                    columnIdStr = request.getParameter("lstColumn"+rowCounter);
                    // A blank column or operator selection leaves columnId or operatorId at the 0
                    // set at the top of the row.
                    if (columnIdStr!=null && columnIdStr.trim().length() > 0) {
                        columnId = Integer.valueOf(columnIdStr);
                    }
                    selectedOperatorBean = new OperatorBean();
                    if (operator!=null && operator.trim().length() > 0) {
                        // The operator bean looked up here also decides below, through its data
                        // type and display text, how the constants are quoted.
                        selectedOperatorBean = definePartitionCommand.getOperatorForOperatorId(Integer.valueOf(operator));
                        operatorId = selectedOperatorBean.getOperatorId();
                    }	
                    scId = request.getParameter("lstStorageClass"+rowCounter);
                    // scId is parsed and compared by numeric value with each loaded storage class;
                    // with no match, the row keeps an empty StorageClass.
                    if(scId != null && scId.length()>0) {
                        Iterator scIterator = definePartitionCommand.getLstStorageClass().iterator();
                        while(scIterator.hasNext()) {
                            StorageClass sc = (StorageClass) scIterator.next();
                            if(Integer.valueOf(scId) == sc.getStorageId()) {
                                selectedStorageClass = sc;
                                break;
                            }
                        }
                    }
                    // A row with any non-blank free text is stored as strategy type 2; otherwise
                    // it stays type 1.
                    if(freeText != null && freeText.trim().length() > 0) {
                        strategyType = 2; // free-text strategy
                    }
                    // Header and strategy ids come from hidden fields; a blank one leaves the id
                    // at 0.
                    if (strHeaderId!=null && strHeaderId.trim().length() > 0) {
                        headerId = Integer.valueOf(strHeaderId);
                    }
                    partitionHeader.setHeaderId(headerId);
                    partitionHeader.setName(partitionName);
                    partitionHeader.setTableSpaceName(tableSpaceName);
                    partitionHeader.setCompress(compress);
                    partitionHeader.setReadOnly(partitionReadOnly);
                    // autoName is never assigned, so every row header gets a null auto name.
                    partitionHeader.setAutoNameForPartition(autoName);
                    partitionHeader.setStorageClass(selectedStorageClass);
                    sPartitionStrategy = partitionHeader.getCriteria();
                    Iterator<PartitionStrategy> itrPS = sPartitionStrategy.iterator();
                    // If the new header's criteria set already holds a strategy, the first one is
                    // reused and updated; otherwise a new strategy is built.
                    PartitionStrategy partitionStrategy = new PartitionStrategy();
                    if(itrPS.hasNext()) {
                            partitionStrategy = itrPS.next();
                    }				
                    if (strStrategyId!=null && strStrategyId.trim().length() > 0) {
                        strategyId = Integer.valueOf(strStrategyId);
                    }
                    partitionStrategy.setStrategyId(strategyId);		
                    // Constants are wrapped in single quotes by surroundWith unless the operator's
                    // data type is "N" or its display is Interval or IN. For an Interval operator
                    // whose data type is not "N", a non-blank auto-partition unit is appended:
                    // constant 1 with unit MONTH becomes 1,MONTH.
                    if(!"N".equals(selectedOperatorBean.getDataType()) && !"Interval".equalsIgnoreCase(selectedOperatorBean.getOperatorDisplay()) 
                            && !"IN".equalsIgnoreCase(selectedOperatorBean.getOperatorDisplay())){
                        constantA = definePartitionCommand.surroundWith(constantA, "'");
                        constantB = definePartitionCommand.surroundWith(constantB, "'");
                    } else if ("Interval".equalsIgnoreCase(selectedOperatorBean.getOperatorDisplay()) 
                            && !"N".equals(selectedOperatorBean.getDataType()) 
                            && (autoPartBy!=null) && autoPartBy.trim().length() > 0) 
                    {
                        constantA +=","+autoPartBy;
                    }
                    partitionStrategy.setStrategyType(strategyType);
                    partitionStrategy.setValue(constantA);
                    partitionStrategy.setValue1(constantB);
                    // Every strategy on the row points at the entity's driving table, or at null
                    // when the entity has no driving table id.
                    partitionStrategy.setMetaTableId(drivingTableId(definePartitionCommand.getEntityBean()));
                    partitionStrategy.setMetaColumnId(columnId);
                    partitionStrategy.setOperatorId(operatorId);
                    partitionStrategy.setSelectedOperator(selectedOperatorBean);	
                    partitionStrategy.setFreeText(freeText);
                    // Semi-rows chain further conditions onto this row. Semi-row numbers run from
                    // 1 to one less than semiRowCounter, and the same count applies to every row:
                    // semiRowCounter=3 checks lstANDOR_TR2_SR1 and lstANDOR_TR2_SR2 for row 2. A
                    // semi-row without a join condition is skipped.
                    if(semiRowCount != null && semiRowCount.length()>0) {                         
                         for(int semiRowCounter=1;semiRowCounter<Integer.valueOf(semiRowCount);semiRowCounter++)
                        {                                                  
                            semiRowStrategyId = 0;
                            semiRowColumnId = 0;
                            semiRowOperatorId = 0;
                            joinCondition = request.getParameter("lstANDOR_TR"+rowCounter+"_SR"+semiRowCounter);
                            if (joinCondition == null || joinCondition.trim().length() == 0) 
                            {
                                    continue;
                            }
                            // The join operator and order go on the strategy before the semi-row,
                            // which is then added to the criteria, and a new strategy is started
                            // for the semi-row. With two joined semi-rows, the row's strategy gets
                            // order 1 and the first semi-row order 2. The last semi-row is added
                            // after the loop with no join set here.
                            partitionStrategy.setJoinOperator(joinCondition);
                            partitionStrategy.setJoinOrder(joinOrder++);
                            sPartitionStrategy.add(partitionStrategy);
                            partitionStrategy = new PartitionStrategy();	
                            String strSemiRowStrategyId=request.getParameter("hdnStrategyId_TR"+rowCounter+"_SR"+semiRowCounter);
                            semiRowColumnIdStr = request.getParameter("lstColumn_TR"+rowCounter+"_SR"+semiRowCounter);
                            if (semiRowColumnIdStr!=null && semiRowColumnIdStr.trim().length() > 0) {
                                    semiRowColumnId = Integer.valueOf(semiRowColumnIdStr);
                            }
                            semiRowOperator  = request.getParameter("lstOperator_TR"+rowCounter+"_SR"+semiRowCounter);
                            semiRowConstantA = request.getParameter("txtConstantA_TR"+rowCounter+"_SR"+semiRowCounter);
                            semiRowConstantB = request.getParameter("txtConstantB_TR"+rowCounter+"_SR"+semiRowCounter);
                            semiRowAutoPartBy = request.getParameter("lstAutoPartBy_TR"+rowCounter+"_SR"+semiRowCounter);                           
                            semiRowSelectedOperatorBean = new OperatorBean();                            
                            if (semiRowOperator!=null && semiRowOperator.trim().length() > 0) {
                                    semiRowSelectedOperatorBean = definePartitionCommand.getOperatorForOperatorId(Integer.valueOf(semiRowOperator));
                                    semiRowOperatorId = semiRowSelectedOperatorBean.getOperatorId();
                            }				
                            if (strSemiRowStrategyId!=null && strSemiRowStrategyId.trim().length() > 0) {
                                    semiRowStrategyId = Integer.valueOf(strSemiRowStrategyId);
                            }
                            partitionStrategy.setStrategyId(semiRowStrategyId); 
                            if(!"N".equals(semiRowSelectedOperatorBean.getDataType()) && !"Interval".equalsIgnoreCase(semiRowSelectedOperatorBean.getOperatorDisplay()) 
                                    && !"IN".equalsIgnoreCase(semiRowSelectedOperatorBean.getOperatorDisplay())){
                                semiRowConstantA = definePartitionCommand.surroundWith(semiRowConstantA, "'");
                                semiRowConstantB = definePartitionCommand.surroundWith(semiRowConstantB, "'");
                            } else if ("Interval".equalsIgnoreCase(semiRowSelectedOperatorBean.getOperatorDisplay()) 
                                    && !"N".equals(semiRowSelectedOperatorBean.getDataType()) 
                                    && (semiRowAutoPartBy!=null) && semiRowAutoPartBy.trim().length() > 0) 
                            {
                                semiRowConstantA +=","+semiRowAutoPartBy;
                            }
                            // Semi-row strategies reuse the row's strategy type and the same
                            // quoting rules, but take no free text.
                            partitionStrategy.setStrategyType(strategyType);
                            partitionStrategy.setValue(semiRowConstantA);
                            partitionStrategy.setValue1(semiRowConstantB);
                            partitionStrategy.setMetaTableId(drivingTableId(definePartitionCommand.getEntityBean()));
                            partitionStrategy.setMetaColumnId(semiRowColumnId);
                            partitionStrategy.setOperatorId(semiRowOperatorId);
                            partitionStrategy.setSelectedOperator(semiRowSelectedOperatorBean);
                         }
                     }      
                    // Adds the row's last strategy, which is the row's own strategy when no
                    // semi-row was joined; the header is then appended after the default header
                    // and earlier rows.
                    sPartitionStrategy.add(partitionStrategy);
                    sPartitionHeaders.add(partitionHeader);			
                }
            }
            // The rebuilt header set replaces the entity's headers. The entity, whose fields were
            // just changed, is removed from and added back to the selected-entity set before the
            // set goes back on the project.
            partitionEntity.setPartitionHeaders(sPartitionHeaders);               
            sPartitionEntity.remove(partitionEntity);
            sPartitionEntity.add(partitionEntity);
            partitionProject.setSelectedEntities(sPartitionEntity);
            definePartitionCommand.setProject(partitionProject);
            // The session copy is updated before validation, so the redirect back to this page or
            // to review sees the rows just submitted, valid or not.
            request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand);    //setting current defn Project details into SESSION
            // A null or empty validation result means the strategy is valid; any other text sets
            // isInvalidStrategy to Y for the redirects below.
            String validationError = definePartitionCommand.validatePartitionStrategy(partitionProject);
            String isInvalidStrategy = "N";
            if(validationError != null && !"".equals(validationError)) {
                isInvalidStrategy = "Y";
            }
            // Next goes to review only when validation passed. Otherwise it returns here with
            // invalidStrategy=Y and fromPage=partitionStrategy, which makes formBackingObject keep
            // the invalid-strategy message and skip reloading the stored project.
            if(submitType != null & submitType.equalsIgnoreCase("next")) {
                if(validationError != null && !"".equals(validationError)) {
                    definePartitionCommand.setIsValidateStrategy("");
                    return new ModelAndView("redirect:/partitionStrategy.htm?readOnly="+readOnlyMode+"&invalidStrategy="+isInvalidStrategy+"&fromPage=partitionStrategy");
                }
                else {
                    return new ModelAndView("redirect:/reviewProjectSetup.htm?readOnly="+readOnlyMode);
                }
            } else if(submitType != null & submitType.equalsIgnoreCase("validatePS")){
                // validatePS records the result as N or Y in isValidateStrategy and always returns
                // here; fromPage=partitionStrategy makes formBackingObject keep that result.
                if("Y".equals(isInvalidStrategy)) {
                    definePartitionCommand.setIsValidateStrategy("N");
                }
                else {
                    definePartitionCommand.setIsValidateStrategy("Y");
                }
                request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand); 
                return new ModelAndView("redirect:/partitionStrategy.htm?readOnly="+readOnlyMode+"&invalidStrategy="+isInvalidStrategy+"&fromPage=partitionStrategy");
            } else if(submitType != null & submitType.equalsIgnoreCase("saveDraft")) {
                    logger.info("in the save  if block");
                    ReviewPartitionProjectCommand reviewCommand = new ReviewPartitionProjectCommand();
                    // the draft is the signed-in user's, as on the steps page
                    definePartitionCommand.getProject().setCreatedByUserId(((UserLoginBean) request.getSession().getAttribute("userBeanObj")).getUserID());
                    // Deleted header and strategy ids go to the review command before the draft is
                    // saved. The wizard's session command is then removed, so the next visit
                    // starts from a fresh command.
                    reviewCommand.getHeadersAndStrategiesToDelete(definePartitionCommand.getHeadersTobeDeleted(),definePartitionCommand.getStrategiesTobeDeleted());
                    reviewCommand.saveDraft(definePartitionCommand.getProject(),"partitionstrategy");
                    if(request.getSession(false).getAttribute("definePartitionCommand") != null) {
                            request.getSession(false).removeAttribute("definePartitionCommand");
                    }
                    return new ModelAndView("redirect:/managePartitionProjects.htm");
                }    
        }      
        return super.onSubmit(request, response, command, errors);
    }    

    // A blank driving table id, which formBackingObject passes over, gives null.
    private static Integer drivingTableId(EntityBean entityBean) {
        String id = entityBean.getDrivingTableId();
        // Parses a non-blank id, so "17" gives 17, while null, an empty string or only spaces give
        // null.
        return id != null && id.trim().length() > 0 ? Integer.valueOf(id) : null;
    }
}
