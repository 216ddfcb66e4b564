/*
 * Runs an editor screen over a grid map of 24-pixel cells, for arranging objects from the
 * GameDataStore definitions and repainting terrain tiles. initLevel fills the shared MapConstants
 * grid, and it needs levelData, which onSelect loads or requests first. After that, update moves a
 * cell cursor and paintOverlay draws markers, previews and the cursor over the tile map. Numeric
 * menu codes are dispatched through onPointerDragged and onPointerPressed, and changes are sent
 * out through ChangeNotifier and the packet senders. MapConstants.tiles holds frame indices that
 * splitIndex divides into two families, and MapConstants.cellKinds marks each cell free (80) or
 * occupied by some other value. Terrain edits are checked against a savedTiles snapshot, and later
 * code either commits them or restores them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * A single shared instance made by getInstance; it also receives entered text as a TextSink
 * through accept.
 */
public final class MapEditor extends BaseScreen2
    implements TextSink {

    /**
     * Each -1 below means "nothing selected". The cursor image is read while the resource archive
     * is loaded, and the archive is released straight afterwards.
     */
    public MapEditor() {
        selectedIndex = -1;
        themeIndex = -1;
        selectedKind = -1;
        editingIndex = -1;

        undoX = -1;
        undoY = -1;
        // drawTileMarker picks from this table: index 0 outlines candidate cells and index 1
        // outlines the cursor cell.
        highlightColors = (new int[] {
            0x19c407, 0xe0fa01 });
        // stampTiles compares definition ids with these two values: id 69 stamps 111 and id 68
        // stamps 112.
        solidTypeA = 69;
        solidTypeB = 68;
        // Vertical bob offset for the cursor image, in the range 0..5; paintOverlay advances it
        // once per painted frame.
        animFrame = 0;

        // These items carry codes 0, 1 and 2, which are also case numbers in onPointerDragged.
        primaryMenu = new MenuItem(StringTable.labelMain, 0);
        secondaryMenu = new MenuItem(StringTable.labelSecondary,
            1);
        defaultMenu = new MenuItem(StringTable.labelSettings, 2);
        ResourceArchive.load(StringTable.resourceFile);
        cursorImage3 = ResourceArchive.getImage(Camera.decodeString((21 +
            0x7e + 8) / 42, ""));
        ResourceArchive.release();
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static MapEditor getInstance() {
        if (instance == null) {
            instance = new MapEditor();
        }
        return instance;
    }

    /**
     * The base screen is shown first, and then the soft-key items are chosen for the current map.
     */
    public final void onShow2() {
        super.onShow2();
        selectMenu();
    }

    /**
     * firstItem is always defaultMenu. When mapId equals the player model's id, secondItem becomes
     * the game's help command and that shared command's label is overwritten. On other maps the
     * help command is put there only while MainCanvas.initPhase is 0; otherwise secondItem keeps
     * its previous value.
     */
    private final void selectMenu() {
        if (mapId == AngelChip.model.id) {
            secondItem = Game.getInstance().helpCommand;
            ((MenuItem) secondItem).label = StringTable.labelDefault;
            firstItem = defaultMenu;
        } else {
            firstItem = defaultMenu;
            if (MainCanvas.initPhase == 0) {
                secondItem = Game.getInstance().helpCommand;
            }
        }
    }

    /**
     * The player model is added back to the map before it is repositioned, at startPos with state
     * 0. The camera works in scaled pixels, so the map position is multiplied by GameScreen.scale.
     */
    private final void centerOnCursor() {
        MapConstants.addModel(AngelChip.model);
        AngelChip.model.posX = startPos.posX;
        AngelChip.model.posY = startPos.posY;
        AngelChip.model.state = 0;
        Camera.getInstance().moveTo(startPos.posX * GameScreen.scale,
            startPos.posY * GameScreen.scale);
    }

    /**
     * Switches to arranging placed objects, with soft keys coded 3 and 4. The cursor cell is the
     * model's pixel position divided by the 24-pixel cell size, so posX 60 gives tileX 2. The
     * model is then taken off the map while the cursor stands in for it.
     */
    private final void beginEditing() {
        secondItem = new MenuItem(StringTable.labelDefault, 3);
        thirdItem = new MenuItem(StringTable.labelSecondary, 4);
        firstItem = null;
        editing = true;
        tileX = AngelChip.model.posX / 24;
        tileY = AngelChip.model.posY / 24;
        MapConstants.removeEntity(AngelChip.model);
    }

    /**
     * Does the same cursor derivation as beginEditing but leaves the menus alone, and first drops
     * any pending key presses so they do not move the new cursor.
     */
    private final void reloadCursor() {
        MainCanvas.clearAllKeys();
        tileX = AngelChip.model.posX / 24;
        tileY = AngelChip.model.posY / 24;
        MapConstants.removeEntity(AngelChip.model);
    }

    /**
     * Leaves every edit mode and rebuilds the default soft keys. The model is re-added only when
     * the map does not hold it yet, so it never appears twice.
     */
    private final void cancelEdit() {
        editingIndex = -1;
        selectedIndex = -1;
        editing = false;
        previewing = false;
        selectMenu();
        thirdItem = null;
        if (MapConstants.findModel(AngelChip.model.id) == null) {
            centerOnCursor();
        }
    }

    /**
     * Lists each walker with alignment 0 other than the player. Every item carries code 16 and the
     * walker's index in gameObjects, and onPointerPressed case 16 checks that index against the
     * list size before using it.
     */
    private static void buildSpawnMenu() {
        Vector list = new Vector();
        for (int k = 0; k < MapConstants.gameObjects.size(); k++) {
            Walker w;
            if ( (w = (Walker) MapConstants.gameObjects.elementAt(k)).alignment == 0 &&
                w.id != AngelChip.model.id) {
                list.addElement(new MenuItem(w.label, 16, k));
            }
        }

        MenuHost.getInstance().showMenu(list, 0);
    }

    /**
     * The tile snapshot is taken only when none exists, so it keeps the grid as it was when the
     * terrain session began. onPointerDragged case 1 compares against it, and case 51 and onResult
     * restore from it.
     */
    private final void openCellList() {
        reloadCursor();
        if (savedTiles == null) {
            savedTiles = new short[MapConstants.tiles.length];
            for (int k = 0; k < MapConstants.tiles.length; k++) {
                savedTiles[k] = MapConstants.tiles[k];
            }

        }
        previewing = false;
        secondItem = primaryMenu;
        thirdItem = secondaryMenu;
        firstItem = new MenuItem(StringTable.labelDefault, 5);
        // Only cell definitions with a value or weight other than -1 are offered, each labelled
        // with its formatted amount. No popup opens when none qualify.
        Vector list2 = new Vector();
        for (int k = 0; k < cellDefs.length; k++) {
            int idx = k;
            if (cellDefs[k].value != -1 || cellDefs[k].weight != -1) {
                list2.addElement(new ImageItem3(cellDefs[k].label +
                    "" + MainCanvas.formatAmount(cellDefs[k].value,
                    cellDefs[k].weight, true) +
                    "", k, idx));
            }
        }
        if (list2.size() > 0) {
            MenuHost.getInstance().open(list2, MainCanvas.centerX,
                     (27 * GameScreen.scale),
                     (27 * GameScreen.scale));
        }
    }

    /**
     * Groups the object definitions by the part of their name before the separator and adds one
     * menu item (code 18) per distinct group. Each item carries the index of the first definition
     * in that group. Definitions of kind 0 are skipped. Unless themeIndex is 4, only kinds 1 and 2
     * are allowed. The duplicate test scans the whole list each time.
     */
    private final void buildNameList() {
        Vector list = new Vector();
        for (int k = 0; k < GameDataStore.npcs.size(); k++) {
            NpcDef entry;
            int pos;
            if ( (entry = (NpcDef) GameDataStore.npcs.elementAt(k)).kind != 0 &&
                ( (themeIndex != 4 && (entry.kind == 1 || entry.kind == 2) || themeIndex == 4) &&
                 (pos = entry.name.indexOf("")) != -1)) {
                boolean found = false;
                String group = entry.name.substring(0, pos);
                for (int j = 0; j < list.size(); j++) {
                    if ( ( (MenuItem) list.elementAt(j)).label.equals(group)) {
                        found = true;
                    }
                }
                // one entry per group
                if (!found) {
                    list.addElement(new MenuItem(group, 18, k));
                }
            }
        }

        MenuHost.getInstance().showMenu(list, 2);
    }

    /**
     * cancelEdit runs first, so any move or terrain mode ends before the results appear. A
     * definition matches when its name contains the query and it passes the same kind filter as
     * buildNameList. The shown name has the group prefix removed when the separator is present.
     * The reset popup is installed only when at least one match opened a list.
     */
    private final void showSearch(String query) {
        cancelEdit();
        Vector list = new Vector();
        for (int k = 0; k < GameDataStore.npcs.size(); k++) {
            NpcDef entry;
            int pos = (entry = (NpcDef) GameDataStore.npcs.elementAt(k)).name.indexOf(
                query);
            if (entry.kind != 0 && pos != -1 &&
                (themeIndex != 4 && (entry.kind == 1 || entry.kind == 2) || themeIndex == 4)) {
                String name = entry.name;
                name = name.substring(MessageParser.has(name, "") ? name.indexOf("") + 1 : 0);
                String s1 = MainCanvas.formatAmount(entry.costA, entry.costB, true);
                list.addElement(new TitledItem("", new MoveTask(this, k, query),
                    entry, s1,
                    name));
            }
        }

        if (list.size() > 0) {
            MenuHost.getInstance().open(list, MainCanvas.centerX, 90, 90);
            MenuHost.openPopup = new ResetAction2(this);
        }
    }

    /**
     * Shows the matching error message and returns true when the selected definition cannot go on
     * the cursor cell; returns false when it can.
     */
    private final boolean isBlocked(NpcDef entry) {
        // Kinds 2 and 4 are tested by tile family rather than by free cells. They may not repeat a
        // placed item of the same id on this cell, ignoring the item being moved. They also need
        // the cell above to be at or past splitIndex while this cell is below it.
        if (entry.kind == 2 ||
            entry.kind == 4) {
            String s = "";
            for (int k = 0; k < placedItems.size(); k++) {
                MapSprite si = (MapSprite) placedItems.elementAt(k);
                if (k != editingIndex &&
                    si.imageId == entry.id &&
                    tileX == si.posX / 24 &&
                    tileY == si.posY / 24) {
                    s = StringTable.errorOccupied;
                    break;
                }
            }

            if (! (s.equals(""))) {
                MainCanvas.launchUrl(s);
                return true;
            }
            if (entry.kind == 2 ||
                entry.kind == 4) {
                int idx = (tileY - 1) * MapConstants.mapWidth + tileX;
                // tileY == 0 is tested first, so the short-circuit keeps the negative idx of the
                // top row from ever being read.
                if (tileY == 0 || MapConstants.tiles[idx] < splitIndex ||
                    MapConstants.tiles[tileY * MapConstants.mapWidth + tileX] >=
                    splitIndex) {
                    MainCanvas.launchUrl(StringTable.errorNotAllowed);
                    return true;
                }

            }
            return false;

        } else {
            // Other kinds need the cursor cell and every footprint offset in entry.cells to be
            // free (80).
            if (MapConstants.cellKinds[tileY * MapConstants.mapWidth + tileX] !=
                80) {
                MainCanvas.launchUrl(StringTable.errorBlocked);

                return true;
            }
            for (int k = 0; k < entry.cells.size(); k++) {
                Coordinate ci;
                if (MapConstants.cellKinds[ (tileY + (ci = (Coordinate) entry.cells.elementAt(k)).posY) * MapConstants.mapWidth +
                    (tileX + ci.posX)] !=
                    80) {
                    MainCanvas.launchUrl(StringTable.errorBlocked);
                    return true;
                }
            }
            return false;

        }
    }

    /**
     * A stackable sprite's posY is raised by one pixel. posY stays in the same 24-pixel row,
     * because posY / 24 is unchanged for a value on a cell boundary. The sprite then joins both
     * lists, its footprint is stamped, and the draw list is re-sorted.
     */
    public final void addEntry(MapSprite s) {
        if (isStackable(s)) { ++s.posY; }
        placedItems.addElement(s);
        MapConstants.mapObjects.addElement(s);
        stampTiles(s);
        MapConstants.sortObjects(MapConstants.mapObjects);
    }

    /**
     * Outside edit mode only the tile map and model are animated. In edit mode one direction key
     * per frame is taken, in the order 2, 4, 6, 8, and the result is clamped to the grid.
     */
    public final void update() {
        super.update();
        if (!editing) {
            MainCanvas.tileMap.tick();
            AngelChip.model.update();
            return;
        }
        boolean flag = false;
        if (MainCanvas.consumeKey(2)) {
            // The cursor steps only when isFree reports false for the neighbouring cell.
            if (!isFree(tileX, tileY - 1)) { --tileY; }
            if (tileY < 0) { tileY = 0; }
            flag = true;
        } else if (MainCanvas.consumeKey(4)) {
            if (!isFree(tileX - 1, tileY)) { --tileX; }
            if (tileX < 0) { tileX = 0; }
            flag = true;
            AngelChip.model.startSpeed = Walker.defaultSpeed;
        } else if (MainCanvas.consumeKey(6)) {
            if (!isFree(tileX + 1, tileY)) { ++tileX; }
            if (tileX >= MapConstants.mapWidth) { tileX = MapConstants.mapWidth - 1; }
            flag = true;
            AngelChip.model.startSpeed = 0;
        } else if (MainCanvas.consumeKey(8)) {
            if (!isFree(tileX, tileY + 1)) { ++tileY; }
            if (tileY >= MapConstants.mapHeight) { tileY = MapConstants.mapHeight - 1; }
            flag = true;
        }
        // A tap is turned into a cell by adding the camera scroll to the screen point and dividing
        // by the scaled cell size. For example, with tileSize 24, scale 2, scrollX 100 and
        // pointerX 50, (100 + 50) / 48 gives cell 3.
        if (MainCanvas.pointerUp) {
            int x1 = (Camera.getInstance().scrollX + MainCanvas.pointerX) /
                (MapConstants.tileSize * GameScreen.scale);
            int y1 = (Camera.getInstance().scrollY + MainCanvas.pointerY) /
                (MapConstants.tileSize * GameScreen.scale);
            // tapping the cursor cell again triggers the center item
            if (x1 == tileX && y1 == tileY && secondItem != null) {
                secondItem.activate();
            }
            tileX = x1;
            tileY = y1;
            flag = true;
            MainCanvas.pointerUp = false;
        }
        // The model is centred in the cursor cell, so tile 3 gives pixel 84. A sprite being moved
        // sits at the cell's top-left corner instead, and the list is re-sorted because its
        // position changed.
        if (flag) {
            AngelChip.model.posX = tileX * 24 + 12;
            AngelChip.model.posY = tileY * 24 + 12;
            if (editingIndex != -1 && placedItems.size() > 0) {
                MapSprite mapsprite;
                (mapsprite = (MapSprite) placedItems.elementAt(editingIndex)).
                    posX = tileX * 24;
                mapsprite.posY = tileY * 24;
                MapConstants.sortObjects(MapConstants.mapObjects);
            }
        }
    }

    /**
     * Returns true for any linear index outside the tile array, or when the tile there is -1 or
     * the sheet's second-last frame. Only the linear index is range-checked, so x = mapWidth on
     * row 0 reads the first cell of row 1.
     */
    private static boolean isFree(int x, int y) {
        int idx = y * MapConstants.mapWidth + x;
        if (idx < 0 || idx >= MapConstants.tiles.length) {
            return true;
        }
        if (MapConstants.tiles[idx] !=
            MapConstants.tileSheet.frameCount - 2 &&
            MapConstants.tiles[idx] !=
            -1) {
            return false;

        } else {
            return true;

        }
    }

    /**
     * The overlay goes back into thirdItem only when no edit mode has claimed that slot and the
     * game screen has a third item of its own.
     */
    public final void updateState() {
        Game.getInstance().updateState();
        if (!editing && !previewing && thirdItem == null &&
            ( (GameScreen) Game.getInstance()).thirdItem != null) {
            thirdItem = MapConstants.overlay;
        }
    }

    /**
     * The map and editor layers are drawn first, so the base screen paints its soft keys over
     * them.
     */
    public final void paint(Graphics g) {
        paintOverlay(g);
        super.paint(g);
    }

    /**
     * Draws in layers: background, editor markers, foreground, then preview, cursor and label,
     * then overlays. Every translate to map coordinates is undone before the next tile-map call,
     * so the pairs must stay balanced.
     */
    public final void paintOverlay(Graphics g) {
        MainCanvas.tileMap.paintBackground(g);
        // the cursor and the markers are in map coordinates, as the map's objects
        g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
        if (editing && MainCanvas.modalScreen == null) {
            // selectedIndex is an index into GameDataStore.npcs here, while an object is previewed
            // or moved. In terrain mode below it is a tile frame and cellDefs index.
            if (previewing || editingIndex != -1) {
                if (selectedIndex != -1) {
                    NpcDef entry;
                    if ( (entry = (NpcDef) GameDataStore.npcs.elementAt(selectedIndex)).
                        kind == 2 ||
                        entry.kind == 4) {
                        for (int k = 0; k < MapConstants.tiles.length; k++) {
                            // Uses the same rule as isBlocked for kinds 2 and 4. k >= mapWidth
                            // makes sure the cell above exists. The +2 offset and size 20 draw an
                            // outline inset inside the 24-pixel cell.
                            if (k >= MapConstants.mapWidth &&
                                MapConstants.tiles[k] < splitIndex &&
                                MapConstants.tiles[k - MapConstants.mapWidth] >=
                                splitIndex) {
                                drawTileMarker(g,
                                    2 + k % MapConstants.mapWidth * 24,
                                    2 + k / MapConstants.mapWidth * 24,
                                    0, 20);
                            }
                        }

                    } else {
                        for (int k = 0; k < MapConstants.cellKinds.length; k++) {
                            if (MapConstants.cellKinds[k] == 80 &&
                                (k % MapConstants.mapWidth != tileX ||
                                 k / MapConstants.mapWidth != tileY)) {
                                drawTileMarker(g,
                                    2 + k % MapConstants.mapWidth * 24,
                                    2 + k / MapConstants.mapWidth * 24,
                                    0, 20);
                            }
                        }
                    }
                }
            } else {
                if (selectedIndex != -1) {
                    for (int k = 0; k < MapConstants.cellKinds.length; k++) {
                        // && binds tighter than ||, so two cases apply. In kind 0, a tile at or
                        // past splitIndex is marked when its cellDefs entry is paintable. In kind
                        // 1, any tile below splitIndex is marked.
                        if (selectedKind == 0 &&
                            MapConstants.tiles[k] >= splitIndex &&
                            (MapConstants.tiles[k] < cellDefs.length &&
                             (cellDefs[MapConstants.tiles[k]].weight != -1 ||
                              cellDefs[MapConstants.tiles[k]].value != -1)) ||
                            selectedKind == 1 &&
                            MapConstants.tiles[k] < splitIndex) {
                            drawTileMarker(g,
                                2 + k % MapConstants.mapWidth * 24,
                                2 + k / MapConstants.mapWidth * 24,
                                0, 20);
                        }
                    }
                    // The chosen tile frame is previewed on the cursor cell before it is painted.
                    MapConstants.tileSheet.drawFrame(selectedIndex,
                        tileX * 24 * GameScreen.scale,
                        tileY * 24 * GameScreen.scale, 0, 0,
                        g);
                }
            }
            // The cursor outline uses the full cell size and the second colour.
            drawTileMarker(g, tileX * 24,
                tileY * 24, 1,
                24);
        }

        g.translate(Camera.getInstance().scrollX, Camera.getInstance().scrollY);
        MainCanvas.tileMap.paintForeground(g);
        g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
        if (editing) {
            if (previewing && selectedIndex != -1) {
                NpcDef entry = (NpcDef) GameDataStore.npcs.elementAt(
                    selectedIndex);
                GameDataStore.drawObjectImage(g, entry.spriteIndex,
                    (tileX * 24 +
                     entry.x) * GameScreen.scale,
                    (tileY * 24 +
                     entry.y) * GameScreen.scale, 0);
            }
            if (MainCanvas.modalScreen == null) {
                // The image is anchored at its bottom centre on the cell's centre column. Its y
                // moves by animFrame, so it bobs over six frames.
                g.drawImage(cursorImage3,
                            (tileX * 24 + 12) *
                            GameScreen.scale,
                            (tileY * 24 + animFrame) *
                            GameScreen.scale,
                            Graphics.HCENTER | Graphics.BOTTOM);
            }
            // The label floats 40 unscaled pixels above the cursor cell. Note that this reads
            // cellDefs with selectedIndex.
            if (selectedKind != -1) {
                MainCanvas.sizeSlot0.drawText(g, cellDefs[selectedIndex].label + "" +
                                MainCanvas.formatAmount(cellDefs[selectedIndex].value,
                    cellDefs[selectedIndex].weight, true) +
                                "",
                                (tileX * 24 + 12) * GameScreen.scale,
                                (tileY * 24 - 40) * GameScreen.scale, 2);
            }

            if (++animFrame > 5) { animFrame = 0; }
        }
        g.translate(Camera.getInstance().scrollX, Camera.getInstance().scrollY);
        MainCanvas.drawOverlays(g);
        MapConstants.paint(g);
    }

    /**
     * x, y and size are unscaled map pixels. The width is size - 1 because drawRect covers width +
     * 1 pixels, so a 24-pixel marker at scale 1 spans exactly one cell.
     */
    private final void drawTileMarker(Graphics g, int x, int y, int colorIndex, int size) {
        g.setColor(highlightColors[colorIndex]);
        g.drawRect(x * GameScreen.scale, y * GameScreen.scale,
                   (size - 1) * GameScreen.scale,
                   (size - 1) * GameScreen.scale);
    }

    /**
     * Must run after levelData holds the tile sheet image, because the bottom-row test reads its
     * height. mapHeight comes from the tile count, so 120 tiles with 10 columns give 12 rows.
     * Theme 4 loads tile map 111; every other theme loads 68 plus the theme.
     */
    public final void initLevel(byte theme, int id, short[] tiles, byte columns, Vector items, Vector units) {
        themeIndex = theme;
        mapId = id;
        placedItems = items;
        MapConstants.mapWidth = columns;
        MapConstants.mapHeight = (short) (tiles.length / columns);
        MapConstants.tiles = tiles;
        MapConstants.mapImage = null;
        if (themeIndex == 4) { MainCanvas.tileMap.load(111); } else {
            MainCanvas.tileMap.load(68 + themeIndex);
        }

        MapConstants.selectedIndex = -1;
        int x = -1;
        int startX = 0;
        for (int j = 0; j < columns; ++j) {
            // 80 marks a free cell, 88 a blocked one
            for (int i = 0; i < MapConstants.mapHeight; ++i) {
                // Every cell starts as free (80) when its tile is below splitIndex and as occupied
                // (88) otherwise.
                if (MapConstants.tiles[i * columns + j] < splitIndex) {
                    MapConstants.cellKinds[i * columns + j] =
                        80;
                } else {
                    MapConstants.cellKinds[i * columns + j] =
                        88;
                }
            }

            // A bottom-row tile equal to the sheet's last frame row, which is image height over
            // scaled cell height minus one, is copied over from the row above and marked 21.
            // Columns like this are counted, and x records the pixel of the first one.
            if (MapConstants.tiles[ (MapConstants.mapHeight - 1) * columns +
                j] ==
                levelData.frameImage.getHeight() /
                (24 * GameScreen.scale) - 1) {
                MapConstants.tiles[ (MapConstants.mapHeight - 1) * columns +
                    j] = MapConstants.tiles[ (MapConstants.mapHeight - 2) *
                    columns + j];
                MapConstants.cellKinds[ (MapConstants.mapHeight - 1) * columns +
                    j] = 21;
                ++startX;
                if (x == -1) { x = j * 24; }
            }

        }

        // The start point is the centre of that run, 30 pixels above the map's bottom edge. For
        // example, columns 4 and 5 give 96 + (2 * 24) / 2 = 120. With no such columns x stays -1.
        startPos = new Coordinate(x +
            (startX * 24) / 2,
            (MapConstants.mapHeight * 24) - 30);
        AngelChip.model.posX = startPos.posX;
        AngelChip.model.posY = startPos.posY;
        GameModel sprite;
        if ( (sprite = MapConstants.findModel(AngelChip.model.id)) != null) {
            sprite.setTarget(AngelChip.model.posX, AngelChip.model.posY);
            sprite.sortEffects();
        }
        Camera.getInstance().update(70 + themeIndex);
        MapConstants.tileSheet = new SpriteSheet(levelData.frameImage,
                                            24 *
                                            GameScreen.scale,
                                            24 *
                                            GameScreen.scale);
        // Each unit's target is set to its own position so it stands still. The player model is
        // skipped here because it is placed separately.
        for (int k = 0; k < units.size(); ++k) {
            GameModel unit = (GameModel) units.elementAt(k);
            unit.targetX = unit.posX;
            unit.targetY = unit.posY;
            if (unit.id != AngelChip.model.id) {
                MapConstants.addModel(unit);
            }
        }

        int x1 = 0;
        int y1 = 0;
        // A sprite at (0, 0) counts as unplaced. It gets the first free cell in row-major order,
        // and that cell is stamped at once so the next unplaced sprite finds a different one. The
        // new tile position is then reported.
        for (int k = 0; k < this.placedItems.size(); k++) {
            MapSprite si = (MapSprite) this.placedItems.elementAt(k);
            if (si.posX == 0 && si.posY == 0) {
                int freeIdx = -1;
                for (int i = 0; i < MapConstants.tiles.length; i++) {
                    if (MapConstants.cellKinds[i] ==
                        80) {
                        si.posX = (i % MapConstants.mapWidth) *
                            24;
                        si.posY = (i / MapConstants.mapWidth) *
                            24;
                        x1 = si.posX;
                        y1 = si.posY;
                        freeIdx = i;
                        stampTiles(si);
                        ChangeNotifier.getInstance().sendAttack(si.imageId, 0, 0,
                            si.posX /
                            24,
                            si.posY /
                            24,
                            si.alpha);
                        break;
                    }

                }

                // With no free cell left, the sprite reuses the last assigned position, which is
                // (0, 0) if nothing was placed in this call.
                if (freeIdx == -1) {
                    si.posX = x1;
                    si.posY = y1;
                    ChangeNotifier.getInstance().sendAttack(si.imageId, 0, 0,
                        si.posX /
                        24,
                        si.posY /
                        24,
                        si.alpha);
                }
            }
            if (isStackable(si)) { ++si.posY; }
        }
        Game.getInstance();
        Game.sendPosition();
        // Every sprite, including those stamped above, joins the draw list and is stamped again
        // before one final sort.
        for (int cnt = 0; cnt < placedItems.size(); cnt++) {
            MapSprite ms = (MapSprite) placedItems.elementAt(cnt);
            MapConstants.mapObjects.addElement(ms);
            stampTiles(ms);
        }

        MapConstants.sortObjects(MapConstants.mapObjects);
        onShow2();
        MainCanvas.clearModal();
    }

    /**
     * True for kinds other than 2 and 4 when the cell above is at or past splitIndex and the
     * sprite's own cell is below it. posY / 24 is used, so the one-pixel shift from addEntry does
     * not change the answer.
     */
    private static boolean isStackable(MapSprite s1) {
        if (GameDataStore.getNpc(s1.imageId).kind !=
            2 &&
            GameDataStore.getNpc(s1.imageId).kind !=
            4 &&
            MapConstants.tiles[ (s1.posY / 24 - 1) *
            MapConstants.mapWidth +
            (s1.posX / 24)] >= splitIndex &&
            MapConstants.tiles[s1.posY / 24 *
            MapConstants.mapWidth + (s1.posX / 24)] <
            splitIndex) {
            return true;
        }
        return false;
    }

    /**
     * Reads two shorts, frameHeight and splitIndex, and treats all the remaining bytes as the
     * image. When the stream cannot be opened it returns null and leaves levelData untouched. When
     * reading fails part-way, the partly filled object is kept.
     */
    private final SpriteFrame3 loadLevelData() {
        DataInputStream dis;
        if ( (dis = GameDataStore.openStream(Camera.decodeString((20 + 0x50 +
            16) /
            20, "").concat("227"))) ==
            null) {
            return null;
        }
        levelData = new SpriteFrame3();
        try {
            levelData.frameHeight = dis.readShort();
            splitIndex = dis.readShort();
            byte[] imgData = new byte[dis.available()];
            dis.read(imgData);
            levelData.frameImage = GameUtils.createImage(imgData);
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return levelData;
    }

    /**
     * Writes the same layout that loadLevelData reads: frameHeight, the split row, then the image
     * bytes. Both record names end with the same suffix. A pending Game.targetId is forwarded and
     * cleared; without one the modal is closed.
     */
    public final void saveLevelData(byte[] imgData, int splitRow) {
        splitIndex = (short) splitRow;
        levelData.frameImage = GameUtils.createImage(imgData);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeShort(levelData.frameHeight);
            dos.writeShort(splitRow);
            dos.write(imgData);
            GameUtils.saveRecord(TextLookup.decodeString(
                "", (6 + 0x18 + 6) / 18, 21).concat("227"),
                bos.toByteArray());
            dos.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (Game.targetId != -1) {
            ChangeNotifier.getInstance().sendItemUse(Game.targetId);
            Game.targetId = -1;
        } else {
            MainCanvas.clearModal();
        }
    }

    /**
     * Dispatches menu codes. Cases 0 to 5 and 8 come from this screen's items, 50 and 51 from the
     * dialog in onResult, 53 from the number dialog of onPointerPressed case 14, and 100 and 101
     * from the text prompts.
     */
    public final void onPointerDragged(int action, int index) {
        switch (action) {
            case 0: // '\0'
                // Paints the selected frame on the cursor cell. The current tile must have a
                // paintable definition, and the new frame must be on the same side of splitIndex.
                // With splitIndex 10, selecting 12 for a cell holding 5 is refused. The painted
                // cell becomes the undo position that case 17 returns to.
                if (selectedIndex != -1) {
                    int idx = tileY * MapConstants.mapWidth + tileX;
                    if (MapConstants.tiles[idx] < 0 || MapConstants.tiles[idx] >= cellDefs.length ||
                        cellDefs[MapConstants.tiles[idx]].weight == -1 &&
                        cellDefs[MapConstants.tiles[idx]].value == -1) {
                        MainCanvas.launchUrl(StringTable.errorBlocked);
                        return;
                    }
                    if (selectedIndex < splitIndex &&
                        MapConstants.tiles[idx] >= splitIndex ||
                        selectedIndex >= splitIndex &&
                        MapConstants.tiles[idx] < splitIndex) {
                        MainCanvas.launchUrl(StringTable.errorBlocked);
                        return;
                    }
                    undoX = tileX;
                    undoY = tileY;
                    MapConstants.tiles[tileY * MapConstants.mapWidth + tileX] = (short) selectedIndex;
                }
                return;

            case 1: // '\001'
            {
                // Ends terrain editing. The whole grid is sent with mode 0 only when some tile
                // differs from the snapshot, which openCellList must have made. The snapshot is
                // kept for onResult.
                selectedIndex = -1;
                selectedKind = -1;
                undoX = -1;
                undoY = -1;
                boolean flag = false;
                for (int k = 0; k < savedTiles.length; k++) {
                    if (savedTiles[k] != MapConstants.tiles[k]) {
                        flag = true;
                        break;
                    }
                }

                if (flag == true) {
                    ChangeNotifier.getInstance().sendBatch(MapConstants.tiles, 0);
                    MainCanvas.showDefaultMessage();
                }
                centerOnCursor();
                editing = false;
                selectMenu();
                thirdItem = null;
                return;
            }

            case 2: // '\002'
            {
                Vector vbm = new Vector();
                // The add, edit, back and extra entries appear only when mapId equals the player
                // model's id. "Remove all" needs more than one object with alignment 0.
                if (mapId == AngelChip.model.id) {
                    vbm.addElement(new MenuItem(StringTable.menuAdd,
                        1));
                    vbm.addElement(new MenuItem(StringTable.menuEdit,
                        2));
                    int count = 0;
                    for (int k = 0; k < MapConstants.gameObjects.size(); k++) {
                        if ( ( (Component) MapConstants.gameObjects.elementAt(k)).alignment ==
                            0) {
                            ++count;
                        }
                    }

                    if (count > 1) {
                        vbm.addElement(new MenuItem(StringTable.menuRemoveAll,
                            3));
                    }
                    vbm.addElement(new MenuItem(StringTable.menuBack,
                        4));
                    // the home's password (-88 0), reset (-90) and the password change (-88 1)
                    vbm.addElement(new MenuItem(StringTable.msgSearch, 9));
                    vbm.addElement(new MenuItem(StringTable.msgConfirmReset, 14));
                    vbm.addElement(new MenuItem(StringTable.titleOptions, 15));
                }
                vbm.addElement(new MenuItem(StringTable.menuClose,
                    5));
                MenuHost.getInstance().showMenu(vbm, 0);
                return;
            }

            case 3: // '\003'
            {
                Vector vbm;
                (vbm = new Vector()).addElement(new MenuItem(StringTable.menuPlace,
                    11));
                vbm.addElement(new MenuItem(StringTable.menuRotate,
                    12));
                vbm.addElement(new MenuItem(StringTable.menuDelete,
                    13));
                MenuHost.getInstance().showMenu(vbm, 2);
                MenuHost mh = MenuHost.getInstance();
                // place the popup just above the cursor cell
                int x = tileX * 24 * GameScreen.scale -
                    Camera.getInstance().scrollX -
                    MenuHost.getInstance().width / 2 +
                    12;
                int y = tileY * 24 * GameScreen.scale -
                    Camera.getInstance().scrollY -
                    MenuHost.getInstance().height -
                    12;
                mh.x = x;
                mh.y = y;
                if (mh.x < 0) {
                    mh.x = 0;
                }
                if (mh.y < 0) {
                    mh.y = 0;
                }
                return;
            }

            case 4: // '\004'
                cancelEdit();
                return;

            case 5: // '\005'
                openCellList();
                return;

            case 8: // '\b'
                SettingsMenu2.getInstance();
                MainCanvas.subScreen = null;
                return;

            case 50: // '2'
                // Sends the grid with mode 1, after the confirmation dialog that onResult shows.
                ChangeNotifier.getInstance().sendBatch(MapConstants.tiles, 1);
                MainCanvas.showDefaultMessage();
                return;

            case 51: // '3'
                // The edit is cancelled: the snapshot becomes the live grid and is dropped, so the
                // next terrain session takes a new one.
                MapConstants.tiles = savedTiles;
                savedTiles = null;
                PacketSender.getInstance();
                return;

            case 53: // '5'
                PacketSender3.getInstance().sendIntCommandG(0);
                MainCanvas.showDefaultMessage();
                return;

            case 100:
                // The text typed in the HUD box is sent as chat, after the prompt opened with code
                // 100.
                ChangeNotifier.getInstance().sendChat(MainCanvas.hudManager.box.
                                          getText(), 0, 0);
                MainCanvas.clearModal();
                return;

            case 101:
                PacketSender3.getInstance().sendString(MainCanvas.hudManager.
                    box.getText());
                break;

            default:
                break;
        }
    }

    /**
     * A success value of 0 asks for confirmation through codes 50 and 51. Any other value shows
     * the message and drops the snapshot, and 2 also restores it first. The model and camera then
     * go back to the level start.
     */
    public final void onResult(short success, String info) {
        MainCanvas.clearModal();
        if (success == 0) {
            Vector vbm;
            (vbm = new Vector()).addElement(new MenuItem(StringTable.labelOk, 50));
            vbm.addElement(new MenuItem(StringTable.labelCancel, 51));
            MainCanvas.showDialog(info, vbm);
        } else {
            MainCanvas.launchUrl(info);
            if (success == 2) { MapConstants.tiles = savedTiles; }
            savedTiles = null;
            PacketSender.getInstance();
            AngelChip.model.posX = startPos.posX;
            AngelChip.model.posY = startPos.posY;
            secondItem = Game.getInstance().helpCommand;
            Camera.getInstance().update(70 +
                                        themeIndex);
        }
    }

    /**
     * Caches the cell definitions requested by onPointerPressed case 7, so later terrain sessions
     * open at once without sending a new request.
     */
    public final void onConfirm(CellInfo[] info) {
        cellDefs = info;
        openCellList();
        MainCanvas.clearModal();
    }

    /**
     * Sets the sprite's footprint back to free (80), but only when the sprite is the only placed
     * item on its cell. The count includes the sprite itself, so 1 means no other item there keeps
     * those cells stamped. It must run before the sprite's position or list membership changes.
     */
    private final void markOccupied(MapSprite s) {
        int counter = 0;
        for (int k = 0; k < placedItems.size(); k++) {
            MapSprite si;
            if ( (si = (MapSprite) placedItems.elementAt(k)).posX /
                24 ==
                s.posX / 24 &&
                si.posY / 24 ==
                s.posY / 24) {
                ++counter;
            }
        }
        if (counter == 1) {
            NpcDef entry = GameDataStore.getNpc(s.imageId);
            for (int j = 0; j < entry.cells.size(); j++) {
                Coordinate pos;
                MapConstants.cellKinds[ (s.posY / 24 +
                    (pos = (Coordinate) entry.cells.elementAt(j)).
                    posY) * MapConstants.mapWidth +
                    (s.posX / 24 + pos.posX)] =
                    80;
            }
        }
    }

    /**
     * s holds tile coordinates and an image id. The first placed sprite on that cell with that id
     * is removed from the draw list and from placedItems, and its footprint is freed before the
     * list removal.
     */
    public final void removeEntry(MapSprite s) {
        MapSprite victim = null;
        for (int k = 0; k < placedItems.size(); k++) {
            MapSprite si;
            // s carries tile coordinates, the stored entries pixel ones
            if ( (si = (MapSprite) placedItems.elementAt(k)).posX / 24 == s.posX &&
                si.posY / 24 == s.posY && si.imageId == s.imageId) {
                victim = si;
                break;
            }
        }

        s = victim;
        MapConstants.mapObjects.removeElement(s);
        markOccupied(s);
        placedItems.removeElement(s);
        PacketSender.getInstance();
        MainCanvas.clearModal();
    }

    /**
     * Marks every footprint cell with a value by definition: id solidTypeB gives 112, id
     * solidTypeA gives 111, tileClass 1 gives 79, tileClass 2 gives 67, and anything else gives
     * 88. isBlocked counts every value except 80 as occupied.
     */
    public final void stampTiles(MapSprite s) {
        NpcDef entry = GameDataStore.getNpc(s.imageId);
        int markValue = 88;
        if (entry.id == solidTypeB) {
            markValue = 112;

        } else if (entry.id == solidTypeA) {
            markValue = 111;

        } else if (entry.tileClass == 1) {
            markValue = 79;

        } else if (entry.tileClass == 2) {
            markValue = 67;
        }

        Coordinate ci;
        for (int k = 0; k < entry.cells.size(); k++) {
            MapConstants.cellKinds[ (s.posY / 24 +
                (ci = (Coordinate) entry.cells.elementAt(k)).
                posY) * MapConstants.mapWidth +
                (s.posX / 24 + ci.posX)] = (short) markValue;
        }

    }

    /**
     * Type 0 sets the player's theme and checks the level image. levelData is loaded from storage
     * only once. When the stored frameHeight equals value, or an image is already held, the flow
     * continues. Otherwise a placeholder keeps the value and a request is sent. Any other type
     * copies themes onto the known units by id and opens the unit menu.
     */
    public final void onSelect(int type, int cost, short value, Vector allItems) {
        if (type == 0) {
            AngelChip.model.theme = (byte) cost;
            Game.getInstance().reset();
            short code = value;
            boolean flag;
            if (levelData == null) {
                loadLevelData();
                if (levelData != null && code == levelData.frameHeight) {
                    flag = true;
                } else {
                    if (levelData == null) {
                        levelData = new SpriteFrame3();
                        levelData.frameHeight = code;
                    }
                    Panel ms2;
                    (ms2 = ChangeNotifier.getInstance()).open( (byte) ( -73));
                    ms2.send();
                    flag = false;
                }
            } else {
                flag = true;
            }

            if (flag) {
                if (Game.targetId != -1) {
                    ChangeNotifier.getInstance().sendItemUse(Game.targetId);
                    Game.targetId = -1;
                } else {
                    MainCanvas.transitionState = 1;
                    MainCanvas.clearModal();
                }
            } else {
                MainCanvas.transitionState = 1;
            }
        } else {
            for (int k = 0; k < allItems.size(); k++) {
                GameModel unit;
                GameModel known = ItemListScreen.findById( (unit = (GameModel) allItems.elementAt(k)).id);
                if (unit != null && known != null) {
                    known.theme = unit.theme;
                }
            }

            MainCanvas.clearModal();
            openUnitMenu();
        }
    }

    /**
     * Opens the text input screen with this screen as its sink before the base handling; the text
     * comes back through accept.
     */
    public final void onKeyPressed(int keyCode) {
        InputScreen2.getInstance().open(keyCode, this);
        super.onKeyPressed(keyCode);
    }

    /**
     * Text that is empty after trimming is ignored and never sent.
     */
    public final void accept(String text) {
        if (text.trim().equals("")) {
            return;
        }
        PacketSender2.getInstance().sendText(text);
    }

    /**
     * Takes one of three paths. With no pending list a reset is requested and action 2 is
     * recorded. When busy, the flag is cleared and a command is sent. Otherwise only items whose
     * theme matches themeIndex are listed, and an empty result shows a message instead.
     */
    public final void openUnitMenu() {
        if (ItemListScreen.pendingItems == null) {
            MainCanvas.showDefaultMessage();
            GameController.getInstance().sendReset();
            ItemListScreen.action = 2;
            return;
        }
        if (ItemListScreen.busy) {
            ItemListScreen.busy = false;
            MainCanvas.showDefaultMessage();
            ChangeNotifier.getInstance().sendIntCommandB(1);
        } else {
            Vector items = new Vector();
            for (int k = 0; k < ItemListScreen.pendingItems.size(); k++) {
                GameModel item;
                if ( (item = (GameModel) ItemListScreen.pendingItems.elementAt(k)).
                    theme ==
                    themeIndex) {
                    items.addElement(item);
                }
            }

            if (items.size() == 0) {
                if (MainCanvas.currentScreen == ItemListScreen.getInstance()) {
                    ItemListScreen.getInstance().subScreen.reset();
                }

                MainCanvas.launchUrl(StringTable.msgNoItems);
            } else {
                ItemListScreen.getInstance().reset();
                ItemListScreen.items = items;
                ItemListScreen.getInstance().layoutRows();
                ItemListScreen.getInstance().showHelpButton();
            }
        }
    }

    /**
     * The first placed sprite on the cursor cell is looked up before the dispatch; cases 11 to 13
     * act on it and report an error when there is none.
     */
    public final void onPointerPressed(int action, int param) {
        int found = -1;
        for (int k = 0; k < placedItems.size(); k++) {
            MapSprite si;
            if ( (si = (MapSprite) placedItems.elementAt(k)).posX / 24 == tileX &&
                si.posY / 24 == tileY) {
                found = k;
                break;
            }
        }
        MapSprite target = null;
        if (found != -1) {
            target = (MapSprite) placedItems.elementAt(found);
        }
        switch (action) {
            case 1:
            {
                Panel writer;
                (writer = PacketSender3.getInstance()).open( (byte) ( -87));
                writer.send();
                return;
            }
            case 2:
            {
                Vector list;
                (list = new Vector()).addElement(new MenuItem(StringTable.menuObjects, 6));
                list.addElement(new MenuItem(StringTable.menuTerrain, 7));
                if (placedItems.size() > 0) {
                    list.addElement(new MenuItem(StringTable.menuArrange, 8));
                }
                MenuHost.getInstance().showMenu(list, 2);
                return;
            }
            case 3:
                buildSpawnMenu();
                return;
            case 4:
                MainCanvas.hudManager.show(StringTable.msgSearch + "", 100, 2);
                return;
            case 5:
                Game.getInstance().showMapMenu();
                return;
            case 6:
                buildNameList();
                return;
            case 7:
                // editing is set before the definitions check, so the editor is already in edit
                // mode while the request sent here is pending; onConfirm opens the list when the
                // definitions arrive.
                editing = true;
                if (cellDefs == null) {
                    // cell definitions are requested first
                    MainCanvas.clearAllKeys();
                    Panel writer;
                    (writer = ChangeNotifier.getInstance()).open( (byte) ( -43));
                    writer.send();
                    MainCanvas.showDefaultMessage();
                    return;
                }
                openCellList();
                return;
            case 8:
                beginEditing();
                return;
            case 9:
                openLevelMenu();
                return;
            case 11:
                if (found == -1) {
                    MainCanvas.launchUrl(StringTable.errorNoObject);
                    return;
                }
                // Starts moving the sprite. selectedIndex becomes the definition index with the
                // sprite's id. The footprint is freed so the sprite does not block itself.
                // cursorPos keeps the starting cell and id, and getCursor exposes it.
                editingIndex = found;
                for (int i = 0; i < GameDataStore.npcs.size(); i++) {
                    if ( ( (NpcDef) GameDataStore.npcs.elementAt(i)).id == target.imageId) {
                        selectedIndex = i;
                        break;
                    }
                }
                firstItem = null;
                thirdItem = null;
                markOccupied(target);
                cursorPos = new Coordinate(tileX, tileY, target.imageId);
                secondItem = new MenuItem(StringTable.labelDone, new MoveCommit(this, target));
                return;
            case 12:
                if (found == -1) {
                    MainCanvas.launchUrl(StringTable.errorNoObject);
                    return;
                }
                // Orientation toggles between 0 and 2 and is sent with the cursor cell as both
                // source and destination.
                if (target.alpha == 0) {
                    target.alpha = 2;
                } else {
                    target.alpha = 0;
                }
                ChangeNotifier.getInstance().sendAttack(target.imageId, tileX, tileY, tileX, tileY, target.alpha);
                return;
            case 13:
                if (found == -1) {
                    MainCanvas.launchUrl(StringTable.errorNoObject);
                    return;
                }
                MainCanvas.showOptionDialog(StringTable.msgConfirmRemove, new RemoveEntryAction(target));
                return;
            case 14:
                LevelState.getInstance().reset();
                MainCanvas.showNumberDialog(StringTable.msgConfirmReset, 53);
                return;
            case 15:
            {
                // Three text fields in mode 2 are created with the first one focused. The exit
                // item uses code 8, which onPointerDragged handles.
                TextInputField[] entries = new TextInputField[3];
                for (int i = 0; i < 3; i++) {
                    entries[i] = new TextInputField();
                    entries[i].setMode(2);
                }
                entries[0].setFocused(true);
                MenuItem item = new MenuItem(StringTable.labelSecondary, new TradeAction(entries));
                LevelState.getInstance().reset();
                SettingsMenu2.getInstance().init(entries, StringTable.titleOptions, StringTable.textOptions, item);
                MainCanvas.subScreen = SettingsMenu2.getInstance();
                SettingsMenu2.getInstance().firstItem = new MenuItem(StringTable.labelExit, 8);
                return;
            }
            case 16:
                if (param < MapConstants.gameObjects.size()) {
                    Walker w = (Walker) MapConstants.gameObjects.elementAt(param);
                    ChangeNotifier.getInstance().sendEnterMap(w.id);
                    return;
                }
                break;
            case 17:
                // The loop acts only when param is a valid cellDefs index. The cursor first jumps
                // back to the last painted cell, with the model on that cell's corner.
                // selectedKind is 1 below splitIndex and 0 otherwise, so with splitIndex 10, param
                // 3 gives kind 1.
                for (int i = 0; i < cellDefs.length; i++) {
                    if (i == param) {
                        if (undoX != -1) {
                            tileX = undoX;
                            tileY = undoY;
                            AngelChip.model.posX = undoX * 24;
                            AngelChip.model.posY = undoY * 24;
                            Camera.getInstance().moveTo(AngelChip.model.posX * GameScreen.scale,
                                AngelChip.model.posY * GameScreen.scale);
                        }
                        selectedIndex = i;
                        if (selectedIndex < splitIndex) {
                            selectedKind = 1;
                        } else {
                            selectedKind = 0;
                        }
                    }
                }
                return;
            case 18:
                // The group filter of buildNameList is checked again for the chosen index, and the
                // group prefix becomes the search query.
                for (int i = 0; i < GameDataStore.npcs.size(); i++) {
                    NpcDef entry;
                    int pos;
                    if (i == param && (entry = (NpcDef) GameDataStore.npcs.elementAt(i)).kind != 0 &&
                        ( (themeIndex != 4 && (entry.kind == 1 || entry.kind == 2) || themeIndex == 4) &&
                         (pos = entry.name.indexOf("")) != -1)) {
                        showSearch(entry.name.substring(0, pos));
                    }
                }
                return;
            default:
                break;
        }
    }

    /**
     * Drops both unit lists, sends the pair (21, 0) and clears the map selection.
     */
    public final void clearSession() {
        reserveList = null;
        activeList = null;
        PacketSender2.getInstance().sendPair(21, 0);
        MapConstants.selectedIndex = -1;
    }

    /**
     * The arguments are stored so refreshSelection can rebuild the view. The rows are built even
     * when the player screen is current, in which case nothing is shown. Tab 0 lists the active
     * units and tab 1 the reserve.
     */
    public final void showUnitSelection(Vector activeList, Vector reserveList, int slotCount, byte slotMode) {
        this.activeList = activeList;
        this.reserveList = reserveList;
        this.slotCount = slotCount;
        this.slotMode = slotMode;
        Vector vbm = Game.getInstance().buildItemRows(activeList, AngelChip.model.
            id, 3);
        Vector inactive = Game.getInstance().buildItemRows(reserveList,
            AngelChip.model.id,
            2);
        if (MainCanvas.currentScreen == PlayerState.instance) {
            return;
        }
        LevelState.getInstance().modal = true;
        LevelState.getInstance().openMenu(new String[] {
            StringTable.labelLeft, StringTable.menuAdd },
                                      new Vector[] { vbm, inactive }, null);
        MenuItem cm = Game.getInstance().createFilterCommand(activeList,
                                                   1, 1,
            false);
        MenuItem ok = new MenuItem(StringTable.labelSettings,
                                   new ShowSettingsMenuAction());
        LevelState.getInstance().setCommand(cm, 0);
        LevelState.getInstance().setCommand(ok, 1);
        if (MainCanvas.currentScreen != LevelState.getInstance()) {
            LevelState.getInstance().onShow2();
        }
    }

    public static void openLevelMenu() {
        MainCanvas.hudManager.show(StringTable.msgSearch, 101, 2);
    }

    /**
     * On success the selected record moves across: from active to reserve when tab 0 is current,
     * and the other way otherwise. The view is then rebuilt.
     */
    public final void onConfirm2(boolean success, String message) {
        if (!success) {
            MainCanvas.launchUrl(message);
        } else {
            int tab = LevelState.selectedTab;
            int row = LevelState.selectedIndex;
            if (tab == 0) {
                DataRecord unit = (DataRecord) activeList.elementAt(row);
                reserveList.addElement(unit);
                activeList.removeElement(unit);
            } else {
                DataRecord unit = (DataRecord) reserveList.elementAt(row);
                activeList.addElement(unit);
                reserveList.removeElement(unit);
            }

            refreshSelection();
            MainCanvas.clearModal();
        }
    }

    /**
     * The tab and row survive the rebuild. A row past the end of the rebuilt tab falls back to 0.
     * For example, after moving the last of three items out, row 2 becomes 0.
     */
    public final void refreshSelection() {
        int tab = LevelState.selectedTab;
        int row = LevelState.selectedIndex;
        LevelState.getInstance().reset();
        showUnitSelection(activeList, reserveList, slotCount, slotMode);
        LevelState.selectedTab = tab;
        LevelState.getInstance().relayout();
        if (row >= LevelState.getInstance().tabItems[tab].size()) {
            row = 0;
        }

        LevelState.selectedIndex = row;
        LevelState.getInstance().ensureVisible();
        MainCanvas.scrollPhysics.scrollTo(LevelState.selectedIndex);
    }

    /**
     * Builds one slot item per name, and every other array is indexed up to names.length. A null
     * empty array gives -1 for every slot. The menu opens only when at least one name exists.
     */
    public final void populateList(byte proto, String cap, String[] names, short[] ids, short[] categories, String[] types, String[] orders, int[] empty, short[] cats2) {
        Game.getInstance();
        Game.copyPreview(AngelChip.model);
        Vector vbm = new Vector();
        for (int cnt = 0; cnt < names.length; cnt++) {
            vbm.addElement(new SlotMenuItem(StringTable.labelDefault,
                new ConfirmAction2(proto, categories[cnt], orders[cnt]), cnt,
                names[cnt], ids[cnt], types[cnt],
                empty == null ? -1 : empty[cnt], cats2[cnt]));
        }

        if (vbm.size() > 0) {
            LevelState.getInstance().onShow2();
            LevelState.detailMode = true;
            LevelState.getInstance().openMenu(new String[] {
                cap }, new Vector[] { vbm }, null);
        }
    }

    /**
     * This and the static helpers below give other classes access to the editor's private cursor,
     * undo and selection state and to its private steps.
     */
    public static void reloadCursorStatic(MapEditor e) {
        e.reloadCursor();
    }

    public static int getUndoX(MapEditor e) {
        return e.undoX;
    }

    public static void setCursorX(MapEditor e, int x) {
        e.tileX = x;
    }

    public static int getUndoY(MapEditor e) {
        return e.undoY;
    }

    public static void setCursorY(MapEditor e, int y) {
        e.tileY = y;
    }

    public static void setSelected(MapEditor e, int idx) {
        e.selectedIndex = idx;
    }

    public static int getCursorX(MapEditor e) {
        return e.tileX;
    }

    public static void setUndoX(MapEditor e, int x) {
        e.undoX = x;
    }

    public static int getCursorY(MapEditor e) {
        return e.tileY;
    }

    public static void setUndoY(MapEditor e, int y) {
        e.undoY = y;
    }

    /**
     * Runs the placement check first. Only when it passes is the count dialog shown, with the
     * place actions and a reset action.
     */
    public static void selectEntry(MapEditor e, int idx, String param) {
        NpcDef entry;
        if (!e.isBlocked(entry = (NpcDef) GameDataStore.npcs.elementAt(idx))) {
            MainCanvas.showCountDialog(entry.costA,
                                     entry.costB,
                                     new PlaceCountAction(e, entry, param),
                                     new PlaceAction(e, entry, param),
                                     new ResetAction2(e));
        }

    }

    public static void openNameList(MapEditor e) {
        e.buildNameList();
    }

    public static boolean isBlockedAt(MapEditor e, NpcDef entry) {
        return e.isBlocked(entry);
    }

    public static Coordinate getCursor(MapEditor e) {
        return e.cursorPos;
    }

    public static boolean isStackableEntry(MapSprite s) {
        return isStackable(s);
    }

    public static void beginEditingStatic(MapEditor e) {
        e.beginEditing();
    }

    public static void showSearchStatic(MapEditor e, String s) {
        e.showSearch(s);
    }

    public static void cancelEditStatic(MapEditor e) {
        e.cancelEdit();
    }

    /**
     * Tile frames below this value and those at or above it form two families that cannot replace
     * each other. It is shared by every instance and is set from stored or saved level data.
     */
    private static short splitIndex = 0;
    public static boolean previewing = false;
    /**
     * The same sprite objects are also held in MapConstants.mapObjects, and addEntry and
     * removeEntry keep the two in step.
     */
    private Vector placedItems;
    public byte themeIndex;
    /**
     * -1 when no tile is chosen; otherwise 1 for a frame below splitIndex and 0 for one at or
     * above it.
     */
    private int selectedKind;
    /**
     * Index in placedItems of the sprite being moved, or -1.
     */
    public int editingIndex;
    /**
     * Compared with the player model's id to decide which menus appear.
     */
    private int mapId;
    public static boolean editing = false;

    private CellInfo[] cellDefs;
    /**
     * The cursor cell, measured in cells, not pixels.
     */
    private int tileX;
    private int tileY;
    private Coordinate cursorPos;
    private Coordinate startPos;
    private SpriteFrame3 levelData;
    private Image cursorImage3;
    /**
     * Last cell painted in terrain mode, or -1; case 17 moves the cursor back to it.
     */
    private int undoX;
    private int undoY;
    private int[] highlightColors;
    public int gridOffsetX;
    public int gridOffsetY;
    private short solidTypeA;
    private short solidTypeB;
    /**
     * Grid copy taken when a terrain session begins; null when no session is open.
     */
    private short[] savedTiles;
    private int animFrame;
    private Vector reserveList;
    private Vector activeList;
    private int slotCount;
    private byte slotMode;
    public static MapEditor instance;
    private MenuItem primaryMenu;
    private MenuItem secondaryMenu;
    private MenuItem defaultMenu;
    /**
     * Either an index into GameDataStore.npcs (object modes) or a tile frame and cellDefs index
     * (terrain mode); -1 means none.
     */
    private int selectedIndex;
}
