package unnamed;

/**
 * Started by MessageParser when the server lets the session go on: after a second it starts
 * SessionRunner again, unless ReconnectTask has cleared running meanwhile.
 */
public class StartupTask3 implements Runnable {
    public static boolean running;

    public void run() {
        running = true;
        Messages.sleep(1000L);
        if (running) {
            SessionRunner.start();
        }
        running = false;
    }
}
