package unnamed;

public final class ItemUseAction2 implements Action {
   private final int mode;
   private final int param;
   private final ItemEntry item;

   public ItemUseAction2(int mode, int param, ItemEntry item) {
      this.mode = mode;
      this.param = param;
      this.item = item;
   }

   public final void execute() {
      if (this.mode == 2) {
         MessageStore.getInstance().sendTriple(1, this.param, this.item.code);
      } else if (this.mode == 3) {
         MessageStore.getInstance().sendTriple(0, this.param, this.item.code);
      } else {
         MessageStore.getInstance().sendIntByte(this.item.code, (byte)this.mode);
      }

      MainCanvas.showDefaultMessage();
   }
}
