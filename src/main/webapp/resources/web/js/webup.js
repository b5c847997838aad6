/*
 * Functions of the main page that the server calls (RequestContext.execute), each in its
 * plainest form.
 */
var webupScrollPosition = 0;
var ketchupDebug = false;

function savePosition(inApp) {
	webupScrollPosition = window.pageYOffset;
}
function updatePosition() {
	webupScrollPosition = window.pageYOffset;
}
function scrollToPosition(position) {
	window.scrollTo(0, position === undefined ? webupScrollPosition : position);
}
function scrollToPageTop() {
	window.scrollTo(0, 0);
}
function enableBackScrolling() {
	document.body.style.overflow = '';
}
function setKetchupDebug(debug) {
	ketchupDebug = debug;
}
function openWindowCustomFunction(url, name, features) {
	return window.open(url, name || '_blank', features || '');
}
function openModal(url) {
	return window.open(url, '_blank');
}
function showElement(id, show) {
	var e = document.getElementById(id);
	if (e) {
		e.style.display = show ? '' : 'none';
	}
}
function showSliderPanel() {
	if (window.PF && PF('sliderPanel')) {
		PF('sliderPanel').show();
	}
}
function hideSliderPanels() {
	if (window.PF && PF('sliderPanel')) {
		PF('sliderPanel').hide();
	}
}
function showActionMenu() {
	showElement('webup_action_menu', true);
}
function hideActionMenu() {
	showElement('webup_action_menu', false);
}
function hideNotificationArea() {
	showElement('notificationArea', false);
}
function showMsgDlgCloseIcon() {
	showElement('msgDlgClose', true);
}
function hideMsgDlgCloseIcon() {
	showElement('msgDlgClose', false);
}
function showNotSavedYetImage() {
	showElement('notSavedYet', true);
}
function hideNotSavedYetImage() {
	showElement('notSavedYet', false);
}
function showFileNoSpecified() {
	showElement('fileNoSpecified', true);
}
function hideFileNoSpecified() {
	showElement('fileNoSpecified', false);
}
function stopLoadingMessage() {
	showElement('loadingMessage', false);
}
var webupRefreshTimers = {};
function stopRefresh(key) {
	clearInterval(webupRefreshTimers[key]);
	delete webupRefreshTimers[key];
}
function setSplitSize(id, size) {
	var e = document.getElementById(id);
	if (e) {
		e.style.width = size;
	}
}
function setCellValue(id, value) {
	var e = document.getElementById(id);
	if (e) {
		e.value = value;
	}
}
function focusOnFirstFieldInError() {
	var e = document.querySelector('.ui-state-error');
	if (e) {
		e.focus();
	}
}
function onChartRemove(key) {
	stopRefresh(key);
}
function fitBounds(map, bounds) {
	if (map && map.fitBounds) {
		map.fitBounds(bounds);
	}
}
function beep(frequency, duration) {
	var Context = window.AudioContext || window.webkitAudioContext;
	if (!Context) {
		return;
	}
	var ctx = new Context();
	var osc = ctx.createOscillator();
	osc.frequency.value = frequency || 880;
	osc.connect(ctx.destination);
	osc.start();
	osc.stop(ctx.currentTime + (duration || 200) / 1000);
}
function confirmBeepBrowser(frequency, duration) {
	beep(frequency || 880, duration);
}
function errorBeepBrowser(frequency, duration) {
	beep(frequency || 220, duration);
}
function confirmSound() {
	beep(880, 100);
}
function errorAlarm() {
	beep(220, 500);
}
function vibrationDevice(duration) {
	if (navigator.vibrate) {
		navigator.vibrate(duration || 200);
	}
}
function confirmVibration() {
	vibrationDevice(100);
}
function errorVibration() {
	vibrationDevice([200, 100, 200]);
}
function voiceSpeak(text) {
	if (window.speechSynthesis) {
		window.speechSynthesis.speak(new SpeechSynthesisUtterance(text));
	}
}
/*
 * The functions of the desktop app (Electron) that the server calls; in a browser electron.saveFile
 * (SVF) offers the content (base64) as a download with the given name.
 */
var electron = window.electron || {};
if (!electron.saveFile) {
	electron.saveFile = function(content, name) {
		var a = document.createElement('a');
		a.href = 'data:application/octet-stream;base64,' + content;
		a.download = name || 'file';
		document.body.appendChild(a);
		a.click();
		document.body.removeChild(a);
	};
}
// An ajax request that fails opens the error dialog of the main page with what the server said
$(document).on('pfAjaxError', function(event, xhr, settings, error) {
	if (window.errorDialogOpened) {
		errorDialogOpened([{name: 'message', value: String(error || xhr.statusText)},
			{name: 'stackTrace', value: xhr.responseText || ''}, {name: 'type', value: String(xhr.status)}]);
	}
});
// An ajax request whose answer is an error of the partial response (HTTP 200: PrimeFaces fires no
// pfAjaxError for it) opens the same dialog with the error's name and message
$(document).on('pfAjaxComplete', function(event, xhr) {
	var error = xhr && xhr.responseXML ? $(xhr.responseXML).find('partial-response > error') : $();
	if (error.length && window.errorDialogOpened) {
		errorDialogOpened([{name: 'message', value: error.find('error-message').text()},
			{name: 'stackTrace', value: ''}, {name: 'type', value: error.find('error-name').text()}]);
	}
});
