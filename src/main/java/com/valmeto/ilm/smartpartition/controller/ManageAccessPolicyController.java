/*
 * Serves the access-policy screens as a Spring multi-action controller whose handlers each answer
 * with a "jsonView" model. Lookup helpers turn AccessPolicyCommand results into net.sf.json
 * arrays, and getAllLOVs gathers four of them into one response. Save and edit parse a Gson JSON
 * body, check it with the command's validation and only then write, while delete hands a
 * successful result to displayAccessPolicies so the caller gets the regrouped list back. The class
 * has no fields: each data-reaching handler builds its own AccessPolicyCommand, and failures reach
 * the client as an "error" entry in the model.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.UserLoginBean;
import com.google.gson.Gson;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyBean;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyType;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.command.AccessPolicyCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

@SuppressWarnings("rawtypes")
public class ManageAccessPolicyController extends MultiActionController {
	
	public ModelAndView getAccessPolicies(HttpServletRequest request, HttpServletResponse response){
		String ruleDetailId=request.getParameter("ruleDetailId");
		return null;
	}
	
	public ModelAndView addNewAccessPolicy(HttpServletRequest request, HttpServletResponse response){
		String newPolicyDetails=request.getParameter("newPolicyDetails");
		return null;
	}
	
	/**
	 * Maps each policy type of the source repository to a JSON object, renaming ruleType to
	 * policyType, ruleId to policyId and category to categoryCode. An empty command result gives
	 * an empty array. Exceptions are printed and rethrown, so getAllLOVs decides how they are
	 * reported.
	 */
	public JSONArray getPolicyTypes(HttpServletRequest request, HttpServletResponse response, int srcRepId) throws Exception{
		Map model=new HashMap();
		List<AccessPolicyType> accessPolicyTypeList=new ArrayList<AccessPolicyType>();
		AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
		JSONObject jsonObject=null;
		JSONObject jsonObjForArray=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			accessPolicyTypeList=accessPolicyCommandObj.getAccessPolicyTypes(srcRepId);
			for(AccessPolicyType accessPolicyType:accessPolicyTypeList){
				jsonObject=new JSONObject();
				jsonObject.put("policyType", accessPolicyType.getRuleType());
				jsonObject.put("policyId", accessPolicyType.getRuleId());
				jsonObject.put("functionType",accessPolicyType.getFunctionType());
				jsonObject.put("categoryCode", accessPolicyType.getCategory());
				jsonArray.add(jsonObject);
			}
			return jsonArray;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns every access-policy dimension with its segmentation groups nested under
	 * "associatedSegGrps", costing one extra command call per dimension to fetch those groups.
	 */
	public JSONArray getAccessPolicyDimensions(HttpServletRequest request, HttpServletResponse response, int srcRepId) throws Exception{
		Map model=new HashMap();
		List<DimensionBean> dimensionBeanList=new ArrayList<DimensionBean>();
		AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
		JSONObject jsonObject=null;
		JSONArray jsonArray=new JSONArray();
		JSONObject jsonObjSegGrp=null;
		JSONArray jsonArraySegGrp=null;
		
		try {
			dimensionBeanList=accessPolicyCommandObj.getAccessPolicyDimensions();
			for(DimensionBean dimensionBean: dimensionBeanList){
				jsonObject=new JSONObject();
				jsonObject.put("dimensionName", dimensionBean.getDimName());
				jsonObject.put("dimensionType", dimensionBean.getDataType());
				jsonObject.put("dimensionId", dimensionBean.getDimensionId());
				// A new array per dimension keeps each dimension's groups separate; reusing one
				// array would pile every group onto every dimension.
				jsonArraySegGrp=new JSONArray();
				List<SegmentationPolicyBean> segmentationPolicyBeanList=new ArrayList<SegmentationPolicyBean>();
				// The groups are filtered by both the current dimension and the source repository,
				// so the same dimension can list different groups per repository.
				segmentationPolicyBeanList=accessPolicyCommandObj.getSegmentationGroupsForLOV(dimensionBean.getDimensionId(), srcRepId);
				for(SegmentationPolicyBean segmentationPolicyBean:segmentationPolicyBeanList){
					jsonObjSegGrp=new JSONObject();
					jsonObjSegGrp.put("groupName", segmentationPolicyBean.getModuleName());
					jsonObjSegGrp.put("groupId", segmentationPolicyBean.getModuleId());
					jsonArraySegGrp.add(jsonObjSegGrp);
				}
				// For example, a dimension with two groups yields {"dimensionName":…,
				// "dimensionType":…, "dimensionId":…, "associatedSegGrps":[{"groupName":…,
				// "groupId":…}, {…}]}.
				jsonObject.put("associatedSegGrps", jsonArraySegGrp);
				jsonArray.add(jsonObject);
			}
			return jsonArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Splits the scope types into two lists by lookup code, case-insensitively: code "1" goes only
	 * to the date list, "2" only to the other list, and any other code to both. For codes 1, 2 and
	 * 3 the result is scopeTypesForDate [1,3] and scopeTypeForOtherTypes [2,3].
	 */
	public JSONObject getScopeTypes(HttpServletRequest request, HttpServletResponse response) throws Exception{
		JSONObject jsonObject=null;
		JSONObject jsonObjForArray=null;
		JSONArray jsonArrayForDate=new JSONArray();
		JSONArray jsonArrayForOther=new JSONArray();
		List<LookupTypeBean> scopeTypesList=new ArrayList<LookupTypeBean>();
		AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
		
		try {
			scopeTypesList=accessPolicyCommandObj.getScopeType();
			for(LookupTypeBean lookupTypeBean: scopeTypesList){
				// A null lookup code throws NullPointerException here, which the catch below
				// prints and rethrows.
				if(lookupTypeBean.getLookupCode().equalsIgnoreCase("1")){
					jsonObject=new JSONObject();
					jsonObject.put("lookupCode", lookupTypeBean.getLookupCode());
					jsonObject.put("value", lookupTypeBean.getMeaning());
					jsonArrayForDate.add(jsonObject);
				}else if(lookupTypeBean.getLookupCode().equalsIgnoreCase("2")){
					jsonObject=new JSONObject();
					jsonObject.put("lookupCode", lookupTypeBean.getLookupCode());
					jsonObject.put("value", lookupTypeBean.getMeaning());
					jsonArrayForOther.add(jsonObject);
				}else{
					// Codes other than "1" and "2" apply to both kinds of dimension, so the entry
					// is added to both arrays.
					jsonObject=new JSONObject();
					jsonObject.put("lookupCode", lookupTypeBean.getLookupCode());
					jsonObject.put("value", lookupTypeBean.getMeaning());
					jsonArrayForDate.add(jsonObject);
					jsonArrayForOther.add(jsonObject);
				}
			}
			jsonObjForArray=new JSONObject();
			jsonObjForArray.put("scopeTypesForDate", jsonArrayForDate);
			jsonObjForArray.put("scopeTypeForOtherTypes", jsonArrayForOther);
			return jsonObjForArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns each date-offset option as a lookupCode/value pair in command order.
	 */
	public JSONArray getDateOffsetValues(HttpServletRequest request, HttpServletResponse response) throws Exception{
		JSONObject jsonObject=null;
		JSONArray jsonArray=new JSONArray();
		List<LookupTypeBean> dateOffsetOptionList=new ArrayList<LookupTypeBean>();
		AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
		
		try {
			dateOffsetOptionList=accessPolicyCommandObj.getDateOffsetOptions();
			for(LookupTypeBean lookupTypeBean: dateOffsetOptionList){
				jsonObject=new JSONObject();
				jsonObject.put("lookupCode", lookupTypeBean.getLookupCode());
				jsonObject.put("value", lookupTypeBean.getMeaning());
				jsonArray.add(jsonObject);
			}
			return jsonArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Builds the full set of dropdown values for the policy form in one response. srcRepId must be
	 * an integer; if it is missing or non-numeric, parseInt throws and the model holds only
	 * "error".
	 */
	public ModelAndView getAllLOVs(HttpServletRequest request, HttpServletResponse response){
		Map model=new HashMap();
		try {
			String srcRepId=request.getParameter("srcRepId");
			// Entries are put one at a time, so a failure part-way leaves the earlier ones in the
			// model: if getScopeTypes throws, the response carries policyTypeNames, dimensionList
			// and error.
			model.put("policyTypeNames", getPolicyTypes(request, response, Integer.parseInt(srcRepId)));
			model.put("dimensionList", getAccessPolicyDimensions(request, response, Integer.parseInt(srcRepId)));
			model.put("scopeTypes", getScopeTypes(request, response));
			model.put("dateOffsetOptions", getDateOffsetValues(request, response));
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error",e.getMessage());
		}
		
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Returns the segmentation groups for one dimension, used when the dimension choice changes;
	 * dimensionId and srcRepId must both parse as integers.
	 */
	public ModelAndView getSegmentationGroups(HttpServletRequest request, HttpServletResponse response){
		String dimensionId=request.getParameter("dimensionId");
		String srcRepId=request.getParameter("srcRepId");
		Map model=new HashMap();
		JSONObject jsonObject=null;
		JSONArray jsonArray=new JSONArray();
		List<SegmentationPolicyBean> segmentationPolicyBeanList=new ArrayList<SegmentationPolicyBean>();
		AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
		try {
			segmentationPolicyBeanList=accessPolicyCommandObj.getSegmentationGroupsForLOV(Integer.parseInt(dimensionId), Integer.parseInt(srcRepId));
			for(SegmentationPolicyBean segmentationPolicyBean: segmentationPolicyBeanList){
				jsonObject=new JSONObject();
				jsonObject.put("groupName", segmentationPolicyBean.getModuleName());
				jsonObject.put("groupId", segmentationPolicyBean.getModuleId());
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Reached only when the lookup succeeded, so the response holds either the full list or
		// nothing from this handler.
		model.put("segmentationGroups", jsonArray);
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Creates a policy from the JSON in accessPolicyModel on behalf of the session user. An empty
	 * model means success; validation failure and exceptions both come back as "error" in the same
	 * view.
	 */
	public ModelAndView saveNewAccessPolicy(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Gson gson= new Gson();
		Map model=new HashMap();
		try {
			String newPolicyModel=request.getParameter("accessPolicyModel");
			String srcRepId=request.getParameter("srcRepId");
			// The session must hold "userBeanObj"; without it getUserID throws
			// NullPointerException, which the catch turns into an error response.
			UserLoginBean userBeanObj=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
			int userId=userBeanObj.getUserID();
			
			AccessPolicyBean accessPolicyBean=gson.fromJson(newPolicyModel, AccessPolicyBean.class);
			AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
			// Creation runs only when validation returns true; otherwise nothing is written and
			// the duplicate message is returned.
			if(accessPolicyCommandObj.validateAccessPolicyCreationUpdation(accessPolicyBean,Integer.parseInt(srcRepId))){
				accessPolicyCommandObj.createAccessPolicy(accessPolicyBean, Integer.parseInt(srcRepId), userId);
			}else{
				model.put("error", "Access Policy with same parameters already exist in system");
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error",e.getMessage());
			return new ModelAndView("jsonView", model);
		}
		return new ModelAndView("jsonView", model);
		
	}
	
	/**
	 * Deletes the policy whose id is sent in the accessPolicyModel parameter. Zero rows deleted
	 * gives an error; otherwise the response is the refreshed policy list, read with the same
	 * srcRepId parameter.
	 */
	public ModelAndView deleteAccessPolicy(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView modelAndView=new ModelAndView();
		Map model=new HashMap();
		try {
			String newPolicyId=request.getParameter("accessPolicyModel");
			String srcRepId=request.getParameter("srcRepId");
			UserLoginBean userBeanObj=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
			AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
			// Integer.valueOf throws NumberFormatException on a missing or non-numeric id, and the
			// catch reports it as an error instead of deleting.
			int rowsDeleted=accessPolicyCommandObj.deleteAccessPolicy(Integer.valueOf(newPolicyId), Integer.valueOf(srcRepId));
			if(rowsDeleted==0){
				model.put("error", "Access Policy not deleted");
				modelAndView=new ModelAndView("jsonView", model);
			}else{
				// Delegating with the same request means the client gets the current grouped
				// policies in one round trip.
				modelAndView= displayAccessPolicies(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error",e.getMessage());
			modelAndView=new ModelAndView("jsonView", model);
		}
		return modelAndView;
	}
	
	/**
	 * Groups the repository's policies by policy type name in a HashMap, keeping command order
	 * within each list but no order between types. Policies A(X), B(Y), C(X) give {X:[A,C],
	 * Y:[B]}. On failure only "error" is returned, never a partial map.
	 */
	public ModelAndView displayAccessPolicies(HttpServletRequest request, HttpServletResponse response){
		Map model=new HashMap();
		Map<String, List<AccessPolicyBean>> policyTypeToPolicyMap=new HashMap<String, List<AccessPolicyBean>>();
		List<AccessPolicyBean> accessPolicyBeanList=new ArrayList<AccessPolicyBean>();
		try {
			String srcRepId=request.getParameter("srcRepId");
			AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
			accessPolicyBeanList=accessPolicyCommandObj.getAccessPolicies(Integer.parseInt(srcRepId));
			for(AccessPolicyBean accessPolicyBean:accessPolicyBeanList){
				// The first policy of a type creates that type's list; later ones append to it. A
				// null type name is a legal HashMap key and is grouped like any other.
				if(policyTypeToPolicyMap.containsKey(accessPolicyBean.getPolicyTypeName())){
					policyTypeToPolicyMap.get(accessPolicyBean.getPolicyTypeName()).add(accessPolicyBean);
				}else{
					List<AccessPolicyBean> accesPolicyBeanListForMap=new ArrayList<AccessPolicyBean>();
					accesPolicyBeanListForMap.add(accessPolicyBean);
					policyTypeToPolicyMap.put(accessPolicyBean.getPolicyTypeName(), accesPolicyBeanListForMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
			return new ModelAndView("jsonView", model);
		}	
		model.put("allPolicies", policyTypeToPolicyMap);
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Updates an existing policy from the JSON in accessPolicyModel, targeting the id in the
	 * policyId parameter. Its reporting matches saveNewAccessPolicy: an empty model on success,
	 * "error" otherwise.
	 */
	public ModelAndView editAccessPolicy(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Gson gson= new Gson();
		Map model=new HashMap();
		
		try {
			String ruleDetailId=request.getParameter("policyId");
			String newPolicyModel=request.getParameter("accessPolicyModel");
			String srcRepId=request.getParameter("srcRepId");
			UserLoginBean userBeanObj=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
			int userId=userBeanObj.getUserID();
			
			AccessPolicyBean accessPolicyBean=gson.fromJson(newPolicyModel, AccessPolicyBean.class);
			// The id from the request parameter overwrites any id in the JSON, so validation and
			// update both act on the policy named by policyId.
			accessPolicyBean.setPolicyId(Integer.parseInt(ruleDetailId));
			AccessPolicyCommand accessPolicyCommandObj=new AccessPolicyCommand();
			if(accessPolicyCommandObj.validateAccessPolicyCreationUpdation(accessPolicyBean,Integer.parseInt(srcRepId))){
				// The update runs only when validation passes; the same policyId is passed again
				// as its own argument.
				accessPolicyCommandObj.updateAccessPolicy(accessPolicyBean, Integer.parseInt(ruleDetailId), Integer.parseInt(srcRepId), userId);
			}else{
				model.put("error", "Access Policy with same parameters already exist in system");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error",e.getMessage());
			return new ModelAndView("jsonView", model);
		}
		return new ModelAndView("jsonView", model);
		
	}

}
