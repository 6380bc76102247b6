<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Storage classes</title></head><body>
<h1>Storage classes</h1>
<c:forEach items="${command.errors}" var="e"><p class="error"><c:out value="${e}"/></p></c:forEach>
<form method="post" action="manageStorageClass.htm">
	Name <input name="storageClass.name"/> Description <input name="storageClass.description"/>
	Cost per GB <input name="storageClass.costPerGB"/> Created by <input name="storageClass.createdBy"/>
	Created <select name="storageClass.createdDate"><option value="">any time</option><option value="1">last day</option>
	<option value="2">last 7 days</option><option value="3">last month</option><option value="4">between</option></select>
	<input name="startDate"/> <input name="endDate"/> (dd-MMM-yyyy)
	<button name="submitType" value="filter">Filter</button> <button name="submitType" value="resetfilter">Reset</button>
	<button name="submitType" value="Add">Add</button>
</form>
<table border="1">
<tr><th>Name</th><th>Description</th><th>Cost per GB (<c:out value="${command.currency}"/>)</th><th>Created by</th><th>Created</th><th>Tablespaces</th><th>Used</th><th></th></tr>
<c:forEach items="${command.storageClasses}" var="sc">
<tr><td><c:out value="${sc.name}"/></td><td><c:out value="${sc.description}"/></td><td><c:out value="${sc.costPerGB}"/></td>
<td><c:out value="${sc.createdBy}"/></td><td><c:out value="${sc.createdDate}"/></td>
<td><c:forEach items="${sc.classificationDetails}" var="rep"><c:forEach items="${rep.value}" var="d"><c:out value="${d.partitionSourceName}"/>: <c:out value="${d.tableSpaceName}"/> (<c:out value="${d.mountPath}"/>)<br/></c:forEach></c:forEach></td>
<td><c:out value="${sc.storageClassUsedInProject}"/></td>
<td><form method="post" action="manageStorageClass.htm"><input type="hidden" name="storageClass.storageId" value="${sc.storageId}"/>
<button name="submitType" value="View">View</button><button name="submitType" value="Edit">Edit</button><button name="submitType" value="Delete">Delete</button></form></td></tr>
</c:forEach>
</table>
</body></html>
