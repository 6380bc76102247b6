/*
 * Join record linking one HdmRunRequests to one TdiRequestSets, with its own requestSetDetailId.
 * toDataStrings shows only the name of the linked request.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/**
 * TdiRequestSetDetails
 */
public class TdiRequestSetDetails extends BasicTable {

    private Integer requestSetDetailId;
    private HdmRunRequests hdmRunRequests;
	private TdiRequestSets tdiRequestSets;

    /**
     * Constructor.
     */
    public TdiRequestSetDetails() {
        // Default constructor
       super();
       className = "TdiRequestSetDetails";
    }

    /**
     * Constructor.
     * @param s Hibernate session
     */
    public TdiRequestSetDetails(Session s) {
       super();
       className = "TdiRequestSetDetails";
       // Stores the given Hibernate session in the inherited session field.
       session = s;
    }

    /**
     * Minimal constructor.
     */
    public TdiRequestSetDetails( HdmRunRequests hdmRunRequests,
            TdiRequestSets tdiRequestSets ) {
        // Sets both links; requestSetDetailId stays null and className is not assigned here.
        this.hdmRunRequests = hdmRunRequests;
        this.tdiRequestSets = tdiRequestSets;
    }

    
    public Integer getRequestSetDetailId() {
        return this.requestSetDetailId;
    }

    public void setRequestSetDetailId(Integer n) {
        this.requestSetDetailId = n;
    }

	public HdmRunRequests getHdmRunRequests() {
		return hdmRunRequests;
	}

	public void setHdmRunRequests(HdmRunRequests hdmRunRequests) {
		this.hdmRunRequests = hdmRunRequests;
	}

	public TdiRequestSets getTdiRequestSets() {
		return tdiRequestSets;
	}

	public void setTdiRequestSets(TdiRequestSets tdiRequestSets) {
		this.tdiRequestSets = tdiRequestSets;
	}

    @Override
    public String[] toDataStrings() {
        String[] theData = new String[1];
        
        // hdmRunRequests must be set before this call, because a null link throws
        // NullPointerException here. The request set link is not part of the output.
        theData[0] = this.hdmRunRequests.getRequestName();

        return theData;
    }
}
