<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Add user</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Add user</h2>
<w:error/>
<html:form action="/add_user">
<table>
<tr><td>Name</td><td><html:text property="name"/></td></tr>
<tr><td>Login</td><td><html:text property="login"/></td></tr>
<tr><td>Password</td><td><html:password property="passwd"/></td></tr>
<tr><td>Confirm password</td><td><html:password property="confirmPasswd"/></td></tr>
<tr><td>Groups</td><td><html:select property="addGroups" multiple="true" size="5">
  <html:optionsCollection property="possibleGroups"/></html:select></td></tr>
<tr><td>Services</td><td><html:select property="addServices" multiple="true" size="5">
  <html:optionsCollection property="possibleServices"/></html:select></td></tr>
</table>
<button type="submit" name="action" value="submit">Add</button>
</html:form>
<p><a href="users.do">Users</a></p>
</body>
</html>
