package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something a menu row (DelegateItem) draws at a position: a message line or a unit definition.
 */
public interface Drawable {
	/**
	 * x and y place the row; each implementation chooses its own anchor.
	 */
	void draw(Graphics g, int x, int y);
}
