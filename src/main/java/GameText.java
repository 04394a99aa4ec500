/**
 * Static text tables. Each chat tab array starts with the tab title, followed by its help lines,
 * with empty strings where a tab leaves a line blank. The class also holds the keypad hint, the
 * sender label "Server" and the four item action labels, all public and non-final so other code
 * can replace them.
 */
public final class GameText {
    public static String[] localTab = {
        "Local",
        "Local chat: what players near you say.",
        "Speech bubbles over the players are copied here.",
        "",
        ""
    };
    public static String[] groupTab = {
        "Group",
        "Group chat: messages of your group.",
        "",
        "",
        ""
    };
    public static String[] worldTab = {
        "World",
        "World chat: messages to every player on the server.",
        "Server notices are shown here too.",
        "",
        "Blocked words are filtered out."
    };
    public static String[] teamTab = {
        "Team",
        "Team chat: messages of your team.",
        "",
        "",
        ""
    };
    public static String keypadHint = "Press the fire key to write, left/right to switch tabs.";
    public static String serverSender = "Server";
    public static String[] itemActions = { "Use", "Drop", "Offer", "Take back" };
}
