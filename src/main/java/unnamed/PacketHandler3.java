/*
 * Result handler that reads arena packets. It first checks two header bytes with
 * BaseScreen3.checkHeader, then switches on the result kind, reads that kind's fields from the
 * input in order and hands them to ArenaScreen.instance. Each field is consumed in sequence, so
 * every read must match the packet layout. Any exception during reading or applying is caught and
 * printed, which leaves in place whatever state had already been changed.
 */
package unnamed;

public final class PacketHandler3 implements ResultHandler {
    public static PacketHandler3 INSTANCE;

    public final void onResult(DataStream result) {
        try {
            // Both header bytes are consumed before the check; if it fails, the rest of the packet
            // is ignored.
            if (!BaseScreen3.checkHeader(result.input().readByte(), result.input().readByte())) {
                return;
            }

            byte slot;

            switch (result.kind) {
                case 20:
                    slot = result.input().readByte();

                    // Kind 20 stores its byte as the reward and starts the round with the same
                    // value.
                    ArenaScreen.instance.reward = slot;
                    ArenaScreen.instance.beginRound(slot);
                    break;
                case 21:
                    slot = result.input().readByte();

                    // A slot of -1 has no level bytes after it; the menu is shown and busy is
                    // cleared instead.
                    if (slot == -1) {
                        ArenaScreen.instance.showMenu();
                        ArenaScreen.instance.busy = false;
                        break;
                    }

                    if (slot != -1) {
                        // Otherwise six level bytes for that slot follow, and then the slot is
                        // marked occupied.
                        for (int i = 0; i < 6; i++) {
                            ArenaScreen.instance.levels[slot][i] = result.input().readByte();
                        }

                        ArenaScreen.instance.markOccupied(slot);
                    }

                    break;
                case 37:
                    byte[] choices = new byte[3];

                    for (int i = 0; i < 3; i++) {
                        choices[i] = result.input().readByte();
                    }

                    ArenaScreen.instance.setChoices(choices);
                    BaseScreen3.resetLayout();
                    break;
                case 49:
                    // Kind 49 reads nothing beyond the header.
                    break;
                case 51:
                    // One int is read per entry in BaseScreen3.players, so the packet length must
                    // match the current entry count.
                    int[] ids = new int[BaseScreen3.players.size()];

                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = result.input().readInt();
                    }

                    ArenaScreen.instance.startRound(ids);
                    break;
                case 60:
                    byte from = result.input().readByte();
                    byte to = result.input().readByte();
                    int count = result.input().readInt();

                    ArenaScreen.instance.spawnShot(from, to, count);
                    break;
                case 62:
                    slot = result.input().readByte();

                    ArenaScreen.instance.reward = slot;

                    // Kind 62 carries six level bytes per current player, player by player, so
                    // with 4 players 24 bytes follow the reward byte.
                    for (int i = 0; i < BaseScreen3.players.size(); i++) {
                        for (int j = 0; j < 6; j++) {
                            ArenaScreen.instance.levels[i][j] = result.input().readByte();
                        }
                    }

                    ArenaScreen.instance.prepareRound();
                    break;
                case 65:
                    from = result.input().readByte();
                    byte srcLevel = result.input().readByte();
                    byte dstLevel = result.input().readByte();
                    byte amount = result.input().readByte();


                    // All four bytes have already been read, so a skipped move still leaves the
                    // stream aligned; the move is applied only when the two levels differ and the
                    // amount is positive.
                    if (srcLevel != dstLevel && amount > 0) {
                        ArenaScreen.instance.levels[from][dstLevel] = amount;
                        ArenaScreen.instance.queueMove(from, srcLevel, dstLevel);
                    }
                    break;
                case 100:
                    slot = result.input().readByte();
                    ArenaScreen.instance.selectUnit(slot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
