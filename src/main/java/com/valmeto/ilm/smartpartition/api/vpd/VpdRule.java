/*
 * Reads VPD rule rows through the query helpers inherited from TdiVpdRules and reshapes them. It
 * can return single rows by id or type, append whole lists to caller-supplied vectors, fill
 * parallel id and name vectors, or map a type to its id. Lookups by rule type first resolve the id
 * and then fetch the row by that id. The category listing copies its matches into a local vector
 * and orders them with the in-place quicksort below, while the plain listing asks the query for
 * sequence order instead. Text filter values pass through quoted first.
 */
package com.valmeto.ilm.smartpartition.api.vpd;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.TdiVpdRules;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class VpdRule extends TdiVpdRules {

	public VpdRule() {
	}

	public VpdRule(Session session) {
		super(session);
	}

	/**********
	 * SELECT
	 * 
	 * @throws Exception
	 **********/
	public TdiVpdRules select(String ruleType) throws Exception {
		// Throws NotExistsException here if the type has no row, so the fetch by id below only
		// runs with an id that was found.
		Integer ruleId = getRuleId(ruleType);
		return select(ruleId);
	}
	
	public TdiVpdRules select(Integer ruleId) throws Exception {
		TdiVpdRules vpdRule = null;
		
		try {
		    String[] queryColumn 		= {"ruleId"};
		    String[] queryValue 		= {Integer.toString(ruleId)};
		    // Any failure of this query is printed and swallowed, which leaves vpdRule null and
		    // turns the failure into the NotExistsException below.
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    // only the first match is used
		    if(!list.isEmpty())
		    {
		    	vpdRule = (TdiVpdRules)list.get(0);
		    } 
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		if(vpdRule == null) throw new NotExistsException("RuleID", Integer.toString(ruleId));			
		return vpdRule;
	}

	/**
	 * Appends every row to the caller's vector without clearing it first, and returns how many
	 * rows this call added.
	 */
	public Integer selectAll(Vector<TdiVpdRules> vpdRules) throws Exception {
		
		List<?> list 	= select();
	
		for(int i = 0; i < list.size(); ++i)
		{
	    	TdiVpdRules vpdRule	= (TdiVpdRules)list.get(i);
	    	vpdRules.add(vpdRule);
		} 
	    return list.size();
	}
	
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		
		String[] orderColumn = {"sequence"};
		// Null filter arrays select all rows, and the third argument orders them by the sequence
		// column. vId and vName stay parallel, so index i in both comes from the same row.
		List<?> list 	= select(null, null, orderColumn);
		TdiVpdRules vpdRule;
	
		for(int i = 0; i < list.size(); ++i)
		{
			vpdRule	 = (TdiVpdRules)list.get(i);
	    	vId.add(vpdRule.getRuleId());
	    	vName.add(vpdRule.getRuleType());
		} 
	    return list.size();
	}
	
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		// No order column is passed here, unlike selectAllIdName, so ids come in whatever order
		// the query returns.
		List<?> list 	= select();
		TdiVpdRules vpdRule;
	
		for(int i = 0; i < list.size(); ++i)
		{
	    	vpdRule	 = (TdiVpdRules)list.get(i);
	    	vId.add(vpdRule.getRuleId());
		} 
	    return list.size();
	}
	
	public Integer getRuleId(String ruleType) throws Exception {
		Integer ruleId 				= 0;
		
		try {
		    String[] queryColumn 		= {"ruleType"};
		    String[] queryValue 		= {quoted(ruleType)};
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    // If several rows share the type, the last one read wins.
		    for(int i = 0; i < list.size(); ++i)
		    {
		    	TdiVpdRules vpdRule	= (TdiVpdRules)list.get(i);
		    	ruleId = vpdRule.getRuleId();	
		    } 
		} catch (NullPointerException e){
			throw new NotExistsException("RuleTye", ruleType);
		}catch (Exception e) {
		    e.printStackTrace();
		}
		
		// Zero doubles as the not-found marker. It covers both a type with no match and a query
		// error that was printed and swallowed.
		if(ruleId == 0) throw new NotExistsException("RuleTye", ruleType);		
		return ruleId; 
	}
	
	public String getRuleType(Integer ruleId) throws Exception {
		// The empty string is the not-found marker checked after the loop, and as with ids the
		// last matching row wins.
		String ruleType 			= new String();
		
		try {
		    String[] queryColumn 		= {"ruleId"};
		    String[] queryValue 		= {Integer.toString(ruleId)};
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    for(int i = 0; i < list.size(); ++i)
		    {
		    	TdiVpdRules vpdRule	= (TdiVpdRules)list.get(i);
		    	ruleType = vpdRule.getRuleType();	
		    } 
		} catch (NullPointerException e){
			throw new NotExistsException("RuleID", Integer.toString(ruleId));
		}catch (Exception e) {
		    e.printStackTrace();
		}
		
		if(ruleType.equals("")) throw new NotExistsException("RuleID", Integer.toString(ruleId));		
		return ruleType; 
	}
	
	/**
	 * Same lookup as getRuleId, except that a NullPointerException is not singled out and the
	 * not-found key is spelled ruleType.
	 */
	public Integer getVpdRuleId(String ruleType) throws Exception {
		Integer ruleId 				= 0;
		
		try {
		    String[] queryColumn 		= {"ruleType"};
		    String[] queryValue 		= {quoted(ruleType)};
		    List<?> list 				= select(queryColumn, queryValue);
		    
		    for(int i = 0; i < list.size(); ++i)
		    {
		    	TdiVpdRules vpdRule	= (TdiVpdRules)list.get(i);
		    	ruleId = vpdRule.getRuleId();	
		    } 
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		if(ruleId == 0) throw new NotExistsException("ruleType", ruleType);		
		return ruleId; 
	}
	
	
	public Integer selectIdNameWithCategory(Integer category, Vector<Integer> vId, Vector<String> vName) throws Exception {
	    try {
		    String[] queryColumn 		= {"category"};
		    String[] queryValue 		= {Integer.toString(category)};
		    List<?> list 			= select(queryColumn, queryValue);
		    // The result is copied into a Vector because doQuickSort takes a Vector and sorts it
		    // in place.
		    Vector<TdiVpdRules> vpdRules = new Vector<TdiVpdRules>();
		    TdiVpdRules vpdRule;
		
		    for(int j = 0; j < list.size(); ++j)
		    {
		    	vpdRules.add((TdiVpdRules)list.get(j));
		    } 
		    
		    doQuickSort(vpdRules);
		    
		    for(int i = 0; i < vpdRules.size(); ++i)
		    {
				    vpdRule	 = vpdRules.get(i);
		    	vId.add(vpdRule.getRuleId());
		    	vName.add(vpdRule.getRuleType());
		    } 
		    return list.size();
		} catch (Exception e) {
		    e.printStackTrace();
		    // On failure the exception is passed on, even if the vectors were already partly filled.
		    throw e;
		}
	}
	
	
	/**
	 * Any query error is printed and reported as false, the same as a category with no rows.
	 */
	public boolean exists(Integer category) {
	    try {
		    String[] queryColumn 		= {"category"};
		    String[] queryValue 		= {Integer.toString(category)};
		    List<?> list 			= select(queryColumn, queryValue);
		    
		    if(list.size() > 0) {
		    	return true;
		    }
		    
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	    return false;
    }
	
	
	public void doQuickSort(Vector<TdiVpdRules> vpdRules) {
		// For an empty vector end is -1, and for one element it is 0. Both fail the size check in
		// quickSort, so nothing is sorted.
		quickSort(vpdRules, 0,vpdRules.size() -1);
    }
	
	// sorts the rules in place by ascending sequence, using the first element as pivot
	public void quickSort(Vector<TdiVpdRules> vpdRules, int start, int end) {
		int left = start;
		int right = end;

		// Ranges of fewer than two elements are already in order and end the recursion.
		if (end - start >= 1) {
			TdiVpdRules pivot = vpdRules.get(start);

			// Partition step: left scans forward past entries whose sequence is at most the
			// pivot's, right scans back past larger ones, and out-of-place pairs are swapped. With
			// sequences 3,1,4,2 the pivot is 3, left stops at 4 and right stops at 2, and the swap
			// gives 3,1,2,4. On the next pass left reaches index 3 and right drops to 2.
			while(right > left) {
				while (vpdRules.get(left).getSequence() <= pivot.getSequence() && 
						left <= end && right > left) {
					left++;
				}

				while (vpdRules.get(right).getSequence() > pivot.getSequence() && 
						right >= start && right >= left) {
					right--;
				}

				if (right > left) {
					swap(vpdRules, left, right);
				}
			}

			// right now marks the last entry not above the pivot, so the swap puts the pivot in
			// its final place. In the example this gives 2,1,3,4, then recurses on indexes 0 to 1
			// and 3 to 3.
			swap(vpdRules, start, right);

			quickSort(vpdRules, start, right - 1);
			quickSort(vpdRules, right + 1, end);}
	}
	
	public void swap(Vector<TdiVpdRules> vpdRules, int index1, int index2) {
		Collections.swap(vpdRules, index1, index2);
	}

	/**
	 * Wraps text in single quotes and doubles each inner quote, so it's becomes 'it''s'. A null
	 * becomes the word null through String.valueOf.
	 */
	private static String quoted(String text) {
		return "'" + String.valueOf(text).replace("'", "''") + "'";
	}
}
