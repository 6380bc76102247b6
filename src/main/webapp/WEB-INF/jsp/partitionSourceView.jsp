<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition sources</title></head><body>
<h1>Partition sources</h1>
<table border="1"><tr><th>Source</th><th>Platform</th><th>Version</th><th>Partitioned</th><th>Down</th><th></th></tr>
<c:forEach items="${command.partitionSources}" var="s">
<tr><td><a href="sourceDetailView.htm?sourceId=${s.repositoryId}&amp;fromMenu=Y"><c:out value="${s.repositoryName}"/></a></td>
<td><c:out value="${s.platformBean.name}"/></td><td><c:out value="${s.productFamilyDetailsBean.productFamilyName}"/></td>
<td><c:out value="${s.partitioned}"/></td><td><c:out value="${s.sourceDown}"/></td>
<td><a href="manageTableView.htm?sourceId=${s.repositoryId}">Tables</a>
<form method="post" action="partitionSourceView.htm"><input type="hidden" name="repId" value="${s.repositoryId}"/>
<button name="submitType" value="readonly">View</button><button name="submitType" value="edit">Edit</button></form></td></tr>
</c:forEach></table>
<p><a href="partitionSource.htm">Define a source</a></p>
</body></html>
