/*
 * One Runnable with two modes chosen by the instance flag resume. start() clears the running flags
 * of the other task loops and launches a reconnect thread. That thread may reset the session,
 * shows a 15-second countdown, calls RegisterScreen.connect and waits up to a minute for
 * MapConstants.state to become -1. On success it starts a resume thread, which sends index 9 and
 * starts a SessionRunner loop once the state moves on. Otherwise finishReconnect shows a message,
 * clears several screens and calls start again. The threads coordinate only through the static
 * flags.
 */
package unnamed;

import java.util.Random;

import main.AngelChip;

public class ReconnectTask implements Runnable
{
    /**
     * start() does nothing unless this is true; StartupTask clears it after two minutes without
     * success.
     */
    public static boolean enabled = false;
    public static boolean active = true;
    /**
     * True while a reconnect thread owns the flow; clearing it stops the countdown loop at its
     * next check.
     */
    public static boolean running = false;
    // running flag of the resume thread (startResume), kept apart from the reconnect loop's
    public static boolean resuming = false;
    /**
     * Set while waiting on connect. A call to finishReconnect during that wait only clears it,
     * which ends the wait early.
     */
    private static boolean paused = false;
    public static boolean ready = true;
    public static Random random = new Random();

    // set by startResume: the thread walks back to the world map and resumes the session instead of reconnecting
    private boolean resume;

    public void run() {
        if (this.resume) {
            runResume();
            return;
        }
        CodeUtil.pause(2000);
        // The session is reset only when the register screen isn't showing.
        if (MainCanvas.currentScreen != RegisterScreen.instance) {
            Game.resetSession();
            CodeUtil.pause(2000);
        }
        final long currentTimeMillis = System.currentTimeMillis();
        while (ReconnectTask.running) {
            final long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 15000L) {
                ReconnectTask.paused = true;
                RegisterScreen.getInstance().connect();
                final long currentTimeMillis2 = System.currentTimeMillis();
                // wait up to a minute for the connection attempt to finish
                do {
                    // A state of -1 counts as a finished connection: the flags are cleared and the
                    // resume mode takes over.
                    if (MapConstants.state == -1) {
                        CodeUtil.pause(1000);
                        ReconnectTask.running = false;
                        ReconnectTask.paused = false;
                        BackgroundWorker.lastCheckTime = System.currentTimeMillis();
                        new ReconnectTask().startResume();
                        return;
                    }
                    CodeUtil.pause(100);
                } while (ReconnectTask.paused && System.currentTimeMillis() - currentTimeMillis2 <= 60000L);
                // If paused is already false, the wait was ended by finishReconnect; if still
                // true, the minute ran out and the flag is cleared here.
                if (!ReconnectTask.paused) {
                    CodeUtil.pause(2000);
                }
                else {
                    ReconnectTask.paused = false;
                }
                // running may have been cleared elsewhere; finishReconnect runs only while this
                // cycle still owns the flag, and since paused is now false it takes its full path.
                if (ReconnectTask.running) {
                    ReconnectTask.running = false;
                    finishReconnect();
                }
                return;
            }
            // seconds left in the countdown
            final int n = (int)((15000L - elapsed) / 1000L);
            if (n > 0) {
                MainCanvas.showPlainDialog(new StringBuffer().append(BattleScreen.decodeString("", 3)).append(String.valueOf(n)).append(MainMenu.transformString(5, 18, "")).toString());
            }
            else {
                MainCanvas.showPlainDialog(TextLookup.decodeString("", 3, 105));
            }
            CodeUtil.pause(1000);
        }
    }

    /**
     * Does nothing when disabled or already running. It clears the running flags of StartupTask3,
     * SessionRunner, JewelSellerTask and SessionWatcher, and resuming, so those loops stop before
     * reconnecting.
     */
    public static void start() {
        if (!ReconnectTask.enabled) {
            return;
        }
        if (ReconnectTask.running) {
            return;
        }
        ReconnectTask.running = true;
        StartupTask3.running = false;
        SessionRunner.running = false;
        JewelSellerTask.running = false;
        SessionWatcher.running = false;
        ReconnectTask.resuming = false;
        new Thread(new ReconnectTask()).start();
    }

    /**
     * Ends with start(), so while enabled is true a new reconnect cycle begins after every
     * non-paused call.
     */
    public static void finishReconnect() {
        if (ReconnectTask.paused) {
            ReconnectTask.paused = false;
            return;
        }
        System.out.println(ConfigStore.decodeString(4, 13, ""));
        MainCanvas.clearModal();
        CommandDispatcher.pendingCommand = -1;
        AngelChip.level = 8;
        if (MainCanvas.currentScreen != RegisterScreen.instance) {
            MainCanvas.showMessage(Resources.reconnectMessage, new UpdateAction());
        }
        else {
            MainCanvas.launchUrl(Resources.reconnectMessage);
        }
        MainCanvas.popupScreen = null;
        MapEditor.instance = null;
        ChatListScreen.instance = null;
        SoundManager.instance.stop();
        // Runs the action of InputScreen2's second item only when one is set.
        if (((InputScreen2)InputScreen2.getInstance()).secondItem.action != null) {
            ((InputScreen2)InputScreen2.getInstance()).secondItem.action.execute();
        }
        start();
    }


    public final void startResume() {
        // The static resuming flag lets only one resume thread run at a time.
        if (!resuming) {
            resuming = true;
            this.resume = true;
            new Thread(this).start();
        }
    }

    /**
     * Polls every 100 ms while resuming is true. Each time the state is -1 it selects index 3 and
     * sends index 9. If the state doesn't change within 5 s it sends again on a later pass.
     */
    private void runResume() {
        while (resuming) {
            if (MapConstants.state == -1) {
                GameSession.getInstance().selectedIndex = 3;
                PacketSender3.getInstance().sendCurrentIndex(9);

                // -1 9 with no index goes back to the player's last location, whichever it was
                if (waitForState(-1)) {
                    Messages.sleep(3500L);
                    resuming = false;
                    new SessionRunner().startLoop();
                    return;
                }
            }
            CodeUtil.pause(100);
        }
    }

    // Waits up to 5 s for MapConstants.state to leave the given state.
    private boolean waitForState(int state) {
        long startTime = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTime <= 5000L) {
            CodeUtil.pause(100);
            if (MapConstants.state != state) {
                return true;
            }
        }
        return false;
    }

    // set by StageTransitionAction on the first stage change; no file reads it
    public static boolean pending;
}
