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
	<c:forEach items="${reportCommand.distributionReportList}" var="header">
	<tr><td><c:out value="${header.headerName}"/></td><td>${header.partitionSize}</td><td>${header.percentOfEntity}</td>
		<td>${header.rowCountInPartition}</td><td><c:out value="${header.tableSpaceName}"/></td><td>${header.costSaved}</td>
		<td>${header.estCostSaving}</td>
		<td><c:forEach items="${header.tablesList}" var="table"><c:out value="${table.metaTableName}"/> (${table.tableSize}, ${table.rowCountInTable} rows) </c:forEach></td></tr>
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
		<td><c:forEach items="${table.headersList}" var="header"><c:out value="${header.headerName}"/> (${header.partitionSize}) </c:forEach></td></tr>
	</c:forEach>
</table>
</body>
</html>
