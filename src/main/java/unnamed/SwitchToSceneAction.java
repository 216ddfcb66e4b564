package unnamed;

public final class SwitchToSceneAction implements Action {
   private final Fighter owner;

   public SwitchToSceneAction(Fighter owner) {
      this.owner = owner;
   }

   public final void run() {
      ChatEntry entry = FixedStringDecoder.getInstance().getItem(FixedStringDecoder.getInstance().selectedIndex);
      Dispatcher.getInstance().sendFlag(this.owner.id, false);
      FixedStringDecoder.getInstance().removeItem(entry);
   }
}
