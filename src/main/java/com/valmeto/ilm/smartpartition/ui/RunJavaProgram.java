/*
 * Runs a Java program described by a command string and returns the result that program leaves in
 * the shared HdmPartitionGlobals.
 */
package com.valmeto.ilm.smartpartition.ui;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import org.apache.log4j.Logger;

public class RunJavaProgram {
	
	static Logger logger = Logger.getLogger(RunJavaProgram.class);

	public static String[] main(String cmd, String params) throws Exception
	{
		// split takes a regex, but "<INFA>" contains no special characters, so "a<INFA>b" gives
		// ["a","b"]. Without the marker there is no second element, and the call below fails
		// inside the try.
		String []javaStuff = cmd.split("<INFA>");
		
		String[] jobArgs=null; 
		// Null or empty params leaves jobArgs null; "x;y" gives ["x","y"].
		if (params!=null && params.length()>0)
			jobArgs=(String []) params.split(";");
		
		try
		{				
			HdmPartitionGlobals.getInstance().setRunAsJob(false);
			
			//reset it.
			HdmPartitionGlobals.getInstance().setSeedResult(null);
			
			new Utils().runJavaProgram(null, javaStuff[0],javaStuff[1],jobArgs);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			HdmUtil.getErrorStackShort(ex,logger);
			// Hibernate is shut down on any failure before the exception is rethrown to the
			// caller.
			HibernateUtil.shutdown();
			throw ex;
		}

        String[] result = HdmPartitionGlobals.getInstance().getSeedResult();
        
        return result;
	}

}
