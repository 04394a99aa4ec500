/**
 * RefreshThread is a Runnable that sends its owner's count through PacketSender again and again
 * while GameScreen3's current screen is a Game, paced by Config.sendInterval. It stops after
 * owner.priority sends, when Settings2 reports nothing pending, or when it is interrupted. The
 * static block decodes the text that fills the constants table used as the loop's starting count.
 */
public class RefreshThread implements Runnable {

  RefreshThread(Item2 owner) {
    this.owner = owner;
  }

  /**
   * This starts at 0, so the first interval check passes at once and the first pass sends
   * immediately.
   */
  private long lastTime;

  @Override
  public final void run() {
    try {
      for (int i = constants[0]; GameScreen3.currentScreen instanceof Game; ) {
        // Until an interval has passed, the loop spins without sleeping and only rechecks the
        // screen and the pending count.
        if (System.currentTimeMillis() - lastTime >= Config.sendInterval) {
          PacketSender.getInstance().sendIntN(owner.count);
          Thread.sleep(Config.sendInterval);
          // The time is stamped after the sleep, so sends are about two intervals apart, for
          // example 100 ms of sleep plus a 100 ms wait gives about 200 ms.
          lastTime = System.currentTimeMillis();
          i++;
          // If the count starts at 0 and priority is 3, the loop stops right after the third send.
          if (i >= owner.priority) {
            break;
          }
        }
        // This runs after the send check, so the first pass still sends once before an empty
        // pending count ends the thread.
        if (Settings2.pendingCount() <= 0) {
          break;
        }
      }
    } catch (InterruptedException ignored) {
    }
  }

  private Item2 owner;

  private static int[] constants;

  private static String CONST2;

  private static void initEncodedText2() {
    byte[] data = new byte[6];
    data[0] = (byte) 0x32; data[1] = (byte) 0xfb; data[2] = (byte) 0x0a; data[3] = (byte) 0x42;
    CONST2 = decodeString2(data);
  }

  /**
   * Packs every four chars of the decoded text into one int
   */
  private static void initInts2() {
    String lines = CONST2;
    int count = lines.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = (((int) lines.charAt(i * 4) << 24)
          | ((int) lines.charAt(i * 4 + 1) << 16)
          | ((int) lines.charAt(i * 4 + 2) << 8)
          | (int) lines.charAt(i * 4 + 3));
    }
  }

  static {
    // This order is required, because initInts2 reads CONST2.
    initEncodedText2();
    initInts2();
  }

  /**
   * This uses the same checksum-verified decoding as Effect2.decodeString.
   */
  private static String decodeString2(byte[] src) {
    int n = src.length - 2;
    byte[] dst = new byte[n];
    byte[] key = new byte[0];
    for (int i = 0; i < n; i++) {
      dst[i] = (byte) (((int) src[i] & 0xff
          ^ (i * 13) & 0xff
          ^ (int) key[(i * 7 + 3) & 15] & 0xff) - (int) key[i & 15] & 0xff);
    }
    // trailing two bytes hold a checksum of the decoded text
    int sum = 0;
    for (int i = 0; i < n; i++) {
      sum = (sum * 31 + (dst[i] & 0xff)) & 0xffff;
    }
    int expected = ((int) src[n] & 0xff) << 8 | ((int) src[n + 1] & 0xff);
    if (sum != expected) {
      return "";
    }
    try {
      return new String(dst, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

}
