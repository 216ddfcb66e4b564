/*
 * A menu entry that draws two sprite frames at the same spot: a fixed base frame (object 0) and an
 * overlay chosen from a byte table by index, both placed with the same scale-aware offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconItem4 extends MenuItem {
	private final byte[] sDrawNum;
	
	private final int drawX;
	
	/**
	 * drawX selects which entry of sDrawNum is drawn, so it must be a valid index into that array.
	 */
	public IconItem4(final String s, final int n, final byte[] sDrawNum, final int drawX) {
		super(s, 19, n);
		this.sDrawNum = sDrawNum;
		this.drawX = drawX;
	}
	
	public final void draw(final Graphics graphics, final int n, final int n2) {
		SpriteFrame2 spriteFrame2;
		(spriteFrame2 = (SpriteFrame2)GameDataStore.getObject((short)0)).draw(graphics, n + 2 + spriteFrame2.offsetX[0] * GameScreen.scale, n2 + 21 + 20 * (GameScreen.scale - 1) + spriteFrame2.offsetY[0] * GameScreen.scale, 0);
		// Each frame is shifted by its own first offset times the scale; at scale 2 the vertical
		// base is 41 instead of 21, an extra 20 pixels.
		SpriteFrame2 spriteFrame3;
		(spriteFrame3 = (SpriteFrame2)GameDataStore.getObject(this.sDrawNum[this.drawX])).draw(graphics, n + 2 + spriteFrame3.offsetX[0] * GameScreen.scale, n2 + 21 + 20 * (GameScreen.scale - 1) + spriteFrame3.offsetY[0] * GameScreen.scale, 0);
	}
}
