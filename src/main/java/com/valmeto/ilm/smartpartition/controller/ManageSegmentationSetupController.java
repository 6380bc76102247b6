/*
 * Serves the segmentation setup screen: each handler reads request parameters, calls a freshly
 * created command object, turns the returned beans into net.sf.json arrays and objects, and
 * returns them under named keys in the "jsonView" model. Writes take the user id from the session
 * attribute "userBeanObj", and most handlers read the source repository id from "srcId" and parse
 * it as an int. Failures inside a handler are caught and reported as an "error" entry in the same
 * model, so callers get a JSON answer rather than an exception. Reading the parameters of a
 * smart-partition source first checks for duplicate staging and configures staging, so that step
 * runs before any parameters are listed.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentAccessPolicyImplBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;
import com.valmeto.ilm.smartpartition.command.ConfigureStagingCommand;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.command.SegmentationSetupCommand;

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

/**
 * Has no fields, so handlers share no state between requests; all lasting effects go through the
 * command objects each handler creates.
 */
public class ManageSegmentationSetupController extends MultiActionController {

	public ModelAndView displayManageSegmentationSetup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only the page view is returned here, with an empty model.
		ModelAndView modelAndView = new ModelAndView("manageSegmentationSetupParameter");
		return modelAndView;
	}

	/**
	 * Filters the source repositories down to smart-partition sources; for example, three
	 * repositories of which one qualifies give an array with one object.
	 */
	public ModelAndView displaySourceConnections(HttpServletRequest request, HttpServletResponse response) {
		Map model = new HashMap();
		try {
			ManageSmartPartitionCommand obj = new ManageSmartPartitionCommand();
			List<DataRepositoryDefBean> sourceRepositoryList = obj.getSourceRepositoryList();
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			boolean isSmartPartitionSource = false;
			for (DataRepositoryDefBean dataRepositoryDefBean : sourceRepositoryList) {
				// One isSmartPartitionSource lookup is made per repository in the list.
				isSmartPartitionSource = obj.isSmartPartitionSource(dataRepositoryDefBean.getRepositoryId());
				if (isSmartPartitionSource) {
					jsonObject = new JSONObject();
					jsonObject.put("id", dataRepositoryDefBean.getRepositoryId());
					jsonObject.put("name", dataRepositoryDefBean.getRepositoryName());
					// This value is always true here, since only qualifying repositories reach
					// this point.
					jsonObject.put("isSmartPartitionSource", isSmartPartitionSource);
					jsonArray.add(jsonObject);
				}
			}
			model.put("sourceConnectionsList", jsonArray);
		} catch (Exception e) {
			// On failure the model holds only the error, with no "sourceConnectionsList" key.
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * srcRepId must parse as an int.
	 */
	public ModelAndView displaySegmentAccessPolicyImpl(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray accessPolicyImplArray = new JSONArray();
		JSONObject accessPolicyImplObject = null;
		List<SegmentAccessPolicyImplBean> segmentAccessPolicyImplBeanList = new ArrayList<SegmentAccessPolicyImplBean>();
		Map model = new HashMap();
		try {
			// This handler reads "srcRepId", while the other handlers read "srcId"; a missing or
			// non-numeric value makes parseInt throw, and the message is returned under "error".
			String srcRepId = request.getParameter("srcRepId");
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			segmentAccessPolicyImplBeanList = segmentationSetupCommandObj.getSegmentAccessPolicyImplemetations(Integer
					.parseInt(srcRepId));
			for (SegmentAccessPolicyImplBean segmentAccessPolicyImplBean : segmentAccessPolicyImplBeanList) {
				accessPolicyImplObject = new JSONObject();
				accessPolicyImplObject.put("policyId", segmentAccessPolicyImplBean.getPolicyId());
				accessPolicyImplObject.put("policyType", segmentAccessPolicyImplBean.getPolicyType());
				// Category and function type are sent as display names, whereas the add and update
				// handlers read numeric codes for these fields.
				accessPolicyImplObject.put("category", segmentAccessPolicyImplBean.getCategoryName());
				accessPolicyImplObject.put("functionName", segmentAccessPolicyImplBean.getFunction());
				accessPolicyImplObject.put("functionType", segmentAccessPolicyImplBean.getFunctionTypeName());
				accessPolicyImplObject.put("sequenceNumber", segmentAccessPolicyImplBean.getSequenceNumber());
				accessPolicyImplObject.put("sysdefined", segmentAccessPolicyImplBean.isSystemDefined());
				accessPolicyImplArray.add(accessPolicyImplObject);
			}
			model.put("segAccessPolicyImpl", accessPolicyImplArray);
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}

	public ModelAndView getLovsForSegmenationParameters(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray performanceParamTypeLovArray = new JSONArray();
		JSONArray accessParamValueLovArray = new JSONArray();
		JSONObject lovObject = null;
		Map model = new HashMap();
		try {
			List<LookupTypeBean> performanceParamTypeList = null;
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			performanceParamTypeList = segmentationSetupCommandObj.getPerformanceParamType();
			for (LookupTypeBean lookupTypeBean : performanceParamTypeList) {
				lovObject = new JSONObject();
				lovObject.put("performanceParamTypeValue", lookupTypeBean.getMeaning());
				lovObject.put("performanceParamTypeId", lookupTypeBean.getLookupId());
				performanceParamTypeLovArray.add(lovObject);
			}
			List<LookupTypeBean> accessParamValueList = null;
			accessParamValueList = segmentationSetupCommandObj.getAccessParamValue();
			for (LookupTypeBean lookupTypeBean : accessParamValueList) {
				lovObject = new JSONObject();
				lovObject.put("accessParamValueValue", lookupTypeBean.getMeaning());
				lovObject.put("accessParamValueValueId", lookupTypeBean.getLookupId());
				accessParamValueLovArray.add(lovObject);
			}
			// Both arrays are put only after both lookups succeed, so a failure in the second
			// lookup leaves neither in the model.
			model.put("performanceParamTypeLovArray", performanceParamTypeLovArray);
			model.put("accessParamValueLovArray", accessParamValueLovArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	public ModelAndView addSegmentParameter(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			String parameter = request.getParameter("parameter");
			String name = request.getParameter("name");
			String description = request.getParameter("description");
			String type = request.getParameter("type");
			String value = request.getParameter("value");
			String suggestedValue = request.getParameter("suggestedValue");
			String enabled = request.getParameter("enabled");
			// With no user in the session the cast yields null and the next line throws; that
			// exception is reported through "error" and nothing is added.
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			SegmentationParametersBean segmentationParametersBean = new SegmentationParametersBean();
			segmentationParametersBean.setName(name);
			segmentationParametersBean.setDescription(description);
			segmentationParametersBean.setValue(value);
			segmentationParametersBean.setSuggestedValue(suggestedValue);
			segmentationParametersBean.setEnabled(enabled);
			// Only the "Performance Parameter" kind, matched without case, keeps the submitted
			// type; any other kind stores a single space. A null "parameter" throws here.
			if (parameter.equalsIgnoreCase("Performance Parameter")) {
				segmentationParametersBean.setType(type);
			} else {
				segmentationParametersBean.setType(" ");
			}
			segmentationParametersBean.setParameterType(parameter);
			// srcId is parsed only now, after the bean is built, so a bad id fails before any
			// write.
			segmentationSetupCommandObj.addSegmentParameter(segmentationParametersBean, userId,
					Integer.parseInt(srcRepId));

		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		ModelAndView modelAndView = new ModelAndView("jsonView", model);
		return modelAndView;
	}

	public ModelAndView updateSegmentParameter(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			String id = request.getParameter("id");
			String parameter = request.getParameter("parameter");
			String name = request.getParameter("name");
			String description = request.getParameter("description");
			String type = request.getParameter("type");
			String value = request.getParameter("value");
			String suggestedValue = request.getParameter("suggestedValue");
			String enabled = request.getParameter("enabled");
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			SegmentationParametersBean segmentationParametersBean = new SegmentationParametersBean();
			// The id must parse as an int; it is what selects the parameter row to update.
			segmentationParametersBean.setId((Integer.parseInt(id)));
			segmentationParametersBean.setName(name);
			segmentationParametersBean.setDescription(description);
			segmentationParametersBean.setValue(value);
			segmentationParametersBean.setSuggestedValue(suggestedValue);
			segmentationParametersBean.setEnabled(enabled);
			if (parameter.equalsIgnoreCase("Performance Parameter")) {
				segmentationParametersBean.setType(type);
			} else {
				segmentationParametersBean.setType(" ");
			}
			// The test uses the submitted type, not the value stored on the bean, and a null type
			// or name throws here before any update; the value must parse as an int, or nothing is
			// updated.
			if (type.equalsIgnoreCase("REFERENCE") && name.equalsIgnoreCase("Memory")) {
				// a changed memory value also updates the parameters derived from it
				segmentationSetupCommandObj.updateMemoryRelatedParameters(Integer.parseInt(value),
						Integer.parseInt(srcRepId), userId);
			}
			// Runs after the memory-related update, so if this call fails the derived parameters
			// were already updated.
			segmentationSetupCommandObj.updateSegmentParameter(segmentationParametersBean, userId,
					Integer.parseInt(srcRepId));
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		ModelAndView modelAndView = new ModelAndView("jsonView", model);
		return modelAndView;
	}

	// getting all parameters
	public ModelAndView getSegmenationParameters(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// For a smart-partition source the order is: reject duplicate staging, configure staging,
		// then read and group the parameters.
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			String srcName = request.getParameter("srcName");
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			// Any exception from the checks or from staging, including a non-numeric srcId, is
			// replaced by one generic message; details go only to the logs.
			try {
				if (manageSmartPartitionCommand.isSmartPartitionSource(Integer.parseInt(srcRepId))) {
					if (manageSmartPartitionCommand.isDuplicateStagingDefined(Integer.parseInt(srcRepId))) {
						model.put("error", manageSmartPartitionCommand.getDuplicateStagingDefinedMessage());
						// Returns early with the duplicate-staging message and no
						// "parameterObject".
						return new ModelAndView("jsonView", model);
					}
					// Staging is configured on each call for a qualifying source. If no user is in
					// the session, that method returns without configuring, and the parameters are
					// still listed.
					this.configureStagingForSmartPartition(request, response, Integer.parseInt(srcRepId), srcName);
				}
			} catch (Exception e) {
				model.put("error", "Staging configuration failed, check logs for details");
				return new ModelAndView("jsonView", model);
			}
			List<SegmentationParametersBean> segmentationParametersBeanList = segmentationSetupCommandObj
					.getSegmentationParameters(Integer.parseInt(srcRepId));
			JSONArray jsonArray = new JSONArray();
			JSONArray lovArray = new JSONArray();
			JSONObject jsonObject = null;
			JSONObject lovObject = null;
			JSONObject parameterObject = new JSONObject();
			Map<String, JSONArray> parameterMap = new HashMap<>();

			for (SegmentationParametersBean segmentationParametersBean : segmentationParametersBeanList) {
				jsonObject = new JSONObject();
				jsonObject.put("id", segmentationParametersBean.getId());
				jsonObject.put("type", segmentationParametersBean.getType());
				jsonObject.put("name", segmentationParametersBean.getName());
				jsonObject.put("description", segmentationParametersBean.getDescription());
				jsonObject.put("value", segmentationParametersBean.getValue());
				jsonObject.put("svalue", segmentationParametersBean.getSuggestedValue());
				jsonObject.put("enabled", segmentationParametersBean.getEnabled());
				jsonObject.put("sysdefined", segmentationParametersBean.isSystemDefined());
				// A parameter without a lookup type is edited as free text; one with a lookup type
				// becomes a select whose options come from that lookup.
				if (segmentationParametersBean.getLookupType() == null) {
					jsonObject.put("dataType", "TEXTBOX");
				} else {
					jsonObject.put("dataType", "SELECT");
					lovArray = new JSONArray();
					// The lookup is fetched once per parameter, so two parameters with the same
					// lookup type query it twice.
					for (LookupTypeBean lookupTypeBean : manageSmartPartitionCommand.getHDMLookups(segmentationParametersBean.getLookupType())) {
						lovObject = new JSONObject();
						lovObject.put("label", lookupTypeBean.getMeaning());
						// Label and value are both the lookup meaning, so a chosen option is
						// stored as its display text, not as a lookup id.
						lovObject.put("value", lookupTypeBean.getMeaning());
						lovArray.add(lovObject);
					}
					jsonObject.put("lovArray", lovArray);
				}
				// Keeps one array per parameter type and reuses jsonArray as a cursor into it. For
				// example, two parameters of type A and one of type B give A with two entries and
				// B with one.
				if (parameterMap.containsKey(segmentationParametersBean.getParameterType())) {
					jsonArray = parameterMap.get(segmentationParametersBean.getParameterType());
				} else {
					jsonArray = new JSONArray();
					parameterMap.put(segmentationParametersBean.getParameterType(), jsonArray);
				}

				jsonArray.add(jsonObject);
			}
			// Each group becomes a property of parameterObject named by its parameter type.
			for (Map.Entry<String, JSONArray> parameterMapEntry : parameterMap.entrySet()) {
				parameterObject.put(parameterMapEntry.getKey(), parameterMapEntry.getValue());
			}
			model.put("parameterObject", parameterObject);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	// configure staging for smart partition source
	public void configureStagingForSmartPartition(HttpServletRequest request, HttpServletResponse response,
			int srcRepId, String srcName) throws Exception {
		try {
			// A missing session user is logged and the method returns normally, so the caller
			// carries on as if staging had been configured.
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			if (userBeanObj == null) {
				logger.error("session expired, pleaese login again ");
				return;
			}
			int userId = userBeanObj.getUserID();
			// The web application's root directory on disk is passed as the place for temporary
			// files.
			String pathForTempFiles = request.getRealPath("");
			ConfigureStagingCommand configureStagingCommand = new ConfigureStagingCommand();
			configureStagingCommand.configureStaging(pathForTempFiles, srcName, srcRepId, userId);
		} catch (Exception e) {
			logger.error("Failed to configure staging schema");
			e.printStackTrace();
			// Rethrown so that getSegmenationParameters reports its generic staging failure.
			throw e;
		}
	}

	// getting all lovs for segmentation access policies
	public ModelAndView getLovsForSegmenationAccessPolicies(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray CategoryLovArray = new JSONArray();
		JSONArray functionTypeLovArray = new JSONArray();
		JSONObject lovObject = null;
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			// Only the presence of the parameter counts, so "isCreateFlow=false" or an empty value
			// still selects the create flow.
			boolean isCreateFlow = (request.getParameter("isCreateFlow") != null);
			for (LookupTypeBean lookupTypeBean : segmentationSetupCommandObj.getPolicyCategory()) {
				// In the create flow the "Default" category, matched without case, is left out of
				// the choices.
				if (isCreateFlow && lookupTypeBean.getMeaning().equalsIgnoreCase("Default")) {
					continue;
				}
				lovObject = new JSONObject();
				lovObject.put("lovValue", lookupTypeBean.getMeaning());
				// These LOVs carry the lookup code as the id, unlike the parameter LOVs, which use
				// the lookup id.
				lovObject.put("lovId", lookupTypeBean.getLookupCode());
				CategoryLovArray.add(lovObject);
			}
			for (LookupTypeBean lookupTypeBean : segmentationSetupCommandObj.getPolicyFunctionType()) {
				lovObject = new JSONObject();
				lovObject.put("lovValue", lookupTypeBean.getMeaning());
				lovObject.put("lovId", lookupTypeBean.getLookupCode());
				functionTypeLovArray.add(lovObject);
			}
			model.put("CategoryLovArray", CategoryLovArray);
			model.put("functionTypeLovArray", functionTypeLovArray);
			// Both arrays are already in the model, so a bad srcId yields them together with an
			// "error" entry.
			model.put("sequenceNumber", segmentationSetupCommandObj.getAccessPolicySequenceNumber(Integer
					.parseInt(srcRepId)));
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	public ModelAndView addSegmentAccessPolicyImplementation(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			String policyType = request.getParameter("policyType");
			String category = request.getParameter("category");
			String function = request.getParameter("function");
			String functionType = request.getParameter("functionType");
			String sequenceNumber = request.getParameter("sequenceNumber");
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			SegmentAccessPolicyImplBean segmentAccessPolicyImplBean = new SegmentAccessPolicyImplBean();
			segmentAccessPolicyImplBean.setPolicyType(policyType);
			// Category, function type and sequence number must all parse as ints; an empty
			// function type fails here, unlike in the update handler.
			segmentAccessPolicyImplBean.setCategoryCode(Integer.parseInt(category));
			segmentAccessPolicyImplBean.setFunction(function);
			segmentAccessPolicyImplBean.setFunctionType((Integer.parseInt(functionType)));
			segmentAccessPolicyImplBean.setSequenceNumber(Integer.parseInt(sequenceNumber));
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			// A true result means the sequence number may be used; false adds nothing and returns
			// the duplicate message.
			if (segmentationSetupCommandObj.validateDuplicateSequenceNumber(segmentAccessPolicyImplBean, Integer
					.parseInt(srcRepId))) {
				segmentationSetupCommandObj.addSegmentAccessPolicyImplementation(segmentAccessPolicyImplBean, userId,
						Integer.parseInt(srcRepId));
			} else {
				model.put("error", "Access Policy Type with same Sequence Number already exists.");
			}

		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		ModelAndView modelAndView = new ModelAndView("jsonView", model);
		return modelAndView;
	}

	public ModelAndView updateSegmentAccessPolicyImplementation(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcId");
			String policyId = request.getParameter("policyId");
			String policyType = request.getParameter("policyType");
			String category = request.getParameter("category");
			String function = request.getParameter("function");
			String functionType = request.getParameter("functionType");
			String sequenceNumber = request.getParameter("sequenceNumber");
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			SegmentAccessPolicyImplBean segmentAccessPolicyImplBean = new SegmentAccessPolicyImplBean();
			// The policy id is passed on as the submitted string, without parsing.
			segmentAccessPolicyImplBean.setPolicyId(policyId);
			segmentAccessPolicyImplBean.setPolicyType(policyType);
			segmentAccessPolicyImplBean.setCategoryCode(Integer.parseInt(category));
			segmentAccessPolicyImplBean.setFunction(function);
			// An empty function type is stored as null instead of failing the parse; a missing one
			// throws here.
			if (functionType.equals(""))
				segmentAccessPolicyImplBean.setFunctionType(null);
			else
				segmentAccessPolicyImplBean.setFunctionType((Integer.parseInt(functionType)));
			segmentAccessPolicyImplBean.setSequenceNumber(Integer.parseInt(sequenceNumber));
			SegmentationSetupCommand segmentationSetupCommandObj = new SegmentationSetupCommand();
			// The same sequence-number check as in the add handler guards the update; on false
			// nothing is changed.
			if (segmentationSetupCommandObj.validateDuplicateSequenceNumber(segmentAccessPolicyImplBean, Integer
					.parseInt(srcRepId))) {
				segmentationSetupCommandObj.updateSegmentAccessPolicyImplementation(segmentAccessPolicyImplBean,
						userId, Integer.parseInt(srcRepId));
			} else {
				model.put("error", "Access Policy Type with same Sequence Number already exists.");
			}
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		ModelAndView modelAndView = new ModelAndView("jsonView", model);
		return modelAndView;
	}
}
