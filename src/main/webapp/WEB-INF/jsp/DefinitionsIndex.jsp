<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.applimation.command.SchedulerCommand, com.applimation.domain.impl.ScheduleJobBean, com.applimation.domain.impl.ProgramParamBean" %>
<%-- The standalone jobs chosen for scheduling (session attribute programsSelected) with their
     parameter values. --%>
<html>
<head><title>Standalone jobs</title></head>
<body>
<h1>Standalone jobs</h1>
<%
	SchedulerCommand programsSelected = (SchedulerCommand) session.getAttribute("programsSelected");
	if (programsSelected != null) {
		for (ScheduleJobBean job : programsSelected.getJobList()) {
%>
<h2><%= job.getDefName() %> (definition <%= job.getDefId() %>)</h2>
<table>
<%			for (ProgramParamBean param : job.getParams()) { %>
	<tr><td><%= param.getParamName() %></td><td><%= param.getParamValue() %></td></tr>
<%			} %>
</table>
<%
		}
	}
%>
</body>
</html>
