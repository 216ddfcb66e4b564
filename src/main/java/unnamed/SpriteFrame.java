package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item or seed definition (SaveState.items). stats holds eight FrameDef ids (SaveState.sectors):
 * one per growth state of a plot (Tile.state 0..6) and, at 7, the item's icon.
 */
public final class SpriteFrame {
	public short id;
	public String name;
	public String lowerName;
	public byte[] attributes = new byte[2];
	public short iconId;
	public short level;
	/** The two prices (one per currency). */
	public short[] range = new short[2];
	public short weight;
	public short cost;
	public short[] stats = new short[8];
	public boolean special;
	public short duration;
	public byte kind;

	public int recordId;
	public int rewardId;
	public int maxAge;
	public int unitId;
	public boolean hasUnit;
	public String description;

	/** Frame stats[frame] of the item anchored at x, y. */
	public void drawImage(Graphics g, int frame, int x, int y, int anchor) {
		FrameDef def = SaveState.sectors[stats[frame]];
		g.drawRegion(SaveState.images[def.spriteId], def.srcX * GameScreen.scale, def.srcY * GameScreen.scale,
				def.srcW * GameScreen.scale, def.srcH * GameScreen.scale, 0, x, y, anchor);
	}
}
