/*
 * A menu entry that draws one frame from the shared icon sheet, chosen by the icon id given at
 * construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageItem2 extends MenuItem {
	private final int iconId;

	public ImageItem2(final String s, final Action action, final int iconId) {
		super(s, action);
		this.iconId = iconId;
	}

	public final void draw(final Graphics graphics, final int n, final int n2) {
		MenuHost.iconSheet.drawFrame(this.iconId, n, n2, 0, 3, graphics);
	}
}
