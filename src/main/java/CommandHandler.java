/**
 * Sends commands as chat text, skipping null or empty ones, or as text paired with a short id. As
 * an ItemCallback it clears dialogs on any action and opens ConfirmDialog.title as a URL only when
 * the action id matches the dialog's yes item.
 */
final class CommandHandler implements ItemCallback {
    private static CommandHandler instance;

    static CommandHandler getInstance() {
        if (instance == null) {
            instance = new CommandHandler();
        }
        return instance;
    }

    static void run(String command) {
        if (command != null && command.length() > 0) {
            PacketSender.getInstance().sendChatText(command);
        }
    }

    static void runWithId(String command, short id) {
        if (command != null) {
            PacketSender.getInstance().sendShortString(id, command);
        }
    }

    public void onItemChanged(int actionId, Object payload) {
        GameScreen3.clearDialogs();
        if (ConfirmDialog.isConfirmed(actionId)) {
            GameMidlet.openUrl(ConfirmDialog.title);
        }
    }
}
