<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%
	Object userID = request.getAttribute("userID");
	String user = userID == null ? "" : userID.toString().replaceAll("[^0-9]", "");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户数据授权</title>
<script src="/WEB-ROOT/app/pub.js"></script>
</head>
<body>
<h2>用户数据授权</h2>
<form method="get">用户ID <input name="userID" value="<%= user %>"> <button type="submit">打开</button></form>
<ul id="list"></ul>
<button id="save">保存</button>
<p id="msg"></p>
<script>
var url = '/WEB-ROOT/app/sysManage/userDataManage.do';
var userID = '<%= user %>';

function load() {
	post(url, 'flag=getUserMenu&userID=' + userID, function (projects) {
		document.getElementById('list').innerHTML = (projects || []).map(function (p) {
			return '<li><label><input type="checkbox" value="' + p.id + '"' + (p.checked ? ' checked' : '') + '> '
				+ escapeHtml(p.text) + '</label></li>';
		}).join('');
	});
}

document.getElementById('save').onclick = function () {
	var ids = [];
	document.querySelectorAll('#list input:checked').forEach(function (box) { ids.push(box.value); });
	post(url, 'flag=doUpdate&userDataAl=' + ids.join(',') + '&userID=' + userID, function (reply) {
		showMsg(reply.msg);
	});
};
if (userID) load();
</script>
</body>
</html>
