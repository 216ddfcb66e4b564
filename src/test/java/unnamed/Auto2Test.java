package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.register;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The rest of the automation against the stand-in: the jewel seller started from the match-3
 * table's menu (JewelSellerTask 2).
 */
public class Auto2Test {

    private StandInServer server;

    @BeforeClass
    public static void phone() throws Exception {
        AutoTest.phone();
        // This resets the canvas state that AutoTest.phone leaves, with fresh scroll physics.
        MainCanvas.initPhase = 0;
        MainCanvas.scrollPhysics = new ScrollPhysics();
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        TestClient.wipe();
    }

    @After
    public void stop() throws Exception {
        // The static flags are cleared even after a failure, so no task runs into the next test.
        JewelSellerTask.running = false;
        SessionRunner.running = false;
        SessionRunner.cancelled = false;
        disconnect();
        server.stop();
    }

    /**
     * Polls every 20 ms and fails with the name once millis have passed.
     */
    static void await(String what, long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void theJewelSellerLeavesTheTableSellsInLocation23AndHandsOn() throws Exception {
        // a new account that chose match-3 (cell 2) on the start grid sits at the first free table
        ScrollableGridScreen grid = new ScrollableGridScreen();
        // Cell 2 of the grid is the match-3 choice.
        grid.cursorIndex = 2;
        grid.onPointerDragged(0, 0);
        register("jay", "pw");
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the rooms", 5000, () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
        SelectionScreen.getInstance().onPointerDragged(1, 0);
        ItemGridScreen2 tables = ItemGridScreen2.getInstance();
        await("the tables", 5000, () -> MainCanvas.currentScreen == tables);
        tables.onPointerDragged(1, 0);
        await("the table", 5000, () -> MainCanvas.currentScreen == GameBoardScreen.getInstance());

        // the board's menu: its second entry starts the seller, which leaves the table for the list
        GameBoardScreen.getInstance().onPointerDragged(0, 0);
        AutoTest.choose(MenuHost.getInstance(), JewelSellerTask.class, 1);
        await("the tables", 10000, () -> MainCanvas.currentScreen == tables && JewelSellerTask.running);
        // it looks for the list 2.5 s after leaving; its right soft key (-7) then goes through the canvas's
        // frames, which this phone lacks: the backs that key gives
        Thread.sleep(3000);
        tables.onPointerDragged(2, 0);
        await("the rooms", 5000, () -> MainCanvas.currentScreen == SelectionScreen.getInstance());
        SelectionScreen.getInstance().onPointerDragged(2, 0);

        // -3 (23, delay) takes it to location 23, where it stands at its spot and sends its entries
        await("the spot in location 23", 20000, () -> MapConstants.state == 23 && JewelSellerTask.active);
        assertEquals(685, AngelChip.model.posX);
        // The y position may be off by one.
        assertTrue(Math.abs(AngelChip.model.posY - 56) <= 1);
        // The server's map is found by name at run time, so renaming that field breaks only when
        // this test runs.
        Field field = Class.forName("server.AutoPlay").getDeclaredField("JEWELS");
        field.setAccessible(true);
        Hashtable<?, ?> jewels = (Hashtable<?, ?>) field.get(null);
        // Exactly one entry, with a positive count, before the sale.
        await("jewels", 5000, () -> jewels.size() == 1 && (Integer) jewels.elements().nextElement() > 0);

        // the location menu's stop entry; the seller sells (-36) and hands on to SessionRunner
        SessionRunner.cancelled = true;
        Game.getInstance().showMapMenu();
        AutoTest.choose(JewelSellerTask.class);
        await("the sale", 5000, () -> (Integer) jewels.elements().nextElement() == 0);
        await("SessionRunner", 10000, () -> SessionRunner.running);
        // After handing on, the seller is neither running nor active.
        assertTrue(!JewelSellerTask.running && !JewelSellerTask.active);
    }
}
