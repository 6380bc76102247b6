/*
 * Holds one dimension of a criteria record: a name, a type code, a sequence, an optional formula
 * with its formula-type code, a back link to its HdmUiPartCriteria, and sets of detail rows and
 * parameter-map objects. toDataStrings turns it into five display strings, translating the two
 * integer codes into text by calling Lookup.selectMeaning with the categories VALUE_TYPE and
 * FORMULA_TYPE. Neither value constructor sets formula or formulaType, so those arrive only
 * through the setters.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmUiPartDimensions  extends BasicTable {

    private Integer dimensionId;
    private HdmUiPartCriteria hdmUiPartCriteria;
    private String dimensionName;
    /**
     * Integer code that toDataStrings translates through the VALUE_TYPE lookup.
     */
    private Integer dimensionType;
    private Integer sequence;
    /**
     * Optional code; when null, toDataStrings leaves the formula-type column null.
     */
    private Integer formulaType;
    private String formula;
    private Set hdmUiPartDimensionDetails = new HashSet<>(0);
    private Set hdmUiPartParameterMaps = new HashSet<>(0);
    
    public HdmUiPartDimensions() {
        super.className = "HdmUiPartDimensions";
    }
    
    public HdmUiPartDimensions(Session s) {
        super.className = "HdmUiPartDimensions";
        super.session = s;
    }
    
    public HdmUiPartDimensions(HdmUiPartCriteria hdmUiPartCriteria, String dimensionName, Integer sequence, Integer dimensionType) {
       this.hdmUiPartCriteria = hdmUiPartCriteria;
       this.dimensionName = dimensionName;
       this.sequence = sequence;
       this.dimensionType = dimensionType;
    }
    
    /**
     * Same as the four-argument constructor plus the two sets, stored by reference; a null set
     * argument replaces the empty default with null.
     */
    public HdmUiPartDimensions(HdmUiPartCriteria hdmUiPartCriteria, String dimensionName, Integer sequence, Integer dimensionType, Set hdmUiPartDimensionDetails,Set hdmUiPartParameterMaps) {
       this.hdmUiPartCriteria = hdmUiPartCriteria;
       this.dimensionName = dimensionName;
       this.sequence = sequence;      
       this.hdmUiPartDimensionDetails = hdmUiPartDimensionDetails;
       this.dimensionType = dimensionType;
       this.hdmUiPartParameterMaps = hdmUiPartParameterMaps;
    }
   
    public Integer getDimensionId() {
        return dimensionId;
    }
    
    public void setDimensionId(Integer dimensionId) {
        this.dimensionId = dimensionId;
    }
    
    public HdmUiPartCriteria getHdmUiPartCriteria() {
        return hdmUiPartCriteria;
    }
    
    public void setHdmUiPartCriteria(HdmUiPartCriteria hdmUiPartCriteria) {
        this.hdmUiPartCriteria = hdmUiPartCriteria;
    }
    
    public String getDimensionName() {
        return dimensionName;
    }
    
    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }
    
    public Integer getSequence() {
        return sequence;
    }
    
    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
    
    public Integer getDimensionType() {
        return dimensionType;
    }
    
    public void setDimensionType(Integer dimensionType) {
        this.dimensionType = dimensionType;
    }

    public Integer getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(Integer formulaType) {
        this.formulaType = formulaType;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Set getHdmUiPartDimensionDetails() {
        return hdmUiPartDimensionDetails;
    }
    
    public void setHdmUiPartDimensionDetails(Set hdmUiPartDimensionDetails) {
        this.hdmUiPartDimensionDetails = hdmUiPartDimensionDetails;
    }
    
    public Set getHdmUiPartParameterMaps() {
        return hdmUiPartParameterMaps;
    }
    
    public void setHdmUiPartParameterMaps(Set hdmUiPartParameterMaps) {
        this.hdmUiPartParameterMaps = hdmUiPartParameterMaps;
    }

    @Override
    public String[] toDataStrings() {
        // Columns are name, type meaning, sequence, formula-type meaning and formula, so the
        // column order differs from the field order.
        String[] theData = new String[5];
        theData[0] = dimensionName;
        // Both lookups share one try, so if dimensionType is null or the VALUE_TYPE lookup throws,
        // the formula-type lookup is skipped and columns 1 and 3 both stay null.
        try {
            // A new Lookup is created for each translation, and the code is passed as its decimal
            // string.
            theData[1] = new Lookup().selectMeaning("VALUE_TYPE", dimensionType.toString());
            // Skipped when formulaType is null; for example dimensionType 2 with no formula type
            // gives the VALUE_TYPE meaning of "2" in column 1 and null in column 3.
            if (formulaType != null)
                theData[3] = new Lookup().selectMeaning("FORMULA_TYPE", formulaType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the sequence column is filled even when a lookup fails; a null
        // sequence throws NullPointerException here, uncaught.
        theData[2] = Integer.toString(sequence);
        // A null formula is passed through as a null entry.
        theData[4] = formula;
        return theData;
    }
}
