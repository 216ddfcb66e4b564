package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The home editor (MapEditor) against the stand-in: the home NPC's -61 brings -68, Game.applyItem's
 * -1 11 the theme (-67), the level data (-73) and the home (-65), where the objects kept in storage
 * are placed; the editor's own menus then move one, remove the other and lock the home, and what the
 * stand-in kept shows when the player comes back; a reset brings the removed one back.
 */
public class HomeTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        // so that the screens' onShow2 runs to its end
        TestClient.canvas();
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
    }

    @After
    public void stop() throws Exception {
        disconnect();
        server.stop();
    }

    private static void press(GameScreen screen, int key) {
        MainCanvas.keyPressed[key] = true;
        screen.update();
    }

    private static MapSprite objectAt(int x, int y) {
        for (int i = 0; i < MapConstants.mapObjects.size(); i++) {
            MapSprite s = (MapSprite) MapConstants.mapObjects.elementAt(i);
            if (s.posX / 24 == x && s.posY / 24 == y) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void placeMoveRemoveLockLeaveAndComeBack() throws Exception {
        Game game = Game.getInstance();
        try {
            location("dee", "home");
            homeFromTheLocation(game);
        } finally {
            game.showIntro = true;
        }
    }

    private void homeFromTheLocation(Game game) throws Exception {
        // acting on the home NPC: -68 for the own id, the theme, the level data, the home
        new HostAction(2000000051).execute();
        MapEditor editor = MapEditor.getInstance();
        await("the home", () -> MainCanvas.currentScreen == editor && MapConstants.mapObjects.size() == 2);
        // the two objects the stand-in kept in storage are placed on the first free cells (-38 from 0,0)
        MapSprite table = objectAt(1, 1);
        MapSprite lamp = objectAt(2, 1);
        assertEquals(50, table.imageId);
        assertEquals(51, lamp.imageId);

        // the editor's menu (left soft key), its second row (edit), then arrange, the third
        editor.firstItem.activate();
        press(MenuHost.getInstance(), 8);
        press(MenuHost.getInstance(), 5);
        press(MenuHost.getInstance(), 8);
        press(MenuHost.getInstance(), 8);
        press(MenuHost.getInstance(), 5);
        // the cursor from the player's cell to the table at (1,1); the object menu's first row moves
        // it, one cell down, and the middle key commits (-38)
        for (int x = MapEditor.getCursorX(editor); x > 1; x--) {
            press(editor, 4);
        }
        for (int y = MapEditor.getCursorY(editor); y > 1; y--) {
            press(editor, 2);
        }
        press(editor, 5);
        press(MenuHost.getInstance(), 5);
        press(editor, 8);
        assertSame(table, objectAt(1, 2));
        press(editor, 5);

        // remove the lamp: the object menu's third row, and the confirm dialog's first option send it
        // to cell 0,0; -66 takes it away
        press(editor, 6);
        press(editor, 2);
        press(editor, 5);
        press(MenuHost.getInstance(), 8);
        press(MenuHost.getInstance(), 8);
        press(MenuHost.getInstance(), 5);
        MainCanvas.messageBox.secondItem.activate();
        await("the removal", () -> MapConstants.mapObjects.size() == 1);
        // the lamp's cell is free again
        assertEquals(80, MapConstants.cellKinds[MapConstants.mapWidth + 2]);

        // the editor's menu, fourth row: the password prompt (-88 0) locks the home
        editor.thirdItem.activate();
        editor.firstItem.activate();
        for (int i = 0; i < 3; i++) {
            press(MenuHost.getInstance(), 8);
        }
        press(MenuHost.getInstance(), 5);
        MainCanvas.hudManager.box.setText("abc123");
        MainCanvas.hudManager.secondItem.activate();
        await("the password", () -> "The home's password is abc123.".equals(MainCanvas.messageBox.title));

        // leave: the menu's close item, then the map menu's close item, the last one (-1 8); with the
        // intro off the client goes on to the first location, where the home NPC stands
        editor.onPointerPressed(5, 0);
        press(MenuHost.getInstance(), 2);
        press(MenuHost.getInstance(), 5);
        await("the location", () -> MainCanvas.currentScreen == game && MapConstants.state == 0);

        // come back: the level data is kept, so -67 leads straight to -65; the table where it was moved
        new HostAction(2000000051).execute();
        await("the home again", () -> MainCanvas.currentScreen == editor && MapConstants.mapObjects.size() == 1);
        assertEquals(50, objectAt(1, 2).imageId);

        // the editor's prompt for a player's name (-40): the owner goes in without the password
        MapConstants.mapObjects.removeAllElements();
        editor.onPointerPressed(4, 0);
        MainCanvas.hudManager.box.setText("dee");
        MainCanvas.hudManager.secondItem.activate();
        await("the home by its owner's name", () -> MapConstants.mapObjects.size() == 1);

        // the editor's reset, confirmed (-90): the removed lamp comes back
        editor.onPointerPressed(14, 0);
        MainCanvas.messageBox.secondItem.activate();
        await("the reset", () -> MapConstants.mapObjects.size() == 2);
    }
}
