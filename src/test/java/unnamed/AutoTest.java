package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The automation menus against the stand-in, through the location's own menu (Game.showMapMenu and
 * the HUD hook): the mod menus' quick travel (-61 with a location's id) and the chat notifier that
 * ShowMenuAction edits, starts and stops, seen by a second player.
 */
public class AutoTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        GameUtils.initTables();
        TestClient.canvas();
    }

    /** A returning user with a character, on location 0. */
    @Before
    public void start() throws Exception {
        server = TestClient.start();
        location("otto", "mat");
    }

    @After
    public void stop() throws Exception {
        // The intro is restored for the tests that follow.
        Game.getInstance().showIntro = true;
        disconnect();
        server.stop();
    }

    /** Runs the item of the popup menu shown last whose action is of the given class. */
    static void choose(Class<?> action) throws Exception {
        // skip 0 runs the first match.
        choose(MenuHost.getInstance(), action, 0);
    }

    /** Runs the skip+1-th item of the menu or dialog whose action is of the given class. */
    static void choose(Object menu, Class<?> action, int skip) throws Exception {
        // getDeclaredField looks only at the menu's own class, not its superclasses.
        Field field = menu.getClass().getDeclaredField("items");
        field.setAccessible(true);
        Vector<?> items = (Vector<?>) field.get(menu);
        for (int i = 0; i < items.size(); ++i) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // The post-decrement makes skip count matches passed over: skip 3 runs the fourth
            // match.
            if (action.isInstance(item.action) && skip-- == 0) {
                item.activate();
                return;
            }
        }
        // Fails when no item carries that action.
        throw new AssertionError("no " + action.getSimpleName() + " in the menu");
    }

    @Test
    public void theModMenusTravelToTheirLocations() throws Exception {
        // the location's menu offers the mod menu (MenuOpener 1), whose first entry goes to location 10
        Game.getInstance().showMapMenu();
        choose(MenuOpener.class);
        choose(HostAction.class);
        await("location 10", () -> MapConstants.state == 10 && MainCanvas.currentScreen == Game.getInstance());
        // its fifth entry opens MenuOpener 3, whose first travel entry goes to location 41
        Game.getInstance().showMapMenu();
        choose(MenuOpener.class);
        choose(MenuOpener.class);
        choose(HostAction.class);
        await("location 41", () -> MapConstants.state == 41 && MainCanvas.currentScreen == Game.getInstance());
        // the HUD's own travel entry (HostAction 9) goes to the wheel's location
        Game.getInstance().showMapMenu();
        choose(HostAction.class);
        await("the wheel on location 9", () -> MapConstants.state == 9 && MainCanvas.currentScreen instanceof WheelMenu);
    }

    @Test
    public void theModMenuTakesOffTheWornLooks() throws Exception {
        GameModel own = AngelChip.model;
        // The count before is kept, so the end can check that something came off.
        int worn = own.effects.size();
        assertTrue(worn > 0);
        // the mod menu's second entry (MenuCommand's byte form 0): a dialog whose first item opens
        // the take-off menu; its fourth item takes off every worn thing of categories 30, 40 and 50
        Game.getInstance().showMapMenu();
        choose(MenuOpener.class);
        choose(MenuCommand.class);
        choose(MainCanvas.messageBox, MenuCommand.class, 0);
        // Each choose works on the popup shown most recently.
        choose(MenuHost.getInstance(), MenuCommand.class, 3);
        // each -48 comes back (-48 own id, code) and Game.toggleItem drops the look from the model
        await("the looks taken off", () -> {
            for (int i = 0; i < own.effects.size(); ++i) {
                int category = GameDataStore.getObject(((DataRecord) own.effects.elementAt(i)).code).category;
                if (category == 30 || category == 40 || category == 50) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(own.effects.size() < worn);
    }

    @Test
    public void theNotifierPostsItsTextToTheLocationUntilStopped() throws Exception {
        WorldTest.Raw other = new WorldTest.Raw(server.port(), "listener");
        // the HUD's notifier menu: its text entry, then the interval, through the dialog's confirm
        Game.getInstance().showMapMenu();
        choose(ShowMenuAction.class);
        choose(NameEntryStep.class);
        MainCanvas.hudManager.box.setText("hello all");
        MainCanvas.hudManager.secondItem.activate();
        MainCanvas.hudManager.box.setText("1");
        MainCanvas.hudManager.secondItem.activate();
        assertEquals(1, PeriodicNotifier.intervalSeconds);
        // the menu comes back with the start entry: the text goes to public chat (-5) once a second
        choose(PeriodicNotifier.class);
        int own = AngelChip.model.id;
        // Only -5 packets count. Anything else read in between is skipped.
        for (int lines = 0; lines < 2;) {
            if (other.read() == -5) {
                DataInputStream line = new DataInputStream(new ByteArrayInputStream(other.data));
                assertEquals(own, line.readInt());
                assertEquals("hello all", line.readUTF());
                ++lines;
            }
        }
        assertTrue(PeriodicNotifier.running);
        // the same menu now offers the stop entry
        new ShowMenuAction().execute();
        choose(PeriodicNotifier.class);
        assertFalse(PeriodicNotifier.running);
        other.close();
    }
}
