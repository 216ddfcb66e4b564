package unnamed;

public class ReconnectTask implements Runnable {

    public static boolean running = false;

    public final void start2() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        while (running) {
            if (MapConstants.state == -1) {
                GameSession.getInstance().selectedIndex = 3;
                PacketSender3.getInstance().sendCurrentIndex(9);

                if (waitForState(9)) {
                    Messages.delay(3500L);
                    running = false;
                    new SessionRunner().start11();
                    return;
                }
            }
            CodeUtil.pause(100);
        }
    }

    private boolean waitForState(int state) {
        long startTime = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTime <= 5000L) {
            CodeUtil.pause(100);
            if (MapConstants.state == state) {
                return true;
            }
        }
        return false;
    }

}
