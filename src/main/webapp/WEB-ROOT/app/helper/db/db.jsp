<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*" %>
<%-- The database dictionary: one table per list of tableList, headed by its module's menu_name and menu_table. --%>
<%!
	static String esc(Object text) {
		return text == null ? "" : String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
	}
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据字典</title></head>
<body>
<h2>数据字典</h2>
<%
	List tableList = (List) request.getAttribute("tableList");
	if (tableList != null) {
		for (Object t : tableList) {
			List columns = (List) t;
			if (columns == null || columns.isEmpty()) continue;
			Map first = (Map) columns.get(0);
%>
<h3><%= esc(first.get("menu_name")) %>（<%= esc(first.get("menu_table")) %>）</h3>
<table border="1" cellspacing="0" cellpadding="3">
	<tr><th>字段名</th><th>类型</th><th>长度</th><th>说明</th></tr>
<%			for (Object c : columns) {
				Map col = (Map) c; %>
	<tr><td><%= esc(col.get("eName")) %></td><td><%= esc(col.get("colType")) %></td><td><%= esc(col.get("colLength")) %></td><td><%= esc(col.get("column_comment")) %></td></tr>
<%			} %>
</table>
<%
		}
	}
%>
</body>
</html>
