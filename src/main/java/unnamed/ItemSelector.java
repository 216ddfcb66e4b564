package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Location-map state set by PacketHandler: the unit the server selects (82), the map's name
 * banner (86), a picture sent in blocks for a unit (91), and a per-unit slot value (84, 85).
 */
public final class ItemSelector {
	private static ItemSelector instance;

	/**
	 * The name banner starts hidden, with empty text.
	 */
	public boolean nameHidden = true;
	public String name = "";
	public Hashtable images = new Hashtable();
	public Hashtable slots = new Hashtable();

	public static ItemSelector getInstance() {
		if (instance == null) {
			instance = new ItemSelector();
		}

		return instance;
	}

	/** Selects the unit with the given id on the map. */
	public final void selectEntry(int id) {
		// An id that is not on the map sets the selection to null.
		MapConstants.selectedModel = MapConstants.findModel(id);
	}

	public final void setName(boolean hide, String name) {
		this.nameHidden = hide;
		this.name = name;
	}

	/** The picture of unit id: its blocks joined give the image file of width x height. */
	public final void applyBlocks(int id, short width, short height, byte[][] blocks) {
		// The total length is summed first so the blocks join into one exact array. Blocks of 100
		// and 50 bytes give 150.
		int length = 0;
		for (int i = 0; i < blocks.length; ++i) {
			length += blocks[i].length;
		}

		byte[] data = new byte[length];
		int offset = 0;
		for (int i = 0; i < blocks.length; ++i) {
			System.arraycopy(blocks[i], 0, data, offset, blocks[i].length);
			offset += blocks[i].length;
		}

		try {
			// width and height are not used; the image size comes from the data. If decoding
			// fails, the error is printed and any earlier picture for this id stays.
			this.images.put(new Integer(id), Image.createImage(data, 0, data.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setSlot(int id, short value) {
		// Replaces any earlier value for the same id.
		this.slots.put(new Integer(id), new Integer(value));
	}

	public final void clearSlot(int id) {
		this.slots.remove(new Integer(id));
	}
}
