package unnamed;

import main.AngelChip;

public final class StageTransitionAction implements Action {
   private final byte stage;
   public static int introShownCount = 0;
   private static int spareCounter = 0;

   public StageTransitionAction(byte stage) {
      this.stage = stage;
   }

   public final void run() {
      switch(this.stage) {
      case 1:
         MenuRegistry.savedTileX = AngelChip.model.tileX;
         MenuRegistry.savedTileY = AngelChip.model.tileY;
         GameCanvas.showDefaultMessage();
         GameSession.mode = 1;
         MessageStore.getInstance().sendShortHeader((short)4);
         if(introShownCount == 0) {
            ++introShownCount;
            ReconnectTask.pending = true;
         }
         return;
      case 2:
         GameCanvas.showDefaultMessage();
         GameSession.pendingIndex = MenuRegistry.mapId;
         MessageStore.getInstance().sendCurrentIndex(12);
         break;
      default:
         break;
      }

   }
}
