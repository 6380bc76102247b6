<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Tables</title></head><body>
<h1>Tables of <c:out value="${command.repository.repositoryName}"/></h1>
<p class="error"><c:out value="${command.errMsg}"/></p>
<c:if test="${!command.sourceHasStorageClass}"><p class="error">The source has no storage class.</p></c:if>
<form method="get" action="getTablesAjax.htm"><input type="hidden" name="sourceId" value="${command.repository.repositoryId}"/>
<select name="type"><option value="1">partitioned tables</option><option value="2">top tables</option><option value="3">all tables</option></select>
Top <input name="tableCount" value="10"/> Schemas <select name="schemaNames"><c:forEach items="${command.schemaNamesList}" var="s"><option><c:out value="${s}"/></option></c:forEach></select>
<button>List</button></form>
<form method="post" action="manageTableView.htm?sourceId=${command.repository.repositoryId}">
<input type="hidden" name="sourceId" value="${command.repository.repositoryId}"/><input type="hidden" name="selectedRepId" value="${command.repository.repositoryId}"/>
Owner <input name="ownerName"/> Table <input name="tableName"/> Entity id <input name="entityId"/>
<button name="submitType" value="validateTable">Validate table</button>
</form>
<form method="post" action="manageTableView.htm?sourceId=${command.repository.repositoryId}">
<input type="hidden" name="selectedRepId" value="${command.repository.repositoryId}"/>
Schema <input name="schemaName"/> Entity id <input name="selectedEntityId"/>
<button name="submitType" value="partitiontable">Partition the table</button> <button name="submitType" value="previous">Previous</button>
</form>
</body></html>
