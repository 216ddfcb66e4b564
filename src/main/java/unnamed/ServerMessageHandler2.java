/*
 * Decodes board game packets for GameBoardScreen, with one shared handler that register installs
 * as the fallback of ServerMessageHandler.INSTANCE; register has to run before packets can reach
 * onResult this way. Each packet opens with two header bytes checked by BaseScreen3.checkHeader,
 * and a failed check drops the whole packet. The kind then picks how the body is read: 8x8 cell
 * grids, fighter stat records, moves, or gold results. Any exception while reading is printed, and
 * the rest of that packet is ignored.
 */
package unnamed;

import java.util.Vector;

/**
 * Reads board game server packets and passes their contents to GameBoardScreen.
 */
public final class ServerMessageHandler2 extends Panel implements ResultHandler {
    /**
     * Built once when the class loads, so repeated register calls install this same object.
     */
    private static ServerMessageHandler2 instance = new ServerMessageHandler2();

    /**
     * Besides installing the handler, this sets BaseScreen3.phase to 2 and ItemGridScreen2.mode to
     * 0, and binds title slot 2 to the board screen.
     */
    public static void register() {
        BaseScreen3.phase = 2;
        ItemGridScreen2.mode = 0;
        SelectionScreen.setTitleFor(2, GameBoardScreen.getInstance());
        ServerMessageHandler.INSTANCE.fallbackHandler = instance;
    }

    /**
     * Fields must be read in exactly the order the server writes them, because each read moves the
     * stream forward. Kinds with no case here are ignored once the two header bytes are read.
     */
    public final void onResult(DataStream input) {
        try {
            if (!BaseScreen3.checkHeader(input.input().readByte(), input.input().readByte())) {
                return;
            }
            switch (input.kind) {
                case 0x14: { // 20: board setup
                    byte startFlag = input.input().readByte();
                    int boardId = input.input().readInt();
                    // Sixty-four bytes are read row by row, so the first eight bytes fill row 0.
                    byte[][] cells = new byte[8][8];
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            cells[row][col] = input.input().readByte();
                        }
                    }
                    for (int j = 0; j < 2; j++) {
                        // Exactly two fighters follow; each record is id, mana counter, one health
                        // short written to both current and maximum health, mana, maximum mana.
                        GameModel fighter = BaseScreen3.findFighter(input.input().readInt());
                        fighter.mana = input.input().readShort();
                        // Resetting kills and delayCounter to zero matters because packet 0x40
                        // later stores differences in them, measured against the health and mana
                        // values set just below.
                        fighter.kills = 0;
                        fighter.delayCounter = 0;
                        fighter.maxSpeed = fighter.maxHealth = input.input().readShort();
                        fighter.maxMoveDistance = input.input().readShort();
                        fighter.maxMana = input.input().readShort();
                        // The left shift here is undone by the halving in packet 0x33 for small
                        // non-negative values, e.g. 3 becomes 6 and then 3 again.
                        fighter.flags <<= 1;
                        fighter.setIcon(4);
                    }
                    GameBoardScreen.getInstance().startGame(boardId, startFlag, cells);
                    return;
                }
                case 0x15: { // 21: piece moved
                    int unitId = input.input().readInt();
                    byte boardX = input.input().readByte();
                    byte boardY = input.input().readByte();
                    GameBoardScreen.getInstance().onPieceMoved(unitId, boardX, boardY);
                    return;
                }
                case 0x18: { // 24: board state
                    int boardId = input.input().readInt();
                    byte[][] cells = new byte[8][8];
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            cells[row][col] = input.input().readByte();
                        }
                    }
                    GameBoardScreen.getInstance().loadBoard(boardId, cells);
                    return;
                }
                case 0x31: { // 49: set active side
                    int side = input.input().readInt();
                    GameBoardScreen.getInstance().setActiveSide(side);
                    return;
                }
                // Two records of unit id and signed gold delta; a zero delta changes the gold by
                // nothing and adds no result lines.
                case 0x33: { // 51: results
                    Vector resultLines = new Vector();
                    for (int j = 0; j < 2; j++) {
                        int unitId = input.input().readInt();
                        int delta = input.input().readInt();
                        GameModel fighter = BaseScreen3.findFighter(unitId);
                        // Halving reverses the shift from packet 0x14, e.g. 6 goes back to 3.
                        fighter.flags /= 2;
                        fighter.pendingDamage = 0;
                        // The delta is added to the current gold, so a negative value lowers it,
                        // e.g. 120 with -30 gives 90.
                        fighter.setDisplayValue(fighter.advanceBubble() + delta);
                        if (delta != 0) {
                            MainCanvas.addSprite(delta, fighter.posX, fighter.posY, 30);
                            // The message begins with the fighter's label followed by a decoded
                            // separator, and then gets a gained or lost part.
                            String msg = new StringBuffer(String.valueOf(fighter.label))
                                    .append(ConfigStore.decodeString(((18 << 2) + (4 + (4 + 4))) / (18 + (18 + 18)), 74, ">n")).toString();
                            if (delta > 0) {
                                // Only a positive delta records the fighter's id, so if both
                                // fighters gain, the second record's id is kept.
                                GameBoardScreen.getInstance().lastType = fighter.id;
                                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.gainedText)
                                        .append(MainMenu.transformString((11 + ((11 + 11) + ((11 + 11) + (11 + 11))) + (3 + 3)) / (7 + 7), 21, "&;0n"))
                                        .append(delta).append(StringTable.goldSuffix).toString();
                            } else {
                                msg = new StringBuffer(String.valueOf(msg)).append(StringTable.lostText)
                                        .append(ChatListScreen.xorDecode("-:", (17 + 17 + (17 << 2) + (3 + 3)) / (6 + (6 + 6))))
                                        .append(delta).append(StringTable.goldSuffix).toString();
                            }
                            // Each nonzero delta adds two lines, a decoded line and then the
                            // message, so two nonzero deltas give four lines.
                            resultLines.addElement(MainMenu.transformString((18 * 11 + (4 + 4)) / (11 << 2), 6, "%+"));
                            resultLines.addElement(msg);
                        }
                    }
                    // The Vector is empty when both deltas are zero.
                    GameBoardScreen.getInstance().showResults(resultLines);
                    return;
                }
                case 0x40: { // 64: turn playback
                    // The count is a signed byte. Zero gives empty arrays, and a negative value
                    // throws when the arrays are created; the catch below prints it.
                    byte row = input.input().readByte();
                    byte[] rows = new byte[row];
                    Coordinate[] result = new Coordinate[row];
                    for (int row2 = 0; row2 < row; row2++) {
                        result[row2] = new Coordinate();
                        // Each move record is three bytes: one goes into rows, and the next two go
                        // into posZ and stateFlag.
                        rows[row2] = input.input().readByte();
                        result[row2].posZ = input.input().readByte();
                        result[row2].stateFlag = input.input().readByte();
                    }
                    byte col2 = input.input().readByte();
                    byte turnCount = input.input().readByte();
                    Vector logEntries = new Vector();
                    // Log lines are read as modified UTF-8 strings, and a count of zero leaves the
                    // Vector empty.
                    for (int t = 0; t < turnCount; t++) {
                        logEntries.addElement(input.input().readUTF());
                    }
                    for (int j = 0; j < 2; j++) {
                        int unitId = input.input().readInt();
                        GameModel unit = BaseScreen3.findFighter(unitId);
                        unit.minIdle = input.input().readByte();
                        unit.mana = input.input().readShort();
                        // delayCounter and kills hold the difference from the health and mana
                        // stored by packet 0x14, e.g. new health 40 over 25 gives 15.
                        unit.delayCounter = (short) (input.input().readShort() - unit.maxSpeed);
                        unit.kills = (short) (input.input().readShort() - unit.maxMoveDistance);
                        unit.flagged = input.input().readBoolean();
                        // This only ever sets fastMode, never clears it, so one flagged unit is
                        // enough to turn it on.
                        if (unit.flagged) {
                            GameBoardScreen.getInstance().fastMode = true;
                        }
                    }
                    GameBoardScreen.getInstance().applyResult(rows, result, col2, logEntries);
                    return;
                }
                case 0x47: { // 71: set cells
                    // The cells are the same 64 row-major bytes as in 0x18, but with no board id
                    // in front.
                    byte[][] cells = new byte[8][];
                    for (int j = 0; j < 8; j++) {
                        cells[j] = new byte[8];
                    }
                    for (int row3 = 0; row3 < 8; row3++) {
                        for (int col2 = 0; col2 < 8; col2++) {
                            cells[row3][col2] = input.input().readByte();
                        }
                    }
                    GameBoardScreen.getInstance().setCells(cells);
                    return;
                }
            }
        } catch (Exception th) {
            // A packet that ends early lands here, and whatever was applied before the failure
            // stays applied, e.g. the first fighter's fields when the second record is cut off.
            th.printStackTrace();
        }
    }
}
