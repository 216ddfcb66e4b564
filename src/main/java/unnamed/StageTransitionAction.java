/*
 * Handles two stage changes. Stage 1 saves the player's position as the map position, shows the
 * default message and sends a short header. Stage 2 remembers the current map state and sends an
 * index command. Other stage values do nothing.
 */
package unnamed;

import main.AngelChip;

public final class StageTransitionAction implements Action {
   private final byte stage;
   public static int introShownCount = 0;
   private static int spareCounter = 0;

   public StageTransitionAction(byte stage) {
      this.stage = stage;
   }

   public final void execute() {
      switch(this.stage) {
      case 1:
         MapConstants.mapX = AngelChip.model.posX;
         MapConstants.mapY = AngelChip.model.posY;
         MainCanvas.showDefaultMessage();
         Game.stageFlag = 1;
         PacketSender3.getInstance().sendShortHeader((short)4);
         // The counter is incremented only from 0, so ReconnectTask.pending is set on the first
         // stage-1 transition only.
         if(introShownCount == 0) {
            ++introShownCount;
            ReconnectTask.pending = true;
         }
         return;
      case 2:
         MainCanvas.showDefaultMessage();
         // Saves the state before the request is sent, so the state can be restored later.
         Game.previousStage = MapConstants.state;
         PacketSender3.getInstance().sendCurrentIndex(12);
         break;
      default:
         break;
      }

   }
}
