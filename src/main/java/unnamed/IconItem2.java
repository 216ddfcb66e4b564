/*
 * Menu item of type 11 that draws SaveState image 65 at its position with anchor 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconItem2 extends MenuItem {

	public IconItem2(String label) {
		super(label, 11);
	}

	public final void draw(Graphics g, int x, int y) {
		SaveState.drawImage(g, 65, x, y, 3);
	}

}
