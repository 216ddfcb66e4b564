package unnamed;

public final class ResetAction implements Action {
   public final void execute() {
      GameCanvas.isPaused = false;
      GameCanvas.overlayLayer = null;
      Camera.cameraMoving = false;
      ((BaseScreen)Platform.getInstance()).firstItem = Platform.getInstance().pendingItem;
      GameSession.getInstance().onShow();
      DataNames.getInstance().onShow();
   }
}
