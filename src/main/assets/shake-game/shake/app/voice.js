// Shared by the meet cards' voice pages: one button that plays or stops the clip (transAudio).
var playing = false;

function onRuntuInit() {
	onMedia(0);
}

function toggle() {
	if (playing) {
		runtuNative.mediaStop();
	} else {
		runtuNative.mediaPlay(JSON.stringify({voiceUrl: param('transAudio'), callback: 'onMedia'}));
	}
}

// 1 playing, 2 released, 3 finished, 4 failed.
function onMedia(state) {
	playing = state === 1;
	text('play', (playing ? '停止 ' : '播放 ') + param('audioTime') + '"');
}
