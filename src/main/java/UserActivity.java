/**
 * Records the time of the latest input; the field is volatile, so other threads see each update.
 */
final class UserActivity {
    static volatile long lastInputMillis;

    static void onInput() {
        lastInputMillis = System.currentTimeMillis();
    }
}
