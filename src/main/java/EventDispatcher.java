/*
 * Reports process memory and CPU load as short formatted text and tracks an inactivity timeout.
 * getMemoryText and getCpuText both call sample, which refreshes the two cached strings at most
 * once every 500 ms. It reads memory from Runtime and CPU load through an operating-system bean
 * found by reflection. checkTimeout raises the timed-out flag once the configured minutes pass
 * since lastCheck, and takeTimedOut reports that flag and restarts the window. Method names,
 * format patterns and the numeric table cst all come from the static initializer, which has to
 * finish before any of this runs.
 */
import java.lang.reflect.Method;
import java.util.Locale;

public class EventDispatcher {
  public static int timeoutMinutes;
  private static boolean enabled, timedOut;
  private static long lastCheck = System.currentTimeMillis(), lastSample = 0;
  private static String memoryText = "-", cpuText = "-";
  private static Object osBean;
  private static Method cpuLoadMethod;
  private static boolean cpuProbed;

  /**
   * Finds the bean through reflection, so this class needs no compile-time link to
   * com.sun.management. The bean is kept only if it implements that interface, and any failure
   * leaves both fields null, so sample shows "-".
   */
  private static void probeCpuBean() {
    if (cpuProbed) return;
    // Set before the attempt, so whenever this evaluates true a failed probe is not repeated.
    cpuProbed = cst[0] != 0;
    try {
      Class<?> factory = Class.forName("java.lang.management.ManagementFactory");
      Method getBean = factory.getMethod(factoryMethodName, new Class[cst[1]]);
      Object bean = getBean.invoke(null, new Object[cst[1]]);
      Class<?> osbc = Class.forName("com.sun.management.OperatingSystemMXBean");
      if (osbc.isInstance(bean)) {
        cpuLoadMethod = osbc.getMethod(cpuLoadName, new Class[cst[1]]);
        osBean = bean;
      }
    } catch (Throwable ignore) { cpuLoadMethod = null; osBean = null; }
  }

  private static void sample() {
    long now;
    // Calls that come within 500 ms of the previous sample return the cached strings unchanged.
    if ((now = System.currentTimeMillis()) - lastSample < 500L) return;
    lastSample = now;
    try {
      Runtime rt = Runtime.getRuntime();
      long used = rt.totalMemory() - rt.freeMemory();
      Object[] memoryArgs = new Object[cst[0]];
      // Converts bytes to MiB; for example, 52,428,800 used bytes become 50.0.
      memoryArgs[cst[1]] = used / 1024.0 / 1024.0;
      memoryText = String.format(Locale.US,
        memoryFormat,
        memoryArgs);
    } catch (Throwable ignore) { memoryText = "-"; }
    try {
      probeCpuBean();
      if (cpuLoadMethod != null && osBean != null) {
        double load = (Double) cpuLoadMethod.invoke(osBean, new Object[cst[1]]);
        // A negative reading is shown as "-" instead of being formatted.
        if (load < 0) {
          cpuText = "-";
        } else {
          Object[] cpuArgs = new Object[cst[0]];
          // Turns the fraction into a percentage, so 0.25 becomes 25.0.
          cpuArgs[cst[1]] = load * 100.0;
          cpuText = String.format(Locale.US, cpuFormat, cpuArgs);
        }
      } else cpuText = "-";
    } catch (Throwable ignore) { cpuText = "-"; }
  }
  public static void setListener(int event, Listener listener) {}

  /**
   * Returns the flag as it was and restarts the inactivity window from now. Only when the flag was
   * set does it reassign it from the second constant, the same way the static initializer does.
   */
  public static boolean takeTimedOut() {
    boolean result = timedOut;
    lastCheck = System.currentTimeMillis();
    if (timedOut) timedOut = cst[1] != 0;
    return result;
  }
  public static String getMemoryText() { sample(); return memoryText; }
  public static String getCpuText() { sample(); return cpuText; }
  public static void checkTimeout() {
    if (!enabled || timedOut) return;
    // The long literal keeps the minutes-to-milliseconds product from overflowing int; for
    // example, 5 minutes gives 300000 ms.
    if (System.currentTimeMillis() - lastCheck >= timeoutMinutes * 60000L) {
      timedOut = cst[0] != 0; System.currentTimeMillis(); }
  } private static String decodeString(byte[] data) {
  int len = data.length - 2;
  byte[] raw = new byte[len];
  byte[] xorKey = {};
  for (int i = 0; i < len; i++) {
   int value = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
     ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF))
     - (xorKey[i & 0x0F] & 0xFF);
   raw[i] = (byte)(value & 0xFF); }
  int sum = 0;
  for (int i = 0; i < len; i++)
   sum = ((sum * 31) + (raw[i] & 0xFF)) & 0xFFFF;
  int stored = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
  if (sum != stored) return "";
  try { return new String(raw, 0, len, "UTF-8"); }
  catch (Exception e) { return ""; }
 }private static String factoryMethodName;
 private static String cpuLoadName;
 private static String memoryFormat;
 private static String cpuFormat;
 private static String packedConstants;
 private static int[] cst;
 private static void initStrings() {
  factoryMethodName = decodeString(new byte[]{});
  cpuLoadName = decodeString(new byte[]{});
  memoryFormat = decodeString(new byte[]{});
  cpuFormat = decodeString(new byte[]{});
  packedConstants = decodeString(new byte[]{});
 }
 private static void unpackConstants() {
  String s = packedConstants;
  int count = s.length() / 4;
  cst = new int[count];
  // Packs four consecutive chars into one int, high byte first; for example, chars 0,0,1,2 give
  // 258. Any trailing group shorter than four chars is dropped.
  for (int i = 0; i < count; i++) {
   cst[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | 
   (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
 }
 static {
  // unpackConstants reads packedConstants, and every assignment below reads cst, so this order has
  // to hold.
  initStrings();
  unpackConstants();
  timeoutMinutes = cst[0];
  enabled = cst[0] != 0;
  timedOut = cst[1] != 0;
  cpuProbed = cst[1] != 0;
 }
}
