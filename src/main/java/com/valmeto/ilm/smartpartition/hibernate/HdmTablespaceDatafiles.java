/*
 * Holds one datafile of a data-class tablespace, linked to an HdmDataClassTablespaces object. It
 * keeps the short and full file names, a description, current and maximum sizes with their unit
 * codes, and the auto-extend settings. Two value constructors fill different groups of fields.
 * toDataStrings renders the object as a ten-slot string array, turning unit and auto-extend codes
 * into their meanings through Lookup.selectMeaning. Each lookup runs in its own try block, so a
 * failed lookup leaves only its own slot null and the other slots still fill.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import org.hibernate.Session;

/** This class maps to the HDM_TABLESPACE_DATAFILES table
 *
 */

public class HdmTablespaceDatafiles extends BasicTable
{
	private Integer datafileId;
	private HdmDataClassTablespaces hdmDataClassTablespaces;
	private String datafileName;
	private String description;
	private String completeFileName;
	/**
	 * bytes and maxBytes are each paired with a unit code field. toDataStrings prints the number
	 * and looks up the unit separately.
	 */
	private Integer bytes;
	private Integer maxBytes;
	private String sizeUom;
	private String maxSizeUom;
	private String autoextensible;
	private Integer autoExtendIncrementBy;
	private String autoExtendIncrementByUom;

	public HdmTablespaceDatafiles()
	{
		super();
		className = "HdmTablespaceDatafiles";
	}

	public HdmTablespaceDatafiles(Session s) 
	{
		super();
		className = "HdmTablespaceDatafiles";
		session = s;
	}

	/**
	 * Sets every data field except the description and the id, including both auto-extend
	 * increment fields.
	 */
	public HdmTablespaceDatafiles(String datafileName, String completeFileName, Integer bytes, String sizeUom, 
			     Integer maxBytes, String maxSizeUom, String autoextensible, Integer autoExtendIncrementBy,
			     String autoExtendIncrementByUom, HdmDataClassTablespaces hdmDataClassTablespaces) 
	{
		this.datafileName = datafileName;
		this.completeFileName = completeFileName;
    this.hdmDataClassTablespaces = hdmDataClassTablespaces;
		this.bytes = bytes;
		this.maxBytes = maxBytes;
		this.sizeUom = sizeUom;
		this.maxSizeUom = maxSizeUom;
		this.autoextensible = autoextensible;
		this.autoExtendIncrementBy = autoExtendIncrementBy;
		this.autoExtendIncrementByUom = autoExtendIncrementByUom;
	}

	/**
	 * Leaves autoExtendIncrementBy and its unit null, so slots 8 and 9 of toDataStrings stay null
	 * for objects built this way.
	 */
	public HdmTablespaceDatafiles(String datafileName, String completeFileName, String description, String folderPath,
	 																HdmDataClassTablespaces hdmDataClassTablespaces, 
	 																Integer bytes, String sizeUom, Integer maxBytes, 
													 				String maxSizeUom, String autoextensible) 
 { 
     this.hdmDataClassTablespaces = hdmDataClassTablespaces;
     this.datafileName = datafileName;
     this.completeFileName = completeFileName;
     this.description = description;
     this.bytes = bytes;
     this.maxBytes = maxBytes;
     this.sizeUom = sizeUom;
     this.maxSizeUom = maxSizeUom;
     this.autoextensible = autoextensible;
 }

	public Integer getDatafileId() 
	{
		return this.datafileId;
	}

	public void setDatafileId(Integer datafileId) 
	{
		this.datafileId = datafileId;
	}

	public HdmDataClassTablespaces getHdmDataClassTablespaces() 
	{
		return this.hdmDataClassTablespaces;
	}

	public void setHdmDataClassTablespaces(HdmDataClassTablespaces hdmDataClassTablespaces) 
	{
		this.hdmDataClassTablespaces = hdmDataClassTablespaces;
	}

	public String getDatafileName() 
	{
		return this.datafileName;
	}

	public void setDatafileName(String datafileName) 
	{
		this.datafileName = datafileName;
	}

	public String getCompleteFileName() 
	{
		return this.completeFileName;
	}

	public void setCompleteFileName(String completeFileName) 
	{
		this.completeFileName = completeFileName;
	}

	public String getDescription() 
	{
		return this.description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getSizeUom() 
	{
		return this.sizeUom;
	}

    public void setSizeUom(String sizeUom) 
	{
		this.sizeUom = sizeUom;
	}

	public String getMaxSizeUom() 
	{
		return this.maxSizeUom;
	}

    public void setMaxSizeUom(String maxSizeUom) 
	{
		this.maxSizeUom = maxSizeUom;
	}

    public Integer getBytes() 
	{
		return this.bytes;
	}

    public void setBytes(Integer bytes) 
	{
		this.bytes = bytes;
	}

    public Integer getMaxBytes() 
	{
		return this.maxBytes;
	}

    public void setMaxBytes(Integer maxBytes) 
	{
		this.maxBytes = maxBytes;
	}

    public String getAutoextensible() 
	{
		return this.autoextensible;
	}

    public void setAutoextensible(String autoextensible) 
	{
		this.autoextensible = autoextensible;
	}

	public void setAutoExtendIncrementBy(Integer autoExtendIncrementBy) 
	{
		this.autoExtendIncrementBy = autoExtendIncrementBy;
	}

	public Integer getAutoExtendIncrementBy() 
	{
		return this.autoExtendIncrementBy;
	}

	public String getAutoExtendIncrementByUom() 
	{
		return this.autoExtendIncrementByUom;
	}

	public void setAutoExtendIncrementByUom(String autoExtendIncrementByUom) 
	{
		this.autoExtendIncrementByUom = autoExtendIncrementByUom;
	}

    @Override
    public String[] toDataStrings()
    {
        String theData[] = new String[10];
        theData[0] = datafileName;
        theData[1] = description;
        theData[2] = completeFileName;
  	  // bytes must be non-null here. Otherwise intValue throws a NullPointerException outside any
  	  // try block, and the whole call fails.
  	  theData[3] = Integer.toString(bytes.intValue());
      try
        {
            // Unlike the fields below, sizeUom goes to the lookup unconditionally. Any exception
            // is printed and leaves slot 4 null.
            theData[4] = (new Lookup()).selectMeaning("SIZE_UOM", sizeUom);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Each optional field is checked before use. A datafile with maxBytes and maxSizeUom both
        // null, for example, yields null in slots 6 and 7 while the other slots still fill.
        if(autoextensible != null)
        {
            try
            {
                theData[5] = (new Lookup()).selectMeaning("AUTOEXTEND", autoextensible);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }    
        }
        // maxBytes and autoExtendIncrementBy are emitted as plain numbers; only the unit and
        // auto-extend codes pass through the lookup.
        if(maxBytes != null)
        {
            theData[6] = getMaxBytes().toString();
        }
	    if(maxSizeUom != null)
        {
            try
            {
                theData[7] = (new Lookup()).selectMeaning("SIZE_UOM", maxSizeUom);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
		if(autoExtendIncrementBy != null)
        {
            theData[8] = getAutoExtendIncrementBy().toString();
        }
	    if(autoExtendIncrementByUom != null)
        {
            try
            {
                theData[9] = (new Lookup()).selectMeaning("SIZE_UOM", autoExtendIncrementByUom);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return theData;
    }
}
