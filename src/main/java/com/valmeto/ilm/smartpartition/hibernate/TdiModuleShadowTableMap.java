/*
 * Records the pairing of a base table, given by schema and name, with its shadow table, and the
 * HdmModules record the pairing belongs to. toDataStrings returns the four schema and name strings
 * and leaves out the id and the module.
 */
package com.valmeto.ilm.smartpartition.hibernate;

/**
 * TdiModuleShadowTableMap
 */
public class TdiModuleShadowTableMap extends BasicTable {

    private Integer id;
    private String baseTableSchema;
    private String baseTableName;
    private String shadowTableSchema;
    private String shadowTableName;
    /**
     * Related module entity; it is kept with the mapping but does not appear in toDataStrings
     * output.
     */
    private HdmModules hdmModules;

    /**
     * Constructor.
     */
    public TdiModuleShadowTableMap() {
        // Default constructor
       super();
       // Sets the inherited className field to this class's simple name.
       className = "TdiModuleShadowTableMap";
    }

    /**
     * Sets the four table fields and the module; id stays null and className is not assigned here.
     */
    public TdiModuleShadowTableMap( String baseTableSchema,
            String baseTableName, String shadowTableSchema, String shadowTableName,
            HdmModules hdmModules ) {
        this.baseTableSchema = baseTableSchema;
        this.baseTableName = baseTableName;
        this.shadowTableSchema = shadowTableSchema;
        this.shadowTableName = shadowTableName;
        this.hdmModules = hdmModules;
    }


    
    public String getBaseTableSchema() {
        return this.baseTableSchema;
    }

    public void setBaseTableSchema(String n) {
        this.baseTableSchema = n;
    }

    public String getBaseTableName() {
        return this.baseTableName;
    }

    public void setBaseTableName(String n) {
        this.baseTableName = n;
    }

    public String getShadowTableSchema() {
        return this.shadowTableSchema;
    }

    public void setShadowTableSchema(String n) {
        this.shadowTableSchema = n;
    }

    public String getShadowTableName() {
        return this.shadowTableName;
    }

    public void setShadowTableName(String n) {
        this.shadowTableName = n;
    }

    
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer n) {
        this.id = n;
    }

    
    /**
	 * @return the {@link #hdmModules} field.
	 */
	public HdmModules getHdmModules() {
		return hdmModules;
	}

	/**
	 * @param hdmModules the {@link #hdmModules} to set.
	 */
	public void setHdmModules(HdmModules hdmModules) {
		this.hdmModules = hdmModules;
	}

	/**
     * Returns values for this record.
     * @return String array
     */
    @Override
    public String[] toDataStrings() {

        // Fixed order: base schema, base name, shadow schema, shadow name. A null field gives a
        // null entry rather than an error.
        String[] theData = new String[4];

        theData[0] = this.baseTableSchema;
        theData[1] = this.baseTableName;
        theData[2] = this.shadowTableSchema;
        theData[3] = this.shadowTableName;

        return theData;
    }
}
