<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<table border="1"><tr><th>Schema</th><th>Table</th></tr>
<c:forEach items="${command.tablesList}" var="t"><tr><td><c:out value="${t.ownerName}"/></td><td><c:out value="${t.tableName}"/></td></tr></c:forEach>
</table>
