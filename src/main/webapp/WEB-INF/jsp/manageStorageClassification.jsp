<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Storage classifications and their mount points of a smart-partition source (handlers of /sc/).
     Adding or saving a classification answers with an empty body when it worked. Mount point lists
     are JSON texts such as [{"mountPointName":"/u02","availableSpace":100}]. --%>
<html>
<head><title>Storage classifications</title></head>
<body>
<h1>Storage classifications</h1>
<p>Source <select id="srcId"></select></p>

<button onclick="load('displayStorageClassifications', 'srcRepId=' + src() + '&srcName=' + encodeURIComponent(srcName()))">List</button>
<button onclick="load('displaySourceMountPoints', 'srcRepId=' + src())">Free mount points of the source</button>
<form onsubmit="return send(this, 'displayStorageClassMountPoints')">
	Classification id <input name="storageClassId"> <input type="submit" value="Its mount points">
</form>
<form onsubmit="return send(this, 'displayAllMountPoints')">
	Classification id <input name="storageClassid"> <input type="submit" value="All mount points">
</form>

<h2>Add a storage classification</h2>
<form onsubmit="return send(this, 'addNewStorageClassification')">
	Name <input name="newClassName"> Default <input name="isDefault" value="false"><br>
	Mount points <input name="selectedMountPointsList" size="80" value='[{"mountPointName":"/u02","availableSpace":100}]'>
	<input type="submit" value="Add">
</form>

<h2>Edit a storage classification</h2>
<form onsubmit="return send(this, 'updateStorageClassification')">
	Id <input name="classId"> Name <input name="newClassName"> Default <input name="isDefault" value="false"><br>
	New mount points <input name="newMountPoints" size="80" value="[]"><br>
	Changed mount points <input name="updatedMountPoints" size="80" value="[]"><br>
	Deleted mount point ids <input name="deletedMountPoints" value="">
	<input type="submit" value="Save">
</form>

<h2>One mount point</h2>
<form onsubmit="return send(this, 'saveEdittedMountPoints')">
	Classification id <input name="storageClassid"> Mount point id (empty for a new one) <input name="mountPointId"><br>
	Name <input name="mountPointName"> Previous name <input name="prevValue"> Selected (Y/N) <input name="isSelected" value="Y">
	Available <input name="availableSpace" value="0">
	<input type="submit" value="Save">
</form>
<form onsubmit="return send(this, 'deleteSelectedMountPoint')">
	Classification id <input name="storageClassid"> Mount point id <input name="mountPointId"> Name <input name="mountPointName">
	<input type="submit" value="Delete">
</form>

<h2>Delete a storage classification</h2>
<form onsubmit="return send(this, 'deleteStorageClassification', true)">
	Id <input name="storageClassId"> <input type="submit" value="Delete">
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<script>
function src() { return document.getElementById('srcId').value; }
function srcName() { var s = document.getElementById('srcId'); return s.options[s.selectedIndex].text; }
function show(text) { document.getElementById('answer').textContent = text === '' ? 'Saved.' : text; }
function load(handler, query) {
	fetch(handler + '.htm?' + query, { method: 'POST' }).then(function (r) { return r.text(); }).then(show);
	return false;
}
function send(form, handler, withName) {
	var params = new URLSearchParams(new FormData(form));
	params.set('srcRepId', src());
	if (withName) {
		params.set('srcName', srcName());
	}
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
