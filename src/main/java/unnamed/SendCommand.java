/*
 * Action that sends four values through PacketSender3: the slot, the value, the owner screen's
 * selectedIndex as it is when execute runs, and the payload byte at index.
 */
package unnamed;

public final class SendCommand implements Action {
    private OpenListAction owner;
    private final int slot;
    private final byte value;
    private final byte[] payload;
    private final int index;


    public SendCommand(OpenListAction owner, int slot, byte value, byte[] payload, int index) {
        this.owner = owner;
        this.slot = slot;
        this.value = value;
        this.payload = payload;
        this.index = index;
    }

    public final void execute() {
        PacketSender3.getInstance().sendIntByteIntByte(slot, value, owner.screen.selectedIndex, payload[index]);
    }
}
