<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition strategy</title></head><body>
<h1>Partition strategy of <c:out value="${command.entityBean.entityName}"/> (driving table <c:out value="${command.drivingTableName}"/>)</h1>
<p class="error"><c:out value="${command.invalidStrategyErrorMessage}"/> <c:out value="${command.defnNotRunnableMessage}"/></p>
<c:if test="${command.isValidateStrategy == 'Y'}"><p class="message">The partition strategy is valid.</p></c:if>
<c:if test="${command.isValidateStrategy == 'N'}"><p class="error">The partition strategy is not valid.</p></c:if>
<c:set var="ro" value="${command.isReadOnlyMode == 'true'}"/>
<form method="post" action="partitionStrategy.htm">
<input type="hidden" name="deletedheaderIds" value=""/><input type="hidden" name="deletedstrategyIds" value=""/>
<input type="hidden" name="semiRowCounter" value="1"/>
<h2>Default partition</h2>
<input type="hidden" name="defaultPartitionHeaderId" value="${command.defaultPartitionHeaderId}"/>
Name <input name="defaultPartitionName" value="<c:out value="${empty command.defaultPartitionName ? 'DEFAULT_PARTITION' : command.defaultPartitionName}"/>"/>
Storage class <select name="selectedStorageClassId"><c:forEach items="${command.lstStorageClass}" var="sc"><option value="${sc.storageId}" <c:if test="${sc.storageId == command.selectedStorageClassId}">selected</c:if>><c:out value="${sc.name}"/></option></c:forEach></select>
Tablespace <select name="selectedTablespace"><c:forEach items="${command.tablespaces}" var="ts"><option <c:if test="${ts == command.selectedTablespace}">selected</c:if>><c:out value="${ts}"/></option></c:forEach></select>
Compress <select name="compressDefaultPartitionTrue"><option>N</option><option <c:if test="${command.compressDefaultPartitionTrue == 'Y'}">selected</c:if>>Y</option></select>
<h2>Partitions</h2>
<table border="1"><tr><th>Name</th><th>Storage class</th><th>Tablespace</th><th>Compress</th><th>Column</th><th>Operator</th><th>Value</th><th>Second value</th><th>Interval by</th><th>Free text</th></tr>
<c:set var="r" value="0"/><c:set var="q">'</c:set>
<c:forEach items="${command.project.selectedEntities}" var="entity" end="0"><c:forEach items="${entity.partitionHeaders}" var="h"><c:if test="${!h['default']}">
<c:set var="r" value="${r + 1}"/>
<c:forEach items="${h.criteria}" var="s" end="0">
<tr><td><input type="hidden" name="hdnPartitionId${r}" value="${h.headerId}"/><input type="hidden" name="hdnStrategyId${r}" value="${s.strategyId}"/>
<input name="txtPartitionName${r}" value="<c:out value="${h.name}"/>"/></td>
<td><select name="lstStorageClass${r}"><c:forEach items="${command.lstStorageClass}" var="sc"><option value="${sc.storageId}" <c:if test="${sc.storageId == h.storageClass.storageId}">selected</c:if>><c:out value="${sc.name}"/></option></c:forEach></select></td>
<td><select name="lstTablespace${r}"><c:forEach items="${command.tablespaces}" var="ts"><option <c:if test="${ts == h.tableSpaceName}">selected</c:if>><c:out value="${ts}"/></option></c:forEach></select></td>
<td><input type="checkbox" name="chkCompress${r}" <c:if test="${h.compress == 'Y'}">checked</c:if>/></td>
<td><select name="lstColumn${r}"><c:forEach items="${command.lstColumnBean}" var="col"><option value="${col.columnId}" <c:if test="${col.columnId == s.metaColumnId}">selected</c:if>><c:out value="${col.columnName}"/></option></c:forEach></select></td>
<td><select name="lstOperator${r}"><option value=""></option><c:forEach items="${command.lstOperators}" var="op"><option value="${op.operatorId}" <c:if test="${op.operatorId == s.operatorId}">selected</c:if>><c:out value="${op.dataType} ${op.operatorDisplay}"/></option></c:forEach></select></td>
<td><input name="txtConstantA${r}" value="<c:out value="${fn:replace(s.value, q, '')}"/>"/></td>
<td><input name="txtConstantB${r}" value="<c:out value="${fn:replace(s.value1, q, '')}"/>"/></td>
<td><input name="lstAutoPartBy${r}" value=""/></td>
<td><input name="hdnFreeText${r}" value="<c:out value="${s.freeText}"/>"/></td></tr>
</c:forEach></c:if></c:forEach></c:forEach>
<c:forEach begin="1" end="3" var="n"><c:set var="r" value="${r + 1}"/>
<tr><td><input type="hidden" name="hdnPartitionId${r}" value=""/><input type="hidden" name="hdnStrategyId${r}" value=""/><input name="txtPartitionName${r}"/></td>
<td><select name="lstStorageClass${r}"><c:forEach items="${command.lstStorageClass}" var="sc"><option value="${sc.storageId}"><c:out value="${sc.name}"/></option></c:forEach></select></td>
<td><select name="lstTablespace${r}"><c:forEach items="${command.tablespaces}" var="ts"><option><c:out value="${ts}"/></option></c:forEach></select></td>
<td><input type="checkbox" name="chkCompress${r}"/></td>
<td><select name="lstColumn${r}"><c:forEach items="${command.lstColumnBean}" var="col"><option value="${col.columnId}"><c:out value="${col.columnName}"/></option></c:forEach></select></td>
<td><select name="lstOperator${r}"><option value=""></option><c:forEach items="${command.lstOperators}" var="op"><option value="${op.operatorId}"><c:out value="${op.dataType} ${op.operatorDisplay}"/></option></c:forEach></select></td>
<td><input name="txtConstantA${r}"/></td><td><input name="txtConstantB${r}"/></td><td><input name="lstAutoPartBy${r}"/></td><td><input name="hdnFreeText${r}" value=""/></td></tr>
</c:forEach>
</table>
<input type="hidden" name="rowCounter" value="${r}"/>
<button name="submitType" value="previous">Previous</button>
<c:if test="${!ro}"><button name="submitType" value="validatePS">Validate</button> <button name="submitType" value="saveDraft">Save draft</button></c:if>
<button name="submitType" value="next">Next</button>
</form>
</body></html>
