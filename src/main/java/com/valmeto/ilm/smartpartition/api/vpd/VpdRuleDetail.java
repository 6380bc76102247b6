/*
 * Reads VPD rule detail rows through the inherited query helpers. It returns one row by detail id,
 * all rows, or the rows of one parent rule as objects, as parallel id and value vectors, or as ids
 * alone. It also finds the id of the detail matching a full set of attributes. Parent filtering
 * passes the rule id as the value for the tdiVpdRules column. Listing methods append to the
 * caller's vectors and return the number of rows found.
 */
package com.valmeto.ilm.smartpartition.api.vpd;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.TdiVpdRuleDetails;

import java.util.List;
import java.util.Vector;

public class VpdRuleDetail extends TdiVpdRuleDetails {

	
	
	
	public TdiVpdRuleDetails select(Integer ruleDetailId) throws Exception {
		TdiVpdRuleDetails ruleDetail = null;
		
		try {
		    String[] queryColumn 		= {"ruleDetailId"};
		    String[] queryValue 		= {Integer.toString(ruleDetailId)};
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    // only the first match is used
		    if(!list.isEmpty())
		    {
		    	ruleDetail = (TdiVpdRuleDetails)list.get(0);
		    } 
		} catch (Exception e) {
		    // A failed query is printed and then ends as NotExistsException, the same as a missing
		    // id.
		    e.printStackTrace();
		}
		
		if(ruleDetail == null) throw new NotExistsException("RuleDetailID", Integer.toString(ruleDetailId));			
		return ruleDetail;
	}

	
	public Integer selectAll(Vector<TdiVpdRuleDetails> ruleDetails) throws Exception {
		List<?> list 	= select();
		
		for(int i = 0; i < list.size(); ++i)
		{
	    	TdiVpdRuleDetails ruleDetail	= (TdiVpdRuleDetails)list.get(i);
	    	ruleDetails.add(ruleDetail);
		} 
	    return list.size();
	}
	
	public Integer selectAllByRuleId(Vector<TdiVpdRuleDetails> ruleDetails, Integer ruleId) throws Exception {
	    // Filtering on tdiVpdRules with the plain rule id selects the details that belong to that
	    // rule.
	    String[] queryColumn 		= {"tdiVpdRules"};
	    String[] queryValue 		= {Integer.toString(ruleId)};
	    List<?> list 				= select(queryColumn, queryValue);
	    
	    for(int i = 0; i < list.size(); ++i)
	    {
	    	TdiVpdRuleDetails ruleDetail	= (TdiVpdRuleDetails)list.get(i);
	    	ruleDetails.add(ruleDetail);
	    } 
	    return list.size();
	}
	
	public Integer selectIdValueByRuleId(Vector<Integer> vId, Vector<String> vName, Integer ruleId) throws Exception {
	    String[] queryColumn 		= {"tdiVpdRules"};
	    String[] queryValue 		= {Integer.toString(ruleId)};
	    List<?> list 				= select(queryColumn, queryValue);
	    
	    for(int i = 0; i < list.size(); ++i)
	    {
	    	// vId and vName stay parallel, and each position holds one detail's id and value.
	    	TdiVpdRuleDetails ruleDetail	= (TdiVpdRuleDetails)list.get(i);
	    	vId.add(ruleDetail.getRuleDetailId());
	    	vName.add(ruleDetail.getValue());
	    } 
	    return list.size();
	}
	
	public Integer selectIdByRuleId(Vector<Integer> vId, Integer ruleId) throws Exception {
		
	    String[] queryColumn 		= {"tdiVpdRules"};
	    String[] queryValue 		= {Integer.toString(ruleId)};
	    List<?> list 				= select(queryColumn, queryValue);
	    
	    for(int i = 0; i < list.size(); ++i)
	    {
	    	TdiVpdRuleDetails ruleDetail	= (TdiVpdRuleDetails)list.get(i);
	    	vId.add(ruleDetail.getRuleDetailId());
	    } 
	    return list.size();
	}
	
	public Integer getVpdRuleDetailId(String exclusionOption, String value, String policyDimension, String moduleName, Integer ruleId) throws Exception {
		// Zero is returned when nothing matches, and unlike the VpdRule lookups no
		// NotExistsException is raised.
		Integer ruleDetailId 				= 0;
		
		try {
		    String[] queryColumn 		= {"exclusionOption", "value", "policyDimension", "moduleName", "tdiVpdRules"};
		    String[] queryValue 		= {quoted(exclusionOption), quoted(value), quoted(policyDimension), quoted(moduleName), Integer.toString(ruleId)};
		    
		    // An empty value drops the value column so that rows with a null or empty value can
		    // match. A null value throws here, is printed, and the error goes to the caller.
		    if(value.isEmpty()) {
		    	queryColumn 		= new String[]{"exclusionOption", "policyDimension", "moduleName", "tdiVpdRules"};
		    	queryValue 			= new String[]{quoted(exclusionOption), quoted(policyDimension), quoted(moduleName), Integer.toString(ruleId)};
		    }
		    
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    // Rows are kept according to the value given. A non-empty value keeps only rows whose
		    // stored value is non-empty, and an empty value keeps only rows whose value is null or
		    // empty. The last kept row wins, so an empty value over rows 7 (value x) and 9 (value
		    // null) returns 9.
		    for(int i = 0; i < list.size(); ++i)
		    {
		    	TdiVpdRuleDetails ruleDetail	= (TdiVpdRuleDetails)list.get(i);
		    	if(!value.isEmpty() && ruleDetail.getValue() != null && !ruleDetail.getValue().isEmpty()) {
		    		ruleDetailId = ruleDetail.getRuleDetailId();
		    	}else if(value.isEmpty() && (ruleDetail.getValue() == null || ruleDetail.getValue().isEmpty())) {
		    		ruleDetailId = ruleDetail.getRuleDetailId();
		    	}
		    } 
	    } catch (Exception e) {
		    e.printStackTrace();
		    // Unlike the select methods, errors here are rethrown after printing rather than
		    // turned into a not-found result.
		    throw e;
	    }
		return ruleDetailId;
	}

	private static String quoted(String text) {
		return "'" + String.valueOf(text).replace("'", "''") + "'";
	}
	
	
}
