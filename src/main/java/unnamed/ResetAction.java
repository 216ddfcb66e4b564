/*
 * Clears the pause, overlay and camera-motion flags, restores the platform's pending first soft
 * key, then shows the session and battle screens again.
 */
package unnamed;

public final class ResetAction implements Action {
   public final void execute() {
      MainCanvas.isPaused = false;
      MainCanvas.overlayLayer = null;
      Camera.cameraMoving = false;
      ((GameScreen)Platform.getInstance()).firstItem = Platform.getInstance().pendingItem;
      GameSession.getInstance().onShow();
      BattleScreen.getInstance().onShow();
   }
}
