package unnamed;

/**
 * Drag and fling scroller of the list and grid screens. configure() sets the view and content;
 * update() turns pointer drags into position and velocity and a tap into setIndex() on the
 * current screen. MainCanvas.run integrates the velocity and eases posX/posY to targetX/targetY.
 */
public final class ScrollPhysics {
	/** Current and target scroll position, in pixels. */
	public static int posX;
	public static int posY;
	public static int targetX;
	public static int targetY;

	public boolean enabled;
	public int velocityX;
	public int velocityY;
	public int maxX;
	public int maxY;
	public int stepX;
	public int stepY;
	public int fractionX;
	public int fractionY;

	/** View rectangle on screen, cell size and item count from configure(). */
	public int x;
	public int offset;
	public int cellWidth;
	public int cellHeight;
	public int width;
	public int height;
	public int columns = 1;
	public int itemCount;

	private boolean dragging;
	private int lastX;
	private int lastY;
	private int lastDx;
	private int lastDy;
	private int dragDistance;

	public final void configure(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int itemCount) {
		this.x = x;
		this.offset = y;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.width = viewWidth;
		this.height = viewHeight;
		this.itemCount = itemCount;
		columns = cellWidth > 0 ? contentWidth / cellWidth : 1;
		if (columns < 1) {
			columns = 1;
		}
		maxX = contentWidth - viewWidth;
		if (maxX < 0) {
			maxX = 0;
		}
		maxY = contentHeight - viewHeight;
		if (maxY < 0) {
			maxY = 0;
		}
		velocityX = 0;
		velocityY = 0;
		dragging = false;
		enabled = true;
	}

	public final void update() {
		if (MainCanvas.pointerPressedThisFrame && MainCanvas.isPointInRect(x, offset, width, height)) {
			dragging = true;
			dragDistance = 0;
			lastX = MainCanvas.pointerX;
			lastY = MainCanvas.pointerY;
			lastDx = 0;
			lastDy = 0;
			velocityX = 0;
			velocityY = 0;
		}
		if (!dragging) {
			return;
		}
		int dx = MainCanvas.pointerX - lastX;
		int dy = MainCanvas.pointerY - lastY;
		lastX = MainCanvas.pointerX;
		lastY = MainCanvas.pointerY;
		dragDistance += (dx < 0 ? -dx : dx) + (dy < 0 ? -dy : dy);
		if (MainCanvas.pointerDown) {
			// The finger moves the content; the fling speed is taken from the last move on release.
			if (maxX > 0) {
				targetX = posX -= dx;
			}
			targetY = posY -= dy;
			lastDx = dx;
			lastDy = dy;
		}
		if (MainCanvas.pointerUp) {
			dragging = false;
			if (dragDistance >= 5) {
				velocityX = maxX > 0 ? -lastDx * 15 : 0;
				velocityY = -lastDy * 15;
			} else {
				int column = (MainCanvas.pointerX - x + posX) / cellWidth;
				int row = (MainCanvas.pointerY - offset + posY) / cellHeight;
				int index = row * columns + column;
				if (column >= 0 && column < columns && row >= 0 && index < itemCount) {
					MainCanvas.currentScreen.setIndex(index, true);
				}
			}
		}
	}

	/** Scrolls so that the row of the item is in view. */
	public final void scrollTo(int index) {
		int top = index / columns * cellHeight;
		if (top < targetY) {
			targetY = top;
		} else if (top + cellHeight > targetY + height) {
			targetY = top + cellHeight - height;
		}
		if (targetY > maxY) {
			targetY = maxY;
		}
		if (targetY < 0) {
			targetY = 0;
		}
	}
}
