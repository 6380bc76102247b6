<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Generated script</title></head>
<body>
<h1>Generated script<c:if test="${scriptCommand.jobBean != null}">: <c:out value="${scriptCommand.jobBean.name}"/></c:if></h1>
<form method="post" action="popscript.htm?jobId=${scriptCommand.jobBean.jobId}">
	<input type="hidden" name="submitType" value="saveAs"/>
	<textarea name="scriptcontent" rows="40" cols="140"><c:out value="${scriptCommand.script}"/></textarea>
	<br/><input type="submit" value="Save as"/>
</form>
</body>
</html>
