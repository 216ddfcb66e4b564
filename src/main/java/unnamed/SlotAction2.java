/*
 * Sends the number typed in the HUD text box together with a slot index and type, then closes the
 * modal. If the text is not an integer, nothing is sent and the modal stays open.
 */
package unnamed;

public final class SlotAction2 implements Action {
   private final int slotIndex;
   private final byte slotType;

   public SlotAction2(int slotIndex, byte slotType) {
      this.slotIndex = slotIndex;
      this.slotType = slotType;
   }

   public final void execute() {
      try {
         PacketSender3.getInstance().sendIntByteInt(this.slotIndex, this.slotType, Integer.parseInt(MainCanvas.hudManager.box.getText()));
         MainCanvas.clearModal();
      } catch (NumberFormatException e) {
      }
   }
}
