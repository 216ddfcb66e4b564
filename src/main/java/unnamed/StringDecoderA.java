package unnamed;

// Hidden-string decoder of the (key, step, text) shape, and the background task that sends the
// command HudRenderer.sendCommand put aside (HudRenderer.pendingId). The decoder hands the text
// back as it is given.
public final class StringDecoderA implements Runnable {

    // true while the pending command is being resent; BackgroundWorker clears it after 3 repeats
    public static boolean looping;
    // switches a MenuOpener label
    public static boolean altMode;

    private int mode;

    public StringDecoderA(int mode) {
        this.mode = mode;
    }

    public static String xorDecode(int key, int step, String text) {
        return text;
    }

    public void run() {
        looping = true;
        while (looping && HudRenderer.pendingAction) {
            PacketSender3.getInstance().sendShortInt(HudRenderer.pendingId, mode);
            CodeUtil.pause(1000);
        }
        looping = false;
    }
}
