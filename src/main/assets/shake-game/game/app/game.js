// Shared by the chat games' pages: the card's question (parameter content), the option chosen so far
// (selectIndex) and one button per option; each page's choose(i) answers.
var game = JSON.parse(param('content') || '{}');
var options = game.content && game.content.options ? game.content.options : [];
var chosen = parseInt(param('selectIndex'), 10);

function onRuntuInit() {
	var box = document.getElementById('options');
	box.innerHTML = '';
	options.forEach(function (option, i) {
		var b = document.createElement('button');
		b.textContent = (i === chosen ? '✔ ' : '') + option;
		b.style.display = 'block';
		b.onclick = function () { choose(i); };
		box.appendChild(b);
	});
}
