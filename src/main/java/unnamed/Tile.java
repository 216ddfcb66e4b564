package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A farm plot (BattleScreen.tiles): its cell, its crop (unitId, -1 when empty) and the crop's
 * growth state (0..4 growing, 5 ripe, 6 withered). The plot graphic itself is tileCode in
 * MapConstants.tiles; the crop is drawn here.
 */
public final class Tile extends MapObject {
	public short index;
	public int tileX;
	public int tileY;
	public int state;
	public int unitId = -1;
	public short tileCode;
	public boolean canAttack;
	public boolean canRecruit;
	public boolean selected;
	public boolean reserved;
	public int progress;
	public long ageSeconds;
	public int counter;
	public int moveCount;

	public void paint(Graphics g) {
		if (unitId == -1) {
			return;
		}
		SpriteFrame item = SaveState.findItemById(unitId);
		FrameDef def = SaveState.sectors[item.stats[state]];
		g.drawRegion(SaveState.images[def.spriteId], def.srcX * GameScreen.scale, def.srcY * GameScreen.scale,
				def.srcW * GameScreen.scale, def.srcH * GameScreen.scale, 0, posX * Component.scale,
				posY * Component.scale, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
