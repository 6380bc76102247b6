package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.hibernate.HdmExplosionTemp;

/**
 * Explosion temporary table
 */

public class ExplosionTemp extends HdmExplosionTemp
{
    /**
     * constructor
     */
	public ExplosionTemp() {
    }

    /**
     * Delete the explosion result with the particular module Id
     * @param  moduleId  module Id
     */
	public void delete(Integer moduleId) {
    	try {
	        String queryField[] = {"moduleId"};
	        String queryValue[] = {Integer.toString(moduleId.intValue())}; 
	        delete(queryField, queryValue);
    	} catch (Exception e) {
    		throw new RuntimeException("Failed to delete explosion rows for module " + moduleId, e);
    	}
    }
}
