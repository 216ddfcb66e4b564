/*
 * Maps codes 1 to 4 to a message id and starts a thread that sends that id 200 times, with
 * CodeUtil.pause(10) between sends. Any other code returns before a thread is created. messageId
 * is set before start(), so run sees the chosen value.
 */
package unnamed;

public final class RepeatedSender implements Action, Runnable {
   private final int code;
   private int messageId;
   public static boolean sending = false;
   public static boolean done = false;

   public RepeatedSender(int code) {
      this.code = code;
   }

   public final void execute() {
      switch(this.code) {
      case 1:
         this.messageId = 2135;
         break;
      case 2:
         this.messageId = 2136;
         break;
      case 3:
         this.messageId = 448;
         break;
      case 4:
         this.messageId = 2396;
         break;
      default:
         return;
      }

      (new Thread(this)).start();
   }

   public final void run() {
      for(int i = 0; i < 200; ++i) {
         PacketSender3.getInstance().sendShortByte(this.messageId, 1);
         CodeUtil.pause(10);
      }

   }
}
