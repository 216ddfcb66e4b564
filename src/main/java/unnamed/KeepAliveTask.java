/*
 * A Runnable that never returns. It sleeps in 999-second steps and restarts the sleep after any
 * exception, so its thread stays alive for as long as the app runs.
 */
package unnamed;

public final class KeepAliveTask implements Runnable {

    public void run() {
        while (true) {
            try {
                while (true) {
                    Thread.sleep(999000L);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
