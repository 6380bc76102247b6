<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Validation</title></head><body>
<h1>Validation</h1>
<p><c:out value="${command.errMsg}"/></p>
</body></html>
