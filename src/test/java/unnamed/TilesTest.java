package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.rooms;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;
import unnamed.TestClient.Raw;

/**
 * The tile game from the start grid against the stand-in: a seat at a tile table
 * (TileBoardScreen, GamePacketHandler), a second player at it, a round played to its results.
 */
public class TilesTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        TestClient.phone();
        MainCanvas.initPhase = 0;
        MainCanvas.scrollPhysics = new ScrollPhysics();
        GameUtils.initTables();
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    private static void frames(String what, BooleanSupplier done) throws InterruptedException {
        TileBoardScreen board = TileBoardScreen.getInstance();
        await(what, () -> {
            board.updateState();
            board.update();
            return done.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws Exception {
        Field field = TileBoardScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(TileBoardScreen.getInstance());
    }

    private static void press(int key) {
        MainCanvas.keyHeld[key] = true;
        TileBoardScreen.getInstance().update();
        MainCanvas.keyHeld[key] = false;
    }

    /** A tap on a hand slot: pressed and released in place. */
    private static void tap(int slot) throws Exception {
        TileBoardScreen board = TileBoardScreen.getInstance();
        // the soft-key bar's touch rows, which the canvas lays out on a touch phone
        MainCanvas.layout.layoutScreen();
        int spacing = TilesTest.<Integer>field("slotSpacing");
        MainCanvas.pointerX = MainCanvas.pressX = TilesTest.<Integer>field("handStartX") - BaseScreen3.tileWidth / 2 + slot * spacing + spacing / 2;
        MainCanvas.pointerY = MainCanvas.pressY = TilesTest.<Coordinate>field("handOrigin").posY - 20;
        MainCanvas.pointerPressedThisFrame = MainCanvas.pointerDown = true;
        board.update();
        MainCanvas.pointerDown = false;
        MainCanvas.pointerUp = true;
        board.update();
        MainCanvas.pointerUp = false;
    }

    /** The tile on a seat's discard pile at an index, -1 none. */
    private static int pile(int seat, int index) {
        try {
            Card tile = ((Card[][]) field("discardPiles"))[seat][index];
            return tile == null ? -1 : tile.value;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        TestClient.wipe();
    }

    /** The start grid's tile cell (1), a new account, room 0 and its first table. */
    private static TileBoardScreen sit(String name) throws Exception {
        rooms(name, 1);
        SelectionScreen.getInstance().onPointerDragged(1, 0);
        await("the tables", () -> MainCanvas.currentScreen == ItemGridScreen2.getInstance());
        ItemGridScreen2.getInstance().selectionIndex = 0;
        ItemGridScreen2.getInstance().onPointerDragged(1, 0);
        TileBoardScreen board = TileBoardScreen.getInstance();
        await("the table", () -> MainCanvas.currentScreen == board);
        return board;
    }

    @Test
    public void aTileRoundStartsRelaysTheMovesAndEndsWithTheResults() throws Exception {
        TileBoardScreen board = sit("kit");
        Raw lee = Raw.seated(server.port(), "lee", 7);
        await("lee's seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == lee.id);

        // the owner's start (16): nine tiles each, kit moves first and draws his tenth
        board.onPointerPressed(1, 0);
        DataInputStream deal = lee.read(20);
        deal.skipBytes(3);
        byte[] hand = new byte[9];
        deal.readFully(hand);
        frames("kit's discard", () -> board.firstItem == BaseScreen3.discardCommand);
        assertTrue(((Card[]) field("handTiles"))[9].value != -1);

        // a discard needs one raised tile: none, then two, are refused by the client's own check
        board.onPointerDragged(101, 0);
        press(2);
        press(6);
        press(2);
        board.onPointerDragged(101, 0);
        Thread.sleep(300);
        assertEquals("nothing went to the stand-in", 0, lee.in.available());
        assertSame(BaseScreen3.discardCommand, board.firstItem);

        // one raised tile goes out (21): lee sees it, then each player draws and discards in turn;
        // a tap on the tile the key lowered raises it (two again: refused), a second tap lowers it
        press(8);
        tap(1);
        board.onPointerDragged(101, 0);
        Thread.sleep(300);
        assertEquals("nothing went to the stand-in", 0, lee.in.available());
        tap(1);
        for (int pile = 1; ; ++pile) {
            if (pile > 1) {
                frames("kit's turn", () -> board.thirdItem != null);
                board.onPointerDragged(31, 0);
                frames("kit's tile", () -> board.firstItem != null);
                if (pile == 4) {
                    // the fourth turn lays the melds down (65) before the last discard
                    board.onPointerDragged(32, 0);
                    frames("kit's melds", () -> board.firstItem == BaseScreen3.discardCommand);
                }
                if (pile == 3) {
                    // the hold left the lift at its lowest: the first key lifts it to level
                    press(2);
                }
                if (pile != 2) {
                    press(2);
                }
            }
            byte held = -1;
            if (pile == 2) {
                // the turn's time runs out while the highest loose tile is held: it goes out, once,
                // the menu with it
                Card[] tiles = field("handTiles");
                int highest = 0;
                for (int i = 1; i < 10; ++i) {
                    if (tiles[i].stateFlag == 0 && (tiles[highest].stateFlag != 0 || tiles[i].value > tiles[highest].value)) {
                        highest = i;
                    }
                }
                held = tiles[highest].value;
                while (board.selectionIndex != highest) {
                    press(6);
                }
                while (TilesTest.<Card>field("heldTile").value == -1) {
                    press(8);
                }
                BaseScreen3.turnStart -= BaseScreen3.timeLimit + 1;
                board.tickGame();
                board.tickGame();
                assertTrue(board.firstItem == null);
            } else {
                board.onPointerDragged(101, 0);
            }
            DataInputStream move = lee.read(21);
            move.skipBytes(2);
            move.readInt();
            assertEquals(AngelChip.model.id, move.readInt());
            byte kits = move.readByte();
            if (pile == 2) {
                assertEquals(held, kits);
            }
            int index = move.readByte();
            frames("kit's tile on his pile", () -> pile(0, index) == kits);

            lee.send(63, (byte) 0, (byte) 0);
            DataInputStream draw = lee.read(63);
            draw.skipBytes(2);
            byte tile = draw.readByte();
            if (pile == 4) {
                lee.send(65, (byte) 0, (byte) 0);
                lee.read(65);
            }
            lee.send(21, (byte) 0, (byte) 0, new byte[] { tile });
            lee.read(21);
            frames("lee's tile on his pile", () -> pile(1, index) == tile);
            if (pile == 4) {
                break;
            }
        }
        // every pile holds four: the results (51) show, and the table's exit is offered
        frames("the results", () -> board.firstItem == BaseScreen3.exitCommand);
        int[] results = field("results");
        assertTrue(results[0] >= 0 && results[1] >= 0 && results[2] == -1);
        DataInputStream end = lee.read(51);
        end.skipBytes(2);
        assertEquals(0, end.readInt() + end.readInt());

        // kit leaves (19) and sits down again; lee, the owner now, starts, then leaves: kit wins (70)
        try {
            board.onPointerDragged(102, 0);
        } catch (NullPointerException e) {
            // ItemGridScreen2.onShow2 reaches the canvas after it has made the list current
        }
        lee.read(19);
        ItemGridScreen2.getInstance().selectionIndex = 0;
        ItemGridScreen2.getInstance().onPointerDragged(1, 0);
        await("kit's seat again", () -> BaseScreen3.playerId == lee.id && BaseScreen3.players.size() == 4);
        lee.send(16, (byte) 0, (byte) 0, new byte[] { 1 });
        lee.read(63);
        frames("the second round", () -> BaseScreen3.focusId == lee.id && board.firstItem == null);
        lee.send(19, (byte) 0, (byte) 0, lee.id);
        frames("kit wins", () -> board.firstItem == BaseScreen3.exitCommand);
        assertEquals(BaseScreen3.localSeatIndex, (int) TilesTest.<Integer>field("winnerIndex"));
        lee.socket.close();
    }

    /** Who joins a tile table in play watches the round (62): the piles so far, the mover, no hand. */
    @Test
    public void aRoundInPlayIsWatched() throws Exception {
        Raw lee = Raw.seated(server.port(), "lee", 7);
        Raw max = Raw.seated(server.port(), "max", 7);
        lee.send(16, (byte) 0, (byte) 0, new byte[] { 1 });
        DataInputStream draw = lee.read(63);
        draw.skipBytes(2);
        byte tile = draw.readByte();
        lee.send(21, (byte) 0, (byte) 0, new byte[] { tile });
        max.read(49);
        TileBoardScreen board = sit("kit");
        frames("the round", () -> BaseScreen3.matchMode && pile(0, 0) == tile);
        assertEquals(max.id, BaseScreen3.focusId);
        assertEquals(-1, ((Card[]) field("handTiles"))[0].value);
        assertTrue(board.firstItem == null);
        lee.socket.close();
        max.socket.close();
    }
}
