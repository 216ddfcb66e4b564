package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.RacePlay;
import server.StandInServer;

/**
 * The race (BattleScreen2) and the fortune wheel (WheelMenu) against the stand-in, through the
 * screens' own soft items and keys: a user on a location acts on the race NPC, bets, sees the race
 * run and its result with the money changed, leaves to location 9, and spins the wheel there.
 */
public class RaceTest {

    private StandInServer server;

    /** The phone, a canvas (TestClient.canvas), and the angle tables its constructor makes. */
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
        location("rita", "run");
    }

    @After
    public void stop() throws Exception {
        // Game is one shared instance, so the flag is set back before the next test starts.
        Game.getInstance().showIntro = true;
        disconnect();
        server.stop();
    }

    @Test
    public void betOnARaceSeeItsResultAndLeave() throws Exception {
        RacePlay.betting = 2;
        // Read before the bet, so the final check covers the stake and the winnings together.
        int money = AngelChip.model.stats[0];
        // the action on the race NPC (-61) opens the bet panel (-85, offline)
        new HostAction(2000000021).execute();
        BattleScreen2 screen = BattleScreen2.getInstance();
        await("the bet panel", () -> MainCanvas.currentScreen == screen && screen.units != null);
        assertEquals(108, MapConstants.state);
        // the panel's start item opens the amounts for the selected runner (0), its select item bets
        // the first amount (5): the panel comes back with the stake on that runner
        screen.go(screen.secondItem);
        screen.go(screen.secondItem);
        await("the stake", () -> screen.units[0].bounty == 100);
        // the panel asks about the selected runner once a second (2); the info comes back (-86)
        java.lang.reflect.Field hasInfo = BattleScreen2.class.getDeclaredField("hasInfo");
        hasInfo.setAccessible(true);
        await("the runner info", () -> {
            // updateState runs inside the poll because the panel only asks for the runner info
            // from it.
            screen.updateState();
            try {
                return hasInfo.getBoolean(screen);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // the bets close: the race from its start (-85, preview) and its result (-87)
        await("the race", () -> screen.isPreview && screen.floatingText != null);
        ResultPanel2 result = screen.floatingText;
        assertTrue(result.caption, result.caption.endsWith("wins"));
        // The score is what was won less what was staked: gold minus coins.
        assertEquals(result.gold - result.coins, result.score);
        // The 10-second bound keeps a race that never finishes from hanging the test. It then
        // fails at assertSame.
        long end = System.currentTimeMillis() + 10000;
        // frame by frame: the runners move (update) and the screen sees them in (updateState)
        while (MainCanvas.subScreen != result && System.currentTimeMillis() < end) {
            screen.update();
            screen.updateState();
        }
        // every runner is in: the result shows and the winnings (won less staked) go to the money
        assertSame(result, MainCanvas.subScreen);
        // The money changes by the score alone, so the stake taken at the bet is already counted
        // in it.
        assertEquals(money + result.score, AngelChip.model.stats[0]);
        // The result's gems hold the player's new total.
        assertEquals(result.gems, AngelChip.model.stats[0]);

        // the leave (ExitAction3 behind the quit dialog) from map 108 is -3 (9, -1): location 9 follows
        new ExitAction3().execute();
        await("location 9", () -> MapConstants.state == 9);
    }

    @Test
    public void spinTheWheelOnLocation9() throws Exception {
        // the world map's location item goes to the chosen location; location 9 holds the wheel (-88)
        GameSession.getInstance().selectedIndex = 9;
        new NewGameAction().execute();
        WheelMenu wheel = WheelMenu.getInstance();
        await("the wheel", () -> MainCanvas.currentScreen == wheel);
        int money = AngelChip.model.stats[0];
        int bonus = AngelChip.model.stats[2];
        // the spin item readies the wheel; holding the key raises the needle, letting go throws it (-64)
        wheel.go(wheel.secondItem);
        // Key 5 is held for 20 frames and then released. The release flag is set on the same key,
        // for one more update.
        MainCanvas.keyHeld[5] = true;
        for (int i = 0; i < 20; ++i) {
            wheel.update();
        }
        MainCanvas.keyHeld[5] = false;
        MainCanvas.keyReleased[5] = true;
        wheel.update();
        // the prize (-64) reaches dispatchCommand and onResult: the wheel turns, stops and shows it
        long end = System.currentTimeMillis() + 10000;
        // The turning and stopping run on updateState with short sleeps. The 10-second deadline is
        // then checked by the assertion below.
        while (wheel.secondItem.type != 2 && System.currentTimeMillis() < end) {
            wheel.updateState();
            Thread.sleep(5);
        }
        assertEquals(2, wheel.secondItem.type);
        // The prizes are private, so they are read by reflection.
        java.lang.reflect.Field field = WheelMenu.class.getDeclaredField("rewards");
        field.setAccessible(true);
        java.util.Vector<?> rewards = (java.util.Vector<?>) field.get(wheel);
        assertEquals(3, rewards.size());
        // on the three slots at the needle, from 150 to 210 degrees
        assertTrue(((ItemData) rewards.elementAt(0)).y < ((ItemData) rewards.elementAt(2)).y);
        int gold = 0;
        int bonuses = 0;
        for (int i = 0; i < 3; ++i) {
            ItemData reward = (ItemData) rewards.elementAt(i);
            gold += reward.gold;
            bonuses += reward.bonus;
        }
        // the done item hands the prizes to the player
        wheel.go(wheel.secondItem);
        assertEquals(money + gold, AngelChip.model.stats[0]);
        assertEquals(bonus + bonuses, AngelChip.model.stats[2]);
    }
}
