package unnamed;

import main.AngelChip;

public final class PeriodicNotifier
implements Action,
Runnable {
    public static boolean running = false;
    public static int intervalSeconds = 60;
    private String[] messages;
    private final boolean enabled;
    public static final String configKey = EncodedStrings.groupEightTable[0][0].toLowerCase().concat("206");

    public PeriodicNotifier(boolean enabled) {
        this.enabled = enabled;
    }

    public static void showMessage(String text) {
        ((Walker)AngelChip.model).currentBubble = new MessageBubble(100, text, (byte)1);
        ((Walker)AngelChip.model).currentBubble.setPosition(AngelChip.model.posX, AngelChip.model.posY - 45);
    }

    public static void setIntervalSeconds(int seconds) {
        if (seconds > 0) {
            PeriodicNotifier.intervalSeconds = seconds;
        }
    }

    @Override
    public final void execute() {
        if (!this.enabled) {
            running = false;
            MainCanvas.launchUrl(EncodedStrings.groupEightTable[0][7]);
            return;
        }
        if (running) {
            return;
        }
        new Thread(this).start();
        MainCanvas.launchUrl(EncodedStrings.groupEightTable[0][6]);
    }

    @Override
    public final void run() {
        String saved;
        running = true;
        this.messages = (saved = GameUtils.loadString(PeriodicNotifier.configKey)) != null && saved.length() > 0 ? CodeUtil.split(saved, Camera.decodeString((12 * 11 + (3 + (3 + 3))) / (12 + (12 + 12)), "")) : CodeUtil.split(EncodedStrings.groupEightTable[0][5], MainMenu.transformString((11 + 11 + (11 << 2) + (4 << 2)) / (11 << 2), 61, ""));
        int n = 0;
        while (running) {
            if (n >= this.messages.length) {
                n = 0;
            }
            if (MainCanvas.currentScreen == BaseScreen3.instance) {
                BaseScreen3.instance.showText(this.messages[n]);
            } else {
                PacketSender2.getInstance().sendText(this.messages[n]);
            }
            ++n;
            CodeUtil.pause(PeriodicNotifier.intervalSeconds * 1000);
        }
    }
}
