/*
 * Shows the offline or default message depending on the connection state, then sends the payload
 * as a type-4 byte string either way.
 */
package unnamed;

public final class ConnectAction implements Action {
   private final String payload;

   public ConnectAction(String payload) {
      this.payload = payload;
   }

   public final void execute() {
      if (!ServerConnection.getInstance().connected) {
         MainCanvas.showPlainDialog(StringTable.offlineMessage);
         MainCanvas.clearModal();
      } else {
         MainCanvas.showDefaultMessage();
      }

      PacketSender3.getInstance().sendByteString((byte)4, this.payload);
   }
}
