/*
 * An action that sends one packet about an item, chosen by mode. Modes 2 and 3 send a leading flag
 * of 1 or 0, the stored parameter and the item code. Any other mode sends the code and the mode
 * narrowed to a byte. Each path then shows the default message.
 */
package unnamed;

public final class ItemUseAction2 implements Action {
   private final int mode;
   private final int param;
   private final DataRecord item;

   public ItemUseAction2(int mode, int param, DataRecord item) {
      this.mode = mode;
      this.param = param;
      this.item = item;
   }

   public final void execute() {
      if (this.mode == 2) {
         PacketSender3.getInstance().sendIntIntShort(1, this.param, this.item.code);
      } else if (this.mode == 3) {
         PacketSender3.getInstance().sendIntIntShort(0, this.param, this.item.code);
      } else {
         // The mode is cast to a byte, so values outside -128..127 wrap.
         PacketSender3.getInstance().sendShortByteSelect(this.item.code, (byte)this.mode);
      }

      MainCanvas.showDefaultMessage();
   }
}
