/*
 * Holds the state behind a partition-project review form: the project being edited, its definition
 * steps, partitioning-type flags, messages and the header and strategy ids queued for deletion.
 * DAOs looked up from AMBeanFactory load and save projects, definition steps, headers and
 * strategies. A typical path loads a project by definition id, attaches its steps and repository
 * attributes, reviews its partitions from the database or the session, and then persists it
 * through saveDraft or createPartitionProject. Validation and comparison helpers check headers and
 * criteria, and comparePartitionHeadersWithDB changes the stored project status when session
 * headers differ from stored ones. Many methods read or replace the shared project field, so which
 * project they act on depends on the order of calls.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStepsBean;
import com.valmeto.ilm.partition.domain.PartitionStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

public class ReviewPartitionProjectCommand {
	
	
	
	/**
	 * Written by reviewPartitionsFromSession from the header counts of the selected entities, and
	 * otherwise only through its setter.
	 */
	private boolean allEntitiesValidated = false;

	/**
	 * Read and written only through its accessor pair in this class.
	 */
	boolean defnStepsExists = false;

	private boolean deleteDefn = false;

	private boolean disabled = false;

	/**
	 * Starts true. The two review methods set it false when the project's entity set is non-null
	 * but empty, and only the setter can turn it back to true.
	 */
	private boolean entitesExists = true;

	/**
	 * Created empty by the constructor and otherwise reached only through its accessors.
	 */
	Set<PartitionHeader> headers;

	private transient Logger logger = Logger.getLogger(ReviewPartitionProjectCommand.class);

	/**
	 * Replaced by fetchProcessSteps with the DAO's step list, which is also pushed into the
	 * current project.
	 */
	private List<PartitionStepsBean> partitionStepBeanList;

	/**
	 * The project the command works on. fetchPartitionProject, reviewPartitionsFromDB and
	 * setProject replace it, and methods such as fetchOperators and validateSelectedEntites read
	 * it rather than their arguments.
	 */
	private PartitionProject project;

	/**
	 * Each DAO is resolved by bean name when the instance is built. The cast fails with a
	 * ClassCastException if the bean registered under that name has another type.
	 */
	protected IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");

	private boolean readOnlyMode = false;

	protected IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
	
	protected IEngineDAO engineDAO= (IEngineDAO) AMBeanFactory.get("engineDAO");
	
	protected ArchiveMetadataDAO metadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
	
	protected DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	
	private String submitType;
	
	/**
	 * Set from the DAO's return value by createPartitionProject and saveDraft, and read by
	 * populateDefnition, which copies it into the project.
	 */
	private int defnId;
	
	private String rpageDefnName = "";
	
	private String defnName = "";
	
	private String description = "";
	
	private boolean singleTableEntity = false;
	
	private boolean listPartitioning = false;

	private boolean rangePartitioning = false;
	
	private boolean intervalPartitioning = false;

	/**
	 * Null until first requested. getLstOperators and getOperators fill it once and then return
	 * the cached list.
	 */
	private List<OperatorBean> lstOperators;
	

	private String displayMessage = "";
	
	private String selectedRepName = "";
	
	/**
	 * Ids appended by getHeadersAndStrategiesToDelete. saveDraft deletes each listed header after
	 * saving the project's headers.
	 */
	private List<Integer> headersTobeDeleted;
	
	/**
	 * Ids appended by getHeadersAndStrategiesToDelete. saveDraft deletes each listed strategy
	 * before deleting the queued headers.
	 */
	private List<Integer> strategiesTobeDeleted;

	/**
	 * The repository id used by getSelectedRepName to look up the repository's name.
	 */
	private int selectedRepId;
	/**
	 * @return the selectedRepName
	 */
	public String getSelectedRepName() {
		// Looks the name up again on each call and overwrites the field. If the lookup throws, the
		// error is logged and the name stored earlier, from the setter or a previous lookup, is
		// returned.
		try {
			selectedRepName = dataRepDAO.getRepositoryDetails(selectedRepId)
					.getRepositoryName();
			logger.debug("rep id & name:" + selectedRepId + " "
					+ selectedRepName);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return selectedRepName;
	}



	/**
	 * @param selectedRepName the selectedRepName to set
	 */
	public void setSelectedRepName(String selectedRepName) {
		this.selectedRepName = selectedRepName;
	}



	/**
	 * @return the displayMessage
	 */
	public String getDisplayMessage() {
		return displayMessage;
	}



	/**
	 * @param displayMessage the displayMessage to set
	 */
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}



	/**
	 * @return the listPartitioning
	 */
	public boolean isListPartitioning() {
		return listPartitioning;
	}



	/**
	 * @param listPartitioning the listPartitioning to set
	 */
	public void setListPartitioning(boolean listPartitioning) {
		this.listPartitioning = listPartitioning;
	}



	/**
	 * @return the rangePartitioning
	 */
	public boolean isRangePartitioning() {
		return rangePartitioning;
	}



	/**
	 * @param rangePartitioning the rangePartitioning to set
	 */
	public void setRangePartitioning(boolean rangePartitioning) {
		this.rangePartitioning = rangePartitioning;
	}



	/**
	 * @return the intervalPartitioning
	 */
	public boolean isIntervalPartitioning() {
		return intervalPartitioning;
	}



	/**
	 * @param intervalPartitioning the intervalPartitioning to set
	 */
	public void setIntervalPartitioning(boolean intervalPartitioning) {
		this.intervalPartitioning = intervalPartitioning;
	}



	/**
	 * @return the lstOperators
	 */
	public List<OperatorBean> getLstOperators() {
		// The first call loads the list through getOperators. A checked failure is rethrown as a
		// RuntimeException whose message ends with the cause's text. Calling the setter with null
		// causes a reload on the next call.
		if (lstOperators == null) {
			try {
				lstOperators = getOperators();
			} catch (Exception e) {
				throw new RuntimeException("Error getting operators list" + e);
			}
		}
		return lstOperators;
	}



	/**
	 * @param lstOperators the lstOperators to set
	 */
	public void setLstOperators(List<OperatorBean> lstOperators) {
		this.lstOperators = lstOperators;
	}



	/**
	 * Read and written only through its accessor pair in this class.
	 */
	private boolean defnIdAvailable = false;



	public boolean isDefnIdAvailable() {
		return defnIdAvailable;
	}



	public void setDefnIdAvailable(boolean defnIdAvailable) {
		this.defnIdAvailable = defnIdAvailable;
	}
	
	/**
	 * @return the headersTobeDeleted
	 */
	public List<Integer> getHeadersTobeDeleted() {
		return headersTobeDeleted;
	}



	/**
	 * @param headersTobeDeleted the headersTobeDeleted to set
	 */
	public void setHeadersTobeDeleted(List<Integer> headersTobeDeleted) {
		this.headersTobeDeleted = headersTobeDeleted;
	}



	/**
	 * @return the strategiesTobeDeleted
	 */
	public List<Integer> getStrategiesTobeDeleted() {
		return strategiesTobeDeleted;
	}



	/**
	 * @param strategiesTobeDeleted the strategiesTobeDeleted to set
	 */
	public void setStrategiesTobeDeleted(List<Integer> strategiesTobeDeleted) {
		this.strategiesTobeDeleted = strategiesTobeDeleted;
	}



	/**
	 * Step ids gathered by the last fetchProcessSteps with a positive id. saveDraft passes them to
	 * updateDefinitionSteps.
	 */
	private ArrayList<Integer> defnStepsList;
	
	
	public ArrayList<Integer> getDefnStepsList() {
		return defnStepsList;
	}



	public void setDefnStepsList(ArrayList<Integer> defnStepsList) {
		this.defnStepsList = defnStepsList;
	}

	/**
	 * @return the rpageDefnName
	 */
	public String getRpageDefnName() {
		return rpageDefnName;
	}



	/**
	 * @param rpageDefnName the rpageDefnName to set
	 */
	public void setRpageDefnName(String rpageDefnName) {
		this.rpageDefnName = rpageDefnName;
	}



	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}



	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}



	/**
	 * @return the defnName
	 */
	public String getDefnName() {
		return defnName;
	}



	/**
	 * @param defnName the defnName to set
	 */
	public void setDefnName(String defnName) {
		this.defnName = defnName;
	}



	/**
	 * @return the defnId
	 */
	public int getDefnId() {
		return defnId;
	}



	/**
	 * @param defnId the defnId to set
	 */
	public void setDefnId(int defnId) {
		this.defnId = defnId;
	}



	/**
	 * @return the selectedRepId
	 */
	public int getSelectedRepId() {
		return selectedRepId;
	}



	/**
	 * @param selectedRepId the selectedRepId to set
	 */
	public void setSelectedRepId(int selectedRepId) {
		this.selectedRepId = selectedRepId;
	}

	private Set<PartitionSource> sources;

	
	
	public Set<PartitionSource> getSources() {
		return sources;
	}



	public void setSources(Set<PartitionSource> sources) {
		this.sources = sources;
	}



	public Set<PartitionSource> getSources(Integer platformId) {
		sources = new HashSet<PartitionSource>();

		try {
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory
					.get("partitionSourceDAO");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sources;
	}
	
 /**
  * Resolves the source DAO on each call and returns its result. The field sources is left
  * untouched, and any exception reaches the caller unchanged.
  */
 public Set<PartitionSource> getPartitionSourcesFromDb () throws Exception{
	Set<PartitionSource> partitionSources = null;
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory
				.get("partitionSourceDAO");
		try {
			partitionSources = sourceDAO.fetchPartitionSources();
		} catch (Exception e) {
			   throw e;
		}
  return partitionSources;
	 
 }
/**
 * Returns nothing. The attributes are queried for the argument but stored on the command's own
 * project field, which may be a different object. In fetchPartitionProject that field has just
 * been replaced by the fetched project, so the attributes land there.
 */
public void getSrcRepositoryAttrList(PartitionProject partitionProject) throws Exception {

	List<RepositoryAttributeBean> repAttrBeanObjList;

	repAttrBeanObjList = projectDAO.getSourceRepositoryAttributes(partitionProject);

	project.setSrcRepositoryAttrBeanList (repAttrBeanObjList);

}


	/**
	 * Starts with an empty project and empty collections, so appending to the deletion lists and
	 * clearing defnStepsList never meet null.
	 */
	public ReviewPartitionProjectCommand() throws Exception {
		project = new PartitionProject();
		headers = new HashSet<PartitionHeader>();
		partitionStepBeanList = new ArrayList<PartitionStepsBean>();
		headersTobeDeleted = new ArrayList<Integer>();
		strategiesTobeDeleted = new ArrayList<Integer>();
		defnStepsList = new ArrayList<Integer>();


	}

	public boolean checkDefnStepsExists(int defnId) throws Exception {
		
		return projectDAO.checkDefnStepsExistsFor(defnId);
		
	}
	

	/**
	 * Both counts come from the strategy DAO for the same entity and definition. The result is
	 * true only when both are positive: 3 non-default and 1 default gives true, and 2 and 0 gives
	 * false.
	 */
	public boolean checkEntityHasDefaultAndNonDefaultPartition(int entityId, int defnId) throws Exception {
		int nonDefaultPartitionCount = strategyDAO.entityNonDefaultPartitionsCount(entityId, defnId);
		int defaultPartitionCount = strategyDAO.entityDefaultPartitionCount(entityId, defnId);
		boolean hasEntityHasBothPartitions = false;
		logger.info("Default Count:"+defaultPartitionCount + " non default count " + nonDefaultPartitionCount);
		if(nonDefaultPartitionCount > 0 && defaultPartitionCount >0) {
			hasEntityHasBothPartitions = true;
		}
		return hasEntityHasBothPartitions;
		
	}

	/**
	 * Does nothing when no project is held. A DAO failure is logged with its stack trace and
	 * rethrown.
	 */
	public void deletePartitionProject() throws Exception {
		
		if (project != null) {
			try {
				projectDAO.deletePartitionProject(project);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw e;
			}
		}
	}
	
/**
 * Same as the no-argument form, but deletes the given project rather than the held one.
 */
public void deletePartitionProject(PartitionProject project) throws Exception {
		
		if (project != null) {
			try {
				projectDAO.deletePartitionProject(project);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw e;
			}
		}
	}


	/**
	 * Makes no query. It attaches the step list already held, from the last fetchProcessSteps or
	 * the setter, to the current project.
	 */
	public void fetchDefnSteps(int defnId) throws Exception {
		project.setPartitionStepBeanList(partitionStepBeanList);
	}
	
	/**
	 * Walks the command's project field, not the argument. Each criterion with a column id gets
	 * the operators valid for that column, one DAO call per criterion. Criteria without a column
	 * id are skipped so that no lookup runs with null.
	 */
	public void fetchOperators(PartitionProject _project) throws Exception {
		
		for (PartitionEntity entity : project.getSelectedEntities()) {
			for (PartitionHeader header : entity.getPartitionHeaders()) {
				for (PartitionStrategy strategy : header.getCriteria()) {
					if(strategy.getMetaColumnId() == null) {
						continue;
					}
					List<OperatorBean> operators = strategyDAO.getOperatorsFor(strategy.getMetaColumnId());
					strategy.setOperatorsList(operators);
				}
			}
		} 
		
	}

	public void fetchPartitionProject(PartitionProject partitionProject) throws Exception {
		
		try{
			logger.info("In the fetchPartitionProject of Command Object");
			// Replaces the command's project and copies its name and description into the form
			// fields. Errors are logged and rethrown.
			project = projectDAO.fetchProjectById(partitionProject.getDefnId());
			defnName=project.getName();
			description = project.getDescription();
			logger.info("DefnId:"+partitionProject.getDefnId());
			logger.info("Project Name in fetch pp command"+project.getName());
			// Both calls must follow the reassignment above. fetchProcessSteps attaches steps to
			// this.project, and getSrcRepositoryAttrList stores attributes on it.
			fetchProcessSteps(partitionProject.getDefnId());
			getSrcRepositoryAttrList(partitionProject);
		}catch(Exception e){
			// Only the exception's string form is logged, without a stack trace, before it is
			// rethrown.
			logger.error(e);
			throw e;
		}
		
	}
	
	/**
	 * defnStepsList is cleared first, and step ids are added to it only for a positive defnId.
	 */
	public void fetchProcessSteps(int defnId) throws Exception {
		// The DAO is queried even for an id of zero or less. Its list replaces the held one and is
		// still attached to the project below.
		partitionStepBeanList = projectDAO.selectProgramStepsList(defnId);
		defnStepsList.clear();
		if(defnId>0){
		for(PartitionStepsBean defnSteps:partitionStepBeanList){
			logger.info("defn step ids:"+defnSteps.getDefnStepId());
		     defnStepsList.add(defnSteps.getDefnStepId());
		}
		}
		// Attaches the list to whichever project is held now, so callers set the project before
		// calling this.
		project.setPartitionStepBeanList(partitionStepBeanList);

	}


	public void reviewPartitionsFromDB(PartitionProject _project) throws Exception {
		// The project is replaced by the DAO's detailed copy. fetchOperators below then fills
		// operator lists on that copy, because it reads the field and not its argument.
		project = projectDAO.reviewPartitionProjectDetails(_project);
		logger.info("Command OBJ:"+project.getName()+project);
		fetchOperators(_project);
		// A null entity set leaves the flag unchanged. Only an empty set clears it, and it is
		// never set back to true here.
		if(project.getSelectedEntities() != null && project.getSelectedEntities().size()==0){
			entitesExists = false;
		}
		logger.info("Checking entity exists flag:"+entitesExists);
	}
	
	
	/**
	 * allEntitiesValidated stays false once any entity has exactly one header. One header sets it
	 * false and an error message, and two or more clear the message and set it true unless an
	 * earlier entity had one header. An entity with no headers leaves the flag as it was.
	 */
	public void reviewPartitionsFromSession(PartitionProject partitionProject) throws Exception {
		// After this call all changes go into the caller's own objects. Error messages and
		// operator lists are written into the entities and criteria passed in.
		setProject(partitionProject);
		boolean missingNonDefault = false;
		// Requires a non-null entity set, because the loop dereferences it before the null check
		// further down.
		for (PartitionEntity entity : project.getSelectedEntities()) {
			if(entity.getPartitionHeaders().size()==1){
				entity.setErrMsg("This Entity is missing Non Default Partition");
				missingNonDefault = true;
				allEntitiesValidated = false;
			}
			if(entity.getPartitionHeaders().size()>=2){
				allEntitiesValidated = !missingNonDefault;
				entity.setErrMsg("");
			}
			// Loads operators for each criterion with a column id, the same way fetchOperators
			// does.
			for (PartitionHeader header : entity.getPartitionHeaders()) {
				
				for (PartitionStrategy strategy : header.getCriteria()) {
					if(strategy.getMetaColumnId() == null) {
						continue;
					}
					List<OperatorBean> operators = strategyDAO.getOperatorsFor(strategy.getMetaColumnId());
					strategy.setOperatorsList(operators);
				}
			}
		} 
		if(project.getSelectedEntities() != null && project.getSelectedEntities().size()==0){
			entitesExists = false;
		}
		
	}
	
	

	public Set<PartitionHeader> getHeaders() {
		return headers;
	}

	public List<PartitionStepsBean> getPartitionStepBeanList() {
		return partitionStepBeanList;
	}

	

	public PartitionProject getProject() {
		return project;
	}

	public String getSubmitType() {
		return submitType;
	}
	
	/**
	 * When no steps exist they are created, and then the held step list is re-attached
	 * (fetchDefnSteps does not reload). Otherwise the single-argument update is used, unlike
	 * saveDraft, which passes defnStepsList.
	 */
	public void insertDefnSteps(PartitionProject project) throws Exception {
		if (!checkDefnStepsExists(project.getDefnId())) {
			 projectDAO.createDefinitionSteps(project);
			fetchDefnSteps(project.getDefnId());

		} else {
			projectDAO.updateDefnitionSteps(project);
		}
	}
	
	public boolean isAllEntitiesValidated() {
		return allEntitiesValidated;
	}
	
	public boolean isDefnStepsExists() {
		return defnStepsExists;
	}

	public boolean isDeleteDefn() {
		return deleteDefn;
	}

	public boolean isDisabled() {
		return disabled;
	}

	
	public boolean isEntitesExists() {
		return entitesExists;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	
	/**
	 * The id comes from the command's defnId field, not from the project, and is written back into
	 * the project. Call this after createPartitionProject or saveDraft has set defnId.
	 */
	public DefinitionBean populateDefnition(PartitionProject project) throws Exception {
		DefinitionBean definitionBean = new DefinitionBean();
		
		definitionBean.setId(defnId);
		definitionBean.setProcessId(projectDAO.getProcessId());
		definitionBean.setName(project.getName());
		definitionBean.setDescription(project.getDescription());
		definitionBean.setSourceRepositoryId(project.getSelectedRepId());
		project.setDefnId(defnId);

		
		return definitionBean;

	}

	/**
	 * The definition id is looked up from the first selected entity and the selected repository. A
	 * result of 0 creates a new project, and any other value is copied into the project, which is
	 * then updated. Every exception is logged and rethrown, including the one thrown when no
	 * entity is selected.
	 */
	public void createPartitionProject(PartitionProject partitionProject)
			throws Exception {
		
		try {
			logger.info("Persisting Partition project ... with defn id : "
					+ partitionProject.getDefnId());
			  int entityId = partitionProject.getSelectedEntities().iterator()
					.next().getEntityId();
			  // The lookup is keyed by entity and repository, not by the project's own id. A
			  // definition already stored for that pair is therefore updated even if the project
			  // carries a different or zero id.
			  int defnitionId =strategyDAO.fetchDefnId(entityId,partitionProject.getSelectedRepId());
				
				   logger.info("Fetching defn from Db "+defnId+" Fetching entityId from project session obj "+entityId);
				  if(defnitionId==0){
					  defnId = projectDAO.createPartitionProject(partitionProject);
				  }else{
					  logger.info("Else block update  "+defnId);
					  partitionProject.setDefnId(defnitionId);
					  // In both branches the field defnId takes the DAO's return value.
					  defnId = projectDAO.updatePartitionProject(partitionProject);
				  }
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
		
		
	
	}
	

	public void setAllEntitiesValidated(boolean allEntitiesValidated) {
		this.allEntitiesValidated = allEntitiesValidated;
	}
	

	public void setDefnStepsExists(boolean defnStepsExists) {
		this.defnStepsExists = defnStepsExists;
	}

	public void setDeleteDefn(boolean deleteDefn) {
		this.deleteDefn = deleteDefn;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setEntitesExists(boolean entitesExists) {
		this.entitesExists = entitesExists;
	}

	public void setHeaders(Set<PartitionHeader> headers) {
		this.headers = headers;
	}

	public void setPartitionStepBeanList(
			List<PartitionStepsBean> partitionStepBeanList) {
		this.partitionStepBeanList = partitionStepBeanList;
	}

	public void setProject(PartitionProject project) {
		this.project = project;
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	/**
	 * @return the singleTableEntity
	 */
	public boolean isSingleTableEntity() {
		return singleTableEntity;
	}



	/**
	 * @param singleTableEntity the singleTableEntity to set
	 */
	public void setSingleTableEntity(boolean singleTableEntity) {
		this.singleTableEntity = singleTableEntity;
	}
	
	
	public void updateDefnStatus(int defnId) throws Exception {
		projectDAO.updateDefnitionStatus(defnId);
	
	}
	
	/**
	 * Reads the command's project field and checks each selected entity. For entities A with both
	 * partition kinds and B with only a default one, the list is [true, false] and the result is
	 * false. An empty entity set gives false. Any exception, including one from a null entity set,
	 * is logged and also yields false.
	 */
	public boolean validateSelectedEntites(int defnId){
		
		List<Boolean> checkList = new ArrayList<Boolean>();
			boolean isEveryEntityValidated = false;
		try {
			for (PartitionEntity entity : project.getSelectedEntities()) {
				logger.info("selected entities are:"+entity.getEntityName()+" DEFN ID :"+defnId);
				checkList.add(checkEntityHasDefaultAndNonDefaultPartition(entity
						.getEntityId(), defnId));
			}
			
			logger.info("Content of check list:"+checkList);
			if(checkList.size()>0 && !(checkList.contains(false))){
				
				isEveryEntityValidated = true;
			}
		} catch (Exception e) {
			logger.error("Error in validating selected entities:"+e.getMessage(),e);
		}
		logger.info("Whether all the selected entities validated :"+isEveryEntityValidated);
		return isEveryEntityValidated;
	}
	
	/**
	 * The local variable shadows the field, so the field defnName is not changed. On failure the
	 * error is logged and "" is returned.
	 */
	public String fetchDefnName(int defnId){
		String defnName = "";
		try {
			defnName = projectDAO.fetchProjectById(defnId).getName();
		} catch (Exception e) {
			logger.error(e);
		}
		return defnName;
	}
	
	/**
	 * The checked failure is logged and rethrown unchecked, so callers need no throws clause.
	 */
	public void InsertOrUpdateRepDefnAttrValues(PartitionProject project){
		try{
			projectDAO.InsertOrUpdateRepDefnAttrValues(project);
		}catch(Exception e){
			logger.error(e);
			throw new RuntimeException(e);
		}
	}
	
	public void saveDraft(PartitionProject project,String fromPage)throws Exception {
		// Only the first selected entity's headers are saved. With no entity selected, the loops
		// below iterate the headers of a fresh PartitionEntity instead.
		PartitionEntity entity = new PartitionEntity();
		
		if (project.getSelectedEntities() != null && project.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		}
		// A positive definition id means the project is already stored and is updated. Otherwise a
		// new project is created.
		if (project.getDefnId() > 0) {
			defnId = projectDAO.updatePartitionProject(project);
			// Steps and repository attribute values are saved only when fromPage equals
			// "schedulesteps", ignoring case. A null fromPage throws here.
			if(fromPage.equalsIgnoreCase("schedulesteps")){
			if (!projectDAO.checkDefnStepsExistsFor(project.getDefnId())) {
				projectDAO.createDefinitionSteps(project);
			} else {
				
				// Passes the step ids from the last fetchProcessSteps call.
				projectDAO.updateDefinitionSteps(project,defnStepsList);
			}
			InsertOrUpdateRepDefnAttrValues(project);
			}
			// Each header is linked to the project and the entity before it is saved. An id that
			// is non-null and positive means update, and null or zero means create.
			for (PartitionHeader header : entity.getPartitionHeaders()) {

				header.setProject(project);
				header.setPartitionEntity(entity);
				if(header.getHeaderId() != null && header.getHeaderId() > 0) {
					strategyDAO.updatePartitionHeader(header);
				}
				else {
					strategyDAO.createPartitionHeader(header);
					// Each created header is followed by a one-second pause, so saving n new
					// headers takes at least n seconds.
					Thread.sleep(1000);

				}
			}
		} else {
			// In the new-project branch, definition steps are always created and every header is
			// created whatever id it carries.
			defnId = projectDAO.createPartitionProject(project);
			projectDAO.createDefinitionSteps(project);

			for (PartitionHeader header : entity.getPartitionHeaders()) {

				header.setProject(project);
				header.setPartitionEntity(entity);
				 strategyDAO.createPartitionHeader(header);
				 Thread.sleep(1000);

			}
		}
		
		// Deletions run after the saves in both branches, strategies before headers. Each strategy
		// bean carries only its id, and a null id in the list fails when it is unboxed.
		for (int strategyId : strategiesTobeDeleted) {
			PartitionStrategy strategy = new PartitionStrategy();
			strategy.setStrategyId(strategyId);
			 strategyDAO.deletePartitionStrategy(strategy);
			
		}
		for (int headerId : headersTobeDeleted) {
			strategyDAO.deletePartitionHeader(headerId);
		}
	}
	
	public Map<Integer,Integer> getDefnAttrValueId(PartitionProject partitionProject)throws Exception{
		// Passes the DAO's map through unchanged.
		Map<Integer,Integer>defnAttrValMap = projectDAO.fetchDefnAttrValueId(partitionProject);
		return defnAttrValMap;
	}
	
	/**
	 * Appends without removing duplicates, so repeated calls add to the queues. A null argument
	 * throws.
	 */
	public void getHeadersAndStrategiesToDelete(List<Integer>DeleteheaderList,List<Integer>DeletetrategyList){
		headersTobeDeleted.addAll(DeleteheaderList);
		strategiesTobeDeleted.addAll(DeletetrategyList);
		logger.info("del header size:"+headersTobeDeleted.size());
		logger.info("del strategy size:"+strategiesTobeDeleted.size());
		
	}
	
	/**
	 * Called by comparePartitionHeadersWithDB each time it finds a difference.
	 */
	public void updateProjectStatus(int defnId)throws Exception {
		projectDAO.updateProjectStatusToN(defnId);
	
	}
	
	
	/**
	 * Acts only when entities are selected and the definition id is positive, and it compares the
	 * first entity's session headers with the stored ones. On the first difference it updates the
	 * project status and returns, and when everything matches nothing is written.
	 */
	public void comparePartitionHeadersWithDB(PartitionProject project) throws Exception  {
		PartitionEntity entity = new PartitionEntity();
		
		if (project.getSelectedEntities() != null && project.getSelectedEntities().size() > 0) {
			if(project.getDefnId() > 0) {
			entity = project.getSelectedEntities().iterator().next();
			Set<PartitionHeader> headersListFromDB = strategyDAO.fetchPartitionsForEntity(project, entity);
			Set<PartitionHeader> headersListFromSession = entity.getPartitionHeaders();
			// A different number of headers goes straight to the status update further down.
			if(headersListFromDB.size() == headersListFromSession.size()) {
			Iterator<PartitionHeader> headerFromDBItr = headersListFromDB.iterator();
			Iterator<PartitionHeader> headerFromSessionItr = headersListFromSession.iterator();
			// Headers are paired by the iteration order of the two sets, so a match requires both
			// sets to yield matching headers in the same order.
			while(headerFromSessionItr.hasNext() && headerFromDBItr.hasNext()) {
				PartitionHeader headerFromSession = headerFromSessionItr.next();
				PartitionHeader headerFromDB = headerFromDBItr.next();
				
				// Ids are compared null-safely. Names match exactly and tablespaces match ignoring
				// case, with only the session side trimmed. Storage ids are compared with ==, and
				// compress and read-only flags ignoring case. A null name or flag on either side
				// throws.
				if(!(Objects.equals(headerFromDB.getHeaderId(), headerFromSession.getHeaderId()) &&
						(headerFromDB.getName().equals(headerFromSession.getName().trim()) &&
								headerFromDB.getTableSpaceName().equalsIgnoreCase(headerFromSession.getTableSpaceName().trim()) &&
								headerFromDB.getStorageClass().getStorageId() == headerFromSession.getStorageClass().getStorageId() &&
								headerFromDB.getCompress().equalsIgnoreCase(headerFromSession.getCompress()) &&
								headerFromDB.getReadOnly().equalsIgnoreCase(headerFromSession.getReadOnly())))) {
					logger.debug("Third else:");
					updateProjectStatus(project.getDefnId());
					return;
				}
				// Criteria of default headers are not compared.
				if(!headerFromDB.isDefault()){
				// A different number of criteria counts as a difference and updates the status.
				if(headerFromDB.getCriteria().size()==headerFromSession.getCriteria().size()){
					logger.info("Strategies sizes are equal:");
					logger.info("strategy  DB:"+headerFromDB.getCriteria()+"strategy  Session:"+headerFromSession.getCriteria());
				   Iterator<PartitionStrategy> strategyFromDBItr = headerFromDB.getCriteria().iterator();
				   Iterator<PartitionStrategy>strategyFromSessionItr = headerFromSession.getCriteria().iterator();
				
				   while(strategyFromDBItr.hasNext() && strategyFromSessionItr.hasNext() ){
					  PartitionStrategy strategyFromDB = strategyFromDBItr.next();
					  PartitionStrategy strategyFromSession = strategyFromSessionItr.next();
					  
					  // These setters change both the stored copies and the session strategies, so
					  // the caller's project keeps the blanked fields after this call. With join
					  // order 0, the join operator is ignored.
					  if(strategyFromSession.getJoinOrder() == 0){
						  strategyFromDB.setJoinOperator("");
						  strategyFromSession.setJoinOperator("");
					  }
					
					  if(strategyFromSession.getStrategyType() == 1){
						  strategyFromDB.setFreeText(""); strategyFromSession.setFreeText(""); 
					  } if(strategyFromSession.getStrategyType() == 2){
						  strategyFromDB.setMetaTableId(0); strategyFromSession.setMetaTableId(0);
						  strategyFromDB.setMetaColumnId(0); strategyFromSession.setMetaColumnId(0);
						  strategyFromDB.setOperatorId(0); strategyFromSession.setOperatorId(0);
						  strategyFromDB.setValue("");strategyFromSession.setValue("");
						  strategyFromDB.setValue1("");strategyFromSession.setValue1("");
						  strategyFromDB.setJoinOperator("");strategyFromSession.setJoinOperator("");
						  
					  }
					
				      logger.debug("*****Start Comparison:*****" );
					logger.debug( strategyFromDB.getStrategyId()+ " strategyid "+strategyFromSession.getStrategyId() );
					logger.debug(strategyFromDB.getMetaTableId() + " metatableid "+strategyFromSession.getMetaTableId());
					logger.debug(strategyFromDB.getMetaColumnId()+ " metacolumnid "+strategyFromSession.getMetaColumnId());
					logger.debug(strategyFromDB.getOperatorId() + " operatorid "+strategyFromSession.getOperatorId());
					logger.debug(strategyFromDB.getValue()+ " value "+strategyFromSession.getValue() );
					logger.debug( strategyFromDB.getValue1() + " value1 "+strategyFromSession.getValue1());
					logger.debug(strategyFromDB.getStrategyType()+ " stype "+strategyFromSession.getStrategyType() );
					logger.debug( strategyFromDB.getFreeText()+ " freetext "+strategyFromSession.getFreeText());
					logger.debug(strategyFromDB.getJoinOperator() + " joinoperator "+strategyFromSession.getJoinOperator());
				      logger.debug("******End Comparison:***********" );
					  // Uses PartitionStrategy.equals on the normalised pair, and the first
					  // unequal pair updates the status.
					  if((strategyFromDB.equals(strategyFromSession))==false){
						  logger.debug("ZERO else:");
						  updateProjectStatus(project.getDefnId());
						  return;
					  }else{
						logger.debug("Checking all the if conditions for strategies:");
					  }
				}
				}else{
				 logger.debug("First else:");
				 updateProjectStatus(project.getDefnId());
				 return;
				}
				}else{
					logger.debug("Second else:");
				}
				}
			}else{
				logger.debug("Fourth else:");
				updateProjectStatus(project.getDefnId());
			}
			}
			
		}
	}
	
	/**
	 * 
	 * Return the operator with the given id, or an empty operator bean if none matches
	 * @return the matching operator
	 */
	public OperatorBean getOperatorForOperatorId(int operatorId) {
		OperatorBean selectedOperatorBean = new OperatorBean();
		try {
			// getLstOperators may throw a RuntimeException. It is caught here, so the caller gets
			// the empty bean.
			for(OperatorBean oBean : getLstOperators()) {
				// The first operator with a matching id is returned.
				if(oBean.getOperatorId() == operatorId) {
					selectedOperatorBean = oBean;
					break;
				}
			}
		}
		catch (Exception e) {
			logger.error("Error getting operator for operator id " + operatorId, e);
		}
		return selectedOperatorBean;
	}
	/**
	 * 
	 * Return a list of all the available operators that can be used
	 * @return the lstOperators
	 */
	public List<OperatorBean> getOperators() throws Exception {
		if (lstOperators == null) {
			// Fills the same cached field that getLstOperators uses, so the DAO is queried only
			// while it is null.
			lstOperators = strategyDAO.getOperatorsForProductId(4);
			
		}
		return lstOperators;
	}
	
	
	/**
	 * Eligibility is checked only for the first selected entity, and only when it has exactly one
	 * table and that table is enabled. It also needs no free-text criteria, no AND/OR join and
	 * criteria on a single column. The partitioning flags and message are cleared at the start of
	 * each call.
	 */
	public void verifyPartitionType(PartitionProject project) throws Exception {
		intervalPartitioning = false;
		listPartitioning = false;
		rangePartitioning = false;
		displayMessage = "";
		PartitionEntity entity = new PartitionEntity();
		if (project.getSelectedEntities() != null && project
				.getSelectedEntities().size() > 0) {
			entity = project.getSelectedEntities().iterator().next();
			int entityId = entity.getEntityId();
			 List<EntityTableBean> allEntityTablesList =metadataDAO.getEntityTables(entityId);
			 List<EntityTableBean> allEnabledEntityTablesList = new ArrayList<EntityTableBean>();
			 for(EntityTableBean entityTableBean : allEntityTablesList){
			   // Each table's enabled state is checked through engineDAO, so the enabled list
			   // holds at most as many tables as the full list.
			   if(engineDAO.CheckTableEnable(entityTableBean.getEntityId(), entityTableBean.getMetaTableId()))
				   allEnabledEntityTablesList.add(entityTableBean);
			}
			 // An entity with more than one table leaves every flag false and the message empty.
			 if(allEntityTablesList.size()==1){
				
				 if(allEnabledEntityTablesList.size()==1){
					 // This flag is not reset at the start of the call, so it stays true from any
					 // earlier call.
					 singleTableEntity=true;
					
					if(!(whetherEntityHasFreeText(project))){
					// The enabled list has exactly one table here, so the body runs once, and it
					// does not use the table.
					for(EntityTableBean tableBean: allEnabledEntityTablesList ){
					if((!(whetherEntityHasJoinOperator(project)))&& whetherPartitionOnOneColumn(project)){
						// The three checks are independent, so more than one flag can be set, and
						// the message keeps the last match in the order interval, list, range.
						// With one non-default criterion using "<", only rangePartitioning becomes
						// true.
						if(whetherOperatorHasInterval(project)){
							intervalPartitioning=true;
							displayMessage = "The selected entity is eligible for interval partitioning.";}
					if(whetherAllOperatorsAreInOrEqual(project)){
						listPartitioning=true;
						displayMessage = "The selected entity is eligible for list partitioning.";
					}
					if(whetherAllOperatorsAreLess(project)){
						rangePartitioning=true;
						displayMessage = "The selected entity is eligible for range partitioning.";
					}
					}
					}
					}
				}
			}
			else if(allEntityTablesList.size()>1){
				
			}
					  
	}
	}


/**
 * Looks only at the first selected entity's non-default headers. The labelled break leaves both
 * loops at the first criterion of type 2. With no entity or no such criterion the result is false.
 */
public boolean whetherEntityHasFreeText(PartitionProject project) {
	boolean entityHasFreeText = false;
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		Set<PartitionHeader> headersListFromSession = entity.getPartitionHeaders();
		
		l1:for(PartitionHeader header: headersListFromSession){
			if(!(header.isDefault())){
				for(PartitionStrategy strategy : header.getCriteria()){
					if(strategy.getStrategyType()==2){
						entityHasFreeText=true;
						break l1;
					}
				}
			}
		}
		
	}
	
	
	return entityHasFreeText;
}


/**
 * True when any non-default criterion of the first entity has AND or OR, ignoring case, as its
 * join operator. A null join operator is skipped.
 */
public boolean whetherEntityHasJoinOperator(PartitionProject project) {
	boolean entityHasJoinOperator = false;
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		Set<PartitionHeader> headersListFromSession = entity.getPartitionHeaders();
		
		l1:for(PartitionHeader header: headersListFromSession){
			if(!(header.isDefault())){
				for(PartitionStrategy strategy : header.getCriteria()){
					if(strategy.getJoinOperator()!=null && (strategy.getJoinOperator().equalsIgnoreCase("AND") || strategy.getJoinOperator().equalsIgnoreCase("OR"))){
						entityHasJoinOperator=true;
						break l1;
					}
				}
			}
		}
		
	}
	
	
	return entityHasJoinOperator;
}


/**
 * Collects the column id of every criterion in non-default headers. The result is true only when
 * all those column ids are equal, and it is false when there are no criteria.
 */
public boolean whetherPartitionOnOneColumn(PartitionProject project) {
	boolean whetherPartitionOnOneColumn = false;
	Set<PartitionHeader> headersListFromSession = new HashSet<PartitionHeader>();
	Set<PartitionStrategy> strategyListFromSession = new HashSet<PartitionStrategy>();
	List<Integer> strategyColumnIdList = new ArrayList<Integer>();
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		headersListFromSession = entity.getPartitionHeaders();
		
		for(PartitionHeader header: headersListFromSession){
			if(!(header.isDefault())){
				for(PartitionStrategy strategy : header.getCriteria()){
					// Strategies go into a set, where equal ones collapse, while the column list
					// keeps every entry. The check below compares every listed column with every
					// strategy, so its cost grows with the square of the count.
					strategyListFromSession.add(strategy);
					strategyColumnIdList.add(strategy.getMetaColumnId());
				}
			}
		}
		
		whetherPartitionOnOneColumn = !strategyColumnIdList.isEmpty();
		for(Integer columnId : strategyColumnIdList){
			for(PartitionStrategy strategy : strategyListFromSession){
				// Objects.equals treats two null column ids as equal. Columns [5, 5] keep the
				// result true, while [5, 7] turn it false.
				if(!Objects.equals(strategy.getMetaColumnId(), columnId)){
					whetherPartitionOnOneColumn = false;
				}
			}
		}
		
		
		
	}
	return whetherPartitionOnOneColumn;
}

/**
 * Starts true, so an entity with no non-default criteria counts as range. Any criterion whose
 * operator display is not "<", ignoring case, makes the result false.
 */
public boolean whetherAllOperatorsAreLess(PartitionProject project) {
	boolean partitionByRange = true;
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		for (PartitionHeader header : entity.getPartitionHeaders()) {
			if(!(header.isDefault())){
			for (PartitionStrategy strategy : header.getCriteria()) {
				OperatorBean operatorBean = getOperatorForOperatorId(strategy.getOperatorId());
				if (!(operatorBean.getOperatorDisplay().equalsIgnoreCase("<"))) {
					partitionByRange = false;
				}
			}
		}
		}
	}
	return partitionByRange;
}


/**
 * True when every criterion uses IN or =, and false when there are no criteria or any other
 * operator is used.
 */
public boolean whetherAllOperatorsAreInOrEqual(PartitionProject project) {
	boolean partitionByList = false;
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		for (PartitionHeader header : entity.getPartitionHeaders()) {
			if(!(header.isDefault())){
			for (PartitionStrategy strategy : header.getCriteria()) {
				OperatorBean operatorBean = getOperatorForOperatorId(strategy.getOperatorId());
				if ((operatorBean.getOperatorDisplay().equalsIgnoreCase("IN")) || (operatorBean.getOperatorDisplay().equalsIgnoreCase("=")) ) {
					partitionByList = true;
				} else {
					// Returns at the first operator that is neither IN nor =.
					return false;
				}
			}
		}
		}
	}
	return partitionByList;
}


/**
 * True once any non-default criterion uses the "Interval" operator, ignoring case. The break
 * leaves only the inner loop, but the result stays true.
 */
public boolean whetherOperatorHasInterval(PartitionProject project) {
	boolean partitionByInterval = false;
	PartitionEntity entity = new PartitionEntity();
	if (project.getSelectedEntities() != null && project
			.getSelectedEntities().size() > 0) {
		entity = project.getSelectedEntities().iterator().next();
		for (PartitionHeader header : entity.getPartitionHeaders()) {
			if(!(header.isDefault())){
			for (PartitionStrategy strategy : header.getCriteria()) {
				OperatorBean operatorBean = getOperatorForOperatorId(strategy.getOperatorId());
				if (operatorBean.getOperatorDisplay().equalsIgnoreCase("Interval")) {
					partitionByInterval = true;
					break;
				}
			}
		}
		}
	}
	return partitionByInterval;
}


}
