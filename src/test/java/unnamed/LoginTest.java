package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;
import static unnamed.TestClient.register;

import java.util.Vector;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * Registration and login through the client's own classes against the stand-in server on localhost:
 * the login screen's actions (RegisterScreen), ServerConnection with its key exchange, PacketSender3,
 * MessageReader and the listener AngelChip registers, PacketDispatcher.
 */
public class LoginTest {

    private StandInServer server;

    @BeforeClass
    public static void phone() {
        TestClient.phone();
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

    @Test
    public void registrationCreatesTheAccountThenItLogsIn() throws Exception {
        // the password goes to the stand-in as typed, capitals and all, as the login sends it
        RegisterScreen screen = register("ann", "Secret");
        int id = AngelChip.model.id;
        assertTrue(id > 0);
        assertEquals("ann", AngelChip.model.label);
        assertEquals(0, AngelChip.model.characterType);
        // the world started only once every content set that loadAndSync asked for had arrived
        assertEquals(0, GameDataStore.pendingWrites);
        assertNotNull(GameDataStore.objects);
        assertNotNull(GameDataStore.tiles);

        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.currentScreen = screen;
        // the login action (1): kinds -52 and -2 with the typed name and password
        screen.onPointerDragged(1, 0);
        await("the new-character screen", () -> MainCanvas.currentScreen == LevelSelectScreen.getInstance());
        assertEquals(id, AngelChip.model.id);
        assertEquals("ann", AngelChip.model.label);

        // the character is made with the screen's dialog choice (kind -35); the world map follows
        LevelSelectScreen.getInstance().onKeyReleased(0);
        await("the world map", () -> MainCanvas.currentScreen == GameSession.getInstance());
        assertEquals(1, AngelChip.model.characterType);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        RegisterScreen screen = register("bob", "right");

        disconnect();
        AngelChip.model = new GameModel();
        MainCanvas.modalScreen = null;
        screen.passwordField.setText("wrong");
        screen.onPointerDragged(1, 0);
        // the client's own failure path: the server's message as a notice
        await("the refusal", () -> MainCanvas.modalScreen == MainCanvas.messageBox);
        assertEquals("Wrong password.", MainCanvas.messageBox.title);
        assertEquals(0, AngelChip.model.id);
    }

    @Test
    public void returningUserChatsOnALocation() throws Exception {
        Game game = Game.getInstance();
        try {
            // logged in with a character, startGame goes to location 0
            location("cid", "talk");
            assertTrue(PacketDispatcher.getInstance().fallbackHandler instanceof PacketHandler);
            assertEquals(0, MapConstants.state);
            GameModel own = MapConstants.findModel(AngelChip.model.id);
            assertSame(AngelChip.model, own);

            // a public line (kind -5) comes back from the room to the client: a bubble and the history.
            // It goes in at the sender Game.accept calls for public text (SettingsTest types it).
            Vector<?> history = ChatListScreen.getInstance().newChatItem.lines;
            PacketSender2.getInstance().sendText("hello");
            // showChat queues the bubble, then adds the history line
            await("the chat history", () -> !history.isEmpty());
            assertEquals("hello", String.join(" ", own.currentBubble.lines));
            String line = (String) history.lastElement();
            assertTrue(line, line.startsWith("cid") && line.endsWith("hello"));
        } finally {
            game.showIntro = true;
        }
    }
}
