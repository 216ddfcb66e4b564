/*
 * Runs once on its own thread. On the game board screen it starts level 0 and waits for the
 * ItemGridScreen2 record, clearing dispatcher state and stopping if that fails. After 2 s it sends
 * an action chosen by JewelSellerTask.pauseThreshold: 0 calls sendAction, 1 calls sendTriple with
 * the idle bounds and status text, and any other value sends nothing.
 */
package unnamed;

public class ScreenRefresher implements Runnable {

    public void run() {
        if (MainCanvas.currentScreen == GameBoardScreen.getInstance()) {
            CodeUtil.pause(500);
            GameBoardScreen.getInstance().startLevel(0);
            CodeUtil.pause(1000);
            if (!SessionWatcher.waitForRecord(ItemGridScreen2.getInstance())) {
                CodeUtil.pause(1000);
                PacketDispatcher.getInstance().clearState();
                return;
            }
        }

        Messages.sleep(2000L);

        switch (JewelSellerTask.pauseThreshold) {
            case 0:
                GameController.getInstance().sendAction();
                break;
            case 1:
                GameController.getInstance().sendTriple(JewelSellerTask.minIdleSeconds, JewelSellerTask.maxIdleSeconds, JewelSellerTask.statusText);
        }

        System.gc();
    }
}
