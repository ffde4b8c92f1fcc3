<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%
	Object userID = request.getAttribute("userID");
	String user = userID == null ? "" : userID.toString().replaceAll("[^0-9]", "");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户菜单授权</title>
<script src="/WEB-ROOT/app/pub.js"></script>
</head>
<body>
<h2>用户菜单授权</h2>
<form method="get">用户ID <input name="userID" value="<%= user %>"> <button type="submit">打开</button></form>
<div id="tree"></div>
<button id="save">保存</button>
<p id="msg"></p>
<script>
var url = '/WEB-ROOT/app/sysManage/userMenuManage.do';
var userID = '<%= user %>';

// Loads the children of a node, each with a checkbox; a node that is not a leaf loads its own children.
function loadLevel(node, container) {
	post(url, 'flag=getUserMenu&node=' + node + '&userID=' + userID, function (nodes) {
		var ul = document.createElement('ul');
		(nodes || []).forEach(function (n) {
			var li = document.createElement('li');
			li.innerHTML = '<label><input type="checkbox" value="' + n.id + '"' + (n.checked ? ' checked' : '') + '> '
				+ escapeHtml(n.text) + '</label>';
			ul.appendChild(li);
			if (!n.leaf) loadLevel(n.id, li);
		});
		container.appendChild(ul);
	});
}

document.getElementById('save').onclick = function () {
	var ids = [];
	document.querySelectorAll('#tree input:checked').forEach(function (box) { ids.push(box.value); });
	post(url, 'flag=doUpdate&userMenuAl=' + ids.join(',') + '&userID=' + userID, function (reply) {
		showMsg(reply.msg);
	});
};
if (userID) loadLevel(0, document.getElementById('tree'));
</script>
</body>
</html>
