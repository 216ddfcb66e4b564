package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Food thrown by the player on the farm: it flies in an arc (motion) until it lands at landingY,
 * where animals walk to it (BattleScreen.deployedUnits).
 */
public final class FlyingUnit extends Walker {
	public int itemId;
	/** 2 while flying, 0 once landed. */
	public byte animMode;
	public byte depth;
	public int landingY;
	public UnitMotion motion;

	public FlyingUnit(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.alignment = 1;
	}

	public void update() {
		// The arc only advances while flying; once animMode is 0 the unit stays where it landed.
		if (motion != null && animMode != 0) {
			motion.update();
		}
		super.update();
	}

	public void paint(Graphics g) {
		UnitDef def = BattleScreen.findUnitDef(itemId);
		if (def != null) {
			if (animMode != 0) {
				// The shadow is an ellipse centred on posX and landingY, 4*depth wide and 2*depth
				// high. For example, depth 3 gives 12x6 before scaling.
				g.setColor(0);
				g.fillArc((posX - depth * 2) * Component.scale, (landingY - depth) * Component.scale,
						depth * 4 * Component.scale, depth * 2 * Component.scale, 0, 360);
			}
			SaveState.drawImage(g, def.imageId, posX * Component.scale, posY * Component.scale,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
