<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title><c:out value="${command.title}"/></title></head><body>
<h1><c:out value="${command.title}"/></h1>
<p class="${command.dialogType}"><c:out value="${command.messageText}"/></p>
</body></html>
