package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row of the stats tab: the level, attack and speed of a PackedRecord, one per line.
 */
public final class StatsPanel extends MenuItem {
	private final PackedRecord stats;

	public StatsPanel(PackedRecord stats) {
		super("", 0);
		this.stats = stats;
	}

	public final void draw(Graphics g, int x, int y) {
		int lineHeight = GameScreen.keyNext + 2;
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.level), x, y, 2);
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.attack), x, y + lineHeight, 2);
		MainCanvas.sizeSlot1.drawText(g, MainCanvas.formatThousands(stats.speed), x, y + 2 * lineHeight, 2);
	}
}
