<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*" %>
<%-- The main page: the signed-in user's menus (session login_user_menu), each a link to its menu_todo. --%>
<%!
	static String esc(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>主页</title></head>
<body>
<%
	List menus = (List) session.getAttribute("login_user_menu");
	if (menus == null) {
%>
<p>未登录。<a href="/WEB-ROOT/app/login/login.do">登录</a></p>
<%
	} else {
%>
<h2>欢迎，<%= session.getAttribute("login_user_acct") %></h2>
<ul>
<%
		for (Object o : menus) {
			Map menu = (Map) o;
			if ("0".equals(String.valueOf(menu.get("f_id")))) {
%>
	<li><b><%= esc(menu.get("menu_name")) %></b></li>
<%			} else { %>
	<li>&nbsp;&nbsp;<a href="<%= esc(menu.get("menu_todo")) %>"><%= esc(menu.get("menu_name")) %></a></li>
<%
			}
		}
%>
</ul>
<%
	}
%>
</body>
</html>
