// Helpers shared by the pages: POST a form-encoded body and read the reply, which the
// controllers write as a JavaScript object literal ({success:true,msg:'...'}) or JSON.
function post(url, body, callback) {
	var xhr = new XMLHttpRequest();
	xhr.open('POST', url);
	xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	xhr.onload = function () {
		var reply = null;
		try {
			reply = new Function('return (' + xhr.responseText + ');')();
		} catch (e) {
			reply = {success: false, msg: '服务器无应答'};
		}
		callback(reply || {success: false, msg: '服务器无应答'});
	};
	xhr.send(body);
}

function formParams(form) {
	return new URLSearchParams(new FormData(form)).toString();
}

function showMsg(msg) {
	document.getElementById('msg').textContent = msg || '';
}

function escapeHtml(text) {
	var div = document.createElement('div');
	div.textContent = text == null ? '' : String(text);
	return div.innerHTML;
}
