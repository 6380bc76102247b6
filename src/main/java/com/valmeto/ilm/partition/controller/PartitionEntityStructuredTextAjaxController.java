/*
 * Serves the structured-criteria editor of a partition header through Ajax calls.
 * formBackingObject takes the header from the session attribute PartitionHeader, or from the
 * session's PartitionStrategyCommand when that is absent. It applies the one edit named by the
 * submitType parameter to the set returned by getCriteria: add a row, delete a row, or switch to
 * free text. It returns a command holding those criteria and the strategy command's table details.
 * onSubmit only hands on to the default handling.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.PartitionEntityStructuredTextAjaxCommand;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionStrategy;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionEntityStructuredTextAjaxController extends SimpleFormController {
	
	public Logger logger = Logger.getLogger(PartitionEntityStructuredTextAjaxController.class);

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		PartitionEntityStructuredTextAjaxCommand ajaxCommand = (PartitionEntityStructuredTextAjaxCommand) command;

		return super.onSubmit(request, response, command, errors);
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		logger.info("Entity Ajax Controller->formBacking");
		// the partition editor (PartitionStrategyController) keeps the command of the header it edits
		// under "PartitionStrategyCommand"; it stays there for the editor's and this helper's next call
		PartitionStrategyCommand strategyCommand = (PartitionStrategyCommand) request
				.getSession().getAttribute("PartitionStrategyCommand");
		// A PartitionHeader in the session takes precedence over the strategy command's header;
		// strategyCommand must still be present, since its table details are read either way.
		PartitionHeader header = (PartitionHeader) request.getSession().getAttribute("PartitionHeader");
		if (header == null) {
			header = strategyCommand.getPartitionHeader();
		}
		Set<PartitionStrategy> criteria = header.getCriteria();
		PartitionEntityStructuredTextAjaxCommand command = new PartitionEntityStructuredTextAjaxCommand();
		command.setTableDetails(strategyCommand.getTableDetails());
		
		// Without submitType the command carries only the table details, and its criteria and
		// submitType stay unset.
		if (request.getParameter("submitType") != null) {
			String submitType = request.getParameter("submitType");
			if ("add".equalsIgnoreCase(submitType)) {
				// Adds a new empty strategy whose type is set to 1.
				PartitionStrategy strategy = new PartitionStrategy();
				strategy.setStrategyType(1);
				criteria.add(strategy);
			} else if ("delete".equalsIgnoreCase(submitType)) {
				if (request.getParameter("rowNum") != null) {
					Integer rowNum = Integer.parseInt(request.getParameter("rowNum"));
					// Rows are addressed by their position in the set's iteration order, so rowNum
					// must match the order the client listed; rowNum 0 removes the first element,
					// and a value outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
					PartitionStrategy strategy = criteria.toArray(new PartitionStrategy[0])[rowNum];
					criteria.remove(strategy);
				}
			}else if ("structuredToFreeText".equalsIgnoreCase(submitType)) {
				String freeText = null;
				// A header whose id is non-null and non-zero takes its text from
				// getCriteriaFullString; any other header uses getUnSavedStructuredText.
				Integer pHeaderId = header.getHeaderId();
				if(pHeaderId != null && pHeaderId != 0)
				  freeText = header.getCriteriaFullString();
				else
				  freeText = header.getUnSavedStructuredText();
				
				// The text is read before resetCriteria runs, and the criteria then hold a single
				// strategy of type 2 carrying it.
				header.resetCriteria();
				header.getCriteria().add(new PartitionStrategy());
				PartitionStrategy strategy = header.getCriteria().toArray(new PartitionStrategy[0]) [0];				
				strategy.setFreeText(freeText);
				command.setFreeText(freeText);
				strategy.setStrategyType(2);
				// Re-read from the header so the returned command gets the set holding the
				// free-text row.
				criteria = header.getCriteria();
			}
			command.setCriteria(criteria);
			command.setSubmitType(submitType);
		}
		return command;
	}
}
