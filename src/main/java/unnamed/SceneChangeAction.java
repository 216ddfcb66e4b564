/*
 * When executed, sends the target object's index with slot value 2 through PacketSender.sendSlot.
 */
package unnamed;

public final class SceneChangeAction implements Action {
   private final GameObject target;

   public SceneChangeAction(GameObject target) {
      this.target = target;
   }

   public final void execute() {
      PacketSender.getInstance().sendSlot(((GameObject)this.target).index, 2);
   }
}
