/*
 * Main grid menu screen. It loads its grid sprite sheet, cursor image and logo once, and lays out
 * a four-column grid of icons labelled from StringTable.gridLabels. The cursor moves by keys or by
 * touch, with drag scrolling, fling and edge easing. update reads input each frame, updateState
 * advances the scroll, fade and bounce motion, and paintOverlay draws the grid shifted by
 * scrollOffset3. Soft-key commands arrive through onPointerDragged. Much of the scroll state is
 * static, so getInstance, clearImages and checkActive all work on the same values.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableGridScreen extends BaseScreen2 {
    public static ScrollableGridScreen instance;

    /**
     * Cell under the cursor, counted row by row; cell i sits in column i % columns and row i /
     * columns.
     */
    public int cursorIndex = 0;

    private int startX;
    private int startY;

    private int cellSize;
    private int rowHeight;
    private int columns;
    private int iconSize;

    private static SpriteSheet gridImage;
    /**
     * Target horizontal scroll; scrollOffset3 is the drawn offset, which updateState eases toward
     * this target.
     */
    private static int scrollPos;
    private static int scrollOffset3;
    /**
     * Accumulator in sixteenths of a pixel, used to move scrollOffset3 by whole pixels while
     * keeping the fraction.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    /**
     * Largest scroll offset, set in onShow2 and 0 when the grid fits on the screen.
     */
    private static int maxScroll;

    /**
     * Read by MessageDialog and checkActive, and set again on every show.
     */
    public static boolean active = true;

    /**
     * On pointer devices the cursor is drawn only while this is false: dragging sets it true, and
     * short holds or taps clear it.
     */
    private static boolean needsRedraw;

    private static Image cursorImage5;

    /**
     * Set to 1 by the leave command before its request is sent.
     */
    public static int leaving = 0;

    private MenuItem tabMenu;

    /**
     * Scroll offset that the next drag movement is added to.
     */
    private float lastScrollPos = 0.0F;

    /**
     * Release speed; each frame the scroll moves by a fifteenth of it while it decays.
     */
    private float flingSpeed;
    private float lastTouchX;
    /**
     * Frames left after a quick tap before the selection is activated.
     */
    private float fadeTimer;
    private float elapsedTicks;
    private float touchStartTime;
    private float lastTouchTime;

    private boolean dragging = false;
    /**
     * Pointer x from the previous drag frame, starting at the press point.
     */
    private int touchIndex;

    /**
     * Bounce motion state: the offset starts at -40 and is driven by velocity, direction and step
     * in updateState.
     */
    private int bounceSpeed = 2;
    private int bounceVelocity = 0;
    private int bounceOffset = -40;
    private int bounceDir = 1;

    /**
     * Clearing gridImage makes the next onShow2 load every image again, because that load is keyed
     * on gridImage being null.
     */
    public static void clearImages() {
        gridImage = null;
        cursorImage5 = null;
        SplashScreen.logo = null;
    }

    public static ScrollableGridScreen getInstance() {
        if (instance == null) {
            instance = new ScrollableGridScreen();
        }
        return instance;
    }

    public final void onShow2() {
        selectionIndex = 2;
        MainCanvas.popupScreen = null;
        MainCanvas.clearModal();

        // Resources load only while gridImage is null, which means on the first show or after
        // clearImages.
        if (gridImage == null) {
            // The archive stays open only around the sprite-sheet load and is released before the
            // images are loaded.
            ResourceArchive.load(StringTable.archiveName);

            SpriteSheet.load(BattleScreen.decodeString(",t",
                                        (11 * 10 + (3 + 3)) / (10 + 10)), 13 * GameScreen.scale,
                             11 * GameScreen.scale);

            ResourceArchive.release();

            try {
                // Frames are 70 times scale pixels, or 40 when initPhase is 0; iconSize below
                // follows the same rule, so the hit boxes match the frames.
                int appx = 70 * GameScreen.scale;

                if (MainCanvas.initPhase == 0) {
                    appx = 40;
                }

                gridImage = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(ConfigStore.decodeString((7 + 7 + (7 << 2) + (3 + 3)) / (7 + 7), 34, ")g$cgs=:Qy79.n-j")).toString(), appx, appx), appx, appx);
                cursorImage5 = ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(BattleScreen.decodeString("vka5vuw#2(i=3", ((17 << 4) + (3 + (3 + 3))) / (17 + (17 + 17)))).toString(), 1, 1);

                if (SplashScreen.logo == null) {
                    StringBuffer buffer = new StringBuffer(String.valueOf(StringTable.getEntry()));
                    int step = 8 + 8;
                    SplashScreen.logo = ResourceArchive.loadImage(buffer.append(ServerRequests.xorText((8 + (step + (step + step)) + (3 + 3)) / (8 + (8 + 8)), "qh~6ndsrh 6")).toString(), 1, 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onShow2();
        ScrollableGridScreen screen = this;
        screen.startY = MainCanvas.screenHeight / 2 - GameScreen.keyOk;

        screen.columns = 4;
        screen.iconSize = 70 * GameScreen.scale;

        if (MainCanvas.initPhase == 0) {
            screen.iconSize = 40;
        }

        // Cells take a quarter of the screen width, capped at 100 times scale; a 480-wide screen
        // at scale 1 gives 120, capped to 100.
        screen.cellSize = MainCanvas.screenWidth / screen.columns;

        if (screen.cellSize > 100 * GameScreen.scale) {
            screen.cellSize = 100 * GameScreen.scale;
        }

        screen.rowHeight = (gridImage.frameHeight + GameScreen.keyOk) + 5 * GameScreen.scale;
        // startX is the centre of the first cell in a centred grid; with a width of 480 and cells
        // of 100, (480 - 400) / 2 + 50 = 90.
        screen.startX = (MainCanvas.screenWidth - screen.columns * screen.cellSize) / 2 + screen.cellSize / 2;
        // Scrolling is possible only when the four columns are wider than the screen; 400 - 480 is
        // negative, so maxScroll becomes 0.
        maxScroll = screen.columns * screen.cellSize - MainCanvas.screenWidth;

        if (maxScroll < 0) {
            maxScroll = 0;
        }

        updateLayout();

        // Only a transitionState of 0 is moved to 1; other values are left as they are.
        if (MainCanvas.transitionState == 0) {
            MainCanvas.transitionState = 1;
        }

        needsRedraw = true;
        active = true;
    }

    /**
     * Reserves a bottom pad (lastY, or the next-key size plus 5 when initPhase is 0), shrinks
     * screenHeight by that pad, and places all three touch slots that far above viewHeight.
     */
    private static void updateLayout() {
        MainCanvas.bottomPad = lastY;

        if (MainCanvas.initPhase == 0) {
            MainCanvas.bottomPad = GameScreen.keyNext + 5;
        }

        MainCanvas.screenHeight = ((Displayable) MainCanvas.instance).getHeight() - MainCanvas.bottomPad;

        for (int i = 0; i < 3; i++) {

            MainCanvas.touchSlots[i].posY = MainCanvas.viewHeight - MainCanvas.bottomPad;
        }
    }

    // Handles the soft-key commands created in the constructor.
    public final void onPointerDragged(int command, int arg) {
        switch (command) {
            case 0:
                // Cursor cells 0 to 3 pick a mode, go to the login screen and queue the mode's request for
                // the connection the login opens; cell 4 opens the settings.
                switch (this.cursorIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        int selected = this.cursorIndex;
                        MainCanvas.startLoading();
                        PacketSender3.getInstance().sendCurrentIndex(3);
                        Game.dialogType = (byte) selected;
                        return;
                    }
                    case 4:
                        SettingsMenu.getInstance().onShow2();
                        break;
                    default:
                        break;
                }
                return;
            case 1: {
                leaving = 1;
                HudRenderer.hudEnabled = false;
                Panel sender;
                (sender = PacketSender3.getInstance()).open((byte) -96);
                sender.send();
                MainCanvas.startLoading();
                return;
            }
            case 2:
                PacketSender3.getInstance().sendIntCommandH(1);
                MainCanvas.startLoading();
                return;
            case 3:
                resetSelection();
                break;
            default:
                break;
        }
    }

    /**
     * The command numbers given here choose the branches of onPointerDragged: tabMenu 0, thirdItem
     * 1, firstItem 2, and secondItem 3, which exists only when initPhase is 0.
     */
    public ScrollableGridScreen() {
        tabMenu = new MenuItem(StringTable.labelBack, 0);
        thirdItem = new MenuItem(StringTable.labelOptions, 1);
        firstItem = new MenuItem(ServerRequests.xorText((14 + (14 << 2) + (3 + 3)) / (5 + (5 + 5)), "Uec"), 2);

        if (MainCanvas.initPhase == 0) {
            secondItem = new MenuItem(StringTable.labelBack, 3);
        }
    }

    /**
     * Activates tabMenu, the item made with command 0, and sets needsRedraw, which hides the
     * cursor again on pointer devices.
     */
    private final void resetSelection() {
        needsRedraw = true;
        tabMenu.activate();
    }

    public final void updateState() {
        // After a tap, fadeTimer counts down from 5; when it reaches zero the selection is reset
        // unless LevelState is the current screen.
        if (fadeTimer > 0.0F) {
            fadeTimer -= 1.0F;

            if (fadeTimer == 0.0F && MainCanvas.currentScreen != LevelState.instance) {
                resetSelection();
            }
        }

        if (flingSpeed != 0.0F) {
            // Past either edge the fling is clamped to plus or minus 500, reduced by a fifth each
            // frame, and stopped once speed / 10 truncates to 10 or less, which means below 110 in
            // size.
            if (scrollOffset3 < 0 || scrollOffset3 > maxScroll) {
                if (flingSpeed > 500.0F) {
                    flingSpeed = 500.0F;
                } else if (flingSpeed < -500.0F) {
                    flingSpeed = -500.0F;
                }

                flingSpeed -= flingSpeed / 5.0F;

                if (GameUtils.abs((int)(flingSpeed / 10.0F)) <= 10) {
                    flingSpeed = 0.0F;
                }
            }

            // Both offsets move by speed / 15, and the speed then loses a twentieth; a speed of
            // 300 moves 20 pixels and then drops to 285.
            scrollPos = scrollOffset3 += (int)(flingSpeed / 15.0F);
            flingSpeed = flingSpeed - flingSpeed / 20.0F;
        } else {
            // With no fling, an offset outside the range sets the target back to the nearest edge,
            // and the easing below pulls the offset there.
            if (scrollOffset3 < 0) {
                scrollPos = 0;
            } else if (scrollOffset3 > maxScroll) {
                scrollPos = maxScroll;
            }
        }

        // A quarter of the gap, counted in sixteenths, is added to the accumulator, whole pixels
        // move the offset and & 15 keeps the remainder; a 40-pixel gap gives 160, so the offset
        // moves 10 pixels with nothing left over.
        if (scrollOffset3 != scrollPos) {
            scrollDelta = scrollPos - scrollOffset3 << 2;
            scrollVelocity += scrollDelta;
            scrollOffset3 += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

        // The motion runs only while bounceVelocity is not negative; each frame the velocity
        // changes by bounceSpeed in bounceDir, and the direction flips when the velocity falls to
        // zero or when the offset goes above 0, which also takes off twice bounceSpeed.
        if (bounceVelocity >= 0) {
            bounceOffset += bounceDir * bounceVelocity;
            bounceVelocity += bounceDir * bounceSpeed;

            if (bounceVelocity <= 0) {
                bounceDir = -bounceDir;
            }

            if (bounceOffset > 0) {
                bounceDir = -bounceDir;
                bounceVelocity -= 2 * bounceSpeed;
            }
        }
    }

    public final void update() {
        elapsedTicks += 1.0F;

        // Keys 4, 6, 2 and 8 move the cursor left, right, up and down, one per frame; moves stop
        // at row edges and at gridImage's last frame.
        if (MainCanvas.consumeKey(4)) {
            if (cursorIndex % columns > 0) {
                cursorIndex--;
            }
        } else if (MainCanvas.consumeKey(6)) {
            if (cursorIndex < gridImage.frameCount - 1
                    && cursorIndex % columns < columns - 1) {
                cursorIndex++;
            }
        } else if (MainCanvas.consumeKey(2)) {
            if (cursorIndex / columns > 0) {
                cursorIndex -= columns;
            }
        } else if (MainCanvas.consumeKey(8)) {
            // Moving down needs a cell directly below; with 6 frames, cell 1 moves to 5 but cell 3
            // stays where it is, because 7 is past the end.
            if (cursorIndex / columns < gridImage.frameCount / columns && cursorIndex + columns < gridImage.frameCount) {
                cursorIndex += columns;
            }
        }

        int j;

        // A press starts a drag only if it lands in an icon's hit box, which is iconSize wide,
        // iconSize plus a label line plus 10 tall, and unshifted by the scroll; the press is then
        // consumed.
        if (MainCanvas.pointerPressedThisFrame) {
            int i = 0;

            while (i < StringTable.gridLabels.length) {
                j = startX + i % columns * cellSize - iconSize / 2;
                int k = startY + i / columns * rowHeight - iconSize / 2;
                int l = iconSize;

                if (MainCanvas.isPointInRect(j, k, l, l + GameScreen.keyOk + 10)) {
                    // The press x and the current drawn offset become the base for the drag deltas
                    // that follow.
                    touchIndex = MainCanvas.pressX;
                    touchStartTime = elapsedTicks;
                    lastScrollPos = scrollOffset3;
                    flingSpeed = 0.0F;
                    MainCanvas.pointerPressedThisFrame = false;
                    dragging = true;
                    break;
                }

                i++;
            }
        }

        if (dragging) {
            float heldTicks = elapsedTicks - touchStartTime;
            // j is the pointer's x movement since the previous frame, positive when the pointer
            // moves left, which increases the scroll.
            j = touchIndex - MainCanvas.pointerX;
            touchIndex = MainCanvas.pointerX;

            if (MainCanvas.pointerDown) {
                // On every second tick the pointer x and the time are sampled, to work out the
                // fling speed when the pointer is released.
                if (elapsedTicks % 2.0F == 0.0F) {
                    lastTouchX = MainCanvas.pointerX;
                    lastTouchTime = elapsedTicks;
                }

                flingSpeed = 0.0F;

                // Strictly inside the range, the scroll follows the pointer one to one; at or past
                // an edge it moves by only half of getDragX from lastScrollPos, which resists the
                // drag.
                if (scrollPos > 0 && scrollPos < maxScroll) {
                    scrollPos = (int)(lastScrollPos + j);
                    lastScrollPos = scrollPos;
                } else {
                    scrollPos = (int)(lastScrollPos + MainCanvas.getDragX() / 2);
                }

                scrollOffset3 = scrollPos;

                // For the first 20 ticks of a press the cursor follows the cell under the pointer,
                // with the scroll added to x; with cells of 100, startX 90, no scroll and pointer
                // x 250, the column is (250 - 40) / 100 = 2.
                if (heldTicks < 20.0F) {
                    int column = (scrollPos + MainCanvas.pointerX - (startX - cellSize / 2)) / cellSize;
                    cursorIndex = (MainCanvas.pointerY - (startY - cellSize / 2)) / rowHeight * columns + column;

                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }

                    if (cursorIndex >= StringTable.gridLabels.length) {
                        cursorIndex = StringTable.gridLabels.length - 1;
                    }
                }

                // A pointer that has stayed within 10 times scale pixels and has been held for
                // more than 3 and fewer than 8 ticks shows the cursor; any larger drag hides it.
                if (GameUtils.abs(MainCanvas.getDragY()) < 10 * GameScreen.scale
                        && GameUtils.abs(MainCanvas.getDragX()) < 10 * GameScreen.scale) {
                    if (heldTicks > 3.0F && heldTicks < 8.0F) {
                        needsRedraw = false;
                    }
                } else {
                    needsRedraw = true;
                }
            }

            if (MainCanvas.pointerUp) {
                float dragDist = lastTouchX - MainCanvas.pointerX;
                int fuzz = (int)(elapsedTicks - lastTouchTime);

                // A fling starts only if the release is more than 40 pixels from the last sample,
                // within 20 ticks of it, and strictly inside the range; the speed is pixels per
                // tick times 10, so 60 pixels over 3 ticks gives 200.
                if (GameUtils.abs((int)dragDist) > 40 && fuzz < 20 && scrollPos > 0 && scrollPos < maxScroll) {
                    flingSpeed = dragDist / fuzz * 10.0F;
                }

                lastTouchTime = -1.0F;

                // A release without movement after 4 ticks or fewer starts the 5-frame fade and
                // shows the cursor; a longer still press with the cursor already showing resets
                // the selection at once.
                if (GameUtils.abs(MainCanvas.getDragY()) < 10 * GameScreen.scale && GameUtils.abs(MainCanvas.getDragX()) < 10 * GameScreen.scale) {
                    if (heldTicks <= 4.0F) {
                        fadeTimer = 5.0F;
                        needsRedraw = false;
                    } else if (!needsRedraw) {
                        resetSelection();
                    }
                }

                dragging = false;
                MainCanvas.pointerUp = false;
            }
        }

        // Once init is past phase 0 the layout handles the soft keys directly; during phase 0 the
        // superclass update does.
        if (MainCanvas.initPhase != 0) {
            MainCanvas.layout.handleSoftKeys(firstItem, secondItem, thirdItem);
        } else {
            super.update();
        }
    }

    public final void paintOverlay(Graphics g) {
        Messages.activeChannel = 2;

        MainCanvas.layout.drawBackdrop(g);

        if (GameScreen.margin != 2) {
            MainCanvas.layout.drawLogo(g, MainCanvas.centerX, (startY - gridImage.frameHeight / 2) / 2);
        }

        // The origin moves to the first cell's centre and then left by the scroll, so each cell is
        // drawn at column times cellSize and row times rowHeight.
        g.translate(startX, startY);
        g.translate(-scrollOffset3, 0);

        for (int i = 0; i < StringTable.gridLabels.length; i++) {
            gridImage.drawFrame(i, i % columns * cellSize, i / columns * rowHeight, 0, 3, g);
            MainCanvas.sizeSlot2.drawText(g, StringTable.gridLabels[i], i % columns * cellSize, i / columns * rowHeight + gridImage.frameHeight / 2 + 5, 2);

            // On devices without pointer events the cursor is always drawn; on pointer devices it
            // is drawn only while needsRedraw is false.
            if (cursorIndex == i && (!MainCanvas.hasPointerEvents || !needsRedraw)) {
                g.drawImage(cursorImage5, i % columns * cellSize, i / columns * rowHeight, 3);
            }
        }
    }

    public final void paint(Graphics g) {
        MainCanvas.drawOverlays(g);
        paintOverlay(g);
        paintSoftKeys(g, firstItem, secondItem, thirdItem);
        MainCanvas.drawOverlays(g);
    }

    /**
     * Soft-key labels are drawn only when no popup is open and the modal screen is either absent
     * or the message box.
     */
    public static void paintSoftKeys(Graphics g, MenuItem firstItem, MenuItem secondItem, MenuItem thirdItem) {
        MainCanvas.drawOverlays(g);
        MainCanvas.layout.drawStatusBar(g);

        if (MainCanvas.popupScreen == null && (MainCanvas.modalScreen == null || MainCanvas.modalScreen == MainCanvas.messageBox)) {
            MainCanvas.layout.drawSoftKeyLabels(g, firstItem, secondItem, thirdItem);
        }
    }

    /**
     * When the screen is active and the settings are marked dirty, this clears the flag, sets
     * settings value 4 to 0, and runs the canvas layout and the bottom-pad layout again.
     */
    public static void checkActive() {
        if (active && SettingsMenu.dirty) {
            SettingsMenu.dirty = false;
            SettingsMenu.getInstance().values[4] = 0;
            MainCanvas.instance.onLayoutChanged();
            updateLayout();
        }
    }
}
