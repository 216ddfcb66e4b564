package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.rooms;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;
import unnamed.TestClient.Raw;

/**
 * The mini-game lobby from the start grid against the stand-in: the grid's game cell, login, the
 * rooms (SelectionScreen), the tables (ItemGridScreen2), a seat at the match-3 table
 * (GameBoardScreen through BaseScreen3), a second player at the same table, and the ways out.
 */
public class TablesTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        // Once per class, because the phone and MainCanvas's fields are static and every test
        // shares them.
        TestClient.phone();
        // as MainCanvas's constructor sets them
        MainCanvas.initPhase = 0;
        MainCanvas.scrollPhysics = new ScrollPhysics();
        GameUtils.initTables();
    }

    @Before
    public void start() throws Exception {
        // A new server on a free port for each test, so no accounts or tables carry over between
        // tests.
        server = TestClient.start();
        // Without this, a saved login from an earlier test would be sent at once on the start
        // path.
        TestClient.wipe();
    }

    @After
    public void stop() throws Exception {
        // Disconnect before the server stops, so the client's reader ends on its own connection.
        disconnect();
        server.stop();
    }

    /** A cell of the start grid (0 cards, 2 match-3), a new account and its character, then room 0's tables. */
    private static ItemGridScreen2 lobby(String name, int cell, BaseScreen3 screen) throws Exception {
        // Level 3 and the state handler show that the client is in the lobby of the chosen game.
        rooms(name, cell);
        assertEquals(3, AngelChip.level);
        assertSame(screen, ServerMessageHandler.stateHandler);
        // Command 1 enters room 0.
        SelectionScreen.getInstance().onPointerDragged(1, 0);
        await("the tables", () -> MainCanvas.currentScreen == ItemGridScreen2.getInstance());
        return ItemGridScreen2.getInstance();
    }

    private static ConnectionFlags table(int index) {
        // The index must lie within items: 6 entries in these tests.
        return (ConnectionFlags) ItemGridScreen2.getInstance().items.elementAt(index);
    }

    @Test
    public void theLobbysTablesASeatAndALockedTableWithItsPassword() throws Exception {
        ItemGridScreen2 tables = lobby("cid", 2, GameBoardScreen.getInstance());
        assertEquals(6, tables.items.size());
        // Table 2 takes a seat. Table 0 is not enabled and shows a count of 100.
        assertTrue(table(2).enabled && !table(0).enabled && table(0).count == 100);
        // the cells' level icons, loaded (blank) where the lobby opened
        assertTrue(ItemGridScreen2.spriteDrawer != null);
        tables.onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        assertEquals(2, BaseScreen3.playerCount);
        assertEquals(AngelChip.model.id, ((GameModel) BaseScreen3.players.elementAt(0)).id);
        assertEquals(2, BaseScreen3.seatPositions[0]);

        // the popup's exit (5) sends the leave (19); the stand-in answers with the room's tables
        Vector<?> before = tables.items;
        try {
            MainCanvas.currentScreen.onPointerPressed(5, 0);
        } catch (NullPointerException e) {
            // ItemGridScreen2.onShow2 reaches the canvas after it has made the list current
        }
        await("the tables again", () -> tables.items != before);
        // the rest of kind 7 (onShow2 puts the cursor on the first table)
        Thread.sleep(300);

        // the locked table's password prompt calls back ConfirmSelectAction with the typed text
        tables.selectionIndex = 2;
        // The prompt's callback reads the password from this box.
        MainCanvas.hudManager.box.setText("nope");
        // Cleared so that the wait below sees only a message box raised by this refusal.
        MainCanvas.modalScreen = null;
        new ConfirmSelectAction(tables).execute();
        await("the refusal", () -> MainCanvas.modalScreen == MainCanvas.messageBox);
        assertEquals("Wrong password.", MainCanvas.messageBox.title);
        // The password the locked table takes.
        MainCanvas.hudManager.box.setText("1234");
        new ConfirmSelectAction(tables).execute();
        await("the locked table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        assertEquals(2, BaseScreen3.tableId);
        assertEquals(2, AngelChip.model.seatId);
    }

    @Test
    public void theWorldIsTheWayOutOfTheLobby() throws Exception {
        ItemGridScreen2 tables = lobby("fay", 2, GameBoardScreen.getInstance());
        // the table list's back (2) asks for the rooms again; the rooms' back (2) leaves the lobby (-1 9)
        tables.onPointerDragged(2, 0);
        await("the rooms", () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
        // Fetched before the drag so the wait compares against the same instance.
        Game game = Game.getInstance();
        SelectionScreen.getInstance().onPointerDragged(2, 0);
        await("the location", () -> MainCanvas.currentScreen == game);
        // Out of the lobby, packets with no other handler go to the world's PacketHandler again.
        assertTrue(PacketDispatcher.getInstance().fallbackHandler instanceof PacketHandler);
    }

    /** Frames of the board screen, as MainCanvas's loop runs them, until the condition holds. */
    private static void frames(String what, BooleanSupplier done) throws InterruptedException {
        // No canvas loop runs here, so each poll (about every 20 ms) is one frame of the board.
        await(what, () -> {
            GameBoardScreen.getInstance().update();
            return done.getAsBoolean();
        });
    }

    @Test
    public void aMatch3RoundStartsRelaysTheMovesAndEndsWithTheResults() throws Exception {
        ItemGridScreen2 tables = lobby("gus", 2, GameBoardScreen.getInstance());
        tables.onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        GameBoardScreen board = GameBoardScreen.getInstance();
        // Game 21 is the match-3 game, the same one the grid's cell 2 opens.
        Raw hal = Raw.seated(server.port(), "hal", 21);
        // kind 12 fills seat 1 of this client's table
        await("hal's seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == hal.id);
        assertEquals("hal", ((GameModel) BaseScreen3.players.elementAt(1)).label);

        // the owner's popup entry 1 (ready, 16): both seats are taken, the round starts with gus
        board.onPointerPressed(1, 0);
        DataInputStream setup = hal.read(20);
        // After 7 bytes comes the 8 by 8 board, one byte per gem, row by row.
        setup.skipBytes(7);
        byte[] gems = new byte[64];
        setup.readFully(gems);
        // his move's soft keys show once the gems have fallen
        frames("gus's turn", () -> BaseScreen3.active && board.thirdItem != null);

        // a swap of two equal gems makes no row: the client's own check swaps them back
        int cell = 0;
        // Column 7 has no right neighbour. The modulo test comes first, so gems[cell + 1] stays in
        // the same row. If the board has no equal pair side by side, the search runs past cell 63
        // and throws.
        while (cell % 8 == 7 || gems[cell] != gems[cell + 1]) {
            cell++;
        }
        MainCanvas.pointerDown = true;
        MainCanvas.pointerPressedThisFrame = true;
        // The board starts at (24, 14) with 24-pixel cells, and +2 lands inside the cell. For
        // example, cell 10 is column 2, row 1, which gives (74, 40).
        MainCanvas.pointerX = MainCanvas.pressX = 24 + cell % 8 * 24 + 2;
        MainCanvas.pointerY = MainCanvas.pressY = 14 + cell / 8 * 24 + 2;
        // One frame for the press, then one for the drag of a full cell to the right.
        board.update();
        MainCanvas.pointerX += 24;
        board.update();
        MainCanvas.pointerDown = false;
        frames("the swap back", () -> board.thirdItem != null && !BaseScreen3.idleCommand.equals(board.secondItem));
        // the board settles frame by frame, as on the phone, before auto-play may move (a swap while
        // busy is not made)
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
            board.update();
        }
        // A refused swap must send nothing, so no bytes wait on the second player's socket.
        assertEquals("nothing went to the stand-in", 0, hal.in.available());

        // auto-play makes a hinted move (21); the matched gems (64) and the turn's end (49) follow
        MenuAction.optionEnabled = true;
        frames("hal's turn", () -> BaseScreen3.focusId == hal.id);
        MenuAction.optionEnabled = false;
        DataInputStream move = hal.read(21);
        move.skipBytes(2);
        // After 2 bytes, the move names the mover's id.
        assertEquals(AngelChip.model.id, move.readInt());
        hal.read(64);

        // hal clears 30 gems: gus has no health left, the round ends with the results
        byte[] cells = new byte[30];
        for (int i = 0; i < cells.length; ++i) {
            cells[i] = (byte) i;
        }
        hal.send(64, (byte) 0, (byte) 0, cells);
        await("the results", () -> MainCanvas.modalScreen == InfoPanel.getInstance());
        assertEquals(4, InfoPanel.getInstance().lines.size());

        // hal leaves (19 with his own id): his seat is empty again, the seats keep their order
        hal.send(19, (byte) 0, (byte) 0, hal.id);
        // The seat is kept with id -1 rather than removed, so seat 0 keeps its player.
        await("the free seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == -1);
        assertEquals(AngelChip.model.id, ((GameModel) BaseScreen3.players.elementAt(0)).id);
        hal.socket.close();
    }

    @Test
    public void aCardTrickStartsTheHandFollowsSuitAndTheTrickEnds() throws Exception {
        // Cell 0 of the start grid is the card game. Its table screen is WorldController.
        lobby("ivy", 0, WorldController.getInstance()).onPointerDragged(1, 0);
        WorldController cards = WorldController.getInstance();
        await("the table", () -> MainCanvas.currentScreen == cards);
        Raw jon = Raw.seated(server.port(), "jon", 3);
        // the menu (0) has the owner's start (1); the seat after the owner (jon) leads
        cards.onPointerDragged(0, 0);
        // Key 5 confirms the menu's selected entry on the menu host's next update.
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
        DataInputStream deal = jon.read(20);
        // After 3 bytes come jon's 13 cards.
        deal.skipBytes(3);
        byte[] jons = new byte[13];
        deal.readFully(jons);
        jon.read(21);
        // hand is private, so it is read by reflection, and only after the round is active.
        Field field = WorldController.class.getDeclaredField("hand");
        field.setAccessible(true);
        await("ivy's hand", () -> cards.roundActive);
        Vector<?> hand = (Vector<?>) field.get(cards);
        // jon leads a suit ivy holds (Card: suit = value % 4)
        byte lead = -1;
        // All 169 pairs: ivy's card i % 13 against jon's card i / 13. The first of jon's cards
        // whose suit ivy holds is kept. If there is none, lead stays -1.
        for (int i = 0; i < 13 * 13; ++i) {
            lead = lead == -1 && ((Card) hand.elementAt(i % 13)).value % 4 == jons[i / 13] % 4 ? jons[i / 13] : lead;
        }
        int led = lead % 4;
        jon.send(21, (byte) 0, (byte) 0, new byte[] { 1, lead });
        await("ivy's turn", () -> BaseScreen3.active && cards.secondItem != cards.rootMenu);

        // a card of another suit is refused by the client's own check: it stays in the hand
        int other = 0;
        int follow = 0;
        for (int k = 0; k < 13; ++k) {
            // The last card off the led suit and the last card in it. If the hand holds only one
            // kind, the index stays 0.
            other = ((Card) hand.elementAt(k)).value % 4 != led ? k : other;
            follow = ((Card) hand.elementAt(k)).value % 4 == led ? k : follow;
        }
        ((Card) hand.elementAt(other)).selected = true;
        cards.go(cards.secondItem);
        // The refused card stays, so the hand still holds 13.
        assertEquals(13, hand.size());
        ((Card) hand.elementAt(other)).selected = false;
        ((Card) hand.elementAt(follow)).selected = true;
        cards.go(cards.secondItem);
        assertEquals(12, hand.size());
        // the trick is taken: the cards on the table (50), the results (51) and the table text (54)
        jon.read(54);
        await("the result text", () -> AngelChip.model.currentBubble != null
                && String.join(" ", AngelChip.model.currentBubble.lines).endsWith("takes the trick."));
        jon.socket.close();
    }
}
