/**
 * Moves the player's stateCode through steps 9 to 16: 9 through 15 go up by one, and 16 or any
 * other value restarts at 9. The wait and refresh helpers block until SignalGate changes.
 */
final class ClientActions {
    static final int FIRST_STEP = 9, LAST_STEP = 16;

    static void waitForReply() {
        SignalGate.awaitChangeX(SignalGate.readCountX());
    }

    static void finishStep() {
        waitForReply();
        advance();
    }

    static void advance() {
        Actor owner = Actor.getInstance2();
        owner.stateCode = owner.stateCode >= FIRST_STEP && owner.stateCode < LAST_STEP ? owner.stateCode + 1 : FIRST_STEP;
    }

    static void refreshShop() {
        waitForReply();
        GameState.refresh();
    }
}
