<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head>
<title>Services</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Services</h2>
<ul>
<logic:iterate id="service" name="adminForm" property="services">
  <li><a href="grid_config.do?id=<bean:write name="service" property="key"/>"><bean:write name="service" property="value"/></a></li>
</logic:iterate>
</ul>
<p>
<a href="users.do">Users</a> |
<a href="add_user.do">Add user</a> |
<a href="groups.do">Groups</a> |
<a href="add_group.do">Add group</a> |
<a href="test.do">Test data</a> |
<a href="about.do">About</a>
</p>
</body>
</html>
