/**
 * Targets of the attack step (StepController).
 */
final class Combat {
	/** Targets handed to the attack request. */
	static final SyncVector targets = new SyncVector();
	/** Further targets of the attack request. */
	static final SyncVector extraTargets = new SyncVector();
	static final CombatSettings settings = new CombatSettings();

	static void reset() {
		targets.removeAllElements();
		extraTargets.removeAllElements();
		settings.lastActionTime = 0L;
		settings.actionPending = false;
	}
}
