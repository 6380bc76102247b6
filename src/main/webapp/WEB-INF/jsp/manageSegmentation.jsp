<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Data classifications of a smart-partition source (handlers of /dc/). Every answer is JSON and is
     shown as it comes; groupArray and dataClassificationArray are JSON texts of their own. --%>
<html>
<head><title>Data classifications</title></head>
<body>
<h1>Data classifications</h1>
<p>Source <select id="srcId"></select></p>
<pre id="sources"></pre>

<h2>Classifications and dimensions</h2>
<button onclick="load('getDataClassificationsAndDimensions', 'srcId=' + src())">List</button>
<button onclick="load('getDimensions', '')">Dimension catalogue</button>

<h2>Add a data classification</h2>
<form onsubmit="return send(this, 'addNewDataClassification')">
	Name <input name="dataClassName"><br>
	Dimensions (values of the catalogue, comma separated) <input name="dimensionNameList" size="60"><br>
	Use stored procedure (true/false per dimension) <input name="useStoreProcedure" value="false"><br>
	Stored procedures (per dimension) <input name="storedProcedureNames" value="NA"><br>
	<input type="submit" value="Add">
</form>

<h2>Edit a data classification</h2>
<form onsubmit="return send(this, 'updateDataClassification')">
	Id <input name="dataClassificationId"> Name <input name="dataClassificationName"> Name to check <input name="testDataClassName"><br>
	Existing dimensions count <input name="insertAfterLength" value="0"><br>
	Dimension names <input name="dimensionNameList"> Catalogue ids <input name="dimensionIdsList"><br>
	Use stored procedure <input name="useStoredProcedureList"> Stored procedures <input name="storedProcedureNameList"><br>
	Class dimension ids <input name="classDimensionIds"> Deleted class dimension ids <input name="deletedDimensionsIds"><br>
	<input type="submit" value="Save">
</form>

<h2>Copy, check, delete a data classification</h2>
<form onsubmit="return send(this, 'copyDataClassification')">
	Id <input name="dataClassificationId"> New name <input name="dataClassificationName"> <input type="submit" value="Copy">
</form>
<form onsubmit="return send(this, 'checkIfDeleteAllowed', 'srcRepId')">
	Id <input name="dataClassificationId"> <input type="submit" value="Check delete">
</form>
<form onsubmit="return send(this, 'getAssociatedSegmentationGroups', 'srcRepId')">
	Id <input name="dataClassId"> <input type="submit" value="Segmentation groups using it">
</form>
<form onsubmit="return send(this, 'deleteDataClassification', 'srcRepId')">
	Id <input name="dataClassificationId"> <input type="submit" value="Delete">
</form>

<h2>Slices of a dimension</h2>
<form onsubmit="return send(this, 'getDimensionDetails', 'srcRepId')">
	Class dimension id <input name="classDimensionId"> <input type="submit" value="List slices">
</form>
<form onsubmit="return send(this, 'getMaxSequenceForDimensionDetail', 'srcRepId')">
	Class dimension id <input name="selectedClassDimensionId"> <input type="submit" value="Highest sequence">
</form>
<form onsubmit="return send(this, 'addDimensionSlice', 'srcRepId')">
	Class dimension id <input name="classDimensionId"> Data type <input name="dataType" value="DATE"><br>
	Name <input name="name"> Sequence <input name="sequence"> From <input name="fromValue"> To <input name="toValue">
	<input type="submit" value="Add slice">
</form>
<form onsubmit="return send(this, 'updateDimensionSlice')">
	Class dimension id <input name="classDimensionId"> Slice id <input name="dimensionDetailId"><br>
	Name <input name="name"> Sequence <input name="sequence"> From <input name="fromValue"> To <input name="toValue">
	<input type="submit" value="Save slice">
</form>
<form onsubmit="return send(this, 'deleteDimensionDetail', 'srcRepId')">
	Class dimension id <input name="classDimensionId"> Slice id <input name="dimensionDetailId"> <input type="submit" value="Delete slice">
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<script>
function src() { return document.getElementById('srcId').value; }
function show(text) { document.getElementById('answer').textContent = text; }
function load(handler, query) {
	fetch(handler + '.htm?' + query, { method: 'POST' }).then(function (r) { return r.text(); }).then(show);
	return false;
}
/* Posts the form's fields and the selected source (as srcId, or under the given name). */
function send(form, handler, srcName) {
	var params = new URLSearchParams(new FormData(form));
	params.set(srcName || 'srcId', src());
	return load(handler, params.toString());
}
fetch('displaySourceConnections.htm').then(function (r) { return r.json(); }).then(function (json) {
	document.getElementById('sources').textContent = JSON.stringify(json);
	(json.sourceConnectionsList || []).forEach(function (s) {
		document.getElementById('srcId').add(new Option(s.name + (s.isStagingConfigured ? '' : ' (staging not configured)'), s.id));
	});
});
</script>
</body>
</html>
