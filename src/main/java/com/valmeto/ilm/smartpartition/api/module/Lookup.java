package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmLookups;

import java.util.List;
import java.util.Vector;

/**
 * lookup table, which holds values used by lookup.
 */
public class Lookup extends HdmLookups
{
    /**
     * constructor
     */
    public Lookup() {
    }

    /**
     * Renders a value as an HQL string literal.
     * @param  value  value to render
     * @return quoted literal
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * select and get one lookup item from lookup entry by lookup type and  lookup code
     * @param  lookupType  lookup type
     * @param  lookupCode  lookup code 
     * @return Lookup lookup object 
     * @exception Exception 
     */
    public HdmLookups select(String lookupType, String lookupCode) throws Exception {
        HdmLookups h = null;
        int i = 0;
        try {
            String queryColumn[]= {"lookupType", "lookupCode"};
            String queryValue[]={quote(lookupType), quote(lookupCode)};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmLookups)results.get(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new NotExistsException("LookupType+LookupCode", lookupType + "+" + lookupCode );
        }
        return h;
    }

    /**
     * get  meaning from lookup entry by its lookup code
     * @param  lookupType  lookup type
     * @param  lookupCode  lookup code 
     * @return String  meaning, null if lookupCode is null
     * @exception Exception 
     */
    public String selectMeaning(String lookupType,String lookupCode) throws Exception {
    	HdmLookups h = null;
        int i = 0;
        if (lookupCode==null) return null;

        try {
            String queryColumn[]= {"lookupType", "lookupCode"};
            String queryValue[]={quote(lookupType), quote(lookupCode)};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmLookups)results.get(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new NotExistsException("LookupType+LookupCode", lookupType + "+" + lookupCode );
        }
        return h.getMeaning();
    }
   
    /**
     * get  LookupCode from lookup entry by its meaning
     * @param  lookupType  lookup type
     * @param  meaning    lookup meaning 
     * @return String  lookupcode
     * @exception Exception 
     */
    public String selectCode(String lookupType,String meaning) throws Exception {
    	HdmLookups h = null;
        int i = 0;
        if (meaning==null) return null;

        try {
            String queryColumn[]= {"lookupType", "meaning"};
            String queryValue[]={quote(lookupType), quote(meaning)};
            List<?> results = select(queryColumn, queryValue);
            for (i=0;i<results.size();i++) {
                h = (HdmLookups)results.get(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (h==null) {
            throw new Exception(meaning + " is invalid for "+ lookupType);
        }
        return h.getLookupCode(); //exact LookupCode
    }
   
   
    /**
     * select and get all lookup items from lookup table 
     * @param v  vector of Lookup objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAll(Vector<HdmLookups> v) throws Exception {
        List<?> results = select();     
        for (int i = 0; i < results.size(); i++) {
            v.add((HdmLookups)results.get(i));
        }
        return results.size();
    }
    
    /**
     * select and get all lookup items from lookup table with the particular type, ordered by meaning
     * @param lookupType  lookup type 
     *        vCode, vMeaning   vectors with their values;
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllWithType(String lookupType, Vector<String> vCode, Vector<String> vMeaning) throws Exception {
    	String queryColumn[]={"lookupType"};
        String queryValue[]={quote(lookupType)};
        String orderField[] = {"meaning"};
        
        List<?> results = select(queryColumn, queryValue, orderField);
        for (int i=0; i<results.size(); i++) {
        	HdmLookups h = (HdmLookups)results.get(i);
            vCode.add(h.getLookupCode());
        	vMeaning.add(h.getMeaning());
        }
        return results.size();
    }
    
    /**
     * select and get all lookup items from lookup table with the particular type, ordered by lookup code
     * @param lookupType  lookup type 
     *        vCode, vMeaning   vectors with their values;
     * @return number of items retrieved
     * @exception Exception 
     */
    public Integer selectAllWithTypeOrderbyCode(String lookupType, Vector<String> vCode, Vector<String> vMeaning) throws Exception {
    	String queryColumn[]={"lookupType"};
        String queryValue[]={quote(lookupType)};
        String orderField[] = {"lookupCode"};
        
        List<?> results = select(queryColumn, queryValue, orderField);
        for (int i=0; i<results.size(); i++) {
        	HdmLookups h = (HdmLookups)results.get(i);
            vCode.add(h.getLookupCode());
        	vMeaning.add(h.getMeaning());
        }
        return results.size();
    }
    
}
