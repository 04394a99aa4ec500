/**
 * Request/reply steps of the upgrade and shop automation (ModeHandler).
 */
final class ClientActions {
	/** First and last step (Actor.stateCode) the StepController subclass acts on. */
	static final int FIRST_STEP = 9, LAST_STEP = 16;

	/** Waits (at most 2 s) for the server's next update record. */
	static void waitForReply() {
		SignalGate.awaitChangeX(SignalGate.readCountX());
	}

	/** Ends the current step once the server has answered, and goes on with the next. */
	static void finishStep() {
		waitForReply();
		advance();
	}

	/** Goes on with the next step; after the last one the steps start over. */
	static void advance() {
		Actor owner = Actor.getInstance2();
		owner.stateCode = owner.stateCode >= FIRST_STEP && owner.stateCode < LAST_STEP ? owner.stateCode + 1 : FIRST_STEP;
	}

	/** Waits for the answer to a purchase and refreshes the screen state. */
	static void refreshShop() {
		waitForReply();
		GameState.refresh();
	}
}
