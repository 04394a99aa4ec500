final class InterruptWatchdog implements Runnable {
   private final SocketClient owner;
   private final int ticket;

   InterruptWatchdog(SocketClient client, int ticket) {
      this.owner = client;
      this.ticket = ticket;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(20000L);
      } catch (InterruptedException ignored) {
      }

      // After the wait, interrupt the connect thread if this ticket is still current and the client is closing
      synchronized(this.owner) {
         if (this.owner.checkSequence(this.ticket) && this.owner.closing) {
            try {
               if (this.owner.connectThread != null) {
                  this.owner.connectThread.interrupt();
               }
            } catch (Exception ignored) {
            }
         }

      }
   }
}
