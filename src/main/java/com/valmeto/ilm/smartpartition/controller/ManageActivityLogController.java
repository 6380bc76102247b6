/*
 * Reads the srcRepId request parameter inside a try that prints any exception, prepares an empty
 * model, and returns null from its only handler, so no view or model reaches the client.
 */
package com.valmeto.ilm.smartpartition.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class ManageActivityLogController extends MultiActionController{

	public ModelAndView displayActivities(HttpServletRequest request, HttpServletResponse response){
		Map model=null;
		JSONObject jsonObject=null;
		JSONArray jsonArray=new JSONArray();
		String srcRepId=null;
		try {
			srcRepId=request.getParameter("srcRepId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		model=new HashMap();
		
		return null;
	}
}
