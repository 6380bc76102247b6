/*
 * Serves the JSON data and spreadsheet download behind a business rule analysis report.
 * getAllLovsForReport first checks that the segmentation group qualifies, then returns the period,
 * driving table and report type choices. generateInterimReport builds the report through
 * PartitionInterimReportCommand and converts the beans for one view into chart entries for pie,
 * stacked or grouped charts. It also stores its inputs in the HTTP session, and
 * downloadInterimReport later reads them back to write the same report as a spreadsheet. That
 * makes a successful generate call in the same session a precondition for a download.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.ilm.smartpartition.bean.BusinessRuleBean;
import com.valmeto.ilm.smartpartition.bean.DrivingTableDetailsBean;
import com.valmeto.ilm.smartpartition.bean.InterimReportDataBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.command.PartitionInterimReportCommand;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;

import java.io.OutputStream;
import java.lang.reflect.Type;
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

public class PartitionInterimReportController extends MultiActionController {

	/**
	 * Parses the request parameters and asks the command for a map of view name to report beans.
	 * It keeps one view's beans and converts them with the builder chosen by chartTypeLookupCode.
	 * Any exception, including a missing or non-numeric parameter, is caught, so the client always
	 * gets a jsonView model: either chart data with numOfRec and viewName, or an error message.
	 */
	public ModelAndView generateInterimReport(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		Map model = new HashMap();

		try {
			Integer srcRepId = Integer.parseInt(request
					.getParameter("srcRepId"));
			String moduleName = request.getParameter("moduleName");
			Integer drivingTableId = Integer.parseInt(request
					.getParameter("drivingTableId"));
			Integer periodLookupCode = Integer.parseInt(request
					.getParameter("periodLookupCode"));
			String selectedBusinessRulesIds = request
					.getParameter("businessRules");
			Integer chartTypeLookupCode = Integer.parseInt(request
					.getParameter("chartTypeLookupCode"));

			List<Integer> businessRuleIds = new ArrayList<Integer>();

			// The literal text "null" means no rule selection was sent; a list holding only
			// Integer.MIN_VALUE is passed to the command instead of rule ids. Otherwise the
			// parameter is a JSON array of strings, such as ["3","7"], which becomes [3, 7].
			if ("null".equalsIgnoreCase(selectedBusinessRulesIds)) {
				businessRuleIds.add(Integer.MIN_VALUE);
			} else {
				Type collectionType = new TypeToken<List<String>>() {
				}.getType();
				Gson gson = new Gson();
				List<String> businessRuleIdsString = gson.fromJson(
						selectedBusinessRulesIds, collectionType);

				for (String br : businessRuleIdsString) {
					businessRuleIds.add(Integer.parseInt(br));
				}
			}

			PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();

			Map<String, List<InterimReportDataBean>> viewToReportDataMap = interimReportCommandObj
					.generateInterimReport(srcRepId, moduleName,
							drivingTableId, businessRuleIds, periodLookupCode,
							chartTypeLookupCode);
			// The download rebuilds the report the user generated last, with these parameters.
			request.getSession().setAttribute("interimReportParameters", new Object[] { drivingTableId,
					businessRuleIds, periodLookupCode, chartTypeLookupCode });

			// The report map is keyed by view name; the last key is used
			String viewName = "";
			for (String key : viewToReportDataMap.keySet()) {
				viewName = key;
			}

			List<InterimReportDataBean> reportData = viewToReportDataMap
					.get(viewName);

			JSONArray chartData = new JSONArray();

			// Codes ONE, TWO and THREE select the pie, stacked and grouped builders; any other
			// code is rejected.
			if (chartTypeLookupCode == SmartPartitionConstants.ONE) {
				chartData = getPieChartDataForDisplay(reportData);
			} else if (chartTypeLookupCode == SmartPartitionConstants.TWO) {
				chartData = getStackedChartDataForDisplay(reportData);
			} else if (chartTypeLookupCode == SmartPartitionConstants.THREE) {
				// The flag is true only when the first bean has an empty business-rule map, so the
				// page can tell that the grouped chart shows only total bars.
				boolean noBusinessRuleExistsOrSelected = false;
				if (reportData != null && reportData.size() > 0) {
					InterimReportDataBean interimReportDataBean = reportData
							.get(SmartPartitionConstants.ZERO);
					if (interimReportDataBean.getBusinessRuleToRecordsNumber()
							.size() == SmartPartitionConstants.ZERO) {
						noBusinessRuleExistsOrSelected = true;
					}
				}
				chartData = getGroupedChartDataForDisplay(reportData);
				model.put("noBusinessRuleExistsOrSelected",
						noBusinessRuleExistsOrSelected);
			} else {
				// The error is set before throwing so the catch block, which adds its generic
				// message only when no error is present, keeps this more specific one.
				model.put("error", "Non supported Report Type.\\n");
				throw new Exception();
			}

			// numOfRec is the number of beans, one per period entry, not a count of records.
			if (reportData != null) {
				int numOfRecords = reportData.size();
				model.put("numOfRec", numOfRecords);
			}
			model.put("reportData", chartData);
			model.put("viewName", viewName);

		} catch (Exception e) {
			e.printStackTrace();
			if (!model.containsKey("error")) {
				model.put("error",
						"Error occured while generating report. Please check logs for more details.");
			}
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Writes the spreadsheet straight to the response stream and returns null, so no view is
	 * rendered. Driving table, rule ids, period and chart type come from the session array stored
	 * by generateInterimReport, in that index order. Without an earlier generate call the array is
	 * null and the indexing throws. Unlike generateInterimReport, this method prints and rethrows
	 * exceptions.
	 */
	public ModelAndView downloadInterimReport(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		try {
			String viewName = request.getParameter("viewName");
			Integer srcRepId = Integer.parseInt(request
					.getParameter("srcRepId"));
			String moduleName = request.getParameter("moduleName");

			response.setContentType("application/vnd.ms-excel");
			response.addHeader("Content-Disposition", "inline; filename=\""
					+ String.valueOf(viewName).replaceAll("[\"\\r\\n]", "") + "\"");
			response.setHeader("Pragma", "");
			response.setHeader("Cache-Control", "");
			response.setDateHeader("Expires", 0);
			OutputStream os = response.getOutputStream();

			Object[] parameters = (Object[]) request.getSession().getAttribute("interimReportParameters");
			PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
			interimReportCommandObj.createXLSReportForDownload(srcRepId,
					moduleName, viewName, (Integer) parameters[0], (List<Integer>) parameters[1],
					(Integer) parameters[2], (Integer) parameters[3], os);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
	}


	/**
	 * Sums total, inactive and active counts over all beans, then returns two slices: inactive
	 * first, then active. Each slice carries its count and a rounded percentage of the grand
	 * total. For example, 30 active out of 120 total gives 25. If the total is zero, the division
	 * yields NaN and Math.round gives 0.
	 */
	public JSONArray getPieChartDataForDisplay(
			List<InterimReportDataBean> reportData) {

		JSONArray pieChartDataArray = new JSONArray();

		String blueColorHexCode = "#483D8B";
		String lightCoralColorHexCode = "#F08080";

		long totalInactiveRecords = 0;
		long totalActiveRecords = 0;
		long totalRecords = 0;

		for (InterimReportDataBean interimReportDataBean : reportData) {
			totalRecords += interimReportDataBean.getTotalRecords();
			totalInactiveRecords += interimReportDataBean.getInactiveRecords();
			totalActiveRecords += interimReportDataBean.getActiveRecords();
		}

		double percentActive = (totalActiveRecords / (double) totalRecords) * 100;
		String.format("%.2f", percentActive);

		double percentInActive = (totalInactiveRecords / (double) totalRecords) * 100;
		String.format("%.2f", percentInActive);

		JSONObject jsonObjInActiveRecord = new JSONObject();
		jsonObjInActiveRecord.put("showValue", false);
		jsonObjInActiveRecord.put("label", "Inactive Records");
		jsonObjInActiveRecord.put("value", totalInactiveRecords);
		jsonObjInActiveRecord
				.put("percentOfTotal", Math.round(percentInActive));
		jsonObjInActiveRecord.put("color", lightCoralColorHexCode);
		pieChartDataArray.add(jsonObjInActiveRecord);

		jsonObjInActiveRecord = new JSONObject();
		jsonObjInActiveRecord.put("showValue", false);
		jsonObjInActiveRecord.put("label", "Active Records");
		jsonObjInActiveRecord.put("value", totalActiveRecords);
		jsonObjInActiveRecord.put("percentOfTotal", Math.round(percentActive));
		jsonObjInActiveRecord.put("color", blueColorHexCode);
		pieChartDataArray.add(jsonObjInActiveRecord);

		return pieChartDataArray;
	}


	public JSONArray getBarChartDataForDisplay(
			List<InterimReportDataBean> reportData) {

		JSONArray pieChartDataArray = new JSONArray();

		return pieChartDataArray;
	}

	/**
	 * Emits two entries per bean, sharing a seriesid that counts up from 1 and a serieslabel taken
	 * from the bean's max date year. Inactive has seriesnum 1 and active has seriesnum 2, so each
	 * period forms one stacked bar of two segments.
	 */
	public JSONArray getStackedChartDataForDisplay(
			List<InterimReportDataBean> reportData) {

		String blueColorHexCode = "#483D8B";
		String brownColorHexCode = "#A52A2A";

		JSONArray stackedChartDataArray = new JSONArray();

		int seriesId = 0;
		for (InterimReportDataBean interimReportDataBean : reportData) {
			int seriesNo = 1;
			seriesId++;

			JSONObject jsonObjectInactiveRec = new JSONObject();
			jsonObjectInactiveRec.put("seriesid", seriesId);
			jsonObjectInactiveRec.put("seriesnum", seriesNo++);
			jsonObjectInactiveRec.put("serieslabel",
					interimReportDataBean.getMaxDateYear());
			jsonObjectInactiveRec.put("label", "Inactive");
			jsonObjectInactiveRec.put("value",
					interimReportDataBean.getInactiveRecords());
			jsonObjectInactiveRec.put("color", blueColorHexCode);
			stackedChartDataArray.add(jsonObjectInactiveRec);

			JSONObject jsonObjectActiveRec = new JSONObject();
			jsonObjectActiveRec.put("seriesid", seriesId);
			jsonObjectActiveRec.put("serieslabel",
					interimReportDataBean.getMaxDateYear());
			jsonObjectActiveRec.put("seriesnum", seriesNo++);
			jsonObjectActiveRec.put("label", "Active");
			jsonObjectActiveRec.put("color", brownColorHexCode);
			jsonObjectActiveRec.put("value",
					interimReportDataBean.getActiveRecords());
			stackedChartDataArray.add(jsonObjectActiveRec);
		}

		return stackedChartDataArray;
	}

	/**
	 * For each bean, emits one entry per business rule followed by a total-active entry, all
	 * sharing one seriesid. Each rule entry carries its record count as a rounded percentage of
	 * the period's active records and of its total records. For example, 40 rule records with 80
	 * active and 200 total give 50 and 20.
	 */
	public JSONArray getGroupedChartDataForDisplay(
			List<InterimReportDataBean> reportData) {

		JSONArray groupedChartDataArray = new JSONArray();

		int seriesid = 0;

		for (InterimReportDataBean interimReportDataBean : reportData) {
			long totalRecordsForPeriod = interimReportDataBean
					.getTotalRecords();
			long activeRecordsForPeriod = interimReportDataBean
					.getActiveRecords();

			int seriesnum = 1;
			seriesid++;
			for (Map.Entry<String, Integer> entry : interimReportDataBean
					.getBusinessRuleToRecordsNumber().entrySet()) {
				double bRuleActiveToTotalActivePercent = (entry.getValue() / (double) activeRecordsForPeriod) * 100;
				double bRuleActiveToTotalPeriodRecPercent = (entry.getValue() / (double) totalRecordsForPeriod) * 100;

				JSONObject businessRuleJSONObj = new JSONObject();
				businessRuleJSONObj.put("seriesid", seriesid);
				businessRuleJSONObj.put("seriesnum", seriesnum++);
				businessRuleJSONObj.put("serieslabel",
						interimReportDataBean.getMaxDateYear());
				businessRuleJSONObj.put("label", entry.getKey());
				businessRuleJSONObj.put("value", entry.getValue());
				businessRuleJSONObj.put("percentbRToPeriodActive",
						Math.round(bRuleActiveToTotalActivePercent));
				businessRuleJSONObj.put("percentbRToPeriodTotal",
						Math.round(bRuleActiveToTotalPeriodRecPercent));
				// seriesnum was already incremented when it was put, so seriesnum - 2 is the
				// zero-based position of this entry. The first rule uses index 0, the second index
				// 1, and so on.
				businessRuleJSONObj.put("color",
						SmartPartitionConstants.hexColorCodesArray[seriesnum - 2]);

				groupedChartDataArray.add(businessRuleJSONObj);
			}

			// The total entry follows the rule entries, so its color index equals the number of
			// rules in the map. With two rules, it gets index 2.
			double percentActiveForPeriod = (activeRecordsForPeriod / (double) totalRecordsForPeriod) * 100;

			JSONObject businessRuleJSONObj = new JSONObject();
			businessRuleJSONObj.put("seriesid", seriesid);
			businessRuleJSONObj.put("seriesnum", seriesnum++);
			businessRuleJSONObj.put("serieslabel",
					interimReportDataBean.getMaxDateYear());
			businessRuleJSONObj.put("label",
					"Total Active (Based on All Business Rules)");
			businessRuleJSONObj.put("value", activeRecordsForPeriod);
			businessRuleJSONObj
			.put("percentActive", Math.round(percentActiveForPeriod));
			businessRuleJSONObj.put("color", SmartPartitionConstants.hexColorCodesArray[seriesnum - 2]);
			groupedChartDataArray.add(businessRuleJSONObj);
		}

		return groupedChartDataArray;
	}

	/**
	 * Builds a color string of "#" plus six hex digits, each picked by scaling Math.random() to 0
	 * through 15. An example result is "#3FA09C".
	 */
	public static String generateColorCode() {
		String availableChars = "0123456789ABCDEF";
		String randomColor = "#";
		for (int i = 0; i < 6; i++) {
			int randomNo = (int) (Math.random() * 16);
			randomColor = randomColor + availableChars.charAt(randomNo);
		}
		return randomColor;
	}

	/**
	 * The three eligibility checks run in order and report only the first failure, without loading
	 * any lists. When all three pass, each list loads in its own try block, so one failure does
	 * not stop the others. A later failure, however, overwrites an earlier message under the
	 * single "error" key.
	 */
	public ModelAndView getAllLovsForReport(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		Map model = new HashMap();

		Integer srcRepId = Integer.parseInt(request
				.getParameter("srcRepId"));
		String moduleName = request.getParameter("moduleName");
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		if(!interimReportCommandObj.isInterimPreProcessingUsed(moduleName, srcRepId))
		{
			model.put("error", "The Business Rule Analysis Report is only available for Segmentation Groups that use Interim Processing for Business Rules.");
		}
		else if(interimReportCommandObj.isNonDateTypeDimensionUsed(moduleName, srcRepId))
		{
			model.put("error", "The Business Rule Analysis Report is not available for Segmentation Groups that use dimensions other than TIME.");
		}else if(interimReportCommandObj.isOnlyMetadataGenerated(moduleName, srcRepId))
		{
			model.put("error", "The Business Rule Analysis Report is only available after the Business Rule Preprocessing step has completed.");
		}else{
			
			try {
				model.put("periods", getLookupsForPeriod(srcRepId, moduleName));
			} catch (Exception e) {
				e.printStackTrace();
				model.put("error", "Unable to load LOV's for Period");
			}	
			
			try {
				model.put("drivingTables", getDrivingTableWithBusinessRulesForEntity(srcRepId, moduleName));
			} catch (Exception e) {
				e.printStackTrace();
				model.put("error", "Unable to load Driving Tables");
			}
			
			try {
				model.put("reportTypes", getLookupsForReportType());
			} catch (Exception e) {
				e.printStackTrace();
				model.put("error", "Unable to load LOV's for Report Types");
			}
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Returns the command's answer for this module and source repository unchanged.
	 */
	public boolean isInterimPreProcessingUsedForModule(int srcRepId, String moduleName) throws Exception {
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		if(!interimReportCommandObj.isInterimPreProcessingUsed(moduleName, srcRepId)){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false exactly when the command reports a dimension other than a date type for this
	 * segmentation group.
	 */
	public boolean isViewReportAllowed(int srcRepId, int moduleId, String moduleName) throws Exception {
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		if(interimReportCommandObj.isNonDateTypeDimensionUsed(moduleName, srcRepId)){
			return false;
		}
		return true;
	}
	
	/**
	 * Converts each period lookup into an object with lookupCode, lookupId and meaning, keeping
	 * the command's order. Exceptions are printed and rethrown, so getAllLovsForReport can record
	 * its period error message.
	 */
	public JSONArray getLookupsForPeriod(int srcRepId, String moduleName) throws Exception {
		
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		JSONArray jsonLookupArray = new JSONArray();
		try {
			List<LookupTypeBean> lstLookupsForPeriod = interimReportCommandObj.getLookupsForPeriod();

			for (LookupTypeBean lookupTypeBean : lstLookupsForPeriod) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("lookupCode", lookupTypeBean.getLookupCode());
				jsonObj.put("lookupId", lookupTypeBean.getLookupId());
				jsonObj.put("meaning", lookupTypeBean.getMeaning());
				jsonLookupArray.add(jsonObj);
			}
			return jsonLookupArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	
	/**
	 * Maps report type lookups into the same three-field objects as the period lookups. The page
	 * offers these codes as chart types, and generateInterimReport accepts only ONE, TWO and
	 * THREE.
	 */
	public JSONArray getLookupsForReportType() throws Exception {
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		JSONArray jsonLookupArray = new JSONArray();

		try {
			List<LookupTypeBean> lstLookupsForPeriod = interimReportCommandObj.getLookupsForReportType();

			for (LookupTypeBean lookupTypeBean : lstLookupsForPeriod) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("lookupCode", lookupTypeBean.getLookupCode());
				jsonObj.put("lookupId", lookupTypeBean.getLookupId());
				jsonObj.put("meaning", lookupTypeBean.getMeaning());
				jsonLookupArray.add(jsonObj);
			}
			return jsonLookupArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Returns one object per driving table, each with its name, its id and a nested businessRules
	 * array of name and id pairs. The ids it sends are the drivingTableId and businessRules values
	 * that generateInterimReport later parses.
	 */
	public JSONArray getDrivingTableWithBusinessRulesForEntity(int srcRepId,
			String moduleName) throws Exception {
		
		PartitionInterimReportCommand interimReportCommandObj = new PartitionInterimReportCommand();
		JSONArray drivingTblJSONArray = new JSONArray();

		try {
			List<DrivingTableDetailsBean> lstDrivingTables = interimReportCommandObj
					.getDrivingTableWithBusinessRulesForEntity(srcRepId,
							moduleName);

			for (DrivingTableDetailsBean drivingTable : lstDrivingTables) {
				JSONObject drivingTblJSONObj = new JSONObject();
				drivingTblJSONObj.put("drivingTableName",
						drivingTable.getDrivingTableName());
				drivingTblJSONObj.put("drivingTableId",
						drivingTable.getDrivingTableId());

				JSONArray businessRuleJSONArray = new JSONArray();
				for (BusinessRuleBean businessRule : drivingTable
						.getBusinessRules()) {
					JSONObject businessRuleJSONObj = new JSONObject();
					businessRuleJSONObj.put("businessRuleName",
							businessRule.getBusinessRuleName());
					businessRuleJSONObj.put("businessRuleId",
							businessRule.getBusinessRuleId());
					businessRuleJSONArray.add(businessRuleJSONObj);
				}
				drivingTblJSONObj.put("businessRules", businessRuleJSONArray);

				drivingTblJSONArray.add(drivingTblJSONObj);
			}
			return drivingTblJSONArray;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
}
