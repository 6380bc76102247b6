/*
 * Serves the data distribution report page. formBackingObject loads the partition-wise and
 * table-wise report lists for a job and renders a chart to a PNG, while onSubmit handles the
 * filter and reset actions. The two methods share state through the session attributes
 * partitionFilterList and tableFilterList. onSubmit stores filtered lists there and redirects back
 * with fitlerButtonClicked=true and the jobId. The next formBackingObject shows those lists in
 * place of the full report and then removes them, so a filter result is shown once.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.DataDistributionReportCommand;
import com.valmeto.ilm.partition.domain.PartitionReportHeader;
import com.valmeto.ilm.partition.domain.PartitionReportTable;

import java.awt.Color;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.servlet.ServletUtilities;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Handles requests for the Report  page.
 * 
 */
public class DataDistributionReportController extends SimpleFormController {	

	/**
	 * Each recognised submitType ends in a redirect to the same page carrying the jobId, so the
	 * page load re-runs formBackingObject. Unrecognised types fall through to the default
	 * handling.
	 */
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		logger.info("Entering  OnSubmit object");
		DataDistributionReportCommand reportCommand=(DataDistributionReportCommand) command;
		String submitType = null;
		int jobId = 0;
		// With a null command, submitType stays null and jobId stays 0, so no branch below
		// matches.
		if(reportCommand!=null) {
			submitType = reportCommand.getSubmitType(); 	 
			jobId = reportCommand.getJobId();
		}		
		// Removing the stored list makes the next page load rebuild the full partition-wise report
		// instead of the filtered one.
		if(submitType != null && "resetPartitionFilter".equalsIgnoreCase(submitType)){
			if(request.getSession(false).getAttribute("partitionFilterList")!=null){
				request.getSession(false).removeAttribute("partitionFilterList");
				
			}
			return new ModelAndView("redirect:/dataDistributionReport.htm?fitlerButtonClicked=true&jobId="+jobId);
		}else if(submitType != null && "resetTableFilter".equalsIgnoreCase(submitType)){			
			if(request.getSession(false).getAttribute("tableFilterList")!=null){
				request.getSession(false).removeAttribute("tableFilterList");
				
			}
			return new ModelAndView("redirect:/dataDistributionReport.htm?fitlerButtonClicked=true&jobId="+jobId);
		}else if(submitType != null && "filterPartitions".equalsIgnoreCase(submitType)){							
									
				PartitionReportHeader partitionFilterInput = reportCommand.getPartitionFilter();
				// The filter result is computed now and kept in the session; formBackingObject
				// reads and clears it after the redirect.
				List<PartitionReportHeader> partitionFilterOutput = reportCommand.filterPartitions(reportCommand.getJobId(),partitionFilterInput);
				request.getSession(false).setAttribute("partitionFilterList",partitionFilterOutput);			
			return new ModelAndView("redirect:/dataDistributionReport.htm?fitlerButtonClicked=true&jobId="+jobId);
		}else if(submitType != null && "filterTables".equalsIgnoreCase(submitType)){
			// Same flow for the table filter, stored under its own attribute so the two filters do
			// not overwrite each other.
			PartitionReportTable tableFilterInput = reportCommand.getTableFilter();
			List<PartitionReportTable> tableFilterOutput = reportCommand.filterTables(reportCommand.getJobId(),tableFilterInput);		
			request.getSession(false).setAttribute("tableFilterList",tableFilterOutput);
		
			return new ModelAndView("redirect:/dataDistributionReport.htm?fitlerButtonClicked=true&jobId="+jobId);
		}
		logger.info("Exiting  OnSubmit object");
		return super.onSubmit(request, response, command, errors);
	}

	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {	 
		logger.info("Entering  Formbacking object");
		DataDistributionReportCommand reportCommand = new DataDistributionReportCommand();
		// Collects chart entity info while the PNG is being saved.
		ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
		
		// Chart size in pixels, parsed to Integer when the PNG is saved.
		String lstrwidth = "600";
		String lstrheight = "400";

		String piFilename = null;
		String piGraphURL = null;		
		String piFilename1 = null;
		String piGraphURL1 = null;
		// Number of top entries passed to each chart builder.
		int defaultTopDisplaySize = 4;
		int jobId = 0;
		int jobStepId = 0;
		JFreeChart piChart = null;
		int type = -1;
		
		
		
		// jobStepId defaults to 0 when absent; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(request.getParameter("jobStepId")!=null){
			jobStepId = Integer.parseInt(request.getParameter("jobStepId"));
		}
		// getSession() creates a session if none exists. Each list is null unless onSubmit stored
		// a filter result before the redirect.
		List<PartitionReportHeader> partitionFilterList = (List<PartitionReportHeader>)request.getSession().getAttribute("partitionFilterList");
		List<PartitionReportTable> tableFilterList =(List<PartitionReportTable>) request.getSession().getAttribute("tableFilterList");
		
		// Only the exact text "true", in any case, marks the load as coming from a filter action.
		if(request.getParameter("fitlerButtonClicked")!= null && request.getParameter("fitlerButtonClicked").equalsIgnoreCase("true")){
			logger.info("Req Attr:");
			reportCommand.setFilterButtonClicked(true);
		}
		// Without a jobId parameter, the command is returned with no report data and no chart.
		if(request.getParameter("jobId")!=null){
			jobId = Integer.parseInt(request.getParameter("jobId"));
			reportCommand.setJobId(jobId);	
			// A stored filter list, even an empty one, replaces the full report. It is then
			// removed, so a plain reload shows unfiltered data again.
			if(partitionFilterList!=null)	{
				if(partitionFilterList.isEmpty() || partitionFilterList.size()>0){
					reportCommand.setDistributionReportList(partitionFilterList);
					reportCommand.populateDefinitionAndEntityNameForFilters(jobId,jobStepId);
				}
				request.getSession(false).removeAttribute("partitionFilterList");
			}else if(partitionFilterList==null){						
				// No filter is stored, so the full partition-wise report for the job and step is
				// loaded.
				reportCommand.viewDistributionReportForPartitionWise(jobId,jobStepId);			
			}
			// Same pattern for the table-wise list, handled independently of the partition filter.
			if(tableFilterList!=null){			
				reportCommand.setPartitionTablesList(tableFilterList);		
				reportCommand.populateDefinitionAndEntityNameForFilters(jobId,jobStepId);
				request.getSession(false).removeAttribute("tableFilterList");
			}else if(tableFilterList==null){
				List<PartitionReportTable> tableOuputList = reportCommand.tableWisePartitionDetails(jobId,jobStepId);
				reportCommand.setPartitionTablesList(tableOuputList);
			}
			// Both charts use the same job and top-entry count.
			piChart = reportCommand.getChart(jobId,defaultTopDisplaySize);
			JFreeChart chart1 = reportCommand.getChart1(jobId,defaultTopDisplaySize);
		
			piChart.setBackgroundPaint(Color.white);
			
			
			// ServletUtilities writes the chart as a 600 by 400 PNG temporary file registered with
			// the session and returns its file name. The page then fetches that file through
			// displayReport.htm.
			piFilename = ServletUtilities.saveChartAsPNG(piChart,  new Integer(lstrwidth), new Integer(lstrheight),  info, request.getSession());
			piGraphURL = "displayReport.htm?"+ "filename="+ piFilename;
				
			reportCommand.setPiFilename(piFilename);
			reportCommand.setPiGraphURL(piGraphURL);
			
		}	
		logger.info("Exiting Formbacking object");
		return reportCommand;
	}

}
