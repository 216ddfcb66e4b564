package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;
import static unnamed.TestClient.register;
import static unnamed.TestClient.worldMap;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/** Settings, stores, notices, the world map's menu and chat, against the stand-in server. */
public class SettingsTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        // a display for the forms, which ask for Display.getDisplay(AngelChip.app) (no MIDlet here)
        org.microemu.MIDletContext context = new org.microemu.MIDletContext();
        // The context is bound to this thread before the MIDlet is made. The instance itself is
        // not kept.
        org.microemu.MIDletBridge.setThreadMIDletContext(context);
        new javax.microedition.midlet.MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        };
        java.lang.reflect.Field contexts = org.microemu.MIDletBridge.class.getDeclaredField("midletContexts");
        contexts.setAccessible(true);
        ((java.util.Map<Object, Object>) contexts.get(null)).put(null, context);
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        // Screens left over from an earlier test would otherwise stay in front of this one's.
        MainCanvas.modalScreen = null;
        MainCanvas.subScreen = null;
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    /** Settings and the saved login are stores of their own: neither overwrites the other. */
    @Test
    public void settingsSurviveALoginAndTheSavedLoginLogsIn() throws Exception {
        SettingsMenu menu = SettingsMenu.getInstance();
        menu.load();
        menu.values[1] = 1;
        // Level 70 and the changed value are saved before the login. Reading them back after it
        // shows the login record did not overwrite them.
        menu.save(70);
        // connect() saves the name and password before it logs in
        RegisterScreen screen = register("dee", "pw");
        int id = AngelChip.model.id;

        // Cleared here so that only load can bring the 1 back.
        menu.values[1] = 0;
        menu.load();
        assertEquals(70, menu.level);
        assertEquals(1, menu.values[1]);

        disconnect();
        // A fresh model and empty fields mean only the saved record can refill the name and log in
        // again with the same id.
        AngelChip.model = new GameModel();
        screen.nameField.setText("");
        screen.passwordField.setText("");
        screen.loadState();
        assertEquals("dee", screen.nameField.getText());
        await("the login from the saved record", () -> AngelChip.model.id == id);
    }

    /** A notice goes through launchUrl to its box; its markers do not cancel the session. */
    @Test
    public void noticeShowsItsBox() throws Exception {
        // Reset first, so the final check sees only what this notice did.
        SessionRunner.cancelled = false;
        MainCanvas.hudManager.box.setText("7");
        new ConfirmAction3(true).execute();
        assertSame(MainCanvas.messageBox, MainCanvas.modalScreen);
        assertTrue(MainCanvas.messageBox.title, MainCanvas.messageBox.title.indexOf('7') != -1);
        assertFalse(SessionRunner.cancelled);
    }

    /** The world map's menu opens the settings and changes the password on the server. */
    @Test
    public void worldMapMenuChangesThePassword() throws Exception {
        worldMap("eve", "old");
        GameSession map = GameSession.getInstance();
        try {
            map.onPointerPressed(1, 0);
        } catch (NullPointerException e) {
            // BaseScreen2.onShow2 reaches MainCanvas.instance after making the screen current
        }
        assertSame(SettingsMenu.getInstance(), MainCanvas.currentScreen);

        // The first press made the settings current. The map is put back so that the second press
        // goes to it.
        MainCanvas.currentScreen = map;
        map.onPointerPressed(3, 0);
        SettingsMenu2 form = SettingsMenu2.getInstance();
        assertSame(form, MainCanvas.subScreen);
        java.lang.reflect.Field items = SettingsMenu2.class.getDeclaredField("items");
        items.setAccessible(true);
        TextInputField[] fields = (TextInputField[]) items.get(form);
        fields[0].setText("old");
        fields[1].setText("new");
        fields[2].setText("new");
        form.secondItem.activate();
        // The form closes as soon as it is sent, before the server's answer arrives.
        assertNull(MainCanvas.subScreen);
        await("the answer", () -> "Password changed.".equals(MainCanvas.messageBox.title));
    }

    /** A line typed on a location goes out as public chat (-5) and comes back from the room. */
    @Test
    public void typedLineGoesOutAsPublicChat() throws Exception {
        Game game = Game.getInstance();
        // Both flags are static. They are saved here and put back in finally so other tests see
        // the usual phone.
        boolean softKeys = MainCanvas.hasSoftKeys;
        boolean letters = TextInputField.typingLetters;
        try {
            location("fay", "talk");
            Vector<?> history = ChatListScreen.getInstance().newChatItem.lines;
            history.removeAllElements();
            // letters typed on a soft-key phone: the delete key takes the last one and types nothing;
            // on a keypad phone a hyphen pressed twice before a letter is an underscore, the letter stays
            TextInputField box = MainCanvas.hudManager.box;
            MainCanvas.hasSoftKeys = true;
            TextInputField.typingLetters = true;
            box.setText("hello bx");
            // Cursor 8 is after the x of the 8-letter "hello bx", so delete (127) leaves "hello
            // b".
            box.cursor = 8;
            box.handleKeyPress(127);
            MainCanvas.hasSoftKeys = false;
            // Cursor 6 is just before the b. The two hyphens (45) put the underscore there: "hello
            // _b".
            box.cursor = 6;
            box.handleKeyPress(45);
            box.handleKeyPress(45);
            game.accept(box.getText());
            await("the chat history", () -> !history.isEmpty());
            String line = (String) history.lastElement();
            // The room's echo starts with the sender's name and ends with the text as typed.
            assertTrue(line, line.startsWith("fay") && line.endsWith("hello _b"));
        } finally {
            MainCanvas.hasSoftKeys = softKeys;
            TextInputField.typingLetters = letters;
            game.showIntro = true;
        }
    }

    /** The touch keypad paints with the theme's colours. */
    @Test
    public void touchKeypadPaints() {
        // The test has no assertion: it passes when painting throws nothing.
        new KeypadGrid().paint(Image.createImage(240, 320).getGraphics());
    }

    /** A tap on the world map without pins moves the view instead of throwing. */
    @Test
    public void tapOnTheWorldMapWithoutPins() throws Exception {
        worldMap("gil", "tap");
        GameSession map = GameSession.getInstance();
        // the soft-key row SceneRenderer lays out
        MainCanvas.touchSlots[0] = new Coordinate(2, 300, 2);
        MainCanvas.pointerX = MainCanvas.pressX = 200;
        MainCanvas.pointerY = MainCanvas.pressY = 200;
        MainCanvas.pointerUp = true;
        map.update();
        // Cleared so that later updates and tests see no release.
        MainCanvas.pointerUp = false;
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The login menu's account item asks the server (-55) for the saved name; reset deletes the stores. */
    @Test
    public void loginMenuAccountItemAndReset() throws Exception {
        RegisterScreen screen = register("ian", "pw");
        MainCanvas.currentScreen = screen;
        screen.onPointerPressed(8, 0);
        await("the saved name", () -> {
            try {
                return "ian".equals(field(screen, "savedName"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // After the login at least one record store exists. This makes the null after reset
        // meaningful.
        assertTrue(javax.microedition.rms.RecordStore.listRecordStores().length > 0);
        screen.onPointerPressed(9, 0);
        // listRecordStores returns null when the suite has no stores left.
        assertNull(javax.microedition.rms.RecordStore.listRecordStores());
    }

    /**
     * The login screen's name and password go into the accounts list, which lists the name and
     * keeps the password apart ("use" then logs in with them: MainCanvas is not built here, see
     * TestClient, so ResetTask cannot show the login screen).
     */
    @Test
    public void savedAccountIsListed() throws Exception {
        RegisterScreen screen = RegisterScreen.getInstance();
        screen.nameField.setText("joe");
        screen.passwordField.setText("pw2");
        new AccountRegistrar().execute();
        screen.nameField.setText("kim");
        screen.passwordField.setText("pw3");
        // A second account, so the list must keep both in the order they were saved.
        new AccountRegistrar().execute();
        RecordListScreen list = new RecordListScreen();
        list.execute();
        javax.microedition.lcdui.List entries = (javax.microedition.lcdui.List) field(list, "entryList");
        assertEquals(2, entries.size());
        assertEquals("joe", entries.getString(0));
        AccountEntry[] accounts = (AccountEntry[]) field(list, "entries");
        // The second entry keeps the second password, apart from the listed name.
        assertEquals("pw3", accounts[1].value);
    }

    /** Macro steps keep key and delay apart; opening the form stops the macro. */
    @Test
    public void macroStepsAndStop() throws Exception {
        SettingsForm3 form = new SettingsForm3();
        javax.microedition.lcdui.Command ok = (javax.microedition.lcdui.Command) field(form, "okCommand");
        for (int step = 0; step < 2; step++) {
            // Two steps, keys -5 and -6, each with a delay of 200. The field joins them as "-5 200
            // -6 200".
            form.inputA.setString("-" + (step + 5));
            form.inputB.setString("200");
            form.commandAction(ok, form.recordForm);
        }
        javax.microedition.lcdui.TextField steps = (javax.microedition.lcdui.TextField) field(form, "nameField");
        assertEquals("-5 200 -6 200", steps.getString());

        // Turned on first, so that opening the form is what turns it off.
        MacroPlayer.enabled = true;
        form.execute();
        assertFalse(MacroPlayer.enabled);
    }

    /** With the auto-reconnect on, a dropped connection counts down, logs in again and returns to the world map. */
    @Test
    public void droppedConnectionIsReconnected() throws Exception {
        worldMap("lou", "pw4");
        int id = AngelChip.model.id;
        new JewelSellerTask(3).execute();
        assertTrue(ReconnectTask.enabled);
        // Cleared so that seeing the world map again can only come from the reconnect.
        MainCanvas.currentScreen = null;
        // a drop within 500 ms of the last packet counts as refused (MessageReader)
        Thread.sleep(1000);
        try {
            Vector<?> sessions = (Vector<?>) field(server, "sessions");
            ((java.net.Socket) field(sessions.elementAt(0), "socket")).close();
            // The 40-second bound covers the countdown and the second login.
            long end = System.currentTimeMillis() + 40000;
            while (!(AngelChip.model.id == id && MainCanvas.currentScreen == GameSession.getInstance())) {
                assertTrue("timed out waiting for the reconnect", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        } finally {
            // Both flags are static. Left on, they would reconnect in later tests.
            ReconnectTask.enabled = false;
            ReconnectTask.resuming = false;
        }
    }

    /** After a login StartupTask reads the player's record back (SaveSlotMenu, named after the player). */
    @Test
    public void playersRecordIsReadAfterLogin() throws Exception {
        RegisterScreen screen = register("max", "pw5");
        // Saved as 7 and then zeroed, so the await can only pass by reading the record back.
        SaveSlotMenu.score = 7;
        SaveSlotMenu.saveRecord();
        SaveSlotMenu.score = 0;
        disconnect();
        MainCanvas.currentScreen = screen;
        screen.onPointerDragged(1, 0);
        await("the record", () -> SaveSlotMenu.score == 7);
    }

    /** On a location the menu hook offers the mod menu, whose entries open the settings forms. */
    @Test
    public void locationMenuOffersTheModMenu() throws Exception {
        MainCanvas.currentScreen = Game.getInstance();
        Vector<Object> items = new Vector<Object>();
        items.addElement(new MenuItem("", 0));
        HudRenderer.getInstance().addMenuItems(items);
        new MenuOpener(1).execute();
        Vector<?> mod = (Vector<?>) field(MenuHost.getInstance(), "items");
        // The fourth entry of the mod menu is the settings form.
        assertTrue(((MenuItem) mod.elementAt(3)).action instanceof SettingsForm);
        assertTrue(((MenuItem) items.elementAt(0)).action instanceof MenuOpener);
    }
}
