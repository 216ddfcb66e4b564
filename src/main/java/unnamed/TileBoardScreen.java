/*
 * Runs the client side of a four-seat tile game round: this player's hand of up to ten tiles, each
 * seat's discard pile, the tiles taken from discards, the laid-down melds and the hands revealed
 * when the round ends. Pointer and key input in update lifts, reorders and drags hand tiles. Menu
 * actions and discard() send requests through GameController. Server callbacks such as onDiscard,
 * onTurn, onDrawTile, onTakeResult, onMeldResult, onAddToMeld, onMoveResult and onDeal change the
 * shared arrays and start fly animations, which tickGame advances and paintBoard draws. A tile's
 * stateFlag holds its group: 0 for a loose tile, takeCount values for groups built from a taken
 * discard, and values above 3 for groups that layoutSlots finds. The single instance must be set
 * up by startRound or startMatch before play, because both reset the match state and lay out the
 * slots.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class TileBoardScreen extends BaseScreen3 {
    /**
     * Single shared screen, created lazily by getInstance and reused for every round.
     */
    public static TileBoardScreen instance;
    /**
     * Tile count per seat index, raised in onDiscard and reset from discardTop in onTakeResult.
     * drawTiles uses it to lay out the bottom seat's pile from right to left on wide screens.
     */
    private int[] discardCounts = new int[4];
    /**
     * Up to four discard tiles per seat index. A null entry marks the end of a pile, and
     * firstNullIndex of this player's pile returning 3 selects the finish menu instead of the
     * discard menu.
     */
    private Card[][] discardPiles = new Card[4][4];
    /**
     * Anchor of the hand row. posY is the row's centre line, and posX is where discard and draw
     * flights start or end.
     */
    private Coordinate handOrigin;
    private Coordinate discardFlyPos;
    /**
     * These three tables are indexed by screen position (the value of seatPositions[seatIndex]),
     * not by seat index. Positions 1 and 3 stack tiles vertically; positions 0 and 2 lay them out
     * horizontally.
     */
    public static Coordinate[] labelPositions;
    public static Coordinate[] discardPositions;
    public static Coordinate[] meldPositions;
    private Coordinate labelPoint;
    /**
     * Per hand slot: 0 means the tile is lifted (chosen for discard or meld) and -1 means it
     * rests. refreshSlots raises lifted tiles by 10 * (initPhase + 1) pixels.
     */
    private int[] slotState = new int[10];
    private boolean discardFlying;
    private Card scratchTile;
    /**
     * Ten hand slots. An empty slot holds a Card with value -1, never null, so loops can read
     * value and stateFlag without null checks.
     */
    private Card[] handTiles = new Card[10];
    /**
     * Discard tiles this player took, filled in order. Their stateFlag values (1 to 3) mark which
     * hand groups are taken groups, and a tile whose value matches one of them cannot be picked
     * up.
     */
    private Card[] takenTiles = new Card[3];
    /**
     * Laid-down tiles per seat index. A single -1 separates one meld from the next, and two -1 in
     * a row mark where free space begins.
     */
    private int[][] meldedTiles = new int[4][12];
    private int[][] takenBySeat = new int[4][3];
    private int[] takenCounts = new int[4];
    private int[] meldCounts = new int[4];
    /**
     * Hands shown at round end, one row per seat index and ended by -1. onDeal swaps in the
     * server's array.
     */
    private int[][] revealedHands = new int[4][11];
    private byte[] revealedCounts = new byte[4];
    /**
     * Index per seat index where that seat's top discard sits in discardPiles. The server supplies
     * it through onDiscard and onTakeResult.
     */
    private byte[] discardTop = new byte[4];
    /**
     * Number of discards this player has taken this round. Each new value becomes the stateFlag of
     * the group built around that take.
     */
    private int takeCount;
    /**
     * Starts at 3 so that groups found by layoutSlots get flags 4 and up and never clash with
     * taken-group flags 1 to 3. layoutSlots counts up and clearGroups counts down.
     */
    private int groupCounter;
    private int discarderSeat;
    private int discardedTile;
    /**
     * Seat id whose label position shows the background image as a marker. onTakeResult uses its
     * pile as the source tile moved to the discarder's pile.
     */
    private int markerSeat;
    /**
     * Tile picked out of the hand during a drag or key move (value -1 when none). heldFrom is the
     * slot it came from, so commitHeldTile can put it back.
     */
    private Card heldTile;
    private int heldFrom;
    private boolean gameEnded;
    private int winnerIndex;
    private boolean roundOver;
    private boolean hasMelded;
    private int[] results = new int[4];
    /**
     * Key-driven lift level of the cursor slot: 2 means lifted (slotState 0), 1 means resting, and
     * 0 means the tile has been picked up as heldTile.
     */
    private int liftLevel;
    /**
     * Set by moveTilesTo and cleared by onMoveResult. While it is set, update ignores all input.
     */
    private boolean awaitingReply;
    private boolean drawAnimating;
    private boolean takeAnimating;
    private Coordinate drawFlyPos;
    private Card drawnTile;
    private Card takenTile;
    /**
     * Colours of the group marker bars, chosen by stateFlag in drawGroupMarker.
     */
    private int groupColor1 = 473848;
    private int groupColor2 = 517368;
    private int groupColor3 = 522270;
    /**
     * Horizontal step between hand slots. Because it is static, every use shares it; refreshSlots
     * and startMatch recompute it on pointer devices.
     */
    private static int slotSpacing = 12;
    /**
     * Horizontal step between tiles in piles and melds. refreshSlots derives it from slotSpacing
     * and caps it at a quarter tile.
     */
    private static int pileSpacing = 12;
    private MenuItem defaultCommand;
    private MenuItem backCommand;
    private MenuItem finishCommand;
    private int handStartX;
    /**
     * Pointer drag phase: 0 none, 1 a vertical drag started on a lifted tile, 2 a horizontal drag
     * that carries heldTile.
     */
    private int dragState = 0;
    private boolean touching = false;
    /**
     * -2 means no move reply is expected. -1 means a held tile is leaving a taken group. A value
     * of 0 or more is the previous flag of a tile joining a taken group, restored if the server
     * rejects the move.
     */
    private int pendingResponse = -2;
    private int blinkCounter;
    private Card hoverTile = null;
    /**
     * Values of up to five lifted tiles gathered by the meld action. onTakeResult later uses them
     * to find the tiles that form the new taken group.
     */
    private int[] selectedTiles = new int[5];
    /**
     * Hand slot the drawn tile flies into. onDrawTile sets it and tickGame resets it to 0 on
     * landing.
     */
    private int drawSlot = 0;

    /**
     * Lazily creates the one instance on first call and returns it on every later call.
     */
    public static TileBoardScreen getInstance() {
        if (instance == null) {
            instance = new TileBoardScreen();
        }
        return instance;
    }

    /**
     * Clears this screen's own match state first, then lets the base class reset.
     */
    public final void resetGame() {
        resetMatchState();
        super.resetGame();
    }

    /**
     * Returns every per-round field to its empty state: hand and taken slots get blank cards,
     * per-seat arrays get -1 or 0, and all animations and flags stop. It copies handOrigin into
     * discardFlyPos, so it reads the current layout.
     */
    private final void resetMatchState() {
        for (int i = 0; i < 10; i++) {
            handTiles[i] = new Card((byte) -1, true);
            slotState[i] = -1;
            if (i < 3) {
                takenTiles[i] = new Card((byte) -1, true);
            }
        }
        // A fresh array of nulls, so every pile counts as empty for firstNullIndex.
        discardPiles = new Card[4][4];
        selectionIndex = 0;
        discardedTile = -1;
        discardFlyPos = new Coordinate();
        discardFlyPos.posX = handOrigin.posX;
        discardFlyPos.posY = handOrigin.posY;
        discardFlying = false;
        for (int seat = 0; seat < 4; seat++) {
            for (int j = 0; j < 3; j++) {
                takenBySeat[seat][j] = -1;
            }
            for (int j = 0; j < 12; j++) {
                meldedTiles[seat][j] = -1;
                if (j < 11) {
                    revealedHands[seat][j] = -1;
                }
            }
            results[seat] = -1;
            discardCounts[seat] = 0;
            takenCounts[seat] = 0;
            meldCounts[seat] = 0;
            revealedCounts[seat] = 0;
            discardTop[seat] = 0;
        }
        takeCount = 0;
        groupCounter = 3;
        heldTile = new Card((byte) -1, true);
        heldFrom = -1;
        // Level 1 means resting, so one raise lifts the cursor tile and one lower picks it up.
        liftLevel = 1;
        gameEnded = false;
        winnerIndex = -1;
        roundOver = false;
        hasMelded = false;
        pendingResponse = -2;
        awaitingReply = false;
        markerSeat = -1;
        drawAnimating = false;
        takeAnimating = false;
        // Drawn tiles always start their flight at the screen centre.
        drawFlyPos = new Coordinate(MainCanvas.centerX, MainCanvas.centerY, 3);
        drawnTile = new Card((byte) -1, true);
        takenTile = new Card((byte) -1, true);
    }

    /**
     * Places each player model at its avatar position, so tiles can fly to and from it, and loads
     * the shared background image the first time.
     */
    public final void initSlots() {
        super.initSlots();
        initLayout();
        // each player stands at its seat's place, where its tiles fly from and to
        for (int i = 0; i < BaseScreen3.players.size() && i < BaseScreen3.seatPositions.length; i++) {
            GameModel player = (GameModel) BaseScreen3.players.elementAt(i);
            player.posX = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[i]].posX;
            player.posY = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[i]].posY;
        }
        if (BaseScreen3.active) {
            // Recomputes slot targets when a round is already running, for example after a layout
            // change.
            refreshSlots(false);
        }
        drawFlyPos = new Coordinate(MainCanvas.centerX, MainCanvas.centerY, 3);
        if (BaseScreen3.backgroundImage == null) {
            // The image is stored in a static field and loaded only while it is null. After a
            // failed load it stays null, so the next initSlots call tries again.
            try {
                BaseScreen3.backgroundImage = ResourceArchive.loadImage(Texts.getEntry()
                        + StringDecoderB.decode("?5*akvm$n%z", (17 + 17 + (17 << 2) + (4 + 4)) / (6 << 2), 106), 1, 1);
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    /**
     * Sets the tile size for the screen width and places the hand row and label point from it.
     * resetMatchState depends on handOrigin, so startRound calls this first.
     */
    private final void initLayout() {
        handOrigin = new Coordinate();
        labelPoint = new Coordinate();
        // a tile's size as Card draws it: whole (54 x 72) on screens wider than 176, else compact
        BaseScreen3.tileWidth = MainCanvas.screenWidth > 176 ? 54 : 26;
        BaseScreen3.JHeightBox = MainCanvas.screenWidth > 176 ? 72 : 32;
        // Offset by 27, half the wide tile width, so the row anchor is the centre of a tile placed
        // at the screen centre.
        handOrigin.posX = MainCanvas.centerX - 27;
        handOrigin.posY = MainCanvas.screenHeight - MainCanvas.bottomPad;
        // Narrow screens push the hand 10 pixels lower.
        if (MainCanvas.screenWidth < 200) {
            handOrigin.posY += 10;
        }
        // labelPoint sits 24 pixels left of the hand anchor and 4 pixels above the top edge of the
        // tiles.
        labelPoint.posX = handOrigin.posX - 24;
        labelPoint.posY = handOrigin.posY - BaseScreen3.JHeightBox / 2 - 4;
        MainCanvas.layout.layoutHitAreas();
    }

    /**
     * Dispatches the action ids of the three MenuItems made in the constructor: 30 meld, 31 pass,
     * 32 finish. Every id, handled or not, is passed on to the base class afterwards.
     */
    public final void onPointerDragged(int actionId, int soundId) {
        command: switch (actionId) {
        case 30: {
            // Any drag in progress is dropped and the held tile returned first, so the hand has no
            // gap while the meld is checked.
            cancelHold();
            commitHeldTile();
            for (int i = 0; i < selectedTiles.length; i++) {
                selectedTiles[i] = -1;
            }
            int count = 0;
            for (int slot = 0; slot < 10; slot++) {
                if (slotState[slot] == 0) {
                    // Fails as soon as a sixth lifted tile is found, so at most five hand tiles
                    // can join the discard in one meld.
                    if (count == 5) {
                        MainCanvas.launchUrl(Texts.tooManySelected);
                        break command;
                    }
                    selectedTiles[count] = handTiles[slot].value;
                    count++;
                }
            }
            // With the discarded tile added, two lifted tiles make the smallest allowed meld of
            // three.
            if (count < 2) {
                MainCanvas.launchUrl(Texts.tooFewSelected);
                break;
            }
            // selected tiles plus the last discarded tile
            int[] meld = new int[6];
            for (int i = 0; i < 5; i++) {
                if (selectedTiles[i] != -1) {
                    meld[i] = selectedTiles[i];
                } else {
                    meld[i] = -1;
                }
            }
            meld[5] = discardedTile;
            int meldType = -1;
            // isRun sorts meld in place, and isSet is checked afterwards, so a valid set is
            // reported as type 0. Example: lifted 20 and 24 plus discard 28 have ranks 5, 6, 7 in
            // suit 0, so the meld is a run (type 1).
            if (isRun(meld)) {
                meldType = 1;
            }
            if (isSet(meld)) {
                meldType = 0;
            }
            if (meldType == -1) {
                MainCanvas.launchUrl(Texts.invalidMeld);
                break;
            }
            // Every meld value found in the hand must be able to leave its current group.
            // canDetach may ungroup tiles as a side effect, and a value not in the hand (normally
            // the discard) is skipped.
            for (int i = 0; i < meld.length; i++) {
                if (meld[i] != -1) {
                    for (int slot = 0; slot < 10; slot++) {
                        if (meld[i] == handTiles[slot].value) {
                            if (!canDetach(slot)) {
                                MainCanvas.launchUrl(Texts.invalidMeld);
                                break command;
                            }
                            break;
                        }
                    }
                }
            }
            clearMenu();
            BaseScreen3.resetScreen();
            // Only the lifted hand tiles are sent; the discard is known to the server.
            // onTakeResult later uses the same selectedTiles.
            GameController.getInstance().sendMeld(selectedTiles, (byte) meldType);
            break;
        }
        case 31:
            passTurn();
            break;
        case 32: {
            cancelHold();
            // Finishing is only allowed on this player's turn. Otherwise the held tile stays where
            // it is.
            if (AngelChip.model.id != focusId) {
                MainCanvas.launchUrl(Texts.notYourTurn);
                break;
            }
            commitHeldTile();
            int[] slots = new int[12];
            byte group = -1;
            for (int i = 0; i < 10; i++) {
                if (handTiles[i].stateFlag != 0 && (group == -1 || group == handTiles[i].stateFlag)) {
                    group = handTiles[i].stateFlag;
                    slots[i] = handTiles[i].value;
                } else {
                    slots[i] = -1;
                }
            }
            clearMenu();
            BaseScreen3.resetScreen();
            // Sends the whole hand array with its group flags.
            GameController.getInstance().sendSlots(handTiles);
            break;
        }
        default:
            break;
        }
        super.onPointerDragged(actionId, soundId);
    }

    /**
     * Builds the three soft commands whose ids 30, 31 and 32 are handled in onPointerDragged.
     */
    public TileBoardScreen() {
        resetMatchState();
        defaultCommand = new MenuItem(Texts.meldLabel, 30);
        backCommand = new MenuItem(Texts.passLabel, 31);
        finishCommand = new MenuItem(Texts.finishLabel, 32);
        MainCanvas.layout.layoutHitAreas();
    }

    /**
     * Offers meld or pass after another seat discards. While this pair is shown, tickGame passes
     * automatically when time runs out.
     */
    private final void showSubmitMenu() {
        firstItem = defaultCommand;
        thirdItem = backCommand;
    }

    /**
     * Offers discard. On timeout tickGame discards the highest loose tile.
     */
    private final void showDefaultMenu() {
        firstItem = BaseScreen3.discardCommand;
        thirdItem = null;
    }

    /**
     * Hides both soft commands while a request is in flight or it is not this player's turn.
     */
    private final void clearMenu() {
        firstItem = null;
        thirdItem = null;
    }

    /**
     * Offers finish. On timeout tickGame activates it.
     */
    private final void showClearMenu() {
        firstItem = finishCommand;
        thirdItem = null;
    }

    /**
     * Offers exit once the round has ended.
     */
    private final void showBackMenu() {
        firstItem = BaseScreen3.exitCommand;
        thirdItem = null;
    }

    /**
     * Pausing resets the whole match state by running resetGame again.
     */
    public final void onHide() {
        gameEnded = false;
        resetGame();
        super.onHide();
    }

    /**
     * Puts heldTile back into the slot it came from. removeAt closes the gap at the cursor slot,
     * insertAt reopens one at heldFrom, and the tile goes in, so the other tiles keep their order.
     * It does nothing when no tile is held or heldFrom is -1.
     */
    private final void commitHeldTile() {
        if (heldFrom != -1 && heldTile.value != -1) {
            if (MainCanvas.hasPointerEvents) {
                removeAt(selectionIndex);
                insertAt(heldFrom);
                handTiles[heldFrom] = heldTile;
                heldTile = new Card((byte) -1, true);
                return;
            }
            removeAt(selectionIndex);
            insertAt(heldFrom);
            handTiles[heldFrom] = heldTile;
            heldTile = new Card((byte) -1, true);
        }
    }

    /**
     * Puts in a new blank card instead of sharing one, so later changes to one slot's flags cannot
     * affect another slot.
     */
    private final void clearHandTile(int slot) {
        handTiles[slot] = new Card((byte) -1, true);
    }

    /**
     * Acts only during a pointer drag that carries a tile (touching and dragState 2). It drops the
     * tile at the cursor through placeHeldTile, unlifts that slot and clears pointerDown, so the
     * next frame does not continue the drag.
     */
    private final void cancelHold() {
        if (touching && dragState == 2) {
            dragState = 0;
            touching = false;
            if (heldTile.value != -1) {
                placeHeldTile();
            }
            slotState[selectionIndex] = -1;
            MainCanvas.pointerDown = false;
        }
    }

    /**
     * Raises the cursor slot one lift level. Tiles taken from a discard, matched by value, cannot
     * be lifted. Example: at level 0 with a held tile, the first call goes to 1 and drops the
     * tile; the second goes to 2 and lifts the slot.
     */
    private final void confirmSlot() {
        for (int i = 0; i < 3; i++) {
            if (takenTiles[i].value == handTiles[selectionIndex].value && takenTiles[i].value != -1) {
                return;
            }
        }
        if (liftLevel < 2) {
            liftLevel++;
        }
        if (liftLevel > 0 && heldTile.value != -1) {
            placeHeldTile();
        }
        if (liftLevel == 2) {
            slotState[selectionIndex] = 0;
        }
    }

    /**
     * Per-frame input handling for the hand. Pointer presses and drags select, lift, pick up and
     * move tiles. Key flags 2 and 8 raise and lower, and 4 and 6 move the cursor left and right,
     * carrying any held tile.
     */
    public final void update() {
        super.update();
        // Input is ignored while a move reply is pending, in match mode, outside an active round,
        // while the idle command is shown, or while a discard is flying.
        if (awaitingReply || BaseScreen3.matchMode || !BaseScreen3.active || firstItem == BaseScreen3.idleCommand
                || discardFlying) {
            return;
        }
        int slotCount;
        // Number of filled slots, which sets the width of the touch area; a full hand counts as
        // 10.
        if ((slotCount = findEmptySlot()) == -1) {
            slotCount = 10;
        }
        // A press while a tile is held is consumed here, so the hand-area test below does not also
        // treat it as a new selection.
        if (MainCanvas.pointerPressedThisFrame && heldTile.value != -1) {
            MainCanvas.pointerPressedThisFrame = false;
            touching = true;
        }
        // The touch area starts at the left edge of the first tile, 20 pixels above the top of the
        // tiles, and is one tile high and slotCount * slotSpacing wide.
        if (MainCanvas.pointerPressedThisFrame && MainCanvas.isPointerInRect(handStartX - BaseScreen3.tileWidth / 2,
                handOrigin.posY - BaseScreen3.JHeightBox / 2 - 20, slotCount * slotSpacing, BaseScreen3.JHeightBox)) {
            MainCanvas.pointerPressedThisFrame = false;
            if (heldTile.value != -1) {
                confirmSlot();
                touching = false;
                return;
            }
            int lastSlot;
            // lastSlot becomes the index of the last filled slot, or 9 for a full hand.
            if ((lastSlot = findEmptySlot()) == -1) {
                lastSlot = 9;
            } else {
                lastSlot--;
            }
            // Integer division maps the pointer to a slot. Example: handStartX 40 and tileWidth 54
            // give a left edge of 13, so pointerX 61 with spacing 24 gives (61 - 13) / 24 = 2.
            int slot = (MainCanvas.pointerX - (handStartX - BaseScreen3.tileWidth / 2)) / slotSpacing;
            touching = true;
            // Taps to the right of the last tile do not move the cursor.
            if (slot <= lastSlot) {
                selectionIndex = slot;
            }
        }
        if (touching) {
            int dragX = MainCanvas.getDragX();
            int dragY = MainCanvas.getDragY();
            if (MainCanvas.pointerDown) {
                int slot = (MainCanvas.pointerX - (handStartX - BaseScreen3.tileWidth / 2)) / slotSpacing;
                // A vertical drag of more than 10 pixels with positive y acts like the raise key.
                // If the slot was already lifted, it also enters drag phase 1, so a drag back the
                // other way can lower it.
                if (dragState != 2 && dragY > 10) {
                    MainCanvas.keyPressed[2] = true;
                    if (slotState[selectionIndex] != -1) {
                        dragState = 1;
                    }
                } else if (dragState != 2 && dragY < -10) {
                    // A drag the other way lowers the tile only after phase 1, and then ends the
                    // touch.
                    if (dragState == 1) {
                        touching = false;
                        dragState = 0;
                        MainCanvas.keyPressed[8] = true;
                    }
                } else if (GameUtils.abs(dragX) > 10) {
                    // On the first horizontal move past 10 pixels the cursor tile becomes heldTile
                    // and its slot becomes the gap. Tiles taken from a discard stay put and end
                    // the frame.
                    if (dragState != 2) {
                        // tiles taken from a discard pile cannot be picked up
                        for (int i = 0; i < 3; i++) {
                            if (takenTiles[i].value == handTiles[selectionIndex].value) {
                                return;
                            }
                        }
                        heldTile = handTiles[selectionIndex];
                        clearHandTile(selectionIndex);
                        heldFrom = selectionIndex;
                    }
                    dragState = 2;
                    // The gap moves to the pointer's slot by moving that slot's tile into the old
                    // gap. Example: gap at 5 and pointer over slot 2, so tile 2 moves to slot 5
                    // and the gap is now at 2. Leftward moves need slot >= 0 and rightward ones
                    // need slot <= lastSlot.
                    if (selectionIndex - slot > 0) {
                        if (heldTile.value != -1 && slot >= 0) {
                            handTiles[selectionIndex] = handTiles[slot];
                            clearHandTile(slot);
                            selectionIndex = slot;
                        }
                    } else {
                        int lastSlot;
                        if ((lastSlot = findEmptySlot()) == -1) {
                            lastSlot = 9;
                        } else {
                            lastSlot--;
                        }
                        if (heldTile.value != -1 && slot <= lastSlot) {
                            handTiles[selectionIndex] = handTiles[slot];
                            clearHandTile(slot);
                            selectionIndex = slot;
                        }
                    }
                }
                // Snap mode puts tiles straight on their targets, so the row follows the finger
                // without easing.
                refreshSlots(true);
            }
            if (MainCanvas.pointerUp) {
                // Releasing while holding drops the tile. A release within 10 pixels of the press
                // is a tap, which toggles the slot between lifted (level 2) and resting (level 1).
                if (heldTile.value != -1) {
                    cancelHold();
                } else if (GameUtils.abs(dragX) <= 10 && GameUtils.abs(dragY) <= 10) {
                    if (liftLevel == 1) {
                        liftLevel = 2;
                        slotState[selectionIndex] = 0;
                    } else if (liftLevel == 2) {
                        liftLevel = 1;
                        slotState[selectionIndex] = -1;
                    }
                }
                refreshSlots(false);
            }
        }
        if (MainCanvas.keyHeld[2]) {
            confirmSlot();
        } else {
            // Lower: levels below 2 unlift the slot, and reaching 0 with nothing held picks the
            // cursor tile up. Tiles taken from a discard cannot be picked up.
            if (MainCanvas.keyHeld[8]) {
                if (liftLevel > 0) {
                    liftLevel--;
                }
                if (liftLevel < 2) {
                    slotState[selectionIndex] = -1;
                }
                if (liftLevel == 0 && heldTile.value == -1) {
                    for (int i = 0; i < 3; i++) {
                        if (takenTiles[i].value == handTiles[selectionIndex].value) {
                            return;
                        }
                    }
                    heldTile = handTiles[selectionIndex];
                    clearHandTile(selectionIndex);
                    heldFrom = selectionIndex;
                }
                refreshSlots(false);
                return;
            }
            // Left: a held tile's gap swaps with the left neighbour. At slot 0 the gap is closed
            // with removeAt(0) and the cursor wraps to the last filled slot.
            if (MainCanvas.keyHeld[4]) {
                int lastSlot;
                if ((lastSlot = findEmptySlot()) == -1) {
                    lastSlot = 9;
                } else {
                    lastSlot--;
                }
                if (heldTile.value != -1) {
                    if (selectionIndex > 0) {
                        handTiles[selectionIndex] = handTiles[selectionIndex - 1];
                        clearHandTile(selectionIndex - 1);
                    } else {
                        removeAt(0);
                    }
                }
                if (selectionIndex > 0) {
                    selectionIndex--;
                } else {
                    selectionIndex = lastSlot;
                }
                refreshSlots(false);
                return;
            }
            // Nothing more to do unless the right key is held.
            if (!MainCanvas.keyHeld[6]) {
                return;
            }
            int lastSlot;
            if ((lastSlot = findEmptySlot()) == -1) {
                lastSlot = 9;
            } else {
                lastSlot--;
            }
            // Right: the gap swaps with the right neighbour. At the last filled slot, insertAt(0)
            // opens a gap at the start and the cursor wraps to slot 0.
            if (heldTile.value != -1) {
                if (selectionIndex < lastSlot) {
                    handTiles[selectionIndex] = handTiles[selectionIndex + 1];
                    clearHandTile(selectionIndex + 1);
                } else {
                    insertAt(0);
                }
            }
            if (selectionIndex < lastSlot) {
                selectionIndex++;
            } else {
                selectionIndex = 0;
            }
        }
        refreshSlots(false);
    }

    /**
     * Per-frame game step: advances dealt-tile, discard, draw and take animations, and enforces
     * the turn time limit.
     */
    public final void tickGame() {
        super.tickGame();
        if (!BaseScreen3.active && !BaseScreen3.matchMode) {
            updateIdle();
            return;
        }
        if (BaseScreen3.active && (BaseScreen3.active && handTiles != null)) {
            for (int i = handTiles.length - 1; i >= 0; i--) {
                // Once a tile's animate() returns -1 its selected flag is cleared, and drawTiles
                // then draws the real tile instead of a blank card.
                if (handTiles[i].animate() == -1) {
                    handTiles[i].selected = false;
                }
            }
        }
        // discarded tile flying to its pile
        int seatIndex;
        // The flying discard halves its remaining distance each tick, so 100 pixels become 50, 25,
        // 12, 6, 3, 1. Integer halving makes a 1-pixel step 0, which is why it stops within 1
        // pixel.
        if (discardFlying && (seatIndex = BaseScreen3.teamIndex(discarderSeat)) != -1) {
            int position = BaseScreen3.seatPositions[seatIndex];
            int targetX = discardPositions[position].posX;
            int targetY = discardPositions[position].posY;
            discardFlyPos.posX += (targetX - discardFlyPos.posX) / 2;
            discardFlyPos.posY += (targetY - discardFlyPos.posY) / 2;
            if (Math.abs(targetX - discardFlyPos.posX) <= 1 && Math.abs(targetY - discardFlyPos.posY) <= 1) {
                int seat = BaseScreen3.teamIndex(discarderSeat);
                // The tile lands at the pile index given in onDiscard.
                discardPiles[seat][discardTop[seat]] = new Card((byte) discardedTile, true);
                // This player's own discard leaves the hand only when it lands, by value, closing
                // the gap with removeAt.
                if (discarderSeat == AngelChip.model.id) {
                    for (int i = 0; i < 10; i++) {
                        if (handTiles[i].value == discardedTile) {
                            removeAt(i);
                            break;
                        }
                    }
                    // If the cursor now points at an empty slot, it moves to the last filled slot.
                    if (handTiles[selectionIndex].value == -1) {
                        selectionIndex = findEmptySlot() - 1;
                    }
                }
                discardFlying = false;
                resetSlotState();
            }
            refreshSlots(false);
        }
        // drawn tile flying into the hand
        if (drawAnimating) {
            // The drawn tile aims at handOrigin plus drawSlot steps and halves its distance each
            // tick.
            int targetX = handOrigin.posX + drawSlot * slotSpacing;
            int targetY = handOrigin.posY;
            drawFlyPos.posX += (targetX - drawFlyPos.posX) / 2;
            drawFlyPos.posY += (targetY - drawFlyPos.posY) / 2;
            // The test halves the distance again, so the flight ends once both axes are within 3
            // pixels.
            if (Math.abs((targetX - drawFlyPos.posX) / 2) <= 1 && Math.abs((targetY - drawFlyPos.posY) / 2) <= 1) {
                handTiles[drawSlot] = drawnTile;
                // A local pile holding exactly three tiles switches to the finish command;
                // otherwise the discard command is offered, and only on this player's turn.
                if (firstNullIndex(discardPiles[BaseScreen3.localSeatIndex]) == 3) {
                    if (AngelChip.model.id == focusId) {
                        showClearMenu();
                    }
                } else if (AngelChip.model.id == focusId) {
                    showDefaultMenu();
                }
                // After a meld is down, the drawn tile is tried against each laid meld in turn.
                // meldedTiles is read meld by meld up to each -1 separator, and the first meld
                // that forms a run or set with the tile is sent with sendCardSet.
                if (hasMelded) {
                    byte tile = handTiles[drawSlot].value;
                    int[] meld = new int[6];
                    for (int i = 0; i < 5; i++) {
                        meld[i] = -1;
                    }
                    int count = 0;
                    for (int i = 0; i < 12; i++) {
                        if (meldedTiles[BaseScreen3.localSeatIndex][i] == -1) {
                            count = 0;
                            meld[5] = tile;
                            sortAscending(meld);
                            if (isRun(meld) || isSet(meld)) {
                                cancelHold();
                                GameController.getInstance().sendCardSet(meld);
                                break;
                            }
                            for (int k = 0; k < 6; k++) {
                                meld[k] = -1;
                            }
                        } else {
                            meld[count] = meldedTiles[BaseScreen3.localSeatIndex][i];
                            count++;
                        }
                    }
                } else {
                    // Without a meld down, the hand is regrouped so the new tile can join or form
                    // a group.
                    clearGroups();
                    layoutSlots();
                }
                drawSlot = 0;
                drawAnimating = false;
                drawFlyPos = new Coordinate(MainCanvas.centerX, MainCanvas.centerY, 3);
                refreshSlots(false);
            }
        }
        // taken discard flying to the taking player
        if (takeAnimating) {
            // The taken tile halves its distance to the taking seat's avatar each tick and stops
            // when a step is 1 pixel or less.
            int seat = BaseScreen3.teamIndex(focusId);
            int stepX = (BaseScreen3.avatarPositions[BaseScreen3.seatPositions[seat]].posX - takenTile.posX) / 2;
            int stepY = (BaseScreen3.avatarPositions[BaseScreen3.seatPositions[seat]].posY - takenTile.posY) / 2;
            takenTile.posX += stepX;
            takenTile.posY += stepY;
            if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                takeAnimating = false;
            }
        }
        // Seconds since the turn began. Once they pass timeLimit, the command on screen picks the
        // automatic action.
        BaseScreen3.elapsed = (int) (MainCanvas.currentTimeSeconds() - BaseScreen3.turnStart);
        if (BaseScreen3.timeLimit - BaseScreen3.elapsed < 0L) {
            if (firstItem == defaultCommand && thirdItem == backCommand) {
                passTurn();
                clearMenu();
                return;
            }
            if (firstItem == BaseScreen3.discardCommand) {
                // time is up: discard the highest ungrouped tile
                commitHeldTile();
                // Picks the loose tile (stateFlag 0) with the highest value. Slot 0 is replaced by
                // any loose tile if slot 0 is grouped. Example: slot 0 grouped, then loose 9,
                // grouped 14, loose 12 gives slot 3 (12). If every tile is grouped, slot 0 is
                // sent.
                int highest = 0;
                for (int i = 1; i < 10; i++) {
                    if (handTiles[i].stateFlag == 0 && (handTiles[highest].stateFlag != 0 || handTiles[i].value > handTiles[highest].value)) {
                        highest = i;
                    }
                }
                clearMenu();
                GameController.getInstance().sendCardId(handTiles[highest].value);
                return;
            }
            if (firstItem == finishCommand) {
                commitHeldTile();
                finishCommand.activate();
            }
        }
    }

    /**
     * Sets each hand tile's target position. Without snap it first recomputes slot and pile
     * spacing and the row start; with snap it also moves the tiles onto their targets at once.
     */
    private final void refreshSlots(boolean snap) {
        if (!snap) {
            int slotCount;
            if ((slotCount = findEmptySlot()) == -1) {
                slotCount = 10;
            }
            // On pointer devices the row spreads across the screen, capped at two thirds of a tile
            // (tileWidth / 3 << 1). Example: width 240, tile 54 and 5 tiles give (240 - 27) / 5 =
            // 42, capped to 36. Other devices keep the current static value.
            if (MainCanvas.hasPointerEvents && (BaseScreen3.active && slotCount != 0)
                    && (slotSpacing = (MainCanvas.screenWidth - BaseScreen3.tileWidth / 2) / slotCount) > BaseScreen3.tileWidth / 3 << 1) {
                slotSpacing = BaseScreen3.tileWidth / 3 << 1;
            }
            // Piles use the slot spacing capped at a quarter tile (13 for a wide tile); screens
            // under 160 pixels use a fixed 10.
            if ((pileSpacing = slotSpacing) > BaseScreen3.tileWidth / 4) {
                pileSpacing = BaseScreen3.tileWidth / 4;
            }
            if (MainCanvas.screenWidth < 160) {
                pileSpacing = 10;
            }
            // Centres the row: its width is the spacing times the count plus the part of the last
            // tile that sticks out. Example: 5 tiles at 36 with tile 54 give 198, so the first
            // centre is (240 - 198) / 2 + 27 = 48. It is never less than half a tile.
            handStartX = (MainCanvas.screenWidth - (slotSpacing * slotCount + (BaseScreen3.tileWidth - slotSpacing)) >> 1)
                    + BaseScreen3.tileWidth / 2;
            if (handStartX < BaseScreen3.tileWidth / 2) {
                handStartX = BaseScreen3.tileWidth / 2;
            }
        }
        for (int i = 0; i < 10; i++) {
            int lift = 0;
            if (slotState[i] == 0) {
                lift = 10 * (MainCanvas.initPhase + 1);
            }
            handTiles[i].targetX = handStartX + i * slotSpacing;
            handTiles[i].targetY = handOrigin.posY - lift;
            if (snap) {
                handTiles[i].posX = handTiles[i].targetX;
                handTiles[i].posY = handTiles[i].targetY;
            }
        }
    }

    /**
     * Drops heldTile at the cursor slot and decides whether the move is local or must go to the
     * server. A tile in a taken group may leave only if canDetach allows it. A loose tile may join
     * a taken group only when the result is still a run or set. Either of those moves is sent
     * through moveTilesTo and the tile stays held until onMoveResult.
     */
    private final void placeHeldTile() {
        byte takenValue = -1;
        // Finds the taken tile whose group the held tile belongs to. takenValue stays -1 for loose
        // tiles.
        for (int i = 0; i < 3; i++) {
            if (heldTile.stateFlag == takenTiles[i].stateFlag) {
                takenValue = takenTiles[i].value;
            }
        }
        handTiles[selectionIndex] = heldTile;
        // The tile is put in briefly so canDetach can check the slot. If leaving is not allowed it
        // goes back to heldFrom; otherwise the slot is emptied again and the tile stays held.
        if (takenValue != -1) {
            if (!canDetach(selectionIndex)) {
                heldTile = handTiles[selectionIndex];
                clearHandTile(selectionIndex);
                commitHeldTile();
                return;
            }
            clearHandTile(selectionIndex);
        }
        // Dropped next to a tile of its own group, the tile just settles there with its flag kept
        // and no server request.
        if (heldTile.stateFlag != 0 && (selectionIndex > 0 && handTiles[selectionIndex - 1].stateFlag == heldTile.stateFlag
                || selectionIndex < 9 && handTiles[selectionIndex + 1].stateFlag == heldTile.stateFlag)) {
            handTiles[selectionIndex] = heldTile;
            heldTile = new Card((byte) -1, true);
            return;
        }
        // A tile moved out of a taken group waits for the server. pendingResponse -1 tells
        // onMoveResult to place it as a loose tile if accepted.
        if (takenValue != -1 && heldTile.stateFlag != 0) {
            if (takenValue != -1) {
                pendingResponse = -1;
                if (heldFrom != selectionIndex) {
                    moveTilesTo(heldTile, takenValue);
                }
            }
            return;
        }
        // Dropping just left of a tile from a taken group means trying to join that group. Its
        // members plus the held tile, in the first non-member entry, must still form a run or set,
        // or the tile goes back.
        if (selectionIndex < 9) {
            for (int i = 0; i < 3; i++) {
                if (takenTiles[i].stateFlag != 0 && handTiles[selectionIndex + 1].stateFlag == takenTiles[i].stateFlag) {
                    int[] group = new int[10];
                    int inserted = 0;
                    for (int k = 0; k < 10; k++) {
                        if (handTiles[k].stateFlag == takenTiles[i].stateFlag) {
                            group[k] = handTiles[k].value;
                        } else {
                            group[k] = -1;
                            if (inserted == 0) {
                                inserted = 1;
                                group[k] = heldTile.value;
                            }
                        }
                    }
                    int[] sorted;
                    if (!isSet(sorted = sortAscending(group)) && !isRun(sorted)) {
                        commitHeldTile();
                        return;
                    }
                    // The old flag is saved in pendingResponse, so a rejected move can restore it.
                    pendingResponse = heldTile.stateFlag;
                    heldTile.stateFlag = takenTiles[i].stateFlag;
                    handTiles[selectionIndex] = heldTile;
                    if (heldFrom != selectionIndex) {
                        moveTilesTo(takenTiles[i], takenTiles[i].value);
                    }
                    return;
                }
            }
        }
        // first empty slot or first slot of a taken group
        int firstFree = -1;
        // Loose tiles may not be dropped at or past the first empty slot or the start of a taken
        // group. Such drops send the tile back.
        for (int i = 0; i < 10; i++) {
            if (handTiles[i].value == -1) {
                firstFree = i;
                break;
            }
            if (isTakenGroup(handTiles[i].stateFlag)) {
                firstFree = i;
                break;
            }
        }
        if (selectionIndex >= firstFree && firstFree != -1) {
            commitHeldTile();
            return;
        }
        handTiles[selectionIndex] = heldTile;
        heldTile = new Card((byte) -1, true);
        // A real move ungroups the tile and regroups the whole hand. Dropping it back on its own
        // slot keeps the groups.
        if (heldFrom != selectionIndex) {
            handTiles[selectionIndex].stateFlag = 0;
            clearGroups();
            layoutSlots();
        }
    }

    /**
     * Asks the server to change a taken group. It collects the hand tiles sharing stack's flag,
     * works out which tiles make the meld that contains value, moves that meld's tiles to the end
     * of the hand and sends the sorted meld with value. awaitingReply blocks input until
     * onMoveResult.
     */
    private final void moveTilesTo(Card stack, int value) {
        cancelHold();
        awaitingReply = true;
        int[] meld = new int[5];
        for (int i = 0; i < 5; i++) {
            meld[i] = -1;
        }
        int[] group = new int[6];
        for (int i = 0; i < 6; i++) {
            group[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (handTiles[i].stateFlag == stack.stateFlag) {
                group[count] = handTiles[i].value;
                count++;
            }
        }
        // A group of six is split into two halves of three. The half holding value is the meld,
        // and the other half is ungrouped. Example: values 4,8,12,40,44,48 with value 44 gives
        // takenPos 4, so 40,44,48 are sent and 4,8,12 become loose.
        if (group[5] != -1) {
            sortAscending(group);
            int takenPos = 0;
            for (int i = 0; i < group.length; i++) {
                if (group[i] == value) {
                    takenPos = i;
                }
            }
            int meldCount = 0;
            if (takenPos < 3) {
                for (int i = 0; i < group.length; i++) {
                    if (i > 2) {
                        for (int k = 0; k < 10; k++) {
                            if (group[i] == handTiles[k].value) {
                                handTiles[k].stateFlag = 0;
                            }
                        }
                    } else {
                        meld[meldCount] = group[i];
                        meldCount++;
                        for (int k = 0; k < 10; k++) {
                            if (group[i] == handTiles[k].value) {
                                Card tile = handTiles[k];
                                // removeAt closes the tile's slot, then the tile goes into the
                                // first empty slot, which is just after the last filled one.
                                removeAt(k);
                                handTiles[findEmptySlot()] = tile;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < group.length; i++) {
                    if (i < 3) {
                        for (int k = 0; k < 10; k++) {
                            if (group[i] == handTiles[k].value) {
                                handTiles[k].stateFlag = 0;
                            }
                        }
                    } else {
                        meld[meldCount] = group[i];
                        meldCount++;
                        for (int k = 0; k < 10; k++) {
                            if (group[i] == handTiles[k].value) {
                                Card tile = handTiles[k];
                                removeAt(k);
                                handTiles[findEmptySlot()] = tile;
                            }
                        }
                    }
                }
            }
        } else {
            // Groups with fewer than six tiles are sent whole.
            int meldCount = 0;
            for (int i = 0; i < 10; i++) {
                if (handTiles[i].stateFlag == stack.stateFlag) {
                    meld[meldCount] = handTiles[i].value;
                    meldCount++;
                }
            }
        }
        sortAscending(meld);
        GameController.getInstance().sendIntListWithCount(meld, value);
    }

    /**
     * Server reply to moveTilesTo. Result 0 means accepted. The held tile is then placed at the
     * cursor and the hand regrouped. On rejection it returns to heldFrom, and a tile that tried to
     * join a taken group gets its saved flag back.
     */
    public final void onMoveResult(byte result) {
        cancelHold();
        awaitingReply = false;
        if (result == 0) {
            if (pendingResponse == -1) {
                // Accepted exit from a taken group: the tile settles at the cursor as a loose
                // tile.
                handTiles[selectionIndex] = heldTile;
                handTiles[selectionIndex].stateFlag = 0;
                heldTile = new Card((byte) -1, true);
                if (heldFrom != selectionIndex) {
                    clearGroups();
                    layoutSlots();
                }
                heldFrom = -1;
            } else if (pendingResponse >= 0) {
                // Accepted join: placeHeldTile already put the tile in the slot, so only the held
                // copy is cleared.
                heldTile = new Card((byte) -1, true);
                if (heldFrom != selectionIndex) {
                    handTiles[selectionIndex].stateFlag = 0;
                    clearGroups();
                    layoutSlots();
                }
            }
        } else if (pendingResponse == -1) {
            clearHandTile(selectionIndex);
            commitHeldTile();
        } else if (pendingResponse >= 0) {
            clearHandTile(selectionIndex);
            commitHeldTile();
            handTiles[heldFrom].stateFlag = (byte) pendingResponse;
        }
        pendingResponse = -2;
        refreshSlots(false);
    }

    /**
     * Shifts slots from slot onward one to the right and blanks slot. Whatever was in slot 9 is
     * overwritten.
     */
    private final void insertAt(int slot) {
        for (int i = 9; i > slot; i--) {
            handTiles[i] = handTiles[i - 1];
        }
        clearHandTile(slot);
    }

    /**
     * Shifts the later slots left over slot and blanks slot 9. Only slotState[slot] is reset; the
     * other lift states stay with their slot indexes.
     */
    private final void removeAt(int slot) {
        for (int i = slot; i < 9; i++) {
            handTiles[i] = handTiles[i + 1];
        }
        clearHandTile(9);
        slotState[slot] = -1;
    }

    /**
     * The board is drawn first so the base class can draw on top of it.
     */
    public final void paint(Graphics graphics) {
        paintBoard(graphics);
        super.paint(graphics);
    }

    /**
     * Draws each seated player's avatar, labels and info. Scale is 1 during an active round or
     * match mode, and GameScreen.scale otherwise. This player's own avatar is skipped while a
     * round is active.
     */
    public final void paintPlayers(Graphics graphics) {
        int scale = GameScreen.scale;
        if (BaseScreen3.active || BaseScreen3.matchMode) {
            scale = 1;
        }
        for (int i = 0; i < BaseScreen3.playerCount; i++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(i)).id != -1) {
                if (player.id != AngelChip.model.id || !BaseScreen3.active) {
                    player.paintAt(graphics, player.posX * scale, player.posY * scale, false);
                }
                player.paintLabels(graphics, player.posX * scale, player.posY * scale);
                BaseScreen3.drawPlayerInfo(graphics, player.posX * scale, (player.posY - 50) * scale - 10 * (scale - 1), player);
            }
        }
    }

    public final void paintBoard(Graphics graphics) {
        super.paintBoard(graphics);
        paintPlayers(graphics);
        long remaining;
        // The remaining seconds appear centred below the first label position while the round runs
        // and is not paused.
        if (BaseScreen3.active && !BaseScreen3.paused && (remaining = BaseScreen3.timeLimit - BaseScreen3.elapsed) > 0L
                && (labelPositions != null && labelPositions[0] != null)) {
            MainCanvas.sizeSlot1.drawText(graphics, String.valueOf(remaining), MainCanvas.centerX,
                    labelPositions[0].posY + GameScreen.labelOffset + 10, 2);
        }
        if (BaseScreen3.active) {
            drawPlayerLabels(graphics);
            drawTiles(graphics);
            if (drawAnimating) {
                drawnTile.posX = drawFlyPos.posX;
                drawnTile.posY = drawFlyPos.posY;
                if (MainCanvas.screenWidth > 176) {
                    drawnTile.drawFull(graphics);
                } else {
                    drawnTile.drawCompact(graphics, false);
                }
            }
            if (takeAnimating) {
                if (MainCanvas.screenWidth > 176) {
                    takenTile.drawFull(graphics);
                } else {
                    takenTile.drawCompact(graphics, false);
                }
            }
            if (discardFlying) {
                Card tile = new Card((byte) discardedTile, true);
                tile.posX = discardFlyPos.posX;
                tile.posY = discardFlyPos.posY;
                if (MainCanvas.screenWidth > 176) {
                    tile.drawFull(graphics);
                } else {
                    tile.drawCompact(graphics, false);
                }
            }
            // The slot cursor only shows in init phase 0, with a selection, outside match mode and
            // before the round ends.
            if (MainCanvas.initPhase == 0) {
                if (selectionIndex != -1 && !BaseScreen3.matchMode && !gameEnded) {
                    // bounce the cursor over the selected slot
                    if (blinkCounter == 4) {
                        labelPoint.posY += 2;
                    }
                    if (blinkCounter == 8) {
                        labelPoint.posY -= 2;
                        blinkCounter = 0;
                    }
                    blinkCounter++;
                    int lift = 0;
                    if (slotState[selectionIndex] == 0) {
                        lift = 10 * (MainCanvas.initPhase + 1);
                    }
                    // With a tile held the cursor drops 10 pixels, matching the held tile drawn
                    // below the row.
                    if (heldTile.value != -1) {
                        lift = -10;
                    }
                    if (handTiles[selectionIndex] != null) {
                        SpriteStore.getInstance().cursorSprite.drawFrame(0,
                                handStartX - BaseScreen3.tileWidth / 2 + selectionIndex * slotSpacing
                                        + SpriteStore.getInstance().cursorSprite.frameWidth / 2,
                                handOrigin.posY - BaseScreen3.JHeightBox / 2 - 4 - lift, 0, 33, graphics);
                    }
                }
            }
            if (!gameEnded) {
                // Draws the background image at markerSeat's label position as its marker.
                int seat = BaseScreen3.teamIndex(markerSeat);
                graphics.drawImage(BaseScreen3.backgroundImage, labelPositions[BaseScreen3.seatPositions[seat]].posX,
                        labelPositions[BaseScreen3.seatPositions[seat]].posY - 8, 3);
            }
        }
        BaseScreen3.drawOverlay(graphics);
    }

    /**
     * Draws each seated player's points label at its screen position. On screens narrower than 160
     * pixels only the current player's label is drawn.
     */
    private final void drawPlayerLabels(Graphics graphics) {
        for (int i = 0; i < 4; i++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(i)).id != -1
                    && (MainCanvas.screenWidth >= 160 || player.id == focusId)) {
                int current = BaseScreen3.teamIndex(focusId);
                // the current player's label blinks
                if (i != current || (MainCanvas.frameCounter % 20 > 5 && i == current || gameEnded)) {
                    MainCanvas.sizeSlot0.drawText(graphics, player.advanceBubble() + " " + Texts.getPointsUnit(),
                            labelPositions[BaseScreen3.seatPositions[i]].posX, labelPositions[BaseScreen3.seatPositions[i]].posY,
                            labelPositions[BaseScreen3.seatPositions[i]].posZ);
                }
            }
        }
    }

    /**
     * Draws every tile on the table in layers: discard piles, revealed hands, taken tiles and
     * melds for each screen position, and finally this player's hand with any held tile. Vertical
     * seats (positions 1 and 3) stack tiles, and positions 0 and 2 spread them sideways.
     */
    private final void drawTiles(Graphics graphics) {
        scratchTile = new Card((byte) -1, true);
        int tileStep;
        // On screens wider than 200 pixels a spacing of 12 or less is widened to 20 for the
        // stacked layouts.
        if ((tileStep = pileSpacing) <= 12 && MainCanvas.screenWidth > 200) {
            tileStep = 20;
        }
        // Melds in vertical stacks use one step per tile on wide screens in init phase 0, and two
        // steps otherwise.
        int meldScale = 2;
        if (MainCanvas.initPhase == 0 && MainCanvas.screenWidth > 200) {
            meldScale = 1;
        }
        int pileStep;
        if ((pileStep = pileSpacing) <= 12 && MainCanvas.screenWidth > 200) {
            pileStep = 20;
        }
        // discard piles
        if (!gameEnded) {
            for (int seat = 0; seat < 4; seat++) {
                GameModel player;
                if ((player = (GameModel) BaseScreen3.players.elementAt(seat)) != null && player.id != -1) {
                    // Pile size is the count before the first null. A full pile of four ends the
                    // loop without a break, so it keeps 3.
                    int pileSize = 3;
                    if (discardPiles[seat] != null) {
                        for (int k = 0; k < 4; k++) {
                            if (discardPiles[seat][k] == null) {
                                pileSize = k;
                                break;
                            }
                        }
                    }
                    // Side positions stack the pile vertically, two steps per tile, centred on the
                    // pile point.
                    if (BaseScreen3.seatPositions[seat] != 0 && BaseScreen3.seatPositions[seat] != 2) {
                        for (int k = 0; k < 4 && discardPiles[seat][k] != null; k++) {
                            discardPiles[seat][k].posX = discardPositions[BaseScreen3.seatPositions[seat]].posX;
                            discardPiles[seat][k].posY = discardPositions[BaseScreen3.seatPositions[seat]].posY
                                    + (k * pileStep << 1) - (pileSize * pileStep << 1) / 2;
                            if (MainCanvas.screenWidth > 176) {
                                discardPiles[seat][k].drawFull(graphics);
                            } else {
                                discardPiles[seat][k].drawCompact(graphics, true);
                            }
                        }
                        continue;
                    }
                    // Horizontal piles are centred on the pile point. On wide screens position 0
                    // is laid out again from right to left, based on discardCounts.
                    for (int k = 0; k < 4 && (discardPiles[seat] != null && discardPiles[seat][k] != null); k++) {
                        discardPiles[seat][k].posX = discardPositions[BaseScreen3.seatPositions[seat]].posX + k * pileSpacing
                                - (pileSize * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2 + BaseScreen3.tileWidth / 2;
                        discardPiles[seat][k].posY = discardPositions[BaseScreen3.seatPositions[seat]].posY;
                        if (BaseScreen3.seatPositions[seat] == 2) {
                            if (MainCanvas.screenWidth > 176) {
                                if (k < 3 && discardPiles[seat][k + 1] != null) {
                                    if (slotSpacing > 13) {
                                        discardPiles[seat][k].drawFull(graphics);
                                    } else {
                                        discardPiles[seat][k].drawFull(graphics);
                                    }
                                } else {
                                    discardPiles[seat][k].drawFull(graphics);
                                }
                            } else {
                                discardPiles[seat][k].drawCompact(graphics, false);
                            }
                        } else if (MainCanvas.screenWidth > 176) {
                            discardPiles[seat][k].posX = discardPositions[BaseScreen3.seatPositions[seat]].posX - k * pileSpacing
                                    + (discardCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                    - BaseScreen3.tileWidth / 2;
                            discardPiles[seat][k].drawFull(graphics);
                        } else {
                            discardPiles[seat][k].drawCompact(graphics, false);
                        }
                    }
                }
            }
        }
        // hands revealed at the end of the round
        for (int seat = 0; seat < 4; seat++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(seat)) != null && player.id != -1) {
                // Revealed hands: side seats stack vertically; position 0 runs right to left on
                // wide screens and left to right on compact ones.
                if (BaseScreen3.seatPositions[seat] == 1 || BaseScreen3.seatPositions[seat] == 3) {
                    for (int k = 0; k < 11 && revealedHands[seat][k] != -1; k++) {
                        scratchTile = new Card((byte) revealedHands[seat][k], true);
                        scratchTile.posX = discardPositions[BaseScreen3.seatPositions[seat]].posX;
                        scratchTile.posY = discardPositions[BaseScreen3.seatPositions[seat]].posY + k * (tileStep << 1)
                                - revealedCounts[seat] * (tileStep << 1) / 2;
                        if (MainCanvas.screenWidth > 176) {
                            scratchTile.drawFull(graphics);
                        } else {
                            scratchTile.drawCompact(graphics, true);
                        }
                    }
                }
                if (BaseScreen3.seatPositions[seat] == 0) {
                    for (int k = 0; k < 11 && revealedHands[seat][k] != -1; k++) {
                        scratchTile = new Card((byte) revealedHands[seat][k], true);
                        scratchTile.posX = discardPositions[BaseScreen3.seatPositions[seat]].posX - k * pileSpacing
                                + (revealedCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                - BaseScreen3.tileWidth / 2;
                        scratchTile.posY = discardPositions[BaseScreen3.seatPositions[seat]].posY;
                        if (MainCanvas.screenWidth > 176) {
                            scratchTile.drawFull(graphics);
                        } else {
                            scratchTile.posX = discardPositions[BaseScreen3.seatPositions[seat]].posX + k * pileSpacing
                                    - (revealedCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                    + BaseScreen3.tileWidth / 2;
                            scratchTile.drawCompact(graphics, false);
                        }
                    }
                }
            }
        }
        // tiles taken from discard piles, left and bottom seats
        for (int seat = 0; seat < 4; seat++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(seat)) != null && player.id != -1) {
                // Taken tiles of the left and bottom positions, each with the colour-1 group
                // marker. Position 3 is drawn after the melds.
                if (BaseScreen3.seatPositions[seat] == 1) {
                    for (int k = 0; k < 3 && takenBySeat[seat][k] != -1; k++) {
                        Card tile = new Card((byte) takenBySeat[seat][k], true);
                        tile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX;
                        tile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * (tileStep << 1)
                                - takenCounts[seat] * (tileStep << 1) / 2;
                        tile.stateFlag = 1;
                        if (MainCanvas.screenWidth > 176) {
                            tile.drawFull(graphics);
                        } else {
                            tile.drawCompact(graphics, true);
                        }
                        drawGroupMarker(1, tile.posX, tile.posY, graphics);
                    }
                }
                if (BaseScreen3.seatPositions[seat] == 0) {
                    for (int k = 0; k < 3 && takenBySeat[seat][k] != -1; k++) {
                        Card tile = new Card((byte) takenBySeat[seat][k], true);
                        tile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY;
                        tile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX + k * pileSpacing
                                - (takenCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                + BaseScreen3.tileWidth / 2;
                        tile.stateFlag = 1;
                        if (MainCanvas.screenWidth > 176) {
                            tile.drawFull(graphics);
                        } else {
                            tile.drawCompact(graphics, false);
                        }
                        drawGroupMarker(1, tile.posX, tile.posY, graphics);
                    }
                }
            }
        }
        // melds laid down
        for (int seat = 0; seat < 4; seat++) {
            // Melds at position 1 stack vertically using meldScale on wide screens, and are
            // skipped entirely when the first entry is empty.
            if (BaseScreen3.seatPositions[seat] == 1) {
                for (int k = 0; k < 12 && meldedTiles[seat][0] != -1; k++) {
                    if (meldedTiles[seat][k] != -1) {
                        scratchTile = new Card((byte) meldedTiles[seat][k], true);
                        scratchTile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX;
                        if (MainCanvas.screenWidth > 176) {
                            scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * (tileStep * meldScale)
                                    - meldCounts[seat] * (tileStep * meldScale) / 2;
                            scratchTile.drawFull(graphics);
                        } else {
                            scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * tileStep
                                    - meldCounts[seat] * tileStep / 2;
                            scratchTile.drawCompact(graphics, true);
                        }
                    }
                }
            } else if (BaseScreen3.seatPositions[seat] == 0) {
                // Melds at position 0 run from right to left, centred on the meld point.
                if (meldedTiles[seat][0] == -1) {
                    continue;
                }
                for (int k = 0; k < 12; k++) {
                    if (meldedTiles[seat][k] != -1) {
                        scratchTile = new Card((byte) meldedTiles[seat][k], true);
                        scratchTile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX - k * pileSpacing
                                + (meldCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                - BaseScreen3.tileWidth / 2;
                        scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY;
                        if (MainCanvas.screenWidth > 176) {
                            scratchTile.drawFull(graphics);
                        } else {
                            scratchTile.drawCompact(graphics, false);
                        }
                    }
                }
            }
        }
        // Position 3's taken tiles are drawn after the other melds and before its own melds.
        for (int seat = 0; seat < 4; seat++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(seat)) != null
                    && (player.id != -1 && BaseScreen3.seatPositions[seat] == 3)) {
                for (int k = 0; k < 3 && takenBySeat[seat][k] != -1; k++) {
                    Card tile = new Card((byte) takenBySeat[seat][k], true);
                    tile.stateFlag = 1;
                    tile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX;
                    tile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * (tileStep << 1)
                            - takenCounts[seat] * (tileStep << 1) / 2;
                    if (MainCanvas.screenWidth > 176) {
                        tile.drawFull(graphics);
                    } else {
                        tile.drawCompact(graphics, true);
                    }
                    drawGroupMarker(1, tile.posX, tile.posY, graphics);
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(seat)) != null
                    && (player.id != -1 && BaseScreen3.seatPositions[seat] == 3)) {
                for (int k = 0; k < 12 && meldedTiles[seat][0] != -1; k++) {
                    if (meldedTiles[seat][k] != -1) {
                        scratchTile = new Card((byte) meldedTiles[seat][k], true);
                        scratchTile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX;
                        if (MainCanvas.screenWidth > 176) {
                            scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * (tileStep * meldScale)
                                    - meldCounts[seat] * (tileStep * meldScale) / 2;
                            scratchTile.drawFull(graphics);
                        } else {
                            scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY + k * tileStep
                                    - meldCounts[seat] * tileStep / 2;
                            scratchTile.drawCompact(graphics, true);
                        }
                    }
                }
            }
        }
        // Position 2's melds run from left to right, centred on the meld point.
        for (int seat = 0; seat < 4; seat++) {
            if (BaseScreen3.seatPositions[seat] == 2) {
                for (int k = 0; k < 12 && meldedTiles[seat][0] != -1; k++) {
                    if (meldedTiles[seat][k] != -1) {
                        scratchTile = new Card((byte) meldedTiles[seat][k], true);
                        scratchTile.posX = meldPositions[BaseScreen3.seatPositions[seat]].posX + k * pileSpacing
                                - (meldCounts[seat] * pileSpacing + (BaseScreen3.tileWidth - pileSpacing)) / 2
                                + BaseScreen3.tileWidth / 2;
                        scratchTile.posY = meldPositions[BaseScreen3.seatPositions[seat]].posY;
                        if (MainCanvas.screenWidth > 176) {
                            if (k < 11 && meldedTiles[seat][k + 1] != -1) {
                                if (slotSpacing > 13) {
                                    scratchTile.drawFull(graphics);
                                } else {
                                    scratchTile.drawFull(graphics);
                                }
                            } else {
                                scratchTile.drawFull(graphics);
                            }
                        } else {
                            scratchTile.drawCompact(graphics, false);
                        }
                    }
                }
            }
        }
        // own hand
        for (int slot = 0; slot < 10; slot++) {
            int lift = 0;
            if (handTiles[slot] != null && handTiles[slot].value != -1) {
                if (slotState[slot] == 0) {
                    lift = 5;
                }
                hoverTile = new Card((byte) -1, true);
                hoverTile.posX = handTiles[slot].posX;
                hoverTile.posY = handTiles[slot].posY;
                if (!handTiles[slot].selected) {
                    hoverTile = handTiles[slot];
                }
                if (MainCanvas.screenWidth > 176) {
                    if (lift == 0 && (slot < 9 && handTiles[slot + 1].value != -1) && slot != selectionIndex) {
                        // Overlapped drawing is used only at spacing 14 or less and once the
                        // neighbour has reached its target; otherwise only the edge is drawn.
                        if (slotSpacing <= 14 && handTiles[slot + 1].posX == handTiles[slot + 1].targetX) {
                            hoverTile.drawOverlapped(graphics);
                        } else {
                            hoverTile.drawEdge(graphics);
                        }
                        if (handTiles[slot].stateFlag != 0) {
                            drawGroupMarker(handTiles[slot].stateFlag, handTiles[slot].posX, handTiles[slot].posY, graphics);
                        }
                    } else {
                        hoverTile.drawFull(graphics);
                        if (handTiles[slot].stateFlag != 0) {
                            drawGroupMarker(handTiles[slot].stateFlag, handTiles[slot].posX, handTiles[slot].posY, graphics);
                        }
                    }
                } else {
                    hoverTile.drawCompact(graphics, false);
                    if (handTiles[slot].stateFlag != 0) {
                        drawGroupMarker(handTiles[slot].stateFlag, handTiles[slot].posX, handTiles[slot].posY, graphics);
                    }
                }
            }
            if (slot == selectionIndex) {
                if (heldTile.value != -1) {
                    // The held tile follows the cursor slot: 5 pixels above the row while
                    // touching, 10 below otherwise.
                    heldTile.posX = handStartX + selectionIndex * slotSpacing;
                    heldTile.posY = handOrigin.posY + (touching ? -5 : 10);
                    if (MainCanvas.screenWidth > 176) {
                        if (selectionIndex < 9) {
                            if (handTiles[selectionIndex + 1].value != -1 && !MainCanvas.hasPointerEvents) {
                                heldTile.drawOverlapped(graphics);
                            } else {
                                heldTile.drawFull(graphics);
                            }
                        } else {
                            heldTile.drawFull(graphics);
                        }
                    } else {
                        heldTile.drawCompact(graphics, false);
                    }
                    // Arrow hints blink on frames 7 to 9 of every 10, only at scale 1 in init
                    // phase 0.
                    if (MainCanvas.frameCounter % 10 > 6 && (GameScreen.scale == 1 && MainCanvas.initPhase == 0)) {
                        Icons.arrows.drawRow(0, heldTile.posX - 40, heldTile.posY - 30, 0, graphics);
                        Icons.arrows.drawRow(0, heldTile.posX - 10, heldTile.posY - 30, 3, graphics);
                    }
                }
            }
        }
    }

    /**
     * Draws a 7 by 2 pixel bar 2 pixels in from the tile's left edge and 22 pixels below its top.
     * Flags 1 and 4, 2 and 5, and 3 and 6 share a colour; any other flag uses colour 0.
     */
    private final void drawGroupMarker(int group, int x, int y, Graphics graphics) {
        int color = 0;
        switch (group) {
        case 1:
        case 4:
            color = groupColor1;
            break;
        case 2:
        case 5:
            color = groupColor2;
            break;
        case 3:
        case 6:
            color = groupColor3;
            break;
        default:
            break;
        }
        graphics.setColor(color);
        graphics.fillRect(x - BaseScreen3.tileWidth / 2 + 2, y - BaseScreen3.JHeightBox / 2 + 22, 7, 2);
    }

    /**
     * Assigns group flags to the hand from scratch. It then hangs loose tiles on neighbouring
     * groups and switches to the finish command once three groups exist, counting taken ones.
     */
    private final void layoutSlots() {
        groupCounter = 3;
        int i = 0;
        // mark leading runs and sets of three as groups
        scan: while (i < 8 && !isTakenGroup(handTiles[i].stateFlag)) {
            int[] meld = new int[6];
            for (int k = 0; k < 6; k++) {
                meld[k] = -1;
            }
            for (int k = 0; k < 3; k++) {
                if (handTiles[i + k].stateFlag != 0) {
                    break scan;
                }
                meld[k] = handTiles[i + k].value;
            }
            // An empty slot adds -1, which sorts last, so a window with an empty slot has too few
            // tiles to pass.
            if (isRun(meld) || isSet(meld)) {
                groupCounter++;
                for (int k = 0; k < 3; k++) {
                    handTiles[i + k].stateFlag = (byte) groupCounter;
                }
                i += 2;
            }
            i++;
        }
        // attach loose tiles to the neighbouring group that scores more
        for (int slot = 0; slot < 10; slot++) {
            // Each loose tile scores the group on each side as the sum of rank + 1 over its
            // members. A score is zeroed if the tile would not keep a run or set. The tile joins
            // the higher score, and a positive tie goes left.
            if (!isTakenGroup(handTiles[slot].stateFlag) && (handTiles[slot].stateFlag == 0 && handTiles[slot].value != -1)) {
                if (handTiles[slot].stateFlag == 0 && handTiles[slot].value != -1) {
                    int leftScore = 0;
                    int rightScore = 0;
                    if (slot > 0 && handTiles[slot - 1].stateFlag != 0 && handTiles[slot - 1].value != -1) {
                        int[] group = new int[10];
                        for (int k = 0; k < 10; k++) {
                            if (handTiles[k].stateFlag == handTiles[slot - 1].stateFlag) {
                                group[k] = handTiles[k].value;
                                leftScore += group[k] / 4 + 1;
                            } else {
                                group[k] = -1;
                            }
                        }
                        int[] extended;
                        (extended = sortAscending(group))[9] = handTiles[slot].value;
                        int[] sorted;
                        if (!isRun(sorted = sortAscending(extended)) && !isSet(sorted)) {
                            leftScore = 0;
                        }
                    }
                    // The right group is checked only when it differs from the left one. Example:
                    // left 8, 12, 16 scores 3 + 4 + 5 = 12 and accepts 20 as a longer run.
                    if (slot < 9 && ((slot == 0 || slot != 0 && handTiles[slot + 1].stateFlag != handTiles[slot - 1].stateFlag)
                            && (handTiles[slot + 1].stateFlag != 0 && handTiles[slot + 1].value != -1))) {
                        int[] group = new int[10];
                        for (int k = 0; k < 10; k++) {
                            if (handTiles[k].stateFlag == handTiles[slot + 1].stateFlag) {
                                group[k] = handTiles[k].value;
                                rightScore += group[k] / 4 + 1;
                            } else {
                                group[k] = -1;
                            }
                        }
                        int[] extended;
                        (extended = sortAscending(group))[9] = handTiles[slot].value;
                        int[] sorted;
                        if (!isRun(sorted = sortAscending(extended)) && !isSet(sorted)) {
                            rightScore = 0;
                        }
                    }
                    if (leftScore < rightScore) {
                        handTiles[slot].stateFlag = handTiles[slot + 1].stateFlag;
                    } else if (leftScore > 0) {
                        handTiles[slot].stateFlag = handTiles[slot - 1].stateFlag;
                    }
                }
            }
        }
        // Each automatic group is counted by groupCounter above 3.
        if (takeCount + (groupCounter - 3) == 3) {
            firstItem = finishCommand;
        }
    }

    /**
     * Ungroups hand tiles from slot 0 up to the first tile of a taken group, lowering groupCounter
     * once per distinct flag found. Tiles from the first taken-group tile onward keep their flags.
     */
    private final void clearGroups() {
        byte group = 0;
        for (int i = 0; i < 10; i++) {
            if (isTakenGroup(handTiles[i].stateFlag)) {
                return;
            }
            if (handTiles[i].stateFlag != 0 && group != handTiles[i].stateFlag) {
                group = handTiles[i].stateFlag;
                groupCounter--;
            }
            handTiles[i].stateFlag = 0;
        }
    }

    /**
     * takenTiles fill in order, so the first entry with flag 0 ends the search. Flag 0 itself
     * never counts as a taken group.
     */
    private final boolean isTakenGroup(int group) {
        for (int i = 0; i < 3; i++) {
            if (takenTiles[i].stateFlag == 0) {
                return false;
            }
            if (takenTiles[i].stateFlag == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a round with the dealt tiles. The order matters: initLayout sets handOrigin before
     * resetMatchState reads it. Dealt tiles start at the screen centre marked selected, are sorted
     * and grouped, and refreshSlots then gives them targets to fly to.
     */
    public final void startRound(byte timeLimit, Vector tiles, int seat, int markerSeat) {
        super.resetRound();
        initLayout();
        resetMatchState();
        BaseScreen3.turnStart = MainCanvas.currentTimeSeconds();
        this.focusId = seat;
        discarderSeat = this.focusId;
        BaseScreen3.timeLimit = timeLimit;
        this.markerSeat = markerSeat;
        BaseScreen3.active = true;
        int size = tiles.size();
        for (int i = 0; i < size; i++) {
            Card tile = (Card) tiles.elementAt(i);
            handTiles[i] = new Card(tile.value, true);
            handTiles[i].posX = MainCanvas.centerX;
            handTiles[i].posY = MainCanvas.centerY;
            handTiles[i].selected = true;
        }
        sortTiles(handTiles);
        layoutSlots();
        if (this.focusId != AngelChip.model.id) {
            clearMenu();
        }
        initSlots();
        refreshSlots(false);
    }

    /**
     * Discards the one lifted tile. Zero or several lifted tiles are refused with a message, and a
     * grouped tile must pass canDetach, which may ungroup its neighbours. The tile leaves the hand
     * only when the server's discard lands in tickGame.
     */
    public final void discard() {
        cancelHold();
        super.discard();
        commitHeldTile();
        int selected = 0;
        int lastSelected = -1;
        for (int i = 0; i < 10; i++) {
            if (slotState[i] == 0) {
                selected++;
                lastSelected = i;
            }
        }
        if (selected > 1) {
            MainCanvas.launchUrl(Texts.selectOneOnly);
            return;
        }
        if (lastSelected == -1) {
            MainCanvas.launchUrl(Texts.selectNone);
            return;
        }
        boolean allowed;
        if (handTiles[lastSelected].stateFlag != 0 && !canDetach(lastSelected)) {
            MainCanvas.launchUrl(Texts.cannotDiscard);
            allowed = false;
        } else {
            allowed = true;
        }
        if (!allowed) {
            return;
        }
        clearMenu();
        BaseScreen3.resetScreen();
        GameController.getInstance().sendCardId(handTiles[lastSelected].value);
    }

    /**
     * Server notice that fromSeat discarded tile and that seat now has the turn. Tile -1 reports a
     * failed discard and brings back the discard command. A discarder not at the table is ignored
     * after the menu is cleared.
     */
    public final void onDiscard(int seat, int fromSeat, int tile, byte pileIndex) {
        if (tile == -1) {
            showDefaultMenu();
            MainCanvas.launchUrl(Texts.discardFailed);
            return;
        }
        if (seat == AngelChip.model.id) {
            cancelHold();
        }
        clearMenu();
        BaseScreen3.turnStart = MainCanvas.currentTimeSeconds();
        int fromIndex;
        if ((fromIndex = BaseScreen3.teamIndex(fromSeat)) == -1) {
            return;
        }
        discardFlyPos.posX = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[fromIndex]].posX;
        // A discard by this player starts from its cursor slot; any other starts from the
        // discarder's avatar.
        if (fromSeat == AngelChip.model.id) {
            discardFlyPos.posX = handOrigin.posX + selectionIndex * slotSpacing;
        }
        // When this player is next and its pile is not full, it may meld with or pass on the
        // discard, and its hand is regrouped.
        if (seat == AngelChip.model.id) {
            if (firstNullIndex(discardPiles[BaseScreen3.localSeatIndex]) != -1
                    && firstNullIndex(discardPiles[BaseScreen3.localSeatIndex]) <= 3) {
                showSubmitMenu();
            }
            clearGroups();
            layoutSlots();
        }
        discardFlyPos.posY = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[fromIndex]].posY;
        this.discardedTile = tile;
        this.focusId = seat;
        this.discarderSeat = fromSeat;
        discardTop[fromIndex] = pileIndex;
        discardFlying = true;
        this.discardCounts[fromIndex]++;
    }

    /**
     * Server turn change. Unknown seats are ignored, and the meld-or-pass menu appears only when
     * the turn moves to this player from another seat.
     */
    public final void onTurn(int seat, int markerSeat) {
        if (BaseScreen3.teamIndex(seat) == -1) {
            return;
        }
        this.markerSeat = markerSeat;
        if (seat == AngelChip.model.id && this.focusId != seat) {
            showSubmitMenu();
            refreshSlots(false);
        }
        this.focusId = seat;
        BaseScreen3.turnStart = MainCanvas.currentTimeSeconds();
    }

    private final void resetSlotState() {
        for (int i = 0; i < slotState.length; i++) {
            slotState[i] = -1;
        }
    }

    /**
     * Server result for a meld by seat. It copies the meld into that seat's meldedTiles after the
     * existing melds. For this player it removes the tiles from the hand, compacts it and offers
     * discard, and it ends the round when roundOver is set.
     */
    public final void onMeldResult(boolean accepted, int[] tiles, boolean roundOver, int seat) {
        int seatIndex = BaseScreen3.teamIndex(seat);
        if (!accepted) {
            MainCanvas.launchUrl(Texts.meldRejected);
            return;
        }
        if (seat == AngelChip.model.id) {
            cancelHold();
        }
        resetSlotState();
        this.roundOver = roundOver;
        // find where the new meld starts after the existing ones
        int start = 1;
        // Finds the first place where -1 follows -1, or index 0 if it is empty, so one -1 stays
        // between melds. Example: a, b, c, -1, -1 gives start 4.
        for (int i = 0; i < meldedTiles[seatIndex].length; i++) {
            if (meldedTiles[seatIndex][i] == -1) {
                if (start == 1) {
                    start = i;
                    break;
                }
                start = 1;
            } else {
                start = 0;
            }
        }
        for (int i = start; i < tiles.length; i++) {
            if (tiles[i - start] != -1) {
                meldedTiles[seatIndex][i] = tiles[i - start];
            }
        }
        if (AngelChip.model.id == seat) {
            hasMelded = true;
            // Each slot whose value appears in tiles is blanked; sortTiles then moves the blanks
            // to the end.
            for (int slot = 0; slot < 10; slot++) {
                for (int k = 0; k < tiles.length; k++) {
                    if (handTiles[slot].value == tiles[k]) {
                        clearHandTile(slot);
                        break;
                    }
                }
            }
            showDefaultMenu();
            handTiles = sortTiles(handTiles);
            if (handTiles[selectionIndex].value == -1) {
                selectionIndex = findEmptySlot() - 1;
            }
            refreshSlots(false);
        }
        if (this.roundOver) {
            gameEnded = true;
            showBackMenu();
        }
        // The count of laid tiles drives the centring of melds in drawTiles.
        meldCounts[seatIndex] = 0;
        for (int i = 0; i < meldedTiles[seatIndex].length; i++) {
            if (meldedTiles[seatIndex][i] != -1) {
                meldCounts[seatIndex]++;
            }
        }
    }

    /**
     * Round results. scores[i] of -1 means no result and -2 means the seat left. The lowest
     * non-negative score below 1000 wins, and ties keep the earlier seat. Example: 12, -2, 5, 5
     * makes seat index 2 the winner. The revealed hands are adopted and each seat gets its
     * message.
     */
    public final void onDeal(int[] scores, int[][] hands) {
        cancelHold();
        int best = 1000;
        for (int i = 0; i < 4; i++) {
            if (scores[i] >= 0 && scores[i] < best) {
                best = scores[i];
                winnerIndex = i;
            }
            results[i] = scores[i];
        }
        this.revealedHands = hands;
        for (int i = 0; i < 4; i++) {
            // The index of the first -1 is the count; a full row of 11 gives -1.
            revealedCounts[i] = (byte) indexOfMissing(hands[i]);
        }
        gameEnded = true;
        showBackMenu();
        for (int i = 0; i < 4; i++) {
            GameModel player;
            if ((player = (GameModel) BaseScreen3.players.elementAt(i)) != null && player.id != -1 && results[i] != -1) {
                if (results[i] == -2) {
                    BaseScreen3.showSeatMessage(player.id, Texts.seatLeftText);
                } else if (i == winnerIndex) {
                    BaseScreen3.showSeatMessage(player.id, Texts.winText);
                } else {
                    BaseScreen3.showSeatMessage(player.id, Texts.loseText);
                }
                player.isSelected = false;
            }
        }
        AngelChip.model.waitingInput = false;
        refreshSlots(false);
    }

    /**
     * Ends the game. Outside match mode this player's seat is announced as the winner.
     */
    public final void onGameOver() {
        gameEnded = true;
        showBackMenu();
        if (!BaseScreen3.matchMode) {
            winnerIndex = BaseScreen3.localSeatIndex;
            BaseScreen3.showSeatMessage(((GameModel) BaseScreen3.players.elementAt(winnerIndex)).id, Texts.winText);
        }
        BaseScreen3.active = true;
    }

    /**
     * Ends the round with a winner message and a message for the last discarder.
     */
    public final void onPlayerWin(int winnerIndex) {
        gameEnded = true;
        showBackMenu();
        this.winnerIndex = winnerIndex;
        roundOver = true;
        BaseScreen3.showSeatMessage(this.winnerIndex, Texts.roundWinText);
        BaseScreen3.showSeatMessage(discarderSeat, Texts.discarderLoseText);
    }

    // Checks whether the tile in the slot can leave its group without breaking a taken meld.
    private final boolean canDetach(int slot) {
        // Finds the taken tile, if any, whose group the slot's tile belongs to.
        int taken = -1;
        for (int i = 0; i < 3; i++) {
            if (takenTiles[i].stateFlag != 0 && takenTiles[i].stateFlag == handTiles[slot].stateFlag) {
                taken = i;
                break;
            }
        }
        // For an ordinary group, leaving is always allowed. If the rest of the group (without this
        // slot or lifted slots) is no longer a run or set, the whole group is ungrouped.
        if (taken == -1) {
            if (handTiles[slot].stateFlag != 0) {
                int[] rest = new int[10];
                for (int i = 0; i < 10; i++) {
                    if (handTiles[i].stateFlag == handTiles[slot].stateFlag && slotState[i] == -1 && i != slot) {
                        rest[i] = handTiles[i].value;
                    } else {
                        rest[i] = -1;
                    }
                }
                int[] sorted;
                if (!isRun(sorted = sortAscending(rest)) && !isSet(sorted)) {
                    for (int i = 0; i < 10; i++) {
                        if (i != slot && handTiles[i].stateFlag == handTiles[slot].stateFlag) {
                            handTiles[i].stateFlag = 0;
                        }
                    }
                    handTiles[slot].stateFlag = 0;
                    return true;
                }
                return true;
            }
            return true;
        }
        // For a taken group, the rest of the group is sorted and runEnd marks how far the start
        // keeps either the same rank or the next rank in the same suit. Example: 8, 12, 16 gives
        // runEnd 2.
        int[] rest = new int[10];
        for (int i = 0; i < 10; i++) {
            if (handTiles[i].stateFlag == takenTiles[taken].stateFlag && slotState[i] == -1 && i != slot) {
                rest[i] = handTiles[i].value;
            } else {
                rest[i] = -1;
            }
        }
        int[] sorted = sortAscending(rest);
        int takenPos = -1;
        int runEnd = 0;
        for (int i = 0; i < 10; i++) {
            if (sorted[i] == takenTiles[taken].value) {
                takenPos = i;
            }
        }
        for (int i = 0; i < 9 && sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4); i++) {
            runEnd = i + 1;
        }
        // With a run of three or more at the start, the taken tile must lie inside it.
        if (takenPos > runEnd && runEnd > 1) {
            return false;
        }
        // Tiles after the run are ungrouped, leaving the run as the taken group.
        if (runEnd > 1) {
            for (int i = runEnd + 1; i < 10; i++) {
                for (int k = 0; k < 10; k++) {
                    if (sorted[i] == handTiles[k].value) {
                        handTiles[k].stateFlag = 0;
                    }
                }
            }
            return true;
        }
        // Otherwise the one or two leading tiles are split off, and the remainder must still be a
        // run or set for the tile to leave. The split-off tiles are ungrouped.
        int[] head = new int[3];
        for (int i = 0; i < 3; i++) {
            head[i] = -1;
        }
        for (int i = 0; i <= runEnd; i++) {
            head[i] = sorted[i];
            sorted[i] = -1;
        }
        int[] remaining;
        if (!isRun(remaining = sortAscending(sorted)) && !isSet(remaining)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 10; k++) {
                if (head[i] == handTiles[k].value) {
                    handTiles[k].stateFlag = 0;
                }
            }
        }
        return true;
    }

    /**
     * Server result for the current player taking the last discard. If accepted, the discard flies
     * from the discarder to the taker and the pile tops and counts are updated. For this player,
     * the tiles chosen for the meld plus the discard form a new taken group at the end of the
     * hand. A rejected take shows a message and the meld-or-pass menu again.
     */
    public final void onTakeResult(boolean accepted, int tileCount, int markerSeat, byte pileIndex) {
        int seatIndex;
        if ((seatIndex = BaseScreen3.teamIndex(focusId)) == -1) {
            return;
        }
        if (focusId == AngelChip.model.id) {
            cancelHold();
        }
        if (accepted) {
            takeAnimating = true;
            takenTile = new Card((byte) discardedTile, true);
            int fromIndex = BaseScreen3.teamIndex(discarderSeat);
            takenTile.posX = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[fromIndex]].posX;
            takenTile.posY = BaseScreen3.avatarPositions[BaseScreen3.seatPositions[fromIndex]].posY;
            int discarderIndex;
            if ((discarderIndex = BaseScreen3.teamIndex(discarderSeat)) != -1) {
                int markerIndex = BaseScreen3.teamIndex(this.markerSeat);
                // The marker seat's top tile moves to the discarder's pile top when they differ,
                // and the marker seat's top slot is then cleared.
                if (discarderIndex != markerIndex) {
                    discardPiles[discarderIndex][discardTop[discarderIndex]] = discardPiles[markerIndex][discardTop[markerIndex]];
                }
                discardPiles[markerIndex][discardTop[markerIndex]] = null;
                this.markerSeat = markerSeat;
                discardTop[markerIndex] = pileIndex;
                this.discardCounts[seatIndex] = discardTop[seatIndex];
                this.discardCounts[markerIndex] = discardTop[markerIndex];
            }
            takenCounts[seatIndex]++;
            if (focusId == AngelChip.model.id) {
                takeCount++;
                if (firstNullIndex(discardPiles[BaseScreen3.localSeatIndex]) == 3) {
                    showClearMenu();
                } else {
                    showDefaultMenu();
                }
                // move the melded tiles to the end of the hand as a new group
                for (int i = tileCount - 1; i >= 0; i--) {
                    for (int k = 0; k < 10; k++) {
                        if (handTiles[k].value == selectedTiles[i]) {
                            handTiles[k].stateFlag = (byte) takeCount;
                            handTiles[findEmptySlot()] = handTiles[k];
                            removeAt(k);
                        }
                    }
                }
                int slot = findEmptySlot();
                // The discard joins the group and is recorded in takenTiles, so its group counts
                // as taken from now on.
                handTiles[slot] = new Card((byte) discardedTile, true);
                handTiles[slot].stateFlag = (byte) takeCount;
                for (int i = 0; i < 3; i++) {
                    if (takenTiles[i].value == -1) {
                        takenTiles[i] = handTiles[slot];
                        break;
                    }
                }
                clearGroups();
                layoutSlots();
            }
            // The discard is recorded at the taker's first free taken entry.
            takenBySeat[seatIndex][indexOfMissing(takenBySeat[seatIndex])] = discardedTile;
            resetSlotState();
        } else if (focusId == AngelChip.model.id) {
            MainCanvas.launchUrl(Texts.invalidMeld);
            showSubmitMenu();
        }
        if (AngelChip.model.id == focusId || AngelChip.model.id == discarderSeat) {
            refreshSlots(false);
        }
    }

    /**
     * Passes on the discard: drops any drag, returns the held tile and sends packet 63 with no
     * payload. An exception from beginPacket is ignored and send is still called.
     */
    private final void passTurn() {
        cancelHold();
        commitHeldTile();
        clearMenu();
        BaseScreen3.resetScreen();
        GameController controller = GameController.getInstance();
        try {
            controller.beginPacket((byte) 63);
        } catch (Exception e) {}
        controller.send();
    }

    /**
     * Prepares the draw flight. The target is the first empty slot, or, if a taken group comes
     * first, the slot where that group starts after shifting later tiles right. Without either,
     * drawSlot stays -1.
     */
    public final void onDrawTile(int tile) {
        cancelHold();
        // first empty slot, or make room before the first taken group
        int slot = -1;
        for (int i = 0; i < 10; i++) {
            if (handTiles[i].value == -1) {
                slot = i;
                break;
            }
            if (isTakenGroup(handTiles[i].stateFlag)) {
                for (int k = 9; k > i; k--) {
                    handTiles[k] = handTiles[k - 1];
                }
                slot = i;
                break;
            }
        }
        drawSlot = slot;
        drawAnimating = true;
        drawnTile = new Card((byte) tile, true);
    }

    /**
     * Server result for adding tile to one of the current seat's melds. This player removes the
     * tile from its hand. The tile is then inserted at the end of the first laid meld that forms a
     * run or set with it, moving the later entries one place right.
     */
    public final void onAddToMeld(boolean accepted, byte tile) {
        int seatIndex;
        if ((seatIndex = BaseScreen3.teamIndex(focusId)) == -1) {
            return;
        }
        if (focusId == AngelChip.model.id) {
            cancelHold();
        }
        if (accepted) {
            if (AngelChip.model.id == focusId) {
                for (int i = 0; i < 10 && handTiles[i].value != -1; i++) {
                    if (tile == handTiles[i].value) {
                        removeAt(i);
                        break;
                    }
                }
                if (handTiles[selectionIndex].value == -1) {
                    selectionIndex = findEmptySlot() - 1;
                }
                refreshSlots(false);
            }
            int count = 0;
            int[] meld = new int[6];
            for (int i = 0; i < 6; i++) {
                meld[i] = -1;
            }
            for (int i = 0; i < meldedTiles[seatIndex].length; i++) {
                if (meldedTiles[seatIndex][i] == -1) {
                    count = 0;
                    meld[5] = tile;
                    sortAscending(meld);
                    if (isRun(meld) || isSet(meld)) {
                        for (int k = 11; k > i; k--) {
                            if (k - 1 >= 0) {
                                meldedTiles[seatIndex][k] = meldedTiles[seatIndex][k - 1];
                            }
                        }
                        meldedTiles[seatIndex][i] = tile;
                    }
                    for (int k = 0; k < 6; k++) {
                        meld[k] = -1;
                    }
                } else {
                    meld[count] = meldedTiles[seatIndex][i];
                    count++;
                }
            }
        }
    }

    /**
     * While a tile is held, its origin slot at selectionIndex is empty but reserved, so it is
     * skipped. Returns -1 when the hand is full.
     */
    private final int findEmptySlot() {
        for (int i = 0; i < 10; i++) {
            if ((heldTile.value == -1 || i != selectionIndex) && handTiles[i].value == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first null in tiles, or -1 when there is none.
     */
    private static int firstNullIndex(Card[] tiles) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first -1 in values, or -1 when there is none.
     */
    private static int indexOfMissing(int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After the base class loads a state, input waiting is cleared and the idle counter restarts.
     */
    public final void loadState(byte code, byte subCode, int value, int extra, Vector items) {
        super.loadState(code, subCode, value, extra, items);
        AngelChip.model.waitingInput = false;
        BaseScreen3.idleTicks = 0;
    }

    // Sorts ascending in place, empty entries (-1) last.
    private static int[] sortAscending(int[] values) {
        // Selection sort that skips -1 as a candidate and treats a -1 already in place as larger
        // than anything. Example: -1, 5, 3 becomes 5, -1, 3, then 3, -1, 5, then 3, 5, -1.
        for (int i = 0; i < values.length - 1; i++) {
            for (int k = i + 1; k < values.length; k++) {
                int current;
                if (values[k] != -1 && ((current = values[i]) > values[k] || current == -1)) {
                    values[i] = values[k];
                    values[k] = current;
                }
            }
        }
        return values;
    }

    /**
     * Same ordering as sortAscending but by Card value, moving blank cards to the end. It sorts
     * the given array in place and returns it.
     */
    private static Card[] sortTiles(Card[] tiles) {
        for (int i = 0; i < tiles.length - 1; i++) {
            for (int k = i + 1; k < tiles.length; k++) {
                Card current;
                if (tiles[k].value != -1 && ((current = tiles[i]).value > tiles[k].value || current.value == -1)) {
                    tiles[i] = tiles[k];
                    tiles[k] = current;
                }
            }
        }
        return tiles;
    }

    // Three or more consecutive ranks of the same suit.
    private static boolean isRun(int[] values) {
        // Sorts the caller's array in place. Rank is value / 4 and suit is value % 4, so each next
        // tile must be one rank higher in the same suit. Example: 8, 12, 16 passes and 8, 12, 17
        // fails. Fewer than three non-empty entries give fewer than two steps and false.
        int[] sorted = sortAscending(values);
        int steps = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] - sorted[i + 1] == 0
                    || (sorted[i + 1] / 4 - sorted[i] / 4 != 1 || sorted[i] % 4 - sorted[i + 1] % 4 != 0)) {
                return false;
            }
            steps++;
        }
        return steps > 1;
    }

    // Three or more different tiles of the same rank.
    private static boolean isSet(int[] values) {
        // Also sorts in place. All tiles must share value / 4, and an equal pair fails. Example:
        // 8, 9, 10 passes and 8, 8, 9 fails.
        int[] sorted = sortAscending(values);
        int steps = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0) {
                return false;
            }
            steps++;
        }
        return steps > 1;
    }

    /**
     * Joins a match in progress. It rebuilds discard piles and taken tiles from the server arrays,
     * sets turn, discarder and marker, and clears this seat's pile and taken tiles before laying
     * out the slots.
     */
    public final void startMatch(int timeLimit, int seat, int discarderSeat, int[][] piles, int[][] takenBySeat, int markerSeat) {
        resetMatchState();
        BaseScreen3.matchMode = true;
        BaseScreen3.turnStart = MainCanvas.currentTimeSeconds();
        for (int i = 0; i < piles.length; i++) {
            // Only as many pile entries per seat are copied as takenBySeat has per row.
            for (int k = 0; k < takenBySeat[i].length; k++) {
                if (piles[i][k] != -1) {
                    discardPiles[i][k] = new Card((byte) piles[i][k], true);
                }
            }
        }
        // The server's array is adopted, so later writes go into it.
        this.takenBySeat = takenBySeat;
        BaseScreen3.timeLimit = timeLimit;
        this.focusId = seat;
        this.discarderSeat = discarderSeat;
        this.markerSeat = markerSeat;
        BaseScreen3.active = true;
        for (int i = 0; i < 4; i++) {
            discardPiles[BaseScreen3.localSeatIndex][i] = null;
        }
        for (int i = 0; i < 3; i++) {
            this.takenBySeat[BaseScreen3.localSeatIndex][i] = -1;
        }
        for (int i = 0; i < meldedTiles.length; i++) {
            meldedTiles[BaseScreen3.localSeatIndex][i] = -1;
        }
        for (int i = 0; i < revealedHands.length; i++) {
            revealedHands[BaseScreen3.localSeatIndex][i] = -1;
        }
        initSlots();
        InfoPanel.getInstance().refresh();
        // Spacing is computed for a full ten-slot row here, using the same two-thirds-tile cap as
        // refreshSlots.
        if (MainCanvas.hasPointerEvents
                && (slotSpacing = (MainCanvas.screenWidth - BaseScreen3.tileWidth / 2) / 10) > BaseScreen3.tileWidth / 3 << 1) {
            slotSpacing = BaseScreen3.tileWidth / 3 << 1;
        }
    }
}
