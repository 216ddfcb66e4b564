package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.rooms;

import java.io.DataInputStream;
import java.util.Vector;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;
import unnamed.TestClient.Raw;

/**
 * A round of the card game (WorldController) and of the arena game (ArenaScreen) from the start
 * grid, this client against a second player at the same table on the stand-in.
 */
public class ArenaTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        // The same phone setup as the tables test.
        TablesTest.phone();
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        TestClient.wipe();
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    /** Cell `cell` of the start grid, a new account, room 0, its table 0; a second player sits down. */
    private static Raw seated(int cell, int game, String name, BaseScreen3 screen) throws Exception {
        rooms(name, cell);
        SelectionScreen.getInstance().onPointerDragged(1, 0);
        await("the tables", () -> MainCanvas.currentScreen == ItemGridScreen2.getInstance());
        ItemGridScreen2.getInstance().onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == screen);

        // port is static and set by the test before seated runs.
        Raw other = Raw.seated(port, name + "2", game);
        await("the other's seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == other.id);
        // the owner's popup offers the start (1): ready (16) with two seated starts the round
        screen.onPointerPressed(1, 0);
        return other;
    }

    private static int port;

    private static void key(BaseScreen3 screen, int key) {
        // The key is marked pressed and one update lets the screen consume it.
        MainCanvas.keyPressed[key] = true;
        screen.update();
    }

    private static String bubble(GameModel unit) {
        // The lines are joined with spaces and trimmed, so a value wrapped over lines still
        // compares as one string.
        return unit.currentBubble == null ? null : String.join(" ", unit.currentBubble.lines).trim();
    }

    /**
     * This reads a private field by reflection. The field must be declared on the object's own
     * class.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void anArenaRoundIsSetMovedAndScored() throws Exception {
        // Must be set before seated, which opens the second player on it.
        port = server.port();
        ArenaScreen arena = (ArenaScreen) ArenaScreen.getInstance();
        Raw ned = seated(3, 22, "max", arena);
        assertEquals(5, BaseScreen3.playerCount);
        DataInputStream start = ned.read(20);
        start.skipBytes(2);
        assertEquals(30, start.readByte());
        await("the round", () -> arena.roundActive);
        // each player stands at its own slot: this one at the bottom centre, ned at the right
        assertEquals(MainCanvas.centerX, AngelChip.model.posX);
        assertEquals(3, BaseScreen3.unitTypes[1]);

        // the fire key sets six units on the cell under the cursor; a seventh is refused
        for (int i = 0; i < 7; ++i) {
            key(arena, 5);
        }
        Vector cells = (Vector) field(arena, "cells");
        assertEquals(6, ((ItemEntry2) cells.elementAt(0)).count);
        key(arena, 13);
        DataInputStream set = ned.read(21);
        set.skipBytes(2);
        assertEquals(0, set.readByte());
        assertEquals(6, set.readByte());

        // a third player sat down now watches the round (62)
        Raw oz = new Raw(port);
        oz.send(-30, "oz", "pw", "");
        oz.read(-2);
        oz.send(61, (byte) 22);
        oz.read(61);
        oz.send(8, (byte) 0, (byte) 0, "");
        DataInputStream watch = oz.read(62);
        watch.skipBytes(3);
        assertEquals(6, watch.readByte());

        // ned sets his six on cell 5; max moves first: cell 0 to cell 1, then ends his turn (49)
        ned.send(21, (byte) 0, (byte) 0, new byte[] { 0, 0, 0, 0, 0, 6 });
        // ned's cells are awaited too, so max's moves start only after they show.
        await("max's turn", () -> BaseScreen3.focusId == AngelChip.model.id && arena.levels[1][5] == 6);
        key(arena, 5);
        key(arena, 6);
        key(arena, 5);
        DataInputStream move = ned.read(65);
        move.skipBytes(2);
        assertEquals(0, move.readByte());
        assertEquals(0, move.readByte());
        assertEquals(1, move.readByte());
        assertEquals(6, move.readByte());
        key(arena, 13);
        key(arena, 13);
        DataInputStream next = ned.read(100);
        next.skipBytes(2);
        assertEquals(1, next.readByte());
        await("ned's turn", () -> BaseScreen3.focusId == ned.id);

        // ned's move shows here; his turn's end rolls the dice and scores the round
        ned.send(65, (byte) 0, (byte) 0, (byte) 5, (byte) 2);
        await("ned's move", () -> arena.levels[1][2] == 6);
        ned.send(49, (byte) 0, (byte) 0);
        ned.read(37);
        DataInputStream scores = ned.read(51);
        scores.skipBytes(2);
        int mine = scores.readInt();
        // mine is read before the wait, and the lambda needs it effectively final.
        await("the scores", () -> BaseScreen3.paused && String.valueOf(mine).equals(bubble(AngelChip.model)));
        // the three dice reels turn with the frames and stop
        arena.tickGame();

        // after the results the table's menu comes back (21, -1); oz leaves (19) and the owner's start
        // plays a second round to its results: max sets none, ned his six, each ends his turn
        await("the menu", () -> BaseScreen3.paused && arena.secondItem == arena.rootMenu);
        oz.send(19, (byte) 0, (byte) 0, oz.id);
        oz.read(7);
        arena.onPointerPressed(1, 0);
        ned.read(20);
        await("the second round", () -> arena.roundActive && !BaseScreen3.paused);
        key(arena, 13);
        ned.send(21, (byte) 0, (byte) 0, new byte[] { 6, 0, 0, 0, 0, 0 });
        await("max's second turn", () -> BaseScreen3.focusId == AngelChip.model.id);
        key(arena, 13);
        ned.read(100);
        ned.read(100);
        ned.send(49, (byte) 0, (byte) 0);
        ned.read(51);
        await("the menu again", () -> BaseScreen3.paused && arena.secondItem == arena.rootMenu);
        // @After disconnects only this client, so the raw players close their own sockets.
        ned.socket.close();
        oz.socket.close();
    }
}
