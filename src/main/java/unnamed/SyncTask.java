/*
 * Runs a single background pass of server requests, guarded by the static running flag so execute
 * does not start a new thread while one is marked as running. The pass acts only when
 * AngelChip.model.id equals BattleScreen.chapterId. It sends requests with waits between them,
 * then sends a pair request for each tile in state 5 and waits on the result. It ends by clearing
 * running and showing a menu when that last wait succeeded, or a plain message otherwise.
 */
package unnamed;

import main.AngelChip;

public final class SyncTask
implements Action,
Runnable {
    public static boolean running = false;

    public final void execute() {
        // running is set by run itself once the new thread starts.
        if (!running) {
            new Thread(this).start();
        }
    }

    public final void run() {
        int i;
        running = true;
        boolean bl = false;
        if (AngelChip.model.id == BattleScreen.chapterId) {
            // With a nonzero targetId, it sends values 0 then 1, each followed by a 5-second
            // pause, then record 27. The tile scan runs only if the blocking wait returns true.
            if (DebugFlags.targetId != 0) {
                PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, (int)0);
                Pauser.pauseThread((long)5000L);
                PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, (int)1);
                Pauser.pauseThread((long)5000L);
                PacketSender2.getInstance().sendRecord((int)27, (int)0, (int)0);
                if (Pauser.pauseBlocking((long)5000L)) {
                    CodeUtil.pause(500);
                    i = 0;
                    // Only the first tile that has a unit and a state below 5 gets sendPlace with
                    // 100; the loop then stops.
                    while (i < BattleScreen.tiles.size()) {
                        Tile tileState = (Tile)BattleScreen.tiles.elementAt(i);
                        if (tileState.unitId != -1 && tileState.state < 5) {
                            ServerRequests.getInstance().sendPlace(BattleScreen.chapterId, i, 100);
                            Pauser.pauseThread((long)5000L);
                            break;
                        }
                        ++i;
                    }
                }
            }
            if (BattleScreen.resources.spawnCount > 0) {
                PacketSender2.getInstance().sendEmpty();
                CodeUtil.pause(500);
            }
            // The craft menu is shown whenever turnCount is positive; the key-2 release is added
            // only when retreatCount is 0 or less.
            if (BattleScreen.turnCount > 0) {
                BattleScreen.getInstance().showCraftMenu();
                if (BattleScreen.retreatCount <= 0) {
                    BattleScreen.getInstance().onKeyReleased(2);
                    CodeUtil.pause(500);
                }
                LevelState.getInstance().refresh();
                CodeUtil.pause(500);
            }
            new SyncTask2().execute();
            i = 0;
            // i is reused to count how many tiles in state 5 had a pair request sent.
            for (int i2 = 0; i2 < BattleScreen.tiles.size(); ++i2) {
                if (((Tile)BattleScreen.tiles.elementAt(i2)).state != 5) continue;
                ServerRequests.getInstance().sendPair(BattleScreen.chapterId, i2);
                ++i;
            }
            if (i > 0) {
                // bl stays false when no tile was in state 5 or the chapter check failed, and then
                // the plain message is shown.
                bl = Pauser.pauseWithResult((long)5000L);
            }
        }
        // running is cleared before the final dialog, so a new pass can be started while it is on
        // screen.
        running = false;
        if (bl) {
            MenuBuilder.openMenu(Texts.titles[2], Texts.messages[1][4], new ItemListAction());
        } else {
            MainCanvas.showPlainDialog(Texts.messages[1][6]);
        }
    }
}
