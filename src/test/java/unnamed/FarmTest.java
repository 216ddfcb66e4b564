package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.worldMap;

import main.AngelChip;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The farm from the world map against the stand-in: pin 7 (-1 10) leads to the yard, the farm's
 * content cache and the field (FarmHandler), then the plots are worked through BattleScreen's own
 * soft keys and popups.
 */
public class FarmTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        TestClient.phone();
        // as MainCanvas's constructor sets it: the world map then offers its pins' soft key
        MainCanvas.initPhase = 0;
    }

    @After
    public void stop() throws Exception {
        // UnitRecallTask's notice throws (MainCanvas.launchUrl, the settings area's) before the
        // task clears this, which would keep the next account from its new-character screen
        MainMenu.dialogOpen = false;
        disconnect();
        server.stop();
    }

    /** A new account on the world map, then pin 7 through the map's own soft key; the field shows. */
    private BattleScreen openFarm(String name) throws Exception {
        MapConstants.state = -1;
        server = TestClient.start();
        worldMap(name, "pw");
        GameSession map = GameSession.getInstance();
        // the world map file (hidden name) has no pins, so the pin is chosen as the farm round does
        map.selectedIndex = 7;
        map.go(map.secondItem);
        BattleScreen farm = BattleScreen.getInstance();
        await("the field", () -> MapConstants.state == 24 && MainCanvas.currentScreen == farm);
        return farm;
    }

    /** The soft key Select on the plot (or slot) index, as the cursor in front of it offers it. */
    private static void select(BattleScreen farm, int index) {
        BattleScreen.cursor.posX = 2 + index / 4;
        BattleScreen.cursor.posY = 2 + index % 4;
        farm.onPointerDragged(0, -1);
    }

    /** await, for the bots, which pause seconds between requests. */
    private static void awaitLong(String what, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); ++i) {
            Thread.sleep(50);
        }
        await(what, done);
    }

    /** The popup's entry at index, chosen with the keys (right, then fire). */
    private static void pick(int index) {
        for (int i = 0; i < index; ++i) {
            MainCanvas.keyPressed[6] = true;
            MenuHost.getInstance().update();
        }
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
    }

    /** The model steps next to the animal; the field's cursor offers the animal's menu. */
    private static void walkUpTo(BattleScreen farm, Monster animal) {
        AngelChip.model.posX = animal.posX;
        AngelChip.model.posY = animal.posY + 10;
        MainCanvas.tileMap.handleInput();
        farm.updateState();
    }

    @Test
    public void anAnimalIsCaredForCollectedFromAndSold() throws Exception {
        BattleScreen farm = openFarm("ida");
        Monster hen = (Monster) BattleScreen.actions.elementAt(0);
        assertTrue(hen instanceof ArchIcon);
        walkUpTo(farm, hen);
        assertSame(hen, MapConstants.selectedMonster);

        // its menu: food (125), a cure (121), healing (122), the other cure (123), sell; 123
        // treats its ailment (65)
        farm.go(farm.secondItem);
        pick(3);
        await("the cure", () -> !hen.sideArrows[0]);
        walkUpTo(farm, hen);
        farm.go(farm.secondItem);
        pick(1); // cured: no cures in the menu now
        await("the healing", () -> hen.healthPercent == 100);

        // collecting (74, as the farm round sends it) credits the animal type's spoils
        ServerRequests.getInstance().sendPairD(BattleScreen.chapterId, hen.id);
        await("the eggs", () -> BattleScreen.spoils.size() == 1);
        assertEquals(2, ((ItemDef) BattleScreen.spoils.elementAt(0)).quantity);
        // the eggs' entry in the spoil list sells them once confirmed (63 -> removeItem)
        ((MenuItem) farm.buildSpoilList().elementAt(0)).activate();
        MainCanvas.messageBox.go(MainCanvas.messageBox.secondItem);
        await("the eggs sold", () -> AngelChip.model.stats[0] == 1000 + 2 * 7);

        // healthy, its menu is food and the entry that sells it (70); the sale floats its stage's
        // picture of its frame height, which the written Monster neither asks for nor sets
        short picture = SaveState.findTile(hen.type).values[hen.stage];
        GameDataStore.touchEntry(picture);
        await("its picture", () -> GameDataStore.touchEntry(picture).image != null);
        hen.height = 24;
        walkUpTo(farm, hen);
        farm.go(farm.secondItem);
        pick(1);
        await("the sale", () -> BattleScreen.actions.isEmpty());
        assertEquals(1000 + 14 + 150, AngelChip.model.stats[0]);
    }

    /** Runs what shows a screen: outside the emulator onShow2 throws once the screen is current. */
    private static void show(Runnable opener) {
        try {
            opener.run();
        } catch (NullPointerException e) {
            // MainCanvas.instance (see TestClient.phone)
        }
    }

    /** LevelState.close shows the screen it came from, which fails outside the emulator. */
    private static void forgetPrevious() throws Exception {
        java.lang.reflect.Field previous = LevelState.class.getDeclaredField("previous");
        previous.setAccessible(true);
        previous.set(LevelState.getInstance(), null);
    }

    @Test
    public void theCatalogSellsASeedForMoneyAndAnAnimalForBonus() throws Exception {
        BattleScreen farm = openFarm("jo");
        farm.onPointerDragged(54, -1);
        await("the yard", () -> MapConstants.state == 25);
        // nothing in the code opens the catalog (removeItem reopens it in the yard)
        show(farm::showCatalog);
        LevelState catalog = LevelState.getInstance();
        assertSame(catalog, MainCanvas.currentScreen);

        // the seed (the second cell), chosen twice: its price dialog; the first option pays money (62)
        MenuItem seed = (MenuItem) catalog.tabItems[0].elementAt(1);
        seed.activate();
        seed.activate();
        MainCanvas.messageBox.go(MainCanvas.messageBox.secondItem);
        await("the seed", () -> ((ItemDef) BattleScreen.getUnitList().elementAt(0)).quantity == 6);
        assertEquals(1000 - 10, AngelChip.model.stats[0]);

        // the hen (an animal type): its price dialog's second option pays bonus (71)
        ((MenuItem) catalog.tabItems[0].elementAt(2)).activate();
        MainCanvas.keyPressed[6] = true;
        MainCanvas.messageBox.update();
        MainCanvas.messageBox.go(MainCanvas.messageBox.secondItem);
        await("the hen", () -> AngelChip.model.stats[2] == 5 - 2);
        assertEquals(1000 - 10, AngelChip.model.stats[0]);
    }

    @Test
    public void aRecipeIsCraftedFromTheHarvest() throws Exception {
        BattleScreen farm = openFarm("kit");
        select(farm, 0);
        await("the harvest", () -> BattleScreen.findItemRecordByType(0) != null);

        // the craft menu's recipe takes two of the harvest (93); the farm comes with the timer
        show(farm::showCraftMenu);
        ((MenuItem) LevelState.getInstance().tabItems[0].elementAt(0)).activate();
        await("the crafting", () -> BattleScreen.turnCount == 1 && BattleScreen.retreatCount > 0);
        assertEquals(1, BattleScreen.findItemRecordByType(0).quantity);

        // the menu again: the timer tab, whose start command finishes it now for a bonus (91)
        show(farm::showCraftMenu);
        assertEquals(1, LevelState.selectedTab);
        forgetPrevious();
        farm.onKeyReleased(1);
        await("done", () -> BattleScreen.retreatCount == 0);
        // the timer row then takes the food (92)
        show(farm::showCraftMenu);
        MenuItem timer = (MenuItem) LevelState.getInstance().extra.elementAt(1);
        assertTrue(timer instanceof TimerItem);
        forgetPrevious();
        timer.activate();
        await("the food", () -> BattleScreen.turnCount == 0);
        assertEquals(3, ItemDef.findById(BattleScreen.roster, 125).quantity);
    }

    @Test
    public void theFarmRoundRunsOnceFromItsMenuAndStopsWhenTold() throws Exception {
        openFarm("lu");
        BackgroundWorker.lastResetTime = 0L;

        // the farm round's toggle (JewelSellerTask 1); the session's scheduler starts the round,
        // which sees the field first
        new JewelSellerTask(1).execute();
        assertTrue(SessionWatcher.enabled);
        assertTrue(TaskScheduler.tryStartTask());
        // the ripe plot harvested and replanted, the hen collected, the yard, the map
        awaitLong("the round", () -> !SessionWatcher.running);
        // the field counts as reached, so BackgroundWorker's check for a round stuck there keeps off
        assertTrue(System.currentTimeMillis() - BackgroundWorker.lastResetTime < 60000L);
        // then back (-1 9, no index) to the location entered last, 0 at first, not the yard
        await("the location", () -> MapConstants.state == 0);
        Tile replanted = (Tile) BattleScreen.tiles.elementAt(0);
        assertEquals(1, replanted.unitId);
        assertEquals(0, replanted.state);
        assertEquals(2, ((ItemDef) BattleScreen.spoils.elementAt(0)).quantity);

        // told to stop: the toggle again, and once resumed the scheduler starts no round
        new JewelSellerTask(1).execute();
        await("the resume", () -> !ReconnectTask.resuming);
        TaskScheduler.lastTime = 0;
        assertTrue(!TaskScheduler.tryStartTask() && !SessionWatcher.running);
    }

    @Test
    public void theFarmMenusSyncFeedsHarvestsAndReplants() throws Exception {
        BattleScreen farm = openFarm("mo");
        Monster hen = (Monster) BattleScreen.actions.elementAt(0);
        // the field's menu: its first entry is the farm's menu, whose first entry is SyncTask
        farm.onPointerDragged(7, -1);
        pick(0);
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
        // SyncTask2 buys food (62) and feeds the hen (65); the ripe plot is harvested (66); then
        // the offer to replant, with the seeds (ItemListAction, UnitRecallTask: 64 per free plot)
        await("the hen fed", () -> hen.healthPercent == 100);
        awaitLong("the offer", () -> MainCanvas.messageBox.secondItem != null
                && MainCanvas.messageBox.secondItem.action instanceof ItemListAction);
        MainCanvas.messageBox.go(MainCanvas.messageBox.secondItem);
        pick(0);
        awaitLong("the replanting", () -> ((Tile) BattleScreen.tiles.elementAt(0)).unitId == 1
                && ((Tile) BattleScreen.tiles.elementAt(1)).unitId == 1);
        assertEquals(3, ((ItemDef) BattleScreen.getUnitList().elementAt(0)).quantity);
    }

    @Test
    public void theFarmOpensFromTheWorldMapWithItsPlots() throws Exception {
        BattleScreen farm = openFarm("fay");
        assertSame(FarmHandler.instance, PacketDispatcher.getInstance().fallbackHandler);
        assertEquals(AngelChip.model.id, BattleScreen.chapterId);
        assertEquals(3, BattleScreen.tiles.size());
        Tile ripe = (Tile) BattleScreen.tiles.elementAt(0);
        assertEquals(5, ripe.state);
        // the plots and the next plot's slot are field cells the cursor finds
        assertEquals(51, MapConstants.cellKinds[2 * MapConstants.mapWidth + 2]);
        assertEquals(51, MapConstants.cellKinds[5 * MapConstants.mapWidth + 2]);
        assertEquals(ripe.tileCode, MapConstants.tiles[2 * MapConstants.mapWidth + 2]);
        assertTrue(SaveState.findItem(1) != null);
        assertEquals(5, ((ItemDef) BattleScreen.getUnitList().elementAt(0)).quantity);

        // the menu's Back leaves for the world map (-1 8); back on the farm, the stored content
        // is read again in place of the first reading, its one recipe once
        farm.onPointerPressed(20, 0);
        await("the world map", () -> MainCanvas.currentScreen == GameSession.getInstance());
        GameSession.getInstance().selectedIndex = 7;
        GameSession.getInstance().go(GameSession.getInstance().secondItem);
        await("the field again", () -> MapConstants.state == 24 && MainCanvas.currentScreen == farm);
        assertEquals(1, SaveState.sprites.size());
    }

    /** The feeding (SyncTask2) started twice at once runs once: one food bought (62) for the hen. */
    @Test
    public void theFeedingStartedTwiceRunsOnce() throws Exception {
        openFarm("sy");
        Monster hen = (Monster) BattleScreen.actions.elementAt(0);
        new SyncTask2().execute();
        new SyncTask2().execute();
        await("the hen fed", () -> hen.healthPercent == 100);
        Thread.sleep(500);
        assertEquals(1000 - 20, AngelChip.model.stats[0]);
    }

    @Test
    public void plantHarvestAndBuyPlots() throws Exception {
        BattleScreen farm = openFarm("gus");

        // harvest the ripe plot (66): its crop goes to the reserves and the plot is done
        select(farm, 0);
        Tile ripe = (Tile) BattleScreen.tiles.elementAt(0);
        await("the harvest", () -> ripe.state == 6);
        assertEquals(3, BattleScreen.findItemRecordByType(0).quantity);

        // an empty plot is cleared first (phase 0), then the seed popup plants (64)
        select(farm, 1);
        for (int i = 0; i < 12; ++i) {
            farm.updateState();
        }
        Tile empty = (Tile) BattleScreen.tiles.elementAt(1);
        assertEquals(34, empty.tileCode);
        select(farm, 1);
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
        await("the planting", () -> empty.unitId == 1);
        assertEquals(4, ((ItemDef) BattleScreen.getUnitList().elementAt(0)).quantity);

        // the slot after the last plot buys the next one (69): the farm comes again with four plots
        select(farm, 3);
        await("the new plot", () -> BattleScreen.tiles.size() == 4);
        await("the money left", () -> AngelChip.model.stats[0] == 1000 - 600);
        // the second costs more than is left: a notice, no plot
        select(farm, 4);
        await("the refusal", () -> "Not enough money.".equals(MainCanvas.messageBox.title));
        assertEquals(4, BattleScreen.tiles.size());
    }

    @Test
    public void plotInfoTheChoiceAndTheExitAreAnswered() throws Exception {
        BattleScreen farm = openFarm("hal");

        // the growing plot's menu: its first entry (TileInfoItem) runs phase 1, which sends 65; the
        // farm comes again
        java.util.Vector<?> shown = BattleScreen.tiles;
        select(farm, 2);
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
        for (int i = 0; i < 12; ++i) {
            farm.updateState();
        }
        await("the farm after 65", () -> BattleScreen.tiles != shown);

        // the 51/52 dialog's first option sends 72 and asks for the farm again (84)
        java.util.Vector<?> before = BattleScreen.tiles;
        farm.onPointerDragged(51, -1);
        await("the farm after 72", () -> BattleScreen.tiles != before);

        // the leave dialog's 54 goes back to the yard (-3 25 0), a location again
        farm.onPointerDragged(54, -1);
        await("the yard", () -> MapConstants.state == 25);
        assertTrue(PacketDispatcher.getInstance().fallbackHandler instanceof PacketHandler);
    }
}
