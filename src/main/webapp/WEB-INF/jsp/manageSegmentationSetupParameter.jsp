<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Segmentation parameters and access-policy implementations of a smart-partition source (handlers
     of /setup/). Listing the parameters first configures the source's staging schema. --%>
<html>
<head><title>Segmentation setup</title></head>
<body>
<h1>Segmentation setup</h1>
<p>Source <select id="srcId"></select></p>

<h2>Segmentation parameters</h2>
<button onclick="load('getSegmenationParameters', 'srcId=' + src() + '&srcName=' + encodeURIComponent(srcName()))">List</button>
<button onclick="load('getLovsForSegmenationParameters', '')">Lists of values</button>
<form onsubmit="return send(this, 'addSegmentParameter')">
	Parameter <input name="parameter" value="Performance Parameter"> Type <input name="type" value="SESSION"><br>
	Name <input name="name"> Description <input name="description"><br>
	Value <input name="value"> Suggested value <input name="suggestedValue"> Enabled <input name="enabled" value="Y">
	<input type="submit" value="Add">
</form>
<form onsubmit="return send(this, 'updateSegmentParameter')">
	Id <input name="id"> Parameter <input name="parameter" value="Performance Parameter"> Type <input name="type"><br>
	Name <input name="name"> Description <input name="description"><br>
	Value <input name="value"> Suggested value <input name="suggestedValue"> Enabled <input name="enabled" value="Y">
	<input type="submit" value="Save">
</form>

<h2>Access-policy implementations</h2>
<button onclick="load('displaySegmentAccessPolicyImpl', 'srcRepId=' + src())">List</button>
<button onclick="load('getLovsForSegmenationAccessPolicies', 'isCreateFlow=Y&srcId=' + src())">Lists of values</button>
<form onsubmit="return send(this, 'addSegmentAccessPolicyImplementation')">
	Policy type <input name="policyType"> Category <input name="category"> Sequence <input name="sequenceNumber"><br>
	Function <input name="function" size="60"> Function type <input name="functionType">
	<input type="submit" value="Add">
</form>
<form onsubmit="return send(this, 'updateSegmentAccessPolicyImplementation')">
	Id <input name="policyId"> Policy type <input name="policyType"> Category <input name="category"> Sequence <input name="sequenceNumber"><br>
	Function <input name="function" size="60"> Function type <input name="functionType">
	<input type="submit" value="Save">
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<script>
function src() { return document.getElementById('srcId').value; }
function srcName() { var s = document.getElementById('srcId'); return s.options[s.selectedIndex].text; }
function show(text) { document.getElementById('answer').textContent = text; }
function load(handler, query) {
	fetch(handler + '.htm?' + query, { method: 'POST' }).then(function (r) { return r.text(); }).then(show);
	return false;
}
function send(form, handler) {
	var params = new URLSearchParams(new FormData(form));
	params.set('srcId', src());
	return load(handler, params.toString());
}
fetch('displaySourceConnections.htm').then(function (r) { return r.json(); }).then(function (json) {
	(json.sourceConnectionsList || []).forEach(function (s) {
		document.getElementById('srcId').add(new Option(s.name, s.id));
	});
});
</script>
</body>
</html>
