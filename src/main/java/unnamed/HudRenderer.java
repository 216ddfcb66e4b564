package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public class HudRenderer
implements Runnable {
    public static int[] emptyIds = new int[0];
    public static Random random = new Random();
    private static HudRenderer instance;
    public static boolean soundEnabled = false;
    public static String[] labels;
    public static String titleText = BlockStringDecoder.xorTransform("", (14 + 14 + (14 << 2) + (4 + (4 + 4))) / (14 << 2), 88);
    public static int[] slots = new int[0];
    public static short pendingId;
    public static int frameCount = 0;
    public static boolean visible = true;
    public static boolean pendingAction = false;
    public static boolean showHud = true;
    public static boolean vibrate = true;
    public static int lastScore = 0;
    public static int seed = 456123;
    public static int pageIndex = 0;
    public static int pageCount = 0;
    public static String[] menuItems;
    public static String[] menuHelp;
    public static long delayMillis = 1500L;
    public static boolean hudEnabled = true;

    public static HudRenderer getInstance() {
        if (instance == null) {
            instance = new HudRenderer();
        }
        return instance;
    }

    public final void addMenuItems(Vector vector) {
        vector.insertElementAt(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))), new SaveSlotMenu(0)), 0);
        vector.insertElementAt(new MenuItem(StringDecoderA.xorDecode((10 * 8 + (4 << 2)) / (9 << 2), 39, ""), new HostAction(9)), 1);
        // the saved NPCs: record the selected one (1), the list that talks to each through HostAction (0)
        vector.insertElementAt(new MenuItem(StringDecoderA.xorDecode(3, 39, ""), new ScoreRecordAction((byte)1)), 2);
        vector.insertElementAt(new MenuItem(StringDecoderA.xorDecode(4, 39, ""), new ScoreRecordAction((byte)0)), 3);
        vector.insertElementAt(new MenuItem(StringDecoderB.decode("", (13 * 10 + (4 + (4 + 4))) / (13 << 2), 6), new ShowMenuAction()), 2);
        vector.insertElementAt(new MenuItem(StringDecoderA.xorDecode((10 * 10 + (4 + (4 + 4))) / (10 + (10 + 10)), 31, ""), new ShutdownTask()), vector.size() - 1);
        vector.insertElementAt(new MenuItem(ServerRequests.xorText((14 * 13 + (4 + (4 + 4))) / (13 + (13 + 13)), ""), new RecordListScreen()), vector.size() - 1);
        if (MainCanvas.currentScreen instanceof Game) {
            // on a location: the mod menu (settings forms, values); it acts on Game.selectedUnit
            vector.insertElementAt(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))), new MenuOpener(1)), 0);
        } else if (MainCanvas.currentScreen instanceof BattleScreen) {
            // on the farm: its mod menu (MenuBuilder3's item 21 is BattleScreen's own case)
            vector.insertElementAt(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))), new MenuOpener(2)), 0);
        }
        if (MapConstants.state == 23 && JewelSellerTask.active) {
            vector.insertElementAt(new MenuItem(MainMenu.transformString((20 * 11 + (4 << 2)) / (11 << 2), 66, ""), new JewelSellerTask(10)), 0);
        }
        if (DebugFlags.running && MapConstants.state == 25) {
            int n = 23 + 23;
            vector.insertElementAt(new MenuItem(MainMenu.transformString((23 + (n + (n + n)) + (4 + 4)) / (7 << 2), 4, ""), new DebugFlags(false)), 0);
        }
    }

    @Override
    public void run() {
        System.gc();
    }

    public final void dispatchCommand(int id, int index, Vector vector) {
        try {
            if (id == AngelChip.model.id && BackgroundWorker.skipped) {
                for (int i = 0; i < vector.size(); ++i) {
                    ItemData item = (ItemData)vector.elementAt(i);
                    if (item.kind != 1) continue;
                    if (item.title.equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(Camera.decodeString((10 + (10 << 2) + (3 + 3)) / (5 + (5 + 5)), ""))))) {
                        pendingAction = false;
                        MainCanvas.postMessage(BackgroundWorker.toText(BackgroundWorker.base64Decode(ServerRequests.xorText(((11 << 3) + (3 + 3)) / (11 + (11 + 11)), ""))));
                        MainCanvas.addTextSprite(BackgroundWorker.toText(BackgroundWorker.base64Decode(ConfigStore.decodeString((11 + (11 << 2) + (4 + (4 + 4))) / (5 << 2), 94, ""))), AngelChip.model.posX, AngelChip.model.posY - 50, 1, -1);
                        Pauser.reportStatus(BackgroundWorker.toText(BackgroundWorker.base64Decode(BlockStringDecoder.xorTransform("", ((11 << 3) + (3 + 3)) / (8 + (8 + 8)), 66))));
                        WheelMenu.getInstance().onResult(id, index, vector);
                        return;
                    }
                    short weight = item.weight;
                    if (!showHud) continue;
                    if (weight == 445 || weight == 446) {
                        if (HudRenderer.vibrate) {
                            PeriodicNotifier.showMessage(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(ConfigStore.decodeString((19 * 11 + (4 + 4)) / (19 + 19), 91, "")))));
                            continue;
                        }
                    }
                    PacketSender3.getInstance().sendShortByte(weight, 1);
                }
            }
            WheelMenu.getInstance().onResult(id, index, vector);
        }
        catch (Exception exception) {
        }
    }

    public final void sendCommand(short commandId, int value) {
        if (BackgroundWorker.skipped && MapConstants.state == 9) {
            HudRenderer.pendingId = commandId;
            pendingAction = true;
            new Thread(new StringDecoderA(1)).start();
            return;
        }
        PacketSender3.getInstance().sendShortInt(commandId, value);
        if (BackgroundWorker.skipped && MapConstants.state != 9) {
            MainCanvas.showNotice(BackgroundWorker.toText(BackgroundWorker.base64Decode(Camera.decodeString(((8 << 2) + (3 + (3 + 3))) / (8 + (8 + 8)), ""))));
        }
    }

    public static void logNote(String text) {
    }

    public static boolean containsIgnoreCase(String text, String[] values) {
        try {
            for (int i = 0; i < values.length; ++i) {
                if (!text.toLowerCase().equals(values[i])) continue;
                return true;
            }
            return false;
        }
        catch (NullPointerException nullPointerException) {
            return false;
        }
    }

    public static void drawHud(Graphics graphics) {
        String line;
        int pos;
        String text;
        String statsLine;
        if (hudEnabled) {
            if (MainCanvas.messageQueue.size() == 0) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(RegisterScreen.getInstance().nameField.getText()).toString(), 2, 0, 0);
            }
            statsLine = new StringBuffer(String.valueOf(HudRenderer.formatNumber(AngelChip.model.stats[0]))).append(TextLookup.decodeString("", ((8 << 2) + (4 + 4)) / (8 + 8), 124)).append(HudRenderer.formatNumber(AngelChip.model.stats[2])).append(ChatListScreen.xorDecode("", (12 + (12 + 12) + (3 + 3)) / (3 + (3 + 3)))).toString();
            MainCanvas.sizeSlot1.drawText(graphics, statsLine, 2, 13, 0);
            if (!SaveSlotMenu.dateKey.equals("")) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(ConfigStore.decodeString((16 * 11 + (3 + (3 + 3))) / (11 + (11 + 11)), 42, "")).append(SaveSlotMenu.dateKey).toString(), 2, 26, 0);
            } else if (SaveSlotMenu.score != 0) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(HudRenderer.formatNumber(SaveSlotMenu.score)).toString(), 2, 26, 0);
            } else {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(ConfigStore.decodeString((17 * 11 + (4 + 4)) / (11 << 2), 12, "")).toString(), 2, 26, 0);
            }
            if (MenuAction.optionEnabled) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(HudRenderer.formatNumber(JewelSellerTask.sellCount)).toString(), 2, 39, 0);
            }
            if (JewelSellerTask.active && MenuAction.optionEnabled) {
                text = JewelSellerTask.formatTime(JewelSellerTask.currentLimit - (System.currentTimeMillis() - JewelSellerTask.cycleStart));
                if (text.equals("")) {
                    text = BattleScreen.decodeString("", (16 + (16 << 2) + (3 + 3)) / (5 + (5 + 5)));
                }
                line = new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(text).toString();
                pos = 52;
                MainCanvas.sizeSlot1.drawText(graphics, line, 2, pos, 0);
            }
            if (DebugFlags.chipEnabled && !JewelSellerTask.active && AngelChip.model.pickupId != -1) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(StartupTask.labelCount).toString(), 2, 52, 0);
            }
            if (MainCanvas.currentScreen == GameBoardScreen.getInstance()) {
                MainCanvas.sizeSlot1.drawText(graphics, new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(BaseScreen3.text).toString(), MainCanvas.lastTouch.posX, MainCanvas.lastTouch.posY, MainCanvas.lastTouch.posZ);
                text = new StringBuffer(String.valueOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[0])))))).append(BaseScreen3.subText).toString();
                pos = MainCanvas.lastTouch.posX;
                line = text;
                MainCanvas.sizeSlot1.drawText(graphics, line, pos, MainCanvas.lastTouch.posY + 12, MainCanvas.lastTouch.posZ);
            }
        }
        if (MainCanvas.currentScreen == GameBoardScreen.getInstance()) {
            MenuBuilder.timeoutMillis = SaveSlotMenu.defaultLimit;
        } else {
            MenuBuilder.timeoutMillis = SaveSlotMenu.savedValue;
        }
    }

    public static String formatNumber(int n) {
        String string = "";
        int groups = n / 1000 + 1;
        for (int i = 0; i < groups; ++i) {
            if (n < 1000) {
                string = new StringBuffer(String.valueOf(n)).append(string).toString();
                break;
            }
            int group;
            if ((group = n % 1000) == 0) {
                string = new StringBuffer(BattleScreen.decodeString("", (5 + (5 << 2) + (2 + 2)) / (5 + 5))).append(string).toString();
            } else if (group < 10) {
                string = new StringBuffer(ConfigStore.decodeString(((21 << 2) + (4 + 4)) / (4 << 2), 117, "")).append(group).append(string).toString();
            } else if (group < 100) {
                string = new StringBuffer(Camera.decodeString((5 + (5 << 2) + (4 + 4)) / (5 << 2), "")).append(group).append(string).toString();
            } else {
                string = new StringBuffer("").append(group).append(string).toString();
            }
            n /= 1000;
        }
        return string;
    }
}
