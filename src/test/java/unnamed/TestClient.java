package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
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
 * user on location 0, disconnecting, waiting for the client.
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

    /**
     * A canvas object for the screens' onShow2 (full-screen mode): the canvas cannot be constructed here
     * (phone()), so it is allocated without its constructor.
     */
    static void canvas() throws Exception {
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
        StandInServer server = StandInServer.start(0);
        StringTable.serverUrl = "socket://127.0.0.1:" + server.port();
        AngelChip.model = new GameModel();
        ServerConnection.getInstance().setListener(PacketDispatcher.getInstance());
        MainCanvas.currentScreen = RegisterScreen.getInstance();
        return server;
    }

    /** A fresh phone: no saved login, which the start path would send at once (RegisterScreen.loadState). */
    static void wipe() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; ++i) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** register, then the new-character screen's choice (kind -35): the world map follows. */
    static RegisterScreen worldMap(String name, String password) throws InterruptedException {
        RegisterScreen screen = register(name, password);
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
     * Types the name and password into the login screen and confirms the registration on the server-id
     * prompt (action 101: kind -30); the new account gets the new-character screen.
     */
    static RegisterScreen register(String name, String password) throws InterruptedException {
        RegisterScreen screen = RegisterScreen.getInstance();
        screen.nameField.setText(name);
        screen.passwordField.setText(password);
        screen.onPointerDragged(101, 0);
        await("the new-character screen", () -> MainCanvas.currentScreen == LevelSelectScreen.getInstance());
        return screen;
    }

    /** Disconnects, and waits for the reader of that connection to end before a new one opens. */
    static void disconnect() throws InterruptedException {
        Thread reader = ServerConnection.getInstance().readThread;
        ServerConnection.getInstance().disconnect();
        if (reader != null) {
            reader.join(2000);
        }
        // the send queue's thread sees the connection down within its 100 ms wait
        Thread.sleep(150);
    }

    /** Waits for the client (15 s at most: the reader thread and the stand-in share a busy machine). */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
