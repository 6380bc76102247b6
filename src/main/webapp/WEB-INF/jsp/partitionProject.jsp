<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition project</title></head><body>
<h1>Partition project</h1>
<c:if test="${sessionScope.pageSubmit == 'success' && sessionScope.CommonDialogCommand != null}"><p class="message"><c:out value="${sessionScope.CommonDialogCommand.messageText}"/></p><c:remove var="pageSubmit" scope="session"/></c:if>
<c:set var="act" value="partitionProject.htm"/><c:if test="${command.project.defnId > 0}"><c:set var="act" value="partitionProject.htm?defnId=${command.project.defnId}"/></c:if>
<form:form commandName="command" method="post" action="${act}">
<form:errors path="*" element="p" cssClass="error"/>
<p>Name <input name="project.name" value="<c:out value="${command.project.name}"/>"/> Description <input name="project.description" value="<c:out value="${command.project.description}"/>"/></p>
<p>Source <select name="project.selectedRepId"><option value="0">(choose)</option><c:forEach items="${command.sources}" var="s">
<option value="${s.repositoryId}" <c:if test="${s.repositoryId == command.project.selectedRepId}">selected</c:if>><c:out value="${s.repositoryName}"/></option></c:forEach></select>
<button name="submitType" value="attributes">Attributes</button></p>
<c:forEach items="${command.project.srcRepositoryAttrBeanList}" var="a" varStatus="s">
<p><c:out value="${a.attributePrompt}"/> <input name="project.srcRepositoryAttrBeanList[${s.index}].attributeValue" value="<c:out value="${a.attributeValue}"/>"/></p>
</c:forEach>
<button name="submitType" value="save">Save</button> <button name="submitType" value="next">Next</button> <button name="submitType" value="cancel">Cancel</button>
</form:form>
</body></html>
