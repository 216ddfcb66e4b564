/*
 * An action that, on a background thread, sends one packet with three stored integers as many
 * times as the user typed. The static running flag is shared by every instance, so execute starts
 * no new thread while a flagged run is active. The flag is cleared in finally, so a parse failure
 * or an exception from sending still allows the next run.
 */
package unnamed;

public final class Request implements Action, Runnable {
   private final int first;
   private final int second;
   private final int third;
   /**
    * Static, so a single flag covers all Request instances.
    */
   private static boolean running = false;

   public Request(int first, int second, int third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public final void execute() {
      if (!running) {
         (new Thread(this)).start();
      }
   }

   // Sends the entry as many times as the number typed into the HUD dialog.
   public final void run() {
      running = true;

      try {
         MessageDialog dialog = MainCanvas.hudManager;
         int count;
         // Non-numeric text throws into the catch below. A count of 0 or less returns, and finally
         // still clears the flag.
         if ((count = Integer.parseInt(dialog.box.getText())) <= 0) {
            return;
         }

         for(int index = 0; index < count; ++index) {
            // Each send is a separate call with the same three values. With a count of 5, five
            // identical entries go out in a row on this thread.
            PacketSender2.getInstance().sendEntry(this.first, this.second, this.third);
         }
      } catch (NumberFormatException e) {
         running = false;
         return;
      } finally {
         running = false;
      }

   }
}
