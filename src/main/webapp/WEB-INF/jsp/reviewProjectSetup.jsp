<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Review</title></head><body>
<h1>Review <c:out value="${command.project.name}"/></h1>
<c:forEach items="${command.project.selectedEntities}" var="entity">
<h2><c:out value="${entity.entityName}"/></h2>
<p class="error"><c:out value="${entity.errMsg}"/></p>
<table border="1"><tr><th>Partition</th><th>Default</th><th>Storage class</th><th>Tablespace</th><th>Compress</th><th>Criteria</th></tr>
<c:forEach items="${entity.partitionHeaders}" var="h">
<tr><td><c:out value="${h.name}"/></td><td><c:out value="${h['default']}"/></td><td><c:out value="${h.storageClass.name}"/></td>
<td><c:out value="${h.tableSpaceName}"/></td><td><c:out value="${h.compress}"/></td>
<td><c:forEach items="${h.criteria}" var="s"><c:out value="${s.freeText}"/> <c:out value="${s.metaColumnId} ${s.selectedOperator.operatorDisplay} ${s.value} ${s.value1} ${s.joinOperator}"/><br/></c:forEach></td></tr>
</c:forEach></table>
</c:forEach>
<p>All entities validated: <c:out value="${command.allEntitiesValidated}"/></p>
<form method="post" action="reviewProjectSetup.htm<c:if test="${command.readOnlyMode}">?readOnly=true</c:if>">
<button name="submitType" value="previous">Previous</button>
<c:if test="${!command.readOnlyMode}"><button name="submitType" value="savedraft">Save draft</button> <button name="submitType" value="Delete">Delete</button></c:if>
<button name="submitType" value="next">Next</button>
</form>
</body></html>
