package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The world from the program's start against the stand-in: choosing a location on the world map,
 * walking on it by keys and taps, selecting an NPC and acting on it, the own menu, a returning
 * user's figure.
 */
public class WorldTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        // as the real canvas sets it (MainCanvas's constructor)
        MainCanvas.initPhase = 0;
        // so that showing a screen goes on
        TestClient.canvas();
        GameUtils.initTables();
        // the settings as a phone without a stored settings record has them (five items, all 0)
        SettingsMenu.getInstance().values = new int[5];
    }

    /** A new character's world map first shows the tutorial overlay: its soft key closes it. */
    private static void closeTutorial() {
        // Only a new character's map has the overlay; a returning one may have none, hence the
        // null check.
        if (MainCanvas.overlayLayer != null) {
            MainCanvas.overlayLayer.go(MainCanvas.overlayLayer.firstItem);
        }
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        // session is static: a new record per test keeps one test's values out of the next.
        AngelChip.session = new PackedRecord();
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    /** Registers, makes the character and waits for the world map with its keys handed back. */
    private static GameSession worldMap(String name) throws Exception {
        TestClient.worldMap(name, "pw");
        GameSession map = GameSession.getInstance();
        closeTutorial();
        // the session runner ends once nothing is due; ExitTask then hands the keys back
        await("the keys", () -> {
            map.update();
            return map.pendingAction == null;
        });
        return map;
    }

    /** Goes to a location from the world map: an arrow (left 4, right 6) pressed times, then fire. */
    private static Game enter(GameSession map, int arrow, int times) throws Exception {
        // One update per press, so the choice moves once per press.
        for (int i = 0; i < times; i++) {
            MainCanvas.keyPressed[arrow] = true;
            map.update();
        }
        MainCanvas.keyPressed[5] = true;
        map.update();
        Game game = Game.getInstance();
        // The screen switches on another thread, so the test waits for it rather than asserting at
        // once.
        await("the location", () -> MainCanvas.currentScreen == game);
        // loadMap shows the screen before it places the units and calls sizeChanged: let it finish
        Thread.sleep(300);
        // loadMap's sizeChanged read the size of the canvas made without its constructor: the phone's again
        MainCanvas.screenWidth = 240;
        MainCanvas.screenHeight = MainCanvas.viewHeight = 320;
        return game;
    }

    @Test
    public void aLocationChosenOnTheWorldMapIsWalkedByKeysAndTapsAndTheOthersSeeIt() throws Exception {
        Game game = enter(worldMap("walker"), 4, 1);
        // no pins (their data file is not in the project): the arrows step startGame's index 3 down
        assertEquals(2, MapConstants.state);
        assertEquals(9, AngelChip.level);
        // The constructor sends -92 with MapConstants.state, so this must come after enter has set
        // the location.
        Raw other = new Raw(server.port(), "other");
        GameModel own = AngelChip.model;
        int x = own.posX;

        MainCanvas.keyHeld[4] = true;
        for (int i = 0; i < 10; i++) {
            game.update();
        }
        MainCanvas.keyHeld[4] = false;
        // After ten updates with the key held, one more update sees the release.
        MainCanvas.keyReleased[4] = true;
        game.update();
        assertTrue(own.posX < x);
        // saw never returns false: a packet that never comes ends in an IOException from read.
        assertTrue(other.saw(-10, own.id, own.posX));
        // an animation from the own menu's skills (-21) reaches the other as 57
        Game.playAnimation(5);
        assertTrue(other.saw(57, own.id, 105));

        // a tap on the floor two cells below: the model walks there
        int y = own.posY;
        // Screen coordinates are world minus the camera's scroll; 48 pixels are two cells of 24.
        MainCanvas.pointerX = MainCanvas.pressX = own.posX - Camera.getInstance().scrollX;
        MainCanvas.pointerY = MainCanvas.pressY = own.posY + 48 - Camera.getInstance().scrollY;
        MainCanvas.pointerUp = true;
        game.update();
        // Bounded at 60 updates so a walk that never ends cannot hang the test.
        for (int i = 0; i < 60 && own.actionState == -5; i++) {
            game.update();
        }
        // Compared by cell, since the model may stop anywhere inside its destination cell.
        assertEquals(own.destination.posY / MapConstants.tileSize, own.posY / MapConstants.tileSize);
        assertTrue(own.posY > y + MapConstants.tileSize);
        other.close();
    }

    @Test
    public void anNpcOfLocationZeroIsSelectedAndActedOn() throws Exception {
        // right from startGame's index 3 wraps to 0 on the pinless map
        Game game = enter(worldMap("seeker"), 6, 1);
        assertEquals(0, MapConstants.state);
        GameModel own = AngelChip.model;
        // location 0 holds the NPCs; stand below the second one
        own.posX = own.targetX = 132;
        own.posY = own.targetY = 150;
        // This picks the object near the model as activeObject and sets the matching command.
        game.updateState();
        GameModel npc = (GameModel) MapConstants.activeObject;
        assertEquals(2000000011, npc.id);
        assertSame(MapConstants.activeCommand, game.secondItem);

        // the middle soft key selects it and opens the actions on it; the grid paints
        game.go(game.secondItem);
        assertSame(npc, Game.selectedUnit);
        PlayerState actions = PlayerState.getInstance();
        assertSame(actions, MainCanvas.currentScreen);
        // An offscreen image of the phone's size set in enter; painting must not throw.
        actions.paint(Image.createImage(240, 320).getGraphics());

        // attack (the first cell): -9, answered with -32
        actions.onPointerDragged(1, 0);
        await("the interaction", () -> own.actionState == -2 && own.linkedUnit == npc);

        // an NPC offers -102 on the right soft key: its profile comes back (-35) into the chat list
        game.updateState();
        // Read before the tap so the wait needs exactly one new message.
        int unread = BaseScreen2.unreadCount;
        game.go(game.thirdItem);
        await("the profile", () -> BaseScreen2.unreadCount == unread + 1);
    }

    @Test
    public void aReturningUserHasTheLooksChosenBeforeAndTheOwnMenuActs() throws Exception {
        // The register screen is kept so the same account can log in again from it.
        RegisterScreen screen = TestClient.worldMap("back", "pw");
        closeTutorial();
        Vector<?> chosen = AngelChip.model.effects;
        // Remembered before disconnecting, to compare with the looks the second login brings.
        short first = ((DataRecord) chosen.elementAt(0)).code;

        disconnect();
        // A new model, so the looks checked below can only come from the second login.
        AngelChip.model = new GameModel();
        MainCanvas.currentScreen = screen;
        screen.onPointerDragged(1, 0);
        await("the world map", () -> AngelChip.model.id > 0 && MainCanvas.currentScreen == GameSession.getInstance());
        GameModel own = AngelChip.model;
        assertEquals(chosen.size(), own.effects.size());
        assertEquals(first, ((DataRecord) own.effects.elementAt(0)).code);
        await("the keys", () -> {
            GameSession.getInstance().update();
            return GameSession.getInstance().pendingAction == null;
        });
        // Zero presses: fire enters the location the map already points at.
        Game game = enter(GameSession.getInstance(), 4, 0);
        own.paint(Image.createImage(240, 320).getGraphics());

        // the own menu's count (-12 own id) shows the unit info
        // (choosing a cell runs cancelSelection, back to the location, then the cell's command)
        PlayerState.getInstance().showActionMenu();
        PlayerState.getInstance().onPointerDragged(0, 0);
        PlayerState.getInstance().onPointerPressed(4, 0);
        await("the unit info", () -> MainCanvas.currentScreen == LevelState.getInstance());
        assertEquals(1, AngelChip.session.level);

        // -1 9 without -92 (ExitAction3) goes back to the location chosen last
        MainCanvas.currentScreen = GameSession.getInstance();
        // Set to -1 so the wait for 3 only passes once ExitAction3 has chosen the location again.
        MapConstants.state = -1;
        new ExitAction3().execute();
        await("the location again", () -> MainCanvas.currentScreen == game && MapConstants.state == 3);

        // the reply to -47 while "players" was asked (actionPending) shows the own lists
        MainCanvas.currentScreen = game;
        PlayerState.getInstance().actionPending = true;
        // An empty vector stands for the -47 reply; the screen switch happens in this call, so no
        // wait follows.
        game.setInventory(new Vector<Object>());
        assertSame(LevelState.getInstance(), MainCanvas.currentScreen);
    }

    /** A second player in the room (TestClient.Raw). */
    static final class Raw extends TestClient.Raw {

        Raw(int port, String name) throws IOException {
            super(port);
            send(-30, name, "pw");
            send(-1, (byte) 9);
            // The same location as the own model, so both are in one room.
            send(-92, (byte) MapConstants.state);
            // The tile layer (-20) comes after -92; the second -1 then enters the location.
            read(-20);
            send(-1, (byte) 9);
            read(-1);
        }

        /** A move (-10, to x) or state (57) of unit id reaches this player (within the socket's 5 s). */
        boolean saw(int kind, int id, int value) throws IOException {
            while (true) {
                if (read() == kind) {
                    DataInputStream move = new DataInputStream(new java.io.ByteArrayInputStream(data));
                    // -10 carries x as a short, 57 a signed byte, so a value like 105 (below 127)
                    // compares as sent.
                    if (move.readInt() == id && (kind == -10 ? move.readShort() : move.readByte()) == value) {
                        return true;
                    }
                }
            }
        }
    }
}
