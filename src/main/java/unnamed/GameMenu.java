/*
 * Stores one chosen level index in a record store and offers a menu for changing it. The static
 * initializer reads record 1 as an int into level whenever the store has any records. saveProgress
 * writes level back as a 4-byte int. showMainMenu builds seven items, each bound to a new GameMenu
 * whose choice, 2 to 8, execute maps to selectLevel(0) through selectLevel(6); choice 0 shows that
 * menu and choice 1 ends the application. The getters read columns of levelStats for the current
 * level, so their results change as soon as selectLevel runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import main.AngelChip;

public final class GameMenu
implements Action {
    /**
     * Set once by the constructor; execute switches on it, and any value outside 0 to 8 does
     * nothing.
     */
    public int choice;
    /**
     * Row index into levelStats; the menu choices only ever set 0 to 6, matching the seven rows.
     */
    private static int level = 0;
    /**
     * Seven rows of nine ints, one row per level; every getter indexes the row given by level.
     */
    private static int[][] levelStats = new int[7][9];
    /**
     * Stream fields kept static: the initializer fills the input pair, and each saveProgress call
     * replaces the output pair.
     */
    public static ByteArrayInputStream recordInput;
    public static DataInputStream dataInput;
    public static ByteArrayOutputStream recordOutput;
    public static DataOutputStream dataOutput;
    /**
     * Opened and closed within each load or save; saveProgress adds a record only when the store
     * has none, and otherwise overwrites record 1.
     */
    public static RecordStore recordStore;

    /**
     * Returns column 0 of the current level's row; the other getters do the same for their own
     * column numbers.
     */
    public static int getLevelStat0() {
        return levelStats[level][0];
    }

    public static int getLevelStat1() {
        return levelStats[level][1];
    }

    public static int getLevelStat2() {
        return levelStats[level][2];
    }

    public static int getLevelStat3() {
        return levelStats[level][3];
    }

    public static int getLevelStat5() {
        return levelStats[level][5];
    }

    public static int getLevelStat6() {
        return levelStats[level][6];
    }

    public static int getLevelStat7() {
        return levelStats[level][7];
    }

    public static int getLevelStat8() {
        return levelStats[level][8];
    }

    static {
        // The true argument creates the store if it is missing. With no records, level keeps its
        // initial 0, and any exception is ignored without changing level unless readInt already
        // succeeded.
        try {
            recordStore = RecordStore.openRecordStore(ServerRequests.xorText((5 + (5 + 5) + (2 + 2)) / (3 + 3), "").concat("222"), true);
            if (recordStore.getNumRecords() != 0) {
                recordInput = new ByteArrayInputStream(recordStore.getRecord(1));
                dataInput = new DataInputStream(recordInput);
                // Reads only the first four bytes of record 1, the int that saveProgress writes.
                level = dataInput.readInt();
                dataInput.close();
                recordInput.close();
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    public GameMenu(int choice) {
        this.choice = choice;
    }

    public void showMainMenu() {
        Vector<MenuItem> vector = new Vector<MenuItem>();
        // Each item pairs a decoded label with a GameMenu whose choice is two more than the level
        // it selects, so choice 2 selects level 0 and choice 8 selects level 6.
        vector.addElement(new MenuItem(ServerRequests.xorText((23 + (23 << 2) + (4 + 4)) / (23 + 23), ""), new GameMenu(2)));
        vector.addElement(new MenuItem(ConfigStore.decodeString((8 + 8 + (8 << 2) + (2 + 2)) / (8 + 8), 73, ""), new GameMenu(3)));
        vector.addElement(new MenuItem(MainMenu.transformString(((6 << 2) + (3 + 3)) / (4 + (4 + 4)), 10, ""), new GameMenu(4)));
        int sum = 20 + 20;
        vector.addElement(new MenuItem(ConfigStore.decodeString((20 + (sum + (sum + sum)) + (4 + (4 + 4))) / (7 << 2), 110, ""), new GameMenu(5)));
        vector.addElement(new MenuItem(MainMenu.transformString((14 + 14 + (14 << 2) + (3 + (3 + 3))) / (14 + (14 + 14)), 53, ""), new GameMenu(6)));
        vector.addElement(new MenuItem(BlockStringDecoder.xorTransform("", (6 + 6 + (6 << 2) + (3 + 3)) / (6 + 6), 63), new GameMenu(7)));
        vector.addElement(new MenuItem(StringDecoderB.decode("", (12 + 12 + (12 << 2) + (3 + 3)) / (6 + (6 + 6)), 105), new GameMenu(8)));
        MenuHost.getInstance().showMenu(vector, 1);
    }

    /**
     * Runs when a menu item is activated; for choices 2 to 8 it passes choice minus 2 to
     * selectLevel.
     */
    public final void execute() {
        switch (choice) {
            case 0: {
                this.showMainMenu();
                break;
            }
            case 1: {
                AngelChip.app.destroyApp(true);
                break;
            }
            case 2: {
                this.selectLevel(0);
                break;
            }
            case 3: {
                this.selectLevel(1);
                break;
            }
            case 4: {
                this.selectLevel(2);
                break;
            }
            case 5: {
                this.selectLevel(3);
                break;
            }
            case 6: {
                this.selectLevel(4);
                break;
            }
            case 7: {
                this.selectLevel(5);
                break;
            }
            case 8: {
                this.selectLevel(6);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Saves before building the message, so the store already holds the new level when the text
     * appears. levelName starts as a default decoded text, and each case from 0 to 6 replaces it
     * with that level's name.
     */
    public void selectLevel(int newLevel) {
        level = newLevel;
        GameMenu.saveProgress();
        String levelName = StringDecoderA.xorDecode(((9 << 2) + (3 + 3)) / (9 + (9 + 9)), 75, "");
        switch (level) {
            case 0: {
                levelName = ConfigStore.decodeString((9 + (9 << 2) + (4 + 4)) / (5 << 2), 123, "");
                break;
            }
            case 1: {
                levelName = StringDecoderA.xorDecode(((13 << 3) + (4 + (4 + 4))) / (8 << 2), 109, "");
                break;
            }
            case 2: {
                levelName = StringDecoderA.xorDecode((9 + (9 << 2) + (4 + 4)) / (5 + 5), 63, "");
                break;
            }
            case 3: {
                levelName = ChatListScreen.xorDecode("", (10 + (10 << 2) + (4 + 4)) / (5 << 2));
                break;
            }
            case 4: {
                levelName = MainMenu.transformString((18 * 17 + (4 << 2)) / (17 << 2), 40, "");
                break;
            }
            case 5: {
                levelName = ChatListScreen.xorDecode("", ((16 << 3) + (3 + (3 + 3))) / (8 + (8 + 8)));
                break;
            }
            case 6: {
                int sum = 14 + 14;
                levelName = ChatListScreen.xorDecode("", (14 + (sum + (sum + sum)) + (3 + (3 + 3))) / (7 + (7 + 7)));
            }
        }
        // The message is a decoded prefix, then the level name, then a decoded suffix, joined in
        // that order.
        StringBuffer stringBuffer = new StringBuffer(MainMenu.transformString(((19 << 4) + (4 + (4 + 4))) / (19 + (19 + 19)), 114, "")).append(levelName);
        int sum = 9 + 9;
        this.showMessage(stringBuffer.append(ServerRequests.xorText((9 + (sum + (sum + sum)) + (4 + 4)) / (9 + 9), "")).toString());
    }

    /**
     * Builds the bytes first, then opens the store, creating it if missing. With no records the
     * data is added as a new record (record 1 in a fresh store); otherwise it overwrites record 1.
     * Exceptions are ignored, so a failed save leaves the previously stored value.
     */
    public static void saveProgress() {
        try {
            recordOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(recordOutput);
            dataOutput.writeInt(level);
            dataOutput.flush();
            dataOutput.close();
            recordOutput.flush();
            int sum = 15 + 15;
            recordStore = RecordStore.openRecordStore(ServerRequests.xorText((15 + (sum + (sum + sum)) + (4 + (4 + 4))) / (15 << 2), "").concat("222"), true);
            byte[] data = recordOutput.toByteArray();
            recordOutput.close();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Opens the shared message box with one item whose action is MenuCommand 17, passing null as
     * the last argument.
     */
    public void showMessage(String message) {
        MainCanvas.messageBox.open(message, new MenuItem(StringDecoderB.decode("", (7 + (7 << 2) + (4 + 4)) / (7 + 7), 19), new MenuCommand(17)), null);
    }
}
