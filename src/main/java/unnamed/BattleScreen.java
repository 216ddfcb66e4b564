/*
 * Runs the battle field screen: one shared instance plus static lists of field tiles (plots),
 * placeable units, roster tools, spoils, reserves and monsters, which helper action classes reach
 * through the static methods near the end. enterChapter must run first, because it stores the tile
 * list and offsets and, on a full reload, creates the cursor and spawn blocks, widens the map and
 * places monsters; layoutTiles then binds each tile to a map cell. Every frame, update handles
 * path-following arrival, keyboard and touch selection, and updateState drives phase animation,
 * autosave, monster bubbles and per-second tile aging. Menu choices come back as numeric codes to
 * onKeyReleased, onPointerPressed and onPointerDragged, which mostly turn them into ServerRequests
 * calls; paintOverlay draws the map and cursor.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * BattleScreen — the gameplay screen.
 *
 * Holds the level state and handles input, update and render logic.
 */
public final class BattleScreen extends BaseScreen2 {

    // ─── Singleton ──────────────────────────────────────────────────────

    public static BattleScreen instance;

    /**
     * Compared with AngelChip.model.id throughout: when they match, the field belongs to the
     * player model. Owner-only paths (commitMove, showUnitList, selectUnit, showTimerStatus,
     * showCraftMenu) return early when they differ.
     */
    public static int chapterId;
    private String title;

    // ─── Shared static state ────────────────────────────────────────────

    public static Vector tiles;
    /**
     * Placeable records with typeId below 50, the only range addItemRecord puts here. loadChapter
     * replaces the whole vector. setBuildPlacement lowers a quantity and drops the record at zero.
     * Menus carry positions in this vector, which placeUnit later resolves with elementAt.
     */
    private static Vector unitList = new Vector<>();
    /**
     * Tool and launcher records (typeId 111 and up in addItemRecord); each one's UnitDef comes
     * from findUnitDef, and menus often use the roster position as the choice index.
     */
    public static Vector roster = new Vector<>();
    /**
     * Holds records merged by typeId from addSpoil for special frames and from collectResources;
     * findItemRecordByType searches it.
     */
    public static Vector reserves = new Vector<>();
    /**
     * Assigned in loadChapter; addSpoil and grantItem add to an existing record with the same
     * typeId rather than adding a duplicate.
     */
    public static Vector spoils;
    /**
     * One Coordinate per distinct monster type of slot kind 1, with the type kept in stateFlag;
     * addTileMarkers builds it during a full reload and grantItem looks entries up through
     * findEntry.
     */
    public static Vector markers1;
    /**
     * Same layout as markers1, for slot kind 2.
     */
    public static Vector markers2;
    /**
     * Monsters on the field. findMonster searches it by id, and enterChapter keeps the current
     * list while already in state 24 or 53 with monsters present.
     */
    public static Vector actions = new Vector<>();
    /**
     * Two lists of flying units, indexed by side: pointer code 3 uses side 0 for slot type 1 and
     * side 1 otherwise. Their sizes are subtracted from a record's quantity to get the count still
     * available.
     */
    public static Vector[] deployedUnits = new Vector[2];
    public static Image[] tileImages;
    public static String statusText;

    // Images & sprites
    public static Image cursorImage2;
    public static Image loadingImage;
    public static Image titleImage;
    public static SpriteSheet iconSelect;
    public static SpriteSheet iconMove;
    public static SpriteSheet iconWait;
    public static SpriteSheet iconHeal;
    public static SpriteSheet iconStart;
    public static SpriteSheet iconBack;

    /**
     * Top-left cell of each block of tilesPerPage tiles. Tile index i*12 + j sits at column posX +
     * j/4 and row posY + j%4, so each block is three columns wide and four rows tall.
     */
    public Coordinate[] spawnPoints;

    /**
     * Set in enterChapter from Enemy.baseSpeed and SeekerSprite.bonusLevel plus the inserted
     * column counts; unitOffsetY - 2 bounds the random column of the effect spawned there.
     */
    public static int unitOffsetX;
    public static int unitOffsetY;

    // Tile codes per tile state, for the two tile kinds
    private byte[] statusBytesA = {33, 34, 35, 36, 37};
    private byte[] statusBytesB = {33, 120, 121, 122, 123};

    // Actions queued while an animation is playing
    private Vector pendingActions = new Vector<>();
    /**
     * Set while pointer code 10 steps through monsters needing care; while true, processQueue
     * re-enters that walk instead of running queued actions. Drag code 8 clears it.
     */
    public static boolean inputLocked = false;

    /**
     * Stored by loadChapter from its fromSave argument.
     */
    public static boolean fromSaveFlag = false;

    /**
     * Cell coordinates, not pixels; -1,-1 means no field cell lies ahead of the player, and
     * paintOverlay then draws no marker.
     */
    public static Coordinate cursor;            // current tile cursor
    public static Coordinate labelPos;
    public static Coordinate mapBounds;
    public static Coordinate mapOrigin;
    /**
     * Row of animTable for the running action; any value other than -1 makes enqueue queue actions
     * instead of running them. animTable has rows 0 to 4 only.
     */
    public static byte phase = -1;              // -1 = idle
    public static byte animFrame;
    /**
     * Cell the player walks to for the current phase. finishMove matches it against tile cells to
     * find which tile the phase acts on.
     */
    private Coordinate pathTarget;
    /**
     * Advances by 2 each updateState tick and wraps at 10, so it visits 0, 2, 4, 6, 8. In each
     * animTable row, columns 0 to 4 hold the first frame and 5 to 9 the second, so each cycle
     * shows the first frame for three ticks and the second for two.
     */
    private int animStep;

    // ── Pagination ──────────────────────────────────────────────────────
    private static int tilesPerPage = 12;
    /**
     * Divisor that splits a slot number j into column offset j/4 and row offset j%4.
     */
    private static int tilesPerRow = 4;
    /**
     * Stored by setPhase; finishMove changes the target tile only when it is -1.
     */
    public static int selectedIndex = -1;
    /**
     * Tile highlighted in move mode by keys or a tap, -1 for none; while set, paintOverlay draws
     * the marker over this tile instead of over the cursor.
     */
    public static int focusIndex = -1;

    /**
     * Counts updateState ticks during a phase; finishMove runs on the eleventh, as a fallback end
     * to the phase.
     */
    private int tickCount;
    /**
     * Time of the last save or choice; the autosave in updateState fires 300 seconds after it and
     * resets it.
     */
    private long lastActionTime;
    /**
     * Wall-clock time of the last per-second upkeep pass.
     */
    private long lastSecondTime;
    /**
     * Counts qualifying ticks for status bubbles; it only increments when monsters exist, and a
     * bubble fires when it reaches 251.
     */
    private static int idleTicks = 0;

    // Animation frames per phase
    private static final byte[][] animTable = {
        {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
        {2, 2, 2, 2, 2, 3, 3, 3, 3, 3},
        {4, 4, 4, 4, 4, 5, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 7, 7, 7, 7, 7},
        {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}
    };

    /**
     * Offered as secondItem by updateCursor when a field cell lies ahead and no clear or phase-1
     * action is running.
     */
    private static MenuItem selectCursor;
    /**
     * Default firstItem, restored by enterChapter and by drag codes 5 and 8.
     */
    private static MenuItem idleCursor;
    /**
     * secondItem while a monster is selected and no other command holds that slot.
     */
    private static MenuItem moveCursor;
    /**
     * secondItem when updateCursor finds the cell codes it checks in front of or below the player.
     */
    private static MenuItem attackCursor;
    /**
     * Placed in firstItem, with statusCursor in thirdItem, while the care walk focuses a monster.
     */
    private static MenuItem reserveCursor;
    private static MenuItem statusCursor;
    /**
     * Its remainingTime chooses between two requests for pointer code 13 and between two labels in
     * showTimerStatus; collectResources resets spawnCount.
     */
    public static TimedSprite resources;

    // ── Dynamic menu ────────────────────────────────────────────────────
    public Vector menuItems = new Vector<>();

    // ── Mode flags ──────────────────────────────────────────────────────
    private boolean moveMode = false;
    /**
     * Set by pointer code 9. It decides which tiles may be queued (growing occupied ones rather
     * than empty ones) and what happens when the player arrives at each.
     */
    private boolean deployMode = false;

    /**
     * Unit chosen for path work, -1 when none; while it is not -1, updateState skips updateCursor,
     * and startNextPath does nothing when it is -1.
     */
    public static int pendingUnit = -1;

    /**
     * Released with waiting = false when the next phase starts.
     */
    public Monster activeOverlay;
    /**
     * Time in tenths of a second when the current phase's facing step ran; -1 until then, and
     * finishMove resets it.
     */
    private long tickStamp = -1L;

    /**
     * True while a touch held on a field cell has moved the cursor; it stops updateCursor from
     * overwriting that choice until release.
     */
    public static boolean cursorMoved = false;
    /**
     * Set when a path step or a tap-to-walk begins; update treats the player stopping on its
     * target as arrival.
     */
    private boolean autoMoving;

    // Path-following for multi-tile movement
    private Vector movePath = new Vector<>();

    // ── Touch input ─────────────────────────────────────────────────────
    private boolean touchDown = false;
    /**
     * Counts 0 to 7 for the bobbing marker; drawFrame / 2 lowers it by 0 to 3 pixels before
     * scaling.
     */
    private int drawFrame = 0;

    /**
     * Stored by loadChapter from its chapterModeIn argument.
     */
    public static byte chapterMode;
    /**
     * Copies of enterChapter's tilesAroundW, inserted as extra columns when the map is widened.
     */
    public static byte offsetX;
    /**
     * Copies of enterChapter's tilesAroundH, the repeat count for the first widened column.
     */
    public static byte offsetY;
    /**
     * Forces a full rebuild on the next enterChapter even while already in state 24 or 53; the
     * rebuild clears it.
     */
    public static boolean reloadPending = false;
    /**
     * When not -1, enterChapter moves the player here, together with savedY, and then clears both.
     */
    public static int savedX = -1;
    public static int savedY = -1;
    /**
     * Counted down once per second to zero; zero chooses the request for key code 2 and the ready
     * label in showCraftMenu.
     */
    public static int retreatCount;
    /**
     * A positive value adds the timer tab in showCraftMenu.
     */
    public static short turnCount = 0;
    /**
     * When false, the next enterChapter skips tile layout and the rebuild, then sets it back to
     * true.
     */
    private boolean loadEnabled = true;
    /**
     * Position where the care walk resumes; it is left on the focused monster so the next call
     * shows it again until drag code 9 moves past it.
     */
    private int actionIndex = 0;
    public static int cameraX;
    public static int cameraY;

    /**
     * Creates the instance on first use, which also runs the constructor's archive loading.
     */
    public static BattleScreen getInstance() {
        if (instance == null) {
            instance = new BattleScreen();
        }
        return instance;
    }

    /**
     * enterChapter calls this when the screen is not yet current.
     */
    public final void onShow2() {
        super.onShow2();
    }

    /**
     * iconStart is only assigned here, so a non-null value means the images are loaded. Each
     * lookup sits between ResourceArchive.load and release, the same bracketing the constructor
     * uses.
     */
    public static void loadImages() {
        if (iconStart != null) {
            return; // already loaded
        }
        ResourceArchive.load(StringTable.battleArchive);
        cursorImage2 = ResourceArchive.getImage(StringDecoderB.decode("r\u007f}\u00129<(",
                (16 * 13 + (3 + (3 + 3))) / (16 + (16 + 16)), 122));
        // Frame sizes are in base pixels times GameScreen.scale, as for every sprite sheet loaded
        // here.
        iconStart = SpriteSheet.load(decodeString(":q{", (22 * 17 + (4 << 2)) / (17 << 2)),
                24 * GameScreen.scale, 24 * GameScreen.scale);
        iconSelect = SpriteSheet.load(Camera.decodeString(((10 << 3) + (2 + 2)) / (10 + 10), " -"),
                16 * GameScreen.scale, 16 * GameScreen.scale);
        tileImages = new Image[2];
        tileImages[0] = ResourceArchive.getImage("w");
        tileImages[1] = ResourceArchive.getImage("g");
        iconMove = SpriteSheet.load(ConfigStore.decodeString((13 + (13 + 13) + (3 + 3)) / (13 + 13), 89, "s:"),
                13 * GameScreen.scale, 9 * GameScreen.scale);
        iconWait = SpriteSheet.load("m", 27 * GameScreen.scale, 17 * GameScreen.scale);
        int i = 19 + 19;
        iconHeal = SpriteSheet.load(Camera.decodeString((19 + (i + (i + i)) + (4 << 2)) / (7 << 2), "#="),
                13 * GameScreen.scale, 13 * GameScreen.scale);
        titleImage = ResourceArchive.getImage(
                StringDecoderA.xorDecode((15 + 15 + (15 << 2) + (3 + 3)) / (6 + (6 + 6)), 94, "?8vf\""));
        ResourceArchive.release();
    }

    /**
     * Builds the cursor commands and puts idleCursor in firstItem; the constructor calls it before
     * any other setup besides the deployedUnits lists.
     */
    public final void onShow() {
        selectCursor = new MenuItem(StringTable.selectLabel, 0);
        idleCursor = new MenuItem(StringTable.menuLabel, 7);
        moveCursor = new MenuItem(null, 2);
        attackCursor = new MenuItem(null, 3);
        super.firstItem = idleCursor;
    }

    // ─── Constructor ────────────────────────────────────────────────────

    public BattleScreen() {
        // The two side lists must exist before deployUnits or drag code 2 reads their sizes.
        deployedUnits[0] = new Vector<>();
        deployedUnits[1] = new Vector<>();
        onShow();
        ResourceArchive.load(StringTable.battleArchive);
        loadingImage = ResourceArchive.getImage(
                BlockStringDecoder.xorTransform("p{<8", ((16 << 3) + (3 + 3)) / (8 + (8 + 8)), 33));
        iconBack = SpriteSheet.load(
                TextLookup.decodeString("4_", (19 + (19 << 2) + (4 + (4 + 4))) / (19 + (19 + 19)), 64),
                9 * GameScreen.scale, 13 * GameScreen.scale);
        ResourceArchive.release();
        // Runs before loadImages, which opens the archive a second time.
        buildMenuItems();
        loadImages();
        // Built after loadImages, so these two command labels exist before any care walk uses
        // them.
        reserveCursor = new MenuItem(StringTable.cancelLabel, 8);
        statusCursor = new MenuItem(StringTable.nextLabel, 9);
        new MenuItem(StringTable.nextLabel, 16, this);
        new MenuItem(StringTable.exitLabel, 18, this);
    }

    // ─── Menu builders ──────────────────────────────────────────────────

    private final void buildAttackMenu() {
        Vector vector = new Vector<>();
        for (int i = 0; i < roster.size(); i++) {
            ItemDef record = (ItemDef) roster.elementAt(i);
            UnitDef def = findUnitDef(record.typeId);
            if (def.category == 5 && (def.unitType == 4 || def.unitType == 101)) {
                vector.addElement(new UnitChoice(def.name, new SendAction(this, record), def));
            }
        }
        addMenu(vector);
    }

    /**
     * Appends the game's help command and a back item with code 20.
     */
    private final void buildMenuItems() {
        menuItems.addElement(Game.getInstance().helpCommand);
        MenuItem backItem = new MenuItem(StringTable.backLabel, 20);
        menuItems.addElement(backItem);
    }

    /**
     * Offers each unitList record that SaveState.findItem knows, labelled label(quantity): a
     * record X with quantity 3 shows X(3). The unitList position i is carried with the item.
     */
    private final void buildItemMenu() {
        Vector vector = new Vector<>();
        for (int i = 0; i < unitList.size(); i++) {
            ItemDef record = (ItemDef) unitList.elementAt(i);
            if (SaveState.findItem(record.typeId) != null) {
                vector.addElement(new IconMenuItem(new StringBuffer(String.valueOf(record.label)).append("(")
                        .append(record.quantity).append(")").toString(), i, record));
            }
        }
        addMenu(vector);
    }

    /**
     * Shows the default message, then sends index 8 through PacketSender3.
     */
    public final void openSettings() {
        MainCanvas.showDefaultMessage();
        PacketSender3.getInstance().sendCurrentIndex(8);
    }

    /**
     * Index tiles.size() is the slot just past the last tile, where layoutTiles puts a kind -3
     * object; choosing it sends a request for this chapter. Ripe tiles (state 5) are committed,
     * empty tiles showing display state 1 open a placement menu, and others go to onTileAction.
     * tileIndexAt returns -1 off the grid, which fails every check here.
     */
    private final void handleSelect() {
        int tileIndex = tileIndexAt(cursor.posX, cursor.posY);
        if (tileIndex - tiles.size() == 0) {
            MainCanvas.showDefaultMessage();
            ServerRequests.getInstance().sendIntB(chapterId);
            return;
        }
        if (tileIndex >= 0 && tileIndex < tiles.size()) {
            Tile tile = (Tile) tiles.elementAt(tileIndex);
            if (tile.state == 5) {
                commitMove();
                return;
            }
            if (tile.unitId == -1 && (tile.kind == 1 && tile.tileCode == statusBytesA[1]
                    || tile.kind == 2 && tile.tileCode == statusBytesB[1])) {
                // An empty unit list shows a message instead of an empty menu.
                if (unitList.size() == 0) {
                    MainCanvas.launchUrl(StringTable.noUnitsMessage);
                    return;
                }
                // The placement menu only opens when no phase is running; otherwise selecting an
                // empty plot does nothing.
                if (phase == -1) {
                    Vector vector = new Vector<>();
                    int targetIndex = tileIndexAt(cursor.posX, cursor.posY);
                    Tile target = (Tile) tiles.elementAt(targetIndex);
                    Tile previous = null;
                    if (targetIndex > 0) {
                        previous = (Tile) tiles.elementAt(targetIndex - 1);
                    }
                    for (int i = 0; i < unitList.size(); i++) {
                        ItemDef record = (ItemDef) unitList.elementAt(i);
                        if (SaveState.findItem(record.typeId) != null) {
                            vector.addElement(new IconButton(new StringBuffer(String.valueOf(record.label)).append("(")
                                    .append(record.quantity).append(")").toString(), i, record));
                        }
                    }
                    // Adds the extra action button on the owner's own field when the tile is index
                    // 0 of kind 1, or has a lower kind than the tile before it. Kinds 2, 2, 1
                    // qualify at index 2 because 1 < 2.
                    if (chapterId == AngelChip.model.id
                            && (target.kind == 1 && targetIndex == 0 || targetIndex > 0 && target.kind < previous.kind)) {
                        vector.addElement(new SpriteButton(StringTable.actionLabel));
                    }
                    addMenu(vector);
                    return;
                }
                return;
            }
            onTileAction(tile);
        }
    }

    /**
     * Codes 51 and 52 of the two options match cases in onPointerDragged, which send choice 1 or 2
     * and save.
     */
    public static void showMessage(String s) {
        Vector vector = new Vector<>();
        vector.addElement(new MenuItem(StringTable.optionOneLabel, 51));
        vector.addElement(new MenuItem(StringTable.optionTwoLabel, 52));
        vector.addElement(MainCanvas.defaultOption);
        MainCanvas.showDialog(s, vector);
    }

    /**
     * Runs at once when idle; during a phase it defers to processQueue, which runs after
     * finishMove.
     */
    private final void enqueue(Action action) {
        if (phase != -1) {
            pendingActions.addElement(action);
            return;
        }
        action.execute();
    }

    /**
     * Takes only the first roster entry whose def has unitType 0 and the wanted category, and
     * shows a message when none matches. The return value reports whether an action was queued or
     * run.
     */
    private final boolean tryAction(int tileIndex, int category) {
        boolean found = false;
        for (int i = 0; i < roster.size(); i++) {
            UnitDef def = findUnitDef(((ItemDef) roster.elementAt(i)).typeId);
            if (def.unitType == 0 && def.category == category) {
                enqueue(new ItemAction2(this, def, tileIndex));
                found = true;
                break;
            }
        }
        if (!found) {
            MainCanvas.launchUrl(StringTable.missingToolMessage);
        }
        return found;
    }

    /**
     * Several independent checks can fire for one tile, so one press may run an owner command, a
     * clear action and a tool action. If an action run by enqueue has set phase, the final menu is
     * skipped.
     */
    private final void onTileAction(Tile tile) {
        int targetIndex = tileIndexAt(cursor.posX, cursor.posY);
        Tile target = (Tile) tiles.elementAt(targetIndex);
        Tile previous = null;
        if (targetIndex > 0) {
            previous = (Tile) tiles.elementAt(targetIndex - 1);
        }
        IconItem2 extraItem = null;
        if (chapterId == AngelChip.model.id
                && (target.kind == 1 && targetIndex == 0 || targetIndex > 0 && target.kind < previous.kind)) {
            extraItem = new IconItem2(StringTable.actionLabel);
        }
        // Display code 36 on an occupied live tile gets an OwnerCommand before the other checks.
        if (tile.unitId != -1 && tile.state < 6 && tile.tileCode == 36) {
            enqueue(new OwnerCommand(this));
        }
        // An empty or dead tile (state 6 and up) is cleared; with the extra button available it
        // offers a menu instead and returns.
        if (tile.unitId == -1 || tile.state >= 6) {
            BoundActionRunner clearAction = new BoundActionRunner(this, tile);
            if (extraItem != null) {
                Vector vector = new Vector<>();
                vector.addElement(new PanelItem(StringTable.confirmLabel, clearAction));
                vector.addElement(extraItem);
                addMenu(vector);
                return;
            }
            enqueue(clearAction);
        }
        // Tool choice order: category 7 if the tile can be attacked, else 3 if it can recruit,
        // else 2 when progress is below 80.
        if (tile.unitId != -1 && (tile.state < 6 && targetIndex < tiles.size()) && roster.size() > 0) {
            if (tile.canAttack) {
                tryAction(targetIndex, 7);
            } else if (tile.canRecruit) {
                tryAction(targetIndex, 3);
            } else if (tile.progress < 80) {
                tryAction(targetIndex, 2);
            }
        }
        if (phase == -1) {
            Vector vector = new Vector<>();
            vector.addElement(new TileInfoItem(StringTable.infoLabel));
            if (chapterId == AngelChip.model.id) {
                vector.addElement(new MenuTabItem(StringTable.confirmLabel, new ActionTrigger(this, tile)));
            }
            if (extraItem != null) {
                vector.addElement(extraItem);
            }
            for (int i = 0; i < roster.size(); i++) {
                ItemDef record = (ItemDef) roster.elementAt(i);
                UnitDef def = findUnitDef(record.typeId);
                // Category 3 tools are listed only if the tile can recruit and category 7 only if
                // it can be attacked; every other category of unitType 0 is always listed.
                if (def.unitType == 0
                        && (def.category == 3 && tile.canRecruit
                        || (def.category == 7 && tile.canAttack || def.category != 3 && def.category != 7))) {
                    String label = new StringBuffer(String.valueOf(def.name)).append("(").append(record.quantity)
                            .append(")").toString();
                    vector.addElement(new UnitChoice(label, i, def));
                }
            }
            addMenu(vector);
        }
    }

    /**
     * The menu is offset by one scaled tile, and by a third more on pointer devices: a tileSize of
     * 24 at scale 2 gives 48, then 64.
     */
    public static void addMenu(Vector vector) {
        int size = MapConstants.tileSize * GameScreen.scale;
        if (MainCanvas.hasPointerEvents) {
            size += size / 3;
        }
        MenuHost.getInstance().open(vector, MainCanvas.centerX, size, size);
    }

    // ─── Input ──────────────────────────────────────────────────────────

    public final void onKeyReleased(int keyCode) {
        // keyCode is a command code from dialogs and menu items. Most cases send one
        // ServerRequests call; 20 clears the first command slot.
        switch (keyCode) {
            case 0:
                MainCanvas.showMessageInt(StringTable.noticeText, 1, this);
                return;
            case 1:
                ServerRequests.getInstance().sendAndStoreShort((short) -1);
                LevelState.getInstance().close();
                return;
            // Closes the level panel first, then sends request 92 only when retreatCount has
            // reached zero, and sendIntE(0) otherwise.
            case 2:
                LevelState.getInstance().close();
                if (retreatCount == 0) {
                    Panel client = ServerRequests.getInstance();
                    client.open((byte) 92);
                    client.send();
                    return;
                }
                ServerRequests.getInstance().sendIntE(0);
                return;
            case 3:
                ServerRequests.getInstance().sendOptionalG(1, 0);
                return;
            case 4:
                ServerRequests.getInstance().sendOptionalG(1, 1);
                return;
            case 5:
                ServerRequests.getInstance().sendOptionalH(1, 0);
                return;
            case 6:
                ServerRequests.getInstance().sendOptionalH(1, 1);
                return;
            case 7:
                ServerRequests.getInstance().sendIntC(1);
                return;
            case 8:
                ServerRequests.getInstance().sendIntD(1);
                return;
            case 9:
                ServerRequests.getInstance().sendOptionalI(1, 1);
                return;
            case 10:
                ServerRequests.getInstance().sendOptionalI(1, 2);
                return;
            case 11:
                ServerRequests.getInstance().sendIntE(1);
                return;
            case 12:
                MainCanvas.showOptionDialog(StringTable.promptText, new ResetMenuAction());
                return;
            case 13:
                ServerRequests.getInstance().sendOptionalJ(1, 1);
                return;
            case 14:
                ServerRequests.getInstance().sendOptionalJ(1, 2);
                return;
            case 15:
                ItemListScreen.getInstance().open(true);
                return;
            case 16:
                ServerRequests.getInstance().sendClose();
                return;
            case 17: {
                Panel client = ServerRequests.getInstance();
                client.open((byte) 95);
                client.send();
                return;
            }
            case 18:
                getInstance().exitBattle();
                return;
            case 19: {
                Panel client = ServerRequests.getInstance();
                client.open((byte) 98);
                client.send();
                return;
            }
            case 20:
                super.firstItem = null;
                break;
            default:
                break;
        }
    }

    public final void onPointerPressed(int x, int keyY) {
        // x is a command code and keyY the chosen row. The roster loops below act only on the
        // entry at position keyY.
        switch (x) {
            case 1:
                setPhase((byte) 1, selectedIndex);
                return;
            case 2:
                // Codes 2 to 4 need a selected monster and fall through to nothing when none is
                // set.
                if (MapConstants.selectedMonster != null) {
                    MainCanvas.clearModal();
                    ServerRequests.getInstance().sendPairC(chapterId, ((Walker) MapConstants.selectedMonster).id);
                    return;
                }
                break;
            case 3:
                if (MapConstants.selectedMonster != null) {
                    UnitSlot type = SaveState.findTile(findMonster(((Walker) MapConstants.selectedMonster).id).type);
                    for (int i = 0; i < roster.size(); i++) {
                        if (keyY == i) {
                            // Side 0 serves monsters whose slot type is 1 and side 1 serves every
                            // other type.
                            deployUnits((ItemDef) roster.elementAt(i), type.type == 1 ? 0 : 1);
                        }
                    }
                    return;
                }
                break;
            case 4:
                if (MapConstants.selectedMonster != null) {
                    for (int i = 0; i < roster.size(); i++) {
                        if (keyY == i) {
                            ItemDef record = (ItemDef) roster.elementAt(i);
                            addItem(findUnitDef(record.typeId), record.typeId, (Monster) MapConstants.selectedMonster);
                        }
                    }
                    return;
                }
                break;
            case 5:
                for (int i = 0; i < unitList.size(); i++) {
                    if (i == keyY) {
                        int tileIndex;
                        // A cursor on the extra slot or off the grid gives an index of
                        // tiles.size() or more, or -1; the first case returns without placing.
                        if ((tileIndex = tileIndexAt(cursor.posX, cursor.posY)) >= tiles.size()) {
                            return;
                        }
                        placeUnit(i, tileIndex);
                    }
                }
                return;
            case 6:
                for (int i = 0; i < roster.size(); i++) {
                    if (i == keyY) {
                        ItemDef record = (ItemDef) roster.elementAt(i);
                        // A quantity of zero or less shows the out-of-stock message and sends
                        // nothing.
                        if (record.quantity > 0) {
                            int tileIndex;
                            if ((tileIndex = tileIndexAt(cursor.posX, cursor.posY)) < tiles.size() && roster.size() != 0) {
                                UnitDef def = findUnitDef(record.typeId);
                                byte category = def.category;
                                // Category 7 sends the request without any phase. Category 1 plays
                                // phase 2 and other categories use their own number as the phase,
                                // which must name an animTable row.
                                if (category != 7) {
                                    if (category == 1) {
                                        setPhase((byte) 2, def.id);
                                    } else {
                                        setPhase(category, (int) def.id);
                                    }
                                }
                                ServerRequests.getInstance().sendPlace(chapterId, tileIndex, def.id);
                            }
                        } else {
                            MainCanvas.launchUrl(new StringBuffer(String.valueOf(StringTable.outOfStockPrefix))
                                    .append(record.label).toString());
                        }
                    }
                }
                return;
            case 7:
                setSelectedPhase(keyY);
                return;
            case 8:
                onPointerDragged(5, -1);
                buildItemMenu();
                return;
            case 9:
                deployMode = true;
                setSelectedPhase(0);
                return;
            // Steps through monsters from actionIndex and focuses the first that needs care, in
            // priority order: sideArrows[1], sideArrows[0], arrived (not Archer or SeekerSprite),
            // then health below 50. The camera moves there and the three command slots are filled.
            // When none is left, drag code 8 unlocks input and a message is shown.
            case 10: {
                // Walk the monster list and focus the next one that needs care
                inputLocked = true;
                for (int i = actionIndex; i < actions.size(); i++) {
                    Monster monster = (Monster) actions.elementAt(i);
                    boolean found = true;
                    if (monster.sideArrows[1]) {
                        MapConstants.selectedMonster = monster;
                        Camera.getInstance().moveTo(monster.posX * GameScreen.scale, monster.posY * GameScreen.scale);
                        Camera.cameraMoving = true;
                        super.secondItem = new MenuItem(StringTable.cureLabel, new OpenItemAction(this, monster));
                        super.firstItem = reserveCursor;
                        super.thirdItem = statusCursor;
                    } else if (monster.sideArrows[0]) {
                        MapConstants.selectedMonster = monster;
                        Camera.getInstance().moveTo(monster.posX * GameScreen.scale, monster.posY * GameScreen.scale);
                        Camera.cameraMoving = true;
                        super.secondItem = new MenuItem(StringTable.cureLabel, new TreatAction(this, monster));
                        super.firstItem = reserveCursor;
                        super.thirdItem = statusCursor;
                    } else if (monster.arrived && !(monster instanceof Archer) && !(monster instanceof SeekerSprite)) {
                        MapConstants.selectedMonster = monster;
                        Camera.getInstance().moveTo(monster.posX * GameScreen.scale, monster.posY * GameScreen.scale);
                        Camera.cameraMoving = true;
                        super.secondItem = new MenuItem(StringTable.careLabel, new CareAction(this, monster));
                        super.firstItem = reserveCursor;
                        super.thirdItem = statusCursor;
                    } else if (monster.healthPercent < 50) {
                        MapConstants.selectedMonster = monster;
                        Camera.getInstance().moveTo(monster.posX * GameScreen.scale, monster.posY * GameScreen.scale);
                        Camera.cameraMoving = true;
                        super.secondItem = new MenuItem(StringTable.healLabel, new ItemDropAction(this, monster));
                        super.firstItem = reserveCursor;
                        super.thirdItem = statusCursor;
                    } else {
                        found = false;
                    }
                    // Returns without moving actionIndex, so the next call shows the same monster
                    // until drag code 9 steps past it.
                    if (found) {
                        return;
                    }
                    actionIndex++;
                }
                onPointerDragged(8, -1);
                MainCanvas.launchUrl(StringTable.allDoneMessage);
                return;
            }
            case 11:
                ServerRequests.getInstance().sendOptionalI(0, 0);
                return;
            case 12: {
                Panel client = ServerRequests.getInstance();
                client.open((byte) 85);
                client.send();
                return;
            }
            case 13:
                // A positive remainingTime sends sendIntD, otherwise sendIntC.
                if (resources.remainingTime > 0) {
                    ServerRequests.getInstance().sendIntD(0);
                    return;
                }
                ServerRequests.getInstance().sendIntC(0);
                return;
            case 14: {
                Panel client = ServerRequests.getInstance();
                client.open((byte) 87);
                client.send();
                return;
            }
            case 20:
                openSettings();
                return;
            case 21:
                MainCanvas.showOptionDialog(Navigator2.currentTitle(), new DebugFlags(true));
                break;
            default:
                break;
        }
    }

    /**
     * Enters move mode with focus on tile 0. The cancel command uses code 5, whose case in
     * onPointerDragged leaves move mode and clears the path.
     */
    private final void setSelectedPhase(int unit) {
        focusIndex = 0;
        super.firstItem = new MenuItem(StringTable.cancelLabel, 5);
        super.thirdItem = null;
        Camera.cameraMoving = true;
        super.secondItem = null;
        moveMode = true;
        pendingUnit = unit;
    }

    /**
     * Goes through enqueue, so during a phase the unlock waits for processQueue.
     */
    private final void addItem(UnitDef def, short itemId, Monster monster) {
        enqueue(new UnlockAction(this, def, itemId, monster));
    }

    /**
     * Units fly toward increasing x when startSpeed is 0 and toward decreasing x otherwise. Only
     * quantity minus units already out on that side may launch, at most three per call: quantity 5
     * with 4 out launches one, and with none out launches three.
     */
    public final void deployUnits(ItemDef record, int side) {
        int direction = AngelChip.model.startSpeed == 0 ? 1 : -1;
        int size = deployedUnits[side].size();
        if (record.quantity - size <= 0) {
            MainCanvas.launchUrl(StringTable.noneLeftMessage);
            return;
        }
        for (int i = 0; i < 3 && i < record.quantity - size; i++) {
            FlyingUnit unit = new FlyingUnit(AngelChip.model.posX, AngelChip.model.posY - 40);
            UnitDef def = findUnitDef(record.typeId);
            unit.itemId = record.typeId;
            unit.animMode = 2;
            unit.depth = 2;
            unit.velocityY = -(4 + GameUtils.randomInt(3));
            unit.velocityX = direction * (2 + GameUtils.randomInt(3));
            unit.landingY = AngelChip.model.posY - 20 + GameUtils.randomInt(4) * 5;
            // Launchers of unitType 4 over a map cell coded 14 below the player get a lower
            // landing height and a smaller sideways speed.
            if (def.unitType == 4) {
                int tileIndex = MapConstants.findTileIndex(AngelChip.model.posX, AngelChip.model.posY + 23);
                if (MapConstants.tiles[tileIndex] == 14) {
                    unit.landingY = 50 + GameUtils.randomInt(50);
                    unit.velocityX = direction * GameUtils.randomInt(3);
                }
            }
            unit.motion = new UnitMotion(unit);
            // Each unit is tracked both in its side list, for counting, and in the map's
            // projectiles, for movement and drawing.
            deployedUnits[side].addElement(unit);
            MapConstants.projectiles.addElement(unit);
        }
    }

    /**
     * Skipped in state 25 or when nothing changed. Only gains get a + prefix because a negative
     * number already prints its sign: 10 to 13 shows +3 and 10 to 7 shows -3.
     */
    public static void showValueChange(int before, int after, Tile tile, Monster monster) {
        if (MapConstants.state != 25 && before != after) {
            String s = "";
            if (after - before > 0) {
                s = new StringBuffer(String.valueOf(s)).append("+").toString();
            }
            int x;
            int y;
            // A tile anchors the text over its cell centre, half a tile above its top edge;
            // otherwise it floats 30 pixels above the monster.
            if (tile != null) {
                x = tile.tileX * MapConstants.tileSize + MapConstants.tileSize / 2;
                y = tile.tileY * MapConstants.tileSize - MapConstants.tileSize / 2;
            } else {
                x = monster.posX;
                y = monster.posY - 30;
            }
            MainCanvas.addTextSprite(new StringBuffer(String.valueOf(s)).append(after - before).toString(), x, y, 0, -1);
        }
    }

    /**
     * Only the owner may commit; it sends the tile under the cursor.
     */
    private final void commitMove() {
        if (AngelChip.model.id != chapterId) {
            return;
        }
        int tileIndex = tileIndexAt(cursor.posX, cursor.posY);
        ServerRequests.getInstance().sendPair(chapterId, tileIndex);
    }

    /**
     * In paused replay mode the replay is advanced one step before the request.
     */
    private static void placeUnit(int unitIndex, int tileIndex) {
        if (MainCanvas.isPaused) {
            Replay.step();
        }
        ItemDef record = (ItemDef) unitList.elementAt(unitIndex);
        ServerRequests.getInstance().sendAttack(chapterId, tileIndex, record.typeId);
    }

    /**
     * Inverse of the layoutTiles mapping, found by checking every slot of every block. Spawn (6,2)
     * and cell (7,4) give j/4 = 1 and j%4 = 2, so j = 6 and index 18. Indices past the last tile
     * are returned too, so callers bound them by tiles.size(); -1 means off the grid.
     */
    private final int tileIndexAt(int x, int y) {
        for (int i = 0; i < spawnPoints.length; i++) {
            for (int j = 0; j < tilesPerPage; j++) {
                int tileX = spawnPoints[i].posX + j / tilesPerRow;
                int tileY = spawnPoints[i].posY + j % tilesPerRow;
                if (x == tileX && y == tileY) {
                    return i * tilesPerPage + j;
                }
            }
        }
        return -1;
    }

    // ─── Phase management ───────────────────────────────────────────────

    private final void setPhase(byte newPhase, int index) {
        // Clears the model's action, idle and hover values so the facing step in updateState can
        // start this phase.
        selectedIndex = index;
        phase = newPhase;
        AngelChip.model.actionState = -1;
        AngelChip.model.idleTimer = -1;
        AngelChip.model.hoverTile = -1;
        // Phase 4 walks to the selected monster's cell; every other phase walks to the cursor
        // cell.
        if (phase == 4) {
            pathTarget = new Coordinate(MapConstants.selectedMonster.posX / MapConstants.tileSize,
                    MapConstants.selectedMonster.posY / MapConstants.tileSize);
        } else {
            pathTarget = new Coordinate(cursor.posX, cursor.posY);
        }
        // Targets the cell's left edge and vertical middle. When startSpeed equals
        // Walker.defaultSpeed (updateCursor then looks toward smaller x), the target moves one
        // tile right, so the model stops beside the cell rather than on it.
        AngelChip.model.targetY = pathTarget.posY * MapConstants.tileSize + MapConstants.tileSize / 2;
        AngelChip.model.targetX = pathTarget.posX * MapConstants.tileSize;
        if (AngelChip.model.startSpeed == Walker.defaultSpeed) {
            AngelChip.model.targetX += MapConstants.tileSize;
        }
    }

    /**
     * Gives each tile its index, cell and pixel centre, marks the cell, refreshes its display code
     * and adds it to mapObjects. With 14 tiles, block 0 is full, block 1 holds tiles 12 and 13 at
     * j 0 and 1, and the kind -3 object takes j 2.
     */
    private final void layoutTiles() {
        for (int i = 0; i < spawnPoints.length; i++) {
            for (int j = 0; j < tilesPerPage; j++) {
                int tileX = spawnPoints[i].posX + j / tilesPerRow;
                int tileY = spawnPoints[i].posY + j % tilesPerRow;
                if (i * tilesPerPage + j < tiles.size()) {
                    MapConstants.markTile(tileX, tileY);
                    Tile tile = (Tile) tiles.elementAt(i * tilesPerPage + j);
                    tile.index = (short) (i * tilesPerPage + j);
                    tile.tileX = tileX;
                    tile.tileY = tileY;
                    tile.posX = tileX * MapConstants.tileSize + MapConstants.tileSize / 2;
                    // Tiles stand 18 pixels below their cell's top edge, while x is the cell
                    // centre.
                    tile.posY = tileY * MapConstants.tileSize + 18;
                    updateTile(i * tilesPerPage + j);
                    MapConstants.mapObjects.addElement(tile);
                } else {
                    if (i * tilesPerPage + j == tiles.size()) {
                        MapConstants.mapObjects.addElement(new MapObject(-3, tileX * MapConstants.tileSize + 20,
                                tileY * MapConstants.tileSize + 20, cursorImage2.getWidth()));
                        MapConstants.markTile(tileX, tileY);
                        MapConstants.sortObjects(MapConstants.mapObjects);
                    }
                    // Once a free slot's map cell holds the shared entry-0 code, the rest of the
                    // layout stops, after sorting.
                    if (MapConstants.tiles[tileY * MapConstants.mapWidth + tileX] == statusBytesA[0]) {
                        MapConstants.sortObjects(MapConstants.mapObjects);
                        return;
                    }
                    // Each unused block's top-left cell is overwritten with map code 4.
                    if (tileX == spawnPoints[i].posX && tileY == spawnPoints[i].posY) {
                        MapConstants.tiles[tileY * MapConstants.mapWidth + tileX] = 4;
                    }
                }
            }
        }
        MapConstants.sortObjects(MapConstants.mapObjects);
    }

    // ─── Update (tick) ──────────────────────────────────────────────────

    public final void updateState() {
        // Runs once per frame: phase animation and timeout, autosave, cursor tracking, the facing
        // step, status bubbles and once-a-second tile aging.
        animStep += 2;
        if (animStep >= 10) {
            animStep = 0;
        }
        if (phase != -1) {
            animFrame = animTable[phase][animStep];
            tickCount++;
            if (tickCount > 10) {
                tickCount = 0;
                finishMove();
            }
        }

        // Auto-save on inactivity (300 seconds)
        if ((MapConstants.state == 24 || MapConstants.state == 53)
                && (System.currentTimeMillis() - lastActionTime) / 1000L > 300L) {
            lastActionTime = System.currentTimeMillis();
            setEnabledAndSave(chapterId, true);
        }

        MainCanvas.tileMap.tick();
        // The cursor follows the player only when no care walk, touch hold or pending path owns
        // it.
        if (!inputLocked && (!cursorMoved && pendingUnit == -1)) {
            updateCursor();
        }

        facing: {
            // Runs once per phase, on the first tick after the model is idle in state 0. Phase 4
            // forces a target index of 0 so it never ends early, and a target cell that is not a
            // tile ends the phase at once through finishMove.
            if (phase != -1 && (tickStamp == -1L && AngelChip.model.state == 0)) {
                tickStamp = System.currentTimeMillis() / 100L;
                int targetIndex = -1;
                if (pathTarget != null) {
                    targetIndex = tileIndexAt(pathTarget.posX, pathTarget.posY);
                }
                if (phase == 4) {
                    targetIndex = 0;
                }
                // The model faces toward the target cell; the chosen speed is also kept as
                // lastFacing.
                if (pathTarget.posX * MapConstants.tileSize < AngelChip.model.posX) {
                    AngelChip.model.startSpeed = Walker.defaultSpeed;
                } else {
                    AngelChip.model.startSpeed = 0;
                }
                AngelChip.model.lastFacing = AngelChip.model.startSpeed;
                if (activeOverlay != null) {
                    activeOverlay.waiting = false;
                    activeOverlay = null;
                }
                if (targetIndex == -1) {
                    finishMove();
                    break facing;
                }
                // Action marker next to the player
                Component marker = new MapObject(-2, AngelChip.model.posX, AngelChip.model.posY - 5, iconStart.frameWidth);
                MapConstants.mapObjects.addElement(marker);
                int xOff = 0;
                if (phase == 0) {
                    xOff = 5;
                    marker.posY = AngelChip.model.posY - 8;
                }
                if (AngelChip.model.startSpeed == 0) {
                    marker.posX = AngelChip.model.posX + 10 + xOff;
                } else {
                    marker.posX = AngelChip.model.posX - 10 - xOff;
                }
            }
            // In phases 0 to 2 the model switches between modes 0 and 6 once more than two tenths
            // of a second have passed, which gives a repeating motion.
            if (tickStamp != -1L
                    && ((phase == 1 || phase == 0 || phase == 2) && System.currentTimeMillis() / 100L - tickStamp > 2L)) {
                tickStamp = System.currentTimeMillis() / 100L;
                if (AngelChip.model.state == 6) {
                    AngelChip.model.setMode((byte) 0);
                } else {
                    AngelChip.model.setMode((byte) 6);
                }
            }
        }

        // Status bubble over a random monster
        if ((MapConstants.state == 24 || MapConstants.state == 53) && (actions.size() > 0 && ++idleTicks > 250)) {
            idleTicks = 0;
            int index = GameUtils.randomInt(actions.size());
            Monster monster = (Monster) actions.elementAt(index);
            String msg = "";
            if (monster.sideArrows[0]) {
                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.conditionOneText).toString();
            }
            if (monster.sideArrows[1]) {
                if (!msg.equals("")) {
                    StringBuffer buffer = new StringBuffer(String.valueOf(msg));
                    int i = 8 + 8;
                    msg = buffer.append(StringDecoderB.decode("<m", (8 + (i + (i + i)) + (3 + 3)) / (7 + 7), 61)).toString();
                }
                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.conditionTwoText).toString();
            }
            if (monster.arrived) {
                if (!msg.equals("")) {
                    msg = new StringBuffer(String.valueOf(msg))
                            .append(ConfigStore.decodeString((5 + (5 + 5) + (3 + 3)) / (5 + 5), 99, ")h")).toString();
                }
                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.conditionThreeText).toString();
            }
            if (monster.healthPercent < 20) {
                if (!msg.equals("")) {
                    msg = new StringBuffer(String.valueOf(msg))
                            .append(TextLookup.decodeString("r6", ((14 << 2) + (3 + 3)) / (14 + 14), 24)).toString();
                }
                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.lowHealthText).toString();
            }
            if (!msg.equals("")) {
                monster.currentBubble = new MessageBubble(25, msg, (byte) 0);
                monster.currentBubble.setPosition(monster.posX, monster.posY - 45);
            }
        }

        // ── Per-second tile upkeep ──────────────────────────────────────
        if (System.currentTimeMillis() / 1000L - lastSecondTime / 1000L >= 1L) {
            if (retreatCount > 0) {
                retreatCount--;
            }
            lastSecondTime = System.currentTimeMillis();
            for (int i = 0; i < tiles.size(); i++) {
                Tile tile = (Tile) tiles.elementAt(i);
                // Occupied tiles below state 5 age one second per pass and become ripe (state 5)
                // once ageSeconds reaches duration times 3600: duration 2 means 7200 seconds.
                if (tile.unitId != -1 && tile.state < 5) {
                    tile.ageSeconds += 1L;
                    if (SaveState.findItem(tile.unitId).duration * 60 * 60 - tile.ageSeconds <= 0L) {
                        tile.state = 5;
                    }
                }
            }
        }
    }

    /**
     * Ends the current phase. It removes the kind -2 markers, finds the tile at pathTarget,
     * applies the phase's change when selectedIndex is -1, resets the model to idle and runs
     * processQueue.
     */
    private final void finishMove() {
        // Remove the action marker sprites
        for (int i = 0; i < MapConstants.mapObjects.size(); i++) {
            if (((MapObject) MapConstants.mapObjects.elementAt(i)).kind == -2) {
                MapConstants.mapObjects.removeElementAt(i);
                if (i > 0) {
                    i--;
                }
            }
        }
        tickStamp = -1L;
        int targetIndex = -1;
        if (pathTarget != null) {
            int x = pathTarget.posX;
            int y = pathTarget.posY;
            for (int i = 0; i < tiles.size(); i++) {
                Tile tile = (Tile) tiles.elementAt(i);
                if (tile.tileX == x && tile.tileY == y) {
                    targetIndex = i;
                    break;
                }
            }
        }
        // With no tile at the target the phase simply ends; the queue still advances so deferred
        // actions are not stranded.
        if (targetIndex == -1) {
            phase = -1;
            AngelChip.model.state = 0;
            AngelChip.model.actionState = 0;
            processQueue();
            return;
        }
        if (selectedIndex == -1) {
            Tile tile = (Tile) tiles.elementAt(targetIndex);
            switch (phase) {
                // Phase 0 clears the tile: display state 1, state 0, no unit, and a request with
                // -1 when it held a unit.
                case 0:
                    setTileCode(tile, 1);
                    tile.state = 0;
                    MapConstants.tiles[tile.tileY * MapConstants.mapWidth + tile.tileX] = tile.tileCode;
                    if (tile.unitId != -1) {
                        ServerRequests.getInstance().sendAttack(chapterId, targetIndex, -1);
                    }
                    tile.unitId = -1;
                    if (MainCanvas.isPaused) {
                        Replay.step();
                    }
                    break;
                // Phase 1 shows the occupied code, drops the reservation and sends place with 100.
                case 1:
                    setTileCode(tile, 4);
                    tile.reserved = false;
                    MapConstants.tiles[tile.tileY * MapConstants.mapWidth + tile.tileX] = tile.tileCode;
                    ServerRequests.getInstance().sendPlace(chapterId, targetIndex, 100);
                    break;
                default:
                    break;
            }
        }
        selectedIndex = -1;
        pathTarget = null;
        phase = -1;
        AngelChip.model.actionState = 0;
        AngelChip.model.state = 0;
        processQueue();
    }

    /**
     * Priority: an active care walk continues first, otherwise one queued action runs, otherwise
     * deploy mode walks to the next path step.
     */
    private final void processQueue() {
        if (inputLocked) {
            onPointerPressed(10, -1);
            return;
        }
        if (pendingActions.size() > 0) {
            Action action = (Action) pendingActions.elementAt(0);
            action.execute();
            pendingActions.removeElement(action);
            return;
        }
        if (deployMode) {
            startNextPath();
        }
    }

    /**
     * Looks 23 pixels ahead of the player in its facing direction. On a cell of kind 51 in the
     * tile grid the cursor moves there; otherwise the cursor is cleared and the second command is
     * chosen from nearby cell codes or the selected monster.
     */
    private final void updateCursor() {
        if (MapConstants.state == 25) {
            return;
        }
        int worldX;
        if (AngelChip.model.startSpeed == Walker.defaultSpeed) {
            worldX = AngelChip.model.posX - 23;
        } else {
            worldX = AngelChip.model.posX + 23;
        }
        int tileX = worldX / MapConstants.tileSize;
        int tileY = AngelChip.model.posY / MapConstants.tileSize;
        short tileVal = MapConstants.cellKinds[tileY * MapConstants.mapWidth + tileX];
        int tileIndex = tileIndexAt(tileX, tileY);
        // Code 51 marks a field tile
        if (tileVal == 51 && tileIndex <= tiles.size()) {
            cursor.posX = tileX;
            cursor.posY = tileY;
            // During a clear (phase 0) or phase 1 the select command is withheld.
            if (phase != 0 && phase != 1) {
                super.secondItem = selectCursor;
                return;
            }
            super.secondItem = null;
            return;
        }
        // Drops the field commands this method set, leaving others in place.
        if (super.secondItem == selectCursor || super.secondItem == attackCursor) {
            super.secondItem = null;
        }
        cursor.posX = -1;
        cursor.posY = -1;
        if (MapConstants.selectedMonster == null) {
            int idxFront = MapConstants.findTileIndex(AngelChip.model.posX + 12, AngelChip.model.posY);
            int idxBelow = MapConstants.findTileIndex(AngelChip.model.posX, AngelChip.model.posY + 12);
            // Attack cursor when the cell 12 pixels right holds code 100 while facing speed 0, or
            // the cell 12 pixels below holds 14.
            if (MapConstants.tiles[idxFront] == 100 && AngelChip.model.startSpeed == 0
                    || MapConstants.tiles[idxBelow] == 14) {
                super.secondItem = attackCursor;
                return;
            }
            super.secondItem = null;
        }
        // A selected monster takes the second slot with moveCursor and fills an empty third slot
        // with the map overlay.
        if (MapConstants.selectedMonster != null && super.secondItem == null) {
            if (super.thirdItem == null) {
                super.thirdItem = MapConstants.overlay;
            }
            super.secondItem = moveCursor;
        }
        if (MapConstants.selectedMonster == null) {
            super.thirdItem = null;
        }
        if (MapConstants.selectedMonster == null && super.secondItem == moveCursor) {
            super.secondItem = null;
        }
    }

    /**
     * Per-frame input and movement: arrival at a path step, keyboard tile focus, touch press and
     * release, the held select key, then the base update.
     */
    public final void update() {
        // ── Auto-moving along the planned path ──────────────────────────
        autoMove: {
            // Arrival means the model is idle in state 0 with actionState 0 and standing exactly
            // on its target. Without pendingUnit this was a tap-to-walk, and handleSelect acts on
            // the cell reached.
            if (autoMoving && AngelChip.model.state == 0 && (AngelChip.model.actionState == 0
                    && AngelChip.model.posX == AngelChip.model.targetX && AngelChip.model.posY == AngelChip.model.targetY)) {
                autoMoving = false;
                AngelChip.model.startSpeed = 0;
                updateCursor();
                if (phase == -1) {
                    if (pendingUnit != -1) {
                        if (movePath.size() > 0 && pendingUnit != -1) {
                            // The head step's stateFlag is its tile index; the step is removed
                            // only after it is handled.
                            Coordinate step = (Coordinate) movePath.elementAt(0);
                            Tile tile = (Tile) tiles.elementAt(step.stateFlag);
                            tile.selected = false;
                            cursor.posX = tile.posX / MapConstants.tileSize;
                            cursor.posY = tile.posY / MapConstants.tileSize;
                            if (deployMode) {
                                // In deploy mode a ripe tile is committed and the next step starts
                                // at once. Otherwise owner, tool and repair actions are tried, and
                                // the path continues here only if none was queued, since queued
                                // actions resume it through processQueue.
                                if (tile.state == 5) {
                                    commitMove();
                                    startNextPath();
                                } else {
                                    boolean queued = false;
                                    if (tile.unitId != -1 && (tile.state < 6 && tile.tileCode == 36)) {
                                        enqueue(new TileAction(this, tile));
                                        queued = true;
                                    }
                                    if (tile.unitId != -1 && tile.state < 6) {
                                        if (step.stateFlag >= tiles.size()) {
                                            break autoMove;
                                        }
                                        if (tile.canAttack && tryAction(step.stateFlag, 7)) {
                                            queued = true;
                                        }
                                        if (tile.canRecruit && tryAction(step.stateFlag, 3)) {
                                            queued = true;
                                        }
                                        if (tile.progress < 80) {
                                            boolean found = false;
                                            for (int i = 0; i < roster.size(); i++) {
                                                UnitDef def = findUnitDef(((ItemDef) roster.elementAt(i)).typeId);
                                                // Repair uses the first roster def of category 2
                                                // whose id is 111 or 112.
                                                if (def.category == 2 && (def.id == 111 || def.id == 112)) {
                                                    found = true;
                                                    ServerRequests.getInstance().sendPlace(chapterId, step.stateFlag, def.id);
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                MainCanvas.launchUrl(StringTable.missingRepairMessage);
                                            }
                                        }
                                    }
                                    if (!queued) {
                                        startNextPath();
                                    }
                                }
                            } else if (tile.state == 5) {
                                commitMove();
                                startNextPath();
                            } else {
                                enqueue(new PositionAction(this, tile));
                                enqueue(new ContactAction(this, step));
                            }
                            movePath.removeElement(step);
                        }
                    } else {
                        pendingUnit = -1;
                        handleSelect();
                    }
                }
            }
        }

        // ── Keyboard tile selection ─────────────────────────────────────
        if (focusIndex != -1) {
            // Keys 2 and 8 move within a four-tile column and stop at its ends, and keys 4 and 6
            // jump four slots to the next column. From focus 9 (block 0, third column), key 6
            // gives 13, the first column of block 1.
            if (MainCanvas.consumeKey(2)) {
                MainCanvas.keyPressed[2] = false;
                int index = focusIndex;
                if (index % 12 % 4 != 0) {
                    index--;
                }
                if (index >= 0) {
                    focusIndex = index;
                }
            } else if (MainCanvas.consumeKey(4)) {
                MainCanvas.keyPressed[4] = false;
                int index = focusIndex;
                index -= 4;
                if (index >= 0) {
                    focusIndex = index;
                }
            } else if (MainCanvas.consumeKey(6)) {
                MainCanvas.keyPressed[6] = false;
                int index = focusIndex;
                index += 4;
                if (index < tiles.size()) {
                    focusIndex = index;
                }
            } else if (MainCanvas.consumeKey(8)) {
                MainCanvas.keyPressed[8] = false;
                int index = focusIndex;
                if (index % 12 % 4 != 3) {
                    index++;
                }
                if (index < tiles.size()) {
                    focusIndex = index;
                }
            } else if (MainCanvas.consumeKey(5)) {
                // Key 5 adds the focused tile once (the selected flag blocks duplicates) and
                // starts walking. Deploy mode accepts only occupied live tiles and other modes
                // only empty or dead ones.
                int size = MapConstants.tileSize;
                Tile tile = (Tile) tiles.elementAt(focusIndex);
                if (tile.unitId != -1 && tile.state < 6) {
                    if (deployMode) {
                        if (!tile.selected) {
                            movePath.addElement(new Coordinate(tile.posX / size, tile.posY / size, focusIndex));
                        }
                        tile.selected = true;
                        startNextPath();
                    } else {
                        MainCanvas.launchUrl(StringTable.cannotSelectMessage);
                    }
                } else if (!deployMode) {
                    if (!tile.selected) {
                        movePath.addElement(new Coordinate(tile.posX / size, tile.posY / size, focusIndex));
                    }
                    tile.selected = true;
                    startNextPath();
                } else {
                    MainCanvas.launchUrl(StringTable.cannotSelectMessage);
                }
            }
            // During initPhase 0 the camera follows the focused tile.
            if (MainCanvas.initPhase == 0) {
                Tile focused = (Tile) tiles.elementAt(focusIndex);
                Camera.getInstance().moveTo(focused.posX, focused.posY);
            }
        }

        // ── Touch input ─────────────────────────────────────────────────
        if (MainCanvas.pointerPressedThisFrame) {
            // World pixels are divided by the scaled tile size to get a cell: with tileSize 24 at
            // scale 2, world point (100, 150) is cell (2, 3).
            int x = MainCanvas.pointerX + Camera.getInstance().scrollX;
            int y = MainCanvas.pointerY + Camera.getInstance().scrollY;
            int cellSize = MapConstants.tileSize * GameScreen.scale;
            // The pointer cell must be inside the tiles and be terrain 51 before it is mapped to a
            // tile.
            if (y / cellSize * MapConstants.mapWidth + x / cellSize >= 0
                    && (y / cellSize * MapConstants.mapWidth + x / cellSize < MapConstants.cellKinds.length
                    && MapConstants.cellKinds[y / cellSize * MapConstants.mapWidth + x / cellSize] == 51)) {
                // touchDown remembers the press for the release branch, and cursorMoved stops
                // updateCursor from moving the cursor back meanwhile.
                touchDown = true;
                cursorMoved = true;
                int tileIndex = tileIndexAt(x / cellSize, y / cellSize);
                if (tileIndex >= 0 && tileIndex < tiles.size()) {
                    Tile tile = (Tile) tiles.elementAt(tileIndex);
                    cursor.posX = tile.posX / MapConstants.tileSize;
                    cursor.posY = tile.posY / MapConstants.tileSize;
                }
            }
        }
        if (touchDown && MainCanvas.pointerUp) {
            touchDown = false;
            cursorMoved = false;
            int x = MainCanvas.pointerX + Camera.getInstance().scrollX;
            int y = MainCanvas.pointerY + Camera.getInstance().scrollY;
            int cellSize = MapConstants.tileSize * GameScreen.scale;
            // Outside move mode, releasing on the cursor cell runs the second command.
            if (!moveMode && (super.secondItem != null
                    && (cursor != null && (x / cellSize == cursor.posX && y / cellSize == cursor.posY)))) {
                go(super.secondItem);
            } else if (y / cellSize * MapConstants.mapWidth + x / cellSize >= 0
                    && y / cellSize * MapConstants.mapWidth + x / cellSize < MapConstants.cellKinds.length
                    && MapConstants.cellKinds[y / cellSize * MapConstants.mapWidth + x / cellSize] == 51) {
                int tileIndex = tileIndexAt(x / cellSize, y / cellSize);
                Tile tile = null;
                if (tileIndex >= 0 && tileIndex < tiles.size()) {
                    tile = (Tile) tiles.elementAt(tileIndex);
                    cursor.posX = tile.posX / MapConstants.tileSize;
                    cursor.posY = tile.posY / MapConstants.tileSize;
                }
                // In move mode the tapped tile gains focus. Deploy mode queues occupied growing
                // tiles and also accepts ripe ones; other modes queue empty, dead or ripe tiles
                // and report occupied growing ones as not ready.
                if (moveMode && tile != null) {
                    focusIndex = tileIndex;
                    if (tile.unitId != -1 && (tile.state != 5 && tile.state < 6)) {
                        // Clearing pointerUp consumes the release so it is not handled again.
                        MainCanvas.pointerUp = false;
                        if (deployMode) {
                            if (!tile.selected) {
                                movePath.addElement(new Coordinate(x / cellSize, y / cellSize, tileIndex));
                            }
                            tile.selected = true;
                            startNextPath();
                        } else if (tile.state != 5) {
                            MainCanvas.launchUrl(StringTable.notReadyMessage);
                        }
                    } else {
                        MainCanvas.pointerUp = false;
                        if (deployMode && tile.state != 5) {
                            MainCanvas.launchUrl(StringTable.alreadySelectedMessage);
                        } else {
                            if (!tile.selected) {
                                movePath.addElement(new Coordinate(x / cellSize, y / cellSize, tileIndex));
                            }
                            tile.selected = true;
                            startNextPath();
                        }
                    }
                } else {
                    // Outside move mode a tap on the field walks the player there, with the
                    // pointer shifted one scaled tile left; arrival is handled at the top of
                    // update.
                    MainCanvas.pressX = MainCanvas.pointerX -= MapConstants.tileSize * GameScreen.scale;
                    autoMoving = true;
                }
            }
        }
        // Holding key 5 in a field state with only a first command fires it each frame while held.
        if (MainCanvas.keyHeld[5] && ((MapConstants.state == 24 || MapConstants.state == 53)
                && (super.firstItem != null && super.secondItem == null))) {
            go(super.firstItem);
        }
        super.update();
        MainCanvas.tileMap.handleInput();
        // The model updates itself only between phases; during a phase updateState drives it.
        if (phase == -1) {
            AngelChip.model.update();
        }
    }

    // ── Start next queued path-following move ───────────────────────────
    private final void startNextPath() {
        // Needs a queued step and a pending unit. Path buffers are allocated on first use, before
        // the shared destination object is written.
        if (movePath.size() > 0 && pendingUnit != -1) {
            autoMoving = true;
            Coordinate step = (Coordinate) movePath.elementAt(0);
            if (AngelChip.model.visited == null) {
                MapConstants.cursorPos = new Coordinate();
                AngelChip.model.allocatePathBuffers();
            }
            // Destination in pixels is one cell left of the step, at mid-height: cell (3, 2) gives
            // (48, 60).
            MapConstants.cursorPos.posX = step.posX * 24 - 24;
            MapConstants.cursorPos.posY = step.posY * 24 + 12;
            // actionState -5 and pathIndex -1 set the model up for startPathing, and target equal
            // to position means arrival is not detected before it moves.
            AngelChip.model.actionState = -5;
            AngelChip.model.pathIndex = -1;
            AngelChip.model.targetX = AngelChip.model.posX;
            AngelChip.model.targetY = AngelChip.model.posY;
            AngelChip.model.destination = MapConstants.cursorPos;
            AngelChip.model.startPathing();
        }
    }

    // ─── Paint ──────────────────────────────────────────────────────────

    public final void paint(Graphics graphics) {
        // The field is drawn first; base-screen commands are drawn on top unless an overlay layer
        // exists while a replay is active.
        paintOverlay(graphics);
        if (MainCanvas.overlayLayer == null || !Replay.active) {
            super.paint(graphics);
        }
    }

    /**
     * Draws the map layers, a bobbing marker over the focused tile (or else the cursor cell), the
     * owner's title near labelPos outside state 25, then overlays and map extras.
     */
    public final void paintOverlay(Graphics graphics) {
        MainCanvas.tileMap.paintBackground(graphics);
        MainCanvas.tileMap.paintForeground(graphics);

        // Cursor indicator
        if (focusIndex >= 0) {
            if (drawFrame >= 8) {
                drawFrame = 0;
            }
            Tile focused = (Tile) tiles.elementAt(focusIndex);
            graphics.drawImage(Game.iconImage, focused.posX * GameScreen.scale,
                    (focused.posY - 24 + drawFrame / 2) * GameScreen.scale, 3);
            drawFrame++;
        } else if (MainCanvas.initPhase == 0 && (cursor != null && cursor.posX != -1 && MapConstants.state != 25)) {
            if (drawFrame >= 8) {
                drawFrame = 0;
            }
            graphics.drawImage(Game.iconImage,
                    (cursor.posX * MapConstants.tileSize + MapConstants.tileSize / 2) * GameScreen.scale,
                    (cursor.posY * MapConstants.tileSize - 4 + drawFrame / 2) * GameScreen.scale, 3);
            drawFrame++;
        }
        if (MapConstants.state != 25) {
            // Adds (scale - 1) * 7 pixels so the title keeps its place at larger scales.
            MainCanvas.sizeSlot0.drawText(graphics, title, (labelPos.posX + 26) * GameScreen.scale,
                    (labelPos.posY - 14) * GameScreen.scale + (GameScreen.scale - 1) * 7, 2);
        }
        MainCanvas.drawOverlays(graphics);
        MapConstants.paint(graphics);
    }

    // ─── Level loader ───────────────────────────────────────────────────

    public static void loadChapter(Vector units, Vector spoilList, Vector rosterList, Vector reserveList,
            byte chapterModeIn, boolean fromSave) {
        unitList = units;
        fromSaveFlag = fromSave;
        chapterMode = chapterModeIn;
        int size = unitList.size();
        for (int i = 0; i < size; i++) {
            ItemDef record = (ItemDef) unitList.elementAt(i);
            SpriteFrame frame = SaveState.findItem(record.typeId);
            if (frame != null) {
                record.label = frame.name;
            }
        }
        spoils = spoilList;
        for (int i = 0; i < spoils.size(); i++) {
            fillUnitInfo((ItemDef) spoils.elementAt(i));
        }
        roster = rosterList;
        reserves = reserveList;
    }

    /**
     * Sorted by typeId range: below 50 is an item, 50 to 99 a tile type labelled with a prefix for
     * type 1 or 2 (id 55 has its own prefix), and 100 and up is left unchanged.
     */
    private static void fillUnitInfo(ItemDef record) {
        if (record.typeId < 50) {
            record.stats[0] = SaveState.findItem(record.typeId).iconId;
            record.label = SaveState.findItem(record.typeId).name;
            return;
        }
        if (record.typeId < 100) {
            record.stats[0] = SaveState.findTile(record.typeId).targetId;
            if (SaveState.findTile(record.typeId).type == 1) {
                record.label = new StringBuffer(String.valueOf(StringTable.kindOnePrefix)).append(" ")
                        .append(SaveState.findTile(record.typeId).label).toString();
                return;
            }
            if (SaveState.findTile(record.typeId).type == 2) {
                if (record.typeId == 55) {
                    record.label = new StringBuffer(String.valueOf(StringTable.specialPrefix)).append(" ")
                            .append(SaveState.findTile(record.typeId).label).toString();
                    return;
                }
                record.label = new StringBuffer(String.valueOf(StringTable.kindTwoPrefix)).append(" ")
                        .append(SaveState.findTile(record.typeId).label).toString();
            }
        }
    }

    /**
     * Linear search of SaveState.objects; returns null when no def has the id.
     */
    public static UnitDef findUnitDef(int id) {
        for (int i = 0; i < SaveState.objects.size(); i++) {
            UnitDef def = (UnitDef) SaveState.objects.elementAt(i);
            if (def.id == id) {
                return def;
            }
        }
        return null;
    }

    // ─── Item data injection ────────────────────────────────────────────

    public static void addItemRecord(ItemDef record, int value, byte slot) {
        // Slot 2 writes stats[2]; every other slot writes stats[0].
        if (slot == 2) {
            AngelChip.model.stats[slot] = value;
        } else {
            AngelChip.model.stats[0] = value;
        }
        LevelState.levelChanged = true;
        // A typeId from 50 to 100 drops the tile list, leaving tiles null until the next
        // enterChapter.
        if (record.typeId >= 50 && record.typeId <= 100) {
            tiles = null;
        }
        if (record.quantity <= 0) {
            return;
        }
        // typeId 111 and up merges into the roster, below 50 merges into unitList, and 101 to 110
        // and 50 to 100 are not stored.
        if (record.typeId >= 111) {
            ItemDef existing;
            if ((existing = ItemDef.findById(roster, record.typeId)) != null) {
                existing.quantity += record.quantity;
                return;
            }
            record.label = findUnitDef(record.typeId).name;
            roster.addElement(record);
            return;
        }
        if (record.typeId <= 100 && record.typeId < 50) {
            ItemDef existing;
            if ((existing = ItemDef.findById(unitList, record.typeId)) != null) {
                existing.quantity += record.quantity;
            } else {
                unitList.addElement(record);
                record.label = SaveState.findItem(record.typeId).name;
            }
            if (unitList.size() == 0) {
                unitList.addElement(record);
            }
        }
    }

    // ─── Enter chapter ──────────────────────────────────────────────────

    public final void enterChapter(int chapter, Vector tileList, Vector actionList, byte tilesAroundW,
            byte tilesAroundH, short maxTurns, int deployPoints) {
        offsetX = tilesAroundW;
        offsetY = tilesAroundH;
        turnCount = maxTurns;
        retreatCount = deployPoints;
        chapterId = chapter;
        // Another player's field needs their model from ItemListScreen; without it a message is
        // shown and loading stops before the tile list is replaced.
        if (chapter != AngelChip.model.id) {
            GameModel model = ItemListScreen.findById(chapter);
            if (model == null) {
                MainCanvas.launchUrl(StringTable.playerMissingMessage);
                return;
            }
            if (model.rawName == null) {
                model.setName(model.note);
            }
            this.title = model.rawName;
            deployedUnits[0].removeAllElements();
            deployedUnits[1].removeAllElements();
        } else {
            this.title = AngelChip.model.rawName;
        }
        tiles = tileList;
        // The monster list is replaced unless the screen is already in a field state with monsters
        // present.
        if (MapConstants.state != 24 && MapConstants.state != 53 || actions.size() == 0) {
            actions = actionList;
        }
        updateStatic();
        if (loadEnabled) {
            // Full rebuild when forced or when entering from another state: fresh cursor and spawn
            // blocks, layer 25 loaded, field placed, map widened and monsters added.
            if (reloadPending || MapConstants.state != 24 && MapConstants.state != 53) {
                reloadPending = false;
                cursor = new Coordinate();
                phase = -1;
                tickCount = 0;
                SeekerSprite.targetId = -1;
                Archer.selectedIndex = -1;
                this.spawnPoints = new Coordinate[4];
                MainCanvas.tileMap.load(25);
                placeField();
                MainCanvas.transitionState = 0;
                byte addR = offsetY;
                byte addL = offsetX;
                try {
                    unitOffsetY = Enemy.baseSpeed + addR;
                    unitOffsetX = SeekerSprite.bonusLevel + addL;
                    // With placeField's anchors, col is 48 / 24 = 2 and row is 240 / 24 + 2 = 12.
                    int col = mapOrigin.posX / 24;
                    int row = mapBounds.posX / 24 + 2;
                    InputStream stream = MapConstants.openStream(25);
                    // Each remaining byte of the stream becomes one map cell.
                    MapConstants.tiles = new short[stream.available()];
                    for (int j = 0; j < MapConstants.tiles.length; j++) {
                        MapConstants.tiles[j] = (short) stream.read();
                    }
                    // The widened map gains mapHeight*(addR+addL) entries. Every row repeats
                    // column col addR extra times and column row addL extra times. Example: width
                    // 20 with addR = 1 and addL = 2 turns each row into 23 cells.
                    short[] newMap = new short[MapConstants.tiles.length + MapConstants.mapHeight * (addR + addL)];
                    // Copy the map, repeating two columns to widen it
                    int j1 = 0;
                    for (int k1 = 0; k1 < MapConstants.tiles.length; k1++) {
                        newMap[j1] = MapConstants.tiles[k1];
                        j1++;
                        if (k1 % MapConstants.mapWidth == col) {
                            for (int l1 = 0; l1 < addR; l1++) {
                                newMap[j1] = MapConstants.tiles[k1];
                                j1++;
                            }
                        }
                        if (k1 % MapConstants.mapWidth == row) {
                            for (int l1 = 0; l1 < addL; l1++) {
                                newMap[j1] = MapConstants.tiles[k1];
                                j1++;
                            }
                        }
                    }
                    // Width grows by the inserted columns, then the objects are reloaded for the
                    // next state.
                    MapConstants.mapWidth += addR + addL;
                    MapConstants.tiles = newMap;
                    MapConstants.mapObjects.removeAllElements();
                    MapConstants.loadMap(null, MapConstants.state + 1, true);
                    // The player moves right by addL cells, matching the columns inserted to the
                    // right of column col.
                    AngelChip.model.posX += addL * 24;
                    MapConstants.spawnEffect(849, mapOrigin.posX + 12 + GameUtils.randomInt(unitOffsetY - 2) * 24,
                            mapOrigin.posY + 12 + GameUtils.randomInt(3) * 24);
                } catch (Exception exception) {
                    // A failed read or widening is only printed, and loading goes on with whatever
                    // map state remains.
                    exception.printStackTrace();
                }
                markers1 = new Vector<>();
                markers2 = new Vector<>();
                // Markers for slot kinds 1 and 2 are placed along fixed rows below the field.
                addTileMarkers(1, SeekerSprite.targetPosition, (byte) 87, -8, markers1);
                addTileMarkers(2, SeekerSprite.homePosition, (byte) 86, -7, markers2);
                int size = actions.size();
                for (int k = 0; k < size; k++) {
                    Monster monster = (Monster) actions.elementAt(k);
                    // Each monster's bubble is advanced and it joins actorsList so the map updates
                    // and draws it.
                    if (monster instanceof Enemy) {
                        ((Enemy) monster).advanceBubble();
                    } else if (monster instanceof SeekerSprite) {
                        ((SeekerSprite) monster).advanceBubble();
                    } else if (monster instanceof Archer) {
                        ((Archer) monster).advanceBubble();
                    } else if (monster instanceof SeekerSprite) {
                        ((SeekerSprite) monster).advanceBubble();
                    } else {
                        monster.advanceBubble();
                    }
                    MapConstants.actorsList.addElement(monster);
                }
                MainCanvas.transitionState = 1;
                MainCanvas.clearModal();
            }
            // Tile-related objects (kinds 100 to 799, the -3 slot and Tile instances) are removed
            // so layoutTiles can add them again without duplicates. This runs on every enabled
            // entry, not only on a full rebuild.
            for (int j = 0; j < MapConstants.mapObjects.size(); j++) {
                MapObject object = (MapObject) MapConstants.mapObjects.elementAt(j);
                if (object.kind < 800 && object.kind >= 100 || object.kind == -3 || object instanceof Tile) {
                    MapConstants.mapObjects.removeElement(object);
                    j--;
                }
            }
            layoutTiles();
            lastActionTime = System.currentTimeMillis();
            lastSecondTime = System.currentTimeMillis();
            if (MainCanvas.currentScreen != this) {
                onShow2();
            }
            if (MainCanvas.isPaused) {
                Replay.step();
            }
            AngelChip.model.targetX = AngelChip.model.posX;
            AngelChip.model.targetY = AngelChip.model.posY;
        }
        // A disabled load skips layout only once.
        loadEnabled = true;
        if (savedX != -1) {
            AngelChip.model.posX = AngelChip.model.targetX = savedX;
            AngelChip.model.posY = AngelChip.model.targetY = savedY;
            savedX = -1;
            savedY = -1;
        }
        super.firstItem = idleCursor;
        super.thirdItem = null;
        super.secondItem = null;
    }

    /**
     * The field's anchors came with its map file, whose name is hidden and which the project does
     * not hold: the field is laid on the layer at hand (the yard's), the four plot blocks in a row
     * from cell (2, 2), the owner's name over them, the animal pens and collecting markers below.
     */
    private final void placeField() {
        // The map is reallocated, zero-filled, when missing or when its size does not match
        // mapWidth times mapHeight.
        if (MapConstants.tiles == null || MapConstants.tiles.length != MapConstants.mapWidth * MapConstants.mapHeight) {
            MapConstants.tiles = new short[MapConstants.mapWidth * MapConstants.mapHeight];
        }
        for (int i = 0; i < spawnPoints.length; i++) {
            // Four blocks from column 2 in steps of four along row 2, matching the array of four
            // created in enterChapter. The other anchors below are cell positions times 24.
            spawnPoints[i] = new Coordinate(2 + i * 4, 2);
        }
        labelPos = new Coordinate(2 * 24, 2 * 24);
        mapOrigin = new Coordinate(2 * 24, 8 * 24);
        mapBounds = new Coordinate(10 * 24, 8 * 24, 8 * 24);
        SeekerSprite.targetPosition = new Coordinate(2 * 24, 12 * 24);
        SeekerSprite.homePosition = new Coordinate(10 * 24, 12 * 24);
    }

    /**
     * Places one marker per distinct monster type of the given slot kind that has a drop item, 24
     * pixels apart from origin. Each writes tileValue into cellKinds at its cell and spawns the
     * effect there.
     */
    private static void addTileMarkers(int kind, Coordinate origin, byte tileValue, int effectId, Vector markers) {
        int placed = 0;
        for (int i = 0; i < actions.size(); i++) {
            Monster monster = (Monster) actions.elementAt(i);
            UnitSlot type = SaveState.findTile(monster.type);
            if (type.type == kind && type.dropItemId != -1) {
                boolean found = false;
                for (int j = 0; j < markers.size(); j++) {
                    if (((Coordinate) markers.elementAt(j)).stateFlag == monster.type) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    int x = origin.posX + placed * 24;
                    markers.addElement(new Coordinate(x, origin.posY, monster.type));
                    int tileIndex = MapConstants.findTileIndex(x, origin.posY);
                    MapConstants.cellKinds[tileIndex] = tileValue;
                    MapConstants.spawnEffect(effectId, x, origin.posY);
                    placed++;
                }
            }
        }
    }

    /**
     * ArchIcon monsters of the same type share the id of the first such monster as their slot.
     * Stage is age divided by a third of duration*60, capped at 2: duration 30 gives 600 and age
     * 1300 gives stage 2. It is 0 for age -1 or slot type 3.
     */
    public static void updateStatic() {
        Vector vector = new Vector<>();
        for (int k = 0; k < actions.size(); k++) {
            Monster monster = (Monster) actions.elementAt(k);
            UnitSlot type = SaveState.findTile(monster.type);
            if (monster instanceof ArchIcon) {
                boolean found = false;
                for (int j = 0; j < vector.size(); j++) {
                    Coordinate entry = (Coordinate) vector.elementAt(j);
                    if (entry.stateFlag == monster.type) {
                        ((ArchIcon) monster).slot = entry.posX;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((ArchIcon) monster).slot = monster.id;
                    vector.addElement(new Coordinate(monster.id, 0, monster.type));
                }
            }
            int stageLength;
            // With duration*60/3 equal to zero the stage is not recomputed, which avoids a
            // division by zero.
            if ((stageLength = type.duration * 60 / 3) > 0) {
                monster.stage = monster.age / stageLength;
            }
            if (monster.stage > 2) {
                monster.stage = 2;
            }
            if (monster.age == -1 || type.type == 3) {
                monster.stage = 0;
            }
        }
    }

    // ─── Construction / recruitment ──────────────────────────────────────

    public final void setBuildPlacement(int index, int unitId) {
        // Only in field states, and only when unitList holds the unit; the tile is reset to a
        // freshly occupied plot and one unit is used up.
        if (MapConstants.state != 24 && MapConstants.state != 53) {
            return;
        }
        ItemDef record;
        if ((record = ItemDef.findById(unitList, unitId)) != null) {
            Tile tile = (Tile) tiles.elementAt(index);
            tile.unitId = unitId;
            setTileCode(tile, 4);
            MapConstants.tiles[tile.tileY * MapConstants.mapWidth + tile.tileX] = tile.tileCode;
            tile.state = 0;
            tile.canRecruit = false;
            tile.canAttack = false;
            tile.counter = 0;
            tile.ageSeconds = 0L;
            tile.progress = 100;
            tile.moveCount = 0;
            record.quantity--;
            if (record.quantity <= 0) {
                unitList.removeElement(record);
            }
        }
    }

    // ─── Tile display state update ──────────────────────────────────────

    public final void updateTile(int index) {
        Tile tile = (Tile) tiles.elementAt(index);
        if (tile.unitId == -1) {
            setTileCode(tile, 2);
        } else {
            SpriteFrame frame = SaveState.findItemById(tile.unitId);
            int stageLength = frame.duration * 60 / 5;
            tile.state = tile.counter / stageLength;
            if (tile.state >= 5) {
                tile.state = 5;
            }
            // Dead (state 6) when the counter is negative, when it runs past duration plus maxAge
            // minutes (unless maxAge is -1), or when moveCount is 100.
            if (tile.counter < 0 || (frame.maxAge != -1 && tile.counter - frame.duration * 60 > frame.maxAge * 60
                    || tile.moveCount == 100 || tile.state < 0)) {
                tile.state = 6;
            }
            if (tile.reserved) {
                setTileCode(tile, 3);
            } else {
                setTileCode(tile, 4);
            }
        }
        MapConstants.tiles[tile.tileY * MapConstants.mapWidth + tile.tileX] = tile.tileCode;
    }

    /**
     * Kind 2 tiles take codes from statusBytesB and every other kind from statusBytesA.
     */
    private final void setTileCode(Tile tile, int state) {
        if (tile.kind == 2) {
            tile.tileCode = statusBytesB[state];
            return;
        }
        tile.tileCode = statusBytesA[state];
    }

    // ─── Item drop / spoils ─────────────────────────────────────────────

    public static void addSpoil(int index, int amount) {
        // Shows the gain only for positive amounts, using a sprite for special frames or a cropped
        // sector image otherwise. On the owner's field the tile is made dead through moveCount
        // 100, the same marker updateTile reads.
        Tile tile = (Tile) tiles.elementAt(index);
        if (amount > 0) {
            SpriteFrame frame = SaveState.findItem(tile.unitId);
            if (frame.special) {
                MainCanvas.addSprite(frame.stats[tile.state], tile.tileX * MapConstants.tileSize + 11, tile.tileY * MapConstants.tileSize,
                        amount);
            } else {
                FrameDef def = SaveState.sectors[frame.stats[tile.state]];
                MainCanvas.addImageSprite(amount, tile.tileX * MapConstants.tileSize + 11, tile.tileY * MapConstants.tileSize,
                        GameUtils.cropImage(def.srcX * GameScreen.scale, def.srcY * GameScreen.scale,
                                def.srcW * GameScreen.scale, def.srcH * GameScreen.scale,
                                SaveState.images[def.spriteId]), -1);
            }
        }
        if (chapterId == AngelChip.model.id) {
            tile.state = 6;
            tile.moveCount = 100;
            tile.canRecruit = false;
            tile.canAttack = false;
        }
        SpriteFrame frame = SaveState.findItem(tile.unitId);
        // Special frames reward into reserves by rewardId; others into spoils by recordId.
        // Existing records only grow in quantity.
        if (frame.special) {
            ItemDef existing;
            if ((existing = findItemRecordByType(frame.rewardId)) != null) {
                existing.quantity += amount;
                return;
            }
            ItemDef record = new ItemDef();
            record.typeId = (short)frame.rewardId;
            record.quantity = amount;
            record.stats[0] = frame.iconId;
            record.label = frame.name;
            reserves.addElement(record);
            return;
        }
        ItemDef existing;
        if ((existing = ItemDef.findById(spoils, frame.recordId)) != null) {
            existing.quantity += amount;
            return;
        }
        ItemDef record = new ItemDef();
        record.typeId = (short)frame.recordId;
        record.quantity = amount;
        record.stats[0] = SaveState.findItem(frame.recordId).iconId;
        record.label = SaveState.findItem(frame.recordId).name;
        spoils.addElement(record);
    }

    /**
     * Does nothing unless the amount is positive and the monster exists. The slot type's item
     * merges into spoils, and a drop icon floats 25 pixels above the type's marker when one
     * exists.
     */
    public static void grantItem(int monsterId, int amount) {
        Monster monster = findMonster(monsterId);
        if (amount > 0 && monster != null) {
            UnitSlot type = SaveState.findTile(monster.type);
            ItemDef existing;
            if ((existing = ItemDef.findById(spoils, type.itemId)) != null) {
                existing.quantity += amount;
            } else {
                ItemDef record = new ItemDef();
                record.typeId = (short) type.itemId;
                record.quantity = amount;
                record.label = type.label;
                record.stats[0] = type.targetId;
                fillUnitInfo(record);
                spoils.addElement(record);
            }
            if (GameDataStore.touchEntry(type.dropItemId) != null) {
                Coordinate marker = null;
                if (type.type == 1) {
                    marker = findEntry(markers1, monster.type);
                } else if (type.type == 2) {
                    marker = findEntry(markers2, monster.type);
                }
                if (marker != null) {
                    MainCanvas.addImageSprite(amount, marker.posX, marker.posY - 25,
                            GameDataStore.touchEntry(type.dropItemId).image, -1);
                }
            }
        }
    }

    /**
     * Linear search by stateFlag; returns null when no entry has the type.
     */
    private static Coordinate findEntry(Vector vector, int type) {
        for (int i = 0; i < vector.size(); i++) {
            Coordinate entry = (Coordinate) vector.elementAt(i);
            if (entry.stateFlag == type) {
                return entry;
            }
        }
        return null;
    }

    public static void logEvent(int id, int value, byte slot, String s) {
        // Events for other chapters are ignored; for this one the stat is stored and the message
        // shown.
        if (id != chapterId) {
            return;
        }
        System.out.println(new StringBuffer(ServerRequests.xorText((20 * 12 + (4 << 2)) / (12 << 2), "nd\\l``[!'6ad"))
                .append(value).append(ChatListScreen.xorDecode(",9&3", ((19 << 2) + (4 + 4)) / (4 << 2))).append(slot)
                .toString());
        AngelChip.model.stats[slot] = value;
        MainCanvas.launchUrl(s);
    }

    // ─── Save ────────────────────────────────────────────────────────────

    public final void setEnabledAndSave(int id, boolean enabled) {
        this.loadEnabled = enabled;
        ServerRequests.getInstance().sendIntC(id);
    }

    public final void showConfirm(int id, String s) {
        MainCanvas.showOptionDialog(new StringBuffer(String.valueOf(StringTable.confirmPrefix)).append(" ").append(s)
                .append("?").toString(), new MenuAction5(id));
    }

    /**
     * Opens a three-tab level panel: the item and tile catalogue, enabled reserve defs, and
     * spoils.
     */
    public final void showCatalog() {
        Vector vector = new Vector<>();
        for (int i = 0; i < SaveState.items.length; i++) {
            vector.addElement(new InfoItem(StringTable.selectLabel, SaveState.items[i].id, i));
        }
        int size = SaveState.tiles.size();
        for (int i = 0; i < size; i++) {
            UnitSlot type = (UnitSlot) SaveState.tiles.elementAt(i);
            vector.addElement(new ItemButton(StringTable.selectLabel, i, type, i));
        }
        LevelState.getInstance().reset();
        LevelState.getInstance().openMenu(
                new String[]{StringTable.itemsTab, StringTable.unitsTab, StringTable.spoilsTab},
                new Vector[]{vector, buildReserveList(), buildSpoilList()}, null);
        // In paused mode the replay overlay is attached once, until Replay.shown is set.
        if (MainCanvas.isPaused && !Replay.shown) {
            (MainCanvas.overlayLayer = new Replay()).attach(LevelState.instance);
        }
        if (MainCanvas.currentScreen != LevelState.getInstance()) {
            LevelState.getInstance().onShow2();
        }
    }

    /**
     * Enabled defs with a positive attack or defense; showPurchaseDialog kind 4 uses those two as
     * prices.
     */
    private final Vector buildReserveList() {
        Vector vector = new Vector<>();
        for (int i = 0; i < SaveState.objects.size(); i++) {
            UnitDef def = (UnitDef) SaveState.objects.elementAt(i);
            if (def.enabled && (def.defense > 0 || def.attack > 0)) {
                vector.addElement(new IconItem(StringTable.selectLabel, i, def, i));
            }
        }
        return vector;
    }

    /**
     * Spoils known to SaveState.findItem or with typeId 50 and up, followed by every reserve
     * record.
     */
    public final Vector buildSpoilList() {
        Vector vector = new Vector<>();
        int size = spoils.size();
        for (int i = 0; i < size; i++) {
            ItemDef record = (ItemDef) spoils.elementAt(i);
            if (SaveState.findItem(record.typeId) != null || record.typeId >= 50) {
                vector.addElement(new StatusItem(StringTable.useLabel, new ItemSelectAction2(i), i, record));
            }
        }
        for (int i = 0; i < reserves.size(); i++) {
            ItemDef record = (ItemDef) reserves.elementAt(i);
            UnitDef def = findUnitDef(record.typeId);
            vector.addElement(new ShopItemButton("", i, def, i, record));
        }
        return vector;
    }

    /**
     * Owner only: spoils in one tab, placeable units and one row per roster entry in the other.
     */
    public final void showUnitList() {
        if (AngelChip.model.id != chapterId) {
            MainCanvas.launchUrl(StringTable.notOwnerMessage);
            return;
        }
        Vector vector = new Vector<>();
        for (int i = 0; i < unitList.size(); i++) {
            ItemDef record = (ItemDef) unitList.elementAt(i);
            if (SaveState.findItem(record.typeId) != null) {
                vector.addElement(new IconActionItem("", i, record, i));
            }
        }
        for (int j = 0; j < roster.size(); j++) {
            vector.addElement(new IndexItem("", j, j));
        }
        LevelState.getInstance().reset();
        LevelState.getInstance().openMenu(new String[]{StringTable.spoilsTab, StringTable.rosterTab},
                new Vector[]{buildSpoilList(), vector}, null);
        for (int k = 0; k < spoils.size(); k++) {
            spoils.elementAt(k);
        }
        if (MainCanvas.currentScreen != LevelState.getInstance()) {
            LevelState.getInstance().onShow2();
        }
    }

    public final void showPurchaseDialog(int id, int kind) {
        // Without a selection (and kind not 3) the selection is reset, and in paused mode a replay
        // overlay is attached one speed step slower, not going below 2.
        if (kind != 3 && !LevelState.hasSelection()) {
            LevelState.resetSelection();
            if (MainCanvas.isPaused) {
                MainCanvas.overlayLayer = new Replay();
                if (Replay.speed > 2) {
                    Replay.speed--;
                }
                MainCanvas.overlayLayer.attach(LevelState.instance);
                return;
            }
        } else {
            int count = LevelState.selectedCount();
            int firstPrice = 0;
            int secondPrice = 0;
            // Unit prices by kind: 0 from the item frame's range, 2 from the record's stats, 4
            // from the def's attack and defense, and 0 for any other kind. Totals scale by the
            // selected count: 3 at 40 gives 120.
            if (kind == 0) {
                SpriteFrame frame = SaveState.findItemById(id);
                firstPrice = frame.range[0];
                secondPrice = frame.range[1];
            } else if (kind == 2) {
                firstPrice = SaveState.findRecord(id).stats[0];
                secondPrice = SaveState.findRecord(id).stats[1];
            } else {
                UnitDef def;
                if (kind == 4 && (def = findUnitDef(id)) != null) {
                    firstPrice = def.attack;
                    secondPrice = def.defense;
                }
            }
            MainCanvas.showCountDialog(firstPrice * count, secondPrice * count, new ShopAction(id, count, firstPrice),
                    new SetValueAction(id, count, secondPrice), null);
        }
    }

    public final void onPointerDragged(int keyCode, int keyY) {
        // Menu and dialog codes. 5 leaves move mode, 8 ends the care walk, 9 skips the focused
        // monster, 51 and 52 send choices and save, 53 starts a clear, and 54 exits.
        switch (keyCode) {
            case 0:
                handleSelect();
                return;
            case 1:
                // The options menu is not opened while an overlay layer exists and no replay is
                // active.
                if (MainCanvas.overlayLayer != null && !Replay.active) {
                    break;
                }
                MenuHost.getInstance().showMenu(menuItems, 0);
                return;
            case 2: {
                Vector vector = new Vector<>();
                Monster monster = findMonster(((Walker) MapConstants.selectedMonster).id);
                UnitSlot type = SaveState.findTile(monster.type);
                for (int i = 0; i < roster.size(); i++) {
                    ItemDef record = (ItemDef) roster.elementAt(i);
                    UnitDef def = findUnitDef(record.typeId);
                    // Launchers of category 5 whose unitType matches a slot type of 1 or 4 are
                    // listed first, with their count minus units already out on that side.
                    if (def.unitType == type.type && (def.category == 5 && (type.type == 4 || type.type == 1))) {
                        int available = record.quantity;
                        if (type.type == 4) {
                            available -= deployedUnits[1].size();
                        } else if (type.type == 1) {
                            available -= deployedUnits[0].size();
                        }
                        vector.addElement(new DelegateItem(new StringBuffer(String.valueOf(def.name)).append("(")
                                .append(available).append(")").toString(), new SelectionTrigger(this, record, type), def));
                    }
                }
                for (int i = 0; i < roster.size(); i++) {
                    ItemDef record = (ItemDef) roster.elementAt(i);
                    UnitDef def = findUnitDef(record.typeId);
                    // Other usable items: unitType matching the slot, 101, or 100 for non-4 slots.
                    // Category 4 needs an arrow flag and category 6 a health below 100.
                    if (def.category != 5 && def.unitType != 0
                            && (def.unitType == type.type || def.unitType == 101 || def.unitType == 100 && type.type != 4)
                            && ((def.category != 4 || monster.sideArrows[0] || monster.sideArrows[1])
                            && (def.category != 6 || monster.healthPercent < 100))) {
                        vector.addElement(new DelegateItem(new StringBuffer(String.valueOf(def.name)).append("(")
                                .append(record.quantity).append(")").toString(), new TargetAction(this, def, record), def));
                    }
                }
                if (chapterId == AngelChip.model.id) {
                    vector.addElement(new ImageMenuItem2(StringTable.useLabel));
                }
                addMenu(vector);
                return;
            }
            case 3:
                buildAttackMenu();
                return;
            case 4:
                buildMenuItems();
                return;
            case 5: {
                super.firstItem = idleCursor;
                super.thirdItem = null;
                moveMode = false;
                Camera.cameraMoving = false;
                deployMode = false;
                movePath.removeAllElements();
                for (int i = 0; i < tiles.size(); i++) {
                    ((Tile) tiles.elementAt(i)).selected = false;
                }
                focusIndex = -1;
                pendingUnit = -1;
                cursorMoved = false;
                return;
            }
            case 6:
                buildItemMenu();
                return;
            case 7: {
                Vector vector = new Vector<>();
                vector.addElement(new MenuItem(StringTable.backLabel, 20));
                MenuBuilder.addCommonItems(vector);
                MenuHost.getInstance().showMenu(vector, 0);
                return;
            }
            case 8:
                inputLocked = false;
                super.thirdItem = null;
                super.secondItem = null;
                super.firstItem = idleCursor;
                actionIndex = 0;
                Camera.cameraMoving = false;
                return;
            case 9:
                actionIndex++;
                onPointerPressed(10, -1);
                return;
            case 51:
                ServerRequests.getInstance().sendIntPairE(chapterId, 1);
                lastActionTime = System.currentTimeMillis();
                setEnabledAndSave(chapterId, true);
                return;
            case 52:
                ServerRequests.getInstance().sendIntPairE(chapterId, 2);
                lastActionTime = System.currentTimeMillis();
                setEnabledAndSave(chapterId, true);
                return;
            case 53:
                setPhase((byte) 0, -1);
                MainCanvas.clearModal();
                return;
            case 54:
                exitBattle();
                break;
            default:
                break;
        }
    }

    /**
     * Counts come from the slot type's counters, with ConfirmAction and SwitchAction as the two
     * choices.
     */
    public final void showPriceDialog(UnitSlot type) {
        MainCanvas.showCountDialog(type.counters[0], type.counters[1], new ConfirmAction(type), new SwitchAction(type), null);
    }

    public static void promptExit() {
        // Code 54 in the leave dialog matches the exit case in onPointerDragged.
        if (MapConstants.state == 24 || MapConstants.state == 53) {
            MainCanvas.popupScreen = null;
            MainCanvas.showIntDialog(StringTable.leavePrompt, 54, null);
        }
    }

    public static boolean useItem(short itemType, int tileIndex) {
        // The request is sent only when the roster holds the type.
        if (ItemDef.findById(roster, itemType) == null) {
            return false;
        }
        ServerRequests.getInstance().sendPlace(chapterId, tileIndex, itemType);
        return false;
    }

    /**
     * Category 5 launchers of the given kind or of unitType 101, each with its remaining quantity.
     */
    public final void showLaunchMenu(byte kind) {
        Vector vector = new Vector<>();
        for (int i = 0; i < roster.size(); i++) {
            ItemDef record = (ItemDef) roster.elementAt(i);
            UnitDef def = findUnitDef(record.typeId);
            if ((def.unitType == kind || def.unitType == 101) && def.category == 5) {
                vector.addElement(new UnitChoice(new StringBuffer(String.valueOf(def.name)).append("(")
                        .append(record.quantity).append(")").toString(), new LaunchAction(kind, record), def));
            }
        }
        MenuHost.getInstance().open(vector, MainCanvas.centerX, MapConstants.tileSize * GameScreen.scale,
                MapConstants.tileSize * GameScreen.scale);
    }

    private static void collectFrom(Monster monster) {
        ServerRequests.getInstance().sendPairD(chapterId, monster.id);
    }

    /**
     * Owner only. Every monster of the marker's type with readyCount above zero is collected and
     * reset; matching slot kind 1 or 2 also removes effect -50 or -51.
     */
    public static void selectUnit(int kind, int index, Vector markers) {
        if (AngelChip.model.id != chapterId) {
            return;
        }
        if (index >= 0 && index < markers.size()) {
            Coordinate marker = (Coordinate) markers.elementAt(index);
            for (int i = 0; i < actions.size(); i++) {
                Monster monster = (Monster) actions.elementAt(i);
                UnitSlot type = SaveState.findTile(monster.type);
                if (monster.readyCount > 0 && marker.stateFlag == monster.type) {
                    monster.readyCount = 0;
                    if (kind == 1 && type.type == kind) {
                        collectFrom(monster);
                        removeEffect(-50);
                    }
                    if (kind == 2 && type.type == kind) {
                        collectFrom(monster);
                        removeEffect(-51);
                    }
                }
            }
        }
    }

    public final void removeItem(int amount, int value, short itemSubType) {
        // The stat changes first. The record is taken from spoils when found there, otherwise from
        // reserves, and an open level panel is rebuilt (catalogue spoils tab in state 25, unit
        // list otherwise).
        AngelChip.model.stats[0] = value;
        LevelState.levelChanged = true;
        MainCanvas.launchUrl(new StringBuffer(String.valueOf(StringTable.removedPrefix)).append(amount)
                .append(StringTable.removedSuffix).toString());
        ItemDef record;
        if ((record = ItemDef.findById(spoils, itemSubType)) == null) {
            ItemDef reserve = ItemDef.findById(reserves, itemSubType);
            reserves.removeElement(reserve);
        } else {
            spoils.removeElement(record);
        }
        if (MainCanvas.currentScreen == LevelState.getInstance()) {
            LevelState.getInstance().close();
            if (MapConstants.state == 25) {
                showCatalog();
                LevelState.getInstance().selectTab(2);
            } else {
                showUnitList();
            }
        }
        MainCanvas.clearModal();
    }

    public static void removeMonster(int monsterId, int value) {
        Monster monster;
        if ((monster = findMonster(monsterId)) != null) {
            // The floating number is the gain from the current stat to the new value, drawn with
            // the monster's current stage frame.
            int delta = value - AngelChip.model.stats[0];
            MapConstants.selectedMonster = null;
            Image image = GameDataStore.touchEntry(SaveState.findTile(monster.type).values[monster.stage]).image;
            MainCanvas.addImageSprite(delta, monster.posX, monster.posY - 7,
                    GameUtils.cropImage(0, monster.frameRow * ((Walker) monster).height, image.getWidth(),
                            ((Walker) monster).height, image), -1);
            // Removed from both the field list and actorsList so it is neither updated nor drawn
            // again.
            actions.removeElement(monster);
            MapConstants.actorsList.removeElement(monster);
        }
        // The stat and the change flag are set even when no monster matched.
        LevelState.levelChanged = true;
        AngelChip.model.stats[0] = value;
    }

    public final void showTypedDialog(byte kind, String s) {
        MainCanvas.showOptionDialog(s, new SendByteAction(kind));
    }

    public final void exitBattle() {
        // Clears the seeker target and archer selection before asking to leave for layer 25.
        SeekerSprite.targetId = -1;
        Archer.selectedIndex = -1;
        super.thirdItem = null;
        PacketSender2.getInstance().sendPair(25, 0);
    }

    public static Monster findMonster(int id) {
        for (int i = 0; i < actions.size(); i++) {
            Monster monster = (Monster) actions.elementAt(i);
            if (monster.id == id) {
                return monster;
            }
        }
        return null;
    }

    public final void showTimerStatus() {
        if (AngelChip.model.id != chapterId) {
            return;
        }
        Vector menu = new Vector<>();
        // The resource row appears only while spawnCount is positive; the toggle label follows
        // remainingTime.
        if (resources.spawnCount > 0) {
            menu.addElement(new CounterItem(new StringBuffer(String.valueOf(StringTable.resourceLabel)).append("(")
                    .append(resources.spawnCount).append(")").toString()));
        }
        menu.addElement(new ToggleItem(resources.remainingTime > 0 ? StringTable.collectLabel : StringTable.actionLabel));
        menu.addElement(new CloseItem(StringTable.closeLabel));
        addMenu(menu);
    }

    /**
     * Removes only the first object with alignment 8 and the given kind.
     */
    static void removeEffect(int id) {
        for (int i = 0; i < MapConstants.mapObjects.size(); i++) {
            MapObject object = (MapObject) MapConstants.mapObjects.elementAt(i);
            if (object.alignment == 8 && object.kind == id) {
                MapConstants.mapObjects.removeElement(object);
                return;
            }
        }
    }

    /**
     * Owner only. Recipes always show; with turnCount positive a timer tab is added, a start
     * command set and tab 1 selected.
     */
    public final void showCraftMenu() {
        if (chapterId != AngelChip.model.id) {
            return;
        }
        Vector vector = new Vector<>();
        for (int j = 0; j < SaveState.sprites.size(); j++) {
            LevelData2 recipe = (LevelData2) SaveState.sprites.elementAt(j);
            vector.addElement(new RecipeRow(StringTable.recipesTab, new RequirementChecker(recipe), recipe, j));
        }
        Vector timerItems = new Vector<>();
        if (turnCount > 0) {
            timerItems.addElement(null);
            // The timer label reads ready once retreatCount is zero.
            timerItems.addElement(new TimerItem(retreatCount == 0 ? StringTable.readyLabel : StringTable.waitLabel, this));
        }
        LevelState.getInstance().reset();
        LevelState.getInstance().modal = true;
        if (turnCount > 0) {
            LevelState levelState = LevelState.getInstance();
            String[] titles = {StringTable.recipesTab, StringTable.timerTab};
            Vector[] vectors = new Vector[2];
            vectors[0] = vector;
            levelState.openMenu(titles, vectors, timerItems);
            LevelState.getInstance().setCommand(new MenuItem(StringTable.startLabel, 0, this), 1);
            LevelState.selectedTab = 1;
            LevelState.getInstance().refresh();
            LevelState.getInstance().relayout();
        } else {
            LevelState.getInstance().openMenu(new String[]{StringTable.recipesTab}, new Vector[]{vector}, null);
        }
        if (MainCanvas.currentScreen != LevelState.getInstance()) {
            LevelState.getInstance().onShow2();
        }
    }

    public static void collectResources(short itemType, short amount) {
        // One icon per offset pair around the resource sprite, 45 pixels up; the amount rises from
        // the player's head.
        for (int i = 0; i < resources.offsetsX.length; i++) {
            MainCanvas.addImageSprite(0, resources.posX + resources.offsetsX[i],
                    resources.posY - 45 + resources.offsetsY[i], SaveState.getImageEntry(resources.labelIconId).image, 0);
        }
        MainCanvas.addSprite(amount, AngelChip.model.posX, AngelChip.model.posY - ((Walker) AngelChip.model).height, 10);
        // Collected resources merge into reserves, creating a record when the type is new.
        resources.spawnCount = 0;
        ItemDef existing;
        if ((existing = findItemRecordByType(itemType)) != null) {
            existing.quantity += amount;
        } else {
            ItemDef record = new ItemDef();
            record.typeId = itemType;
            record.quantity = amount;
            reserves.addElement(record);
        }
        MainCanvas.clearModal();
    }

    /**
     * Linear search of reserves; returns null when no record has the type.
     */
    public static ItemDef findItemRecordByType(int id) {
        for (int i = 0; i < reserves.size(); i++) {
            ItemDef record = (ItemDef) reserves.elementAt(i);
            if (record.typeId == id) {
                return record;
            }
        }
        return null;
    }

    /**
     * Linear search of spoils; returns null when no record has the type.
     */
    public static ItemDef findSpoilByType(int id) {
        for (int i = 0; i < spoils.size(); i++) {
            ItemDef record = (ItemDef) spoils.elementAt(i);
            if (record.typeId == id) {
                return record;
            }
        }
        return null;
    }

    public static void showItemList() {
        ItemListScreen.getInstance().open(true);
    }

    // ── Access helpers for the action classes ───────────────────────────

    public static void setPhaseFor(BattleScreen screen, byte newPhase, int index) {
        screen.setPhase(newPhase, index);
    }

    public static void confirmClear(BattleScreen screen, Tile tile) {
        // Occupied live tiles ask for confirmation, whose code 53 starts the clear phase; other
        // tiles start it at once.
        if (tile.unitId != -1 && tile.state < 6) {
            MainCanvas.showNumberDialog(StringTable.clearPrompt, 53);
            return;
        }
        screen.setPhase((byte) 0, -1);
        MainCanvas.clearModal();
    }

    public static void placeUnitOnTile(int unitIndex, int tileIndex) {
        placeUnit(unitIndex, tileIndex);
    }

    public static void startNextPathFor(BattleScreen screen) {
        screen.startNextPath();
    }

    public static Vector getUnitList() {
        return unitList;
    }

    public static void addItemFor(BattleScreen screen, UnitDef def, short itemId, Monster monster) {
        screen.addItem(def, itemId, monster);
    }

    /**
     * XORs each character with key & mask, where key starts 12 lower and grows by 11 per
     * character. The result is interned. Precedence makes the mask 4 << 5 = 128, minus 1 is 127,
     * XOR 0x20 gives 95. A key argument of 20 XORs the first character with 8 & 95 = 8 and the
     * second with 19.
     */
    public static String decodeString(String s, int key) {
        key -= 12;
        char[] cs = s.toCharArray();
        int length = cs.length;
        char[] chars = cs;
        int index = 0;
        int mask = (4 << 1 + 4) - 1 ^ 0x20;
        while (index != length) {
            int position = index;
            int decoded = key & mask ^ chars[position];
            key += 11;
            index++;
            chars[position] = (char) decoded;
        }
        int position = index;
        return String.valueOf(chars, 0, length).intern();
    }
}
