/*
 * Menu item that draws an object icon and two text lines, each offset from half a fixed 90-pixel
 * row height, minus the GameScreen key values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitledItem extends MenuItem {

	private final NpcDef icon;
	private final int rowHeight;
	private final String label2;
	private final String subLabel;

	public TitledItem(String label, Action action, NpcDef icon, String label2, String subLabel) {
		super(label, action);
		this.icon = icon;
		this.rowHeight = 90;
		this.label2 = label2;
		this.subLabel = subLabel;
	}

	public final void draw(Graphics g, int y, int x) {
		// E.g. with keyPrev 10 and keyOk 8, the icon, label2 and subLabel sit at x+22, x+35 and
		// x+27.
		GameDataStore.drawObjectImage(g, icon.iconIndex, y, x + (rowHeight / 2) - GameScreen.keyPrev - GameScreen.keyOk - 5, 33);
		MainCanvas.sizeSlot3.drawText(g, label2, y, x + (rowHeight / 2) - GameScreen.keyPrev, 2);
		MainCanvas.sizeSlot0.drawText(g, subLabel, y, x + (rowHeight / 2) - GameScreen.keyPrev - GameScreen.keyOk, 2);
	}

}
