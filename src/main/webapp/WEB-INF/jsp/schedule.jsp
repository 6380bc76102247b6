<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Schedule</title></head><body>
<h1>Schedule</h1>
<ul><c:forEach items="${command.jobList}" var="j"><li><c:out value="${j.defName}"/> (<c:out value="${j.defId}"/>)</li></c:forEach></ul>
<form method="post" action="Schedule.htm">
<p><label><input type="radio" name="scheduleType" value="I" checked/> now</label>
<label><input type="radio" name="scheduleType" value="D"/> on</label> <input name="scheduleDate"/> (dd-MMM-yyyy) <input name="scheduleTime"/> (HH:mm)
<input type="hidden" name="timezoneSelected" value="UTC"/></p>
<p>Repeat <select name="repeatType"><option>none</option><option>minute</option><option>day</option><option>week</option><option>month</option><option>year</option></select>
every <input name="everyMinute"/> minutes</p>
<p>End <select name="rangeOfOccurences"><option value="NE">never</option><option value="EA">after</option><option value="ED">by date</option></select>
<input name="endAfterOccurences"/> occurrences, by <input name="endByDate"/></p>
<p>Notify <input type="checkbox" name="Notification"/> <input name="email"/>
<input type="checkbox" name="completedNotification" value="true"/> completed <input type="checkbox" name="errorNotification" value="true"/> error
<input type="checkbox" name="terminatedNotification" value="true"/> terminated</p>
<button name="submitType" value="previous">Previous</button> <button name="submitType" value="schedule">Schedule</button>
<button name="submitType" value="Save">Close</button> <button name="submitType" value="Delete">Delete</button>
</form>
</body></html>
