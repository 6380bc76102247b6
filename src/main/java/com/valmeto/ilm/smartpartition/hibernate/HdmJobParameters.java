/*
 * Holds one parameter definition of a job: its name, position, required flag and default value,
 * plus links to the owning job and to the underlying parameter record, and a set of job-task
 * parameter rows that point back to it. The no-argument and Session constructors only tag the
 * instance with its class name and optional session, while the value constructor fills the data
 * fields. toDataStrings flattens the row into five display strings.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmJobParameters extends BasicTable{

	 private Integer jobParameterId;
     private String jobParameterName;
     private Integer parameterSequence;
     private String requiredFlag;
     private String defaultValue;
     private HdmJobs hdmJobs;
     private HdmParameters hdmParameters;
     /**
      * Starts as an empty set, with a capacity hint of 0, so the getter returns a usable set until
      * a setter replaces it.
      */
     private Set hdmJobTaskParameters = new HashSet(0);

     public HdmJobParameters() {
    	 className = "HdmJobParameters";
     }
    
	public HdmJobParameters(Session s) {
		className = "HdmJobParameters";
		this.session = s;
	}

	/**
	 * Neither className nor session is set here, and jobParameterId stays null until
	 * setJobParameterId is called.
	 */
	public HdmJobParameters(String jobParameterName,
			Integer parameterSequence, String requiredFlag,
			String defaultValue, HdmJobs hdmJobs,
			HdmParameters hdmParameters) {
		this.jobParameterName = jobParameterName;
		this.parameterSequence = parameterSequence;
		this.requiredFlag = requiredFlag;
		this.defaultValue = defaultValue;
		this.hdmJobs = hdmJobs;
		this.hdmParameters = hdmParameters;
	}

	public Integer getJobParameterId() {
		return this.jobParameterId;
	}


	public void setJobParameterId(Integer jobParameterId) {
		this.jobParameterId = jobParameterId;
	}


	public String getJobParameterName() {
		return this.jobParameterName;
	}


	public void setJobParameterName(String jobParameterName) {
		this.jobParameterName = jobParameterName;
	}


	public Integer getParameterSequence() {
		return this.parameterSequence;
	}


	public void setParameterSequence(Integer parameterSequence) {
		this.parameterSequence = parameterSequence;
	}


	public String getRequiredFlag() {
		return this.requiredFlag;
	}


	public void setRequiredFlag(String requiredFlag) {
		this.requiredFlag = requiredFlag;
	}


	public String getDefaultValue() {
		return this.defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public HdmJobs getHdmJobs() {
		return this.hdmJobs;
	}


	public void setHdmJobs(HdmJobs hdmJobs) {
		this.hdmJobs = hdmJobs;
	}


	public HdmParameters getHdmParameters() {
		return this.hdmParameters;
	}


	public void setHdmParameters(HdmParameters hdmParameters) {
		this.hdmParameters = hdmParameters;
	}


	public Set getHdmJobTaskParameters() {
		return this.hdmJobTaskParameters;
	}


	/**
	 * Stores the given reference without copying it, so later changes to the caller's set show
	 * through this object.
	 */
	public void setHdmJobTaskParameters(Set hdmJobTaskParameters) {
		this.hdmJobTaskParameters = hdmJobTaskParameters;
	}
	 
	 /**
	  * Slot order is name, linked parameter name, sequence, Yes/No flag, default value; a null
	  * hdmParameters is caught and printed, leaving slot 1 null, but a null parameterSequence or
	  * requiredFlag throws out of the method because those lines are outside the try.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[5];
		 theData[0] = jobParameterName;
		 try {
			 theData[1] = hdmParameters.getParameterName();
		 } catch (Exception ex) { ex.printStackTrace();}	
		 theData[2] = Integer.toString(parameterSequence.intValue());
		 // Only "N" in either case reads as "No"; "Y", "X" or "" all give "Yes".
		 theData[3] = (requiredFlag.compareToIgnoreCase("N")==0)?"No":"Yes";
		 theData[4] = defaultValue;
		 return theData; 
	 }    
}
