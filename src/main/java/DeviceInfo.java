/**
 * Sets lowMemory once, at class load, when the runtime's total heap is under 2 MiB.
 */
final class DeviceInfo {
    private static final long lowMemoryLimit = 2L * 1024L * 1024L;

    static boolean lowMemory;

    static {
        lowMemory = Runtime.getRuntime().totalMemory() < lowMemoryLimit;
    }
}
