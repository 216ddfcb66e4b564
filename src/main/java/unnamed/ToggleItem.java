/*
 * Menu item of type 13 drawing image 64 while time remains, otherwise 63.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends MenuItem {
	public ToggleItem(String label) {
		super(label, 13);
	}

	public final void draw(Graphics g, int x, int y) {
		SaveState.drawImage(g, ((BattleScreen.resources.remainingTime > 0) ? 64 : 63), x, y, 3);
	}

}
