/*
 * Holds one data class tablespace with its datafiles and its data class's mount points in public
 * fields that subclasses and callers read.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;

import java.util.Vector;

public class TablespaceUtils {
	public TablespaceUtils()
	{
		
	}
	/**
	 * Initialised empty, so readers see empty vectors until
	 * findTablespaceNameAndDatafilesForDataclass is called.
	 */
	public Vector<HdmDataClassTablespaces> dataClassTablespacesVector = new Vector<HdmDataClassTablespaces>();
	public HdmDataClassTablespaces hdmDataClassTablespaces;
	public Vector<HdmTablespaceDatafiles> tablespaceDatafilesVector = new Vector<HdmTablespaceDatafiles>();
	public Vector<HdmDataClassMountPoints> dataClassMountPoints = new Vector<HdmDataClassMountPoints>();

	
	/**
	 * Stores the given data class tablespace together with its datafiles and the
	 * mount points of its data class.
	 */
	 public void findTablespaceNameAndDatafilesForDataclass( HdmDataClassTablespaces dataClassTablespaces ) throws Exception
	    {
	        // Each call replaces all three fields, so only the latest tablespace is kept.
	        hdmDataClassTablespaces     =   dataClassTablespaces;
		tablespaceDatafilesVector   =   new Vector <HdmTablespaceDatafiles>( hdmDataClassTablespaces.getHdmTablespaceDatafiles());
		dataClassMountPoints        =   new Vector <HdmDataClassMountPoints>(hdmDataClassTablespaces.getHdmDataClasses().getHdmDataClassMountPoints());

	    }

	/**
	 * Builds no statements and always returns a zero-length array, whatever checkExists is.
	 */
	public String [] findSQL(boolean checkExists) throws Exception
	{
		Vector<String> vOut = new Vector<String>();
		return vOut.toArray(new String[vOut.size()]);
	}
}
