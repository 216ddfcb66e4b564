package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Header row of the unit-info panel: the unit with its labels and held item, and the money line.
 */
public final class UnitInfoRow extends MenuItem {
	public GameModel unit;
	public EffectSprite slot;
	public TextLine moneyLine;

	public UnitInfoRow(GameModel unit, EffectSprite slot, TextLine moneyLine) {
		super("", (Action) null);
		this.unit = unit;
		this.slot = slot;
		this.moneyLine = moneyLine;
	}

	public void draw(Graphics g, int x, int y) {
		// centred on the panel, as ItemInfoWidget draws; x is LevelState's left margin
		x = LevelState.screenWidth / 2;
		// The unit stands 50 below the labels' line.
		unit.paintAt(g, x, y + 50, false);
		unit.paintLabels(g, x, y);
		if (slot != null) {
			// The held item goes at the unit's own point and is drawn after it, so it shows on
			// top.
			slot.posX = x;
			slot.posY = y + 50;
			slot.paint(g);
		}
		// in the slot Game measured it with
		MainCanvas.sizeSlot6.drawText(g, moneyLine.text, x, y + 56, 2);
	}
}
