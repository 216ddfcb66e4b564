/*
 * Builds and sends one-off request packets through a shared Panel instance. Each method opens a
 * packet with an opcode, writes its fields with Panel's helpers or with stream.output(), and calls
 * send. Five send methods (move, attack, place, pair and item use) have a matching write method;
 * after writing they check DebugFlags.running, SyncTask.running or a Pauser flag specific to each,
 * then either show the main menu or refresh the message box time, and pause for three seconds.
 * xorText is a static string transform used elsewhere.
 */
package unnamed;

import java.io.IOException;

/**
 * Singleton that builds and sends request packets.
 */
public final class ServerRequests extends Panel {

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static ServerRequests instance;

    public static ServerRequests getInstance() {
        if (instance == null)
            instance = new ServerRequests();
        return instance;
    }

    /** 0x36 - sends a short. */
    public final void sendSelect(short tile) {
        super.open((byte)54);
        super.writeShort2(tile);
        super.send();
        instance.writeUtf(StringTable.commandText);
    }

    /** 0x37 - sends an empty packet. */
    public final void sendConfirm() {
        super.open((byte)55);
        super.send();
        instance.writeUtf(StringTable.commandText);
    }

    /** 0x38 - sends an empty packet. */
    public final void sendCancel() {
        super.open((byte)56);
        super.send();
        instance.writeUtf(StringTable.commandText);
    }

    /** 0x3C - sends an empty packet. */
    public final void sendEndTurn() {
        super.open((byte)60);
        super.send();
    }

    /**
     * 0x3D - sends an int.
     */
    public final void sendTarget(int id) {
        super.open((byte)61);
        super.writeInt2(id);
        super.send();
    }

    /**
     * 0x3E - move to grid position (col, row) with direction d.
     */
    public final void sendMove(short col, byte row, int d) {
        // The packet is always sent first; the extra handling below runs only when a debug run, a
        // sync task or vibrateOn is set.
        writeMove(col, row, d);
        if(DebugFlags.running || SyncTask.running || Pauser.vibrateOn) {
            // With no modal screen the main menu is shown; otherwise the open message box's
            // timestamp is refreshed to the current time.
            if(MainCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            // Blocks for 3000 ms through Pauser after either branch.
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends the move packet */
	public final void writeMove(short col, byte row, int d) {
        super.open((byte)62);
        try {
            // DataOutput writes the low 16 bits of col and the low 8 bits of d; for example, d=300
            // goes out as 44.
            stream.output().writeShort(col);
            stream.output().writeByte(row);
            stream.output().writeByte(d);
        } catch(IOException ioexception) {
        }
        super.send();
        // The modal is cleared after sending unless vibrateOn is set.
        if(!Pauser.vibrateOn)
            MainCanvas.clearModal();
    }

    /**
     * 0x3F - send a short packet.
     */
    public final void sendStatus(short s) {
        super.open((byte)63);
        super.writeShort2(s);
        super.send();
    }

    /**
     * 0x40 - sends an int and two bytes.
     */
    public final void sendAttack(int i, int j, int k) {
        writeAttack(i, j, k);
        if(DebugFlags.running || SyncTask.running || Pauser.mapOpen) {
            if(MainCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }


    /** Sends attack packet */
	public final void writeAttack(int i, int j, int k) {
		super.open((byte)64);
        try {
            // An int followed by two bytes, each byte keeping only the low 8 bits of j and k.
            stream.output().writeInt(i);
            stream.output().writeByte(j);
            stream.output().writeByte(k);
        } catch(IOException ioexception) {
        }
        super.send();
	}

    /**
     * 0x41 - sends an int, a byte and a short.
     */
    public final void sendPlace(int n, int d, int p) {
        writePlace(n, d, p);
        // Same follow-up as sendMove, gated here by Pauser.anyPanelOpen().
        if(DebugFlags.running || SyncTask.running || Pauser.anyPanelOpen()) {
            if(MainCanvas.modalScreen == null) {
                Pauser.showMainMenu();
            } else {
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            }

            Pauser.pauseThread(3000L);
        }
    }

    /** Sends place packet */
    public final void writePlace(int n, int d, int p) {
        super.open((byte)65);
        try {
            stream.output().writeInt(n);
            stream.output().writeByte(d);
            // p is written as a 16-bit short, so values above 65535 are cut to their low 16 bits.
            stream.output().writeShort(p);
        } catch(IOException _ex) {
        }
        super.send();
    }

    /**
     * 0x42 - sends an int and a byte.
     */
    public final void sendPair(int x, int y) {
        writePair(x, y);
        if(DebugFlags.running || SyncTask.running || Pauser.tradeOpen) {
            if(MainCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends pair packet */
	public final void writePair(int x, int y) {
		super.open((byte)66);
        try {
            stream.output().writeInt(x);
            stream.output().writeByte(y);
        } catch(IOException ioexception) {
        }
        super.send();
	}

    /** 0x46 -- send pair */
    public final void sendPairC(int m, int s) {
        // Same int-then-byte layout as the 0x48, 0x4A, 0x4B and 0x42 packets; only the opcode
        // differs.
        super.open((byte)70);
        try {
            stream.output().writeInt(m);
            stream.output().writeByte(s);
        } catch(IOException _ex) {
        }
        super.send();
    }

    /** 0x45 -- send int */
    public final void sendIntB(int m) {
        super.open((byte)69);
        super.writeInt2(m);
        super.send();
    }

    /** 0x4A -- send pair */
    public final void sendPairD(int col, int row) {
        super.open((byte)74);
        try {
            stream.output().writeInt(col);
            stream.output().writeByte(row);
        } catch(IOException _ex) {
        }
        super.send();
    }

    /** 0x49 -- send int and one byte */
    public final void sendIntByte(int n, byte v) {
        writeIntByte(n, v);
        if(DebugFlags.running || SyncTask.running || Pauser.soundOn) {
            if(MainCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends intbyte packet */
	public final void writeIntByte(int n, byte v) {
		super.open((byte)73);
        try {
            stream.output().writeInt(n);
            stream.output().writeByte(v);
        } catch(IOException ioexception) {
        }
        super.send();
	}

    /**
     * 0x47 - use item
     */
    public final void sendItemUse(UnitSlot item, int qty) {
        writeItemUse(item, qty);
        if(DebugFlags.running || SyncTask.running || Pauser.musicOn) {
            if(MainCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                MainCanvas.messageBox.openedTime = MainCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends itemuse packet */
	public final void writeItemUse(UnitSlot uses, int amount) {
		// The modal is cleared before the packet is built, unlike writeMove, which clears it after
		// sending.
		MainCanvas.clearModal();
        super.open((byte)71);
        try {
            // Only the item's id and the amount are sent, each as one byte.
            stream.output().writeByte(uses.itemId);
            stream.output().writeByte(amount);
        } catch(IOException _ex) {
        }
        super.send();
	}

    /** 0x48 -- send pair */
    public final void sendIntPairE(int i, int j) {
        super.open((byte)72);
        try {
            stream.output().writeInt(i);
            stream.output().writeByte(j);
        } catch(IOException _ex) {
        }
        super.send();
    }

    /** 0x4B -- send pair */
    public final void sendIntPairF(int m, int s) {
        super.open((byte)75);
        try {
            stream.output().writeInt(m);
            stream.output().writeByte(s);
        } catch(IOException _ex) {
        }
        super.send();
    }

    /** 0x50 -- optional second state value */
    public final void sendOptionalG(int o, int s) {
        super.open((byte)80);
        super.writeByte2(o);
        // The second byte is present only when o is 1: (1, 5) sends two bytes, while (0, 5) sends
        // one.
        if(o == 1)
            super.writeByte2(s);
        super.send();
    }

    /** 0x51 -- optional second state value */
    public final void sendOptionalH(int o, int s) {
        super.open((byte)81);
        super.writeByte2(o);
        if(o == 1)
            super.writeByte2(s);
        super.send();
    }

    /** 0x52 -- send short */
    public final void sendStatusB(short s) {
        super.open((byte)82);
        super.writeShort2(s);
        super.send();
    }

    /** 0x54 -- send compact int */
    public final void sendIntC(int n) {
        super.open((byte)84);
        super.writeByte2(n);
        super.send();
    }

    /** 0x56 -- send compact int */
    public final void sendIntD(int n) {
        super.open((byte)86);
        super.writeByte2(n);
        super.send();
    }

    /** 0x5A -- optional second state value */
    public final void sendOptionalI(int o, int s) {
        super.open((byte)90);
        super.writeByte2(o);
        if(o == 1)
            super.writeByte2(s);
        super.send();
    }

    /** 0x5E -- optional second state value */
    public final void sendOptionalJ(int o, int s) {
        super.open((byte)94);
        super.writeByte2(o);
        if(o == 1)
            super.writeByte2(s);
        super.send();
    }

    /** 0x5B -- send short */
    public final void sendStatusRefresh(short s) {
        // The default message is shown before the packet goes out.
        MainCanvas.showDefaultMessage();
        super.open((byte)91);
        super.writeShort2(s);
        super.send();
    }

    /** 0x5D -- send compact int */
    public final void sendIntE(int n) {
        super.open((byte)93);
        super.writeByte2(n);
        super.send();
    }

    /** 0x60 -- sends a compact zero */
    public final void sendClose() {
        super.open((byte)96);
        super.writeByte2(0);
        super.send();
    }

    /** Sends a status request and records the lastCommand */
    public final void sendAndStoreShort(short s) {
        // lastCommand is recorded only after sendStatusRefresh returns.
        sendStatusRefresh(s);
        Messages.lastCommand = s;
    }

    /**
     * Subtracts 4 from the key, then XORs each char with the key masked and adds 9 to the key per
     * char; a key of 10 gives masks 6, 15, 24 for the first three chars. The same call on the
     * result gives back the input, since XOR undoes itself.
     */
    public static String xorText(int key, String s) {
        int ptr = 0;
        key = key - 4;

        char[] map = s.toCharArray();
        int length = map.length;

        // toCharArray returns a new array, so editing it in place leaves the argument string
        // unchanged.
        char[] matrix = map;

        // Each char is XORed with the low bits of a key that grows by 9 per char
        int mask = (4 << 5) - 1 ^ 0x20;

        while (ptr != length) {
            final int indice = ptr;

            ptr++;

            matrix[indice] = (char) (matrix[indice] ^ (key & mask));
            key = key + 9;

        }

        // The result is interned, so equal outputs share one String instance.
        return String.valueOf(matrix, 0, length).intern();
    }
}
