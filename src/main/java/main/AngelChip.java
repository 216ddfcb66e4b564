/*
 * Entry point of the MIDlet. The constructor reads a build-type byte and a config text from
 * bundled resources, then builds the canvas, model and session and shows the splash screen. It
 * also wires the server connection to the packet dispatcher, takes the server URL from an app
 * property and may wipe stored records. startApp shows the canvas and starts two worker threads.
 * The static fields are shared global state that other classes read, such as `AngelChip.model`,
 * `AngelChip.level` and `AngelChip.app`. The static helpers send SMS on a thread, run a blocking
 * HTTP GET and hand a URL to the platform before quitting.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BackgroundWorker;
import unnamed.Camera;
import unnamed.ChatListScreen;
import unnamed.GameModel;
import unnamed.GameUtils;
import unnamed.HudRenderer;
import unnamed.GameDataStore;
import unnamed.MainMenu;
import unnamed.PackedRecord;
import unnamed.PacketDispatcher;
import unnamed.SplashScreen;
import unnamed.MainCanvas;
import unnamed.ServerConnection;
import unnamed.SmsSender;
import unnamed.BlockStringDecoder;
import unnamed.StringDecoderB;
import unnamed.StringTable;
import unnamed.TextLookup;
import unnamed.StringDecoderA;

public class AngelChip extends MIDlet {

    public static String[][][] dataTable = {};
    public static String[][][] mapTable = {};
    /**
     * Holds one entry with a single two-int point, so coords[0][0] exists from the start and is
     * not empty.
     */
    public static int[][][] coords = {{{19128, 19128}}};
    public static final String[][] stringTable = {};
    /**
     * ReconnectTask.finishReconnect sets this to 8.
     */
    public static int level;
    /**
     * Stays 0 when the resource read or parse fails, because that exception is swallowed; only -1
     * triggers GameDataStore.loadConfig.
     */
    public static byte buildType;
    public static String configText;
    private static MainCanvas gameCanvas;
    /**
     * Set in the constructor, and exit, destroyApp and openUrl all go through it, so the MIDlet
     * must have been constructed before they are called.
     */
    public static AngelChip app;
    public static GameModel model;
    public static PackedRecord session;
    public static Vector messageQueue;
    public static int retryCount;
    public static String baseUrl;
    public static String hostName;
    public static String clientKey = "";
    public static String clientId = "";
    public static String[][][] primaryTexts = {};
    public static String[][][] secondaryTexts = {};

    public AngelChip() {
        app = this;
        // getResourceAsStream returns null for a missing resource; the read then throws inside the
        // try and buildType keeps its default of 0.
        InputStream is1 = getClass().getResourceAsStream(StringDecoderA.xorDecode((21 * 14 + (4 << 2)) / (21 << 2), 117, ""));
        StringBuffer rawConfig2;
        try {
            rawConfig2 = new StringBuffer();
            int imageInput;
            // Each byte is cast straight to a char, so bytes '1','2' build "12", which parseByte
            // turns into 12; non-numeric text or a value outside -128..127 throws and is ignored.
            while ((imageInput = is1.read()) != -1) {
                rawConfig2.append((char) imageInput);
            }
            buildType = Byte.parseByte(rawConfig2.toString());
        } catch (Exception ex) {
        }
        if (buildType == -1) {
            GameDataStore.loadConfig();
        }
        // Same read pattern as above; any failure here leaves configText null.
        is1 = GameUtils.getResourceStream(Camera.decodeString((15 * 11 + (4 + (4 + 4))) / (11 << 2), ""));
        rawConfig2 = new StringBuffer();
        try {
            int imageInput;
            while (((imageInput = is1.read()) != -1)) {
                rawConfig2.append((char) imageInput);
            }
            configText = rawConfig2.toString();
        } catch (Exception e1) {
        }
        gameCanvas = new MainCanvas();
        gameCanvas.startLoop();
        model = new GameModel();
        session = new PackedRecord();
        SplashScreen.getInstance().onShow2();
        // Layout is computed with sizeChanged(0, 0) and onLayoutChanged before the canvas is first
        // made current.
        gameCanvas.sizeChanged(0, 0);
        gameCanvas.onLayoutChanged();
        Display.getDisplay(this).setCurrent(gameCanvas);

        ServerConnection sessionManager = ServerConnection.getInstance();
        // The dispatcher becomes the listener that MessageReader passes every non-key message to
        // through onResult.
        sessionManager.setListener(PacketDispatcher.getInstance());
        // the server's address is the MIDlet property Server-Address (see README)
        if (getAppProperty("Server-Address") != null) {
            StringTable.serverUrl = getAppProperty("Server-Address");
        }

        // a missing or unexpected stored value clears all records
        String stopMsg;
        // The record key is a decoded name with "207" appended. When no record exists (null) or
        // the value differs, every stored record is deleted, so a first launch also starts from
        // empty storage.
        if ((stopMsg = GameUtils.loadString(TextLookup.decodeString("", (18 * 9 + (4 + 4)) / (9 << 2), 53).concat("207"))) == null || !stopMsg.equals(MainMenu.transformString((8 + (8 << 2) + (3 + (3 + 3))) / (5 + (5 + 5)), 54, ""))) {
            GameDataStore.deleteAllRecords();
        }

    }

    public void destroyApp(boolean unconditional) {
        // Works through the static instance, which is the same object as this once the constructor
        // has run.
        app.notifyDestroyed();
    }

    /**
     * Any exception from destroyApp is swallowed, so the caller gets no signal that the exit
     * failed.
     */
    public static void exit() {
        try {
            app.destroyApp(true);
        } catch (Exception ex) {
            return;
        }
    }

    public void pauseApp() {
    }

    /**
     * The platform calls startApp again when resuming after pauseApp, and each call starts a new
     * BackgroundWorker and HudRenderer thread.
     */
    public void startApp() {
        Display.getDisplay(this).setCurrent(gameCanvas);
        new Thread(new BackgroundWorker()).start();
        new Thread(new HudRenderer()).start();
    }

    public static void launchTask(String text1, String text2) {
        // SmsSender receives text2 first and text1 second.
        new Thread(new SmsSender(text2, text1)).start();
    }

    /**
     * Returns the response body as a String, or null on any non-200 status or IOException; the
     * method and two headers come from decoded strings.
     */
    public static String httpGet(String url) {
        try {
            HttpConnection httpConnection;
            (httpConnection = (HttpConnection) Connector.open(url)).setRequestMethod(StringDecoderA.xorDecode((12 * 9 + (3 + 3)) / (12 + 12), 52, ""));
            httpConnection.setRequestProperty(ChatListScreen.xorDecode("", (21 * 14 + (4 + (4 + 4))) / (21 + (21 + 21))), StringDecoderB.decode("", (14 + (14 << 2) + (4 + (4 + 4))) / (14 << 2), 4));
            httpConnection.setRequestProperty(BlockStringDecoder.xorTransform("", (17 + 17 + (17 << 2) + (3 + 3)) / (17 + 17), 124), Camera.decodeString(((23 << 3) + (4 + (4 + 4))) / (8 << 2), ""));
            if (httpConnection.getResponseCode() != 200) {
                return null;
            } else {
                InputStream inputStream = httpConnection.openInputStream();
                String result = "";
                byte[] buffer;
                int length;
                // With a known length, the loop keeps reading because read can return fewer bytes
                // than asked: for length 300, reads of 200 and then 100 bring offset to 300. If
                // the stream ends early, the unread tail stays zero bytes.
                if ((length = (int) httpConnection.getLength()) != -1) {
                    buffer = new byte[length];
                    int offset = 0;
                    int count;
                    while (offset < length && (count = inputStream.read(buffer, offset, length - offset)) != -1) {
                        offset += count;
                    }
                    // new String(byte[]) decodes with the platform default encoding, in both
                    // branches.
                    result = new String(buffer);
                } else {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    int b;
                    while ((b = inputStream.read()) != -1) {
                        body.write(b);
                    }
                    result = new String(body.toByteArray());
                }

                return result;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The MIDlet quits only after platformRequest accepts the URL; if the platform can't handle
     * it, ConnectionNotFoundException returns without quitting.
     */
    public static void openUrl(String url) {
        try {
            app.platformRequest(url);
            app.notifyDestroyed();
        } catch (ConnectionNotFoundException e) {
            return;
        }
    }

}
