package unnamed;

import main.AngelChip;

/**
 * 연결을 끊고 화면과 상태를 초기화한다.
 */
public final class ResetTask implements  Action {
   
   public final void execute() {
      AngelChip.level = 8;
      PacketDispatcher.getInstance().fallbackHandler = null;
      
      ServerConnection.getInstance().disconnect();
      RegisterScreen.getInstance().onShow2();
      MainCanvas.popupScreen = null;
      
      SoundManager.instance.stop();
      
      SaveState.resetProgress();
   }
   
}
