package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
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
 * Registration and login through the client's own classes against the stand-in server on localhost:
 * the login screen's actions (RegisterScreen), ServerConnection with its key exchange, PacketSender3,
 * MessageReader and the listener AngelChip registers, PacketDispatcher.
 */
public class LoginTest {

    private StandInServer server;

    /**
     * A phone without a window, as org.microemu.app.Headless sets it up (fonts, images, record stores in
     * memory), and what MainCanvas's constructor sets up for the login screen, its notices and the
     * location map. The canvas itself is not built: outside the emulator's class loader its
     * System.getProperty of a hidden (here empty) key throws, where the phone answers null. So
     * BaseScreen2.onShow2 still fails at MainCanvas.instance after it has made the screen current (a
     * stack trace PacketDispatcher prints).
     */
    @BeforeClass
    public static void phone() {
        // what MicroEmulator answers; ServerConnection.connect reads it
        System.setProperty("microedition.platform", "MicroEmulator-2.0");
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
                return LoginTest.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        new Common(context).initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);

        MainCanvas.screenWidth = 240;
        MainCanvas.screenHeight = MainCanvas.viewHeight = 320;
        MainCanvas.centerX = MainCanvas.screenWidth / 2;
        MainCanvas.centerY = MainCanvas.screenHeight / 2;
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
        MainCanvas.messageBox.layout();
        MainCanvas.hudManager = new MessageDialog();
        MainCanvas.tileMap = new MapConstants();
    }

    /** What AngelChip does at its start, with the stand-in's address as the Server-Address property. */
    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        StringTable.serverUrl = "socket://127.0.0.1:" + server.port();
        AngelChip.model = new GameModel();
        ServerConnection.getInstance().setListener(PacketDispatcher.getInstance());
        // the login screen is the current one
        MainCanvas.currentScreen = RegisterScreen.getInstance();
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    @Test
    public void registrationCreatesTheAccountThenItLogsIn() throws Exception {
        RegisterScreen screen = register("ann", "secret");
        int id = AngelChip.model.id;
        assertTrue(id > 0);
        assertEquals("ann", AngelChip.model.label);
        assertEquals(0, AngelChip.model.characterType);
        // the world started only once every content set that loadAndSync asked for had arrived
        assertEquals(0, GameDataStore.pendingWrites);
        assertNotNull(GameDataStore.objects);
        assertNotNull(GameDataStore.tiles);

        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.currentScreen = screen;
        // the login action (1): kinds -52 and -2 with the typed name and password
        screen.onPointerDragged(1, 0);
        await("the new-character screen", () -> MainCanvas.currentScreen == LevelSelectScreen.getInstance());
        assertEquals(id, AngelChip.model.id);
        assertEquals("ann", AngelChip.model.label);

        // the character is made with the screen's dialog choice (kind -35); the world map follows
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the world map", () -> MainCanvas.currentScreen == GameSession.getInstance());
        assertEquals(1, AngelChip.model.characterType);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        RegisterScreen screen = register("bob", "right");

        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.modalScreen = null;
        screen.passwordField.setText("wrong");
        screen.onPointerDragged(1, 0);
        // the client's own failure path: the server's message as a notice
        await("the refusal", () -> MainCanvas.modalScreen == MainCanvas.messageBox);
        assertEquals("Wrong password.", MainCanvas.messageBox.title);
        assertEquals(0, AngelChip.model.id);
    }

    @Test
    public void returningUserChatsOnALocation() throws Exception {
        RegisterScreen screen = register("cid", "talk");
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the world map", () -> MainCanvas.currentScreen == GameSession.getInstance());

        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.currentScreen = screen;
        Game game = Game.getInstance();
        game.showIntro = false;
        try {
            // logged in with a character, startGame goes to location 0 (-1 9, -92 0); the tile layer
            // (-20) makes the client ask for the stage (-1), and the location (-1) puts it on the map
            screen.onPointerDragged(1, 0);
            await("the location", () -> MainCanvas.currentScreen == game);
            assertTrue(PacketDispatcher.getInstance().fallbackHandler instanceof PacketHandler);
            assertEquals(0, MapConstants.state);
            GameModel own = MapConstants.findModel(AngelChip.model.id);
            assertSame(AngelChip.model, own);

            // a public line (kind -5) comes back from the room to the client: a bubble and the history.
            // Game.accept cannot send it: its private-message marker is a hidden string, empty here,
            // which every text contains. So the line goes in at the sender accept calls for public text.
            Vector<?> history = ChatListScreen.getInstance().newChatItem.lines;
            PacketSender2.getInstance().sendText("hello");
            // showChat queues the bubble, then adds the history line
            await("the chat history", () -> !history.isEmpty());
            assertEquals("hello", String.join(" ", own.currentBubble.lines));
            String line = (String) history.lastElement();
            assertTrue(line, line.startsWith("cid") && line.endsWith("hello"));
        } finally {
            game.showIntro = true;
        }
    }

    /**
     * Types the name and password into the login screen and confirms the registration on the server-id
     * prompt (action 101: kind -30); the new account gets the new-character screen.
     */
    private static RegisterScreen register(String name, String password) throws InterruptedException {
        RegisterScreen screen = RegisterScreen.getInstance();
        screen.nameField.setText(name);
        screen.passwordField.setText(password);
        screen.onPointerDragged(101, 0);
        await("the new-character screen", () -> MainCanvas.currentScreen == LevelSelectScreen.getInstance());
        return screen;
    }

    /** Disconnects, and waits for the reader of that connection to end before a new one opens. */
    private static void disconnect() throws InterruptedException {
        Thread reader = ServerConnection.getInstance().readThread;
        ServerConnection.getInstance().disconnect();
        if (reader != null) {
            reader.join(2000);
        }
        // the send queue's thread sees the connection down within its 100 ms wait
        Thread.sleep(150);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
