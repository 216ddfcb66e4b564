/*
 * Base for screen elements, with no-op update and paint hooks and shared position, alignment and
 * flag fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
	public void update() {}
	
	public void paint(Graphics gfx) {}
	
	public int posX, posY;
	
	public static int scale = GameScreen.scale;
	
	public byte alignment = 0;
	
	public short flags = 0;
}
