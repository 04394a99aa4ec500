/**
 * Guards one background worker thread, an active flag and two counters with one monitor.
 * startWorker sets active and launches a BackgroundWorker only if no live thread exists.
 * releaseWorker and deactivate clear active, and each change is copied into
 * SessionLogger.workerActive. Counter increments, startWorker and deactivate call notifyAll, which
 * wakes threads parked in waitFor.
 */
final class BackgroundTaskGate {
   private static Thread worker;
   private static final Object lock;
   private static boolean active;
   private static int primaryCount;
   private static int secondaryCount;
   private static String logMessage;
   private static String suffixIfStarted;
   private static String suffixIfRunning;
   private static String encodedConstants;
   private static int[] constants;

   static void interruptWorker() {
      Thread current;
      // The reference is copied under the lock and interrupted outside it, so interrupt never runs
      // while the monitor is held.
      synchronized(lock) {
         current = worker;
      }

      if (current != null) {
         current.interrupt();
      }

   }

   static boolean releaseWorker(Thread thread, boolean force) {
      synchronized(lock) {
         // While active and not forced, nothing changes and constants[0] decides the result.
         if (active && !force) {
            return constants[0] != 0;
         } else {
            // Only the current worker may clear itself, so a stale thread cannot drop a newer one.
            if (worker == thread) {
               worker = null;
               active = constants[1] != 0;
               SessionLogger.workerActive = constants[1] != 0;
            }

            return constants[1] != 0;
         }
      }
   }

   static void incrementPrimary() {
      synchronized(lock) {
         primaryCount += constants[0];
         lock.notifyAll();
      }
   }

   static void startWorker() {
      int started = constants[1];
      synchronized(lock) {
         active = constants[0] != 0;
         SessionLogger.workerActive = constants[0] != 0;
         // A new thread is made only when there is none or the old one has died; otherwise the
         // running one is kept.
         if (worker == null || !worker.isAlive()) {
            worker = new Thread(new BackgroundWorker());
            worker.start();
            started = constants[0];
         }

         lock.notifyAll();
      }

      // Logged outside the lock; the suffix shows whether this call started a thread.
      SessionLogger.logFiltered(new StringBuilder(logMessage).append(started != 0 ? suffixIfStarted : suffixIfRunning).toString());
   }

   static void incrementSecondary() {
      synchronized(lock) {
         secondaryCount += constants[0];
         lock.notifyAll();
      }
   }

   static int getCount(int which) {
      synchronized(lock) {
         return which == 0 ? primaryCount : secondaryCount;
      }
   }

   static void deactivate() {
      synchronized(lock) {
         active = constants[1] != 0;
         SessionLogger.workerActive = constants[1] != 0;
         lock.notifyAll();
      }
   }

   static void waitFor(long timeoutMillis) {
      synchronized(lock) {
         try {
            // Wakes on notifyAll, on timeout or spuriously, so callers must recheck state; a
            // timeout of zero waits until notified, as Object.wait defines.
            lock.wait(timeoutMillis);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   static {
      // initStrings must run first because initConstants reads encodedConstants.
      initStrings();
      initConstants();
      lock = new Object();
   }

   static boolean isActive() {
      synchronized(lock) {
         return active;
      }
   }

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
         // Each step multiplies by 31, adds the byte and keeps the low 16 bits; bytes 1 then 2
         // give 1 and then 33.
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
      logMessage = decodeString(new byte[]{});
      suffixIfStarted = decodeString(new byte[]{});
      suffixIfRunning = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      String encoded = encodedConstants;
      // Characters left over after the last full group of four are ignored, so nine characters
      // give two ints.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
