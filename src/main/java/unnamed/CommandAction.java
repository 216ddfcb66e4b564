/*
 * Turns a command code into one step. Code 1 opens a one-item menu, and codes 2 to 4 send a fixed
 * int command through PacketSender3. Code 5 does nothing, and any other code sends the current
 * index with argument 10.
 */
package unnamed;

import java.util.Vector;

public final class CommandAction implements Action {
   private int command;
   public static int defaultLevel = 100;

   public CommandAction(int command) {
      this.command = command;
   }

   public final void execute() {
      switch(this.command) {
      case 1:
         Vector vector = new Vector();
         // The label is decoded when the command runs; choosing the item runs ConnectTask(true,
         // -1).
         vector.addElement(new MenuItem(StringDecoderB.decode("\\\u1eebe.{*\u1e818", (15 * 13 + 12) / 45, 10), new ConnectTask(true, -1)));
         MenuHost.getInstance().showMenu(vector, 1);
         break;
      case 2:
         PacketSender3.getInstance().sendIntCommandF(2000000692);
         break;
      case 3:
         PacketSender3.getInstance().sendIntCommandF(2000000053);
         break;
      case 4:
         PacketSender3.getInstance().sendIntCommandF(2000000053);
         break;
      case 5:
         return;
      default:
         PacketSender3.getInstance().sendCurrentIndex(10);
      }

   }
}
