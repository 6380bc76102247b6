<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition sources</title></head><body>
<h1>Partition sources</h1>
<table border="1"><tr><th>Source</th><th>Partitioned</th><th>Down</th></tr>
<c:forEach items="${command.partitionSources}" var="s">
<tr><td><c:out value="${s.repositoryName}"/></td><td><c:out value="${s.partitioned}"/></td><td><c:out value="${s.sourceDown}"/></td></tr>
</c:forEach></table>
</body></html>
