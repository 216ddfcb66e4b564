package unnamed;

/**
 * Per-player entry of JewelSellerTask.showTargetMenu: makes that player the task's partner
 * (JewelSellerTask.currentStatus, which entry 6 resets to its fixed value) and shows the name.
 */
public final class ShowMessageAction implements Action {
   private final String name;

   public ShowMessageAction(String name) {
      this.name = name;
   }

   public final void execute() {
      JewelSellerTask.currentStatus = this.name;
      MainCanvas.showNotice(this.name);
   }
}
