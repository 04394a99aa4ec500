/**
 * startTask runs the callback on a new thread; startMainThread starts the socket client's existing
 * connect thread.
 */
public final class ThreadLauncher {
   public static void startTask(String title, String body, MenuItem target, MenuItem callback) {
      (new Thread(new ActionTask(body, title, body, target, callback))).start();
   }

   public static void startMainThread() {
      SocketClient.instance.connectThread.start();
   }
}
