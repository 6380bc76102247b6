<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition projects</title></head><body>
<h1>Partition projects</h1>
<c:forEach items="${command.errors}" var="e"><p class="error"><c:out value="${e}"/></p></c:forEach>
<form method="post" action="managePartitionProjects.htm"><button name="submitType" value="Add">Add</button></form>
<table border="1"><tr><th>Name</th><th>Description</th><th>Source</th><th>Entity</th><th>Created by</th><th>Created</th><th>Status</th><th>Saved (<c:out value="${command.currency}"/>)</th><th>Runnable</th><th></th></tr>
<c:forEach items="${command.projects}" var="p">
<tr><td><c:out value="${p.name}"/></td><td><c:out value="${p.description}"/></td><td><c:out value="${p.source.repositoryName}"/></td>
<td><c:out value="${p.entityName}"/></td><td><c:out value="${p.createdBy}"/></td><td><c:out value="${p.createdOn}"/></td>
<td><c:out value="${p.status}"/></td><td><c:out value="${p.costSaved}"/></td><td><c:out value="${p.definitionStatus}"/></td>
<td><form method="post" action="managePartitionProjects.htm"><input type="hidden" name="partitionProject.defnId" value="${p.defnId}"/>
<input type="hidden" name="partitionProject.selectedRepId" value="${p.source.repositoryId}"/>
<button name="submitType" value="View">View</button><button name="submitType" value="Edit">Edit</button>
<c:if test="${p.deleteDefinition}"><button name="submitType" value="Delete">Delete</button></c:if></form></td></tr>
</c:forEach></table>
</body></html>
