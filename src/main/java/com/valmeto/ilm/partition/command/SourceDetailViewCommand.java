/*
 * Gathers what a source detail view needs: the repository definition with its platform, attribute
 * and product family lists, the entities of a repository with their statistics, the tables of a
 * chosen entity, and whether the repository has a storage class. fetchEntities records analysisId,
 * and fetchEntityTables reads it to choose between two DAO queries, so entities must be fetched
 * before tables for the analysis branch to apply. Search, selection and validation all work on the
 * same entitiesList. populateSessionObject turns a repository id and an entity id into a new
 * in-memory PartitionProject. Every DAO is taken from AMBeanFactory by name when the object is
 * built.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SourceDetailViewCommand {
  Logger logger = Logger.getLogger(SourceDetailViewCommand.class);
    

  /**
   * dataRepDAO and dataRepositoryDAO are fetched under the same factory name; loadRepository uses
   * the first and populateSessionObject the second.
   */
  protected DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
  .get("dataRepositoryDAO");

  protected IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
  protected IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
  protected IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
  protected ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
  protected DataRepositoryDAO dataRepositoryDAO =  (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
   private DataRepositoryDefBean repository;
   private List<EntityStatistics> entitiesList = new ArrayList<EntityStatistics>();
   private List<TableStatistics> tablesList = new ArrayList<TableStatistics>();
   /**
    * Stays -1 until fetchEntities runs; a value above zero selects the queries that take the
    * analysis id.
    */
   private int analysisId = -1;
   private boolean disabled = false;
   private boolean entitiesNotExist = false;
   private boolean entityTablesWithLongDataType = false;
   private String submitType = "";
   private String entitySearchString = "";
   private String readOnlyMode = "";
   private boolean dgaFlag = false;
   private int srcRepId;
   private int entitySelected;
   private String message = "";
   private boolean sourceHasStorageClass = false;
   private int homePlatformId;
   
  public int getHomePlatformId() {
    return homePlatformId;
  }

  public void setHomePlatformId(int homePlatformId) {
    this.homePlatformId = homePlatformId;
  }

  public boolean isSourceHasStorageClass() {
    return sourceHasStorageClass;
  }

  public void setSourceHasStorageClass(boolean sourceHasStorageClass) {
    this.sourceHasStorageClass = sourceHasStorageClass;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getEntitySelected() {
    return entitySelected;
  }

  public void setEntitySelected(int entitySelected) {
    this.entitySelected = entitySelected;
  }

  public int getSrcRepId() {
    return srcRepId;
  }

  public void setSrcRepId(int srcRepId) {
    this.srcRepId = srcRepId;
  }

  public boolean isDgaFlag() {
    return dgaFlag;
  }

  public void setDgaFlag(boolean dgaFlag) {
    this.dgaFlag = dgaFlag;
  }

  public String getReadOnlyMode() {
    return readOnlyMode;
  }

  public void setReadOnlyMode(String readOnlyMode) {
    this.readOnlyMode = readOnlyMode;
  }

  public String getEntitySearchString() {
    return entitySearchString;
  }

  public void setEntitySearchString(String entitySearchString) {
    this.entitySearchString = entitySearchString;
  }

  public List<EntityStatistics> getEntitiesList() {
    return entitiesList;
  }

  public void setEntitiesList(List<EntityStatistics> entitiesList) {
    this.entitiesList = entitiesList;
  }

  public List<TableStatistics> getTablesList() {
    return tablesList;
  }

  public void setTablesList(List<TableStatistics> tablesList) {
    this.tablesList = tablesList;
  }

  public int getAnalysisId() {
    return analysisId;
  }

  public void setAnalysisId(int analysisId) {
    this.analysisId = analysisId;
  }

  public boolean isEntitiesNotExist() {
   return entitiesNotExist;
  }

  public void setEntitiesNotExist(boolean entitiesNotExist) {
    this.entitiesNotExist = entitiesNotExist;
  }

  public boolean isEntityTablesWithLongDataType() {
    return entityTablesWithLongDataType;
  }

  public void setEntityTablesWithLongDataType(boolean entityTablesWithLongDataType) {
    this.entityTablesWithLongDataType = entityTablesWithLongDataType;
  }

  public String getSubmitType() {
    return submitType;
  }

  public void setSubmitType(String submitType) {
    this.submitType = submitType;
  }




/**
 * The repository details are loaded first because every later lookup is keyed by their product id,
 * repository type id and platform id; if getRepositoryDetails returns null, the next line throws
 * NullPointerException. The filled bean is also kept in the repository field and has its edit type
 * set to "true".
 */
public DataRepositoryDefBean loadRepository(Integer _repId) {
  repository = dataRepDAO.getRepositoryDetails(_repId);
  List<PlatformBean> platforms = dataRepDAO.getPlatformDetails(repository.getProductId(), repository.getRepTypeId());
  repository.setPlatformList(platforms);
  logger.info("platform : " + repository.getPlatformId());
  List<RepositoryAttributeBean> dataRepAttrs = dataRepDAO.getDateRespostoryDetails(repository.getPlatformId(), repository.getRepTypeId(), repository.getProductId(), repository.getRepositoryId());
  repository.setRepositoryBeanList(dataRepAttrs);
  List<ProductFamilyDetailsBean> productFamilyDetailsBeanObjLst = dataRepDAO.getProductFamilyDetails(repository.getProductId(), repository.getRepTypeId());
  repository.setPfvList(productFamilyDetailsBeanObjLst);        
  repository.setEditType("true");
  return repository;
 }

public DataRepositoryDefBean getRepository() {
  return repository;
}

public void setRepository(DataRepositoryDefBean repository) {
  this.repository = repository;
}
 
public boolean isDisabled() {
  return disabled;
}

public void setDisabled(boolean disabled) {
  this.disabled = disabled;
}

  
  /**
   * Looks up the analysis id for the source first. When it is above zero, dgaFlag is set and the
   * entity query also takes the analysis id and the source's product family version id; otherwise
   * the query without them is used and dgaFlag keeps its earlier value. The product family lookup
   * runs in both cases, and the result replaces entitiesList.
   */
  public List<EntityStatistics> fetchEntities(int sourceId, int userId) throws Exception{
    
      
      analysisId = projectDAO.getAnalysisIdAfterDgaStatusCheck(sourceId);
      int pfvId =  partitionSourceDAO.getProductFamilyDetailsForSource(sourceId).getProductFamilyVersionId();
      
      if(analysisId>0){
        dgaFlag = true;
       entitiesList = partitionSourceDAO.getEntitiesWhenDgaPerformed(sourceId, pfvId, analysisId, userId);
    }else{
       entitiesList = partitionSourceDAO.getEntitiesWhenDgaNotPerformed(sourceId, userId);
    }
               
    return entitiesList; 
  }
  
  /**
   * Relies on the analysisId left by an earlier fetchEntities call; with the initial -1 it always
   * takes the branch without an analysis id. The result replaces tablesList.
   */
  public List<TableStatistics> fetchEntityTables(int sourceId, int selectedEntityId) throws Exception{
    
      if(analysisId>0){
      dgaFlag = true;
       tablesList = partitionSourceDAO.getEntityTableDetailsWhenDgaPerformed(sourceId,selectedEntityId, analysisId);    
    }
    else
       tablesList = partitionSourceDAO.getEntityTableDetailsWhenDgaNotPerformed(sourceId,selectedEntityId);    
     
  
    return tablesList;
  }
  
  
  /**
   * Normalises the search text before querying: null or blank becomes "%", "abc" becomes "%abc%",
   * and "%abc" becomes "%abc%". Only the emptiness test trims, so surrounding spaces in non-blank
   * text are kept.
   */
  public void getEntitiesForSearchCriteria(String searchStr, int repId, Integer userId) throws Exception{
    
    if(searchStr == null || searchStr.trim().isEmpty())
      searchStr = "%";
    else
    {
      if(!searchStr.startsWith("%"))
        searchStr = "%"+searchStr;
      
      if(!searchStr.endsWith("%"))
        searchStr = searchStr+"%";
    }
                 
    entitiesList = partitionSourceDAO.getEntities(searchStr, repId, userId);
    
   // Both flags are only ever set to true here, so a value raised by one search stays true through
   // later searches on the same object.
   if(entitiesList.size()==0)
     entitiesNotExist = true;
    
   // Stops at the first entity whose tables have a long data type, since one is enough to raise
   // the flag.
   for(EntityStatistics entity: entitiesList)
     if(entity.isEntityTablesHasLongDataType()){
       entityTablesWithLongDataType = true;
       break;
     }
  }
  
  /**
   * Returns whether the repository has any storage class and mirrors the answer in
   * sourceHasStorageClass; the message is written only when there are none and is left unchanged
   * otherwise.
   */
  public boolean fetchStorageClassesForSelectedRepository(int repId) throws Exception{
    Set<StorageClass> storageClassifications = storageClassDAO.getStorageClassesForSelectedRepository(repId);
      logger.info("Source View Command:"+storageClassifications.size()+"  "+storageClassifications);
           if(storageClassifications.size() >0){
             sourceHasStorageClass = true;
          } else {
              sourceHasStorageClass = false; 
              message = "Source should have atleast one StorageClass defined";
          } 
           return sourceHasStorageClass;
         
  }
  
  /**
   * Builds a new project in memory only, with the repository as its source and the entity as its
   * single selected entity. The name is the entity name plus the id: entity "Orders" with id 12
   * gives "Orders_12", and with id -7 gives "Orders_M7", where a negative id is written as M
   * followed by its absolute value.
   */
  public PartitionProject populateSessionObject(int repId, int entityId){
    DataRepositoryDefBean dataRepositoryDefnBean = dataRepositoryDAO.getRepositoryDetails(repId);
    EntityBean entityBean = archiveMetadataDAO.getEntityDetails(entityId);
      
    PartitionProject project = new PartitionProject();
    Set<PartitionEntity> selectedEntities = new HashSet<PartitionEntity>();
    PartitionEntity entity = new PartitionEntity();
    PartitionSource source = new PartitionSource();
    
     source.setRepositoryId(repId);
     source.setRepositoryName(dataRepositoryDefnBean.getRepositoryName());
     
     entity.setEntityId(entityBean.getEntityId());
     entity.setEntityName(entityBean.getEntityName());
    selectedEntities.add(entity);
    
    project.setSelectedRepId(repId);
        
    String projectName = entityBean.getEntityName();
      
    if(entityId< 0) projectName = entityBean.getEntityName()+"_M"+(-1*entityId);
    else projectName = entityBean.getEntityName()+"_"+ entityId;
    
   project.setName(projectName);
   project.setSelectedEntities(selectedEntities);
   project.setSource(source);
    
    return project;
    
  }
  
  /**
   * Marks entries of the current entitiesList whose id matches as checked and stores the id on
   * them, and unchecks every other entry. An id absent from the list leaves every entry unchecked.
   */
  public void checkSelectedEntity(int entityId){
    for(EntityStatistics entity: entitiesList){
      if(entity.getEntityId() == entityId){
        entity.setEntityChecked(true);
        entity.setSelectedEntityId(entityId);
      }
      else
     {
      entity.setEntityChecked(false);
    }
    }
   
  }
  
  /**
   * Returns the DAO's validation text for the entity as it is; this class does not inspect it.
   */
  public String validateEntity(int entityId){
    
    return  archiveMetadataDAO.validateEntity(entityId);
    
    
  }
  
  }
