// Shared by the shake-game pages: the page's query parameters, a call to the app's API and the
// native bridge ("runtuNative", absent when the page is opened outside the app).
function param(name) {
	var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
	return m ? decodeURIComponent(m[1]) : '';
}

function api(func, v, done) {
	var xhr = new XMLHttpRequest();
	xhr.open('POST', param('baseUri') + '?func=' + func + '&token=' + param('token'));
	xhr.setRequestHeader('Content-Type', 'application/json');
	xhr.onload = function () {
		var reply = JSON.parse(xhr.responseText);
		done(reply.code === 'S_OK' ? reply['var'] : null, reply.code);
	};
	xhr.onerror = function () { done(null, 'network'); };
	xhr.send(JSON.stringify({'var': v}));
}

function text(id, s) {
	document.getElementById(id).textContent = s;
}
