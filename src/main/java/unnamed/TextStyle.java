package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextRenderer on a MIDP system font. MainCanvas makes one per text size slot 0 to 7.
 * Anchors: 0 left, 1 right, 2 centred; y is the top of the line.
 * Each slot draws in a colour of its own (COLORS): callers set none and draw on rects they have just filled
 * (SceneRenderer.drawHeaderBar, PopupMenu's choice bar), so the slot's colour wins, over the input field's
 * setColor(0) too. Slots 0-3 (boxes, list rows, bubbles) take mid tones that read on the theme's black boxes
 * and on the light bars and bubbles; 4-7 (names and numbers on the map, boards and result boxes) light ones.
 */
public class TextStyle implements TextRenderer {
	private static final int[] SIZES = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_MEDIUM,
			Font.SIZE_LARGE, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
	private static final int[] STYLES = { Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD,
			Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_PLAIN };
	private static final int[] COLORS = { 0x7020F0, 0x2060F0, 0xE01030, 0xD00080, 0xFFD000, 0xFFFF00, 0xFFFFFF,
			0x80FFFF };

	public Font font;
	private int color;

	public TextStyle(int style) {
		font = Font.getFont(Font.FACE_SYSTEM, STYLES[style], SIZES[style]);
		color = COLORS[style];
	}

	public void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(color);
		if (anchor == 1) {
			g.drawString(text, x, y, Graphics.TOP | Graphics.RIGHT);
		} else if (anchor == 2) {
			g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public int measureWidth(String text) {
		return font.stringWidth(text);
	}

	public String[] wrapText(String text, int maxWidth) {
		Vector lines = splitLines(text, maxWidth);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Breaks at '\n' and at the last space that keeps a line within maxWidth. */
	public Vector splitLines(String text, int maxWidth) {
		Vector lines = new Vector();
		int start = 0;
		int length = text.length();
		while (start < length) {
			int newline = text.indexOf('\n', start);
			int end = newline == -1 ? length : newline;
			if (font.substringWidth(text, start, end - start) > maxWidth) {
				int lastSpace = -1;
				int i = start + 1;
				while (i < end && font.substringWidth(text, start, i - start) <= maxWidth) {
					if (text.charAt(i) == ' ') {
						lastSpace = i;
					}
					i++;
				}
				end = lastSpace > start ? lastSpace : (i - 1 > start ? i - 1 : i);
			}
			lines.addElement(text.substring(start, end));
			start = end;
			if (start < length && (text.charAt(start) == ' ' || text.charAt(start) == '\n')) {
				start++;
			}
		}
		return lines;
	}

	public String replaceText(String text, String search, String replacement) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		while (search.length() > 0 && (found = text.indexOf(search, start)) != -1) {
			result.append(text.substring(start, found)).append(replacement);
			start = found + search.length();
		}
		result.append(text.substring(start));
		return result.toString();
	}

	public String[] splitOn(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int found;
		while (separator.length() > 0 && (found = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, found));
			start = found + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public int getLineHeight() {
		return font.getHeight();
	}
}
