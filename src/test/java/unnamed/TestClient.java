package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import main.AngelChip;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import server.StandInServer;

/**
 * The tests' phone and the steps they share: the stand-in and the login screen, registering, a returning
 * user on location 0, disconnecting, waiting for the client, a second player on a plain socket.
 */
final class TestClient {

    /**
     * A phone without a window, as org.microemu.app.Headless sets it up (fonts, images, record stores in
     * memory), and what MainCanvas's constructor sets up for the login screen, its notices and the
     * location map. The canvas itself is not built: outside the emulator's class loader its
     * System.getProperty of a hidden (here empty) key throws, where the phone answers null. So
     * BaseScreen2.onShow2 still fails at MainCanvas.instance after it has made the screen current (a
     * stack trace PacketDispatcher prints).
     */
    static void phone() {
        // what MicroEmulator answers; ServerConnection.connect reads it
        System.setProperty("microedition.platform", "MicroEmulator-2.0");
        // Only what the tests reach: no window (NoUiDisplayComponent), resources from the test
        // class path, and platformRequest always refused.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return TestClient.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // "--rms memory" keeps record stores in memory, so nothing outlives the test run on disk.
        new Common(context).initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);

        MainCanvas.screenWidth = 240;
        // A 240 by 320 screen, with its centre at (120, 160).
        MainCanvas.screenHeight = MainCanvas.viewHeight = 320;
        MainCanvas.centerX = MainCanvas.screenWidth / 2;
        MainCanvas.centerY = MainCanvas.screenHeight / 2;
        // One text style for each size slot, 0 to 7.
        MainCanvas.sizeSlot0 = new TextStyle(0);
        MainCanvas.sizeSlot1 = new TextStyle(1);
        MainCanvas.sizeSlot2 = new TextStyle(2);
        MainCanvas.sizeSlot3 = new TextStyle(3);
        MainCanvas.sizeSlot4 = new TextStyle(4);
        MainCanvas.sizeSlot5 = new TextStyle(5);
        MainCanvas.sizeSlot6 = new TextStyle(6);
        MainCanvas.sizeSlot7 = new TextStyle(7);
        MainCanvas.layout = new SceneRenderer();
        MainCanvas.messageBox = new PopupMenu();
        // The message box is laid out once here; the refusal and result screens use it.
        MainCanvas.messageBox.layout();
        MainCanvas.hudManager = new MessageDialog();
        MainCanvas.tileMap = new MapConstants();
    }

    /**
     * A canvas object for the screens' onShow2 (full-screen mode): the canvas cannot be constructed here
     * (phone()), so it is allocated without its constructor.
     */
    static void canvas() throws Exception {
        // allocateInstance makes the object without running any constructor. All of its fields
        // keep their defaults (null, 0, false).
        Class<?> type = Class.forName("sun.misc.Unsafe");
        java.lang.reflect.Field field = type.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        MainCanvas.instance = (MainCanvas) type.getMethod("allocateInstance", Class.class).invoke(field.get(null), MainCanvas.class);
    }

    /**
     * What AngelChip does at its start, with the stand-in (on a free port) as the Server-Address property;
     * the login screen is the current one.
     */
    static StandInServer start() throws Exception {
        // Port 0 lets the system pick a free port. port() tells which one was picked.
        StandInServer server = StandInServer.start(0);
        StringTable.serverUrl = "socket://127.0.0.1:" + server.port();
        // A fresh model, so nothing of the previous test's player remains.
        AngelChip.model = new GameModel();
        // Packets from the connection go to PacketDispatcher, as at the MIDlet's start.
        ServerConnection.getInstance().setListener(PacketDispatcher.getInstance());
        MainCanvas.currentScreen = RegisterScreen.getInstance();
        return server;
    }

    /** A fresh phone: no saved login, which the start path would send at once (RegisterScreen.loadState). */
    static void wipe() throws Exception {
        // MIDP returns null, not an empty array, when there are no record stores.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; ++i) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** register, then the new-character screen's choice (kind -35): the world map follows. */
    static RegisterScreen worldMap(String name, String password) throws InterruptedException {
        RegisterScreen screen = register(name, password);
        // Choice 0 of the new-character screen.
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the world map", () -> MainCanvas.currentScreen == GameSession.getInstance());
        return screen;
    }

    /**
     * A returning user with a character: worldMap, then a login again with the intro off (the caller
     * sets Game.showIntro back). startGame goes to location 0 (-1 9, -92 0); the tile layer (-20) makes
     * the client ask for the stage (-1), and the location (-1) puts it on the map.
     */
    static Game location(String name, String password) throws InterruptedException {
        RegisterScreen screen = worldMap(name, password);
        // The second login needs a new connection and an empty model, as at a fresh start.
        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.currentScreen = screen;
        Game game = Game.getInstance();
        game.showIntro = false;
        screen.onPointerDragged(1, 0);
        await("the location", () -> MainCanvas.currentScreen == game);
        return game;
    }

    /**
     * A cell of the start grid (0 cards, 1 tiles, 2 match-3, 3 arena), a new account and its character:
     * the lobby's rooms.
     */
    static void rooms(String name, int cell) throws InterruptedException {
        // A grid of its own, not the canvas's; only its cursor and command are used.
        ScrollableGridScreen grid = new ScrollableGridScreen();
        grid.cursorIndex = cell;
        try {
            grid.onPointerDragged(0, 0);
        } catch (NullPointerException e) {
            // the login screen's onShow2 reaches the canvas this phone lacks: the cell's steps after it
            PacketSender3.getInstance().sendCurrentIndex(3);
            Game.dialogType = (byte) cell;
        }
        // Every lobby account has the password "pw".
        register(name, "pw");
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the rooms", () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
    }

    /**
     * Types the name and password into the login screen and confirms the registration on the server-id
     * prompt (action 101: kind -30); the new account gets the new-character screen.
     */
    static RegisterScreen register(String name, String password) throws InterruptedException {
        RegisterScreen screen = RegisterScreen.getInstance();
        screen.nameField.setText(name);
        screen.passwordField.setText(password);
        // Action 101 is the registration confirm. It sends kind -30.
        screen.onPointerDragged(101, 0);
        await("the new-character screen", () -> MainCanvas.currentScreen == LevelSelectScreen.getInstance());
        return screen;
    }

    /** Disconnects, and waits for the reader of that connection to end before a new one opens. */
    static void disconnect() throws InterruptedException {
        // Taken before disconnect, so the join waits for this connection's reader.
        Thread reader = ServerConnection.getInstance().readThread;
        ServerConnection.getInstance().disconnect();
        if (reader != null) {
            // Bounded, so a reader that does not end cannot hang the test.
            reader.join(2000);
        }
        // the send queue's thread sees the connection down within its 100 ms wait
        Thread.sleep(150);
    }

    /** Waits for the client (15 s at most: the reader thread and the stand-in share a busy machine). */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the first sleep, so one that already holds returns at
        // once.
        while (!done.getAsBoolean()) {
            // The failure message names the step that did not arrive.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A second player without a phone: the client's framing and key exchange (see StandInServer). */
    static class Raw {
        final Socket socket;
        final DataInputStream in;
        byte[] key;
        int[] pos = new int[2];
        /** The player's id, from a login reply (-2). */
        int id;
        /** The data of the packet read last. */
        byte[] data;

        Raw(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // Every read gives up after 5 s with a SocketTimeoutException, so read(kind) cannot
            // wait forever.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            // The opening request, kind -27 with an empty payload.
            socket.getOutputStream().write(new byte[] { -27, 0, 0 });
            in.readFully(new byte[3]);
            key = new byte[in.readByte()];
            in.readFully(key);
            // Each key byte becomes the XOR of itself and every byte before it. For example, {1,
            // 2, 4} becomes {1, 3, 7}.
            for (int i = 0; i < key.length - 1; ++i) {
                key[i + 1] ^= key[i];
            }
        }

        /** A new account seated at table 0 of room 0 of a game (61, 8). */
        static Raw seated(int port, String name, int game) throws IOException {
            Raw raw = new Raw(port);
            // Kind -30 registers with a name, the password and an empty third string.
            raw.send(-30, name, "pw", "");
            raw.read(-2);
            raw.send(61, (byte) game);
            raw.read(61);
            raw.send(8, (byte) 0, (byte) 0, "");
            raw.read(8);
            return raw;
        }

        /** XORs with the key stream of one direction (0 out, 1 in). */
        byte[] xor(byte[] bytes, int way) {
            for (int i = 0; i < bytes.length; ++i) {
                // Each direction keeps its own position in the same key. Every byte sent or read
                // must pass here, in order, or later packets decode wrongly.
                bytes[i] ^= key[pos[way]];
                // The position wraps at the key's end: with a 3-byte key it runs 0, 1, 2, 0, ...
                pos[way] = (pos[way] + 1) % key.length;
            }
            return bytes;
        }

        void send(int kind, Object... values) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            // The frame is the kind byte, then a 2-byte length of the payload, then the payload.
            data.writeByte(kind);
            data.writeShort(0);
            for (Object value : values) {
                if (value instanceof String) {
                    // A String goes as writeUTF (a 2-byte length, then the bytes), a byte[] as it
                    // is, a Byte as one byte, and anything else must be an Integer of 4 bytes.
                    data.writeUTF((String) value);
                } else if (value instanceof byte[]) {
                    data.write((byte[]) value);
                } else if (value instanceof Byte) {
                    data.writeByte((Byte) value);
                } else {
                    data.writeInt((Integer) value);
                }
            }
            byte[] frame = bytes.toByteArray();
            // The length excludes the 3-byte header and only its low 16 bits are sent, so a
            // payload must stay under 65536 bytes. For example, a single Byte value gives a 4-byte
            // frame with a length of 1.
            frame[1] = (byte) (frame.length - 3 >> 8);
            frame[2] = (byte) (frame.length - 3);
            // The whole frame, header included, goes through the key stream, and only after its
            // length is set.
            socket.getOutputStream().write(xor(frame, 0));
        }

        /** Reads one packet into data and hands back its kind; a login reply (-2) keeps the player's id. */
        int read() throws IOException {
            byte[] head = new byte[3];
            in.readFully(head);
            xor(head, 1);
            // The header's two length bytes read as an unsigned big-endian number. For example,
            // 0x01 and 0x2C give 300.
            data = new byte[(head[1] & 255) << 8 | head[2] & 255];
            // The payload is read and decoded even for kinds the caller skips; otherwise the key
            // stream would fall out of step.
            in.readFully(data);
            xor(data, 1);
            DataInputStream login = new DataInputStream(new ByteArrayInputStream(data));
            // A login reply opens with its success flag. Only a successful one carries the id.
            if (head[0] == -2 && login.readBoolean()) {
                id = login.readInt();
            }
            return head[0];
        }

        /** Reads packets until one of this kind, and hands back its data. */
        DataInputStream read(int kind) throws IOException {
            // Every packet of another kind is dropped.
            while (read() != kind) {
            }
            return new DataInputStream(new ByteArrayInputStream(data));
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
