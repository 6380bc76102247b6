<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Project entity</title></head><body>
<h1>Entities of <c:out value="${command.project.name}"/></h1>
<p class="error"><c:out value="${command.errorMsg}"/></p>
<form method="post" action="partitionEntity.htm">
Search <input name="entitySearchString"/> <button name="submitType" value="search">Search</button> <button name="submitType" value="reset">Reset</button>
<table border="1"><tr><th>Entity</th><th>Description</th><th>Driving table</th><th>Strategy</th></tr>
<c:forEach items="${command.entitiesList}" var="e">
<tr><td><c:out value="${e.entityName}"/></td><td><c:out value="${e.description}"/></td><td><c:out value="${e.drivingTable}"/></td>
<td><a href="existingPartitionStrategy.htm?selectedEntity=${e.entityId}&amp;sourceId=${command.project.selectedRepId}&amp;selectedEntityName=${e.entityName}&amp;from=entityView">partitions and strategy</a></td></tr>
</c:forEach></table>
<button name="submitType" value="previous">Previous</button> <button name="submitType" value="next">Next</button>
<button name="submitType" value="saveDraft">Save draft</button> <button name="submitType" value="Delete">Delete</button>
</form>
</body></html>
