package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestClient.await;
import static unnamed.TestClient.disconnect;
import static unnamed.TestClient.location;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Image;

import main.AngelChip;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * NPC dialogue, private lines, the player list, followers, rewards and lists, the music prompt:
 * the client's own classes against the stand-in, with a second player (Peer) speaking the wire.
 */
public class SocialTest {

    private StandInServer server;
    /**
     * A second connection of its own, closed in stop before the client disconnects.
     */
    private Peer peer;

    /**
     * The phone, and a canvas made without its constructor, so that screens can be shown; the
     * phase and scroll area that constructor sets.
     */
    @BeforeClass
    public static void phone() throws Exception {
        TestClient.phone();
        MainCanvas.initPhase = 0;
        MainCanvas.scrollPhysics = new ScrollPhysics();
        SettingsMenu.getInstance().layoutItems();
        TestClient.canvas();
    }

    @Before
    public void start() throws Exception {
        server = TestClient.start();
        peer = new Peer(server.port(), "pia");
    }

    @After
    public void stop() throws Exception {
        peer.socket.close();
        disconnect();
        server.stop();
    }

    /** A new user with a character logs in again and stands in location 0. */
    private static Game enter(String name) throws Exception {
        Game game = location(name, "pw");
        game.showIntro = true;
        // loadMap shows the screen before it places the units and reads the canvas's size: the phone's again
        Thread.sleep(300);
        MainCanvas.screenWidth = 240;
        // The view is as tall as the screen: 240 by 320.
        MainCanvas.screenHeight = MainCanvas.viewHeight = 320;
        return game;
    }

    /** Talks to the social NPC (HostAction's -61) and picks choice n of its dialog (-31). */
    private static void talk(int n) throws Exception {
        // Cleared so that the await sees the NPC's box, not one left from before.
        MainCanvas.modalScreen = null;
        new HostAction(2000000011).execute();
        await("the NPC's choices", () -> MainCanvas.modalScreen == MainCanvas.messageBox);
        pick(n);
    }

    /** Moves the message box's selection down n times with the down key, and confirms it. */
    private static void pick(int n) {
        for (int i = 0; i < n; ++i) {
            // The message box moves down with key 6, the popup menu with key 8. Each update is
            // given one press.
            MainCanvas.keyPressed[6] = true;
            MainCanvas.messageBox.update();
        }
        MainCanvas.clearModal();
        MainCanvas.messageBox.go(MainCanvas.messageBox.secondItem);
    }

    /** Moves the popup menu's selection down n times and fires it. */
    private static void menu(int n) {
        for (int i = 0; i < n; ++i) {
            MainCanvas.keyPressed[8] = true;
            MenuHost.getInstance().update();
        }
        // Key 5 fires the selected entry.
        MainCanvas.keyPressed[5] = true;
        MenuHost.getInstance().update();
    }

    private static void awaitNotice(String text) throws InterruptedException {
        // Both must hold: the box is in front and its title is exactly the text.
        await(text, () -> MainCanvas.modalScreen == MainCanvas.messageBox && text.equals(MainCanvas.messageBox.title));
    }

    @Test
    public void npcDialogueLeadsToMessageRows() throws Exception {
        Game game = enter("nia");
        talk(0);
        // choice 0 (-4) brings the message rows (-49) into the PlayerState grid
        await("the message rows", () -> MainCanvas.currentScreen == PlayerState.getInstance());
        // a row's cell draws within its frame: its text is the label the grid writes above itself
        int cell = (Integer) field(PlayerState.getInstance(), "cellSize");
        // Three cells wide, with the row drawn at its centre. The leftmost cell-wide strip lies
        // outside the row's frame.
        Image image = Image.createImage(3 * cell, cell);
        ((MenuItem) ((java.util.Vector<?>) field(PlayerState.getInstance(), "items")).elementAt(0))
                .draw(image.getGraphics(), 3 * cell / 2, cell / 2);
        int[] left = pixels(image, 0, cell).toArray();
        // A strip all of one colour means nothing was drawn past the frame on the left.
        assertTrue(IntStream.of(left).allMatch(p -> p == left[0]));
        // the first row carries command 1: ActionHandler sends it (-49), which the stand-in answers
        PlayerState.getInstance().onPointerDragged(1, 0);
        awaitNotice("Command 1 done.");
        assertSame(game, MainCanvas.currentScreen);
    }

    @Test
    public void savedNpcIsTalkedToFromTheMapMenu() throws Exception {
        Game game = enter("ida");
        // the social NPC of location 0, selected on the map (the world's selection)
        await("the NPC", () -> MapConstants.findModel(2000000011) != null);
        Game.selectedUnit = MapConstants.findModel(2000000011);
        // the map menu's fifth item records it (ScoreRecordAction 1), the sixth lists the records (0)
        game.showMapMenu();
        // The menu is opened again before each pick. Four downs reach the fifth item, five the
        // sixth.
        menu(4);
        game.showMapMenu();
        menu(5);
        // Cleared so that the await sees the box that the talk brings.
        MainCanvas.modalScreen = null;
        // the list's first entry talks to the recorded NPC (HostAction's -61)
        menu(0);
        await("the NPC's choices", () -> MainCanvas.modalScreen == MainCanvas.messageBox
                && MainCanvas.messageBox.title.startsWith("Hello ida"));
        // The selection is static and would carry into the next test.
        Game.selectedUnit = null;
    }

    @Test
    public void privateLinesBetweenTwoPlayers() throws Exception {
        Game game = enter("kai");
        peer.enterRoom();
        await("the peer in the room", () -> MapConstants.findModel(peer.id) != null);
        Game.selectedUnit = MapConstants.findModel(peer.id);
        game.showDetails();
        ChatListScreen chat = ChatListScreen.getInstance();
        assertSame(chat, MainCanvas.currentScreen);
        ScrollableTextPanel talk = chat.getItem(chat.selectedIndex);
        // The conversation is keyed by the peer's id.
        assertEquals(peer.id, talk.mode);

        ChatListScreen.inputField.setText("hi pia");
        // the line being typed shows in its field, in slot 3's colour
        Image typed = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        ChatListScreen.inputField.paint(typed.getGraphics());
        // The alpha byte is masked off before comparing the colour.
        assertTrue(pixels(typed, 0, MainCanvas.screenWidth).anyMatch(p -> (p & 0xffffff) == 0xD00080));
        chat.onPointerDragged(3, 0);
        DataInputStream line = peer.read(-6);
        // The line reaches the peer as sender id, sender name, then text.
        assertEquals(AngelChip.model.id, line.readInt());
        assertEquals("kai", line.readUTF());
        assertEquals("hi pia", line.readUTF());

        int before = talk.lines.size();
        // The peer addresses its line to the client's id.
        peer.send(-6, AngelChip.model.id, "hello kai");
        await("the peer's line", () -> talk.lines.size() > before);
        // the sender's name, then the text (the test fonts wrap every character)
        String all = String.join("", talk.lines).replace(" ", "");
        assertTrue(all, all.matches(".*hipiapia.*hellokai"));

        // the list's menu (5): remove (10) closes the conversation, ok (2) goes back
        chat.onPointerDragged(5, 0);
        menu(0);
        // Removing the conversation moves the selection off it.
        assertTrue(chat.getItem(chat.selectedIndex) != talk);
        chat.onPointerDragged(5, 0);
        menu(1);
        assertSame(game, MainCanvas.currentScreen);
    }

    @Test
    public void playerListAddsAFriendAndOpensAConversation() throws Exception {
        enter("lou");
        // PlayerState item 5 opens the list (-18)
        PlayerState.getInstance().onPointerPressed(5, 0);
        ItemListScreen list = ItemListScreen.getInstance();
        // parseData shows the list, then gives it its options
        await("the player list", () -> MainCanvas.currentScreen == list && list.firstItem != null);
        GameModel entry = (GameModel) ItemListScreen.pendingItems.elementAt(0);
        assertEquals("pia", entry.label);
        // The lookup by id returns the same entry that the list holds.
        assertEquals(entry, ItemListScreen.findById(peer.id));

        // options: the loading entry, then "add friend" (code 1, -81); the list comes again
        list.go(list.firstItem);
        // One down skips the loading entry, reaching "add friend".
        menu(1);
        await("the friend", () -> ((GameModel) ItemListScreen.pendingItems.elementAt(0)).detail.startsWith("Friend"));

        // details: a conversation with the entry
        list.go(list.secondItem);
        ChatListScreen chat = ChatListScreen.getInstance();
        assertSame(chat, MainCanvas.currentScreen);
        assertEquals(peer.id, chat.getItem(chat.selectedIndex).mode);
    }

    @Test
    public void aMinus59ListIsFoundUnderItsRequest() throws Exception {
        enter("ona");
        // the farm round's daily request for its target's list (-59 id 2 0); the answer shows the list
        PacketSender3.getInstance().sendIntByteIntB(peer.id, (byte) 2, 0);
        await("the list", () -> MainCanvas.currentScreen == ItemListScreen.getInstance());
        // and the round's lookup finds it, so the next round asks no more
        assertTrue(ItemListScreen.getInstance().loadCached(peer.id + "-2-0"));
    }

    @Test
    public void followerTakesCommands() throws Exception {
        enter("max");
        // the NPC's fifth choice gives a follower: the stand-in sends it (-26) and its level (-28)
        talk(4);
        // A one-element array, so the lambda can store the match in a local that it may not
        // reassign.
        Follower[] follower = new Follower[1];
        await("the follower", () -> {
            for (int i = 0; i < MapConstants.gameObjects.size(); ++i) {
                Object o = MapConstants.gameObjects.elementAt(i);
                // Only a level-1 follower owned by this player counts. Anything else in the
                // objects is skipped.
                if (o instanceof Follower && ((Follower) o).ownerId == AngelChip.model.id && ((Follower) o).level == 1) {
                    follower[0] = (Follower) o;
                }
            }
            return follower[0] != null;
        });
        // The action menu acts on the active object. It is cleared at the end because it is
        // static.
        MapConstants.activeObject = follower[0];
        PlayerState.getInstance().showActionMenu();
        await("the new level", () -> follower[0].level == 2);
        MapConstants.activeObject = null;
    }

    @Test
    public void rewardFromTheItemGridAndAServerList() throws Exception {
        Game game = enter("rex");
        talk(1);
        ItemGridScreen grid = ItemGridScreen.getInstance();
        await("the item grid", () -> MainCanvas.currentScreen == grid);
        // Index 2 is the third item.
        grid.selectionIndex = 2;
        // select (-3) picks the third item; the reward panel (88) follows
        grid.onPointerDragged(1, 0);
        await("the reward panel", () -> MainCanvas.currentScreen == LevelState.getInstance());
        assertTrue(LevelState.getInstance().extra.elementAt(0) instanceof ResultPanel);

        // The game is put back in front so that the second talk starts from the location.
        MainCanvas.currentScreen = game;
        talk(2);
        ListMenuScreen lists = ListMenuScreen.getInstance();
        await("the server list", () -> MainCanvas.currentScreen == lists);
        // Index 1 is the entry whose answer names location 1.
        lists.selectionIndex = 1;
        // an entry without markers goes out as -91
        lists.onPointerDragged(1, 0);
        awaitNotice("You chose location 1.");
    }

    /** Each text slot draws in a colour of its own, so its texts show on the boxes (PagedList.colors, black here). */
    @Test
    public void textSlotsShowOnTheBoxes() {
        Image image = Image.createImage(40, 30);
        int[] rgb = new int[40 * 30];
        for (TextRenderer slot : new TextRenderer[] {MainCanvas.sizeSlot0, MainCanvas.sizeSlot1, MainCanvas.sizeSlot2,
                MainCanvas.sizeSlot3, MainCanvas.sizeSlot4, MainCanvas.sizeSlot5, MainCanvas.sizeSlot6, MainCanvas.sizeSlot7}) {
            // The box is filled again for every slot, so each check sees only that slot's W.
            PagedList.fillBox(0, 0, 40, 30, PagedList.colors[2], image.getGraphics());
            slot.drawText(image.getGraphics(), "W", 5, 5, 0);
            image.getRGB(rgb, 0, 40, 0, 0, 40, 30);
            // With alpha masked off, any pixel not the box's colour is the slot's text.
            assertTrue(IntStream.of(rgb).anyMatch(p -> (p & 0xffffff) != PagedList.colors[2]));
        }
    }

    @Test
    public void musicPromptAsksForTheSound() throws Exception {
        enter("sol");
        talk(3);
        // the prompt (-84) shows the song; its first option asks for the sound (-51)
        awaitNotice("Song of NPC 0");
        pick(0);
        await("the sound", () -> SoundManager.instance.indexOfKey("1") != -1);
        assertEquals(1, SoundManager.instance.playMode);
    }

    /** The image's pixels in the columns from x on, width wide. */
    private static IntStream pixels(Image image, int x, int width) {
        // The scan length equals the width, so the strip's rows pack with no gap.
        int[] rgb = new int[width * image.getHeight()];
        image.getRGB(rgb, 0, width, x, 0, width, image.getHeight());
        return IntStream.of(rgb);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A second player on the wire (TestClient.Raw), registered. */
    static final class Peer extends TestClient.Raw {

        Peer(int port, String name) throws IOException {
            super(port);
            send(-30, name, "pw");
            // The peer waits for the -2 answer, so it is registered before any test uses it.
            read(-2);
        }

        /** Location 0: -1 9 and -92 0, the tile layer, then the stage (-1). */
        void enterRoom() throws IOException {
            send(-1, (byte) 9);
            send(-92, (byte) 0);
            read(-20);
            send(-1, (byte) 1);
            // The peer waits for the stage, so it is in the room before enterRoom returns.
            read(-1);
        }
    }
}
