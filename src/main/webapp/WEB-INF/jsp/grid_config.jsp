<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Grid configuration</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
</head>
<body>
<h2>Grid configuration: <bean:write name="gridConfigForm" property="srv_descr"/></h2>
<w:error/>
<html:form action="/grid_config">
<html:hidden property="id"/>
<html:hidden property="srv_name"/>
<html:hidden property="srv_descr"/>
<p>Rows per page: <html:text property="srv_page" size="5"/></p>
<p>Shown fields:<br>
<html:select property="selectedOptions" multiple="true" size="8">
  <html:optionsCollection property="possibleOptions"/>
</html:select></p>
<p>
<button type="submit" name="action" value="submit">Save</button>
<button type="submit" name="action" value="reset">Reset</button>
</p>
</html:form>
<p><a href="admin.do">Services</a></p>
</body>
</html>
