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
<%-- The partition editor of the older wizard: after a submit other than a save its command is the session's PartitionStrategyCommand. --%>
<c:set var="cmd" value="${command}"/><c:if test="${empty cmd && param.submitType != 'saveorupdate'}"><c:set var="cmd" value="${sessionScope.PartitionStrategyCommand}"/></c:if>
<c:if test="${empty cmd}"><p class="message">Saved. <a href="existingPartitionStrategy.htm">Partitions of the entity</a> <a href="partitionEntity.htm">Entities</a></p></c:if>
<c:if test="${not empty cmd && not empty sessionScope.projectCommand}">
<c:forEach items="${requestScope['org.springframework.validation.BindingResult.command'].allErrors}" var="e"><p class="error"><c:out value="${e.defaultMessage}"/></p></c:forEach>
<h2>Partitions of the project</h2>
<table border="1"><tr><th>Partition</th><th>Storage class</th><th>Tablespace</th><th>Criteria</th><th></th></tr>
<c:forEach items="${cmd.partitions}" var="h"><tr><td><c:out value="${h.name}"/></td><td><c:out value="${h.storageClass.name}"/></td><td><c:out value="${h.tableSpaceName}"/></td>
<td><c:forEach items="${h.criteria}" var="s"><c:out value="${s.metaColumnId} ${s.operatorId} ${s.value} ${s.freeText}"/> </c:forEach></td>
<td><form method="post" action="existingPartitionStrategy.htm"><input type="hidden" name="headerToModify" value="${h.headerId}"/><button name="submitType" value="editView">Edit</button> <button name="submitType" value="delete">Delete</button></form></td></tr></c:forEach>
<tr><td><c:out value="${cmd.defaultHeader.name}"/> (default)</td><td><c:out value="${cmd.defaultHeader.storageClass.name}"/></td><td><c:out value="${cmd.defaultHeader.tableSpaceName}"/></td><td></td><td></td></tr>
</table>
<h2>New partition</h2>
<form method="post" action="existingPartitionStrategy.htm">
<input type="hidden" name="partitionHeader.userId" value="${sessionScope.APPLIMATION_USERID}"/><input type="hidden" name="partitionHeader.criteria[0].strategyType" value="1"/>
Name <input name="partitionHeader.name" value="<c:out value="${cmd.partitionHeader.name}"/>"/>
Storage class <select name="partitionHeader.storageClass.storageId"><c:forEach items="${cmd.storageClassifications}" var="sc"><option value="${sc.storageId}" <c:if test="${sc.storageId == cmd.partitionHeader.storageClass.storageId}">selected</c:if>><c:out value="${sc.name}"/></option></c:forEach></select>
<button name="submitType" value="gettablespace">Tablespaces</button>
Tablespace <select name="partitionHeader.tableSpaceName"><c:forEach items="${cmd.tableSpaces}" var="ts"><option><c:out value="${ts}"/></option></c:forEach></select><br/>
Column <select name="partitionHeader.criteria[0].metaColumnId"><c:forEach items="${cmd.tableDetails}" var="t"><c:forEach items="${t.columnDetails}" var="col"><option value="${col.columnId}"><c:out value="${t.tableName}.${col.columnName}"/></option></c:forEach></c:forEach></select>
of table <select name="partitionHeader.criteria[0].metaTableId"><c:forEach items="${cmd.tableDetails}" var="t"><option value="${t.tableId}"><c:out value="${t.tableName}"/></option></c:forEach></select>
operator id <input name="partitionHeader.criteria[0].operatorId" size="3"/> value <input name="partitionHeader.criteria[0].value"/>
<button name="submitType" value="validate">Validate</button> <button name="submitType" value="saveorupdate">Save</button>
</form>
<h2>Default partition</h2>
<form method="post" action="existingPartitionStrategy.htm">
<input type="hidden" name="defaultPartitionFlag" value="true"/><input type="hidden" name="defaultHeader.userId" value="${sessionScope.APPLIMATION_USERID}"/>
<c:if test="${cmd.defaultHeader.headerId > 0}"><input type="hidden" name="defaultHeader.headerId" value="${cmd.defaultHeader.headerId}"/></c:if>
Name <input name="defaultHeader.name" value="<c:out value="${cmd.defaultHeader.name}"/>"/>
Storage class <select name="defaultHeader.storageClass.storageId"><c:forEach items="${cmd.storageClassifications}" var="sc"><option value="${sc.storageId}" <c:if test="${sc.storageId == cmd.defaultHeader.storageClass.storageId}">selected</c:if>><c:out value="${sc.name}"/></option></c:forEach></select>
<button name="submitType" value="defaultPartition">Tablespaces</button>
Tablespace <select name="defaultHeader.tableSpaceName"><c:forEach items="${cmd.defaultTableSpaces}" var="ts"><option <c:if test="${ts == cmd.defaultHeader.tableSpaceName}">selected</c:if>><c:out value="${ts}"/></option></c:forEach></select>
<button name="submitType" value="saveorupdate">Save</button>
</form>
<p><a href="partitionEntity.htm">Entities of the project</a></p>
</c:if>
</body></html>
