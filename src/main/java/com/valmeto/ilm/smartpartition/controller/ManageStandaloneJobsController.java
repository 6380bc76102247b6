package com.valmeto.ilm.smartpartition.controller;

import com.applimation.command.SchedulerCommand;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.command.SegmentationSetupCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Fills scheduler job parameters from the segmentation parameters of a smart-partition source.
 */
public class ManageStandaloneJobsController extends MultiActionController {

	// fills the job parameters with the segmentation parameters of the selected source
	public ModelAndView setDefaultParameters(HttpServletRequest request, HttpServletResponse response) {
		ModelAndView modelAndView = null;
		try {
			int definitionId = Integer.parseInt(request.getParameter("definitionId"));
			// Relies on the SchedulerCommand stored in the session under "programsSelected".
			SchedulerCommand schedulerCommandObj = (SchedulerCommand) request.getSession().getAttribute(
					"programsSelected");
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			List<SegmentationParametersBean> segmentationParametersBeanList = null;
			SegmentationSetupCommand segmentationSetupCommand = new SegmentationSetupCommand();
			Map<String, String> configurationParameterMap = null;

			// Initializing the program and its map
			Map<String, String> programAndConfigParameterMap = manageSmartPartitionCommand
					.getProgramAndConfigParameterMap();

			// iterating through all standalone jobs selected
			for (ScheduleJobBean scheduleJobBean : schedulerCommandObj.getJobList()) {
				// Only the first job with the requested definition id is changed, because of the
				// break below.
				if (scheduleJobBean.getDefId() == definitionId) {
					// iterating over all job parameters for a standalonejob
					for (ProgramParamBean programParamBean : scheduleJobBean.getParams()) {
						// The first parameter with this LOV id carries the source repository id.
						// The search stops at it whether or not the source is a smart-partition
						// source.
						if (programParamBean.getLovId() == 1000000148) {
							if (manageSmartPartitionCommand.isSmartPartitionSource(Integer.parseInt(programParamBean
									.getParamValue()))) {
								// Fetching the parameters related to
								// segmentation
								segmentationParametersBeanList = segmentationSetupCommand
										.getSegmentationParameters(Integer.parseInt(programParamBean.getParamValue()));
								configurationParameterMap = new HashMap<String, String>();
								// Setting the parameters in a map
								for (SegmentationParametersBean segmentationParametersBean : segmentationParametersBeanList) {
									configurationParameterMap.put(segmentationParametersBean.getName(),
											segmentationParametersBean.getValue());
								}
							}
							break;
						}
					}
					// updating the job parameters
					for (ProgramParamBean programParamBean : scheduleJobBean.getParams()) {
						// The program map turns a job parameter name into a segmentation parameter
						// name. Both the value and the display value get the source's value, and
						// names the source lacks get null; a source that is not a smart-partition
						// source leaves the parameters as they are.
						if (configurationParameterMap != null
								&& programAndConfigParameterMap.containsKey(programParamBean.getParamName())) {
							programParamBean.setParamValue(configurationParameterMap.get(programAndConfigParameterMap
									.get(programParamBean.getParamName())));
							programParamBean.setParamDisplayValue(configurationParameterMap
									.get(programAndConfigParameterMap.get(programParamBean.getParamName())));
						}
					}
					break;
				}
			}
			modelAndView = new ModelAndView("DefinitionsIndex");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return modelAndView;
	}
}
