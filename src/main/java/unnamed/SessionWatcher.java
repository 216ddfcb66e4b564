package unnamed;

import java.util.Calendar;
import java.util.Vector;

import main.AngelChip;

public class SessionWatcher
implements Action,
Runnable {
    public static boolean running = false;
    public static SessionWatcher instance;
    public static boolean checkEnabled = true;
    private static boolean dayChecked = false;
    public static boolean enabled;
    public static long hourMillis;
    public static long startTime;

    public static SessionWatcher getInstance() {
        if (instance == null) {
            instance = new SessionWatcher();
        }
        return instance;
    }

    // Waits up to 30 s for MapConstants.state to become the given state.
    public static boolean waitForState(int state) {
        return waitForState(state, state);
    }

    // Waits up to 30 s for MapConstants.state to become either given state.
    public static boolean waitForState(int state, int other) {
        long start = System.currentTimeMillis();
        while (MapConstants.state != state && MapConstants.state != other) {
            if (System.currentTimeMillis() - start >= 30000L) {
                return false;
            }
            Messages.sleep(100L);
        }
        return true;
    }

    // Waits up to 30 s for the given screen to become the current one.
    public static boolean waitForRecord(BaseScreen2 screen) {
        long start = System.currentTimeMillis();
        while (MainCanvas.currentScreen != screen) {
            if (System.currentTimeMillis() - start >= 30000L) {
                return false;
            }
            Messages.sleep(100L);
        }
        return true;
    }

    public void startThread() {
        new Thread(this).start();
    }

    @Override
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        int count52;
        int count54;
        int count50;
        int count56;
        Monster monster;
        LevelData2 levelData;
        ItemDef item;
        if (MapConstants.state != -1 && MapConstants.state != 24) {
            PacketSender3.getInstance().sendCurrentIndex(8);
            if (!SessionWatcher.waitForState(-1)) {
                CodeUtil.pause(1000);
                PacketDispatcher.getInstance().clearState();
                return;
            }
            Messages.sleep(2000L);
        }
        if (MapConstants.state == -1) {
            GameSession.getInstance().selectedIndex = 7;
            PacketSender3.getInstance().sendCurrentIndex(10);
            // the field may open from the yard before a check sees the yard
            if (!SessionWatcher.waitForState(25, 24)) {
                CodeUtil.pause(1000);
                PacketDispatcher.getInstance().clearState();
                return;
            }
            Messages.sleep(4000L);
        }
        if (MapConstants.state == 25) {
            BackgroundWorker.lastResetTime = System.currentTimeMillis();
            try {
                BattleScreen.getInstance().enterChapter(BattleScreen.chapterId, BattleScreen.tiles, BattleScreen.actions, BattleScreen.offsetX, BattleScreen.offsetY, BattleScreen.turnCount, BattleScreen.retreatCount);
            }
            catch (Exception exception) {
                CodeUtil.pause(1000);
                PacketDispatcher.getInstance().clearState();
                return;
            }
            if (!SessionWatcher.waitForState(24)) {
                CodeUtil.pause(1000);
                PacketDispatcher.getInstance().clearState();
                return;
            }
            BackgroundWorker.lastResetTime = System.currentTimeMillis();
            CodeUtil.pause(1000);
        }
        // on the field, also where it opened before the yard was seen
        BackgroundWorker.lastResetTime = System.currentTimeMillis();
        if (DebugFlags.targetId != 0) {
            PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, 0);
            Pauser.pauseThread(5000L);
            PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)1, 1);
            Pauser.pauseThread(5000L);
            PacketSender2.getInstance().sendRecord(27, 0, 0);
            if (Pauser.pauseBlocking(5000L)) {
                CodeUtil.pause(500);
                for (int i = 0; i < BattleScreen.tiles.size(); ++i) {
                    Tile tileState = (Tile)BattleScreen.tiles.elementAt(i);
                    if (tileState.unitId == -1 || tileState.state >= 5) continue;
                    ServerRequests.getInstance().writePlace(BattleScreen.chapterId, i, 100);
                    Pauser.pauseThread(5000L);
                    break;
                }
            }
        }
        Vector vector = new Vector();
        for (int i = 0; i < BattleScreen.tiles.size(); ++i) {
            Tile tileState = (Tile)BattleScreen.tiles.elementAt(i);
            if (tileState.state != 5) continue;
            vector.addElement(new TaggedValue(i, (byte)tileState.unitId));
            ServerRequests.getInstance().writePair(BattleScreen.chapterId, i);
        }
        if (vector.size() > 0 && Pauser.pauseWithResult(5000L)) {
            CodeUtil.pause(500);
            for (int i = 0; i < vector.size(); ++i) {
                TaggedValue pendingEntry = (TaggedValue)vector.elementAt(i);
                Tile tileState = (Tile)BattleScreen.tiles.elementAt(pendingEntry.getValue());
                if (tileState.kind == 2) {
                    tileState.tileCode = 120;
                } else {
                    tileState.tileCode = 34;
                }
                int cell = tileState.tileY * MapConstants.mapWidth + tileState.tileX;
                MapConstants.tiles[cell] = (short)tileState.tileCode;
                if (tileState.unitId != -1) {
                    ServerRequests.getInstance().writeAttack(BattleScreen.chapterId, pendingEntry.getValue(), -1);
                }
                tileState.unitId = -1;
                ServerRequests.getInstance().writeAttack(BattleScreen.chapterId, pendingEntry.getValue(), pendingEntry.getTag());
            }
            Pauser.pauseThread(5000L);
        }
        count52 = 0;
        count54 = 0;
        count50 = 0;
        count56 = 0;
        int count59 = 0;
        Vector<Monster> vector2 = new Vector<Monster>();
        for (int i = 0; i < BattleScreen.actions.size(); ++i) {
            monster = (Monster)BattleScreen.actions.elementAt(i);
            if ((monster.type == 52 || monster.type == 54 || monster.type == 59) && monster.age > SaveState.findTile(monster.type).duration * 60) {
                vector2.addElement(monster);
                if (monster.type == 52) {
                    ++count52;
                }
                if (monster.type == 54) {
                    ++count54;
                }
                if (monster.type == 59) {
                    ++count59;
                }
            }
            if (monster.readyCount <= 0 || monster.type != 50 && monster.type != 51 && monster.type != 55 && monster.type != 56) continue;
            monster.readyCount = 0;
            if (monster.type == 51 || monster.type == 55) {
                ServerRequests.getInstance().sendPairD(BattleScreen.chapterId, monster.slot);
                BattleScreen.removeEffect(-50);
            }
            if (monster.type != 50 && monster.type != 56) continue;
            ServerRequests.getInstance().sendPairD(BattleScreen.chapterId, monster.slot);
            BattleScreen.removeEffect(-51);
            if (10080 - monster.age >= 360 + DebugFlags.cycleMinutes) continue;
            vector2.addElement(monster);
            if (monster.type == 50) {
                ++count50;
            }
            if (monster.type != 56) continue;
            ++count56;
        }
        if (BattleScreen.turnCount > 0) {
            BattleScreen.getInstance().showCraftMenu();
            Messages.currentLevel = BattleScreen.turnCount;
            if (BattleScreen.retreatCount <= 0) {
                BattleScreen.getInstance().onKeyReleased(2);
                Messages.sleep(500L);
                levelData = (LevelData2)SaveState.sprites.elementAt(Messages.currentLevel - 1);
                boolean available = true;
                for (int i = 0; i < levelData.layout.length; ++i) {
                    if (levelData.layout[i] < 100) {
                        item = BattleScreen.findItemRecordByType(levelData.layout[i]);
                    } else {
                        item = BattleScreen.findSpoilByType(levelData.layout[i]);
                    }
                    if (item == null || item.quantity < levelData.palette[i]) {
                        available = false;
                        break;
                    }
                }
                if (available) {
                    ServerRequests.getInstance().sendIntE(Messages.currentLevel);
                }
            }
            LevelState.getInstance().refresh();
        }
        if (BattleScreen.resources.spawnCount > 0) {
            PacketSender2.getInstance().sendEmpty();
        }
        if (!vector2.isEmpty()) {
            CodeUtil.pause(1000);
            for (int i = 0; i < vector2.size(); ++i) {
                monster = (Monster)vector2.elementAt(i);
                ServerRequests.getInstance().writeIntByte(BattleScreen.chapterId, (byte)monster.slot);
            }
            if (!Pauser.pauseWithResult(5000L)) {
                count52 = 0;
                count54 = 0;
                count50 = 0;
                count56 = 0;
                count59 = 0;
            }
        }
        CodeUtil.pause(1000);
        BattleScreen.getInstance().exitBattle();
        if (!SessionWatcher.waitForState(25)) {
            PacketDispatcher.getInstance().clearState();
            return;
        }
        CodeUtil.pause(1000);
        if (MapConstants.state != 25) return;
        if (count52 > 0 || count54 > 0 || count50 > 0 || count56 > 0 || count59 > 0) {
            if (count52 > 0) {
                for (int i = 0; i < count52; ++i) {
                    DebugFlags.commandSlot(2);
                }
            }
            if (count54 > 0) {
                for (int i = 0; i < count54; ++i) {
                    DebugFlags.commandSlot(4);
                }
            }
            if (count50 > 0) {
                for (int i = 0; i < count50; ++i) {
                    DebugFlags.commandSlot(0);
                }
            }
            if (count56 > 0) {
                for (int i = 0; i < count56; ++i) {
                    DebugFlags.commandSlot(6);
                }
            }
            if (count59 > 0) {
                for (int i = 0; i < count59; ++i) {
                    DebugFlags.commandSlot(8);
                }
            }
        }
        if (checkEnabled && DebugFlags.targetId != 0) {
            int hour = Calendar.getInstance().get(11);
            if (dayChecked && hour < 5) {
                dayChecked = false;
            }
            if (!dayChecked && hour >= 5) {
                boolean cached = ItemListScreen.getInstance().loadCached(new StringBuffer().append(DebugFlags.targetId).append("-2-0").toString());
                if (!cached) {
                    PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte)2, 0);
                }
                dayChecked = true;
            }
        }
        PacketSender3.getInstance().sendCurrentIndex(8);
        if (!SessionWatcher.waitForState(-1)) {
            PacketDispatcher.getInstance().clearState();
            return;
        }
        CodeUtil.pause(2000);
        if (DebugFlags.chipEnabled && AngelChip.model.pickupId != -1) {
            if (MapConstants.state == -1) {
                GameSession.getInstance().selectedIndex = 0;
                PacketSender3.getInstance().sendCurrentIndex(11);
                if (!SessionWatcher.waitForState(21)) {
                    PacketDispatcher.getInstance().clearState();
                    return;
                }
                CodeUtil.pause(5000);
            }
            if (MapConstants.state == 21) {
                PacketSender.getInstance().sendRequest(BattleScreen.chapterId);
                if (!SessionWatcher.waitForState(110)) {
                    PacketDispatcher.getInstance().clearState();
                    return;
                }
                CodeUtil.pause(3000);
            }
            if (MapConstants.state == 110) {
                PacketSender3.getInstance().sendIntCommandK(0);
                CodeUtil.pause(1000);
                PacketSender3.getInstance().sendCurrentIndex(8);
                if (!SessionWatcher.waitForState(-1)) {
                    PacketDispatcher.getInstance().clearState();
                    return;
                }
                CodeUtil.pause(2000);
            }
        }
        SessionWatcher.running = false;
        SessionWatcher.startTime = System.currentTimeMillis();
        new ReconnectTask().startResume();
        System.gc();
    }
}
