<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Add group</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Add group</h2>
<w:error/>
<html:form action="/add_group">
<table>
<tr><td>Name</td><td><html:text property="name"/></td></tr>
<tr><td>Description</td><td><html:text property="descr" size="40"/></td></tr>
<tr><td>Services</td><td><html:select property="addServices" multiple="true" size="5">
  <html:optionsCollection property="possibleServices"/></html:select></td></tr>
</table>
<button type="submit" name="action" value="submit">Add</button>
</html:form>
<p><a href="groups.do">Groups</a></p>
</body>
</html>
