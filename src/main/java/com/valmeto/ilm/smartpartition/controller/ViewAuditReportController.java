/*
 * Sends a job step's audit report file as a download. The file name is the step's
 * "LogFileFullName" program parameter, resolved against the directory above the web application's
 * "webapp" folder. Errors are written to the response as an HTML message, and the handler returns
 * null so Spring renders no view.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.dao.CurrentJobsListWebDAO;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.util.HtmlUtils;

public class ViewAuditReportController extends AbstractController {

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		OutputStream os = null;
		try {

			int jobStepId = Integer.parseInt(request.getParameter("jobStepId"));
			SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
			.get("smartPartitionMetadataDAO");
			CurrentJobsListWebDAO currentJobsListWebDAO = (CurrentJobsListWebDAO) AMBeanFactory
			.get("currentJobsListWebDAO");

			String auditReportFileName = smartPartitionMetadataDAO.getProgramParameterValue(jobStepId, "LogFileFullName");
			// Example: the real path "/opt/app/webapp/ROOT" is cut just before its last "webapp",
			// giving "/opt/app", and then the separator and file name are appended. If "webapp" is
			// absent, substring gets an end index of -2 and throws.
			File auditReportFile = new File(request.getRealPath("").substring(0, request.getRealPath("").lastIndexOf("webapp")-1) + File.separator + auditReportFileName);

			// read before the output stream is taken, so that a missing file can still be reported
			// through the writer below
			byte[] auditReport = FileUtils.readFileToByteArray(auditReportFile);
			os = response.getOutputStream();
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition","attachment;fileName=\"" + auditReportFileName + "\"");

			os.write(auditReport);

		} catch (Exception e) {
			// String.valueOf turns a null message into "null" before escaping. If the failure
			// happened after getOutputStream, getWriter itself throws IllegalStateException under
			// the servlet rules.
			e.printStackTrace(System.out);
			response
			.getWriter()
			.println(
					"<br/> Audit Report cannot be loaded due to error : "
					+ HtmlUtils.htmlEscape(String.valueOf(e.getMessage())));
		} catch (Error er) {
			er.printStackTrace(System.out);
			response
			.getWriter()
			.println(
					"<br/> Audit Report cannot cannot be loaded due to error : "
					+ er.getMessage());
		} finally {
			// The stream is flushed and closed only if it was obtained; a failure while closing is
			// only printed.
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
}
