<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Business rule analysis (interim) report of a segmentation group (handlers of /ir/); the source
     and the group come as request attributes srcRepId and moduleName. --%>
<html>
<head><title>Business rule analysis report</title></head>
<body>
<h1>Business rule analysis report</h1>
<p>Source <%= request.getAttribute("srcRepId") %>,
	segmentation group <%= request.getAttribute("moduleName") %></p>
<button onclick="load('getAllLovsForReport', '')">Periods, driving tables, report types</button>
<form onsubmit="return send(this, 'generateInterimReport')">
	Driving table <input name="drivingTableId"> Period (1 year, 2 quarter, 3 month) <input name="periodLookupCode" value="1"><br>
	Business rules <input name="businessRules" value="null"> Chart (1 pie, 2 stacked, 3 grouped) <input name="chartTypeLookupCode" value="1">
	<input type="submit" value="Generate">
</form>
<form action="../ir/downloadInterimReport.htm">
	<input type="hidden" name="srcRepId" value="<%= request.getAttribute("srcRepId") %>">
	<input type="hidden" name="moduleName" value="<%= request.getAttribute("moduleName") %>">
	View <input name="viewName"> <input type="submit" value="Download (XLS)">
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<script>
var report = 'srcRepId=' + encodeURIComponent('<%= request.getAttribute("srcRepId") %>')
	+ '&moduleName=' + encodeURIComponent('<%= request.getAttribute("moduleName") %>');
function load(handler, query) {
	fetch('../ir/' + handler + '.htm?' + report + '&' + query, { method: 'POST' })
		.then(function (r) { return r.text(); })
		.then(function (text) { document.getElementById('answer').textContent = text; });
	return false;
}
function send(form, handler) {
	return load(handler, new URLSearchParams(new FormData(form)).toString());
}
</script>
</body>
</html>
