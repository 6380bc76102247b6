package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.je.JobGlobals;

public class BaseHdmJavaProgram 
{

	/**
	 * -1 means no id was set explicitly.
	 */
	private int jobTaskRunId = -1; 
	
	public void setJobTaskRunId(int jobTaskRunId) 
	{
		this.jobTaskRunId = jobTaskRunId;
	}
	
	
	public int getJobTaskRunId() 
	{
		//Not in job - return -1;
		if(!HdmPartitionGlobals.getInstance().getRunAsJob())
			return -1;

		//Job will explicitly set this.
		//Otherwise return the global maintained during a job.
		return this.jobTaskRunId > 0 ? this.jobTaskRunId : JobGlobals.getInstance().getJobTaskRunId();
	}
}
