package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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

/** The tests' phone and the steps they share: registering, disconnecting, waiting for the client. */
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
