/*
 * Contract for drawing and laying out text: widgets draw with an anchor through drawText, step
 * down rows by getLineHeight, and size label areas with measureWidth.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface TextRenderer {

    void drawText(Graphics g, String text, int x, int y, int anchor);

    int measureWidth(String text);

    String[] wrapText(String text, int maxWidth);

    Vector splitLines(String text, int maxWidth);

    String replaceText(String text, String search, String replacement);

    String[] splitOn(String text, String separator);

    int getLineHeight();
}
