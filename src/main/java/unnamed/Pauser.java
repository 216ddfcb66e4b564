/*
 * Holds global panel and setting flags plus one shared monitor for timed waits. Each pause method
 * waits on the lock for up to the given time and uses the elapsed clock time to tell whether it
 * was woken early. pauseThread and pauseWithResult set waitingA and are woken by wakePauseWaiters.
 * pauseBlocking sets waitingB and is woken by wakeWaiters. Both wakers call notifyAll on the same
 * lock, so either one wakes every waiter of both kinds.
 */
package unnamed;

import java.util.Vector;

public final class Pauser {
    public static boolean chatOpen;
    public static boolean mapOpen;
    public static boolean tradeOpen;
    public static boolean battleOpen;
    public static boolean questOpen;
    public static boolean shopOpen;
    public static boolean menuOpen;
    public static boolean inventoryOpen;
    public static boolean statusOpen;
    public static boolean helpOpen;
    public static boolean mailOpen;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean musicOn;
    public static boolean waitingB;
    public static boolean waitingA;
    public static boolean debugOn;
    private static final Object lock;
    public static String label;

    static {
        chatOpen = false;
        mapOpen = false;
        tradeOpen = false;
        battleOpen = false;
        questOpen = false;
        shopOpen = false;
        menuOpen = false;
        inventoryOpen = false;
        statusOpen = false;
        helpOpen = false;
        mailOpen = false;
        soundOn = false;
        vibrateOn = false;
        musicOn = false;
        waitingB = false;
        waitingA = false;
        debugOn = false;
        lock = new Object();
        label = CodeUtil.decodeChars(new int[]{78, 123, 116, 114, 121, 80, 117, 118, 125, 59, 91, 114, 129, 7});
    }

    /**
     * mapOpen, tradeOpen and menuOpen do not count toward this check.
     */
    public static boolean anyPanelOpen() {
        return chatOpen || battleOpen || questOpen || shopOpen || mailOpen
                || inventoryOpen || helpOpen || statusOpen;
    }

    public static void showMainMenu() {
        MainCanvas.messageBox
                .open(StringTable.mainMenuTitle, (MenuItem) null, (Vector) null);
        MainCanvas.messageBox.setExpanded(true);
    }

    public static void reportStatus(final String status) {
        PeriodicNotifier.showMessage(ConfigLoader.getBaseUrl());
    }

    public static String getLabel(final int index, final String text) {
        return label;
    }

    // Waits up to millis; if woken early, pauses another 500 ms.
    public static void pauseThread(final long millis) {
        // If a notify happens before this thread reaches wait, wakePauseWaiters clears the flag
        // and the wait runs for the full time.
        Pauser.waitingA = true;
        final long start = System.currentTimeMillis();
        synchronized (Pauser.lock) {
            try {
                Pauser.lock.wait(millis);
            } catch (final InterruptedException ex) {
            }
        }
        final long end = System.currentTimeMillis();
        // An early wake, for example after 200 ms of a 5000 ms wait, adds a 500 ms pause, so the
        // call returns after about 700 ms.
        if (end - start < millis) {
            CodeUtil.pause(500);
        }
    }

    // Waits up to millis; returns true when woken before the time ran out.
    public static boolean pauseWithResult(final long millis) {
        Pauser.waitingA = true;
        final long start = System.currentTimeMillis();
        synchronized (Pauser.lock) {
            try {
                Pauser.lock.wait(millis);
            } catch (final InterruptedException ex) {
            }
        }
        // A wait that lasts the full millis counts as not woken; an interrupt or spurious wakeup
        // before then counts as early.
        return System.currentTimeMillis() - start < millis;
    }

    public static void wakePauseWaiters() {
        if (Pauser.waitingA) {
            synchronized (Pauser.lock) {
                Pauser.lock.notifyAll();
            }
            // Only the waker clears the flag, and it does so outside the lock; a wait that times
            // out leaves it set.
            Pauser.waitingA = false;
        }
    }

    // Waits up to millis; returns true when woken before the time ran out.
    public static boolean pauseBlocking(final long millis) {
        Pauser.waitingB = true;
        final long start = System.currentTimeMillis();
        synchronized (Pauser.lock) {
            try {
                Pauser.lock.wait(millis);
            } catch (final InterruptedException ex) {
            }
        }
        return System.currentTimeMillis() - start < millis;
    }

    public static void wakeWaiters() {
        if (Pauser.waitingB) {
            synchronized (Pauser.lock) {
                Pauser.lock.notifyAll();
            }
            Pauser.waitingB = false;
        }
    }
}
