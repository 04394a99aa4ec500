/**
 * Shared combat state; reset empties both target lists and clears the last action time and pending
 * flag, keeping ranges and interval.
 */
final class Combat {
    static final SyncVector targets = new SyncVector();
    static final SyncVector extraTargets = new SyncVector();
    static final CombatSettings settings = new CombatSettings();

    static void reset() {
        targets.removeAllElements();
        extraTargets.removeAllElements();
        settings.lastActionTime = 0L;
        settings.actionPending = false;
    }
}
