<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<p><c:out value="${command.displayMessage}"/></p>
<table border="1"><tr><th>Owner</th><th>Table</th><th>Size</th><th>Partitioned</th><th>Strategy</th><th>Entity</th><th>Valid for partition</th></tr>
<c:forEach items="${command.tablesList}" var="t"><tr><td><c:out value="${t.ownerName}"/></td><td><c:out value="${t.tableName}"/></td>
<td><c:out value="${t.sizeInKb}"/></td><td><c:out value="${t.partitioned}"/></td><td><c:out value="${t.strategyForDisplay}"/></td>
<td><c:out value="${t.entityId}"/></td><td><c:out value="${t.tableValidForPartition}"/></td></tr></c:forEach>
</table>
