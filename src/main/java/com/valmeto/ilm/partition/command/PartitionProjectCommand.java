/*
 * Backs a partition project form: it carries the project being edited, the candidate sources, the
 * selected source and display flags, and passes persistence and lookup work to partition DAOs
 * obtained by name from AMBeanFactory. fetchPartitionProject loads a stored project into the
 * project, selectedSource and id fields. Later calls such as getSrcRepositoryAttrList(),
 * getAnalysisIdAfterDGACheckForSource and canDefnDelete read from that project field, so they see
 * whatever was loaded or bound last. createPartitionProject chooses between insert and update by
 * the project's defnId. Failures are rethrown to the caller, except in getSources, which prints
 * them and returns an empty set.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PartitionProjectCommand {
	 PartitionProject  project;
	 Set<PartitionSource> sources;

	 private int selectedRepId;
	 private String submitType = "";
	 
	 /**
	  * transient keeps the logger out of any serialized form of the command.
	  */
	 private transient Logger logger = Logger.getLogger(PartitionProjectCommand.class);	 
	 /**
	  * Resolved once per instance, when the command is constructed; project methods use this
	  * reference, while the source lookups and the two-argument attribute list look up their own
	  * DAOs on each call.
	  */
	 protected IPartitionProjectsDAO partitionProjectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
	 private boolean disabled = false;

	 
	 private String message = "";

	 
	 /**
	  * Set true only after a new project is inserted by createPartitionProject; updates leave it
	  * as it is, and only the setter can turn it back to false.
	  */
	 private boolean defnIdAvailable=false;
	 /**
	  * Holds the defnId most recently passed to fetchPartitionProject, unless it was set directly.
	  */
	 private int id ;
	 private boolean wizardMode=false;
	 
	 public boolean isWizardMode() {
		return wizardMode;
	}

	public void setWizardMode(boolean wizardMode) {
		this.wizardMode = wizardMode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Starts as an empty source and is replaced by the loaded project's source in
	 * fetchPartitionProject.
	 */
	PartitionSource selectedSource= new PartitionSource();
	 
	 
	
	public PartitionSource getSelectedSource() {
		return selectedSource;
	}

	public void setSelectedSource(PartitionSource selectedSource) {
		this.selectedSource = selectedSource;
	}

	/**
	 * Starts with a non-null project and an empty source set, so bound fields and getters have
	 * objects before anything is loaded.
	 */
	public PartitionProjectCommand(){
		 
		 project = new PartitionProject();
		 sources = new HashSet<PartitionSource>();
	 }

	public PartitionProject getProject() {
		return project;
	}

	public void setProject(PartitionProject project) {
		this.project = project;
	}

	public Set<PartitionSource> getSources() {
		return sources;
	}

	public void setSources(Set<PartitionSource> sources) {
		this.sources = sources;
	}

	public int getSelectedRepId() {
		return selectedRepId;
	}

	public void setSelectedRepId(int selectedRepId) {
		this.selectedRepId = selectedRepId;
	}
	
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Replaces the sources field with a fresh empty set before fetching. If the DAO throws, the
	 * stack trace is printed and that empty set is kept and returned instead of an exception; on
	 * success the field holds the DAO result.
	 */
	public Set<PartitionSource> getSources(Integer platformId) {
		
		sources = new HashSet<PartitionSource>();
		
		try{
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			 sources = sourceDAO.fetchPartitionSources();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return sources;
	}
	 	
	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
	 
	 public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * This method invokes {@link IPartitionSourceDAO} fetchPartitionSources method to fetch Partition Sources  
	 * @return sources of {@link com.valmeto.ilm.partition.domain.PartitionSource} 
	 * @throws Exception
	 */
	 public Set<PartitionSource> getPartitionSourcesFromDb() throws Exception{
		 // Unlike getSources, this leaves the sources field unchanged and lets DAO exceptions
		 // reach the caller.
		 Set<PartitionSource> partitionSources = null;
		 IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
		 try{
			 partitionSources =sourceDAO .fetchPartitionSources();
		 }catch(Exception e){
			 throw e;
			
		 }
		 return partitionSources;
	 }
	 
	 /**
	  * A defnId of 0 marks a project not yet stored, so it is created; any other value updates the
	  * existing row. Exceptions are logged and rethrown.
	  */
	 public void createPartitionProject(PartitionProject partitionProject) throws Exception{
		 try{
			 logger.info("Persisting Partition project ... with defn id : "+partitionProject.getDefnId());
			 if(partitionProject.getDefnId() == 0){
				 partitionProjectDAO.createPartitionProject(partitionProject);
				 // Lets the caller tell a fresh insert apart from an update once the call returns.
				 defnIdAvailable = true;
			 }else{
				 partitionProjectDAO.updatePartitionProject(partitionProject);
			 }
		 
		 
		 }catch(Exception e){
			 // Only the exception message is logged, at info level, before the exception is
			 // rethrown.
			 logger.info(e.getMessage());
			 throw e;
		 }
	 }
	 
	 public void fetchPartitionProject(int defnId) throws Exception{
		 try{
		     
			 
			 logger.info("In the fetchPartitionProject of Command Object");
			 
			 // Replaces the whole project object, so values bound to the previous one are dropped.
			 project = partitionProjectDAO.fetchProjectById(defnId);
			 logger.info("DefnId:" + defnId);
			 // selectedSource follows the loaded project, so a project with no source leaves
			 // selectedSource null.
			 selectedSource = project.getSource();
			 this.id = defnId;
			 
			 
		 }catch(Exception e){
			 // message receives the error text for display and the exception still propagates; the
			 // prefix is the same whichever step failed.
			 message= "Error fetching Storage Class: "+e.getMessage();
			 throw e;
		 }
	 }
	 
	 public boolean getProjectName(String projectName)throws Exception{
		 // Passes the DAO's boolean for this name straight through.
		 boolean status=partitionProjectDAO.getParcDefnName(projectName);
		 return status;		 
	 }
	 
	 public String getProjectNameFor(int projectId)throws Exception{
		String projectName = partitionProjectDAO.getParcDefnNameFor(projectId);
		
		return projectName;
	 }
	 
	 public boolean isDefnIdAvailable() {
		return defnIdAvailable;
	}

	public void setDefnIdAvailable(boolean defnIdAvailable) {
		this.defnIdAvailable = defnIdAvailable;
					}
	
	public List<RepositoryAttributeBean> getSrcRepositoryAttrList(int platformId, int repTypeId){
		// get repository attribute list of selected source
		ArchiveWebDefnDAO archiveDefnWebDAO = (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");		
		List<RepositoryAttributeBean> repAttrBeanObjList = archiveDefnWebDAO.getRepositoryAttrList(21, 1, 2568);
		return repAttrBeanObjList;
	}
	
	public List<RepositoryAttributeBean> getSrcRepositoryAttrList() throws Exception{		
		// Reads attributes for the project currently held in the project field, so load or bind
		// the project first.
		List<RepositoryAttributeBean> repAttrBeanObjList = partitionProjectDAO.getSourceRepositoryAttributes(project);
		return repAttrBeanObjList;
	}
	
	public void getAnalysisIdAfterDGACheckForSource() throws Exception{	
		// A result of 0 counts as no analysis and leaves dgaFlag and analysisId as they were
		// rather than clearing them; a result such as 57 sets dgaFlag to true and analysisId to
		// 57. The lookup key is the project's selectedRepId.
		int analysisId = 0;
		analysisId = partitionProjectDAO.getAnalysisIdAfterDgaStatusCheck(project.getSelectedRepId());	
		if(analysisId!=0){
			project.setDgaFlag(true);
			project.setAnalysisId(analysisId);
		}		
	}
	
	public void updateProjectStatus(int defnId) throws Exception{
		partitionProjectDAO.updateProjectStatusToN(defnId);
	}
	 /**
     * Whether the project definition may be deleted; drives the delete project hyperlink.
     */
	 private boolean defnDelete=false;  
	 
	public boolean isDefnDelete() {
		return defnDelete;
	}

	public void setDefnDelete(boolean defnDelete) {
		this.defnDelete = defnDelete;
	}

	public boolean canDefnDelete() throws Exception{
		
		 // Goes through the setter so later isDefnDelete calls return the same answer without
		 // another DAO query; the check uses the defnId of the current project field.
		 setDefnDelete(partitionProjectDAO.checkWhetherDeleteDefn(project.getDefnId()));
		 
		logger.info("Defn Id: ******" + project.getDefnId() + "  Flag defnDelete used for deleteproject hyperlink:"+defnDelete);
		return defnDelete;
      }
}
