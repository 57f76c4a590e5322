<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Groups</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
<script src="${applpath}/js/datagrid.js"></script>
</head>
<body>
<h2>Groups</h2>
<w:error/>
<form method="post" action="groups.do">
<input type="hidden" name="action" value="refresh">
<input type="hidden" name="id" value="">
<w:datagrid name="Dtg" srv_name="groups" data="${GridData}" idcolumn="id" clickevent="true" dblclickevent="true">
  <w:column name="id" title="Id" align="right"/>
  <w:column name="name" title="Name"/>
  <w:column name="descr" title="Description"/>
</w:datagrid>
</form>
<p><a href="add_group.do">Add group</a> | <a href="admin.do">Services</a></p>
</body>
</html>
