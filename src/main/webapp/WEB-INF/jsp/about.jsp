<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head>
<title>About</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>About</h2>
<p>Started: <bean:write name="aboutForm" property="startTime"/></p>
<p>Support: <bean:write name="aboutForm" property="supportEmail"/></p>
</body>
</html>
