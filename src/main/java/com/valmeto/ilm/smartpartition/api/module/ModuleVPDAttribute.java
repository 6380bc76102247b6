/*
 * Looks up one VPD attribute row by its id through the inherited select method, optionally bound
 * to a Hibernate session that is handed to the superclass.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.TdiModuleVPDAttributes;

import java.util.List;

import org.hibernate.Session;

public class ModuleVPDAttribute extends TdiModuleVPDAttributes 	{
	
	public ModuleVPDAttribute () {
		
	}
	
	public ModuleVPDAttribute (Session session) {
		
		super(session);
	}
	
	/**
	 * Query failures are printed and not rethrown, so they, like an empty result, end in
	 * NotExistsException; if several rows match, the last is returned.
	 */
	@SuppressWarnings("unchecked")
	public TdiModuleVPDAttributes select(Integer vpdAttributeId) throws Exception {
		
		TdiModuleVPDAttributes h = null;
		try {
			
			String queryColumn[] = { "vpdAttributeId"};
			String queryValue[] = {Integer.toString(vpdAttributeId)};
			List list = select(queryColumn, queryValue);
			for (int i=0; i< list.size(); i++ ) {
	    		h = (TdiModuleVPDAttributes) list.get(i);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h==null) {
			throw new NotExistsException("vpdAttributeId",  Integer.toString(vpdAttributeId));
		}
		return h;
	}
}
