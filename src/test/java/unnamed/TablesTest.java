package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.register;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The mini-game lobby from the start grid against the stand-in: the grid's game cell, login, the
 * rooms (SelectionScreen), the tables (ItemGridScreen2), a seat at the match-3 table
 * (GameBoardScreen through BaseScreen3), a second player at the same table, and the ways out.
 */
public class TablesTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        TestClient.phone();
        // as MainCanvas's constructor sets them
        MainCanvas.initPhase = 0;
        MainCanvas.scrollPhysics = new ScrollPhysics();
        GameUtils.initTables();
    }

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        StringTable.serverUrl = "socket://127.0.0.1:" + server.port();
        AngelChip.model = new GameModel();
        ServerConnection.getInstance().setListener(PacketDispatcher.getInstance());
        MainCanvas.currentScreen = RegisterScreen.getInstance();
        // a fresh phone: no saved login, which the start path would send at once (RegisterScreen.loadState)
        String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; ++i) {
            javax.microedition.rms.RecordStore.deleteRecordStore(stores[i]);
        }
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    /** Cell 2 of the start grid (match-3), a new account and its character, then room 0's tables. */
    private static ItemGridScreen2 lobby(String name) throws Exception {
        ScrollableGridScreen grid = new ScrollableGridScreen();
        grid.cursorIndex = 2;
        try {
            grid.onPointerDragged(0, 0);
        } catch (NullPointerException e) {
            // the login screen's onShow2 reaches the canvas this phone lacks (see TestClient): the
            // cell's two steps after it, the queued mode (-1 3) and the chosen game
            PacketSender3.getInstance().sendCurrentIndex(3);
            Game.dialogType = 2;
        }
        register(name, "pw");
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the rooms", () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
        assertEquals(3, AngelChip.level);
        assertSame(GameBoardScreen.getInstance(), ServerMessageHandler.stateHandler);
        SelectionScreen.getInstance().onPointerDragged(1, 0);
        await("the tables", () -> MainCanvas.currentScreen == ItemGridScreen2.getInstance());
        return ItemGridScreen2.getInstance();
    }

    private static ConnectionFlags table(int index) {
        return (ConnectionFlags) ItemGridScreen2.getInstance().items.elementAt(index);
    }

    @Test
    public void theGridsGameOpensTheLobbyAndItsTables() throws Exception {
        ItemGridScreen2 tables = lobby("ann");
        assertEquals(0, tables.worldIndex);
        assertEquals(6, tables.items.size());
        assertTrue(table(2).enabled);
        assertTrue(!table(0).enabled && table(0).count == 100);
        // the cells' level icons, loaded (blank) where the lobby opened
        assertTrue(ItemGridScreen2.spriteDrawer != null);
    }

    @Test
    public void aSeatAtAnOpenTableAndAtALockedOneWithItsPassword() throws Exception {
        ItemGridScreen2 tables = lobby("cid");
        tables.onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        assertEquals(2, BaseScreen3.playerCount);
        assertEquals(AngelChip.model.id, ((GameModel) BaseScreen3.players.elementAt(0)).id);
        assertEquals(2, BaseScreen3.seatPositions[0]);

        // the popup's exit (5) sends the leave (19); the stand-in answers with the room's tables
        java.util.Vector before = tables.items;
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
        MainCanvas.hudManager.box.setText("nope");
        MainCanvas.modalScreen = null;
        new ConfirmSelectAction(tables).execute();
        await("the refusal", () -> MainCanvas.modalScreen == MainCanvas.messageBox);
        assertEquals("Wrong password.", MainCanvas.messageBox.title);
        MainCanvas.hudManager.box.setText("1234");
        new ConfirmSelectAction(tables).execute();
        await("the locked table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        assertEquals(2, BaseScreen3.tableId);
        assertEquals(2, AngelChip.model.seatId);
    }

    @Test
    public void aSecondPlayerTakesTheOtherSeatAndLeavesIt() throws Exception {
        ItemGridScreen2 tables = lobby("dee");
        tables.onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());

        Raw eve = new Raw(server.port());
        eve.send(-30, "eve", "pw", "");
        eve.read(-2);
        eve.send(61, (byte) 21);
        eve.read(61);
        eve.send(8, (byte) 0, (byte) 0, "");
        DataInputStream seats = eve.read(8);
        seats.readByte();
        seats.readByte();
        assertEquals(AngelChip.model.id, seats.readInt());
        seats.readInt();
        assertEquals(AngelChip.model.id, seats.readInt());
        assertEquals("dee", seats.readUTF());

        // kind 12 fills seat 1 of this client's table
        await("eve's seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id != -1);
        assertEquals("eve", ((GameModel) BaseScreen3.players.elementAt(1)).label);

        // eve leaves (19 with her own id): her seat is empty again, the seats keep their order
        eve.send(19, (byte) 0, (byte) 0, eve.id);
        await("the free seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == -1);
        assertEquals(2, BaseScreen3.playerCount);
        assertEquals(AngelChip.model.id, ((GameModel) BaseScreen3.players.elementAt(0)).id);
        eve.socket.close();
    }

    @Test
    public void theWorldIsTheWayOutOfTheLobby() throws Exception {
        ItemGridScreen2 tables = lobby("fay");
        // the table list's back (2) asks for the rooms again; the rooms' back (2) leaves the lobby (-1 9)
        tables.onPointerDragged(2, 0);
        await("the rooms", () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
        Game game = Game.getInstance();
        SelectionScreen.getInstance().onPointerDragged(2, 0);
        await("the location", () -> MainCanvas.currentScreen == game);
        assertTrue(PacketDispatcher.getInstance().fallbackHandler instanceof PacketHandler);
    }

    /** Frames of the board screen, as MainCanvas's loop runs them, until the condition holds. */
    private static void frames(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        await(what, () -> {
            GameBoardScreen.getInstance().update();
            return done.getAsBoolean();
        });
    }

    @Test
    public void aMatch3RoundStartsRelaysTheMovesAndEndsWithTheResults() throws Exception {
        ItemGridScreen2 tables = lobby("gus");
        tables.onPointerDragged(1, 0);
        await("the table", () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());
        GameBoardScreen board = GameBoardScreen.getInstance();
        Raw hal = new Raw(server.port());
        hal.send(-30, "hal", "pw", "");
        hal.read(-2);
        hal.send(61, (byte) 21);
        hal.read(61);
        hal.send(8, (byte) 0, (byte) 0, "");
        hal.read(8);
        await("hal's seat", () -> ((GameModel) BaseScreen3.players.elementAt(1)).id == hal.id);

        // the owner's popup entry 1 (ready, 16): both seats are taken, the round starts with gus
        board.onPointerPressed(1, 0);
        DataInputStream setup = hal.read(20);
        setup.skipBytes(7);
        byte[] gems = new byte[64];
        setup.readFully(gems);
        // his move's soft keys show once the gems have fallen
        frames("gus's turn", () -> BaseScreen3.active && board.thirdItem != null);

        // a swap of two equal gems makes no row: the client's own check swaps them back
        int cell = 0;
        while (cell % 8 == 7 || gems[cell] != gems[cell + 1]) {
            cell++;
        }
        MainCanvas.pointerDown = true;
        MainCanvas.pointerPressedThisFrame = true;
        MainCanvas.pointerX = MainCanvas.pressX = 24 + cell % 8 * 24 + 2;
        MainCanvas.pointerY = MainCanvas.pressY = 14 + cell / 8 * 24 + 2;
        board.update();
        MainCanvas.pointerX += 24;
        board.update();
        MainCanvas.pointerDown = false;
        frames("the swap back", () -> board.thirdItem != null && !BaseScreen3.idleCommand.equals(board.secondItem));
        Thread.sleep(300);
        assertEquals("nothing went to the stand-in", 0, hal.in.available());

        // auto-play makes a hinted move (21); the matched gems (64) and the turn's end (49) follow
        MenuAction.optionEnabled = true;
        frames("hal's turn", () -> BaseScreen3.focusId == hal.id);
        MenuAction.optionEnabled = false;
        DataInputStream move = hal.read(21);
        move.skipBytes(2);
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
        hal.socket.close();
    }

    /** A second player without a phone: the client's framing and key exchange (see StandInServer). */
    static final class Raw {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        byte[] key;
        int inPos;
        int outPos;
        int id;

        Raw(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            out.write(new byte[] { -27, 0, 0 });
            in.readByte();
            in.readShort();
            key = new byte[in.readByte()];
            in.readFully(key);
            for (int i = 0; i < key.length - 1; ++i) {
                key[i + 1] ^= key[i];
            }
        }

        void send(int kind, Object... values) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            for (Object value : values) {
                if (value instanceof String) {
                    data.writeUTF((String) value);
                } else if (value instanceof byte[]) {
                    data.write((byte[]) value);
                } else if (value instanceof Byte) {
                    data.writeByte((Byte) value);
                } else {
                    data.writeInt((Integer) value);
                }
            }
            byte[] body = bytes.toByteArray();
            byte[] frame = new byte[3 + body.length];
            frame[0] = (byte) kind;
            frame[1] = (byte) (body.length >> 8);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            for (int i = 0; i < frame.length; ++i) {
                frame[i] ^= key[outPos];
                outPos = (outPos + 1) % key.length;
            }
            out.write(frame);
        }

        /** Reads packets until one of this kind; a login reply (-2) keeps the player's id. */
        DataInputStream read(int kind) throws IOException {
            while (true) {
                byte[] head = new byte[3];
                in.readFully(head);
                for (int i = 0; i < 3; ++i) {
                    head[i] ^= key[inPos];
                    inPos = (inPos + 1) % key.length;
                }
                byte[] body = new byte[(head[1] & 255) << 8 | head[2] & 255];
                in.readFully(body);
                for (int i = 0; i < body.length; ++i) {
                    body[i] ^= key[inPos];
                    inPos = (inPos + 1) % key.length;
                }
                DataInputStream data = new DataInputStream(new java.io.ByteArrayInputStream(body));
                if (head[0] == -2) {
                    data.readBoolean();
                    id = data.readInt();
                    data = new DataInputStream(new java.io.ByteArrayInputStream(body));
                }
                if (head[0] == kind) {
                    return data;
                }
            }
        }
    }
}
