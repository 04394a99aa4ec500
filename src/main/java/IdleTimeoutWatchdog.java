/**
 * Runs a polling thread that checks every five seconds whether the watchdog should end.
 * startWatchdog stamps lastActivityMillis and starts a thread only if none is alive. stopWatchdog
 * clears running, which the loop tests before and after each sleep, so a stopped watchdog exits
 * within one period. Reaching the login screen also stops it.
 */
public final class IdleTimeoutWatchdog implements Runnable {
   public void run() {
      while(running) {
         try {
            Thread.sleep(5000L);
         } catch (InterruptedException e) {
            // An interrupt during the sleep ends the thread at once.
            return;
         }

         if (!running) {
            return;
         }

         if (GameScreen3.currentScreen == GameScreen3.loginScreen) {
            stopWatchdog();
            return;
         }

         // After 30 seconds without activity the input state is reset and the session may be resumed.
         if (System.currentTimeMillis() - Math.max(lastActivityMillis, UserActivity.lastInputMillis) >= 30000L) {
            try {
               // Failures here are swallowed so the watchdog still stops.
               World.inputState1 = (byte)constants[2];
               World.inputState2 = (byte)constants[2];
               World.inputState3 = (byte)constants[2];
               World.inputState4 = (byte)constants[2];
            } catch (Throwable e) {
            }

            stopWatchdog();

            try {
               // Whether a connection exists picks constants[0] or constants[1] as the first test;
               // resuming also needs autoResume and no active background worker. Any error is
               // swallowed, and the thread ends either way.
               if ((Network.connection != null ? constants[0] : constants[1]) != 0 && Actor.autoResume && !SessionLogger.workerActive) {
                  SessionLogger.resumeSession();
               }
               return;
            } catch (Throwable e) {
               return;
            }
         }
      }
   }

   public static synchronized void startWatchdog() {
      lastActivityMillis = System.currentTimeMillis();
      running = constants[0] != 0;
      // Repeated starts reuse a live thread; only the timestamp and the flag are reset.
      if (watchdogThread == null || !watchdogThread.isAlive()) {
         watchdogThread = new Thread(new IdleTimeoutWatchdog());
         watchdogThread.start();
      }

   }

   public static synchronized void stopWatchdog() {
      running = constants[1] != 0;
      lastActivityMillis = 0L;
   }

   private static int[] constants;
   private static Thread watchdogThread;
   private static String encodedStrings;
   private static volatile boolean running;
   private static volatile long lastActivityMillis;

   // The last two bytes of the input hold a 16-bit checksum of the decoded text.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      encodedStrings = decodeString(new byte[]{});
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      String encoded = encodedStrings;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   static {
      // initStrings must run before initConstants, which reads encodedStrings.
      initStrings();
      initConstants();
      running = constants[1] != 0;
      lastActivityMillis = 0L;
   }

   public IdleTimeoutWatchdog() {
   }
}
