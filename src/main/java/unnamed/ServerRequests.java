package unnamed;

import java.io.IOException;

/**
 * Singleton that builds and sends request packets.
 */
public final class ServerRequests extends Panel {

    private static ServerRequests instance;

    public static ServerRequests getInstance() {
        if (instance == null)
            instance = new ServerRequests();
        return instance;
    }

    /** 0x36 - sends a short. */
    public final void sendSelect(short tile) {
        super.startPacket((byte)54);
        super.writeShortValue(tile);
        super.sendPacket();
        // Select, confirm and cancel each write commandText to the buffer after sending.
        instance.writeString(StringTable.commandText);
    }

    /** 0x37 - sends an empty packet. */
    public final void sendConfirm() {
        super.startPacket((byte)55);
        super.sendPacket();
        instance.writeString(StringTable.commandText);
    }

    /** 0x38 - sends an empty packet. */
    public final void sendCancel() {
        super.startPacket((byte)56);
        super.sendPacket();
        instance.writeString(StringTable.commandText);
    }

    /** 0x3C - sends an empty packet. */
    public final void sendEndTurn() {
        super.startPacket((byte)60);
        super.sendPacket();
    }

    /**
     * 0x3D - sends an int.
     */
    public final void sendTarget(int id) {
        super.startPacket((byte)61);
        super.writeIntValue(id);
        super.sendPacket();
    }

    /**
     * 0x3E - move to grid position (col, row) with direction d.
     */
    public final void sendMove(short col, byte row, int d) {
        writeMove(col, row, d);
        // The send* variants wrap write*. When any of these flags is set, they show the main menu
        // or restart the message timer, then pause for 3000 ms.
        if(DebugFlags.enabled || SyncTask.running || Pauser.vibrateOn) {
            if(GameCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends the move packet */
	public final void writeMove(short col, byte row, int d) {
        super.startPacket((byte)62);
        try {
            buffer.getOutput().writeShort(col);
            buffer.getOutput().writeByte(row);
            buffer.getOutput().writeByte(d);
        } catch(IOException ioexception) {
        }
        super.sendPacket();
        // The modal is cleared after a move only when vibrateOn is off.
        if(!Pauser.vibrateOn)
            GameCanvas.clearModal();
    }

    /**
     * 0x3F - send a short packet.
     */
    public final void sendStatus(short s) {
        super.startPacket((byte)63);
        super.writeShortValue(s);
        super.sendPacket();
    }

    /**
     * 0x40 - sends an int and two bytes.
     */
    public final void sendAttack(int i, int j, int k) {
        writeAttack(i, j, k);
        if(DebugFlags.enabled || SyncTask.running || Pauser.mapOpen) {
            if(GameCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }


    /** Sends attack packet */
	public final void writeAttack(int i, int j, int k) {
		super.startPacket((byte)64);
        try {
            buffer.getOutput().writeInt(i);
            buffer.getOutput().writeByte(j);
            buffer.getOutput().writeByte(k);
        } catch(IOException ioexception) {
        }
        super.sendPacket();
	}

    /**
     * 0x41 - sends an int, a byte and a short.
     */
    public final void sendPlace(int n, int d, int p) {
        writePlace(n, d, p);
        if(DebugFlags.enabled || SyncTask.running || Pauser.anyPanelOpen()) {
            if(GameCanvas.modalScreen == null) {
                Pauser.showMainMenu();
            } else {
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            }

            Pauser.pauseThread(3000L);
        }
    }

    /** Sends place packet */
    public final void writePlace(int n, int d, int p) {
        super.startPacket((byte)65);
        try {
            buffer.getOutput().writeInt(n);
            buffer.getOutput().writeByte(d);
            buffer.getOutput().writeShort(p);
        } catch(IOException _ex) {
        }
        super.sendPacket();
    }

    /**
     * 0x42 - sends an int and a byte.
     */
    public final void sendPair(int x, int y) {
        writePair(x, y);
        if(DebugFlags.enabled || SyncTask.running || Pauser.tradeOpen) {
            if(GameCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends pair packet */
	public final void writePair(int x, int y) {
		super.startPacket((byte)66);
        try {
            buffer.getOutput().writeInt(x);
            buffer.getOutput().writeByte(y);
        } catch(IOException ioexception) {
        }
        super.sendPacket();
	}

    /** 0x46 -- send pair */
    public final void sendPairC(int m, int s) {
        super.startPacket((byte)70);
        try {
            buffer.getOutput().writeInt(m);
            buffer.getOutput().writeByte(s);
        } catch(IOException _ex) {
        }
        super.sendPacket();
    }

    /** 0x45 -- send int */
    public final void sendIntB(int m) {
        super.startPacket((byte)69);
        super.writeIntValue(m);
        super.sendPacket();
    }

    /** 0x4A -- send pair */
    public final void sendPairD(int col, int row) {
        super.startPacket((byte)74);
        try {
            buffer.getOutput().writeInt(col);
            buffer.getOutput().writeByte(row);
        } catch(IOException _ex) {
        }
        super.sendPacket();
    }

    /** 0x49 -- send int and one byte */
    public final void sendIntByte(int n, byte v) {
        writeIntByte(n, v);
        if(DebugFlags.enabled || SyncTask.running || Pauser.soundOn) {
            if(GameCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends intbyte packet */
	public final void writeIntByte(int n, byte v) {
		super.startPacket((byte)73);
        try {
            buffer.getOutput().writeInt(n);
            buffer.getOutput().writeByte(v);
        } catch(IOException ioexception) {
        }
        super.sendPacket();
	}

    /**
     * 0x47 - use item
     */
    public final void sendItemUse(Item2 item, int qty) {
        writeItemUse(item, qty);
        if(DebugFlags.enabled || SyncTask.running || Pauser.musicOn) {
            if(GameCanvas.modalScreen == null)
                Pauser.showMainMenu();
            else
                GameCanvas.messageBox.startedAt = GameCanvas.currentTimeSeconds();
            Pauser.pauseThread(3000L);
        }
    }

    /** Sends itemuse packet */
	public final void writeItemUse(Item2 uses, int amount) {
		// Unlike the other writers, this one clears the modal before the packet is built.
		GameCanvas.clearModal();
        super.startPacket((byte)71);
        try {
            // Item id and amount are each written as a single byte, so only their low 8 bits are
            // sent.
            buffer.getOutput().writeByte(uses.itemId);
            buffer.getOutput().writeByte(amount);
        } catch(IOException _ex) {
        }
        super.sendPacket();
	}

    /** 0x48 -- send pair */
    public final void sendIntPairE(int i, int j) {
        super.startPacket((byte)72);
        try {
            buffer.getOutput().writeInt(i);
            buffer.getOutput().writeByte(j);
        } catch(IOException _ex) {
        }
        super.sendPacket();
    }

    /** 0x4B -- send pair */
    public final void sendIntPairF(int m, int s) {
        super.startPacket((byte)75);
        try {
            buffer.getOutput().writeInt(m);
            buffer.getOutput().writeByte(s);
        } catch(IOException _ex) {
        }
        super.sendPacket();
    }

    /** 0x50 -- optional second state value */
    public final void sendOptionalG(int o, int s) {
        super.startPacket((byte)80);
        super.writeCompactInt(o);
        // The second value is written only when o is 1; the receiver must read it under the same
        // rule.
        if(o == 1)
            super.writeCompactInt(s);
        super.sendPacket();
    }

    /** 0x51 -- optional second state value */
    public final void sendOptionalH(int o, int s) {
        super.startPacket((byte)81);
        super.writeCompactInt(o);
        if(o == 1)
            super.writeCompactInt(s);
        super.sendPacket();
    }

    /** 0x52 -- send short */
    public final void sendStatusB(short s) {
        super.startPacket((byte)82);
        super.writeShortValue(s);
        super.sendPacket();
    }

    /** 0x54 -- send compact int */
    public final void sendIntC(int n) {
        super.startPacket((byte)84);
        super.writeCompactInt(n);
        super.sendPacket();
    }

    /** 0x56 -- send compact int */
    public final void sendIntD(int n) {
        super.startPacket((byte)86);
        super.writeCompactInt(n);
        super.sendPacket();
    }

    /** 0x5A -- optional second state value */
    public final void sendOptionalI(int o, int s) {
        super.startPacket((byte)90);
        super.writeCompactInt(o);
        if(o == 1)
            super.writeCompactInt(s);
        super.sendPacket();
    }

    /** 0x5E -- optional second state value */
    public final void sendOptionalJ(int o, int s) {
        super.startPacket((byte)94);
        super.writeCompactInt(o);
        if(o == 1)
            super.writeCompactInt(s);
        super.sendPacket();
    }

    /** 0x5B -- send short */
    public final void sendStatusRefresh(short s) {
        GameCanvas.showDefaultMessage();
        super.startPacket((byte)91);
        super.writeShortValue(s);
        super.sendPacket();
    }

    /** 0x5D -- send compact int */
    public final void sendIntE(int n) {
        super.startPacket((byte)93);
        super.writeCompactInt(n);
        super.sendPacket();
    }

    /** 0x60 -- sends a compact zero */
    public final void sendClose() {
        super.startPacket((byte)96);
        super.writeCompactInt(0);
        super.sendPacket();
    }

    /** Sends a status request and records the lastCommand */
    public final void sendAndStoreShort(short s) {
        // lastCommand is stored only after the request has been sent.
        sendStatusRefresh(s);
        Messages.lastCommand = s;
    }

    public static String xorText(int key, String s) {
        int ptr = 0;
        // The key starts 4 below the argument and grows by 9 per character.
        key = key - 4;

        char[] map = s.toCharArray();
        int length = map.length;

        char[] matrix = map;

        // Each char is XORed with the low bits of a key that grows by 9 per char
        int mask = (4 << 5) - 1 ^ 0x20;

        while (ptr != length) {
            final int indice = ptr;

            ptr++;

            matrix[indice] = (char) (matrix[indice] ^ (key & mask));
            key = key + 9;

        }

        // Interned, so equal results share one String instance.
        return String.valueOf(matrix, 0, length).intern();
    }
}
