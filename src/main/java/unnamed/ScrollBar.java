package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll indicator: a track as high as the view and a thumb sized by view/content,
 * placed by the scroll position.
 */
public final class ScrollBar {
	public static ScrollBar instance;

	public int contentSize;
	public int viewSize;
	public int position;

	public static ScrollBar getInstance() {
		if (instance == null) {
			instance = new ScrollBar();
		}
		return instance;
	}

	public final void setRange(int contentSize, int viewSize) {
		this.contentSize = contentSize;
		this.viewSize = viewSize;
	}

	/**
	 * Only pos is stored. target is ignored.
	 */
	public final void setOffset(int pos, int target) {
		position = pos;
	}

	public final void drawBackground(Graphics g, int x) {
		// Nothing is drawn when the content fits the view or is zero or less. This also keeps the
		// divisions below away from a zero contentSize.
		if (contentSize <= viewSize || contentSize <= 0) {
			return;
		}
		int width = 3 * GameScreen.scale;
		g.setColor(0x404040);
		g.fillRect(x, 0, width, viewSize);
		// The thumb length is view squared over content: a view of 100 and content of 400 give 25.
		int thumb = viewSize * viewSize / contentSize;
		int pos = position;
		// The position is clamped to 0 through content minus view. With content 400 and view 100,
		// position 350 becomes 300, which puts the thumb top at 75.
		if (pos < 0) {
			pos = 0;
		} else if (pos > contentSize - viewSize) {
			pos = contentSize - viewSize;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x, pos * viewSize / contentSize, width, thumb);
	}
}
