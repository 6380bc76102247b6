<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Storage class</title></head><body>
<h1>Storage class</h1>
<c:set var="cmd" value="${StorageClassCommand}"/>
<c:if test="${sessionScope.pageSubmit == 'success' && sessionScope.CommonDialogCommand != null}"><p class="message"><c:out value="${sessionScope.CommonDialogCommand.messageText}"/></p><c:remove var="pageSubmit" scope="session"/></c:if>
<form:form commandName="StorageClassCommand" method="post" action="storageClass.htm">
<form:errors path="*" element="p" cssClass="error"/>
<c:forEach items="${cmd.msglist}" var="m"><p class="error"><c:out value="${m.value}"/></p></c:forEach>
<input type="hidden" name="repId" id="repId"/>
<input type="hidden" name="submitTest" id="submitTest" value="save"/>
<p>Name <input name="storageClass.name" value="<c:out value="${cmd.storageClass.name}"/>"/>
Description <input name="storageClass.description" value="<c:out value="${cmd.storageClass.description}"/>"/>
Cost per GB <input name="storageClass.costPerGB" value="<c:out value="${cmd.storageClass.costPerGB}"/>"/>
Currency <input name="storageClass.currencyType" value="<c:out value="${cmd.storageClass.currencyType != null ? cmd.storageClass.currencyType : cmd.currency}"/>"/></p>
<h2>Sources</h2>
<c:forEach items="${cmd.partitionSources}" var="src">
<p><input type="checkbox" name="partitionSource_${src.repositoryId}" <c:if test="${src.selected}">checked</c:if> <c:if test="${cmd.disabled}">disabled</c:if>/>
<c:out value="${src.repositoryName}"/><c:if test="${src.sourceDown}"> (unavailable)</c:if>
<button name="submitType" value="REPO" onclick="this.form.repId.value='${src.repositoryId}';this.form.submitTest.value='repo'">Select / clear</button></p>
<c:forEach items="${cmd.storages[src.repositoryId]}" var="d">
<c:if test="${src.selected}"><p>&nbsp;&nbsp;<input type="checkbox" name="storageClassNames" value="${d.repositoryId}@#${d.tableSpaceName}@#${d.mountPath}" <c:if test="${d.selected}">checked</c:if>/>
<c:out value="${d.tableSpaceName}"/> (<c:out value="${d.mountPath}"/>)</p></c:if>
</c:forEach>
</c:forEach>
<c:if test="${!cmd.disabled}"><button name="submitType" value="SAVE">Save</button></c:if>
</form:form>
<p><a href="manageStorageClass.htm">Storage classes</a></p>
</body></html>
