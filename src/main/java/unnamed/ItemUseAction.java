/*
 * When executed, sends the selected unit's id, the target's index and the value 2 through
 * PacketSender2.
 */
package unnamed;

public final class ItemUseAction implements Action {
   private final SpriteFrame2 target;

   public ItemUseAction(SpriteFrame2 target) {
      this.target = target;
   }

   public final void execute() {
      PacketSender2.getInstance().sendTriple(Game.selectedUnit.id, ((GameObject)this.target).index, 2);
   }
}
