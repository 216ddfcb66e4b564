package unnamed;

import java.util.Random;

import main.AngelChip;

public class ReconnectTask implements Runnable
{
    public static boolean enabled = false;
    public static boolean active = true;
    public static boolean running = false;
    private static boolean paused = false;
    public static boolean ready = true;
    public static Random random = new Random();

    public void run() {
        CodeUtil.pause(2000);
        if (ScreenManager.currentScreen != RegisterScreen.instance) {
            GameSession.resetSession();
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
                    if (MenuRegistry.state == -1) {
                        CodeUtil.pause(1000);
                        ReconnectTask.running = false;
                        ReconnectTask.paused = false;
                        Prefs.lastCheckTime = System.currentTimeMillis();
                        new ResumeTask().start();
                        return;
                    }
                    CodeUtil.pause(100);
                } while (ReconnectTask.paused && System.currentTimeMillis() - currentTimeMillis2 <= 60000L);
                if (!ReconnectTask.paused) {
                    CodeUtil.pause(2000);
                }
                else {
                    ReconnectTask.paused = false;
                }
                if (ReconnectTask.running) {
                    ReconnectTask.running = false;
                    finishReconnect();
                }
                return;
            }
            // seconds left in the countdown
            final int n = (int)((15000L - elapsed) / 1000L);
            if (n > 0) {
                ScreenManager.showPlainDialog(new StringBuffer().append(DataNames.decodeString("", 3)).append(String.valueOf(n)).append(BlockNames.decodeString(5, 18, "")).toString());
            }
            else {
                ScreenManager.showPlainDialog(LabelStrings.decodeString("", 3, 105));
            }
            CodeUtil.pause(1000);
        }
    }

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
        DelayedWaiter.running = false;
        ResumeTask.running = false;
        new Thread(new ReconnectTask()).start();
    }

    public static void finishReconnect() {
        if (ReconnectTask.paused) {
            ReconnectTask.paused = false;
            return;
        }
        System.out.println(ImageBank.decodeString(4, 13, ""));
        ScreenManager.clearModal();
        CommandDispatcher.pendingCommand = -1;
        AngelChip.level = 8;
        if (ScreenManager.currentScreen != RegisterScreen.instance) {
            ScreenManager.showMessage(Resources.reconnectMessage, new UpdateAction());
        }
        else {
            ScreenManager.launchUrl(Resources.reconnectMessage);
        }
        ScreenManager.popupScreen = null;
        MapEditor.instance = null;
        FixedStringDecoder.instance = null;
        SoundManager.instance.stop();
        if (((InputScreen2)InputScreen2.getInstance()).state.onCancel != null) {
            ((InputScreen2)InputScreen2.getInstance()).state.onCancel.execute();
        }
        start();
    }
}
