<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Project steps</title></head><body>
<h1>Project</h1>
<p><c:out value="${command.displayMessage}"/></p>
<form method="post" action="partitionSteps.htm<c:if test="${command.readOnlyMode}">?readOnly=true</c:if>">
<p>Name <input name="defnName" value="<c:out value="${command.defnName}"/>"/> Description <input name="description" value="<c:out value="${command.description}"/>"/></p>
<h2>Source attributes</h2>
<c:forEach items="${command.project.srcRepositoryAttrBeanList}" var="a" varStatus="s">
<p><c:out value="${a.attributePrompt}"/>
<c:choose><c:when test="${a.attributeDisplayElement == 'CHECKBOX'}"><input type="checkbox" name="${a.attributeName}" <c:if test="${a.attributeValue == 'Y'}">checked</c:if>/></c:when>
<c:otherwise><input name="project.srcRepositoryAttrBeanList[${s.index}].attributeValue" value="<c:out value="${a.attributeValue}"/>"/></c:otherwise></c:choose></p>
</c:forEach>
<h2>Steps</h2>
<table border="1"><tr><th>Step</th><th>Name</th><th>Pause</th><th>Skip</th><th>Notify</th><th>Before</th><th>After</th></tr>
<c:forEach items="${command.project.partitionStepBeanList}" var="st" varStatus="s"><c:set var="p" value="project.partitionStepBeanList[${s.index}]"/>
<tr><td><c:out value="${st.stepSequence}"/></td><td><input name="${p}.definitionStepName" value="<c:out value="${empty st.definitionStepName ? st.programDesc : st.definitionStepName}"/>"/></td>
<td><input type="checkbox" name="${p}.pauseFlag" value="true" <c:if test="${st.pauseFlag}">checked</c:if>/><input type="hidden" name="_${p}.pauseFlag"/></td>
<td><input type="checkbox" name="${p}.skipFlag" value="true" <c:if test="${st.skipFlag}">checked</c:if>/><input type="hidden" name="_${p}.skipFlag"/></td>
<td><input type="checkbox" name="${p}.notifyFlag" value="true" <c:if test="${st.notifyFlag}">checked</c:if>/><input type="hidden" name="_${p}.notifyFlag"/></td>
<td><input name="${p}.preProcessCMD" value="<c:out value="${st.preProcessCMD}"/>"/></td><td><input name="${p}.postprocessCMD" value="<c:out value="${st.postprocessCMD}"/>"/></td></tr>
</c:forEach></table>
<button name="submitType" value="previous">Previous</button>
<c:if test="${!command.readOnlyMode}"><button name="submitType" value="savedraft">Save draft</button> <button name="submitType" value="Delete">Delete</button></c:if>
<button name="submitType" value="cancel">Cancel</button> <button name="submitType" value="schedule">Schedule</button>
</form>
<form method="post" action="partitionSteps.htm"><input type="hidden" name="readOnlyMode" value="${command.readOnlyMode}"/>
<input type="hidden" name="defnIdAvailable" value="${command.defnIdAvailable}"/><input type="hidden" name="defnId" value="${command.project.defnId}"/>
Check name <input name="definitionName"/> <button name="submitType" value="validDefnName">Check</button></form>
</body></html>
