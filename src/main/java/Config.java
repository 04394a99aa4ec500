/**
 * Holds one shared send interval, one second by default.
 */
final class Config {
    static long sendInterval = 1000L;
}
