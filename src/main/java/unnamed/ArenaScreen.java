/*
 * Runs a turn-based round on a grid of six cells laid out three by two, plus five unit slots
 * around it. The local player first presses cells, by pointer in update or by the fire key in
 * handleFire, to raise their counts; startMove sends the counts through GameController. Once
 * selectUnit turns on the selecting phase, the player picks a source cell and then a target cell,
 * and confirmSelection sends the pair. The public entry points beginRound, markOccupied,
 * queueMove, setChoices and startRound change the shared flags, the levels table and the effect
 * vectors. tickGame then runs the turn timer, eases the number labels toward their targets and
 * steers the flying score numbers. paintBoard and paint draw the result.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * One shared instance backs the screen, and most of its state lives in the Vectors and flags
 * below. Together these say which phase the turn is in and what input is allowed.
 */
public final class ArenaScreen extends BaseScreen3 {

    /**
     * Created lazily by getInstance. The constructor itself does not set this field.
     */
    public static ArenaScreen instance;

    /** Particles spawned over the grid cells. */
    private Vector towerPending = new Vector();
    /** Number labels moving over the grid. */
    private Vector effects = new Vector();
    /** Indices of the non-neutral units, as strings. */
    private Vector labels = new Vector();
    /** Slot animations. */
    private Vector effectList = new Vector();

    /** The grid cells in memory */
    private Vector cells = new Vector();

    /** Flying score numbers. */
    private Vector shots = new Vector();

    /** Cached cursor icon image used while selecting a grid cell. */
    private Image backdrop;

    /** Grid origin X used to place cells. */
    private int gridX;

    /** Grid origin Y used to place cells. */
    private int gridY;

    /** Cached cell width in pixels. */
    private static int cellW;

    /** Cached cell height in pixels. */
    private static int cellH;

    /** First chosen cell */
    private byte selectedCell = -1;

    /** Second chosen cell */
    private byte targetCell = -1;

    /** The last score result */
    private int[] scores;

    /** The active grid navigation index.*/
    private byte cursor;

    /** Icon width in the number strip. */
    public static int cellSize;

    /** Icon height in the number strip. */
    public static int cellSizeShared;

    /** Cached pending source cell index for an in-flight move. */
    private byte pendingSrc;

    /**
     * Destination cell (0 to 5) of the move cached by queueMove. tickGame reads it to redirect
     * labels and to place the label that replaces them.
     */
    private byte pendingDst;
    /**
     * Team row into occupied and levels, set by markOccupied and queueMove. refreshLevels and move
     * completion use it to pick which row of levels to show.
     */
    private byte pendingRow;

    /** Frames since the hint text started. */
    private byte flashTimer = 0;

    /** Current phase of the turn */
    private byte phase;

    /** States */
    private boolean selecting, moving, started, ready;

    /**
     * Set while waiting for the server to answer a move.
     */
    public boolean busy;

    /**
     * Number of placement presses this round.
     */
    private byte tick;

    /**
     * Per team, whether its choice is locked.
     */
    private boolean[] occupied = new boolean[6];

    /** Unit start positions per slot. */
    private static Coordinate[] slotPositions;

    /**
     * Final frames of the slot animations.
     */
    private byte[] choices = new byte[3];

    /**
     * Time limit for a unit's turn.
     */
    public byte reward;

    /**
     * Five rows by six cells of label values. refreshLevels and the move-completion branch of
     * tickGame read levels[pendingRow][cell], so pendingRow must stay below 5 there.
     * generateLevels zeroes every entry.
     */
    public byte[][] levels = new byte[5][6];

    /** End-turn button */
    private MenuItem normalMenu;

    /** Button shown with the round results */
    private MenuItem waitMenu;

    /** Cancel button */
    private MenuItem backMenu;

    /**
     * Lazy singleton. The first call builds the screen, including its image load and cell layout,
     * and later calls return the same object.
     */
    public static BaseScreen3 getInstance() {
        if (instance == null) {
            instance = new ArenaScreen();
        }
        return instance;
    }

    /**
     * Slot positions are rebuilt before the base class shows the screen, so code run from
     * super.onShow already sees the current screen size.
     */
    public final void onShow() {
        initSlots();
        super.onShow();
    }

    /**
     * Clears the per-round tables. Slot animation frames go to -1, no team is locked and every
     * level is 0. It writes into whatever array choices currently refers to, including one handed
     * in by setChoices.
     */
    private final void generateLevels() {
        for (int i0 = 0; i0 < choices.length; i0++) {
            choices[i0] = -1;
        }
        for (int i0 = 0; i0 < occupied.length; i0++) {
            occupied[i0] = false;
        }
        for (int i0 = 0; i0 < levels.length; i0++) {
            for (int i1 = 0; i1 < levels[i0].length; i1++) {
                levels[i0][i1] = 0;
            }
        }
    }

    /**
     * The order matters here. The cell sizes must be chosen before layoutCells runs, because
     * gridX, gridY and every cell origin are computed from cellW and cellH.
     */
    public ArenaScreen() {

        try {
            backdrop = ResourceArchive.loadImage(StringTable.getEntry() + ChatListScreen.xorDecode("&ym?md8*", 2), 1, 1);
        } catch (IOException ex) {
            // If loading fails, backdrop stays null and only the stack trace is printed.
            ex.printStackTrace();
        }

        generateLevels();

        scores = null;

        // The ids 7, 8 and 9 given to these buttons are the cases handled in onPointerDragged.
        normalMenu = new MenuItem(StringTable.actionLabel, 7);
        waitMenu = new MenuItem(StringTable.waitLabel, 8);
        backMenu = new MenuItem(StringTable.actionLabel, 9);

        /** Larger screens */
        if (MainCanvas.screenWidth > 200) {
            // cellSize and cellSizeShared size the icons cut from the number strip in paintBoard.
            // cellW and cellH size the grid cells and the frames cut from the cell-icon strip.
            cellSizeShared = cellSize = 23;
            cellH = cellW = 48;
            // At scale 2 the cells double to 96 pixels, but the number-strip icons stay at 23.
            if (GameScreen.scale == 2) {
                cellH = cellW = 96;
            }
        } else {
            // Screens 200 pixels wide or less use 12-pixel icons and 32-pixel cells.
            cellSizeShared = cellSize = 12;
            cellH = cellW = 32;
        }

        layoutCells();
    }

    /**
     * Dispatches soft-key and button ids. Every handled case except a consumed fire key in case 0
     * still falls through to the base handler at the end.
     */
    public final void onPointerDragged(int id, int indice) {
        switch (id) {
            case 0x00:
                // in a round the middle soft key (key 5) is the fire key: place a unit or pick a cell
                if (roundActive && !paused) {
                    handleFire();
                    return;
                }
                break;
            case 0x07:
                // The end-turn button (normalMenu, id 7) sends the end-of-turn request.
                endTurn();
                break;
            case 0x08:
                // The results button (waitMenu, id 8) closes the results and drops all round
                // state. That covers score numbers, flags, focus, scores, particles, labels and
                // both chosen cells, so the board stops drawing in-round content.
                closeResults();
                shots.removeAllElements();
                paused = false;
                roundActive = false;
                waitingForServer = false;
                focusId = -1;
                scores = null;
                towerPending.removeAllElements();
                effects.removeAllElements();
                selectedCell = -1;
                targetCell = -1;
                break;
            case 0x09:
                // The cancel button (id 9) has two meanings. Outside the selecting phase it
                // submits the current placements early, if the local team is not locked.
                if (!selecting) {
                    if (!occupied[BaseScreen3.teamIndex(AngelChip.model.id)]) {
                        phase = 1;
                        startMove();
                    }
                    break;
                }
                // While selecting, it only undoes a picked source cell and puts the end-turn
                // button back. A press with no source picked does nothing here.
                if (selectedCell != -1) {
                    selectedCell = -1;
                    secondItem.label = ServerRequests.xorText(3, "\u001c`\u1edct");
                    thirdItem = normalMenu;
                }
                break;
        }
        super.onPointerDragged(id, indice);
    }

    /**
     * The five coordinates are indexed by unit type in resetCells (slotPositions[unitTypes[i]]),
     * so every unit type used there must be 0 to 4.
     */
    public final void initSlots() {

        super.initSlots();

        // Narrow screens of 150 pixels or less use fixed offsets. Wider screens scale the side and
        // top offsets by GameScreen.scale and place the side slots 60 pixels below center.
        if (MainCanvas.screenWidth <= 150) {
            slotPositions = new Coordinate[]{
                        new Coordinate(20, 13, 6),
                        new Coordinate(20, MainCanvas.centerY - 5, 6),
                        new Coordinate(MainCanvas.centerX, MainCanvas.viewHeight - MainCanvas.bottomPad - 10, 37 - 4),
                        new Coordinate(MainCanvas.screenWidth - 14, MainCanvas.centerY - 5, 6 + 4),
                        new Coordinate(MainCanvas.screenWidth - 14, 13, 6 + 4)
                    };
        } else {
            slotPositions = new Coordinate[]{
                        new Coordinate(20 * GameScreen.scale, 50 + 30 * GameScreen.scale, 6),
                        new Coordinate(20 * GameScreen.scale, MainCanvas.centerY + 60, 6),
                        new Coordinate(MainCanvas.centerX, MainCanvas.viewHeight - MainCanvas.bottomPad - 10, 37 - 4),
                        new Coordinate(MainCanvas.screenWidth - 14 * GameScreen.scale, MainCanvas.centerY + 60, 6 + 4),
                        new Coordinate(MainCanvas.screenWidth - 14 * GameScreen.scale, 50 + 30 * GameScreen.scale, 6 + 4)
                    };
        }

    }

    /** 
     * Spawns a score number that flies from one unit to another.
     */
    public final void spawnShot(byte attackerIndex, byte targetIndex, int damage) {

        // A zero amount spawns nothing, so no "+0" is ever drawn.
        if (damage == 0) {
            return;
        }

        // Both indices are positions in players. The shot starts at the attacker's position and
        // flies to the target's position captured now.
        final GameModel src = (GameModel) players.elementAt(attackerIndex);
        final GameModel dst = (GameModel) players.elementAt(targetIndex);

        final MapSprite2 shot = new MapSprite2(src.posX, src.posY);

        shot.shortCount = (short) damage;
        shot.delay = (byte) GameUtils.randomInt(3);

        // health keeps the straight-line bearing to the target. The y difference is negated
        // because screen y grows downward while the angle is measured with y upward.
        shot.health = GameUtils.atan2(dst.posX - src.posX, -(dst.posY - src.posY));
        // alignment is -1 or 1. It picks which side the shot first swings out to, and later which
        // way it turns back in tickGame.
        shot.alignment = (byte) GameUtils.randomChoice(-1, 1);

        /** Initial heading, turned aside from the target */
        shot.damage = GameUtils.normalizeAngle(shot.health + shot.alignment * 90);

        // The trig result is multiplied by 10 and shifted right by 10 bits, that is divided by
        // 1024. This gives a one-step offset along the sideways heading.
        final int vx = (10 * GameUtils.cos(shot.damage)) >> 10;
        final int vy = -(10 * GameUtils.sin(shot.damage)) >> 10;

        // The target point is stored in shortX and shortY. tickGame steers toward it and removes
        // the shot once it is closer than its speed.
        shot.shortX = (short) dst.posX;
        shot.shortY = (short) dst.posY;

        //offset from the source
        shot.posX += vx;
        // The shot starts one step off the source in the sideways direction, so it curves out
        // before homing in.
        shot.posY += vy;

        // This overrides the random delay set above. tickGame then cycles delay 1, 2, 3, 4, 1 and
        // so on.
        shot.delay = 0;

        /** Speed */
        shot.flags2 = (byte) (2 + GameUtils.randomInt(4));

        //steer turn rate
        shot.flags = (short) (8 + GameUtils.randomInt(5));

        /* Store */
        shots.addElement(shot);
    }

    //Refresh members
    private final void resetState() {
        // Returns every turn flag, pending move, effect list and counter to the idle state. It
        // also clears occupied, levels and the choice frames through generateLevels, and sets
        // every cell count back to 0. onHide and beginRound rely on this.
        selectedCell = -1;
        targetCell = -1;
        // A cached move of 0, 0, 0 is harmless because moving is cleared on the next line.
        pendingSrc = pendingDst = pendingRow = 0;
        started = selecting = moving = started = false;
        flashTimer = 0;
        busy = false;
        towerPending.removeAllElements();
        effects.removeAllElements();
        effectList.removeAllElements();
        tick = 0;
        ready = false;
        roundActive = false;
        focusId = -1;
        phase = 0;
        waitingForServer = false;
        generateLevels();
        // Only the counts are zeroed. The cell positions and item types from layoutCells are kept.
        for (int i0 = 0; i0 < cells.size(); i0++) {
            ((ItemEntry2) cells.elementAt(i0)).count = 0;
        }
    }

    /** 
     * Lay out the 3x2 cell grid in the center of the field 
     */
    private final void layoutCells() {

        // Cleared first so a repeated layout leaves exactly six cells.
        cells.removeAllElements();

        // Base positions of the cells
        gridX = MainCanvas.screenWidth / 2 - cellW - cellW / 2 - 10;
        // Example: with screenWidth 240 and cellW 48, gridX = 120 - 48 - 24 - 10 = 38, so the
        // columns start at 38, 96 and 154 with 10-pixel gaps.
        gridY = MainCanvas.screenHeight / 2 - cellH - 12;

        // Create grid
        for (int col = 0; col < 6; col++) {

            // Cell index i gets column i % 3 and row i / 3. For example, cell 4 is column 1, row
            // 1, at (gridX + cellW + 10, gridY + cellH + 8). paintBoard and update use the same
            // formula, so a change here must be matched there.
            final ItemEntry2 c = new ItemEntry2();
            // The item type is inferred from the cell index.
            c.itemType = col;
            // level and flag hold this cell's pixel origin. The hit test, particles and labels all
            // read them.
            c.level = gridX + (col % 3) * (cellW + 10);
            c.flag = gridY + (col / 3) * (cellH + 8);
            // Add
            cells.addElement(c);
        }
    }

    /**
     * Adds the three slot animations only once. If any are already present, nothing is added, so
     * repeated setChoices calls do not stack them.
     */
    private final void layoutSlots() {
        if (effectList.size() <= 0) {
            if (MainCanvas.screenWidth > 200) {
                /** Center */
                int startX = MainCanvas.screenWidth / 2 - 64 * GameScreen.scale;

                for (int i = 0; i < 3; i++) {
                    addEffect(startX + (i << 6) * GameScreen.scale, 10, i, i);
                }
            } else {
                // On narrow screens the slots are 49 pixels apart and centered. At width 176 they
                // sit at 39, 88 and 137, all with y 0.
                int startX = MainCanvas.screenWidth / 2 - 49;
                for (int i = 0; i < 3; i++) {
                    addEffect(startX + i * 49, 0, i, i);
                }
            }
        }
    }

    /**
     * Sends the chosen source and target cells, but only if no move animation is running. Setting
     * busy blocks further pointer picks in update until selectUnit clears it.
     */
    private final void confirmSelection() {
        /** Sync */
        if (!moving) {
            resetInput();
            busy = true;
            GameController.getInstance().sendBytePair(selectedCell, targetCell);
            waitingForServer = true;
            focusId = -1;
        }
    }

    /**
     * Unlike confirmSelection, this does not set busy. waitingForServer is what keeps the board
     * drawn after the request.
     */
    private final void endTurn() {
        resetInput();
        waitingForServer = true;
        //Notify
        GameController.getInstance().sendRefreshAlt();
    }

    /** Adds one to the cell under the cursor and spawns a particle over every cell
     */
    private final void placeUnit() {
        ((ItemEntry2) cells.elementAt(cursor)).count++;
        // Every press queues six particles, one per cell center, each carrying that cell's current
        // count and the local team's arrow direction. Earlier particles stay in towerPending until
        // startMove or a reset clears them.
        for (int i0 = 0; i0 < 6; i0++) {
            final ItemEntry2 c = ((ItemEntry2) cells.elementAt(i0));
            // Target by label + cell center coordinates
            final int row = indexOfLabel(labels, BaseScreen3.teamIndex(AngelChip.model.id));
            // The center is the cell origin plus half its size. For example, (38 + 24, gridY + 24)
            // for cell 0 with 48-pixel cells.
            final int x = c.level + cellW / 2;
            final int y = c.flag + cellH / 2;
            // Queue
            towerPending.addElement(new Particle(x, y, c.count, arrowDirection(row)));
        }
    }

    /**
     * Queues one stationary label per cell at the cell origin, showing levels[pendingRow][cell].
     * Source and target are the same point, and both slot and source cell are the cell index.
     * paintBoard skips labels whose value is 0.
     */
    private final void refreshLevels() {
        for (int i0 = 0; i0 < 6; i0++) {

            // The arrow direction comes from pendingRow's position in labels, not from pendingRow
            // itself.
            final ItemEntry2 c = ((ItemEntry2) cells.elementAt(i0));
            // label
            final int row = indexOfLabel(labels, pendingRow);
            // Queue
            addProjectile(
                    c.level, c.flag,
                    c.level, c.flag,
                    // count
                    levels[pendingRow][i0],
                    // direction
                    arrowDirection(row),
                    i0, i0);
        }
    }

    /**
     * Each slot animation draws its current frame. tickGame is what advances or freezes them.
     */
    private final void drawEffects(Graphics g) {
        if (effectList.size() > 0) {
            for (int i0 = 0; i0 < effectList.size(); i0++) {
                ((AnimatedFrame) effectList.elementAt(i0)).draw(g);
            }
        }
    }

    /**
     * Maps a position in labels to a row of the arrow sprite. Positions 0, 1, 2 and 3 give 3, 0, 1
     * and 2, and any other value, including -1 for "not found", gives -1.
     */
    private static int arrowDirection(int row) {
        switch (row) {
            case 0:
                return 3;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * AnimatedFrame receives the frame count and start frame as given. layoutSlots passes the slot
     * number for both.
     */
    private final void addEffect(int x, int y, int fc, int st) {
        AnimatedFrame e = new AnimatedFrame(x, y, fc, st, false);
        effectList.addElement(e);
    }

    /** Queues a number label */
    private final void addProjectile(int sx, int sy, int tx, int ty, int col, int dir, int i, int r) {
        // The slot argument i sets both the sub-position inside the cell used by paintBoard and
        // the source cell that tickGame matches against pendingSrc.
        Projectile p = new Projectile(sx, sy, tx, ty, col, dir, i, false);
        effects.addElement(p);
    }

    /**
     * index is a position in players. When it is the local team, the team is unlocked and moves
     * into the selecting phase (phase 2), and busy is cleared so picks are accepted again.
     */
    public final void selectUnit(byte index) {

        final int id = BaseScreen3.teamIndex(AngelChip.model.id);
        final GameModel u = (GameModel) players.elementAt(index);

        if (id == index) {
            occupied[id] = false;
            selecting = true;
            thirdItem = null;
            phase = 2;
            busy = false;
        }

        // For any unit, the focused unit blinks in paintBoard and the timer restarts with reward
        // as its limit.
        focusId = u.id;
        timeLimit = reward;

        /** Update */
        turnStart = MainCanvas.currentTimeSeconds();
        if (!started) {
            started = true;
        }

        // A neutral viewer gets no buttons. Only the local team's own turn shows the root menu and
        // the end-turn button.
        if (AngelChip.model.id != BaseScreen3.neutralId) {
            if (id == index) {
                secondItem = rootMenu;
                secondItem.label = TextLookup.decodeString("\u001cq\u1ede#", 3, 26);
                thirdItem = normalMenu;
            }
        }
    }

    /**
     * Drawn in this order: board, overlays, then each score number still having a non-negative
     * speed as "+damage" centered at its position. super.paint draws last, on top.
     */
    public final void paint(Graphics g) {
        paintBoard(g);
        MainCanvas.drawOverlays(g);
        for (int i0 = 0; i0 < shots.size(); i0++) {
            if ((((MapSprite2) shots.elementAt(i0)).flags2 >= 0)) {
                MainCanvas.sizeSlot4.drawText(g, "+" + ((MapSprite2) shots.elementAt(i0)).shortCount, ((MapSprite2) shots.elementAt(i0)).posX, ((MapSprite2) shots.elementAt(i0)).posY, 2);
            }
        }
        super.paint(g);
    }

    /**
     * In-round content is drawn only while a round is active or a reply is awaited, which is the
     * same gate tickGame uses.
     */
    public final void paintBoard(Graphics g) {

        super.paintBoard(g);

        /** Only draw in those phases */
        if (roundActive || waitingForServer) {
            MainCanvas.drawOverlays(g);
            if (cells.size() > 0) {

                /** Selection halo */
                if (selectedCell != -1) {
                    // The source cell is filled white on frames where frameCounter % 20 is 11 to
                    // 19, so it flashes on for 9 frames out of every 20.
                    g.setColor(16777215);
                    if (MainCanvas.frameCounter % 20 > 10) {
                        g.fillRect(gridX + (selectedCell % 3) * (cellW + 10),
                                gridY + (selectedCell / 3) * (cellH + 8),
                                cellW,
                                cellH);
                    }
                }

                /** Target halo */
                if (targetCell != -1) {
                    // The target cell uses the same blink, with a different color.
                    g.setColor(1112500);
                    if (MainCanvas.frameCounter % 20 > 10) {
                        g.fillRect(gridX + (targetCell % 3) * (cellW + 10),
                                gridY + (targetCell / 3) * (cellH + 8),
                                cellW,
                                cellH);
                    }
                }

                /** Cell icons */
                for (int i0 = 0; i0 < cells.size(); i0++) {
                    final ItemEntry2 c = ((ItemEntry2) cells.elementAt(i0));
                    // Cell icons come from a vertical strip: the frame for type t starts at t *
                    // cellH. Nothing is drawn while the resource reports frameIndex -1.
                    if (GameDataStore.touchEntry((short) (MainCanvas.screenWidth > 200 ? 872 : 873)).frameIndex != -1) {
                        g.drawRegion(GameDataStore.touchEntry((short) (MainCanvas.screenWidth > 200 ? 872 : 873)).image, 0, c.itemType * (cellH), cellW, cellH, 0,
                                gridX + (i0 % 3) * (cellW + 10),
                                gridY + (i0 / 3) * (cellH + 8), 0);
                    }
                }
            }
        }

        paintHud(g);

        if (roundActive || waitingForServer) {

            MainCanvas.drawOverlays(g);

            // Each unit's bubble text is hidden when it is the focused unit and frameCounter % 10
            // is below 5, which makes it blink.
            for (int i0 = 0; i0 < players.size(); i0++) {
                final GameModel s = (GameModel) players.elementAt(i0);
                /** Units in play; the selected one blinks */
                if (s.id == BaseScreen3.neutralId || s.id != -1) {
                    if (!(focusId == s.id && MainCanvas.frameCounter
                            % 10 < 5)) {
                        final String txt = s.advanceBubble() + StringTable.getTitle();
                        MainCanvas.sizeSlot6.drawText(g, txt, s.posX, s.posY + 5, 2);
                    }
                    // The arrow under a unit is found by its team index's position in labels.
                    // Units not in labels, such as the neutral one, get no arrow.
                    final int row = indexOfLabel(labels, BaseScreen3.teamIndex(s.id));
                    if (row != -1) {
                        if (GameDataStore.touchEntry((short) 871).frameIndex != -1) {
                            // The slot number is multiplied by 12 and must match the packed label/sprite order.
                            g.drawRegion(GameDataStore.touchEntry((short) 871).image,
                                    0, arrowDirection(row) * 12, 12, 12, 0,
                                    s.posX,
                                    s.posY + 5 + GameScreen.keyBack, 17);
                        }
                    }
                }
            }

            if (roundActive || waitingForServer) {
                /** On top, timer and instructions */
                int remaining = (int) (timeLimit - elapsed);
                if ((remaining > 0) && (!paused
                        && effectList.size() <= 0)) {
                    MainCanvas.sizeSlot4.drawText(g, remaining + "", MainCanvas.centerX, 10, 2);
                }
                if (started) {
                    // flashTimer counts paint calls after started and stops at 100. The hint shows
                    // for the first 49 of them, so it appears once per turn and then stays hidden.
                    if (flashTimer < 100) {
                        flashTimer++;
                    } else {
                        flashTimer = 100;
                    }
                    if (flashTimer < 50) {
                        MainCanvas.sizeSlot1.drawText(g, BlockStringDecoder.xorTransform("P\u1ef32p\u010b\u1ea3{x6\u1eef", 4, 106),
                                MainCanvas.centerX, gridY - 40, 2);

                    }

                }
            }
            /** Particles and number labels */
            if (towerPending.size() > 0) {
                for (int i0 = 0; i0 < towerPending.size(); i0++) {
                    final Particle p = (Particle) towerPending.elementAt(i0);
                    // Particles whose life has run out stay in the vector but are no longer drawn.
                    if (p.life > 0) {
                        p.paint(g);
                    }
                }
            }
            if (effects.size() > 0) {
                for (int i0 = 0; i0 < effects.size(); i0++) {
                    final Projectile p = (Projectile) effects.elementAt(i0);
                    // Labels with value 0, and labels already marked done, are not drawn.
                    if (p.value > 0) {
                        if (!p.done) {

                            /** Use one renderer reference for all cell labels. */
                            TextRenderer head = MainCanvas.sizeSlot4 ;
                            // The font falls back to the smaller one on narrow screens. A positive
                            // initPhase overrides both.
                            if (MainCanvas.screenWidth <= 200) {
                                head = MainCanvas.sizeSlot6;
                            }
                            if (MainCanvas.initPhase > 0) {
                                head = MainCanvas.sizeSlot0;
                            }
                            //counter
                            int x = p.x + cellW / 4
                                    + (p.slot % 2) * cellW / 2, y = p.y + cellH
                                    / 4 + (p.slot / 2) * cellH / 2;
                            /** Sprite icon */
                            if ((int) GameDataStore.touchEntry((short) (MainCanvas.screenWidth > 200 ? 870 : 871)).frameIndex != -1) {
                                // The icon is cut from the number strip at row slot *
                                // cellSizeShared and centered (anchor 3) on the same point as the
                                // number.
                                g.drawRegion(GameDataStore.touchEntry((short) (MainCanvas.screenWidth > 200 ? 870 : 871)).image, 0, p.slot * (cellSizeShared), cellSize, cellSizeShared, 0,
                                        x, y, 3);
                            }
                            // The number is raised by half a line so that it is centered
                            // vertically on the icon.
                            head.drawText(g, "" + p.value, x, y - head.getLineHeight() / 2, 2);
                        }
                    }
                }// end for
            }
            // The cursor icon appears only for a non-neutral viewer, during an active round and
            // before any slot animation exists.
            if (AngelChip.model.id != BaseScreen3.neutralId) {
                if (roundActive) {
                    if (effectList.size() == 0) {
                        /** Positioned under cursor */
                        final int x = (gridX + (cellW / 2)) + ((cursor % 3) * (cellW + 10));
                        // The icon is centered on the cursor cell and moved down 5 pixels, plus a
                        // 0 to 3 pixel bob from frameCounter % 4.
                        final int y = (gridY + (cellH / 2)) + ((cursor / 3) * (cellH + 8)) + (int) (MainCanvas.frameCounter % 4) + (10 / 2);
                        g.drawImage(backdrop, x, y, 3);
                    }
                }
            }
            drawEffects(g);
        }
    }

    /**
     * Submits the placements by sending all six cells with their counts. It then drops the
     * placement particles, and busy stops further pointer placements until selectUnit clears it.
     */
    private final void startMove() {
        resetInput();

        busy = true;
        GameController.getInstance().sendItems(cells);
        towerPending.removeAllElements();
    }

    /**
     * Input is accepted only when the local team is not locked and is not the neutral id. Pointer
     * picks further need the screen not busy, an active round and no pause.
     */
    public final void update() {

        super.update();

        /** Navigation */
        if (!(occupied[BaseScreen3.teamIndex(AngelChip.model.id)]
                || AngelChip.model.id == BaseScreen3.neutralId)) {
            if (!busy && roundActive && !paused) {
                if ((cells.size() > 0)) {
                    if (MainCanvas.pointerPressedThisFrame) {
                        MainCanvas.pointerPressedThisFrame = false;
                        for (int i0 = 0; i0 < cells.size(); i0++) {
                            ItemEntry2 c = ((ItemEntry2) cells.elementAt(i0));
                            // The hit test includes the edges. The first matching cell wins, and
                            // the break ignores the rest.
                            if ((MainCanvas.pointerX
                                    >= c.level)
                                    && (MainCanvas.pointerX
                                    <= (c.level + cellW))
                                    && (MainCanvas.pointerY
                                    >= c.flag)
                                    && (MainCanvas.pointerY
                                    <= (c.flag + cellH))) {
                                cursor = (byte) (i0);
                                // This branch repeats handleFire using the touched cell as the
                                // cursor. A change to one should be made in both.
                                if (!selecting) {
                                    /** SELECT */
                                    if (!(occupied[BaseScreen3.teamIndex(AngelChip.model.id)])) {
                                        // Only six placements count, but tick keeps rising after
                                        // that.
                                        if (tick < 6) {
                                            placeUnit();
                                        }
                                        tick++;
                                    }
                                } else {
                                    // A pick happens only while no target is set. The first press
                                    // sets the source and the second sets the target and sends
                                    // both, so once both are chosen further presses do nothing
                                    // until the state is cleared.
                                    if (targetCell == -1) {
                                        if (selectedCell == -1) {
                                            selectedCell = (byte) (cursor);
                                            secondItem.label = ServerRequests.xorText(1, "\t\u1ea5");
                                            showHint();
                                        } else {
                                            targetCell = (byte) (cursor);
                                            confirmSelection();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Only one key is used per frame, because of the else-if chain. Right and left wrap
            // around all six cells (5 to 0, 0 to 5).
            if ((MainCanvas.consumeKey(6))) {
                cursor++;
                if (cursor > 5) {
                    cursor = 0;
                }
            } else if ((MainCanvas.consumeKey(4))) {
                cursor--;
                if (cursor < 0) {
                    cursor = (byte) (5);
                }
            } else if ((MainCanvas.consumeKey(8))) {
                // Down moves only from the top row (0 to 2 become 3 to 5) and up moves only from
                // the bottom row, so there is no vertical wrap.
                if (((cursor / 3) <= 0)) {
                    cursor += 3;
                }
            } else if ((MainCanvas.consumeKey(2))) {
                if (cursor > 2) {
                    cursor -= 3;
                }
            }
        }
    }

    /**
     * Hiding during an active or awaited round keeps all state, so showing again resumes the same
     * round.
     */
    public final void onHide() {
        super.onHide();
        if (!(roundActive || waitingForServer)) {
            resetState();
        }
    }

    public final void tickGame() {

        super.tickGame();

        /** For the pending move */
        if (roundActive || waitingForServer) {

            // elapsed is whole seconds since turnStart. It uses the system clock directly, while
            // turnStart is taken from MainCanvas.currentTimeSeconds.
            elapsed = (int) (
                    (System.currentTimeMillis() / 1000L) - (long) turnStart);

            /** Timeout reached */
            if (((roundActive && !paused)) && (!waitingForServer)) {
                // Timeout fires only when the difference goes negative, one second after the
                // countdown shows its last value. For example, with a limit of 10 it fires at
                // elapsed 11.
                if (((timeLimit - elapsed) < 0)) {
                    busy = true;
                    if (AngelChip.model.id != BaseScreen3.neutralId) {
                        // Phase 0 times out into an automatic submit of the placements (phase 1).
                        // Phase 2 times out into ending the turn (phase 3). Other phases only set
                        // busy.
                        if (phase == 0) {
                            phase = 1;
                            /** Move automatically */
                            startMove();
                        }
                        if (phase == 2) {
                            phase = 3;
                            /** End turn */
                            endTurn();
                        }
                    }
                }
            }

            /** The number labels */
            if (effects.size() > 0) {
                if (cells.size() > 0) {
                    for (int i0 = 0; i0 < effects.size(); i0++) {
                        final Projectile p = (Projectile) effects.elementAt(i0);
                        //move
                        if (!(p.x == p.targetX)) {
                            // Each tick moves a label half of the way left to its target. When the
                            // halved distance is 0 it snaps to the target. Example: from 0 toward
                            // 100 it goes 50, 75, 87, 93, 96, 98, 99, then 100.
                            if (((p.targetX - p.x) >> 1) == 0) {
                                p.x = p.targetX;
                            } else {
                                p.x += (p.targetX - p.x) >> 1;
                            }
                        }
                        if (!(p.y == p.targetY)) {
                            if (((p.targetY - p.y) >> 1) == 0) {
                                p.y = p.targetY;
                            } else {
                                p.y += (p.targetY - p.y) >> 1;
                            }
                        }
                        /** stop */
                        if (p.homing) {
                            if (!(p.x != p.targetX || p.y != p.targetY)) {
                                p.done = true;
                            }
                        }
                        // When a redirected label arrives it is removed. During a move, one
                        // replacement label showing levels[pendingRow][pendingDst] is queued at
                        // the destination and moving ends, so later arrivals add nothing.
                        if (p.done) {
                            effects.removeElement(p);
                            if (moving) {
                                // Show the moved labels at the destination cell
                                final ItemEntry2 c = ((ItemEntry2) cells.elementAt(pendingDst));
                                // index destination
                                final int row = indexOfLabel(labels, pendingRow);
                                // Queue
                                addProjectile(c.level, c.flag,
                                        c.level, c.flag,
                                        levels[pendingRow][pendingDst], arrowDirection(row),
                                        pendingDst, pendingDst);
                                moving = false;
                            }
                        }
                    }
                    /** Send the labels of the source cell to the destination cell */
                    final ItemEntry2 target = ((ItemEntry2) cells.elementAt(pendingDst));
                    // While a move is pending, every label whose source cell is pendingSrc is sent
                    // to the destination cell's origin and marked homing, so the easing above
                    // carries it over.
                    if (moving) {
                        for (int i0 = 0; i0 < effects.size(); i0++) {
                            final Projectile p = ((Projectile) effects.elementAt(i0));
                            if (p.sourceCell == pendingSrc) {
                                p.targetX = target.level;
                                p.targetY = target.flag;
                                p.homing = true;
                            }
                        }
                    }
                }
            }

            /** Slot animations */
            if (effectList.size() > 0) {
                for (int i = 0; i < effectList.size(); i++) {
                    final AnimatedFrame e = (AnimatedFrame) effectList.elementAt(i);
                    e.nextFrame();
                    // Once startRound has set ready, every slot animation is pinned to its frame
                    // from choices and stopped. choices therefore needs at least as many entries
                    // as there are slot animations.
                    if (ready) {
                        e.frameCount = choices[i];
                        e.stopped = true;
                    }
                }
            }

            /** Flying score numbers */
            for (int i0 = 0; i0 < shots.size(); i0++) {
                // the turn angle and rate
                final MapSprite2 shot0 = (MapSprite2) shots.elementAt(i0);
                // Bearing from the shot to its target, with y negated as in spawnShot.
                final int hit = GameUtils.atan2(shot0.shortX - shot0.posX, -(shot0.shortY - shot0.posY));
                // check
                if (GameUtils.abs(hit - shot0.damage) > 10) {
                    shot0.damage = shot0.damage - shot0.flags * shot0.alignment;
                    // wrap angle into the normalized arc range
                    shot0.damage = GameUtils.normalizeAngle(shot0.damage);
                } else {
                    shot0.damage = hit;
                    shot0.flags2 += 2;
                }
                if ((shot0.delay >= 4)) {
                    shot0.delay = (byte) (0);
                }
                shot0.delay++;
                /** Move the shot */
                final int x = (shot0.flags2 * GameUtils.cos(shot0.damage)) >> 10;
                final int y = -(shot0.flags2 * GameUtils.sin(shot0.damage)) >> 10;
                //if enough for the distance impact
                if (GameUtils.distance(shot0.posX, shot0.posY, shot0.shortX, shot0.shortY) >= shot0.flags2) {
                    shot0.posX += x;
                    shot0.posY += y;
                }
                // remove on arrival
                else {
                    shots.removeElement(shot0);
                }
            }
        } else {
            // Outside a round, only the idle update runs. Timers, labels and shots are left as
            // they are.
            updateIdle();
        }
    }

    /**
     * scores is indexed by player slot, and slots 0 to 4 are read, so it needs at least five
     * entries. Setting ready freezes the slot animations in tickGame, and paused stops the timer
     * and input.
     */
    public final void startRound(int[] scores) {

        // Store
        this.scores = scores;
        ready = true;
        paused = true;

        /** Reset */
        thirdItem = null;
        started = false;
        flashTimer = 0;
        secondItem = waitMenu;

        /** Update */
        for (byte i = 0; i < 5; i++) {
            final GameModel u = (GameModel) players.elementAt(i);
            // Empty slots (id -1) are skipped. Other units get the score as text, and their
            // display value becomes their bubble value plus the score.
            if (u.id != -1) {
                applyText(u.id, ((int) scores[i]) + "");
                u.setDisplayValue(u.advanceBubble() + ((int) scores[i]));
            }
        }
    }

    /**
     * Leaves the active phase but keeps waitingForServer set, so paintBoard and tickGame still
     * treat the board as in-round. It then rebuilds the labels and unit positions, and redraws
     * pendingRow's levels before showing the round-end menu.
     */
    public final void prepareRound() {
        roundActive = false;
        waitingForServer = true;
        labels.removeAllElements();
        resetCells();
        for (int id0 = 0; id0 < players.size(); id0++) {
            GameModel u = ((GameModel) players.elementAt(id0));
            if (u.id != BaseScreen3.neutralId) {
                // labels holds player positions as strings. For example, with the neutral unit at
                // position 1, it becomes "0", "2", "3", "4".
                labels.addElement(id0 + "");
            }
        }
        refreshLevels();
        secondItem = roundEndMenu;
    }

    /**
     * This is the fire-key counterpart of the pointer branch in update, acting on the current
     * cursor cell.
     */
    public final void handleFire() {
        if (!(selecting)) {
            /** SELECT */
            if (!(occupied[BaseScreen3.teamIndex(AngelChip.model.id)])) {
                if (tick < 6) {
                    placeUnit();
                }
                tick++;
            }
        } else {
            if (targetCell == -1) {
                if (selectedCell == -1) {
                    selectedCell = (byte) (cursor);
                    secondItem.label = ServerRequests.xorText(2, "\n\u1ea4");
                    showHint();
                } else {
                    targetCell = (byte) (cursor);
                    confirmSelection();
                }
            }
        }
    }

    /**
     * Puts the root menu and the cancel button in the two soft-key slots and relabels both.
     */
    public final void showMenu() {
        secondItem = rootMenu;
        thirdItem = backMenu;
        secondItem.label = StringDecoderB.decode("\u011e\u1ee2h", 2, 71);
        thirdItem.label = BlockStringDecoder.xorTransform("H&,|", 2, 89);
    }

    /**
     * Once a source cell is picked, the third soft key becomes cancel, which case 9 of
     * onPointerDragged turns into "unpick source".
     */
    private final void showHint() {
        thirdItem = backMenu;
        thirdItem.label = ChatListScreen.xorDecode("J~\u1ece~=&\u1ef6-", 2);
    }

    /**
     * The int is compared in string form against the stored labels, so indexOfLabel(labels, 3) on
     * "0", "2", "3", "4" returns 2. A value not present gives -1.
     */
    private static int indexOfLabel(final Vector vec, int item) {
        for (int i0 = 0; i0 < vec.size(); i0++) {
            if (vec.elementAt(i0).equals(item + "")) {
                return i0;
            }
        }
        return -1;
    }

    /**
     * Rebuilds labels after the base refresh, so the arrow rows follow the current set of
     * non-neutral players.
     */
    public final void refreshMenu() {
        super.refreshMenu();
        labels.removeAllElements();
        for (int index = 0; index < BaseScreen3.players.size(); index++) {
            if (((GameModel) players.elementAt(index)).id != BaseScreen3.neutralId) {
                labels.addElement(index + "");
            }
        }
    }

    /**
     * The order matters. resetState clears roundActive and the timer fields, so the round is
     * switched on and the timer started only at the end, after labels and unit positions are
     * rebuilt.
     */
    public final void beginRound(byte timer) {
        super.clearRound();
        MainCanvas.clearModal();
        resetState();
        BaseScreen3.resetRound();
        labels.removeAllElements();
        resetCells();
        //do not show neutral  
        for (int index = 0; index < players.size(); index++) {
            if (((GameModel) players.elementAt(index)
                    ).id != BaseScreen3.neutralId) {
                /** Set items */
                labels.addElement(index + "");
            }
        }
        // A neutral viewer gets no soft keys for the whole round.
        if (AngelChip.model.id != BaseScreen3.neutralId) {
            showMenu();
        } else {
            secondItem = null;
            thirdItem = null;
        }

        /** Prepare */
        paused = false;
        roundActive = true;
        timeLimit = timer;
        /** Update */
        turnStart = MainCanvas.currentTimeSeconds();
    }

    /**
     * Locks the team for this row, which blocks its input in update, and shows its level labels.
     * row indexes occupied, which has 6 entries, and levels, which has 5, so it must stay below 5.
     */
    public final void markOccupied(byte row) {
        pendingRow = (row);
        occupied[pendingRow] = (true);
        refreshLevels();
    }

    /**
     * A move from a cell to itself is ignored. Otherwise the move is cached, and tickGame animates
     * the source labels over to the destination and then shows the destination value.
     */
    public final void queueMove(byte row, byte src, byte dst) {
        if (src != dst) {
            /** Cached */
            pendingRow = (row);
            pendingSrc = (src);
            pendingDst = (dst);
            moving = (true);
            phase = 3;
        }
    }

    /**
     * The given array replaces choices and is later used as the final frames of the slot
     * animations. Only choices[0] is used here: the cell at that index gets count 6 in the list
     * that is sent.
     */
    public final void setChoices(byte[] choices) {
        this.choices = choices;
        final Vector vec = new Vector();
        for (int i = 0; i < 6; i++) {
            ItemEntry2 item = new ItemEntry2();
            if (i == this.choices[0]) {
                item.count = 6;
            }
            vec.addElement(item);
        }
        GameController.getInstance().sendItems(vec);
        // The slot animations are added only if none exist yet.
        layoutSlots();
    }

    public final void resetCells() {
        // Each occupied slot is reset and sent to the coordinate for its unit type. Types 2, 3 and
        // 4 walk there at Walker.defaultSpeed, and all other types get speed 0.
        for (int i0 = 0; i0 < playerCount; i0++) {
            GameModel u = ((GameModel) players.elementAt(i0));
            if (u.id != -1) {
                u.jumpOffset = 0;
                u.setMode((byte) (0));
                u.setState(u.state);
                u.setTarget(slotPositions[BaseScreen3.unitTypes[i0]].posX, slotPositions[BaseScreen3.unitTypes[i0]].posY);
                if ((unitTypes[i0] != 2)
                        && ((unitTypes[i0] != 3)
                        && (unitTypes[i0] != 4))) {
                    u.moveSpeed = 0;
                    u.startSpeed = 0;
                } else {
                    u.moveSpeed = u.startSpeed = Walker.defaultSpeed;
                }
            }
        }
    }
}
