// hs_main: the game's main script. The engine runs it once at start (and again on restart) with itself as the
// global `engine` (GameEngine/ScriptSystem); callbacks are handed to the engine by function name.
// The plainest game: no forms or scenes are authored. It sets its handlers; the engine's game form, which paints the
// current scene, is shown once a scene has loaded.

// no data binding takes a changed actor value: nothing is bound in this game, so it is only reported
function onNotifyUpdateUI(actor, type, index) {
	engine.debugPrint("hs_main: update UI " + type + "/" + index);
}

// a scene load has finished: status 0 new game, 1 continue, 2 scene switch; hero is the current hero
function onGameLoad(status, hero) {
	engine.debugPrint("hs_main: game loaded, status " + status);
	if (engine.getGameForm() == null) {
		engine.showGameEngineForm();
	}
}

// a scene load has failed
function onGameLoadFail() {
	engine.debugPrint("hs_main: game load failed");
}

function onGameLoadProgress(progress) {
	engine.debugPrint("hs_main: game load " + progress + "%");
}

// back key on the game: leave the game
function onExitGame(arg) {
	engine.exitApp();
}

engine.setJsNotifyUpdateUIEventHandler("onNotifyUpdateUI");
engine.setJsGameLoadEventHandler("onGameLoad", "onGameLoadFail", "onGameLoadProgress");
engine.setExitGameCallback("onExitGame");
engine.debugPrint("hs_main: " + engine.getVersion() + " started");
