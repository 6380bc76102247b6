/*
 * Records where one run request placed a partition: the partition name, the tablespace name as a
 * string, and links to the HdmRunRequests that produced it and to an HdmDataClassTablespaces
 * object. Apart from its three constructors, it offers only getters and setters.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/** This class maps to the HDM_RUN_REQUEST_RESULTS table
 * 
 * 
 */
public class HdmRunRequestResults extends BasicTable {

    private Integer resultId;
    /**
     * The tablespace name is held apart from the hdmDataClassTablespaces link, and nothing here
     * checks that the two agree.
     */
    private String tablespace;
    private String partitionName;
    private HdmRunRequests hdmRunRequests;
    private HdmDataClassTablespaces hdmDataClassTablespaces;

   public HdmRunRequestResults() 
   {
      super();
      className = "HdmRunRequestResults";
   }

   public HdmRunRequestResults(Session s) {
     super();
     className = "HdmRunRequestResults";
     session = s;
   }	
   
   /**
    * Leaves resultId null and, unlike the two constructors above, sets neither className nor
    * session.
    */
   public HdmRunRequestResults(String partitionName,
                         String tablespace, 
			 HdmRunRequests hdmRunRequests, 
                         HdmDataClassTablespaces hdmDataClassTablespaces)
   {
      this.partitionName = partitionName;
      this.tablespace = tablespace;
      this.hdmRunRequests = hdmRunRequests;
      this.hdmDataClassTablespaces = hdmDataClassTablespaces;
   }

   public Integer getResultId() 
   {
      return this.resultId;
   }
    
    public void setResultId(Integer resultId) 
    {
        this.resultId = resultId;
    }
   
   public String getPartitionName()
   {
     return this.partitionName;
   }
   
   public void setPartitionName(String partitionName)
   {
     this.partitionName = partitionName;
   }

   public String getTablespace()
   {
     return this.tablespace; 
   }
   
   public void setTablespace(String tablespace)
   {
     this.tablespace = tablespace;
   }

    public HdmRunRequests getHdmRunRequests() 
    {
        return this.hdmRunRequests;
    }
    
    public void setHdmRunRequests(HdmRunRequests hdmRunRequests) 
    {
        this.hdmRunRequests = hdmRunRequests;
    }
    public HdmDataClassTablespaces getHdmDataClassTablespaces() 
    {
        return this.hdmDataClassTablespaces;
    }
    
    public void setHdmDataClassTablespaces(HdmDataClassTablespaces hdmDataClassTablespaces) 
    {
        this.hdmDataClassTablespaces = hdmDataClassTablespaces;
    }
}
