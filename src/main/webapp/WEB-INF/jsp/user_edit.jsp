<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>User</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>User</h2>
<w:error/>
<html:form action="/user_edit">
<html:hidden property="id"/>
<table>
<tr><td>Name</td><td><html:text property="name"/></td></tr>
<tr><td>Login</td><td><html:text property="login"/></td></tr>
<tr><td>Password</td><td><html:password property="passwd"/></td></tr>
<tr><td>New password</td><td><html:password property="newPasswd"/></td></tr>
<tr><td>Confirm new password</td><td><html:password property="confirmPasswd"/></td></tr>
<tr><td>Groups (selected are removed)</td><td><html:select property="delGroups" multiple="true" size="5">
  <html:optionsCollection property="assignedGroups"/></html:select></td></tr>
<tr><td>Groups to add</td><td><html:select property="addGroups" multiple="true" size="5">
  <html:optionsCollection property="possibleGroups"/></html:select></td></tr>
<tr><td>Services (selected are removed)</td><td><html:select property="delServices" multiple="true" size="5">
  <html:optionsCollection property="assignedServices"/></html:select></td></tr>
<tr><td>Services to add</td><td><html:select property="addServices" multiple="true" size="5">
  <html:optionsCollection property="possibleServices"/></html:select></td></tr>
</table>
<button type="submit" name="action" value="submit">Save</button>
<button type="submit" name="action" value="delete" onclick="return confirm('Delete this user?');">Delete</button>
</html:form>
<p><a href="users.do">Users</a></p>
</body>
</html>
