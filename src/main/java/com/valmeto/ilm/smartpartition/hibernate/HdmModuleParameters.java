/*
 * Links a module to a parameter definition with a module-specific name, sequence, description and
 * default value, plus a set of policy-group mappings. Constructors tag the inherited className and
 * session or fill fields. toDataStrings builds a five-column row that takes the type from the
 * linked HdmParameters and masks the default when that parameter is flagged for encryption.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmModuleParameters extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   private Integer moduleParameterId;
	   private String moduleParameterName;
	   private Integer parameterSequence;
	   private String description;
	   private String defaultValue;
	   private HdmModules hdmModules;
	   private HdmParameters hdmParameters;
	   /**
	    * Empty by default; the seven-argument constructor and the setter store the given set as
	    * is.
	    */
	   private Set hdmPolicyGroupParameterMap = new HashSet(0);
	 	   
	   public HdmModuleParameters() 
	   {
		   className = "HdmModuleParameters";
	   }
	   public HdmModuleParameters(Session s) {
		   className = "HdmModuleParameters";
		   session = s;
	   }
	   /**
	    * Leaves description, defaultValue and the id null and the mapping set empty.
	    */
	   public HdmModuleParameters(String moduleParameterName, Integer parameterSequence, HdmModules hdmModules, HdmParameters hdmParameters) {
		   	this.moduleParameterName = moduleParameterName;
			this.parameterSequence = parameterSequence;
			this.hdmModules = hdmModules;
			this.hdmParameters = hdmParameters;
		}
	   public HdmModuleParameters(String moduleParameterName, Integer parameterSequence, String description, String defaultValue, HdmModules hdmModules, HdmParameters hdmParameters, Set hdmPolicyGroupParameterMap) {
		   	this.moduleParameterName = moduleParameterName;
			this.parameterSequence = parameterSequence;
			this.description = description;
			this.defaultValue = defaultValue;
			this.hdmModules = hdmModules;
			this.hdmParameters = hdmParameters;
			this.hdmPolicyGroupParameterMap = hdmPolicyGroupParameterMap;
		}
	    public Integer getModuleParameterId() {
	        return this.moduleParameterId;
	    }
	    public void setModuleParameterId(Integer moduleParameterId) {
	        this.moduleParameterId = moduleParameterId;
	    }
	    public String getModuleParameterName() {
	        return this.moduleParameterName;
	    }
	    public void setModuleParameterName(String moduleParameterName) {
	        this.moduleParameterName = moduleParameterName;
	    }
	    public Integer getParameterSequence() {
	        return this.parameterSequence;
	    }
	    public void setParameterSequence(Integer parameterSequence) {
	        this.parameterSequence = parameterSequence;
	    }
	    public String getDescription() {
	        return this.description;
	    }
	    public void setDescription(String description) {
	        this.description = description;
	    }
	    public HdmModules getHdmModules() {
	        return this.hdmModules;
	    }
	    public void setHdmModules(HdmModules hdmModules) {
	        this.hdmModules = hdmModules;
	    }
	    public HdmParameters getHdmParameters() {
	        return this.hdmParameters;
	    }
	    public void setHdmParameters(HdmParameters hdmParameters) {
	        this.hdmParameters = hdmParameters;
	    }
	    public String getDefaultValue() {
	        return this.defaultValue;
	    }
	    public void setDefaultValue(String defaultValue) {
	        this.defaultValue = defaultValue;
	    }
		/**
		 * Fills all five slots unless one of the unguarded steps below throws.
		 */
		public String[] toDataStrings()
	    {
	    	// return String[] of Parameter Data: "Name", "Type", "Seq", "Description", "Default"
	    	String [] theData;
	    	theData = new String[5];
	    	
	    	theData[0] = moduleParameterName;
	    	// The try guards only the type lookup; a missing parameter link simply leaves slot 1
	    	// null.
	    	try{
	    	if (hdmParameters != null){
	    		theData[1] = hdmParameters.getParameterName();
	    	}
	    	} catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	// Unboxes parameterSequence outside any try, so a null sequence throws
	    	// NullPointerException out of this method.
	    	theData[2] = Integer.toString(parameterSequence);
	       	theData[3] = description;
	       	// Masks only when a linked parameter exists, a default is present and its encrypt flag
	       	// equals Y in any case. Flag "y" with default "abc" yields "********", while flag "N"
	       	// or a null default passes the default through, null included. If the first two checks
	       	// pass and the encrypt flag is null, compareToIgnoreCase throws NullPointerException.
	       	if ( (hdmParameters != null ) &&
	       			(getDefaultValue() != null ) &&
	       			(hdmParameters.getEncryptFlag().compareToIgnoreCase("Y") == 0) )
			{
	       		theData[4] = "********";
			}
			else
			{
			   	theData[4] = getDefaultValue();
			}	    	
	    	return theData;
	    }
		public Set getHdmPolicyGroupParameterMap() {
			return hdmPolicyGroupParameterMap;
		}
		public void setHdmPolicyGroupParameterMap(Set hdmPolicyGroupParameterMap) {
			this.hdmPolicyGroupParameterMap = hdmPolicyGroupParameterMap;
		}
}
