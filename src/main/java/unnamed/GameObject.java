package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Object definition read by GameDataStore.parseObjects: a simple object (parentIndex -2,
 * BlankSprite), a building with its frames (-1, SpriteFrame2) or a link to a parent object
 * (SpriteDrawer).
 */
public abstract class GameObject {
	public short index;
	/**
	 * Every object starts with exactly two params.
	 */
	public int[] params = new int[2];
	public short parentIndex;
	public String name;
	public byte regionIndex;
	public byte category;
	public short cost;
	/** Frame (GameDataStore.tiles index) shown for the object. */
	public short tileIndex;

	/** The object's cached image, anchored at x, y. */
	public void draw(Graphics g, int x, int y, int anchor) {
		// The image is looked up by index, not by this instance, so objects sharing an index draw
		// the same picture.
		GameDataStore.drawObjectImage(g, index, x, y, anchor);
	}

	/** Part frame of a worn object, mirrored by transform; an object without parts draws nothing. */
	public void draw(Graphics g, int frame, int x, int y, int transform) {
	}
}
