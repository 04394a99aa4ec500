// The dialogs of the licence step. The main loop calls update() every frame; while the licence request
// runs a waiting notice is up, and when it has finished the result is shown:
// - success: a dialog whose button (successCode) goes on to the server list (BootstrapTask.resetAndLoad);
// - failure: statusDetail with retry (infoKind), continue (successCode; loadGameList then shows the
//   warning) and clear (errorKind). While the start screen is left without a dialog after a failure,
//   the failure dialog comes back after a pause.
// GameScreen3.onItemChanged hands the ids to showDelayed, retrySend and clearState.
final class DelayedAction {
	// hide the waiting notice; the result is shown when it comes
	static final int defaultKind = 2042003;
	// send the request again
	static final int infoKind = 2042004;
	// forget the stored licence state and ask again
	static final int errorKind = 2042005;
	// go on to the server list
	static final int successCode = 2042006;

	private static final long reofferDelayMillis = 5000L;

	// a request was sent and its result has not been shown
	private static boolean pending;
	// the waiting notice is (to be) shown
	private static boolean waitShown;
	// the last result was a failure that the user has not acted on by retry or clear
	private static boolean failed;
	private static long reofferAt;

	static void onRequestSent() {
		pending = true;
		waitShown = false;
		failed = false;
	}

	static void update() {
		if (pending) {
			if (LicenseClient.busy) {
				if (!waitShown) {
					waitShown = true;
					GameScreen3.showDialog(StringConstants.waitText,
							new MenuItem(StringConstants.buttonClose, GameScreen3.instance, defaultKind, null));
				}
				return;
			}
			pending = false;
			showResult();
			return;
		}
		if (failed && !LicenseClient.busy && GameScreen3.overlayScreen == null
				&& GameScreen3.currentScreen instanceof GameLevel) {
			long now = System.currentTimeMillis();
			if (reofferAt == 0L) {
				reofferAt = now + reofferDelayMillis;
			} else if (now >= reofferAt) {
				showResult();
			}
		} else {
			reofferAt = 0L;
		}
	}

	private static void showResult() {
		reofferAt = 0L;
		if (LicenseClient.success) {
			failed = false;
			GameScreen3.showDialog(StringConstants.loadingText,
					new MenuItem(StringConstants.continueLabel, GameScreen3.instance, successCode, null));
			return;
		}
		failed = true;
		String detail = LicenseClient.statusDetail;
		GameScreen3.dialogScreen.setContent(detail != null ? detail : "",
				new MenuItem(StringConstants.retryLabel, GameScreen3.instance, infoKind, null),
				new MenuItem(StringConstants.continueLabel, GameScreen3.instance, successCode, null),
				new MenuItem(StringConstants.deleteLabel, GameScreen3.instance, errorKind, null));
		GameScreen3.overlayScreen = GameScreen3.dialogScreen;
	}

	// defaultKind: the waiting notice is closed; the result is shown when the request has finished.
	static void showDelayed() {
		waitShown = true;
	}

	// infoKind: the request is sent again.
	static void retrySend() {
		failed = false;
		LicenseClient.send();
		onRequestSent();
	}

	// errorKind: the value stored for this device and the last result are dropped, then a new request is scheduled.
	static void clearState() {
		failed = false;
		pending = false;
		try {
			PersistentStore.clear();
		} catch (Throwable e) {
		}
		LicenseClient.clear();
		UpdateScheduler.scheduleRefresh();
	}
}
