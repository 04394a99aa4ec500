// Time of the user's last key or pointer input. GameCanvas records every input here and
// IdleTimeoutWatchdog measures the idle time from it.
final class UserActivity {
	static volatile long lastInputMillis;

	static void onInput() {
		lastInputMillis = System.currentTimeMillis();
	}
}
