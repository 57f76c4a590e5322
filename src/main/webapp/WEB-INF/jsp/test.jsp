<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/webappl.tld" prefix="w" %>
<html>
<head>
<title>Test data</title>
<link rel="stylesheet" href="${applpath}/css/webappl.css">
<script src="${applpath}/js/datagrid.js"></script>
</head>
<body>
<h2>Test data</h2>
<w:error/>
<form method="post" action="test.do">
<input type="hidden" name="action" value="refresh">
<w:datagrid name="Dtg" srv_name="test" data="${TestData}">
  <w:column name="field1" title="Number" align="right"/>
  <w:column name="field2" title="Name"/>
  <w:column name="field3" title="Date"/>
  <w:column name="field4" title="Amount" align="right"/>
  <w:column name="field5" title="Comment"/>
</w:datagrid>
</form>
</body>
</html>
