package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.je.Utils;

import java.util.Vector;

public class HdmStorageUtils extends BaseHdmJavaProgram 
{
	/***
	 * Move all tablespaces within a data class to a different data class.
	 * 
	 * input parameters:
	 *   @1: dataclass that tablespaces should be moved out of
	 *   @2: which data class to move tablespace to
	 *   @3: flag passed on to decide whether to remove the original data files
	 * ***/
	
	public void MoveDataClassTablespaces(String fromDataClassName, String toDataClassName, String removeFlag)
	throws Exception
	{
		// one MoveTablespaceDataFiles job is seeded per tablespace
		Vector<HdmDataClassTablespaces> vTablespaces = new Vector<HdmDataClassTablespaces>(
				new DataClass().select(fromDataClassName).getHdmDataClassTablespaces());
		for (int i=0; i<vTablespaces.size(); i++)
		{
			// The three job arguments travel as one ';'-joined string, for example "TS1;DC2;Y". A
			// data class with no tablespaces seeds no jobs.
			new Utils(getJobTaskRunId()).seedHdmJob(
					"MoveTablespaceDataFiles", "", 
					vTablespaces.elementAt(i).getTablespaceName() + ";" +
					toDataClassName + ";" + removeFlag, null);
		}
	}
}
