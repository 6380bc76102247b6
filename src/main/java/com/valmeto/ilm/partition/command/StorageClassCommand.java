/*
 * Holds the state for creating, editing or viewing one storage class: the StorageClass itself, the
 * partition sources offered and selected, and the storages map of detail lists per repository. For
 * an existing class, fetchStorageClassification loads the class and its details.
 * fetchSelectedSources must follow it, since it reads those details, prunes them to the class's
 * repositories and makes them the storages map. For a new class, getStorages fills the map for
 * every source on first use. createStorageClass then keeps only the details marked selected for
 * each selected source and saves the class, updating it when it already has an id.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.dao.SystemProfileDAO;
import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.domain.impl.UserBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class StorageClassCommand {
    StorageClass storageClass;
    private Set<PartitionSource> partitionSources;

    Set<PartitionSource> selectedPartitionSources = new HashSet<PartitionSource>();
    // the key of the map will be the repository ID, the value of the map will be all the storage classes
    // related to that repository.
    Map<Integer, List<StorageClassDetail>> storages;
    private transient Logger logger = Logger.getLogger(StorageClassCommand.class);
    private String message = "";
    private boolean disabled = false;
    private Integer platformId;
    private String submitTest = "";
    private List<String> storageClassNames = new ArrayList<String>();
    private Set<PartitionSource> partitionSourcesValidator = new HashSet<PartitionSource>();
     private boolean storageIdAvailable = false ;
     /**
      * Error text per repository id, filled by fetchStorageClassDetails and kept in insertion
      * order.
      */
     private Map<Integer,String> msglist;
     private String fromPage;
    /**
     * Filled from the system profile only by the no-argument constructor; stays null when the
     * object is built with a platform id or when the profile lookup fails.
     */
    String currency;
     SystemProfileDAO systemProfileDAO = (SystemProfileDAO) AMBeanFactory.get("SystemProfileDAO");
     
    public String getFromPage() {
      return fromPage;
    }

    public void setFromPage(String fromPage) {
      this.fromPage = fromPage;
    }
     
    public boolean isStorageIdAvailable() {
      return storageIdAvailable;
    }

    public void setStorageIdAvailable(boolean storageIdAvailable) {
      this.storageIdAvailable = storageIdAvailable;
    }

    public Set<PartitionSource> getPartitionSourcesValidator() {
        return partitionSourcesValidator;
    }

    public void setPartitionSourcesValidator(Set<PartitionSource> partitionSourcesValidator) {
        this.partitionSourcesValidator = partitionSourcesValidator;
    }

    public List<String> getStorageClassNames() {
        return storageClassNames;
    }

    public void setStorageClassNames(List<String> storageClassNames) {
        this.storageClassNames = storageClassNames;
    }
    
    public void resetStorageClassNames(){
      storageClassNames = new ArrayList<String>();
    }

    public String getSubmitTest() {
        return submitTest;
    }

    public void setSubmitTest(String submitTest) {
        this.submitTest = submitTest;
    }

    public StorageClassCommand() {
        this.storageClass = new StorageClass();
        this.partitionSources = new HashSet<PartitionSource>();
        this.storages = new HashMap<Integer, List<StorageClassDetail>>();
        msglist= new LinkedHashMap<Integer, String>();
        loadSystemProfile();
    }

    /**
     * Unlike the no-argument constructor, this does not read the system profile, so currency is
     * left null.
     */
    public StorageClassCommand( Integer _platformId) {
        this.storageClass = new StorageClass();
        this.partitionSources = new HashSet<PartitionSource>();
        this.storages = new HashMap<Integer, List<StorageClassDetail>>();
        msglist= new LinkedHashMap<Integer, String>();
        platformId = _platformId;
    }


    public StorageClass getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
    }

    /**
     * Fetches a fresh set from the DAO on each call and returns it without touching the
     * partitionSources field; exceptions are rethrown as they are.
     */
    public Set<PartitionSource> getPartitionSourcesFromDb() throws Exception {

        Set<PartitionSource> partitionSources = null;
        IPartitionSourceDAO sourceDAO =
            (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
        try {
            partitionSources = sourceDAO.fetchPartitionSources();
            return partitionSources;
        } catch (Exception e) {
            throw e;
        }
    }

    public Set<PartitionSource> getPartitionSources() {
        return partitionSources;
    }

    public void setPartitionSources(Set<PartitionSource> partitionSources) {
        this.partitionSources = partitionSources;
    }

    /**
     * Loads the storages map first if it is empty, then keeps only the entries for selected
     * sources; a selected repository with no loaded details maps to null.
     */
    public Map<Integer, List<StorageClassDetail>> getSelectedStorages() throws Exception {
        if (storages == null || storages.isEmpty())
            getStorages();
        Map<Integer, List<StorageClassDetail>> selectedStorages =
            new HashMap<Integer, List<StorageClassDetail>>();
        for (PartitionSource partitionSource : selectedPartitionSources)
            selectedStorages.put(partitionSource.getRepositoryId(),
                                 storages.get(partitionSource.getRepositoryId()));

        return selectedStorages;
    }


    /**
     * Returns the cached map once it holds any entry, so later calls skip the database. Otherwise
     * each source from the database gets its detail list stored under its repository id, and
     * sources whose details are null get no entry. Any error is logged, and the map is returned
     * with whatever was added before the error.
     */
    public Map<Integer, List<StorageClassDetail>> getStorages() throws Exception {
        if (storages != null && !storages.isEmpty())
            return storages;
        try
        {
            Set<Integer> storageClassRepoSet = new HashSet<Integer>();
            IPartitionStorageClassDAO storageDAO =
                (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
            for (PartitionSource source : this.getPartitionSourcesFromDb()) {
                List<StorageClassDetail> details =
                    storageDAO.getStorageClassDetailsForSource(source);
                if (details != null) {

                    for (StorageClassDetail storageClassDetail : details)
                        if (storageClassRepoSet.contains(source.getRepositoryId()))
                            storageClassDetail.setSelected(true);

                    storages.put(source.getRepositoryId(), details);

                }
            }
          }
          catch(Throwable t)
          {
            logger.error("Error in Fetching Storage Classes", t);
          }
        return storages;
    }

    public void setStorages(Map<Integer, List<StorageClassDetail>> storages) {
        this.storages = storages;
    }

    public Set<PartitionSource> getSelectedPartitionSources() {
        return selectedPartitionSources;
    }

    public void setSelectedPartitionSources(Set<PartitionSource> selectedPartitionSources) {
        this.selectedPartitionSources = selectedPartitionSources;
    }

    /**
     * The disabled flag picks the query: edit details keyed by the whole class when enabled, view
     * details keyed by the storage id when disabled. The result becomes the class's classification
     * details. The creator's full name is then looked up from the created-by user id, so a user
     * lookup that returns null would throw here.
     */
    public void fetchStorageClassification(int storageId) throws Exception {

        IPartitionStorageClassDAO storageDAO =
            (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
        storageClass = storageDAO.getStorageClassification(storageId);
        Map<Integer, List<StorageClassDetail>> classifications = null;
        if (!this.disabled) {
            try
            {
                 classifications = storageDAO.getStorageClassDetailsForEdit(storageClass);
            }
            catch(Exception e)
            {
              logger.error("Error in Fetching Storage Class Details for edit", e);
              throw e;
            }
              
        } else {
            classifications = storageDAO.getStorageClassDetailsForView(storageClass.getStorageId());
            logger.info("**************READONLY MODE************"+storageClass.getStorageId());
        }
        storageClass.setClassificationDetails(classifications);

        //set user name
        UserDAO userDAO = (UserDAO) AMBeanFactory.get("UserDAO");
        UserBean user = userDAO.getUser(storageClass.getCreatedByUserId());
        storageClass.setCreatedBy(user.getFullName());
    }

    /**
     * Needs fetchStorageClassification to have run first, because it reads the storage id and the
     * classification details of storageClass.
     */
    public void fetchSelectedSources() throws Exception {
        IPartitionStorageClassDAO storageDAO =
            (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
       
       
        Set<Integer> selectedRepositoryIds =
            storageDAO.getRepositoriesForStorageClass(storageClass.getStorageId());
        logger.info("Selected Repositories");
        logger.info(selectedRepositoryIds);
        // A LinkedHashSet keeps the sources in the order the database returns them.
        this.partitionSources = new LinkedHashSet<PartitionSource>();
        // The keys are copied into a list so entries can be removed from the map while looping;
        // removing while iterating the key set itself fails fast on the standard map types.
        List<Integer> keys=new ArrayList<Integer>();
        keys.addAll(this.storageClass.getClassificationDetails().keySet());
        // Drops details for repositories not linked to this class; for example, details for
        // repositories 3 and 5 with only 3 linked leave just 3.
        for (Integer repId:keys) 
        {
            if(!selectedRepositoryIds.contains(repId))
            {
                logger.info(repId+" is not selected for this storage class" );
                this.storageClass.getClassificationDetails().remove(repId);
            }
        }
          
        for (PartitionSource source : this.getPartitionSourcesFromDb()) {
            // each source once: selected if the class maps it, else listed for editing
            if (selectedRepositoryIds.contains(source.getRepositoryId())) {
                // selectedPartitionSources is added to, not replaced; resetPartitionSources is
                // what clears it between uses.
                this.selectedPartitionSources.add(source);
                source.setSelected(true);
                this.partitionSources.add(source);
            } else {
                if (!this.disabled)
                    this.partitionSources.add(source);
            }
        }
      
        logger.info(this.storageClass.getClassificationDetails());
        // The pruned map becomes storages. A later getStorages returns it instead of reloading
        // when it is non-empty, and createStorageClass reads from it.
        this.storages = this.storageClass.getClassificationDetails();

    }

    /**
     * Does not throw on a DAO failure: the message is stored under the source's repository id,
     * overwriting any earlier one for the same id, and an empty list is returned.
     */
    public List<StorageClassDetail> fetchStorageClassDetails(PartitionSource source) {
        IPartitionStorageClassDAO storageDAO =
            (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
             List<StorageClassDetail> storageClassDetailList= new ArrayList<StorageClassDetail>();
           try
           {
              storageClassDetailList =
                storageDAO.getStorageClassDetailsForSource(source);
            }
            catch(Exception e)
            {
              logger.info("IF :"+msglist);
              msglist.put(source.getRepositoryId(), e.getMessage());
              logger.error("Error in Fetching Storage Class Details:"+e.getMessage());
            }
            
       
        return storageClassDetailList;
    }

    /**
     * Every selected source must have a list in storages, since its details are iterated directly.
     * Only details marked selected are kept: a repository with details A, B and C where only B is
     * selected is saved with [B], and a selected source whose details are all unselected is saved
     * with an empty list.
     */
    public String createStorageClass() throws Exception {
      
      
        boolean flag = false;
        IPartitionStorageClassDAO storageDAO =
            (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
        Map<Integer, List<StorageClassDetail>> classificationDetails =
            new HashMap<Integer, List<StorageClassDetail>>();
        for (PartitionSource partitionSource : selectedPartitionSources) {
            List<StorageClassDetail> selectedPartitions = new ArrayList<StorageClassDetail>();

            List<StorageClassDetail> partitions =
                storages.get(partitionSource.getRepositoryId());

            for (StorageClassDetail storageClassDetail : partitions) {

                if (storageClassDetail.isSelected()) {
                    selectedPartitions.add(storageClassDetail);
                } else
                    selectedPartitions.remove(storageClassDetail);
            }

            classificationDetails.put(partitionSource.getRepositoryId(), selectedPartitions);
            logger.info("command selected storageclsses size:"+ selectedPartitions);
        }

        storageClass.setClassificationDetails(classificationDetails);
        
        // A positive storage id means the class already exists and is updated, while zero or a
        // negative id creates it; the returned string tells the caller which of the two happened.
        if(storageClass.getStorageId() > 0)
        {
          logger.info("Update StorageClass CommandObject");  
          storageDAO.updateStorageClass(storageClass);
          return "update";
        }
        else
        {
          logger.info("Create StorageClass CommandObject"+ storageClass.getStorageId());  
          storageDAO.createStorageClass(storageClass);
          return "insert";
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getCurrency() {
           return currency;
       }

    public void setCurrency(String currency) {
           this.currency = currency;
       }
    
   /**
    * Passes the DAO's boolean for the given name straight back to the caller.
    */
   public boolean getStorageClassName(String storageClassName) throws Exception{
     
     IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
     boolean status =  storageDAO.getStorageClassName(storageClassName);
   return status;
   
   }
   
   public String getStorageClassNameFor(int storageId) throws Exception{
     
     IPartitionStorageClassDAO storageDAO = (IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO");
     
     return storageDAO.getStorageClassNameForStorageId(storageId);
   
   }
   
   /**
    * Scans every profile attribute and sets currency from any whose name equals CURRENCY ignoring
    * case, so the last match wins. Errors are printed and logged but not rethrown, so a failed
    * lookup does not stop construction.
    */
   private void loadSystemProfile(){
     try {
               for(SystemProfileBean profileBean : systemProfileDAO.getsystemProfileList()){
                   if(profileBean.getAttrName().equalsIgnoreCase( "CURRENCY")) {
                       setCurrency(profileBean.getAttrValue());
                       
                   }
               }
           } catch (Exception e) {
               e.printStackTrace();
             logger.error(e);
           } 
   }
   
   /**
    * Both sets become new empty HashSets, so the insertion order kept by fetchSelectedSources is
    * not carried over.
    */
   public void resetPartitionSources(){
     partitionSources = new HashSet<PartitionSource>();
     selectedPartitionSources = new HashSet<PartitionSource>();
   }

    public Map<Integer, String> getMsglist() {
      return msglist;
    }

    public void setMsglist(Map<Integer, String> msglist) {
      this.msglist = msglist;
    }
    
}
