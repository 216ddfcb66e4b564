/*
 * A menu entry that keeps its label and action but passes all drawing to a separate Drawable, with
 * the same graphics and coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DelegateItem extends MenuItem {
	private final Drawable action2;

	public DelegateItem(final String s, final Action action, final Drawable action2) {
		super(s, action);
		this.action2 = action2;
	}

	public final void draw(final Graphics graphics, final int n, final int n2) {
		this.action2.draw(graphics, n, n2);
	}
}
