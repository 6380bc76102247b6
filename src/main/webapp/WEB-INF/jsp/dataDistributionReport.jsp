<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Data distribution report</title></head>
<body>
<h1>Data distribution report</h1>
<c:if test="${not empty reportCommand.errMsg}"><p><c:out value="${reportCommand.errMsg}"/></p></c:if>
<p>Project: <c:out value="${reportCommand.definitionName}"/>, entity: <c:out value="${reportCommand.entityName}"/></p>
<p>Total cost saved: <c:out value="${reportCommand.totalCostSaved}"/> <c:out value="${reportCommand.currency}"/>,
estimated saving: <c:out value="${reportCommand.totalEstCostSaved}"/> <c:out value="${reportCommand.currency}"/></p>
<c:if test="${not empty reportCommand.piGraphURL}"><img src="${reportCommand.piGraphURL}" alt="Partition sizes"/></c:if>

<h2>Partitions</h2>
<form method="post" action="dataDistributionReport.htm">
	<input type="hidden" name="jobId" value="${reportCommand.jobId}"/>
	Name <input name="partitionFilter.headerName"/> Size &gt;= <input name="partitionFilter.partitionSizeFilter"/>
	% of entity &gt;= <input name="partitionFilter.percentOfEntityFilter"/> Tablespace <input name="partitionFilter.tableSpaceName"/>
	Cost saved &gt;= <input name="partitionFilter.costSavedFilter"/> Est. saving &gt;= <input name="partitionFilter.estCostSavingFilter"/>
	<button name="submitType" value="filterPartitions">Filter</button>
	<button name="submitType" value="resetPartitionFilter">Reset</button>
</form>
<table border="1">
	<tr><th>Partition</th><th>Size</th><th>% of entity</th><th>Rows</th><th>Tablespace</th><th>Cost saved</th><th>Est. saving</th><th>Tables</th></tr>
	<c:forEach items="${reportCommand.distributionReportList}" var="part">
	<tr><td><c:out value="${part.headerName}"/></td><td>${part.partitionSize}</td><td>${part.percentOfEntity}</td>
		<td>${part.rowCountInPartition}</td><td><c:out value="${part.tableSpaceName}"/></td><td>${part.costSaved}</td>
		<td>${part.estCostSaving}</td>
		<td><c:forEach items="${part.tablesList}" var="table"><c:out value="${table.metaTableName}"/> (${table.tableSize}, ${table.rowCountInTable} rows) </c:forEach></td></tr>
	</c:forEach>
</table>

<h2>Tables</h2>
<form method="post" action="dataDistributionReport.htm">
	<input type="hidden" name="jobId" value="${reportCommand.jobId}"/>
	Name <input name="tableFilter.metaTableName"/> Size &gt;= <input name="tableFilter.tableSizeFilter"/>
	Rows &gt;= <input name="tableFilter.tableRowsFilter"/>
	<button name="submitType" value="filterTables">Filter</button>
	<button name="submitType" value="resetTableFilter">Reset</button>
</form>
<table border="1">
	<tr><th>Table</th><th>Size</th><th>Rows</th><th>Partitions</th></tr>
	<c:forEach items="${reportCommand.partitionTablesList}" var="table">
	<tr><td><c:out value="${table.metaTableName}"/></td><td>${table.tableSize}</td><td>${table.rowCountInTable}</td>
		<td><c:forEach items="${table.headersList}" var="part"><c:out value="${part.headerName}"/> (${part.partitionSize}) </c:forEach></td></tr>
	</c:forEach>
</table>
</body>
</html>
