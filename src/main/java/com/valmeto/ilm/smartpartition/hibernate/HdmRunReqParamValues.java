/*
 * Holds one parameter value attached to a run request: a name, a description, a from/to value
 * pair, and links to the owning HdmRunRequests and to the HdmPolicyGroupParameters it supplies.
 * Constructors either set the inherited className and session or fill the data fields directly,
 * and one of the value constructors also takes the id. toDataStrings turns the object into a
 * five-slot string array. When a group parameter is linked, it reads that parameter's name across
 * the association.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmRunReqParamValues extends BasicTable {

    private Integer requestParamValueId;
    private HdmRunRequests hdmRunRequests;
    private HdmPolicyGroupParameters hdmPolicyGroupParameters;
    private String requestParamValueName;
    private String description;
    /**
     * Both bounds are plain strings, and this class neither parses them nor checks how fromValue
     * relates to toValue.
     */
    private String fromValue;
    private String toValue;

    public HdmRunReqParamValues()
    {
        super();
        className = "HdmRunReqParamValues";
    }

    public HdmRunReqParamValues(Session s) {
        super();
        className = "HdmRunReqParamValues";
        session = s;
    }

    /**
     * Leaves requestParamValueId null; the seven-argument constructor below is the one that also
     * sets an id.
     */
    public HdmRunReqParamValues(String requestParamValueName, String description, String fromValue, String toValue, HdmRunRequests hdmRunRequests, HdmPolicyGroupParameters hdmPolicyGroupParameters) {
       this.hdmRunRequests = hdmRunRequests;
       this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
       this.requestParamValueName = requestParamValueName;
       this.fromValue = fromValue;
       this.toValue = toValue;
       this.description = description;
    }
    public HdmRunReqParamValues(Integer requestParamValueId, HdmRunRequests hdmRunRequests, HdmPolicyGroupParameters hdmPolicyGroupParameters, String requestParamValueName, String description, String fromValue, String toValue) {
       this.requestParamValueId = requestParamValueId;
       this.hdmRunRequests = hdmRunRequests;
       this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
       this.requestParamValueName = requestParamValueName;
       this.description = description;
       this.fromValue = fromValue;
       this.toValue = toValue;
    }
   
    public Integer getRequestParamValueId() {
        return this.requestParamValueId;
    }
    
    public void setRequestParamValueId(Integer requestParamValueId) {
        this.requestParamValueId = requestParamValueId;
    }
    public HdmRunRequests getHdmRunRequests() {
        return this.hdmRunRequests;
    }
    
    public void setHdmRunRequests(HdmRunRequests hdmRunRequests) {
        this.hdmRunRequests = hdmRunRequests;
    }
    public HdmPolicyGroupParameters getHdmPolicyGroupParameters() {
        return this.hdmPolicyGroupParameters;
    }
    
    public void setHdmPolicyGroupParameters(HdmPolicyGroupParameters hdmPolicyGroupParameters) {
        this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
    }
    public String getRequestParamValueName() {
        return this.requestParamValueName;
    }
    
    public void setRequestParamValueName(String requestParamValueName) {
        this.requestParamValueName = requestParamValueName;
    }
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    public String getFromValue() {
        return this.fromValue;
    }
    
    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }
    public String getToValue() {
        return this.toValue;
    }
    
    public void setToValue(String toValue) {
        this.toValue = toValue;
    }

    /**
     * Return the data for this object as an array of strings.
     *
     * @return the data as an array of strings
     */
    @Override
    public String[] toDataStrings()
    {
        // The slots are name, description, from, to and parameter name. Any null field becomes a
        // null slot, since a new String array starts with every element null.
        String theData[] = new String[5];
        theData[0] = requestParamValueName;
        theData[1] = description;
        theData[2] = fromValue;
        theData[3] = toValue;
        // Without a linked group parameter, slot 4 stays null instead of throwing. For example, a
        // value with no parameter yields [name, description, from, to, null].
        if(hdmPolicyGroupParameters != null)
        {
            theData[4] = hdmPolicyGroupParameters.getPolicyGroupParameterName();
        }
        return theData;
    }
}
