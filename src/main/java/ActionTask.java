/**
 * Runnable that carries three texts and two menu items into whatever thread runs it; run reads
 * only the callback item and calls its fireAction, so the action happens on that thread.
 */
final class ActionTask implements Runnable {
   private final String secondaryText;
   private final MenuItem callback;
   private final String thirdText;
   private final MenuItem firstTarget;
   private final String primaryText;

   ActionTask(String primaryText, String secondaryText, String thirdText, MenuItem firstTarget, MenuItem callback) {
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      this.thirdText = thirdText;
      this.firstTarget = firstTarget;
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.fireAction();
   }
}
