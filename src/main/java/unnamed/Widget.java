package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for objects that MainCanvas updates and paints once added to MainCanvas.actors.
 */
public abstract class Widget
{
	public boolean visible;
	public short id;

	public Widget()
	{
		this.visible = false;
		this.id = -1;
	}

	public abstract void update();

	public abstract void paint(final Graphics g);

	/**
	 * Adding twice puts the widget in the list twice; unregister removes one entry.
	 */
	public final void register() {
		MainCanvas.actors.addElement(this);
	}

	public void unregister() {
		MainCanvas.actors.removeElement(this);
	}
}
