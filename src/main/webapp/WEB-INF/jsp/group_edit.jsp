<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Group</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Group</h2>
<w:error/>
<html:form action="/group_edit">
<html:hidden property="id"/>
<table>
<tr><td>Name</td><td><html:text property="name"/></td></tr>
<tr><td>Description</td><td><html:text property="descr" size="40"/></td></tr>
<tr><td>Services (selected are removed)</td><td><html:select property="delServices" multiple="true" size="5">
  <html:optionsCollection property="assignedServices"/></html:select></td></tr>
<tr><td>Services to add</td><td><html:select property="addServices" multiple="true" size="5">
  <html:optionsCollection property="possibleServices"/></html:select></td></tr>
</table>
<button type="submit" name="action" value="submit">Save</button>
<button type="submit" name="action" value="delete" onclick="return confirm('Delete this group?');">Delete</button>
</html:form>
<p><a href="users.do?groupId=<bean:write name="groupEditForm" property="id"/>">Members</a> |
<a href="groups.do">Groups</a></p>
</body>
</html>
