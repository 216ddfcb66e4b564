package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu row for a farm item definition: its icon beside the label.
 */
public final class UnitChoice extends MenuItem {
	public UnitDef def;

	public UnitChoice(String label, Action action, UnitDef def) {
		super(label, action);
		this.def = def;
	}

	public UnitChoice(String label, int index, UnitDef def) {
		super(label, 6, index);
		this.def = def;
	}

	/** The label, with the icon left of it. */
	public void draw(Graphics g, int x, int y) {
		super.draw(g, x, y);
		// x minus half the label's width is the left edge of a label centred on x. The icon's
		// centre sits 12 further left and 8 down.
		def.draw(g, x - MainCanvas.sizeSlot1.measureWidth(label) / 2 - 12, y + 8);
	}
}
