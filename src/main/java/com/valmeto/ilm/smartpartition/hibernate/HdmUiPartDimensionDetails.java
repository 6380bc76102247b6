/*
 * Holds one detail row of a dimension: a name, a sequence number and a from/to value pair kept as
 * strings, plus a back link to its HdmUiPartDimensions owner. toDataStrings turns the row into
 * four display strings in the order name, sequence, from, to.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmUiPartDimensionDetails  extends BasicTable {

    private Integer dimensionDetailId;
    /**
     * Back reference to the owning dimension, whose hdmUiPartDimensionDetails set holds the
     * matching rows.
     */
    private HdmUiPartDimensions hdmUiPartDimensions;
    private String dimensionDetailName;
    private Integer sequence;
    /**
     * Both bounds are strings, so no ordering between from and to is checked here.
     */
    private String fromValue;
    private String toValue;
    
    public HdmUiPartDimensionDetails() {
        super.className = "HdmUiPartDimensionDetails";
    }
    
    public HdmUiPartDimensionDetails(Session s) {
        super.className = "HdmUiPartDimensionDetails";
        super.session = s;
    }
    
    /**
     * Fills every data field except the id; className and session stay unassigned.
     */
    public HdmUiPartDimensionDetails(HdmUiPartDimensions hdmUiPartDimensions, String dimensionDetailName, Integer sequence, String fromValue, String toValue) {
       this.hdmUiPartDimensions = hdmUiPartDimensions;
       this.dimensionDetailName = dimensionDetailName;
       this.sequence = sequence;
       this.fromValue = fromValue;
       this.toValue = toValue;
    }
   
    public Integer getDimensionDetailId() {
        return dimensionDetailId;
    }
    
    public void setDimensionDetailId(Integer dimensionDetailId) {
        this.dimensionDetailId = dimensionDetailId;
    }
    
    public HdmUiPartDimensions getHdmUiPartDimensions() {
        return hdmUiPartDimensions;
    }
    
    public void setHdmUiPartDimensions(HdmUiPartDimensions hdmUiPartDimensions) {
        this.hdmUiPartDimensions = hdmUiPartDimensions;
    }
    
    public String getDimensionDetailName() {
        return dimensionDetailName;
    }
    
    public void setDimensionDetailName(String dimensionDetailName) {
        this.dimensionDetailName = dimensionDetailName;
    }
    
    public Integer getSequence() {
        return sequence;
    }
    
    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
    
    public String getFromValue() {
        return fromValue;
    }
    
    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }
    
    public String getToValue() {
        return toValue;
    }
    
    public void setToValue(String toValue) {
        this.toValue = toValue;
    }

    @Override
    public String[] toDataStrings() {
        String[] theData = new String[4];
        theData[0] = dimensionDetailName;
        // Unboxes sequence, so a null sequence throws NullPointerException, and with no try here
        // nothing catches it; for name "Q1", sequence 1, from "01" and to "03" the result is
        // {"Q1", "1", "01", "03"}.
        theData[1] = Integer.toString(sequence);
        // Null bounds pass through as null entries.
        theData[2] = fromValue;
        theData[3] = toValue;
        return theData;
    }
}
