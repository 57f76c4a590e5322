<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Error</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Error</h2>
<p><bean:write name="errorForm" property="error"/></p>
<w:error/>
</body>
</html>
