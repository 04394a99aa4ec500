// Runs the text commands that server dialogs carry (GameScreen3 actions 8881 and 8883) and answers the
// link question of GameUtils.openUrl (its instance is the listener of that dialog's buttons).
final class CommandHandler implements ItemCallback {
	private static CommandHandler instance;

	static CommandHandler getInstance() {
		if (instance == null) {
			instance = new CommandHandler();
		}
		return instance;
	}

	// Sends a text command to the server, the way a command typed into the chat is sent.
	static void run(String command) {
		if (command != null && command.length() > 0) {
			PacketSender.getInstance().sendChatText(command);
		}
	}

	// Sends a text command together with the id of the entry it refers to.
	static void runWithId(String command, short id) {
		if (command != null) {
			PacketSender.getInstance().sendShortString(id, command);
		}
	}

	// Yes opens the link of the question (the MIDlet ends after the platform has taken it); no closes it.
	public void onItemChanged(int actionId, Object payload) {
		GameScreen3.clearDialogs();
		if (ConfirmDialog.isConfirmed(actionId)) {
			GameMidlet.openUrl(ConfirmDialog.title);
		}
	}
}
