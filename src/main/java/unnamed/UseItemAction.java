package unnamed;

public final class UseItemAction implements Action {
   private final short itemId;

   public UseItemAction(short itemId) {
      this.itemId = itemId;
   }

   public final void run() {
      MessageStore.getInstance().sendIntPairB(this.itemId, -1);
      ((BaseScreen)Version.getInstance()).detailPanel.refresh();
   }
}
