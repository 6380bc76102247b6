<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Entities</title></head><body>
<h1>Entities of <c:out value="${command.repository.repositoryName}"/></h1>
<c:if test="${!command.sourceHasStorageClass}"><p class="error">The source has no storage class.</p></c:if>
<p><c:out value="${command.message}"/></p>
<form method="post" action="sourceDetailView.htm?sourceId=${command.repository.repositoryId}">
<input type="hidden" name="srcRepId" value="${command.repository.repositoryId}"/>
Search <input name="entitySearchString"/> <button name="submitType" value="search">Search</button>
<button name="submitType" value="reset">Reset</button> <button name="submitType" value="tableview">Table view</button>
<button name="submitType" value="cancel">Cancel</button>
<table border="1"><tr><th></th><th>Entity</th><th>Description</th><th>Driving table</th><th>Schema</th><th>Partitioned</th></tr>
<c:forEach items="${command.entitiesList}" var="e">
<tr><td><input type="radio" name="entitySelected" value="${e.entityId}" <c:if test="${e.entityChecked}">checked</c:if>/></td>
<td><a href="getEntityTablesAjax.htm?entityId=${e.entityId}&amp;sourceId=${command.repository.repositoryId}"><c:out value="${e.entityName}"/></a></td>
<td><c:out value="${e.description}"/></td><td><c:out value="${e.drivingTable}"/></td><td><c:out value="${e.schemaName}"/></td>
<td><c:out value="${e.partitioned}"/></td></tr>
</c:forEach></table>
<button name="submitType" value="partitionentity">Partition the selected entity</button>
</form>
<form method="post" action="sourceDetailView.htm?sourceId=${command.repository.repositoryId}">
<input type="hidden" name="srcRepId" value="${command.repository.repositoryId}"/>
Entity id <input name="entityId"/> <button name="submitType" value="validateEntity">Validate entity</button>
</form>
</body></html>
