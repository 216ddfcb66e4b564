package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

public final class GameSession extends BaseScreen2 {

    public static GameSession instance;

    // --- map data ---
    private SpriteSheet mapSheet;       // tileset for the map cells
    public SpriteSheet tileSet;
    private byte[] mapCells;    // tile index grid
    private Vector units;     // placed map entries
    private byte mapWidth;     // grid columns
    private byte mapHeight;    // grid rows
    private byte cellSize = 16;    // pixels per tile
    public int offsetX;      // centering offset
    public int offsetY;
    private static Image pinImage;        // location pin
    private static Image selectedPinImage;
    public int selectedIndex;     // currently highlighted entry
    private static int targetX;         // smooth scroll target
    public static int camX;
    private static int scrollVelX;
    private static int scrollDeltaX;     // spring scroll physics
    private static int maxScrollX;
    private static int targetY;
    public static int camY;
    private static int scrollVelY;
    private static int scrollDeltaY;
    private static int maxScrollY;
    public Action pendingAction;     // runs each update in place of key navigation
    public static String fontKey;
    public static String sessionId;     // stored device record, sent with the device info
    private boolean dragging;
    public static boolean showMarker = false;
    public static Image[] dotImages = new Image[2];
    private static Vector particles = new Vector();     // drifting particles [x,y,image index]
    private static SpriteSheet marker;
    public MenuItem mainState;
    private MenuItem exitState;
    private int flingVelY;
    private int flingVelX;
    private int dragStartX;
    private int dragStartY;
    public boolean selectionChanged = false;
    private int touchDownX;
    private int touchDownY;
    private long touchDownTime;
    private long frameCounter;

    // ── Singleton ──
    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
            return instance;
        }
        return instance;
    }

    public final void onShow2() {
        super.onShow2();
        if (!MainMenu.dialogOpen) {
            MainCanvas.clearModal();
        }
        if (MapConstants.invalidIndex != -1) {
            MainCanvas.clearModal();
        }
        super.firstItem = mainState;
        if (MainCanvas.isPaused) {
            MainCanvas.overlayLayer = new Replay();
            MainCanvas.overlayLayer.startLoop();
            super.firstItem = null;
        } else if (BaseScreen2.scrollOffset > 0) {
            ChatListScreen.getInstance().show(MainCanvas.currentScreen);
        }
        if (MainCanvas.transitionState == 0) {
            MainCanvas.transitionState = 1;
        }
        MainCanvas.actors.removeAllElements();
        centerOnSelected();
        MapConstants.pendingStage = -1;
    }

    /** Gives the map back its own first soft key (ResetAction, when the tutorial ends). */
    public final void onShow() {
        super.firstItem = mainState;
    }

    // ── Constructor ──
    public GameSession() {
        ResourceArchive.load(StringTable.tileArchiveName);
        tileSet = SpriteSheet.load(StringDecoderB.decode("e6", (8 + 8 + (8 << 2) + (3 + 3)) / (6 + 6), 54), 13 * GameScreen.scale, 11 * GameScreen.scale);
        ResourceArchive.release();
        ResourceArchive.load(StringTable.pinArchiveName);
        pinImage = ResourceArchive.getImage(StringDecoderA.xorDecode((7 + (7 + 7) + (2 + 2)) / (3 + 3), 46, "+O7"));
        selectedPinImage = ResourceArchive.getImage(Camera.decodeString(((8 << 2) + (3 + 3)) / (8 + (8 + 8)), "1\u0005q"));
        ResourceArchive.release();
        mainState = new MenuItem(StringTable.defaultTitle, 0);
        super.firstItem = mainState;
    }

    // ── onPointerDragged() — Command dispatch ──
    public final void onPointerDragged(int commandCode, int commandId) {
        switch (commandCode) {
            case 0:
                if (MainCanvas.overlayLayer == null || !Replay.active) {
                    Vector cmds = new Vector();
                    if (MainCanvas.initPhase == 0) {
                        cmds.addElement(Game.getInstance().helpCommand);
                    }
                    cmds.addElement(new MenuItem(StringTable.statusLabel, 1));
                    cmds.addElement(new MenuItem(StringTable.itemsLabel, 2));
                    cmds.addElement(new MenuItem(StringTable.magicLabel, 3));
                    cmds.addElement(new MenuItem(StringTable.saveLabel, 4));
                    cmds.addElement(new MenuItem(StringTable.helpLabel, 5));
                    cmds.addElement(new MenuItem(StringTable.backLabel, 6));
                    HudRenderer.getInstance().addMenuItems(cmds);
                    MenuHost.getInstance().showMenu(cmds, 0);
                }
                break;
            case 1:
                Game.getInstance().startMiniGame();
                marker = null;
                break;
            default:
                break;
        }
    }

    // ── onPointerPressed() — Menu item dispatch ──
    public final void onPointerPressed(int menuCode, int flags) {
        switch (menuCode) {
            case 1:
                SettingsMenu.getInstance().onShow2();
                break;
            case 2:
                PacketSender3.getInstance().sendByteString((byte) 6, "");
                break;
            case 3:
                Game.getInstance().showChangePassword();
                break;
            case 4:
                Form form = new Form(StringTable.formTitle);
                TextField input = new TextField(StringTable.fieldLabel, "", 50, 3);
                form.append(input);
                form.append(StringTable.fieldHint);
                Command okCmd = new Command(StringTable.okLabel, 4, 1);
                form.addCommand(okCmd);
                form.addCommand(new Command(StringTable.cancelLabel, 2, 1));
                form.setCommandListener(new InputCommandListener(okCmd, input));
                Display.getDisplay(AngelChip.app).setCurrent(form);
                break;
            case 5:
                PacketSender3.getInstance().sendByteString((byte) 3, null);
                break;
            case 6:
                Game.getInstance().quit();
                break;
            case 7:
                Replay.finish();
                MainCanvas.overlayLayer = new Replay();
                MainCanvas.overlayLayer.startLoop();
                super.firstItem = null;
                break;
            default:
                break;
        }
    }

    // ── loadMap() ──
    public final void loadMap(SpriteSheet terrainSheet, byte[] cells, Vector sprites, int tileSize, MenuItem returnState) {
        GameDataStore.touchEntry((short) 839);
        ((Walker) AngelChip.model).blocked = false;
        cellSize = (byte) tileSize;
        mapSheet = terrainSheet;
        mapCells = cells;
        units = sprites;
        mapWidth = 34;
        exitState = returnState;
        if (MainCanvas.initPhase == 0) {
            super.secondItem = returnState;
        }
        mapHeight = (byte) (cells.length / mapWidth);
        super.thirdItem = null;
        updateViewport();
        pendingAction = null;
        particles.removeAllElements();
        int p = 0;
        while (true) {
            if (p >= 7) {
                selectedIndex = 0;
                targetX = 0;
                camX = 0;
                camY = 0;
                targetY = 0;
                centerOnSelected();
                if (showMarker) {
                    ResourceArchive.load(StringTable.pinArchiveName);
                    marker = new SpriteSheet(ResourceArchive.getImage("k"), 40 * GameScreen.scale, 40 * GameScreen.scale);
                    ResourceArchive.release();
                }
                return;
            }
            particles.addElement(new Coordinate(p * (mapWidth * cellSize) / 10 + 50, GameUtils.randomInt(10) * (mapHeight * cellSize / 10) + 20, GameUtils.randomInt(2)));
            p++;
        }
    }

    // ── updateViewport() ──
    public final void updateViewport() {
        offsetX = (MainCanvas.screenWidth - mapWidth * cellSize) / 2;
        offsetY = (MainCanvas.viewHeight - MainCanvas.bottomPad - mapHeight * cellSize) / 2;
        if (offsetX < 0) offsetX = 0;
        if (offsetY < 0) offsetY = 0;
        maxScrollX = mapWidth * cellSize - MainCanvas.screenWidth;
        maxScrollY = mapHeight * cellSize - MainCanvas.viewHeight;
        if (maxScrollX < 0) {
            camX = 0;
            maxScrollX = 0;
        }
        if (maxScrollY < 0) {
            camY = 0;
            maxScrollY = 0;
        }
    }

    // ── updateState() — Fling physics + spring scroll + particles ──
    public final void updateState() {
        if (flingVelY != 0) {
            if (camY < 0 || camY > maxScrollY) {
                flingVelY -= flingVelY / 4;
                camY += flingVelY / 20;
                if (flingVelY / 10 <= 1) {
                    flingVelY = 0;
                }
            }
            camY += flingVelY / 10;
            flingVelY -= flingVelY / 10;
            targetY = camY;
            if (flingVelY / 10 == 0) {
                flingVelY = 0;
            }
        }
        if (camY < 0) {
            targetY = 0;
            flingVelY = 0;
        } else if (camY > maxScrollY) {
            targetY = maxScrollY;
            flingVelY = 0;
        }
        if (flingVelX != 0) {
            if (camX < 0 || camX > maxScrollX) {
                flingVelX -= flingVelX / 4;
                camX += flingVelX / 20;
                if (flingVelX / 10 <= 1) {
                    flingVelX = 0;
                }
            }
            camX += flingVelX / 10;
            flingVelX -= flingVelX / 10;
            targetX = camX;
            if (flingVelX / 10 == 0) {
                flingVelX = 0;
            }
        }
        if (camX < 0) {
            targetX = 0;
            flingVelX = 0;
        } else if (camX > maxScrollX) {
            targetX = maxScrollX;
            flingVelX = 0;
        }
        if (camY != targetY) {
            scrollDeltaY = targetY - camY << 2;
            scrollVelY += scrollDeltaY;
            camY += scrollVelY >> 4;
            scrollVelY &= 0xf;
        }
        if (camX != targetX) {
            scrollDeltaX = targetX - camX << 2;
            scrollVelX += scrollDeltaX;
            camX += scrollVelX >> 4;
            scrollVelX &= 0xf;
        }
        if (targetY < 0 || camY < 0) {
            camY = 0;
            targetY = 0;
        }
        if (targetY > maxScrollY || camY > maxScrollY) {
            targetY = (camY = maxScrollY);
        }
        if (targetX < 0 || camX < 0) {
            camX = 0;
            targetX = 0;
        }
        if (targetX > maxScrollX || camX > maxScrollX) {
            targetX = (camX = maxScrollX);
        }
        for (int j = 0; j < particles.size(); j++) {
            Coordinate particle;
            particle = (Coordinate) particles.elementAt(j);
            particle.posX -= particle.posZ + (MainCanvas.frameCounter % 5 == 1 ? 1 : 0);
            if (particle.posX < -offsetX - 50) {
                particle.posX = offsetX + GameUtils.randomInt(4) * 50 + mapWidth * cellSize;
                particle.posY = GameUtils.randomInt(10) * (mapHeight * cellSize / 10) + 10;
                particle.posZ = GameUtils.randomInt(2);
            }
        }
    }

    public static void initStrings() {
        BattleScreen.statusText = "e";
        LevelState.levelName = "f";
        RegisterScreen.extraText = "a";
        Game.sessionText = MainCanvas.shiftChars(fontKey, -2);
    }

    // ── update() ──
    public final void update() {
        frameCounter += 1;
        if (MainCanvas.overlayLayer == null || !Replay.active) {
            super.update();
        }
        selectionChanged = false;
        int dragX;
        int dragY;
        if (MainCanvas.isPointerInRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight)) {
            dragX = MainCanvas.getDragX();
            dragY = MainCanvas.getDragY();
            if (MainCanvas.overlayLayer == null && MainCanvas.pointerPressedThisFrame) {
                MainCanvas.pointerPressedThisFrame = false;
                for (int k = 0; k < units.size(); k++) {
                    int entryX = offsetX + ((ItemEntry) units.elementAt(k)).tier * cellSize + cellSize / 2 - 24 * GameScreen.scale - camX;
                    int entryY = offsetY + ((ItemEntry) units.elementAt(k)).rank * cellSize - 56 * GameScreen.scale - camY;
                    if (MainCanvas.isPointerInRect(entryX, entryY, 48 * GameScreen.scale, 56 * GameScreen.scale)) {
                        selectedIndex = k;
                        return;
                    }
                }
            }
            if (MainCanvas.pointerDown) {
                if (MainCanvas.frameCounter % 3 == 0) {
                    touchDownX = MainCanvas.pointerY;
                    touchDownY = MainCanvas.pointerX;
                    touchDownTime = frameCounter;
                }
                flingVelX = flingVelY = 0;
                if (!dragging) {
                    dragging = true;
                    dragStartX = camX;
                    dragStartY = camY;
                }
                targetY = dragStartY + dragY;
                targetX = dragStartX + dragX;
                clampScroll();
                camY = targetY;
                camX = targetX;
            }
            if (MainCanvas.pointerUp) {
                int elapsed = (int) (frameCounter - touchDownTime);
                int velDY = touchDownX - MainCanvas.pointerY;
                if (elapsed < 10) {
                    if (targetY >= 0 && targetY < maxScrollY) {
                        flingVelY = velDY / elapsed * 10;
                    }
                    int velDX = touchDownY - MainCanvas.pointerX;
                    if (targetX >= 0 && targetX < maxScrollX) {
                        flingVelX = velDX / elapsed * 10;
                    }
                }
                touchDownTime = -1;
                dragging = false;
                if (GameUtils.abs(dragX) < 10 && GameUtils.abs(dragY) < 10) {
                    // without pins (see centerOnSelected) a tap only moves the view
                    if (units.size() > 0) {
                        int entryX = offsetX + ((ItemEntry) units.elementAt(selectedIndex)).tier * cellSize + cellSize / 2 - 24 * GameScreen.scale - camX;
                        int entryY = offsetY + ((ItemEntry) units.elementAt(selectedIndex)).rank * cellSize - 56 * GameScreen.scale - camY;
                        if (MainCanvas.isPointerInRect(entryX, entryY, 48 * GameScreen.scale, 56 * GameScreen.scale)) {
                            exitState.activate();
                            return;
                        }
                    }
                    targetX = MainCanvas.pointerX + camX - MainCanvas.centerX;
                    targetY = MainCanvas.pointerY + camY - MainCanvas.centerY;
                    clampScroll();
                }
            }
        }
        if (pendingAction == null) {
            if (MainCanvas.consumeKey(2) || MainCanvas.consumeKey(4)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = units.size() - 1;
                }
                selectionChanged = true;
            } else if (MainCanvas.consumeKey(8) || MainCanvas.consumeKey(6)) {
                selectedIndex++;
                if (selectedIndex >= units.size()) {
                    selectedIndex = 0;
                }
                selectionChanged = true;
            }
        } else if (MainCanvas.overlayLayer == null) {
            pendingAction.execute();
        }
        if (selectionChanged) centerOnSelected();
    }

    private final void centerOnSelected() {
        ItemEntry pos;
        // the world map file is not in the project: its placeholder has no location pins (tile 69)
        if (units.size() == 0) return;
        pos = (ItemEntry) units.elementAt(selectedIndex);
        targetX = pos.tier * cellSize - MainCanvas.screenWidth / 2;
        targetY = pos.rank * cellSize - MainCanvas.viewHeight / 2;
        clampScroll();
    }

    private static void clampScroll() {
        if (targetY < 0) targetY = 0;
        if (targetY > maxScrollY) targetY = maxScrollY;
        if (targetX < 0) targetX = 0;
        if (targetX > maxScrollX) targetX = maxScrollX;
    }

    // ── paint() ──
    public final void paint(Graphics g) {
        paintOverlay(g);
        if (MainCanvas.overlayLayer == null || !Replay.active) {
            super.paint(g);
        }
    }

    // ── paintOverlay() — map tiles, entries, labels and particles ──
    public final void paintOverlay(Graphics g) {
        MainCanvas.drawOverlays(g);
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.viewHeight);
        g.translate(offsetX, offsetY);
        g.translate(-camX, -camY);
        for (int t = 0; t < mapCells.length; t++) {
            int tileVal;
            int frame;
            tileVal = mapCells[t];
            frame = tileVal / mapSheet.frameCount;
            mapSheet.drawCell(frame, tileVal % mapSheet.frameCount, t % mapWidth * cellSize, t / mapWidth * cellSize, g);
        }
        for (int e = 0; e < units.size(); e++) {
            ItemEntry obj;
            obj = (ItemEntry) units.elementAt(e);
            if (e == selectedIndex) {
                g.drawImage(selectedPinImage, obj.tier * cellSize + cellSize / 2, obj.rank * cellSize, 33);
                if (showMarker) {
                    marker.drawFrame(e, obj.tier * cellSize + cellSize / 2, obj.rank * cellSize - 12 * GameScreen.scale, 0, 33, g);
                } else {
                    GameDataStore.drawObjectImage(g, obj.cost, obj.tier * cellSize + cellSize / 2, obj.rank * cellSize - 12 * GameScreen.scale, 33);
                }
            } else {
                g.drawImage(pinImage, obj.tier * cellSize + cellSize / 2, obj.rank * cellSize - obj.count / 3, 33);
                obj.count++;
                if (obj.count >= 9) {
                    obj.count = 0;
                }
            }
        }
        for (int i = 0; i < units.size(); i++) {
            ItemEntry item;
            int ix;
            int iy;
            item = (ItemEntry) units.elementAt(i);
            ix = item.tier * cellSize;
            iy = item.rank * cellSize;
            if (iy < camY + 50) iy = camY + 50;
            if (iy > camY + MainCanvas.viewHeight - 20) iy = camY + MainCanvas.viewHeight - 20;
            if (ix < camX + 20) ix = camX + 20;
            if (ix > camX + MainCanvas.screenWidth - 47) ix = camX + MainCanvas.screenWidth - 47;
            MainCanvas.sizeSlot1.drawText(g, item.label, ix + 10, iy - (i == selectedIndex ? 70 * GameScreen.scale : 35 * GameScreen.scale) - item.count / 3, 2);
        }
        for (int p = 0; p < particles.size(); p++) {
            Coordinate particle;
            particle = (Coordinate) particles.elementAt(p);
            if (particle.posX > camX - 30 && particle.posX < camX + 30 + MainCanvas.screenWidth && particle.posY > camY - 20 && particle.posY < camY + 20 + MainCanvas.screenHeight) {
                g.drawImage(dotImages[particle.posZ], particle.posX, particle.posY, 3);
            }
        }
        MainCanvas.drawOverlays(g);
    }
}
