package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text: a line laid out by GameTextScreen (x, y, align), a map-menu entry or a message
 * (text with value). A message line may carry a command (type, -1 for none), a link (text) or a
 * task (url, value), run by ActionHandler.
 */
public final class TextLine implements Drawable {
	public String text;
	public int value;
	public int x;
	public int y;
	public int align;
	public int type = -1;
	public String url;

	public TextLine(int x, int y, String text) {
		this.x = x;
		this.y = y;
		this.text = text;
	}

	public TextLine(String text, int value) {
		this.text = text;
		this.value = value;
	}

	/**
	 * A message's cell in PlayerState's grid: the grid writes the selected row's label (the text)
	 * above itself, so the cell draws no text; its icon art is not in the project.
	 */
	public void draw(Graphics g, int x, int y) {
	}
}
