package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A farm item definition (SaveState.objects).
 */
public final class UnitDef implements Drawable {
	public short id;
	public String name;
	public String description;
	public short imageId;
	public boolean enabled;
	public short attack;
	public short defense;
	public byte category;
	public byte unitType;

	/** Its icon, centred at x, y. */
	public void draw(Graphics g, int x, int y) {
		// The anchor puts the icon's middle at x, y, so callers pass the centre, not a corner.
		SaveState.drawImage(g, imageId, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}
}
