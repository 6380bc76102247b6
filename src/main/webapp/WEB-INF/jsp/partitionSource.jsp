<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Partition source</title></head><body>
<h1>Define a partition source</h1>
<c:set var="bean" value="${command.dataRepositoryDefBean}"/>
<c:if test="${sessionScope.pageSubmit == 'success' && sessionScope.CommonDialogCommand != null}"><p class="message"><c:out value="${sessionScope.CommonDialogCommand.messageText}"/></p><c:remove var="pageSubmit" scope="session"/></c:if>
<c:if test="${bean.validateFlag == false && bean.userId > 0}"><p class="error">The source could not be reached with these values.</p></c:if>
<%-- a source opened for edit posts back to dataRepDefGet.htm; one opened for view is read-only --%>
<form method="post" action="${bean.editType == 'true' ? 'dataRepDefGet.htm' : 'partitionSource.htm'}"><fieldset ${bean.viewType == 'true' ? 'disabled' : ''}>
<p>Name <input name="dataRepositoryDefBean.repositoryName" value="<c:out value="${bean.repositoryName}"/>"/></p>
<p>Platform <select name="dataRepositoryDefBean.platformId"><c:forEach items="${bean.platformList}" var="p">
<option value="${p.id}" <c:if test="${p.id == bean.platformId}">selected</c:if>><c:out value="${p.name}"/></option></c:forEach></select>
<button name="dataRepositoryDefBean.submitType" value="getPlatforms">Attributes</button></p>
<c:forEach items="${bean.repositoryBeanList}" var="a" varStatus="s">
<p><c:out value="${a.attributePrompt}"/>
<c:choose><c:when test="${a.attributeDisplayElement == 'CHECKBOX'}"><input type="checkbox" name="${a.attributeName}"/></c:when>
<c:when test="${a.attributeDisplayElement == 'PASSWORD'}"><input type="password" name="dataRepositoryDefBean.repositoryBeanList[${s.index}].attributeValue"/></c:when>
<c:otherwise><input name="dataRepositoryDefBean.repositoryBeanList[${s.index}].attributeValue" value="<c:out value="${a.attributeValue}"/>"/></c:otherwise></c:choose></p>
</c:forEach>
<button name="dataRepositoryDefBean.submitType" value="submit">Save</button>
</fieldset></form>
<p><a href="partitionSourceView.htm">Partition sources</a></p>
</body></html>
