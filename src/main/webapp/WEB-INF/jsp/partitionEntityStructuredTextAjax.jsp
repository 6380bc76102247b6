<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<p><c:out value="${command.freeText}"/></p>
<table border="1"><tr><th>Column</th><th>Operator</th><th>Value</th><th>Second value</th><th>AND/OR</th></tr>
<c:forEach items="${command.criteria}" var="s"><tr><td><c:out value="${s.metaColumnId}"/></td><td><c:out value="${s.operatorId}"/></td>
<td><c:out value="${s.value}"/></td><td><c:out value="${s.value1}"/></td><td><c:out value="${s.joinOperator}"/></td></tr></c:forEach>
</table>
