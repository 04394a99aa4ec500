/**
 * Copies an account name and password from JVM system properties into LevelSelectScreen2's pending
 * fields at most once. done is set first, so even a skipped first call blocks later ones. It only
 * fills the fields while no pending name is set, and a missing password becomes empty.
 */
final class SystemPropsLoader {
    private static final String nameProperty = "account.name";
    private static final String passwordProperty = "account.password";

    private static boolean done;

    static void restoreSession() {
        if (done) {
            return;
        }
        done = true;
        String name = System.getProperty(nameProperty);
        if (name == null || name.length() == 0 || !LevelSelectScreen2.pendingName.equals("")) {
            return;
        }
        String password = System.getProperty(passwordProperty);
        LevelSelectScreen2.pendingName = name;
        LevelSelectScreen2.pendingPass = password != null ? password : "";
    }
}
