/*
 * A modal list of icon-and-label rows with drag, fling and key scrolling. update() turns pointer
 * and key input into scrollTarget and eases scrollPos toward it each frame; it allows overscroll
 * past either end, which then springs back. paint() draws a card background, clips to the view and
 * shifts the rows by scrollPos. labels must have at least as many entries as values, since rows
 * are paired by index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollList extends AbstractSprite {
	private short[] values;

	private String[] labels;

	private int contentWidth;

	private int viewHeight;

	private int rowHeight;

	private int scrollTarget;

	private int scrollPos;

	/**
	 * Sub-step accumulator in sixteenths of a pixel; only its low 4 bits carry to the next frame.
	 */
	private int velocity;

	private int force;

	/**
	 * Largest in-range scroll offset; 0 when all rows fit in the view.
	 */
	private int maxScroll;

	private int dragStart;

	private boolean dragging;

	/**
	 * Fling speed in tenths of a pixel per frame; 0 when not flinging.
	 */
	private int fling;

	private int tick;

	/**
	 * Tick of the last sampled touch, used to time a fling on release.
	 */
	private int touchTick;

	private int touchY;
	
	public ScrollList(final short[] values, final String[] labels) {
		this.dragStart = 0;
		this.dragging = false;
		this.values = values;
		this.labels = labels;
		super.firstItem = new MenuItem(StringTable.blankLabel, null);
		this.viewHeight = 150 * GameScreen.scale;
		this.contentWidth = 200 * GameScreen.scale;
		// The width comes from the widest label plus 40 per scale unit for the icon column.
		this.contentWidth = 0;
		for (int i = 0; i < labels.length; ++i) {
			final int n;
			if ((n = MainCanvas.sizeSlot0.measureWidth(labels[i]) + 40 * GameScreen.scale) > this.contentWidth) {
				this.contentWidth = n;
			}
		}
		this.rowHeight = GameScreen.keyNext + 5 * GameScreen.scale;
		// Example at scale 1: 10 rows of height 30 in a 150-pixel view give 300 - 140 = 160.
		if ((this.maxScroll = values.length * this.rowHeight - (this.viewHeight - 10 * GameScreen.scale)) < 0) {
			this.maxScroll = 0;
		}
	}
	
	public final void update() {
		++this.tick;
		boolean b = false;
		// A drag starts only on a fresh press inside the centred list box, and never restarts
		// while one is in progress.
		if (MainCanvas.pointerPressedThisFrame && MainCanvas.isPointerInRect((MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.screenHeight - this.viewHeight) / 2, this.contentWidth, this.viewHeight) && !this.dragging) {
			this.dragStart = this.scrollPos;
			this.dragging = true;
			this.fling = 0;
		}
		if (this.dragging) {
			final int dragY = MainCanvas.getDragY();
			if (MainCanvas.pointerDown) {
				// The pointer is sampled every third frame, so the fling speed reflects only the
				// most recent motion.
				if (MainCanvas.frameCounter % 3 == 0) {
					this.touchY = MainCanvas.pointerY;
					this.touchTick = this.tick;
				}
				this.scrollTarget = this.dragStart + dragY;
				this.fling = 0;
				if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
					// Past either end the drag moves at half rate, giving a rubber-band feel.
					this.scrollTarget = this.dragStart + dragY / 2;
				}
				this.scrollPos = this.scrollTarget;
			}
			if (MainCanvas.pointerUp) {
				this.dragging = false;
				final int n = this.tick - this.touchTick;
				final int n2;
				// A fling needs more than 40 pixels since the last sample, under 10 ticks, and a
				// release inside the range. Example: 60 pixels over 3 ticks gives 60 / 3 * 10 =
				// 200, i.e. 20 pixels per frame.
				if (GameUtils.abs(n2 = this.touchY - MainCanvas.pointerY) > 40 && n < 10 && this.scrollTarget > 0 && this.scrollTarget < this.maxScroll) {
					this.fling = n2 / n * 10;
				}
				this.touchTick = -1;
				if (Math.abs(dragY) < 10) {
					this.scrollTarget = this.dragStart + dragY;
				}
			}
		}
		// keyHeld[2] scrolls back and keyHeld[8] forward by one text row per frame, clamped to the
		// range below.
		if (MainCanvas.keyHeld[2]) {
			this.scrollTarget -= GameScreen.keyNext;
			b = true;
		} else if (MainCanvas.keyHeld[8]) {
			b = true;
			this.scrollTarget += GameScreen.keyNext;
		}
		if (b) {
			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
		}
		if (this.fling != 0) {
			// Beyond an end the fling loses a quarter each frame and moves only a twentieth of
			// itself, so it brakes quickly.
			if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
				this.fling -= this.fling / 4;
				this.scrollPos += this.fling / 20;
				if (this.fling / 10 <= 1) {
					this.fling = 0;
				}
			}
			if (this.scrollPos < 0) {
				// Overscroll is capped at half the view height, which also ends the fling.
				if (this.scrollPos < -this.viewHeight / 2) {
					this.scrollPos = -this.viewHeight / 2;
					this.scrollTarget = 0;
					this.fling = 0;
				}
			} else if (this.scrollPos > this.maxScroll) {
				if (this.scrollPos > this.maxScroll + this.viewHeight / 2) {
					this.scrollPos = this.maxScroll + this.viewHeight / 2;
					this.scrollTarget = this.maxScroll;
					this.fling = 0;
				}
			} else {
				this.scrollPos += this.fling / 10;
			}
			// While flinging, the target follows the position, so the easing step adds no pull.
			this.scrollTarget = this.scrollPos;
			this.fling -= this.fling / 10;
			if (this.fling / 10 == 0) {
				this.fling = 0;
			}
		} else if (this.scrollPos < 0) {
			this.scrollTarget = 0;
		} else if (this.scrollPos > this.maxScroll) {
			this.scrollTarget = this.maxScroll;
		}
		// Ease the scroll position toward the target, keeping the fractional remainder
		if (this.scrollPos != this.scrollTarget) {
			// Each frame adds 4 times the gap to velocity and moves velocity / 16, i.e. a quarter
			// of the gap plus the carry. Example: gap 40 with velocity 0 gives 160, a step of 10,
			// and nothing carried.
			this.force = (this.scrollTarget - this.scrollPos << 2);
			this.velocity += this.force;
			this.scrollPos += this.velocity >> 4;
			this.velocity &= 0xF;
		}
		super.update();
	}
	
	public final void paint(final Graphics graphics) {
		MainCanvas.layout.drawCardStrip(graphics, (MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.viewHeight - this.viewHeight) / 2 - (PagedList.cursorColor + 3 * GameScreen.scale), this.viewHeight + (PagedList.cursorColor + 3 * GameScreen.scale), this.contentWidth, 0, 0, PagedList.getInstance().cellSize, PagedList.getInstance().labelWidth, PagedList.cursorColor, 1, 1, PagedList.getInstance().markers, PagedList.getInstance().values, BattleScreen.decodeString("", (11 * 10 + (3 + (3 + 3))) / (11 + (11 + 11))));
		MainCanvas.drawOverlays(graphics);
		graphics.translate((MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.viewHeight - this.viewHeight) / 2);
		// The clip leaves 5 per scale unit at top and bottom, matching the 10 per scale unit
		// deducted when computing maxScroll.
		graphics.setClip(0, 5 * GameScreen.scale, this.contentWidth, this.viewHeight - 10 * GameScreen.scale);
		// Shifting by -scrollPos scrolls the content; row i sits at 15 per scale unit plus i *
		// rowHeight.
		graphics.translate(0, -this.scrollPos);
		for (int i = 0; i < this.values.length; ++i) {
			GameDataStore.drawObjectImage(graphics, this.values[i], 15 * GameScreen.scale, 15 * GameScreen.scale + i * this.rowHeight, 3);
			MainCanvas.sizeSlot0.drawText(graphics, this.labels[i], 35 * GameScreen.scale, 15 * GameScreen.scale + i * this.rowHeight - GameScreen.keyNext / 2, 0);
		}
		super.paint(graphics);
	}
}
