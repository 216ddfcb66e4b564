package unnamed;

import main.AngelChip;

public class TaskScheduler {

    public static long lastTime = 0L;

    public static boolean matchesPlayerName(String s) {
        return s.equalsIgnoreCase(((Walker) AngelChip.model).label);
    }

    /**
     * Starts at most one background task per 5 seconds; returns true while
     * a task was started within the last 5 seconds.
     */
    public static boolean tryStartTask() {
        // JewelSellerTask is checked first, so it wins when both tasks are due.
        if (MessageMonitor.alertShown
                && JewelSellerTask.selectedMode
                && (!JewelSellerTask.running
                && System.currentTimeMillis() - lastTime > 5000L)) {
            lastTime = System.currentTimeMillis();
            JewelSellerTask.running = true;
            new Thread(JewelSellerTask.getInstance()).start();
            return true;
        }
        // SessionWatcher starts only once hourMillis has passed since its startTime.
        if (System.currentTimeMillis() - SessionWatcher.startTime > SessionWatcher.hourMillis
                && (SessionWatcher.enabled && !SessionWatcher.running)
                && System.currentTimeMillis() - lastTime > 5000L) {
            lastTime = System.currentTimeMillis();
            SessionWatcher.running = true;
            new Thread(new SessionWatcher()).start();
            return true;
        }
        // Still returns true during the 5 s cooldown even though nothing new was started.
        if (System.currentTimeMillis() - lastTime <= 5000L) {
            return true;
        }
        return false;
    }
}
