/*
 * Drives a fixed start-up sequence with pauses of one second. It sends the pending text and waits
 * for the item grid record, then sends an action or a triple chosen by
 * JewelSellerTask.pauseThreshold, then waits for the game board record. Either failed wait clears
 * PacketDispatcher's state and stops.
 */
package unnamed;

public class StartupTask2 implements Runnable {

    public void run() {
        Messages.sleep(1000L);
        MainCanvas.showDefaultMessage();
        GameController.getInstance().sendText(BaseScreen3.pendingText);
        if (!SessionWatcher.waitForRecord(ItemGridScreen2.getInstance())) {
            Messages.sleep(1000L);
            PacketDispatcher.getInstance().clearState();
            return;
        }
        Messages.sleep(1000L);
        switch (JewelSellerTask.pauseThreshold) {
            case 0:
                GameController.getInstance().sendAction();
                break;
            case 1:
                GameController.getInstance().sendTriple(JewelSellerTask.minIdleSeconds, JewelSellerTask.maxIdleSeconds, JewelSellerTask.statusText);
                break;
        }
        if (!SessionWatcher.waitForRecord(GameBoardScreen.getInstance())) {
            CodeUtil.pause(1000);
            PacketDispatcher.getInstance().clearState();
            return;
        }
    }
}
