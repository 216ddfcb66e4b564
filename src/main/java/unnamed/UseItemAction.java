/*
 * Sends the item id paired with -1, then refreshes the LevelState screen.
 */
package unnamed;

public final class UseItemAction implements Action {
   private final short itemId;

   public UseItemAction(short itemId) {
      this.itemId = itemId;
   }

   public final void execute() {
      PacketSender3.getInstance().sendIntPairB(this.itemId, -1);
      LevelState.getInstance().refresh();
   }
}
