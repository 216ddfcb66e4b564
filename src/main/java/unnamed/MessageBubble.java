/*
 * A timed speech bubble. show() wraps the text and sizes the box, update() counts the timer down
 * and reports expiry, and draw() paints a cornered frame, a tail icon and the centred lines.
 * Corner sprites and tail icons are loaded once in the static block, one set per style, so style
 * must be 0 or 1. posX/posY is the tail point: the box is centred horizontally on it and ends at
 * it vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBubble {
	/**
	 * Frames left before update() reports expiry; a bubble shown with 0 expires on its first
	 * update.
	 */
	private int timer;
	
	public int posX;

	public int posY;

	public int height;

	private int width;
	
	/**
	 * Corner sprite size in pixels; the edge strips and the fill are laid out around it.
	 */
	private static short margin;
	
	public String[] lines;

	private static SpriteSheet[] frameParts;

	private static Image[] frameIcons;

	/**
	 * Index into frameParts and frameIcons; style 1 also switches the fill and border colours in
	 * draw.
	 */
	private byte style;
	
	static {
		frameParts = new SpriteSheet[2];
		frameIcons = new Image[2];
		// The archive stays open only while the corner sprites and icons are fetched, and is
		// released right after.
		ResourceArchive.load(StringTable.archivePath);
		margin = 8;
		frameParts[0] = SpriteSheet.load("", margin, margin);
		frameParts[1] = SpriteSheet.load(StringDecoderB.decode("", (11 * 9 + (3 + 3)) / (11 + 11), 24), margin, margin);
		frameIcons[0] = ResourceArchive.getImage(ServerRequests.xorText((4 + (4 + 4) + (2 + 2)) / (4 + 4), ""));
		frameIcons[1] = ResourceArchive.getImage(MainMenu.transformString((20 * 15 + (4 << 2)) / (20 << 2), 23, ""));
		ResourceArchive.release();
	}
	
	public MessageBubble() {
		this.style = 0;
	}
	
	public MessageBubble(final int timer, final String s, final byte style) {
		this.style = 0;
		this.style = style;
		this.show(timer, s);
	}
	
	public final void setPosition(final int posX, final int posY) {
		this.posX = posX;
		this.posY = posY;
	}
	
	/**
	 * Returns true once the timer is used up. While on BaseScreen3 it also pulls the bubble back
	 * on screen: posX 10 becomes 32, posX near the right edge becomes screenWidth - 40, and a top
	 * edge above 0 moves posY to height + 10.
	 */
	public final boolean update() {
		if (this.timer > 0) {
			--this.timer;
		}
		if (this.timer == 0) {
			return true;
		}
		final MessageBubble messageBubble = this;
		if (MainCanvas.currentScreen == BaseScreen3.instance) {
			if (messageBubble.posY - messageBubble.height < 0) {
				messageBubble.posY = messageBubble.height + 10;
			}
			if (messageBubble.posX - 30 < 0) {
				messageBubble.posX = 32;
			}
			if (messageBubble.posX + 30 > MainCanvas.screenWidth) {
				messageBubble.posX = MainCanvas.screenWidth - 40;
			}
		}
		return false;
	}
	
	public final void show(final int timer, final String s) {
		// Width starts at 80 per scale unit, and text wraps 25 pixels narrower to leave room for
		// the frame.
		this.width = GameScreen.scale * 80;
		this.lines = MainCanvas.sizeSlot3.wrapText(s, this.width - 25);
		// One text row per line plus 4 pixels above and below; with row height h and one line this
		// gives h + 8, raised to two margins (16) if smaller.
		this.height = GameScreen.keyPrev * this.lines.length + 4 + 4;
		if (this.height < MessageBubble.margin << 1) {
			this.height = MessageBubble.margin << 1;
		}
		// A single line shrinks the box to its text width plus 20, and the minimum of 30 per scale
		// unit then applies.
		if (this.lines.length == 1) {
			this.width = MainCanvas.sizeSlot3.measureWidth(this.lines[0]) + 20;
		}
		if (this.width < GameScreen.scale * 30) {
			this.width = GameScreen.scale * 30;
		}
		this.timer = timer;
	}
	
	public final void draw(final Graphics graphics) {
		int scale = GameScreen.scale;
		// On BaseScreen3 posX/posY are used unscaled; elsewhere they are multiplied by
		// GameScreen.scale.
		if (MainCanvas.currentScreen == BaseScreen3.instance) {
			scale = 1;
		}
		drawFrame(graphics, this.posX * scale - this.width / 2, this.posY * scale - this.height, this.width, this.height, (this.style == 1) ? 16773580 : 16777215, (this.style == 1) ? 14957056 : 1, this.style);
		// Anchor 17 is HCENTER | TOP, so the tail icon hangs centred from the box bottom and
		// overlaps it by one pixel.
		graphics.drawImage(MessageBubble.frameIcons[this.style], this.posX * scale, this.posY * scale - 1, 17);
		final byte keyPrev = GameScreen.keyPrev;
		for (int i = 0; i < this.lines.length; ++i) {
			// The x term reduces to the box centre; y starts half the text block above the box
			// middle, so the lines are centred vertically.
			MainCanvas.sizeSlot3.drawText(graphics, this.lines[i], this.posX * scale - this.width / 2 + this.width / 2, this.posY * scale - this.height / 2 + i * keyPrev - this.lines.length * keyPrev / 2, 2);
		}
	}
	
	/**
	 * Draws the corner sprites (row 0 top-left, 1 top-right, 3 bottom-left, 2 bottom-right), fills
	 * the strips between them and the full-width middle band, then adds one-pixel border lines
	 * along the straight edges. show() keeps height at least two margins so the middle band is
	 * never negative.
	 */
	public static void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height, final int fillColor, final int borderColor, final byte style) {
		MessageBubble.frameParts[style].drawRow(0, x, y, 0, graphics);
		MessageBubble.frameParts[style].drawRow(1, x + width - MessageBubble.margin, y, 0, graphics);
		MessageBubble.frameParts[style].drawRow(3, x, y + height - MessageBubble.margin, 0, graphics);
		MessageBubble.frameParts[style].drawRow(2, x + width - MessageBubble.margin, y + height - MessageBubble.margin, 0, graphics);
		graphics.setColor(fillColor);
		graphics.fillRect(x + MessageBubble.margin, y, width - (MessageBubble.margin << 1), MessageBubble.margin);
		// The bottom strip stops one pixel short of the edge, where the border line is drawn next.
		graphics.fillRect(x + MessageBubble.margin, y + height - MessageBubble.margin, width - (MessageBubble.margin << 1), MessageBubble.margin - 1);
		graphics.fillRect(x, y + MessageBubble.margin, width, height - (MessageBubble.margin << 1));
		graphics.setColor(borderColor);
		graphics.fillRect(x + MessageBubble.margin, y, width - (MessageBubble.margin << 1), 1);
		graphics.fillRect(x + MessageBubble.margin, y + height - 1, width - (MessageBubble.margin << 1), 1);
		graphics.fillRect(x, y + MessageBubble.margin, 1, height - (MessageBubble.margin << 1));
		graphics.fillRect(x + width - 1, y + MessageBubble.margin, 1, height - (MessageBubble.margin << 1));
	}
}
