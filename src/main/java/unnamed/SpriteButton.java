/*
 * A menu item of kind 11 whose drawing is the fixed sprite 65 at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteButton extends MenuItem
{
	public SpriteButton(String label)
	{
		super(label, 11);
	}

	public final void draw(Graphics graphics, int x, int y)
	{
		SaveState.drawImage(graphics, 65, x, y, 3);
	}
}
