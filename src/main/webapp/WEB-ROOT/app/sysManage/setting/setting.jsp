<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统设置</title>
<script src="/WEB-ROOT/app/pub.js"></script>
</head>
<body>
<h2>系统设置</h2>
<form id="settingForm">
	<input type="hidden" name="id">
	<table>
		<tr><td>系统名称</td><td><input name="systemName"></td></tr>
		<tr><td>系统设计者</td><td><input name="systemDesigner"></td></tr>
		<tr><td>登录页面样式</td><td><select name="loginPageStyleHidden"><option value="1">样式1</option></select></td></tr>
		<tr><td>系统皮肤样式</td><td><input name="systemSkinHidden"></td></tr>
		<tr><td>系统皮肤名称</td><td><input name="systemSkinName"></td></tr>
		<tr><td>显示顶部面板</td><td><select name="topPanDisplayHidden"><option value="1">是</option><option value="0">否</option></select></td></tr>
		<tr><td>显示底部面板</td><td><select name="southPanDisplayHidden"><option value="1">是</option><option value="0">否</option></select></td></tr>
		<tr><td>菜单位置</td><td><select name="menuRegionHidden"><option value="west">左</option><option value="east">右</option></select></td></tr>
		<tr><td>菜单可折叠</td><td><select name="menuCollapseHidden"><option value="1">是</option><option value="0">否</option></select></td></tr>
		<tr><td>菜单动画</td><td><select name="menuAnimateHidden"><option value="1">是</option><option value="0">否</option></select></td></tr>
		<tr><td>菜单背景</td><td><select name="menuBackgroundHidden"><option value="1">是</option><option value="0">否</option></select></td></tr>
		<tr><td>注册需管理员审批</td><td><select name="isApproveHidden"><option value="0">否</option><option value="1">是</option></select></td></tr>
	</table>
	<button type="submit">保存</button>
</form>
<p id="msg"></p>
<script>
var url = '/WEB-ROOT/app/sysManage/setting.do';
var form = document.getElementById('settingForm');

function load() {
	post(url, 'flag=getJsonStore', function (reply) {
		var row = (reply.root || [])[0] || {};
		for (var key in row) {
			var field = form.elements[key] || form.elements[key + 'Hidden'];
			if (field) field.value = row[key] == null ? '' : row[key];
		}
	});
}

form.onsubmit = function () {
	post(url, 'flag=doUpdateSubmit&' + formParams(form), function (reply) {
		showMsg(reply.msg);
		load();
	});
	return false;
};
load();
</script>
</body>
</html>
