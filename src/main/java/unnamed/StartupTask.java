/*
 * Prepares and watches startup. When DebugFlags.running is set, labelCount is read from
 * labelCounts by the Walker model's label, or 0 if absent. It loads actionDelay (default 100) and
 * currentLimit from stored strings keyed with "223" and "224", deleting unparsable ones, then
 * loads the save-slot record. It then polls every 100 ms: it returns when the state reaches -1,
 * breaks once ReconnectTask stops running, or gives up after two minutes.
 */
package unnamed;

import java.util.Hashtable;

import main.AngelChip;

public class StartupTask implements Runnable {

    /**
     * Values are parsed through their String form as ints.
     */
    public static Hashtable labelCounts = new Hashtable();
    public static StartupTask startupTask;
    public static int labelCount;

    public static StartupTask getInstance() {
        if (startupTask == null) {
            startupTask = new StartupTask();
        }
        return startupTask;
    }

    public void run() {
        if ((DebugFlags.running)) {
            // The model must be a Walker here, or the cast throws ClassCastException.
            if (labelCounts.get(((Walker) AngelChip.model).label) == null) {
                labelCount = 0;
            } else {
                labelCount = Integer.parseInt(String.valueOf(labelCounts.get(((Walker) AngelChip.model).label)));
            }
        }

        // Reset on every run, so a missing record falls back to 100.
        JewelSellerTask.actionDelay = 100L;

        int i = 11 + 11;
        String s;
        if ((s = GameUtils.loadString(BattleScreen.decodeString("", (11 + (i + (i + i)) + (2 + 2)) / (7 + 7)).concat("223"))) != null) {
            try {
                // A stored "250" becomes 250; an unparsable value has its record deleted, so the
                // next run uses the default.
                JewelSellerTask.actionDelay = Long.parseLong(s);
            } catch (NumberFormatException e) {
                GameDataStore.deleteRecord(BattleScreen.decodeString("", (15 * 9 + (4 << 2)) / (9 << 2)).concat("223"));
            }
        }

        String s1;
        if ((s1 = GameUtils.loadString(Camera.decodeString((23 + (23 << 2) + (4 << 2)) / (5 << 2), "").concat("224"))) != null) {
            try {
                JewelSellerTask.currentLimit = Long.parseLong(s1);
            } catch (NumberFormatException e) {
                GameDataStore.deleteRecord(ChatListScreen.xorDecode("", ((11 << 3) + (3 + (3 + 3))) / (8 + (8 + 8))).concat("224"));
            }
        }
        SaveSlotMenu.loadRecord();

        long time = System.currentTimeMillis();

        while (true) {
            CodeUtil.pause(100);
            if (MapConstants.state == -1) {
                System.out.println(StringDecoderA.xorDecode(((7 << 2) + (2 + 2)) / (4 + 4), 37, ""));
                return;
            }

            // A break here skips the return paths and prints the message after the loop.
            if (!ReconnectTask.running) {
                break;
            }

            // give up after two minutes
            if (System.currentTimeMillis() - time > 120000L && ReconnectTask.running) {
                System.out.println(ServerRequests.xorText((13 * 11 + (4 + 4)) / (11 << 2), ""));
                // Clearing enabled makes ReconnectTask.start a no-op afterwards.
                ReconnectTask.enabled = false;
                CodeUtil.pause(1000);

                PacketDispatcher.getInstance().clearState();
                return;
            }

        }
        System.out.println(StringDecoderB.decode("", ((7 << 2) + (2 + 2)) / (7 + 7), 104));
    }

    public static void reset() {
    }
}
