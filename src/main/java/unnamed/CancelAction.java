package unnamed;

/**
 * First-price action of Game.confirmObject, the twin of ItemUseAction (which pays with the second
 * price): needs Game.selectedUnit set; sends its id, the target's object id and 1.
 */
public final class CancelAction implements Action {
   private final SpriteFrame2 target;

   public CancelAction(SpriteFrame2 target) {
      this.target = target;
   }

   public final void execute() {
      // target must be a GameObject, since its index is sent; the final 1 selects the first price.
      PacketSender2.getInstance().sendTriple(Game.selectedUnit.id, ((GameObject)this.target).index, 1);
   }
}
