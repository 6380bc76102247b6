<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Job monitor (handlers of /mon/): the tasks of a job step with their command counts, the commands
     of a task, the step's log and parameters, its audit report, and the interim report of a group. --%>
<html>
<head><title>Job monitor</title></head>
<body>
<h1>Job monitor</h1>
<form onsubmit="return send(this, 'viewJobStepTasks')">
	Job <input name="jobId"> Job step <input name="jopStepId"> <input type="submit" value="Tasks">
</form>
<form onsubmit="return send(this, 'viewJobStepTaskDetails')">
	Job <input name="jobId"> Task <input name="stepTaskId" value="0"> Step sequence <input name="stepSequence">
	<input type="submit" value="Task details">
</form>
<form onsubmit="return send(this, 'viewJobStepLog')">
	Job step <input name="jopStepId"> <input type="submit" value="Log">
</form>
<form onsubmit="return send(this, 'JobStepParams')">
	Job step <input name="jopStepId"> <input type="submit" value="Parameters">
</form>
<form action="../viewAuditReport.htm">
	Job step <input name="jobStepId"> <input type="submit" value="Audit report">
</form>
<form action="viewInterimReport.htm">
	Source id <input name="srcRepId"> Segmentation group <input name="segmentationGroupName">
	<input type="submit" value="Business rule analysis report">
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<script>
function send(form, handler) {
	fetch(handler + '.htm?' + new URLSearchParams(new FormData(form)).toString(), { method: 'POST' })
		.then(function (r) { return r.text(); })
		.then(function (text) { document.getElementById('answer').textContent = text; });
	return false;
}
</script>
</body>
</html>
