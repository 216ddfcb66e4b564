package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameTextScreen extends GameScreen {
	public static GameTextScreen	instance;

	private int originX;

	private int textOffset;

	private int originY;

	/**
	 * Panel size. updateLayout sets the maximum, and setContent can shrink it from whatever size
	 * it currently has.
	 */
	private int		viewWidth;
	private int		viewHeight;
	private Vector	lines				= new Vector();
	/**
	 * Image placements. x is the image key, y is a column factor of 0, 1 or 2, width is the top y,
	 * height is the drawImage anchor and flags is the image height.
	 */
	private Vector	items				= new Vector();
	private Hashtable imageTable;
	private String	title				= "";
	private String	bodyText			= "";
	private int		paddingX			= 5;
	private int		paddingY			= 5;
	private int		contentHeight		= 30;
	private byte	contentType;
	/**
	 * scrollPos is the requested offset and scrollTarget is the offset paint uses. The easing in
	 * update moves scrollTarget toward scrollPos.
	 */
	private static int	scrollPos;
	private static int	scrollTarget;
	private static int	scrollVelocity;
	private static int	scrollDelta;
	private static int	maxScroll;
	private static int	flingSpeed;
	private static int	lineSpacing			= 14;
	private long	openTime;
	private int		maxTextWidth		= 0;
	private int		dragStartScroll		= 0;
	private boolean	dragging			= false;

	/**
	 * Fling speed in tenths of a pixel per frame. It is set on a quick release and decays in
	 * update.
	 */
	private int   scrollSpeed;
	private int		frameCount;
	/**
	 * Sampled every third canvas frame during a drag, so release speed is measured over only the
	 * last few frames.
	 */
	private int		dragStartFrame;
	private int		dragStartY;

	public static GameTextScreen getInstance() {
		if (instance == null) {
			instance = new GameTextScreen();
			return instance;
		}
		return instance;
	}

	private final void updateLayout() {
		this.viewWidth = MainCanvas.screenWidth - 20;
		this.viewHeight = MainCanvas.screenHeight - MainCanvas.bottomPad - 20;
	}

	/**
	 * Restores the full-size panel before rebuilding from the stored content, because setContent
	 * sizes the panel starting from its current dimensions.
	 */
	public final void reload() {
		updateLayout();
		setContent(this.imageTable, this.title, this.bodyText, this.contentType);
	}

	private final void addText(final String text) {
		final int idx = text.indexOf("\u0118");
		if (idx == -1) {
			addParagraph(text, "");

			return;
		}
		addParagraph(text.substring(0, idx), "");
		final String rest = text.substring(idx + 1);
		final int lineEnd = rest.indexOf("\n");
		if (lineEnd == -1) {
			addParagraph(rest, "\u0118");

			return;
		}
		addParagraph(rest.substring(0, lineEnd), "\u0118");
		addText(rest.substring(lineEnd + 1));
	}

	private final void addParagraph(final String text, final String prefix) {
		if (text.equals("")) {
			return;
		}
		final int idx = text.indexOf("\u0119");
		if (idx == -1) {
			addLine(text, prefix, 0);

			return;
		}
		String part = text.substring(0, idx);
		if (!part.equals("")) {
			addLine(part, prefix, 0);
		}
		final int align = Integer.parseInt(text.substring(idx + 1, idx + 2));
		final String rest = text.substring(idx + 2, text.length());
		final int lineEnd = rest.indexOf("\n");
		if (lineEnd == -1) {
			addLine(rest, prefix, align);

			return;
		}
		part = rest.substring(0, lineEnd);
		addLine(part, prefix, align);
		part = rest.substring(lineEnd + 1);
		addParagraph(part, prefix);
	}

	private final void addLine(final String text, final String prefix, final int align) {
		boolean small = false;

		String[] wrapped;

		// Lines containing the TextLookup string are wrapped and measured in sizeSlot3, others in
		// sizeSlot0. The wrap width leaves 30 px plus 8*scale of the panel unused.
		if (text.indexOf(TextLookup.decodeString("t?9", (19 * 14 + (4 + (4 + 4))) / (19 + (19 + 19)), 122)) != -1) {
			small = true;
			wrapped = MainCanvas.sizeSlot3.wrapText(text, this.viewWidth - 30 - 8 * GameScreen.scale);
		} else {
			wrapped = MainCanvas.sizeSlot0.wrapText(text, this.viewWidth - 30 - 8 * GameScreen.scale);
		}
		for (int i = 0; i < wrapped.length; i++) {
			int w;
			if (small) {
				w = MainCanvas.sizeSlot3.measureWidth(wrapped[i]);
			} else {
				w = MainCanvas.sizeSlot0.measureWidth(wrapped[i]);
			}
			if (w > this.maxTextWidth) {
				this.maxTextWidth = w;
			}
			// The cursor moves down before a line is placed, so the first line lands at
			// lineSpacing - 10, starting from setContent's -10.
			this.paddingY += lineSpacing;

			final TextLine line = new TextLine(this.paddingX, this.paddingY, prefix + wrapped[i]);
			line.align = align;
			this.lines.addElement(line);
		}
	}

	public final void setContent(final Hashtable imageTable, final String title, String bodyText, final byte contentType) {
		
		frameCount = 0;

		this.secondItem = null;
		// The select item, which raises event 1, exists only when contentType is not -1.
		if (contentType != -1) {
			this.secondItem = new MenuItem(Resources.selectLabel, 1);
		}
		this.contentType = contentType;
		this.maxTextWidth = 0;
		this.contentHeight = MainCanvas.sizeSlot0.measureWidth(title) + 20 * GameScreen.scale;
		if (contentHeight < 50 + 20 * GameScreen.scale) {
			contentHeight = 50 + 20 * GameScreen.scale;
		}
		this.imageTable = imageTable;
		this.title = title;
		this.bodyText = bodyText;
		this.lines.removeAllElements();
		items.removeAllElements();
		int imgpos = 0;
		int pPos;
		paddingX = 0;
		paddingY = -10;
		int plPos;
		// Segments between \u00b5 markers alternate between text and image descriptors
		while ((pPos = bodyText.indexOf("\u00b5")) != -1) {
			String cText = bodyText.substring(0, pPos);
			bodyText = bodyText.substring(pPos + 1, bodyText.length());
			// Image segments read "key,anchor,gap". The key finds the image in imageTable and is
			// also parsed as the int stored in x.
			if (imgpos != 0) {
				int commaPos = cText.indexOf(",");
				String imageKey = cText.substring(0, commaPos);
				cText = cText.substring(commaPos + 1, cText.length());
				commaPos = cText.indexOf(",");
				int imgHeight = Integer.parseInt(cText.substring(0, commaPos));
				boolean imgGap = Integer.parseInt(cText.substring(commaPos + 1, cText.length())) != 0;
				final Image img = (Image) this.imageTable.get(new StringBuffer(String.valueOf(imageKey)).toString());
				// The anchor is passed to drawImage. 17 (TOP|HCENTER) maps to column 1 and 24
				// (TOP|RIGHT) to column 2, so paint places the image in the middle or at the right
				// of the text width; any other anchor maps to column 0.
				final int imgColor = (imgHeight == 17) ? 1 : ((imgHeight == 24) ? 2 : 0);

				final IntRect frame = new IntRect(Integer.parseInt(imageKey), imgColor, paddingY + lineSpacing + 5, imgHeight);
				img.getWidth();
				frame.flags = img.getHeight();
				if (imgGap) {
					// Align with the previous image on the same row
					final Vector items2 = items;
					final IntRect img2r = (IntRect) items2.elementAt(items2.size() - 1);
					final int h = ((Image) imageTable.get(new StringBuffer(String.valueOf(img2r.x)).toString())).getHeight();
					if (img.getHeight() > h) {
						img2r.width += img.getHeight() - h;
					}

					// This lines up the bottoms of the two images. A previous image at 50 of
					// height 30 and a new image of height 40 move the previous one to 60 and place
					// the new one at 50, so both end at 90.
					frame.width = img2r.width + h - img.getHeight();
				}
				paddingY = frame.width + img.getHeight() - 10;
				items.addElement(frame);
				cText = "";
			}
			imgpos = ((imgpos != 0) ? 0 : 1);
			while (true) {
				while ((plPos = cText.indexOf("\u00b6")) != -1) {
					String q = cText.substring(0, plPos);

					cText = cText.substring(plPos + 1, cText.length());
					try {
						// A hex value marks a separator line in that colour
						Integer.parseInt(q, 16);
						addText(new StringBuffer("\u00b6").append(q).toString());
						// A separator line uses half a line of vertical space.
						paddingY -= lineSpacing / 2;
					} catch (Exception e) {
						addText(q);
					}
				}
				if (!cText.equals("")) {
					addText(cText.substring(0, cText.length() - 1));
				}
				if (bodyText.indexOf("\u00b5") != -1 || bodyText.indexOf("\u00b6") == -1) {
					break;
				}
				cText = bodyText;
				bodyText = "";
			}
		}
		addText(bodyText);
		textOffset = 9 * GameScreen.scale;
		if (maxTextWidth < 140 * GameScreen.scale) {
			maxTextWidth = 140 * GameScreen.scale;
		}
		if (maxTextWidth >= 120 && maxTextWidth < viewWidth - 30) {
			viewWidth = maxTextWidth + 20 * GameScreen.scale;
			textOffset = 10 * GameScreen.scale;
		}
		// The panel shrinks to the content height plus 20 when the content fits more than 30 px
		// under the maximum, but it never goes below 80*scale + maxRows. The width likewise
		// narrows to the widest line plus 20*scale.
		int maxHeight = paddingY + 10 + (lineSpacing << 1);
		final int vh = viewHeight - 30;
		if (maxHeight < vh) {
			viewHeight = maxHeight + 20;
		}
		if (viewHeight < 80 * GameScreen.scale + BaseScreen2.maxRows) {
			viewHeight = 80 * GameScreen.scale + BaseScreen2.maxRows;
		}
		// maxScroll is the last cursor y minus the room left for text. For example, paddingY 400,
		// viewHeight 300, cursorColor 40, fontHeight 14 and lineSpacing 14 give 400 -
		// (300-40-28-28) = 196.
		maxHeight = viewHeight;
		maxHeight -= PagedList.cursorColor;
		maxHeight -= 2 * GameScreen.fontHeight;
		maxHeight -= lineSpacing << 1;
		maxHeight = paddingY - maxHeight;
		if ((maxScroll = maxHeight) < 0) {
			maxScroll = 0;	
		}
		scrollPos = 0;
		scrollTarget = 0;
		originX = (MainCanvas.screenWidth - viewWidth) / 2;
		originY = (MainCanvas.screenHeight - MainCanvas.bottomPad - viewHeight) / 2;
		openTime = System.currentTimeMillis();
	}

	public final void update() {

		if (System.currentTimeMillis() - openTime >= 1000L) {
			openTime = System.currentTimeMillis();
		}

		frameCount++;


		boolean bl = false;

		if (flingSpeed != 0) {
			flingSpeed += -flingSpeed >> 1;
		}
		if (flingSpeed == -1) {
			flingSpeed = 0;
		}

		if (MainCanvas.pointerPressedThisFrame) {
			if (MainCanvas.isPointerInRect(originX, originY, viewWidth, viewHeight) && !dragging) {
				dragStartScroll = scrollTarget;
				dragging = true;
				scrollSpeed = 0;
			}
		}

		if (dragging) {

			int xdrag = MainCanvas.getDragY();
			int abs = 0;
			if (MainCanvas.pointerDown) {
				if (MainCanvas.frameCounter % 3 == 0) {
					dragStartY = MainCanvas.pointerY;
					dragStartFrame = frameCount;
				}

				// While the pointer is held, the offset follows the finger. Past either end only
				// half the drag applies, and scrollTarget is set as well so no easing lags.
				scrollPos = dragStartScroll + xdrag;
				scrollSpeed = 0;
				if ((scrollPos < 0) || (scrollPos > maxScroll)) {
					scrollPos = dragStartScroll + xdrag / 2;
				}
				scrollTarget = scrollPos;

			}
			if (MainCanvas.pointerUp) {
				dragging = false;

				int duration = frameCount - dragStartFrame;
				// A fling needs a move of more than 40 px since the last sample, in under 10
				// frames, while inside the range. For example, 60 px in 5 frames gives a speed of
				// 120.
				if ((GameUtils.abs(abs = dragStartY - MainCanvas.pointerY) > 40) && (duration < 10 && (scrollPos > 0 && scrollPos < maxScroll))) {
					scrollSpeed = (abs / duration) * 10;
				}
				dragStartFrame = -1;
				if (Math.abs(xdrag) < 10) {
					scrollPos = dragStartScroll + xdrag;
				}
			}
		}

		if (MainCanvas.keyHeld[2]) {
			scrollPos -= 14;
			bl = true;
		} else if (MainCanvas.keyHeld[8]) {
			bl = true;
			scrollPos += 14;
		}
		if (bl) {
			if (scrollPos < 0) {
				scrollPos = 0;
			}
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}
		}

		// Past either end, a fling loses a quarter of its speed each frame and moves at speed/20.
		// Overshoot is capped at half the panel height, where the fling stops and scrollPos snaps
		// to the end so that easing pulls back.
		if (scrollSpeed != 0) {
			if ((scrollTarget < 0) || (scrollTarget > maxScroll)) {
				scrollSpeed -= scrollSpeed / 4;
				scrollTarget += scrollSpeed / 20;
				if (scrollSpeed / 10 <= 1) {
					scrollSpeed = 0;
				}
			}
			if (scrollTarget < 0) {
				if (scrollTarget < -viewHeight / 2) {
					scrollTarget = -viewHeight / 2;
					scrollPos = 0;
					scrollSpeed = 0;
				}
			} else if (scrollTarget > maxScroll) {
				if (scrollTarget > maxScroll + viewHeight / 2) {
					scrollTarget = maxScroll + viewHeight / 2;
					scrollPos = maxScroll;
					scrollSpeed = 0;
				}
			} else {
				// Within range, the offset moves speed/10 px and then speed drops by a tenth until
				// it is under 10. So a speed of 120 moves 12 px, then 108 moves 10 px.
				scrollTarget += scrollSpeed / 10;
			}
			scrollPos = scrollTarget;
			scrollSpeed -= scrollSpeed / 10;
			if (scrollSpeed / 10 == 0) {
				scrollSpeed = 0;
			}
		} else if (scrollTarget < 0) {
			scrollPos = 0;
		} else if (scrollTarget > maxScroll) {
			scrollPos = maxScroll;
		}

		// Ease the drawn offset towards the requested position
		if (scrollTarget != scrollPos) {
			// Each frame closes about a quarter of the gap. A gap of 75 gives a delta of 300 and a
			// step of 300>>4 = 18, and 12 is carried into the next frame.
			scrollDelta = scrollPos - scrollTarget << 2;
			scrollVelocity += scrollDelta;
			scrollTarget += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}

		super.update();
	}


	public final void paint(final Graphics g) {
		MainCanvas.drawOverlays(g);
		MainCanvas.layout.drawCardStrip(g, originX, originY, viewHeight, viewWidth, 0, 0, PagedList.getInstance().cellSize, contentHeight, PagedList.cursorColor, 1, 1, PagedList.getInstance().markers, PagedList.getInstance().values, title);
		g.setClip(originX + 4, originY + PagedList.cursorColor + 4 * GameScreen.scale, viewWidth - 8, viewHeight - PagedList.cursorColor - 8 * GameScreen.scale);
		g.translate(originX + textOffset, originY + PagedList.cursorColor);
		g.translate(0, -scrollTarget);
		g.setColor(0);
		for (int i = 0; i < lines.size(); i++) {
			final TextLine line = (TextLine) lines.elementAt(i);
			if (line.y > scrollTarget - 10 && line.y < scrollTarget + viewHeight) {
				if (line.text.length() > 2 && line.text.substring(0, 1).equals("\u00b6")) {
					final int rgb = Integer.parseInt(line.text.substring(1, line.text.length()), 16);
					PagedList.fillBox(line.x, line.y, MainCanvas.screenWidth - (line.x << 1), 1, rgb, g);
				} else {
					int j = line.x;
					// Alignment 2 shifts x to the middle of the text width and alignment 1 to its
					// right edge. The same value is passed as the draw anchor.
					if (line.align == 2) {
						j += (viewWidth - 30) / 2 + 4;
					} else if (line.align == 1) {
						j += viewWidth - 30 + 10;
					}
					if (line.text.length() > 2 && line.text.substring(0, 1).equals("\u0118")) {
						MainCanvas.sizeSlot3.drawText(g, line.text.substring(1, line.text.length()), j, line.y, line.align);
					} else if (line.text.length() > 1 && line.text.substring(0, 1).equals("0")) {
						final int c = 8654855;
						g.setColor(c);
						int w = MainCanvas.sizeSlot2.measureWidth(new StringBuffer(String.valueOf(line.text.substring(1))).append("").toString()) + 20;
						g.fillRect(j - w / 2, line.y + GameScreen.keyOk / 2 - GameScreen.keyBack / 2 - 1, w, MainCanvas.sizeSlot2.getLineHeight());
						MainCanvas.sizeSlot2.drawText(g, new StringBuffer(String.valueOf(line.text.substring(1))).append("").toString(), j, line.y + GameScreen.keyOk / 2 - GameScreen.keyPrev / 2, line.align);
					} else {
						MainCanvas.sizeSlot0.drawText(g, line.text, j, line.y, line.align);
					}
				}
			}
		}
		IntRect k;
		for (int i = 0; i < items.size(); i++) {
			final IntRect k2 = (IntRect) items.elementAt(i);
			k = k2;
			// An image is drawn when its top-to-bottom span overlaps the visible range. Its x is
			// the column factor times half the text width.
			if (k.width + k.flags > scrollTarget && k2.width < scrollTarget + viewHeight) {
				final Image image = (Image) imageTable.get(new StringBuffer(String.valueOf(k2.x)).toString());
				int m = k2.y * ((viewWidth - (textOffset << 1)) / 2);
				g.drawImage(image, m, k2.width, k2.height);
			}
		}
		super.paint(g);
	}

	public GameTextScreen() {
		updateLayout();
		this.firstItem = new MenuItem(Resources.closeLabel, 0);
		lineSpacing = GameScreen.keyPrev;
	}

	public final void onPointerDragged(int event, int value) {
		switch (event) {
		// Closing empties both lists and the image table supplied by the caller, removes the
		// screen from MainCanvas and drops the singleton.
		case 0:
			lines.removeAllElements();
			items.removeAllElements();
			imageTable.clear();
			MainCanvas.subScreen = null;
			MainCanvas.clearModal();
			instance = null;
			break;
		case 1:
			final PacketSender3 messageStore = PacketSender3.getInstance();
			messageStore.sendByteCommandB(contentType);
			break;
		}
	}
}
