/*
 * Holds one named configuration entry with a value, a suggested value, SQL text, an enabled flag
 * and a configuration type. Its toDataStrings picks which fields to return by that type, so the
 * same class serves four different row layouts. SYSTEM rows take their live value from HdmUtil
 * instead of the stored value.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import org.hibernate.Session;

/**
 * TdiAllConfigs
 */
public class TdiAllConfigs extends BasicTable {

	// Configuration types:
	// SYSTEM - system configurations, value read through HdmUtil
	// SESSION - session related configurations
	// THREAD - thread related configurations
	// REFERENCE - reference data
		
		
	/**
	 * this variable defined the type of configuration
	 */
	private String configType; 
	
    private Integer id;
    private String name;
    private String description;
    private String value;
    private String suggestValue;
    private String valueSql; 	// Value to be interpreted as SQL statement 
    private String enabled;
    
    

    /**
     * Constructor.
     */
    public TdiAllConfigs() {
        // Default constructor
       super();
       // Sets the inherited className field to this class's simple name.
       className = "TdiAllConfigs";
    }

    /**
     * Constructor.
     * @param s Hibernate session
     */
    public TdiAllConfigs(Session s) {
       super();
       className = "TdiAllConfigs";
       // Stores the given Hibernate session in the inherited session field after setting
       // className.
       session = s;
    }

    /**
     * Field-only constructor: id and suggestValue stay null, and className is not assigned here,
     * unlike the two constructors above.
     */
    public TdiAllConfigs( String name, String description, String value, String valueSql,
            String enabled, String configType) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.valueSql = valueSql;
        this.enabled = enabled;
        this.configType = configType;
    }

    
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer n) {
        this.id = n;
    }

    
    public String getName() {
        return this.name;
    }

    public void setName(String n) {
        this.name = n;
    }


    public String getValue() {
        return this.value;
    }

    public void setValue(String v) {
        this.value = v;
    }
    
    public String getSuggestValue() {
        return this.suggestValue;
    }

    public void setSuggestValue(String v) {
        this.suggestValue = v;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public String getDescription() {
        return this.description;
    }

    public String getValueSql() {
        return this.valueSql;
    }

    public void setValueSql(String n) {
        this.valueSql = n;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public void setEnabled(String n) {
        this.enabled = n;
    }

    public String getConfigType() {
  		return this.configType;
  	}

      public void setConfigType(String v) {
          this.configType = v;
      }


    /**
     * Returns values for this record.
     * @return String array
     */
    @Override
    public String[] toDataStrings() {
    	
    	// configType must be set before this call, because a null type throws NullPointerException
    	// here. Matching ignores case, so "system" and "System" both take this branch.
    	if (this.configType.equalsIgnoreCase("SYSTEM")) { 
	        String[] theData = new String[3];
	
	
	
	        theData[0] = this.name;
	        theData[1] = this.suggestValue;
	        // For SYSTEM rows the third column comes from HdmUtil.getSystemValue by name, not from
	        // the stored value field.
	        theData[2] = HdmUtil.getSystemValue(this.name);
        
	        // read actual system value for system configs
	        
	
	        return theData;
    	}
    	else if (this.configType.equalsIgnoreCase("SESSION")) {
    	        // SESSION rows have five columns; for example, configType "session" yields name,
    	        // suggestValue, value, valueSql and enabled, in that order.
    	        String[] theData = new String[5];
    	
    	        theData[0] = this.name;
    	        theData[1] = this.suggestValue;
    	        theData[2] = this.value;
    	        theData[3] = this.valueSql;
    	        theData[4] = this.enabled;
    	        
    	        return theData;		
    	}
    	else if (this.configType.equalsIgnoreCase("THREAD")) {
	            String[] theData = new String[3];
	    	
	            theData[0] = this.name;
	            theData[1] = this.suggestValue;
	            theData[2] = this.value;
	            
	            return theData;		
    	}
    	else if (this.configType.equalsIgnoreCase("REFERENCE")) {
            String[] theData = new String[3];
    	
            theData[0] = this.name;
            // REFERENCE rows put description in the second column, where the other types put
            // suggestValue.
            theData[1] = this.description;
            theData[2] = this.value;
            
            return theData;		
    	}
    	else {
    		// Any other type, including an empty string, returns null rather than an array, so
    		// callers must check for null.
    		return null;
    	}        
    }
    
    

   

}
