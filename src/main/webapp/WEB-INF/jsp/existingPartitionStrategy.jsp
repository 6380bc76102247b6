<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Existing partitions</title></head><body>
<h1>Existing partitions</h1>
<p class="error"><c:out value="${command.errMsg}"/></p>
<c:if test="${command.fromName == 'entityView'}">
<table border="1"><tr><th>Owner</th><th>Table</th><th>Partition</th><th>High value</th><th>Column</th><th>Position</th></tr>
<c:forEach items="${command.partitionStrategies}" var="s"><tr><td><c:out value="${s.tableOwner}"/></td><td><c:out value="${s.tableName}"/></td>
<td><c:out value="${s.partName}"/></td><td><c:out value="${s.highValue}"/></td><td><c:out value="${s.columnName}"/></td><td><c:out value="${s.colPosition}"/></td></tr></c:forEach>
</table></c:if>
<c:if test="${command.fromName == 'tableView'}">
<p>Partitioned by <c:out value="${command.partitionType}"/> (<c:forEach items="${command.partitionKeyColumns}" var="k"><c:out value="${k}"/></c:forEach>),
<c:out value="${command.totalNoOfRows}"/> rows, analyzed <c:out value="${command.lastAnalyzedDate}"/></p>
<table border="1"><tr><th>Partition</th><th>Tablespace</th><th>High value</th><th>Size</th><th>Position</th><th>Rows</th><th>Analyzed</th></tr>
<c:forEach items="${command.partitionTablesList}" var="p"><tr><td><c:out value="${p.partName}"/></td><td><c:out value="${p.tableSpaceName}"/></td>
<td><c:out value="${p.highValue}"/></td><td><c:out value="${p.tableSize}"/></td><td><c:out value="${p.partitionPosition}"/></td>
<td><c:out value="${p.noOfRows}"/></td><td><c:out value="${p.analyzedDate}"/></td></tr></c:forEach>
</table></c:if>
</body></html>
