/*
 * Links one task parameter of a job task either to a job-level parameter or to a fixed default
 * value. The two-argument constructor binds only the task and task parameter, and the
 * four-argument one also takes the job parameter and default. toDataStrings renders task name,
 * task parameter name, job parameter name and default as four strings.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmJobTaskParameters extends BasicTable{

	 private Integer jobTaskParameterId;
     private String defaultValue;
     private HdmJobParameters hdmJobParameters;
     private HdmTaskParameters hdmTaskParameters;
     private HdmJobTasks hdmJobTasks;

     public HdmJobTaskParameters() {
		className = "HdmJobTaskParameters";
     }
    
	public HdmJobTaskParameters(Session s) {
		className = "HdmJobTaskParameters";
		this.session = s;
	}

	/**
	 * Leaves hdmJobParameters and defaultValue null, which toDataStrings shows as empty slots 2
	 * and 3.
	 */
	public HdmJobTaskParameters(
			HdmJobTasks hdmJobTasks,
			HdmTaskParameters hdmTaskParameters) {
		this.hdmTaskParameters = hdmTaskParameters;
		this.hdmJobTasks = hdmJobTasks;
	}

	public HdmJobTaskParameters(HdmJobTasks hdmJobTasks, 
			HdmJobParameters hdmJobParameters, HdmTaskParameters hdmTaskParameters,
			String defaultValue) {
		this.hdmJobParameters = hdmJobParameters;
		this.hdmTaskParameters = hdmTaskParameters;
		this.hdmJobTasks = hdmJobTasks;
		this.defaultValue = defaultValue;
	}

	public Integer getJobTaskParameterId() {
		return this.jobTaskParameterId;
	}


	public void setJobTaskParameterId(Integer jobTaskParameterId) {
		this.jobTaskParameterId = jobTaskParameterId;
	}


	public String getDefaultValue() {
		return this.defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public HdmJobParameters getHdmJobParameters() {
		return this.hdmJobParameters;
	}


	public void setHdmJobParameters(HdmJobParameters hdmJobParameters) {
		this.hdmJobParameters = hdmJobParameters;
	}


	public HdmTaskParameters getHdmTaskParameters() {
		return this.hdmTaskParameters;
	}


	public void setHdmTaskParameters(HdmTaskParameters hdmTaskParameters) {
		this.hdmTaskParameters = hdmTaskParameters;
	}


	public HdmJobTasks getHdmJobTasks() {
		return this.hdmJobTasks;
	}


	public void setHdmJobTasks(HdmJobTasks hdmJobTasks) {
		this.hdmJobTasks = hdmJobTasks;
	}
	 
	 /**
	  * All lookups through linked objects run in one try; for example a null hdmJobTasks is caught
	  * at the first line, so slots 0 to 2 stay null while slot 3 still gets the default value.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[4];
		 try {
			theData[0] = hdmJobTasks.getJobTaskName();
			theData[1] = hdmTaskParameters.getTaskParameterName();
			// The job parameter link is optional, so it is checked instead of relying on the
			// catch.
			if (hdmJobParameters!=null) {
				theData[2] = hdmJobParameters.getJobParameterName();
			}
		} catch (Exception ex) { ex.printStackTrace();}

		if (defaultValue!=null) {
			theData[3] = defaultValue;	 	
		}
		return theData; 
	 }

}
