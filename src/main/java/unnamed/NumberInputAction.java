/*
 * An action that reads a count typed into the HUD dialog and sends a move request for the stored
 * item id. The mode is picked from the slot's saved range.
 */
package unnamed;

public final class NumberInputAction implements Action {
   private final int itemId;
   private final int slot;

   public NumberInputAction(int itemId, int slot) {
      this.itemId = itemId;
      this.slot = slot;
   }

   public final void execute() {
      try {
         MessageDialog dialog = MainCanvas.hudManager;
         int count;
         // An empty or non-numeric entry throws NumberFormatException, which the catch below
         // swallows. Zero or negative counts return without sending.
         if ((count = Integer.parseInt(dialog.box.getText())) <= 0) {
            return;
         }

         // The count is sent as a byte. Capping it at 99 keeps it inside the byte range, so the
         // cast never wraps. For example, 150 shows the hint instead.
         if (count <= 99) {
            // A positive first range value for this slot selects mode 1. Otherwise mode 2 is used.
            // this.slot must be a valid index into SaveState.items.
            if (SaveState.items[this.slot].range[0] > 0) {
               ServerRequests.getInstance().sendMove((short)this.itemId, (byte)count, 1);
            } else {
               ServerRequests.getInstance().sendMove((short)this.itemId, (byte)count, 2);
            }
         } else {
            MainCanvas.showNotice(Texts.hintLabels[0]);
         }
      } catch (NumberFormatException e) {
      }

   }
}
