/*
 * Action that sends the item id, the quantity index, the owner's selectedIndex as read at
 * execution and a trailing -1 byte through PacketSender3.
 */
package unnamed;

public final class DialogAction implements Action {
	// Constructor
	public DialogAction(ItemListScreen owner, int itemId, byte quantityIndex) {
		super();

		this.owner = owner;
		this.itemId = itemId;
		this.quantityIndex = quantityIndex;
	}

	// Activated
	public final void execute() {
		PacketSender3.getInstance().sendIntByteIntByte(itemId, quantityIndex,
				owner.selectedIndex, (byte) -1);
	}

	private ItemListScreen owner;
	private final int itemId;
	private final byte quantityIndex;
}
