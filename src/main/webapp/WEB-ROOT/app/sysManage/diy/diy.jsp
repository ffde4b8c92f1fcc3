<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>模块开发</title>
<script src="/WEB-ROOT/app/pub.js"></script>
<style>
	table { border-collapse: collapse; }
	td, th { border: 1px solid #999; padding: 2px 4px; }
</style>
</head>
<body>
<h2>模块开发</h2>
<p id="msg" style="color: red"></p>
<table id="list">
	<thead><tr><th>ID</th><th>名称</th><th>英文名称</th><th>上级</th><th>类型</th><th>表</th><th>地址</th><th>操作</th></tr></thead>
	<tbody></tbody>
</table>
<p><button id="prev">上一页</button> <span id="page"></span> <button id="next">下一页</button>
	<button id="newModule">新增模块</button> <button id="uninstall">卸载代码模块</button></p>

<form id="designForm" style="display: none">
	<h3 id="formTitle"></h3>
	<table>
		<tr><td>上级功能</td><td><select name="funcFid"></select></td></tr>
		<tr><td>中文名称</td><td><input name="funcName"></td></tr>
		<tr><td>英文名称</td><td><input name="funcEname"></td></tr>
		<tr><td>顺序</td><td><input name="funcIndex" value="1"></td></tr>
		<tr><td>浏览菜单</td><td><input type="checkbox" name="viewMenuHidden"></td></tr>
		<tr><td>审批菜单</td><td><input type="checkbox" name="shenPiHidden"></td></tr>
		<tr><td>数据权限</td><td><select name="dataRightHidden"><option value="0">无</option>
			<option value="1">只看自己的</option><option value="2">普通用户只看自己的</option></select></td></tr>
		<tr><td>导出Excel</td><td><input type="checkbox" name="exportExcelHidden"></td></tr>
		<tr><td>附件</td><td><input type="checkbox" name="fuJianHidden"></td></tr>
		<tr><td>备注</td><td><input name="detail"></td></tr>
	</table>
	<h4>字段</h4>
	<table id="fields">
		<thead><tr><th>字段名</th><th>说明</th><th>长度</th><th>类型</th><th>统计</th><th>关联</th><th>关联表</th><th>关联字段</th>
			<th>必填</th><th>只读</th><th>默认值</th><th></th></tr></thead>
		<tbody></tbody>
	</table>
	<p><button type="button" id="addField">增加字段</button></p>
	<p><button type="submit">保存</button> <button type="button" id="cancel">取消</button></p>
</form>

<script>
var url = '/WEB-ROOT/app/sysManage/diy.do';
var pageSize = 10, start = 0, total = 0;
var allRows = [], linkTables = [];
var form = document.getElementById('designForm');
var editing = null; // the row being edited or copied, and how: {row, mode}
var typeNames = {1: '功能', 2: '浏览', 3: '审批', 4: '复制'};

function load() {
	post(url, 'flag=getJsonStore&start=' + start + '&limit=' + pageSize, function (reply) {
		total = reply.totalProperty || 0;
		document.querySelector('#list tbody').innerHTML = (reply.root || []).map(function (r, i) {
			return '<tr><td>' + r.id + '</td><td>' + escapeHtml(r.menu_name) + '</td><td>' + escapeHtml(r.menu_ename)
				+ '</td><td>' + r.f_id + '</td><td>' + (typeNames[r.menu_type] || '') + '</td><td>' + escapeHtml(r.menu_table)
				+ '</td><td>' + escapeHtml(r.menu_todo) + '</td><td>'
				+ (r.f_id != 0 && (r.menu_type == 1 || r.menu_type == 4) ? '<button onclick="openForm(' + i + ', \'edit\')">编辑</button> '
					+ '<button onclick="openForm(' + i + ', \'copy\')">复制</button> ' : '')
				+ '<button onclick="remove(' + i + ')">删除</button></td></tr>';
		}).join('');
		document.getElementById('page').textContent = (start / pageSize + 1) + ' / ' + Math.max(1, Math.ceil(total / pageSize));
		load.rows = reply.root || [];
	});
	// every row, for the parent list and a module's browse menu
	post(url, 'flag=getJsonStore', function (reply) {
		allRows = reply.root || [];
		form.funcFid.innerHTML = '<option value="0">（顶级模块）</option>' + allRows.filter(function (r) {
			return r.f_id == 0;
		}).map(function (r) {
			return '<option value="' + r.id + '">' + escapeHtml(r.menu_name) + '</option>';
		}).join('');
	});
	post(url, 'flag=getGuanLianBiaoJson', function (reply) {
		linkTables = reply.root || [];
	});
}

function options(list, value, text, selected) {
	return '<option value=""></option>' + list.map(function (o) {
		return '<option value="' + escapeHtml(o[value]) + '"' + (o[value] == selected ? ' selected' : '') + '>'
			+ escapeHtml(o[text]) + '</option>';
	}).join('');
}

function loadLinkColumns(tr, selected) {
	var table = tr.querySelector('[name=guanlianbiao]').value;
	var select = tr.querySelector('[name=guanlianziduan]');
	if (!table) {
		select.innerHTML = '';
		return;
	}
	post(url, 'flag=getGuanLianZiDuanJson&guanLianBiao=' + encodeURIComponent(table), function (reply) {
		select.innerHTML = options(reply.root || [], 'column_name', 'column_comment', selected);
	});
}

function addField(f) {
	f = f || {Field: '', columnComment: '', column_type: '50', data_type: 'varchar', tongji: '0', guanlian: '0',
		guanlianbiao: '', guanlianziduan: '', bitian: '0', zhidu: '0', morenzhi: ''};
	var tr = document.createElement('tr');
	var check = function (name) {
		return '<td><input type="checkbox" name="' + name + '"' + (f[name] == '1' ? ' checked' : '') + '></td>';
	};
	var text = function (name, size) {
		return '<td><input name="' + name + '" size="' + size + '" value="' + escapeHtml(f[name]) + '"></td>';
	};
	tr.innerHTML = text('Field', 10) + text('columnComment', 10) + text('column_type', 4)
		+ '<td><select name="data_type"><option>varchar</option><option' + (f.data_type == 'date' ? ' selected' : '')
		+ '>date</option></select></td>' + check('tongji') + check('guanlian')
		+ '<td><select name="guanlianbiao">' + options(linkTables, 'menu_table', 'menu_name', f.guanlianbiao) + '</select></td>'
		+ '<td><select name="guanlianziduan"></select></td>' + check('bitian') + check('zhidu') + text('morenzhi', 8)
		+ '<td><button type="button">删除</button></td>';
	tr.querySelector('[name=guanlianbiao]').onchange = function () { loadLinkColumns(tr); };
	tr.querySelector('button').onclick = function () { tr.parentNode.removeChild(tr); };
	document.querySelector('#fields tbody').appendChild(tr);
	loadLinkColumns(tr, f.guanlianziduan);
}

function fieldsJson() {
	var rows = [];
	document.querySelectorAll('#fields tbody tr').forEach(function (tr) {
		var f = {};
		tr.querySelectorAll('input, select').forEach(function (el) {
			f[el.name] = el.type == 'checkbox' ? (el.checked ? '1' : '0') : el.value;
		});
		rows.push(f);
	});
	return JSON.stringify(rows);
}

// mode: 'add', 'edit' or 'copy'; i: the row of the current page
function openForm(i, mode) {
	var row = i == null ? null : load.rows[i];
	editing = {row: row, mode: mode};
	form.reset();
	document.querySelector('#fields tbody').innerHTML = '';
	document.getElementById('formTitle').textContent = {add: '新增模块', edit: '编辑模块', copy: '复制模块'}[mode];
	form.style.display = '';
	if (!row) {
		return;
	}
	form.funcFid.value = row.f_id;
	form.funcName.value = mode == 'copy' ? '' : row.menu_name;
	form.funcEname.value = mode == 'copy' ? '' : row.menu_ename;
	form.funcIndex.value = row.menu_index;
	form.detail.value = row.detail || '';
	form.viewMenuHidden.checked = allRows.some(function (r) { return r.menu_ename == row.menu_ename && r.menu_type == 2; });
	form.shenPiHidden.checked = row.shenpi == '1';
	form.dataRightHidden.value = row.data_right || '0';
	form.exportExcelHidden.checked = row.export_excel == '1';
	form.fuJianHidden.checked = row.fujian == '1';
	post(url, 'flag=getDetailJsonStore&funcTable=' + encodeURIComponent(row.menu_table), function (reply) {
		(reply.root || []).forEach(addField);
	});
}

form.onsubmit = function () {
	var p = new URLSearchParams();
	['funcFid', 'funcName', 'funcEname', 'funcIndex', 'dataRightHidden', 'detail'].forEach(function (n) {
		p.append(n, form[n].value);
	});
	['viewMenuHidden', 'shenPiHidden', 'exportExcelHidden', 'fuJianHidden'].forEach(function (n) {
		p.append(n, form[n].checked ? '1' : '0');
	});
	p.append('json', fieldsJson());
	var row = editing.row;
	if (editing.mode == 'edit') {
		p.append('flag', 'doUpdateSubmit');
		p.append('id', row.id);
		p.append('fid', row.f_id);
		p.append('menu_table', row.menu_table);
		p.append('menu_ename', row.menu_ename);
		p.append('from', row.menu_type == 4 ? 'copyadd_update' : 'update');
		p.append('funcTable', row.menu_type == 4 ? row.menu_table : form.funcEname.value);
	} else {
		p.append('flag', 'doAddSubmit');
		p.append('from', editing.mode == 'copy' ? 'copyadd' : 'add');
		p.append('funcTable', editing.mode == 'copy' ? row.menu_table : form.funcEname.value);
	}
	post(url, p.toString(), function (reply) {
		showMsg(reply.msg);
		if (reply.success) {
			form.style.display = 'none';
		}
		load();
	});
	return false;
};

function remove(i) {
	var row = load.rows[i];
	if (!confirm('确定删除“' + row.menu_name + '”吗？')) {
		return;
	}
	post(url, 'flag=doDeleOrUnDele&id=' + row.id + '&fid=' + row.f_id + '&menu_table=' + encodeURIComponent(row.menu_table || '')
		+ '&menu_ename=' + encodeURIComponent(row.menu_ename) + '&view_menu=' + row.view_menu, function (reply) {
		showMsg(reply.msg);
		load();
	});
}

document.getElementById('newModule').onclick = function () { openForm(null, 'add'); };
document.getElementById('addField').onclick = function () { addField(); };
document.getElementById('cancel').onclick = function () { form.style.display = 'none'; };
document.getElementById('prev').onclick = function () {
	if (start > 0) { start -= pageSize; load(); }
};
document.getElementById('next').onclick = function () {
	if (start + pageSize < total) { start += pageSize; load(); }
};
document.getElementById('uninstall').onclick = function () {
	if (confirm('确定卸载代码模块吗？')) {
		post(url, 'flag=doUninstall', function (reply) { showMsg(reply.msg); });
	}
};
load();
</script>
</body>
</html>
