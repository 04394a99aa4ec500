/**
 * Provides seven independent signal channels, A, B, C, D, X, Y and Z, each made of a counter, a
 * pending flag and its own lock. A readCount method returns a channel's counter and sets its flag
 * from constants[0]. A signal method adds constants[0] to the counter and sets the flag from
 * constants[1], but only while the flag is true, and then wakes waiters. The await methods block
 * on the channel's lock until the counter differs from a value the caller read earlier, the flag
 * turns false, the wait is interrupted, or a fixed timeout passes. wakeAll sets every flag from
 * constants[1] and notifies every lock at once.
 */
public final class SignalGate {
  private static int countA;
  private static int countZ;
  private static int countX;
  private static int countY;
  private static int countB;
  private static int countC;
  private static int countD;
  private static boolean pendingA;
  private static boolean pendingZ;
  private static boolean pendingX;
  private static boolean pendingY;
  private static boolean pendingB;
  private static boolean pendingC;
  private static boolean pendingD;
  /**
   * No method in this class waits on lockAll; wakeAll only notifies it.
   */
  private static Object lockAll;
  private static final Object lockX;
  private static final Object lockY;
  private static final Object lockZ;
  private static final Object lockA;
  private static final Object lockB;
  private static final Object lockC;
  private static final Object lockD;

  private static String constantsData;
  private static int opaqueFlag = 0;
  private static int[] constants;

  static {
    // The strings are decoded before the constants are built, and both happen before the flags are
    // set, because each flag reads constants[1].
    initStrings();
    initConstants();
    pendingA = constants[1] != 0;
    pendingZ = constants[1] != 0;
    pendingX = constants[1] != 0;
    pendingY = constants[1] != 0;
    pendingB = constants[1] != 0;
    pendingC = constants[1] != 0;
    lockAll = new Object();
    lockX = new Object();
    lockY = new Object();
    lockZ = new Object();
    lockA = new Object();
    lockB = new Object();
    lockC = new Object();
    lockD = new Object();
    pendingD = constants[1] != 0;
  }

  /**
   * Any chars left over after the last full group of four are ignored; for example, the chars 0,
   * 0, 0, 5 pack big-endian into 5.
   */
  private static void initConstants() {
    if (opaqueFlag != opaqueFlag) {
    }
    // Every four chars of the decoded data form one int constant.
    String data = constantsData;
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = (data.charAt(i * 4) << 24)
              | (data.charAt(i * 4 + 1) << 16)
              | (data.charAt(i * 4 + 2) << 8)
              | data.charAt(i * 4 + 3);
    }
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
    }
    constantsData = decodeString(new byte[]{});
  }

  /**
   * Each flag is changed while its own lock is held before that lock is notified, so a woken
   * waiter re-checks its loop condition against the new flag value.
   */
  public static void wakeAll() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockAll) {
      lockAll.notifyAll();
    }
    synchronized (lockX) {
      pendingX = constants[1] != 0;
      lockX.notifyAll();
    }
    synchronized (lockY) {
      pendingY = constants[1] != 0;
      lockY.notifyAll();
    }
    synchronized (lockZ) {
      pendingZ = constants[1] != 0;
      lockZ.notifyAll();
    }
    synchronized (lockA) {
      pendingA = constants[1] != 0;
      lockA.notifyAll();
    }
    synchronized (lockB) {
      pendingB = constants[1] != 0;
      lockB.notifyAll();
    }
    synchronized (lockC) {
      pendingC = constants[1] != 0;
      lockC.notifyAll();
    }
    synchronized (lockD) {
      pendingD = constants[1] != 0;
      lockD.notifyAll();
    }
    // This second pass writes the same values again, this time without holding any lock.
    pendingA = constants[1] != 0;
    pendingZ = constants[1] != 0;
    pendingX = constants[1] != 0;
    pendingY = constants[1] != 0;
    pendingB = constants[1] != 0;
    pendingC = constants[1] != 0;
    pendingD = constants[1] != 0;
  }

  /**
   * Taking the lock orders this read against signalX, and setting the flag lets a later signalX
   * act; callers pass the returned count to awaitChangeX.
   */
  static int readCountX() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockX) {
      pendingX = constants[0] != 0;
      return countX;
    }
  }

  /**
   * Works the same as readCountX, for channel Y and lockY.
   */
  static int readCountY() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockY) {
      pendingY = constants[0] != 0;
      return countY;
    }
  }

  /**
   * Works the same as readCountX, for channel Z; its count is meant for awaitZ.
   */
  static int readCountZ() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockZ) {
      pendingZ = constants[0] != 0;
      return countZ;
    }
  }

  /**
   * Works the same as readCountX, for channel A; its count is meant for awaitA.
   */
  static int readCountA() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockA) {
      pendingA = constants[0] != 0;
      return countA;
    }
  }

  /**
   * Works the same as readCountX, for channel B and awaitChangeB.
   */
  static int readCountB() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockB) {
      pendingB = constants[0] != 0;
      return countB;
    }
  }

  /**
   * Works the same as readCountX, for channel C and awaitChangeC.
   */
  static int readCountC() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockC) {
      pendingC = constants[0] != 0;
      return countC;
    }
  }

  /**
   * Works the same as readCountX, for channel D and awaitChangeD.
   */
  static int readCountD() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockD) {
      pendingD = constants[0] != 0;
      return countD;
    }
  }

  /**
   * The counter changes only while pendingX is true, so repeated signals between two reads do
   * nothing after the first one that sets the flag from constants[1].
   */
  public static void signalX() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockX) {
      if (pendingX) {
        countX += constants[0];
        pendingX = constants[1] != 0;
        lockX.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, using lockY, countY and pendingY.
   */
  public static void signalY() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockY) {
      if (pendingY) {
        countY += constants[0];
        pendingY = constants[1] != 0;
        lockY.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, for channel Z.
   */
  public static void signalZ() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockZ) {
      if (pendingZ) {
        countZ += constants[0];
        pendingZ = constants[1] != 0;
        lockZ.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, for channel A.
   */
  public static void signalA() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockA) {
      if (pendingA) {
        countA += constants[0];
        pendingA = constants[1] != 0;
        lockA.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, for channel B.
   */
  public static void signalB() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockB) {
      if (pendingB) {
        countB += constants[0];
        pendingB = constants[1] != 0;
        lockB.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, for channel C.
   */
  public static void signalC() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockC) {
      if (pendingC) {
        countC += constants[0];
        pendingC = constants[1] != 0;
        lockC.notifyAll();
      }
    }
  }

  /**
   * Works the same as signalX, for channel D.
   */
  public static void signalD() {
    if (opaqueFlag != opaqueFlag) {
    }
    synchronized (lockD) {
      if (pendingD) {
        countD += constants[0];
        pendingD = constants[1] != 0;
        lockD.notifyAll();
      }
    }
  }

  /**
   * Waits at most 2000 ms for countX to move away from the given count.
   */
  static boolean awaitChangeX(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 2000L;
    long start = System.currentTimeMillis();
    long deadline = start + timeoutMs;
    long elapsed;
    synchronized (lockX) {
      // The condition is re-checked after every wakeup, so spurious or unrelated notifications go
      // back to waiting.
      while (pendingX && countX == count) {
        long remaining = deadline - System.currentTimeMillis();
        // The wait ends here when the deadline is reached, because wait(0) would block with no
        // time limit.
        if (remaining <= 0L) {
          break;
        }
        try {
          lockX.wait(remaining);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    // The result depends only on elapsed time, so an interrupt before the deadline returns the
    // same value as a real change. For example, a return after 1500 of 2000 ms gives constants[0]
    // != 0, while one at or after 2000 ms gives constants[1] != 0.
    elapsed = System.currentTimeMillis() - start;
    if (elapsed < timeoutMs) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  /**
   * Works the same as awaitChangeX, with lockY and a 7000 ms limit.
   */
  static boolean awaitChangeY(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 7000L;
    long start = System.currentTimeMillis();
    long deadline = start + timeoutMs;
    long elapsed;
    synchronized (lockY) {
      while (pendingY && countY == count) {
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0L) {
          break;
        }
        try {
          lockY.wait(remaining);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    elapsed = System.currentTimeMillis() - start;
    if (elapsed < timeoutMs) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  /**
   * Works the same as awaitChangeX, with lockB and a 5000 ms limit.
   */
  static boolean awaitChangeB(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 5000L;
    long start = System.currentTimeMillis();
    long deadline = start + timeoutMs;
    long elapsed;
    synchronized (lockB) {
      while (pendingB && countB == count) {
        elapsed = deadline - System.currentTimeMillis();
        if (elapsed <= 0L) {
          break;
        }
        try {
          lockB.wait(elapsed);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    elapsed = System.currentTimeMillis() - start;
    if (elapsed < timeoutMs) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  /**
   * Works the same as awaitChangeX, with lockC and a 10000 ms limit.
   */
  static boolean awaitChangeC(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 10000L;
    long start = System.currentTimeMillis();
    long deadline = start + timeoutMs;
    long elapsed;
    synchronized (lockC) {
      while (pendingC && countC == count) {
        elapsed = deadline - System.currentTimeMillis();
        if (elapsed <= 0L) {
          break;
        }
        try {
          lockC.wait(elapsed);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    elapsed = System.currentTimeMillis() - start;
    if (elapsed < timeoutMs) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  /**
   * Works the same as awaitChangeX, with lockD and a 5000 ms limit.
   */
  static boolean awaitChangeD(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 5000L;
    long start = System.currentTimeMillis();
    long deadline = start + timeoutMs;
    long elapsed;
    synchronized (lockD) {
      while (pendingD && countD == count) {
        elapsed = deadline - System.currentTimeMillis();
        if (elapsed <= 0L) {
          break;
        }
        try {
          lockD.wait(elapsed);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    elapsed = System.currentTimeMillis() - start;
    if (elapsed < timeoutMs) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  /**
   * Uses the same loop as the awaitChange methods, with lockZ and a 2000 ms limit, but gives no
   * result; callers can call readCountZ afterwards to see whether countZ moved.
   */
  static void awaitZ(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 2000L;
    long deadline = System.currentTimeMillis() + timeoutMs;
    long elapsed;
    synchronized (lockZ) {
      while (pendingZ && countZ == count) {
        elapsed = deadline - System.currentTimeMillis();
        if (elapsed <= 0L) {
          break;
        }
        try {
          lockZ.wait(elapsed);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
  }

  /**
   * Works the same as awaitZ, for channel A.
   */
  static void awaitA(int count) {
    if (opaqueFlag != opaqueFlag) {
    }
    long timeoutMs = 2000L;
    long deadline = System.currentTimeMillis() + timeoutMs;
    long elapsed;
    synchronized (lockA) {
      while (pendingA && countA == count) {
        elapsed = deadline - System.currentTimeMillis();
        if (elapsed <= 0L) {
          break;
        }
        try {
          lockA.wait(elapsed);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
  }

  // Decodes an encoded string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
    }
    // The last two bytes hold a big-endian checksum, and the bytes before them are the payload.
    int realLen = data.length - 2;
    byte[] decoded = new byte[realLen];
    byte[] key = new byte[]{};
    for (int i = 0; i < realLen; i++) {
      int a = data[i] & 255;
      int b = (i * 13) & 255;
      int c = key[(i * 7 + 3) & 15] & 255;
      // Each payload byte is XORed with (i * 13) & 255 and with one key byte, and then a second
      // key byte is subtracted modulo 256. Key positions wrap every sixteen bytes.
      decoded[i] = (byte) (((a ^ b ^ c) - (key[i & 15] & 255)) & 255);
    }
    int checksum = 0;
    for (int i = 0; i < realLen; i++) {
      // This is a 16-bit rolling hash; for example, decoded bytes 1 and 2 give 1 * 31 + 2 = 33.
      checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
    }
    int expected = ((data[realLen] & 255) << 8) | (data[realLen + 1] & 255);
    if (checksum != expected) {
      return "";
    }
    try {
      // A checksum match alone is not enough; bytes that fail UTF-8 decoding also yield "".
      return new String(decoded, 0, realLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
