package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.worldMap;

import java.lang.reflect.Field;
import java.util.Vector;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The economy on a location against the stand-in: the shop and its price dialog, the bag and the
 * worn items, the stats, crafting and the bonus items, through the client's own classes.
 */
public class EconomyTest {

    private StandInServer server;

    /** The phone, and a canvas made without its constructor so that screens can be shown. */
    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        TestClient.canvas();
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        // A fresh session, so stats left by an earlier test cannot satisfy the waits.
        AngelChip.session = new PackedRecord();
        // No modal is left over for choose's check.
        MainCanvas.modalScreen = null;
    }

    @After
    public void stop() throws Exception {
        Game.getInstance().showIntro = true;
        disconnect();
        server.stop();
    }

    /** A new character logs in again and enters the location, which sends the bonus and extra lists. */
    private Game enter(String name) throws Exception {
        RegisterScreen screen = worldMap(name, "pw");
        // the same phone logs in again: the model keeps the looks the new-character screen gave it
        disconnect();
        // Cleared so the wait below sees this login's lists, not an earlier one's.
        Game.extraEntries = null;
        MainCanvas.currentScreen = screen;
        Game game = Game.getInstance();
        game.showIntro = false;
        screen.onPointerDragged(1, 0);
        await("the location and its lists", () -> MainCanvas.currentScreen == game && Game.extraEntries != null);
        return game;
    }

    /** Runs a row of the panel, then the first choice of the dialog it opens. */
    private static void choose(MenuItem row) {
        // Cleared first, so the check proves this row opened the dialog.
        MainCanvas.modalScreen = null;
        row.activate();
        assertSame(MainCanvas.messageBox, MainCanvas.modalScreen);
        // The modal is cleared before the dialog's confirm runs.
        MainCanvas.clearModal();
        ((MenuItem) MainCanvas.messageBox.secondItem).activate();
    }

    private static Vector<?> tab(int i) {
        return LevelState.getInstance().tabItems[i];
    }

    @Test
    public void buyingInTheShopUntilTheMoneyRunsOut() throws Exception {
        enter("buyer");
        // the shop NPC saved in the location menu (ScoreRecordAction 1); its entry in the list (0)
        // acts on it (-61 with its id), which opens the shop (-39) with the catalog
        openShop();
        // the coat (250) through the price dialog, paid with money (-37)
        for (int money = 750; money >= 0; money -= 250) {
            choose((MenuItem) tab(0).elementAt(1));
            // Copied into a final local for the lambda.
            int left = money;
            await("the purchase", () -> AngelChip.model.stats[0] == left);
        }
        choose((MenuItem) tab(0).elementAt(1));
        await("the refusal", () -> "Not enough money.".equals(MainCanvas.messageBox.title));
        assertEquals(0, AngelChip.model.stats[0]);
    }

    @Test
    public void theShopOnAnotherUnitSellsItsExtras() throws Exception {
        enter("giver");
        GameModel other = new GameModel();
        other.id = 12345;
        other.effects = new Vector();
        Game.selectedUnit = other;
        try {
            // the unit menu's request entry asks for shop 26 (-49 26): only the last tab, with the extras
            PlayerState.getInstance().onPointerPressed(8, 0);
            await("shop 26", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(0).size() == 1);
            assertEquals(1, LevelState.getInstance().tabItems.length);
            assertTrue(tab(0).elementAt(0) instanceof ShopExtraRow);
            // the extra, the coat, through the price dialog (-37)
            choose((MenuItem) tab(0).elementAt(0));
            await("the purchase", () -> AngelChip.model.stats[0] == 750);
        } finally {
            Game.selectedUnit = null;
        }
    }

    /** The shop NPC saved in the location menu and opened from its entry: the catalog's shop. */
    private static void openShop() throws Exception {
        await("the shop NPC", () -> MapConstants.findModel(2000000001) != null);
        Game.selectedUnit = MapConstants.findModel(2000000001);
        // The NPC must be selected while it is saved, then cleared before the list entry acts on
        // it.
        new ScoreRecordAction((byte) 1).execute();
        Game.selectedUnit = null;
        new ScoreRecordAction((byte) 0).execute();
        // The fire key is marked, and one update of the popup consumes it.
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
        await("the shop", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(0).size() == 3);
    }

    /** The bag (-47) from the player menu's "more": its items, then the worn ones. */
    private static void openBag(int worn) throws Exception {
        MainCanvas.currentScreen = Game.getInstance();
        PlayerState.getInstance().onPointerPressed(6, 0);
        await("the bag", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(1).size() == worn);
    }

    @Test
    public void aShopItemIsWornTakenOffAndWornAgain() throws Exception {
        enter("wearer");
        // The rows before buying. The worn hat then adds one, at index listed, since it sorts
        // last.
        int listed = Game.getInstance().buildEquipmentRows(AngelChip.model).size();
        // the hat (object 1, a thing to wear) bought (-37) is worn at once, on both sides
        openShop();
        choose((MenuItem) tab(0).elementAt(0));
        await("the hat worn", () -> wears(1));
        openBag(listed + 1);
        assertEquals(1, tab(0).size());
        // its equipment row (its category sorts last) takes it off (-48 mode 0): into the bag
        ((MenuItem) tab(1).elementAt(listed)).activate();
        await("the hat off", () -> !wears(1));
        openBag(listed);
        // Taken off, the hat joins the bag's first item.
        assertEquals(2, tab(0).size());
        // the bag's row wears it again (-48 mode 1); the stats count it (-12)
        ((MenuItem) tab(0).elementAt(1)).activate();
        await("the hat worn again", () -> wears(1));
        PlayerState.getInstance().onPointerPressed(4, 0);
        await("the stats", () -> AngelChip.session.attack == 15);
    }

    @Test
    public void theLooksThatStayOnKeepTheBagOpening() throws Exception {
        enter("undresser");
        // the equipment tab lists the looks of categories 10, 20 and 50; each row is tapped (-48 mode 0)
        openBag(3);
        ((MenuItem) tab(1).elementAt(2)).activate();
        await("the look of 50 off", () -> Game.getInstance().buildEquipmentRows(AngelChip.model).size() == 2);
        // The two remaining looks are tried from the last down.
        for (int i = 1; i >= 0; --i) {
            openBag(2);
            // The title is cleared so an earlier refusal cannot satisfy the wait.
            MainCanvas.messageBox.title = null;
            ((MenuItem) tab(1).elementAt(i)).activate();
            await("the refusal", () -> "This look stays on.".equals(MainCanvas.messageBox.title));
        }
        openBag(2);
    }

    @Test
    public void thePlayersEntryShowsTheEquipmentFirst() throws Exception {
        enter("lobby");
        // "players" asks for the bag too (-47), with the action pending: the lobby's equipment, then the bag
        PlayerState.getInstance().onPointerPressed(21, 0);
        await("the lobby", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(1).size() == 1);
        assertEquals(Game.getInstance().buildEquipmentRows(AngelChip.model).size(), tab(0).size());
        // Reset so the pending action does not carry into later tests.
        PlayerState.getInstance().actionPending = false;
    }

    private static boolean wears(int code) {
        for (int i = 0; i < AngelChip.model.effects.size(); ++i) {
            if (((DataRecord) AngelChip.model.effects.elementAt(i)).code == code) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void statsOfThePlayer() throws Exception {
        enter("counter");
        // the scarf worn from the bag (-48) counts in the stats
        PlayerState.getInstance().onPointerPressed(6, 0);
        await("the bag", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(0).size() == 1);
        ((MenuItem) tab(0).elementAt(0)).activate();
        await("the scarf worn", () -> wears(14));
        // "count" asks for the own stats (-12); the reply fills the session the stats panel shows
        PlayerState.getInstance().onPointerPressed(4, 0);
        await("the stats", () -> AngelChip.session.attack == 15);
        assertEquals(1, AngelChip.session.level);
        assertEquals(100, AngelChip.session.health);
        assertEquals(2, AngelChip.session.speed);
        PlayerState.getInstance().onPointerPressed(15, 0);
        assertSame(LevelState.getInstance(), MainCanvas.currentScreen);
        assertTrue(LevelState.getInstance().extra.elementAt(0) instanceof StatsPanel);
    }

    @Test
    public void craftingAtTheWorkshop() throws Exception {
        enter("crafter");
        // the workshop NPC's action lists its recipes (-107, the item set -45)
        new HostAction(2000000071).execute();
        await("the recipes", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(0).size() == 2);
        // the recipe's confirmation sends -107; the answer -29 gives the money left
        choose((MenuItem) tab(0).elementAt(0));
        await("the crafted coat", () -> AngelChip.model.stats[0] == 850);
        // the panel takes the change: the recipe's detail shows the money left
        LevelState.getInstance().update();
        Field lines = LevelState.class.getDeclaredField("lines");
        lines.setAccessible(true);
        // Built from the same resource strings and formatter the panel uses.
        String money = Resources.amountPrefix + MainCanvas.formatThousands(850) + Resources.lineSuffix;
        assertTrue(((Vector<?>) lines.get(null)).contains(money));
    }

    @Test
    public void bonusItemsAndExtraEntries() throws Exception {
        enter("bonus");
        assertEquals(2, Game.bonusList.size());
        assertEquals(2000000001, ((BonusEntry) Game.extraEntries.elementAt(0)).id);
        // the player menu's bonus entry (18) uses it (-83); the list comes back without it
        PlayerState.getInstance().onPointerPressed(18, 0);
        await("the bonus used", () -> Game.bonusList.size() == 1);
        assertFalse("Boost".equals(((BonusEntry) Game.bonusList.elementAt(0)).name));
        // the extra entries (17) by their index: the workshop's recipes
        PlayerState.getInstance().onPointerPressed(17, 1);
        await("the recipes", () -> MainCanvas.currentScreen == LevelState.getInstance() && tab(0).size() == 2);
    }
}
