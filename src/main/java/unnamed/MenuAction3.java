/*
 * An action that picks one of three behaviours from the number it was built with. Actions 1 and 2
 * show the default message and send command 1 or 3. Action 3 shows a toast about the selected
 * unit. Any other value does nothing.
 */
package unnamed;

public final class MenuAction3 implements Action {
   private int action;

   public MenuAction3(int action) {
      this.action = action;
   }

   public final void execute() {
      switch(this.action) {
      case 1:
         MainCanvas.showDefaultMessage();
         PacketSender3.getInstance().sendIntCommandF(1);
         return;
      case 2:
         MainCanvas.showDefaultMessage();
         PacketSender3.getInstance().sendIntCommandF(3);
         return;
      case 3:
         // The toast text is built as a decoded prefix, the unit's label, a second decoded piece
         // and the unit id. Game.selectedUnit must be a Walker here, or the cast throws a
         // ClassCastException.
         CommandDispatcher.showToast((new StringBuffer(ServerRequests.xorText((23+(23+23)+(4+4))/(23+23), ""))).append(((Walker)Game.selectedUnit).label).append(MainMenu.transformString((18+(18+18)+(4+4))/(4+(4+4)), 61, "").concat(String.valueOf(Game.selectedUnit.id))).toString());
      default:
      }
   }
}
