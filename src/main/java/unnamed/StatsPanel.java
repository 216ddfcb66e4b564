package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row of the stats tab: the level, health, energy, attack, defense and speed of a PackedRecord, one
 * per line.
 */
public final class StatsPanel extends MenuItem {
	private final PackedRecord stats;

	public StatsPanel(PackedRecord stats) {
		super("", 0);
		this.stats = stats;
	}

	public final void draw(Graphics g, int x, int y) {
		int lineHeight = GameScreen.keyNext + 2;
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.level), x, y, 0);
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.health), x, y + lineHeight, 0);
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.energy), x, y + 2 * lineHeight, 0);
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.attack), x, y + 3 * lineHeight, 0);
		MainCanvas.sizeSlot1.drawText(g, String.valueOf(stats.defense), x, y + 4 * lineHeight, 0);
		MainCanvas.sizeSlot1.drawText(g, MainCanvas.formatThousands(stats.speed), x, y + 5 * lineHeight, 0);
	}
}
