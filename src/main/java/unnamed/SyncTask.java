package unnamed;

import main.AngelChip;

public final class SyncTask
implements Action,
Runnable {
    public static boolean running = false;

    public final void perform() {
        if (!running) {
            new Thread(this).start();
        }
    }

    public final void run() {
        int i;
        running = true;
        boolean bl = false;
        if (AngelChip.model.currentChapterId == DataNames.chapterId) {
            if (DebugFlags.targetId != 0) {
                MessageStore.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, (int)0);
                Pauser.pauseThread((long)5000L);
                MessageStore.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, (int)1);
                Pauser.pauseThread((long)5000L);
                Dispatcher.getInstance().sendRecord((int)27, (int)0, (int)0);
                if (Pauser.pauseBlocking((long)5000L)) {
                    CodeUtil.pause(500);
                    i = 0;
                    while (i < DataNames.tiles.size()) {
                        TileState tileState = (TileState)DataNames.tiles.elementAt(i);
                        if (tileState.ownerId != -1 && tileState.stage < 5) {
                            RecordNames.getInstance().requestUpgrade(DataNames.chapterId, i, 100);
                            Pauser.pauseThread((long)5000L);
                            break;
                        }
                        ++i;
                    }
                }
            }
            if (DataNames.resources.amount > 0) {
                Dispatcher.getInstance().sendEmpty();
                CodeUtil.pause(500);
            }
            if (DataNames.turnCount > 0) {
                DataNames.getInstance().updateTurns();
                if (DataNames.retreatCount <= 0) {
                    DataNames.getInstance().advanceState(2);
                    CodeUtil.pause(500);
                }
                Version.getInstance().refresh();
                CodeUtil.pause(500);
            }
            new SyncStep().execute();
            i = 0;
            for (int i2 = 0; i2 < DataNames.tiles.size(); ++i2) {
                if (((TileState)DataNames.tiles.elementAt(i2)).stage != 5) continue;
                RecordNames.getInstance().requestCollect(DataNames.chapterId, i2);
                ++i;
            }
            if (i > 0) {
                bl = Pauser.pauseWithResult((long)5000L);
            }
        }
        running = false;
        if (bl) {
            MenuBuilder.showDialog(Texts.titles[2], Texts.messages[1][4], new ResultAction());
        } else {
            ScreenManager.showMessage(Texts.messages[1][6]);
        }
    }
}
