/*
 * A modal text panel held as a lazily created singleton. Callers fill lines and the box geometry,
 * then refresh() makes it the modal screen if there is anything to show. paint draws a framed box
 * and one row per line, centring lines marked with a leading "0". Releasing key 0 closes it and
 * drops the singleton.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InfoPanel extends AbstractSprite {
	public Vector lines;

	private static InfoPanel instance;

	public int scrollY;

	public int height;

	public int boxX;

	public int boxWidth;

	public int offset;

	public String title;

	public static InfoPanel getInstance() {
		if (InfoPanel.instance == null) {
			InfoPanel.instance = new InfoPanel();
		}
		return InfoPanel.instance;
	}

	public final void onKeyReleased(final int n) {
		switch (n) {
		case 0:
			MainCanvas.clearModal();
			// Dropping the instance means the next getInstance builds a new panel with empty lines
			// and title.
			InfoPanel.instance = null;
			break;
		default:
			break;
		}
	}
	
	public InfoPanel() {
		this.scrollY = 0;
		this.title = "";
		super.firstItem = new MenuItem(StringTable.blankLabel, 0);
	}
	
	public final void refresh() {
		// Null or empty lines leave the current modal screen untouched, so the panel is never
		// shown blank.
		if (this.lines != null && this.lines.size() > 0) {
			MainCanvas.modalScreen = this;
		}
	}
	
	public final void paint(final Graphics graphics) {
		MainCanvas.layout.drawButtonFrame(graphics, this.boxX, this.scrollY, this.boxWidth, this.height, 0);
		int n = this.scrollY + PagedList.cursorColor + (5 + GameScreen.fontHeight - GameScreen.keyOk / 2);
		for (int i = 0; i < this.lines.size(); ++i) {
			final String s;
			// Lines starting with "0" are drawn centred without the marker
			if ((s = (String)this.lines.elementAt(i)).substring(0, 1).equals("0")) {
				MainCanvas.sizeSlot6.drawText(graphics, s.substring(1), this.boxX + this.boxWidth / 2, n + 3 + GameScreen.keyOk / 2 - GameScreen.keyBack / 2, 2);
			} else {
				MainCanvas.sizeSlot0.drawText(graphics, s, this.boxX + 15, n + 3, 0);
			}
			n += GameScreen.keyOk;
		}
		super.paint(graphics);
	}
}
