/*
 * Draws the game's UI chrome and its playing cards onto a MIDP Graphics context, and computes the
 * screen layout that the rest of the UI reads back. The constructor opens the resource archive and
 * fills static image and sprite fields, both its own and ones on other classes. loadImages,
 * loadLargeImages, loadExtraImages and loadTypeIcon load more art on demand, and releaseImages and
 * releaseCaches drop it again, so each draw method works only after the load that fills the fields
 * it reads. layoutScreen sets the bottom-bar height and the three touch slots used by
 * drawSoftKeyLabels and findTappedSlot, and layoutHitAreas builds on that bar height. Pointer soft
 * keys go through handleSoftKeys, which keeps three per-instance flags across frames, while image
 * and counter state is static and shared by every instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * Rendering helper that draws UI components and game elements onto the canvas.
 * Holds references to sprite sheets, tile images, and layout constants.
 */
public final class SceneRenderer implements UiRenderer {

    /**
     * Corner sprites with 8-pixel corners, grouped four rows per style: fillRoundRect takes rows
     * 4*style to 4*style+3, and drawCardStrip takes rows a+4 and a+5. The constructor loads it
     * from the archive, loadLargeImages swaps in a sheet from a separate file, and releaseImages
     * loads the archive sheet again.
     */
    private static SpriteSheet cornerSprites;

    private static Image bg;

    private static Image listka;

    private static Image rambki22;

    private static Image backdropTile;

    /**
     * Fourteen images filled by loadImages. Card drawing picks entries by the suit-shifted indices
     * from rambki6. loadImages replaces entry 12 with a composed, four-way mirrored image, which
     * every card drawer shows for a card whose value is -1.
     */
    private static Image[] rambki;

    /**
     * Two sprite sheets indexed by card.color; the frame drawn is the card's rank value, placed in
     * the card corners.
     */
    private static SpriteSheet[] zwierzaczki;

    private static SpriteSheet sprzutka;

    private static SpriteSheet cyfry;

    /**
     * Eight border pieces for drawFramedBox, filled by loadLargeImages. By where that method
     * places them: 0-2 are top-left, top and top-right; 3 and 4 are the left and right sides; 5-7
     * are bottom-left, bottom and bottom-right.
     */
    private static Image[] rambki5;

    private static SpriteSheet listIcon;

    private static SpriteSheet sliderBg;

    /**
     * Pip layout per rank value. Each row is a run of (image index, x offset, y offset) triples
     * measured from the card's top-left corner, read by drawUnitSprites and drawUnitShadowed. An
     * empty row draws no pips, and a row's length must be a multiple of three or the triple
     * readers run past its end.
     */
    private static byte[][] rambki6;

    /**
     * Animation phase for drawScrollArrows, cycling 0-14 and advanced once per call. Because it is
     * static, every caller shares and advances the same phase.
     */
    private static int frameCounter;

    /**
     * Press flags for handleSoftKeys: authHeld belongs to the left key, authReleaseArmed to the
     * centre key and authReleased to the right key. Each holds 1 from a press on its key until the
     * pointer slides off it or the key fires.
     */
    private byte authHeld;

    private byte authReleaseArmed;

    private byte authReleased;

    /**
     * Fill colour for fillAccentRect, the highlight behind the current row in drawList.
     */
    private static int color;

    /**
     * Fill colour shared by drawLowerBar and drawStatusBar.
     */
    private static int color2;

    /**
     * Interior fill of drawFramedBox, painted over the inner part of the border pieces.
     */
    private static int tableBaseColor;

    /**
     * Colour of the one-pixel line at the top of drawStatusBar.
     */
    private static int goldLogoColor;

    static {
        // The rows are built one by one. Rows 8-10 are empty, every other row's length is a
        // multiple of three, and entries that are not assigned keep Java's default of zero.
        rambki6 = new byte[13][];
        rambki6[0] = (byte[]) ((byte[]) new byte[9]);
        rambki6[0][0] = (byte) 4;
        rambki6[0][1] = (byte) 6;
        rambki6[0][2] = (byte) 17;
        rambki6[0][4] = (byte) 27;
        rambki6[0][5] = (byte) 14;
        rambki6[0][7] = (byte) 27;
        rambki6[0][8] = (byte) 36;
        rambki6[1] = (byte[]) ((byte[]) new byte[9]);
        rambki6[1][0] = (byte) 4;
        rambki6[1][1] = (byte) 6;
        rambki6[1][2] = (byte) 17;
        rambki6[1][4] = (byte) 17;
        rambki6[1][5] = (byte) 13;
        rambki6[1][7] = (byte) 37;
        rambki6[1][8] = (byte) 13;
        rambki6[2] = (byte[]) ((byte[]) new byte[12]);
        rambki6[2][0] = (byte) 4;
        rambki6[2][1] = (byte) 6;
        rambki6[2][2] = (byte) 17;
        rambki6[2][4] = (byte) 17;
        rambki6[2][5] = (byte) 13;
        rambki6[2][7] = (byte) 37;
        rambki6[2][8] = (byte) 13;
        rambki6[2][10] = (byte) 27;
        rambki6[2][11] = (byte) 36;
        rambki6[3] = (byte[]) ((byte[]) new byte[15]);
        rambki6[3][0] = (byte) 4;
        rambki6[3][1] = (byte) 6;
        rambki6[3][2] = (byte) 17;
        rambki6[3][4] = (byte) 17;
        rambki6[3][5] = (byte) 13;
        rambki6[3][7] = (byte) 37;
        rambki6[3][8] = (byte) 13;
        rambki6[3][10] = (byte) 17;
        rambki6[3][11] = (byte) 36;
        rambki6[3][13] = (byte) 37;
        rambki6[3][14] = (byte) 36;
        rambki6[4] = (byte[]) ((byte[]) new byte[18]);
        rambki6[4][0] = (byte) 4;
        rambki6[4][1] = (byte) 6;
        rambki6[4][2] = (byte) 17;
        rambki6[4][4] = (byte) 17;
        rambki6[4][5] = (byte) 13;
        rambki6[4][7] = (byte) 37;
        rambki6[4][8] = (byte) 13;
        rambki6[4][10] = (byte) 17;
        rambki6[4][11] = (byte) 36;
        rambki6[4][13] = (byte) 37;
        rambki6[4][14] = (byte) 36;
        rambki6[4][16] = (byte) 27;
        rambki6[4][17] = (byte) 30;
        rambki6[5] = (byte[]) ((byte[]) new byte[15]);
        rambki6[5][0] = (byte) 4;
        rambki6[5][1] = (byte) 6;
        rambki6[5][2] = (byte) 17;
        rambki6[5][4] = (byte) 17;
        rambki6[5][5] = (byte) 13;
        rambki6[5][7] = (byte) 37;
        rambki6[5][8] = (byte) 13;
        rambki6[5][10] = (byte) 17;
        rambki6[5][11] = (byte) 28;
        rambki6[5][13] = (byte) 37;
        rambki6[5][14] = (byte) 28;
        rambki6[6] = (byte[]) ((byte[]) new byte[18]);
        rambki6[6][0] = (byte) 4;
        rambki6[6][1] = (byte) 6;
        rambki6[6][2] = (byte) 17;
        rambki6[6][4] = (byte) 17;
        rambki6[6][5] = (byte) 13;
        rambki6[6][7] = (byte) 37;
        rambki6[6][8] = (byte) 13;
        rambki6[6][10] = (byte) 17;
        rambki6[6][11] = (byte) 28;
        rambki6[6][13] = (byte) 37;
        rambki6[6][14] = (byte) 28;
        rambki6[6][16] = (byte) 27;
        rambki6[6][17] = (byte) 36;
        rambki6[7] = (byte[]) ((byte[]) new byte[18]);
        rambki6[7][0] = (byte) 4;
        rambki6[7][1] = (byte) 6;
        rambki6[7][2] = (byte) 17;
        rambki6[7][4] = (byte) 17;
        rambki6[7][5] = (byte) 13;
        rambki6[7][7] = (byte) 37;
        rambki6[7][8] = (byte) 13;
        rambki6[7][10] = (byte) 17;
        rambki6[7][11] = (byte) 28;
        rambki6[7][13] = (byte) 37;
        rambki6[7][14] = (byte) 28;
        rambki6[7][16] = (byte) 27;
        rambki6[7][17] = (byte) 20;
        rambki6[8] = new byte[0];
        rambki6[9] = new byte[0];
        rambki6[10] = new byte[0];
        rambki6[11] = (byte[]) ((byte[]) new byte[6]);
        rambki6[11][0] = (byte) 4;
        rambki6[11][1] = (byte) 6;
        rambki6[11][2] = (byte) 17;
        rambki6[11][4] = (byte) 27;
        rambki6[11][5] = (byte) 36;
        rambki6[12] = (byte[]) ((byte[]) new byte[6]);
        rambki6[12][0] = (byte) 4;
        rambki6[12][1] = (byte) 6;
        rambki6[12][2] = (byte) 17;
        rambki6[12][4] = (byte) 27;
        rambki6[12][5] = (byte) 14;
        // the colour table is hidden (it was empty): zeros, as many as callers index (drawButtonFrame up to 5)
        PagedList.colors = new int[6];
        // The arrow counter starts at 0, and the four colours are 0xRRGGBB ints passed straight to
        // Graphics.setColor.
        frameCounter = 0;
        color = 35217;
        color2 = 32382;
        tableBaseColor = 23135;
        goldLogoColor = 14414578;
    }

    /**
     * Loads the fixed art. Many results land in static fields of other classes, so constructing
     * the renderer is what makes those fields usable. The archive-backed loads are bracketed by
     * ResourceArchive.load and ResourceArchive.release, and the two images after that come through
     * loadImage instead.
     */
    public SceneRenderer() {
        ResourceArchive.load(Resources.prefix9);
        GameModel.effectSprites = SpriteSheet.load("", 50, 48);
        GameModel.slashSprites = SpriteSheet.load("", 11, 10);
        MainCanvas.rambki4 = ResourceArchive.getImage(MainMenu.transformString(1, 42, ""));
        FrameImages.rambki7[0] = ResourceArchive.getImage(ServerRequests.xorText(5, ""));
        FrameImages.rambki7[1] = ResourceArchive.getImage(BattleScreen.decodeString("", 3));
        PagedList.instance = SpriteSheet.load(ChatListScreen.xorDecode("", 1), 9, 6);
        PopupMenu.iconPainter = SpriteSheet.load(StringDecoderA.xorDecode(5, 95, ""), 16, 16);
        BaseGameState.largeIcons = SpriteSheet.load(StringDecoderA.xorDecode(4, 22, ""), 24, 24);
        MainCanvas.txtMessage = ResourceArchive.getImage(MainMenu.transformString(2, 116, ""));
        MainCanvas.inventoryRows = ResourceArchive.getImage(MainMenu.transformString(5, 77, ""));
        SpriteSheet.load(MainMenu.transformString(2, 60, ""), 17, 19);
        GameModel.statusFont = new SpriteSheet(ResourceArchive.getImage(StringDecoderB.decode("", 5, 8)), 9, 9);
        sprzutka = SpriteSheet.load(ChatListScreen.xorDecode("", 2), 12, 12);
        TextInputField.screen = SpriteSheet.load(TextLookup.decodeString("", 5, 90), 4, 19);
        cornerSprites = SpriteSheet.load(ConfigStore.decodeString(3, 33, ""), 8, 8);
        PagedList.font = SpriteSheet.load(StringDecoderA.xorDecode(3, 29, ""), 4, 6);
        cyfry = new SpriteSheet(ResourceArchive.getImage(BlockStringDecoder.xorTransform("", 2, 85)), 6, 11);
        // Two dot images whose resource names differ only by the appended index, 0 or 1.
        for (int i = 0; i < 2; i++) {
            GameSession.dotImages[i] = ResourceArchive.getImage(BattleScreen.decodeString("", 3) + i);
        }
        ResourceArchive.release();
        // Both loads share one try block. If the first throws, the second is skipped, the
        // exception is only printed, and that field keeps whatever it held before.
        try {
            BaseScreen2.counterIcon = ResourceArchive.loadImage(Resources.getEntry() + StringDecoderB.decode("", 4, 61), 1, 1);
            ItemGridScreen.statusIcons = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + BattleScreen.decodeString("", 3), 11, 11), 11, 11);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws a text field with its frame, its text or hint, a blinking caret and, just after a case
     * change, the case label. The focused argument only picks the frame style and enables the
     * label; the caret follows field.isFocused() instead. The clip is left changed when the method
     * returns.
     */
    public final void drawInputField(Graphics g, int x, int y, int w, int h, TextInputField field, boolean focused) {
        // Focused frame: end caps come from rows 2 and 3, and the top and bottom borders are two
        // pixels tall, spanning w-8.
        if (focused) {
            TextInputField.screen.drawRow(2, x + 1, y + 1, 0, g);
            TextInputField.screen.drawRow(3, x + w - 5, y + 1, 0, g);
            PagedList.fillBox(x + 4, y + 1, w - 8, 2, 11922670, g);
            // This fillRect passes no colour, so it draws in whatever colour g holds after the
            // fillBox above it.
            g.fillRect(x + 4, y + 18, w - 8, 2);
            PagedList.fillBox(x + 4, y + 3, w - 8, 1, 2704964, g);
            PagedList.fillBox(x + 4, y + 4, w - 8, 1, 5014141, g);
            PagedList.fillBox(x + 4, y + 5, w - 8, 13, 5939612, g);
        } else {
            TextInputField.screen.drawRow(0, x + 1, y + 1, 0, g);
            TextInputField.screen.drawRow(1, x + w - 5, y + 1, 0, g);
            PagedList.fillBox(x + 4, y + 2, w - 9, 1, 11074288, g);
            g.fillRect(x + 4, y + 18, w - 9, 1);
            PagedList.fillBox(x + 4, y + 3, w - 9, 1, 2704964, g);
            PagedList.fillBox(x + 4, y + 4, w - 9, 1, 5014141, g);
            PagedList.fillBox(x + 4, y + 5, w - 9, 13, 5939612, g);
        }
        // Clips to the interior so text shifted by scrollOffset cannot paint over the frame or
        // past the field.
        g.setClip(x + 3, y + 1, w - 8, h - 2);
        g.setColor(0);
        // Typed text uses sizeSlot3. When displayText is empty, the hint is drawn in sizeSlot0,
        // one pixel higher.
        if (!field.displayText.equals("")) {
            MainCanvas.sizeSlot3.drawText(g, field.displayText, 5 + field.scrollOffset + x, y + (h - GameScreen.keyPrev) / 2 + 1, 0);
        } else {
            MainCanvas.sizeSlot0.drawText(g, field.hint, 5 + field.scrollOffset + x, y + (h - GameScreen.keyPrev) / 2, 0);
        }
        // Caret blink: the caret shows while cursorBlinkTimer is positive, and otherwise for five
        // ticks out of every ten (tickCount 0-4 shown, 5-9 hidden, 10-14 shown). Any nonzero
        // keyHoldTimer hides it.
        if (field.isFocused() && field.keyHoldTimer == 0 && (field.cursorBlinkTimer > 0 || (field.tickCount / 5) % 2 == 0)) {
            g.setColor(16777215);
            // The caret sits just after the measured width of the text before the cursor, so
            // cursor must lie within 0..displayText.length() or substring throws.
            int textWidth = MainCanvas.sizeSlot3.measureWidth(field.displayText.substring(0, field.cursor));
            g.fillRect(5 + field.scrollOffset + x + textWidth - 1 + 1, y + (h - TextInputField.nextId) / 2 + 2, 1, h - 5 * GameScreen.scale);
        }
        // For under two seconds after TextInputField.pendingAction, measured with
        // currentTimeSeconds, the focused field shows softKeyLabels[caseState] in a box at its
        // right end.
        if (focused && (MainCanvas.currentTimeSeconds() - TextInputField.pendingAction) < 2) {
            int width = MainCanvas.sizeSlot0.measureWidth(TextInputField.softKeyLabels[TextInputField.caseState]);
            // The clip is widened to the whole screen first, because the label box reaches past
            // the right edge of the interior clip.
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            PagedList.fillBox(x + w - width - 4, y + 4, width + 1, h - 6, 8969676, g);
            PagedList.fillBox(x + w - width - 4, y + 4, width + 1, 1, 5614233, g);
            MainCanvas.sizeSlot0.drawText(g, TextInputField.softKeyLabels[TextInputField.caseState], x + w - 3, y + 3, 1);
        }
    }

    /**
     * Fills a rounded box from four corner sprites of the given style plus rectangles, then
     * outlines its straight edges in topHighlight. Below 16 in either dimension the edge spans go
     * negative, and those rectangles draw nothing. Example: w=40, h=30 puts the corners at x and
     * x+32 and at y and y+22, with a 24-wide top band, a 24x7 bottom band and a 40x14 middle.
     */
    public final void fillRoundRect(Graphics g, int x, int y, int w, int h, int color, int topHighlight, int style) {
        cornerSprites.drawRow(0 + (style << 2), x, y, 0, g);
        cornerSprites.drawRow(1 + (style << 2), x + w - 8, y, 0, g);
        cornerSprites.drawRow(2 + (style << 2), x, y + h - 8, 0, g);
        cornerSprites.drawRow(3 + (style << 2), x + w - 8, y + h - 8, 0, g);
        // Only this call names the body colour. The fillRect calls after it pass none, so they
        // draw in whatever colour g holds afterwards.
        PagedList.fillBox(x + 8, y, w - 16, 8, color, g);
        g.fillRect(x + 8, y + h - 8, w - 16, 7);
        g.fillRect(x, y + 8, w, h - 16);
        // One-pixel outline in topHighlight along the top, bottom, left and right edges between
        // the corners, drawn over the body.
        PagedList.fillBox(x + 8, y, w - 16, 1, topHighlight, g);
        g.fillRect(x + 8, y + h - 1, w - 16, 1);
        g.fillRect(x, y + 8, 1, h - 16);
        g.fillRect(x + w - 1, y + 8, 1, h - 16);
    }

    /**
     * Draws a tab strip: an outer frame, the tabs, the content panel below them, and the selected
     * tab joined to that panel with its text. Note that h comes before w in the parameter list.
     * Each call advances anim for every tab it draws, so the animation speed follows the caller's
     * call rate.
     */
    public final void drawCardStrip(Graphics g, int x, int y, int h, int w, int selected, int first, int stride, int tabWidth, int tabHeight, int count, int visible, int[] anim, int[] images, String text) {
        MainCanvas.drawOverlays(g);
        fillRoundRect(g, x, y, w, h, PagedList.colors[0], PagedList.colors[1], 0);
        // Tabs left of the selected one are drawn left to right, and slot i-first places tab i at
        // x+3+slot*stride.
        for (int i = first; i < selected; i++) {
            // The counter cycles through 0..20: when 20 becomes 21 it is reset to 0, giving a
            // period of 21 calls.
            anim[i]++;
            if (anim[i] > 20) {
                anim[i] = 0;
            }
            int a = images[i];
            // Left of the selection, the list's marker for the tab decides the fallback to image
            // 0; right of it, anim decides.
            if (PagedList.getInstance().markers[i] > 5) {
                a = 0;
            }
            int slot = i - first;
            cornerSprites.drawRow(a + 4, x + 3 + slot * stride, y + 3, 0, g);
            // Colours come in pairs from PagedList.colors: 2+a/2 for the fill and 3+a/2 for the
            // top line, so with the six-entry table a must stay at or below 5.
            PagedList.fillBox(x + 11 + slot * stride, y + 3, tabWidth - 16, tabHeight - 2, PagedList.colors[2 + a / 2], g);
            g.fillRect(x + 3 + slot * stride, y + 11, tabWidth - 1, tabHeight);
            PagedList.fillBox(x + 11 + slot * stride, y + 3, tabWidth - 16, 1, PagedList.colors[3 + a / 2], g);
            g.fillRect(x + 3 + slot * stride, y + 11, 1, tabHeight + 1);
            g.fillRect(x + 2 + tabWidth + slot * stride, y + 11, 1, tabHeight + 1);
        }
        // j is one past the last tab drawn: count when all tabs fit, otherwise first+visible.
        // Example: count 8, visible 5 and first 2 give j=7, so tabs up to 6 are drawn.
        int j = count;
        if (count >= visible) {
            j = visible + first;
        }
        // tabs right of the selected one are drawn back to front so they overlap correctly
        for (int i = j - 1; i >= selected; i--) {
            anim[i]++;
            if (anim[i] > 20) {
                anim[i] = 0;
            }
            int a = images[i];
            // With the 21-step cycle, a keeps images[i] while anim is 0-5 and drops to 0 for 6-20.
            if (anim[i] > 5) {
                a = 0;
            }
            int slot = i - first;
            // Only the selected tab gets its left corner here, because each tab right of it has
            // its left side covered by the tab drawn after it.
            if (i == selected) {
                cornerSprites.drawRow(a + 4, x + 3 + slot * stride, y + 3, 0, g);
            }
            cornerSprites.drawRow(a + 5, x + 3 + tabWidth - 8 + slot * stride, y + 3, 0, g);
            PagedList.fillBox(x + 11 + slot * stride, y + 3, tabWidth - 16, 8, PagedList.colors[2 + a / 2], g);
            g.fillRect(x + 3 + slot * stride, y + 11, tabWidth - 1, 15);
            PagedList.fillBox(x + 11 + slot * stride, y + 3, tabWidth - 16, 1, PagedList.colors[3 + a / 2], g);
            g.fillRect(x + 3 + slot * stride, y + 11, 1, 20);
            g.fillRect(x + 2 + tabWidth + slot * stride, y + 11, 1, 15);
        }
        // Content panel in style 1, inset 3 pixels and starting tabHeight below the strip's top.
        fillRoundRect(g, x + 3, y + tabHeight, w - 6, h - tabHeight - 3, PagedList.colors[2], PagedList.colors[3], 1);
        // Fills from the selected tab's midline down into the panel in the panel colour, so the
        // tab and the panel join.
        PagedList.fillBox(x + 4 + (selected - first) * stride, y + tabHeight / 2, tabWidth - 2, tabHeight, PagedList.colors[2], g);
        // The text is centred horizontally on the selected tab, and vertically on the tab's
        // midline using fontHeight.
        MainCanvas.sizeSlot0.drawText(g, text, x + 3 + tabWidth / 2 + (selected - first) * stride, y + tabHeight / 2 - GameScreen.fontHeight / 2, 2);
    }

    /**
     * Draws up to three soft-key labels inside the touch slots placed by layoutScreen:
     * left-aligned 2 px in, centred in the middle slot, and right-aligned 2 px before the right
     * slot's end. A null item or null label skips that key.
     */
    public final void drawSoftKeyLabels(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        if (left != null && left.label != null) {
            int tx = (MainCanvas.touchSlots[0].posX + 2);
            // Each label is vertically centred in the bottom bar: half of bottomPad, minus half of
            // keyNext.
            int ty = (MainCanvas.touchSlots[0].posY + MainCanvas.bottomPad / 2 - GameScreen.keyNext / 2);
            MainCanvas.sizeSlot1.drawText(g, left.label, tx, ty, 0);
        }
        if (center != null && center.label != null) {
            int tx = (MainCanvas.touchSlots[1].posX + BaseScreen2.lastX / 2);
            int ty = (MainCanvas.touchSlots[1].posY + MainCanvas.bottomPad / 2 - GameScreen.keyNext / 2);
            MainCanvas.sizeSlot1.drawText(g, center.label, tx, ty, 2);
        }
        if (right != null && right.label != null) {
            int tx = (MainCanvas.touchSlots[2].posX + BaseScreen2.lastX - 2);
            int ty = (MainCanvas.touchSlots[2].posY + MainCanvas.bottomPad / 2 - GameScreen.keyNext / 2);
            MainCanvas.sizeSlot1.drawText(g, right.label, tx, ty, 1);
        }
    }

    /**
     * Same as drawButtonFrame with colour pair 0 and 1.
     */
    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        drawButtonFrame(g, x, y, w, h, 0);
    }

    /**
     * Loads the card art once, using a non-null bg as the marker. bg is assigned after most of the
     * other images, so a failure earlier in the try leaves bg null, only prints the exception, and
     * lets the next call start over.
     */
    public final void loadImages() {
        if (bg != null) {
            return;
        }
        try {
            rambki = new Image[14];
            zwierzaczki = new SpriteSheet[2];
            for (int i = 0; i < 14; i++) {
                rambki[i] = ResourceArchive.loadImage(Resources.getEntry() + ConfigStore.decodeString(5, 44, "") + i + Camera.decodeString(6, ""), 1, 1);
            }
            // Builds a 2w x 2h image from entry 12 over a solid fill: the original at top-left,
            // mirrored (transform 2) at top-right, flipped vertically (transform 1) at
            // bottom-left, and rotated 180 (transform 3) at bottom-right. Example: a 10x20 source
            // gives a 20x40 image.
            int w = rambki[12].getWidth();
            int h = rambki[12].getHeight();
            Image tinted = Image.createImage(w << 1, h << 1);
            Graphics g = tinted.getGraphics();
            g.setColor(-523560);
            g.fillRect(0, 0, w << 1, h << 1);
            g.drawImage(rambki[12], 0, 0, 0);
            g.drawRegion(rambki[12], 0, 0, w, h, 2, w, 0, 0);
            g.drawRegion(rambki[12], 0, 0, w, h, 1, 0, h, 0);
            g.drawRegion(rambki[12], 0, 0, w, h, 3, w, h, 0);
            tinted = GameUtils.whiteOutColor(tinted, -65315);
            rambki[12] = tinted;
            // The two sheets line up with card.color values 0 and 1.
            zwierzaczki[0] = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + BlockStringDecoder.xorTransform("", 4, 76), 8, 9), 8, 9);
            zwierzaczki[1] = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + ConfigStore.decodeString(4, 69, ""), 8, 9), 8, 9);
            bg = ResourceArchive.loadImage(Resources.getEntry() + BlockStringDecoder.xorTransform("", 4, 108), 1, 1);
            listka = ResourceArchive.loadImage(Resources.getEntry() + StringDecoderA.xorDecode(3, 37, ""), 1, 1);
            rambki22 = ResourceArchive.loadImage(Resources.getEntry() + MainMenu.transformString(4, 100, ""), 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a full-size card around (posX, posY), with its top-left corner at posX-27, posY-36.
     * Value -1 draws only rambki[12]; any other value draws the listka background, the first pip
     * and the corner rank. Needs loadImages to have run.
     */
    public final void drawUnit(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(rambki[12], card.posX - 27, card.posY - 36, 0);
            return;
        }
        g.drawImage(listka, card.posX - 27, card.posY - 36, 0);
        drawUnitSprites(g, card);
    }

    /**
     * Same as drawUnit, but on the bg background.
     */
    public final void drawSelectedUnit(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(rambki[12], card.posX - 27, card.posY - 36, 0);
            return;
        }
        g.drawImage(bg, card.posX - 27, card.posY - 36, 0);
        drawUnitSprites(g, card);
    }

    /**
     * Draws at most the first pip triple of the card's rank row plus the top-left rank frame, with
     * the same index rules as drawUnitShadowed.
     */
    private static void drawUnitSprites(Graphics g, Card card) {
        // the first pip; the figures (ranks 8-10) have none
        for (int i = 0; i < 2 && i < rambki6[card.rankValues[card.rank]].length; i++) {
            // The body moves i through a whole triple: from 0 it reads indices 0, 1 and 2 and
            // leaves i at 3, then the loop's own i++ makes it 4, which fails i < 2. So at most one
            // triple is drawn.
            int v = rambki6[card.rankValues[card.rank]][i++];
            // Image indices 0 and 4 are per-suit bases, so suit 2 turns 4 into 6. For suit 0 on
            // rank row 11, index 0 becomes 11.
            if (v == 0 || v == 4) {
                v += card.suit;
            }
            if (card.suit == 0 && card.rankValues[card.rank] == 11 && v == 0) {
                v = 11;
            }
            byte x = rambki6[card.rankValues[card.rank]][i++];
            byte y = rambki6[card.rankValues[card.rank]][i++];
            g.drawImage(rambki[v], card.posX - 27 + x, card.posY - 36 + y, 3);
        }
        // The rank frame comes from the colour's sheet, 5 and 7 px in from the card's top-left.
        zwierzaczki[card.color].drawFrame(card.rankValues[card.rank], card.posX - 27 + 5, card.posY - 36 + 7, 0, 3, g);
    }

    /**
     * Draws a full card on the bg background with every pip of its rank row. Pips with a y offset
     * below 30 are repeated, flipped by transform 1, at the point reflected through the card
     * centre; pips at 30 or more are drawn once. Example: a pip at offsets 10, 20 is drawn at
     * (posX-17, posY-16) and again at (posX+17, posY+16).
     */
    public final void drawUnitShadowed(Graphics g, Card card) {
        if (card.value == -1) {
            g.drawImage(rambki[12], card.posX - 27, card.posY - 36, 0);
            return;
        }
        g.drawImage(bg, card.posX - 27, card.posY - 36, 0);
        int r = card.rankValues[card.rank];
        for (int i = 0; i < rambki6[r].length; ) {
            int v = rambki6[r][i++];
            if (v == 0 || v == 4) {
                v += card.suit;
            }
            if (card.suit == 0 && r == 11 && v == 0) {
                v = 11;
            }
            byte x = rambki6[r][i++];
            byte y = rambki6[r][i++];
            g.drawImage(rambki[v], card.posX - 27 + x, card.posY - 36 + y, 3);
            if (y < 30) {
                g.drawRegion(rambki[v], 0, 0, rambki[v].getWidth(), rambki[v].getHeight(), 1, card.posX + 27 - x, card.posY + 36 - y, 3);
            }
        }
        zwierzaczki[card.color].drawFrame(card.rankValues[card.rank], card.posX - 27 + 5, card.posY - 36 + 7, 0, 3, g);
        // The second rank frame goes at the mirrored corner, 5 and 7 px in from the bottom-right.
        zwierzaczki[card.color].drawFrame(card.rankValues[card.rank], card.posX + 27 - 5, card.posY + 36 - 7, 3, 3, g);
    }

    /**
     * Draws a half-size card with its top-left corner at posX-13, posY-16; value -1 draws only
     * rambki[12]. Otherwise it draws rambki22, the rank frame, image suit+4 and image suit lower
     * right. bg2 moves image suit+4 from under the rank (6, 17) to beside it (13, 7).
     */
    public final void drawUnitFrame(Graphics g, Card card, boolean bg2) {
        if (card.value == -1) {
            g.drawImage(rambki[12], card.posX - 13, card.posY - 16, 0);
            return;
        }
        g.drawImage(rambki22, card.posX - 13, card.posY - 16, 0);
        zwierzaczki[card.color].drawFrame(card.rankValues[card.rank], card.posX - 13 + 6, card.posY - 16 + 7, 0, 3, g);
        if (bg2) {
            g.drawImage(rambki[card.suit + 4], card.posX - 13 + 6 + 7, card.posY - 16 + 7, 3);
        } else {
            g.drawImage(rambki[card.suit + 4], card.posX - 13 + 6, card.posY - 16 + 17, 3);
        }
        g.drawImage(rambki[card.suit], card.posX - 13 + 17, card.posY - 16 + 17, 3);
    }

    /** Table list style (ItemGridScreen2.mode) the grid cells are drawn for. */
    private byte mode;

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Sets GameScreen.margin to 5; drawGridCell derives its row height and content top from this
     * margin.
     */
    public final void resetCounter() {
        GameScreen.margin = 5;
    }

    /**
     * Draws the top-right counter and the border image. On RegisterScreen and GameSession
     * everything moves down 14 px. The counter shows BaseScreen2.scrollOffset only while it is
     * positive and no modal screen is up: the icon is top-centred (anchor 17) and the number is
     * right-aligned to its left.
     */
    public final void drawTopHud(Graphics g) {
        int yOff = 0;
        if (MainCanvas.currentScreen == RegisterScreen.instance || MainCanvas.currentScreen == GameSession.instance) {
            yOff = 14;
        }
        if (BaseScreen2.scrollOffset > 0 && MainCanvas.modalScreen == null) {
            g.drawImage(BaseScreen2.counterIcon, MainCanvas.screenWidth - 8 * GameScreen.scale - 2, yOff + 2, 17);
            MainCanvas.sizeSlot1.drawText(g, String.valueOf(BaseScreen2.scrollOffset), MainCanvas.screenWidth - 16 * GameScreen.scale - 4, 1 + 6 * GameScreen.scale - GameScreen.keyNext / 2 + yOff, 1);
        }
        // The border image is centred at (25, 25) when a menu can open, and at AngelChip.level 9
        // an overlay is added at (75, 25).
        if (BaseScreen2.borderImage != null && MainCanvas.canOpenMenu()) {
            g.drawImage(BaseScreen2.borderImage, 25, 25, 3);
            if (AngelChip.level == 9) {
                g.drawImage(BaseScreen2.overlayImage, 75, 25, 3);
            }
        }
    }

    /**
     * Derives bottom-bar and soft-key geometry from the screen size. drawSoftKeyLabels,
     * findTappedSlot, drawStatusBar, drawBottomBar, softKeyAt and layoutHitAreas all read the
     * results, so it must run before they are used.
     */
    public final void layoutScreen() {
        int s = MainCanvas.screenHeight;
        BaseScreen2.lastY = (s / 12);
        // Bar height is screenHeight/18 clamped to 18..45, but screens with pointer events always
        // get 35. Example: 320 px without pointer events gives 17, raised to 18; 900 px gives 50,
        // cut to 45.
        if ((BaseScreen2.maxRows = s / 18) < 18) {
            BaseScreen2.maxRows = 18;
        }
        if (BaseScreen2.maxRows > 45) {
            BaseScreen2.maxRows = 45;
        }
        if (MainCanvas.hasPointerEvents) {
            BaseScreen2.maxRows = 35;
        }
        MainCanvas.bottomPad = BaseScreen2.maxRows;
        // lastY is screenHeight/12 clamped to 20..50, and it is forced to 20 when there is no
        // canvas instance or no pointer events. Example: a 480 px screen with pointer events gives
        // 40.
        if (BaseScreen2.lastY < 20 || (MainCanvas.instance == null || !MainCanvas.hasPointerEvents)) {
            BaseScreen2.lastY = 20;
        }
        if (BaseScreen2.lastY > 50) {
            BaseScreen2.lastY = 50;
        }
        // Each touch slot is a quarter of the screen wide: the left slot at x=2, the middle slot
        // centred, and the right slot ending 2 px from the edge, all at the top of the bottom bar.
        // Example: width 240 gives 60 px slots, with the side slots at x 2 and 178.
        BaseScreen2.lastX = (MainCanvas.screenWidth / 4);
        MainCanvas.touchSlots[0] = new Coordinate(2, MainCanvas.screenHeight - MainCanvas.bottomPad, 2);
        MainCanvas.touchSlots[1] = new Coordinate(MainCanvas.centerX - (BaseScreen2.lastX / 2), MainCanvas.screenHeight - MainCanvas.bottomPad, 2);
        MainCanvas.touchSlots[2] = new Coordinate(MainCanvas.screenWidth - BaseScreen2.lastX - 2, MainCanvas.screenHeight - MainCanvas.bottomPad, 2);
        MainCanvas.lastTouch = new Coordinate(MainCanvas.screenWidth - 2, 1, 1);
    }

    /**
     * Returns the index 0-2 of the first touch slot that holds the pointer, or -1. Slots are lastX
     * wide and bottomPad high, as set by layoutScreen.
     */
    public final int findTappedSlot() {
        for (int i = 0; i < 3; i++) {
            if (MainCanvas.isPointerInRect(MainCanvas.touchSlots[i].posX, MainCanvas.touchSlots[i].posY, BaseScreen2.lastX, MainCanvas.bottomPad)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Centres a 176x140 panel, or on screens narrower than 176 a full-width panel 100 high, and
     * stacks the three fields in steps of panelWidth/7. Example: width 176 gives a step of 25, so
     * fields at panelY+25, +60 and +95, and the option row at panelY+90. The fields' x and width
     * are copied from fieldAreaY and fieldAreaHeight, which must already be set.
     */
    public final void layoutMenu(RegisterScreen game1Canvas) {
        game1Canvas.panelWidth = 176;
        game1Canvas.panelHeight = 140;
        if (game1Canvas.panelWidth > MainCanvas.screenWidth) {
            game1Canvas.panelWidth = MainCanvas.screenWidth;
            game1Canvas.panelHeight = 100;
        }
        game1Canvas.panelX = MainCanvas.centerX - game1Canvas.panelWidth / 2;
        game1Canvas.panelY = MainCanvas.centerY - game1Canvas.panelHeight / 2 + 5;
        game1Canvas.nameField.fieldY = game1Canvas.panelY + game1Canvas.panelWidth / 7;
        game1Canvas.nameField.fieldX = game1Canvas.passwordField.fieldX = game1Canvas.confirmField.fieldX = game1Canvas.fieldAreaY;
        game1Canvas.nameField.fieldWidth = game1Canvas.passwordField.fieldWidth = game1Canvas.confirmField.fieldWidth = game1Canvas.fieldAreaHeight;
        game1Canvas.passwordField.fieldY = game1Canvas.panelY + (game1Canvas.panelWidth / 7 << 1) + 10;
        game1Canvas.confirmField.fieldY = game1Canvas.panelY + (game1Canvas.panelWidth / 7) * 3 + 20;
        game1Canvas.optionX = game1Canvas.passwordField.fieldX - 40;
        game1Canvas.optionY = game1Canvas.panelY + (game1Canvas.panelHeight / 7 << 2) + 10;
    }

    /**
     * Two nested rounded boxes: the outer one in colours colorIdx and colorIdx+1 with style 0, the
     * inner one inset by 3 in colours 2 and 3 with style 1. With the six-entry table, colorIdx can
     * go up to 4.
     */
    public final void drawButtonFrame(Graphics g, int x, int y, int w, int h, int colorIdx) {
        fillRoundRect(g, x, y, w, h, PagedList.colors[colorIdx], PagedList.colors[colorIdx + 1], 0);
        fillRoundRect(g, x + 3, y + 3, w - 6, h - 6, PagedList.colors[2], PagedList.colors[3], 1);
    }

    /**
     * Draws sheet row 1 when id is 2 and row 0 otherwise, overlays row 2 when selected, and puts
     * Resources.checkboxLabel 15 px to the right.
     */
    public final void drawMenuItem(Graphics g, int x, int y, int id, boolean selected) {
        int item = 0;
        if (id == 2) {
            item = 1;
        }
        sprzutka.drawRow(item, x, y + GameScreen.fontHeight / 2, 0, g);
        if (selected) {
            sprzutka.drawRow(2, x, y + GameScreen.fontHeight / 2, 0, g);
        }
        MainCanvas.sizeSlot0.drawText(g, Resources.checkboxLabel, x + 15, y + sprzutka.frameHeight / 2, 0);
    }

    /**
     * x is used as the top edge, so the band starts at (0, x) with size w by h.
     */
    public final void fillBand(Graphics g, int x, int w, int h) {
        g.setColor(14279153);
        g.fillRect(0, x, w, h);
    }

    /**
     * Draws two arrow frames on either side of a span, pushed outward by frameCounter/5, which
     * steps through 0, 1 and 2 px over 15 calls. Example: frameCounter 12 moves each arrow 2 px
     * out.
     */
    public final void drawScrollArrows(Graphics g, int x, int y, int w, int leftId, int rightId) {
        PagedList.font.drawFrame(leftId, x - frameCounter / 5, y - 3, 0, 3, g);
        PagedList.font.drawFrame(rightId, x + w + frameCounter / 5, y - 3, 3, 3, g);
        frameCounter++;
        if (frameCounter >= 15) {
            frameCounter = 0;
        }
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        MainCanvas.sizeSlot0.drawText(g, text, x, y, anchor);
    }

    /**
     * Flat fill that drawIconGrid uses, through MainCanvas.layout, for the selected cell.
     */
    public final void fillColoredRegion(Graphics g, int x, int y, int w, int h) {
        g.setColor(14279153);
        g.fillRect(x, y, w, h);
    }

    /**
     * Commands 14, 15 and 16 mark the settings dirty, set TextInputField.typingLetters when
     * GameScreen.soundWasOn is true, and call sizeChanged(0, 0) on the canvas instance, which must
     * exist by then. Other commands do nothing.
     */
    public final void onCommand(int cmd) {
        if (cmd == 14 || cmd == 15 || cmd == 16) {
            if (GameScreen.soundWasOn) {
                TextInputField.typingLetters = true;
            }
            SettingsMenu.dirty = true;
            MainCanvas.instance.sizeChanged(0, 0);
        }
    }

    /**
     * Places the meld, discard and label anchors for four seats on TileBoardScreen, ordered top,
     * left, bottom, right going by their coordinates. Screens under 200 px wide use a tighter
     * variant.
     */
    public final void layoutHitAreas() {
        int h = MainCanvas.screenHeight;
        // these anchor sets are computed but not stored
        Coordinate[] labelAnchors = {new Coordinate(MainCanvas.centerX + 5, 5, 0), new Coordinate(5, h / 2, 0), new Coordinate(MainCanvas.centerX + 5, h - 50, 0), new Coordinate(MainCanvas.screenWidth - 5, h / 2, 1)};
        Coordinate[] iconAnchors = {new Coordinate(MainCanvas.centerX, 2, 3), new Coordinate(10, h / 2, 20), new Coordinate(MainCanvas.centerX - 10, h - 75 - BaseScreen2.maxRows, 3),
                new Coordinate(MainCanvas.screenWidth - 60, h / 2, 3)};
        // The side seats sit on the line (screenHeight-24)/2, and the bottom seat is placed from
        // bottomY, which depends on the bottomPad set by layoutScreen.
        int boardHeight = MainCanvas.screenHeight - 24;
        int bottomY = h - 15 - MainCanvas.bottomPad;
        if (MainCanvas.screenWidth < 200) {
            TileBoardScreen.meldPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, BaseScreen3.JHeightBox / 2, 0), new Coordinate(BaseScreen3.tileWidth / 2, boardHeight / 2, 0), new Coordinate(MainCanvas.centerX, bottomY - BaseScreen3.JHeightBox + 20, 0), new Coordinate(MainCanvas.screenWidth - BaseScreen3.tileWidth / 2 - 3, boardHeight / 2, 0)};
            TileBoardScreen.discardPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, BaseScreen3.JHeightBox, 0), new Coordinate(BaseScreen3.tileWidth + 3, boardHeight / 2, 0), new Coordinate(MainCanvas.centerX, bottomY - BaseScreen3.JHeightBox / 2 + 20, 0), new Coordinate(MainCanvas.screenWidth - 3, boardHeight / 2, 0)};
            int h2 = BaseScreen3.JHeightBox;
            TileBoardScreen.labelPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, h2 + h2 / 2 + 2, 2), new Coordinate(BaseScreen3.tileWidth / 4 * 3 + BaseScreen3.tileWidth / 2 + 5, boardHeight / 2, 0), new Coordinate(MainCanvas.centerX, bottomY - BaseScreen3.JHeightBox - GameScreen.keyBack - 5, 2), new Coordinate(MainCanvas.screenWidth - BaseScreen3.tileWidth - 5, boardHeight / 2 - 5, 1)};
        } else {
            TileBoardScreen.meldPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, BaseScreen3.JHeightBox / 2, 0), new Coordinate(BaseScreen3.tileWidth / 2, boardHeight / 2, 0), new Coordinate(MainCanvas.centerX, bottomY - (BaseScreen3.JHeightBox / 2), 0), new Coordinate(MainCanvas.screenWidth - BaseScreen3.tileWidth / 2, boardHeight / 2, 0)};
            TileBoardScreen.discardPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, 0, 0), new Coordinate(BaseScreen3.tileWidth / 4 * 3, boardHeight / 2, 0), new Coordinate(MainCanvas.centerX, bottomY - (BaseScreen3.JHeightBox / 2) + (BaseScreen3.JHeightBox / 4), 0), new Coordinate(MainCanvas.screenWidth - (BaseScreen3.tileWidth / 4), boardHeight / 2, 0)};
            TileBoardScreen.labelPositions = new Coordinate[]{new Coordinate(MainCanvas.centerX, BaseScreen3.JHeightBox + 2, 2), new Coordinate(BaseScreen3.tileWidth / 4 * 3 + BaseScreen3.tileWidth / 2 + 5, boardHeight / 2 - 10, 0), new Coordinate(MainCanvas.centerX, bottomY - BaseScreen3.JHeightBox - GameScreen.keyBack - 1, 2), new Coordinate(MainCanvas.screenWidth - BaseScreen3.tileWidth - 5, boardHeight / 2 - 10, 1)};
        }
    }

    /**
     * Draws one grid cell and leaves the clip set to its box. Its slot comes from index, with one
     * row of cellSize kept free at the top. Example: index 5, cols 3 and cellSize 40 give x 80, y
     * 80 and a centre x of 100.
     */
    public final void drawGridCell(Graphics g, int index, int cols, int cellSize, int boxWidth, int boxHeight, int kind, int amount, String text, int value, int online) {
        int x = index % cols * cellSize;
        int y = (index / cols + 1) * cellSize;
        int cellCenterX = x + cellSize / 2;
        g.setClip(cellCenterX - boxWidth / 2, y, boxWidth, boxHeight);
        // The box minus twice the margin is split into four rows, and the image, amount, text and
        // two digit frames are stacked on them.
        int rowHeight = (boxHeight - (GameScreen.margin << 1)) / 4;
        drawButtonFrame(g, cellCenterX - boxWidth / 2, y, boxWidth, boxHeight, 0);
        int top = y + (GameScreen.margin + 8);
        // kind 1 draws element index of SaveState.objects as a UnitDef; other kinds draw
        // SaveState.items[index]. Either way, index must be valid in the store used.
        if (kind == 1) {
            ((UnitDef) SaveState.objects.elementAt(index)).draw(g, cellCenterX, top + rowHeight / 2);
        } else {
            SaveState.items[index].drawImage(g, 7, cellCenterX, top + rowHeight / 2, 3);
        }
        MainCanvas.sizeSlot1.drawText(g, String.valueOf(amount), cellCenterX, top + rowHeight / 2 + rowHeight - 2, 2);
        MainCanvas.sizeSlot0.drawText(g, String.valueOf(text), cellCenterX, top + rowHeight / 2 + (rowHeight << 1), 2);
        int levelY = top + rowHeight / 2 + rowHeight + GameScreen.fontHeight / 2;
        // The two digit frames show value/3 and online/3, 35 px apart.
        cyfry.drawFrame(value / 3, cellCenterX - 17, levelY + 1, 2, 3, g);
        cyfry.drawFrame(online / 3, cellCenterX - 17 + 35, levelY, 0, 3, g);
    }

    /**
     * Draws a scrolling icon grid: a title below it, then a translated, clipped view scrolled by
     * ScrollPhysics.posY, an optional cursor cell and the icons of the visible rows. Both
     * translations stay on g when the method returns.
     */
    public final void drawIconGrid(Graphics g, int cellSize, int cols, int rows, boolean hideCursor, int selected, int[] icons) {
        MainCanvas.sizeSlot2.drawText(g, Resources.gridTitlePrefix + selected, MainCanvas.centerX, MainCanvas.centerY + cellSize * rows / 2 - 20, 2);
        g.translate(MainCanvas.centerX - (cellSize * cols + 10) / 2 + 4, MainCanvas.centerY - cellSize * rows / 2 + 4);
        g.setClip(0, 3, cellSize * cols + 2, cellSize * rows - 32);
        g.translate(1, -ScrollPhysics.posY);
        if (!hideCursor) {
            MainCanvas.layout.fillColoredRegion(g, selected % cols * cellSize, selected / cols * cellSize, cellSize, cellSize);
        }
        // first is the index at the start of the top visible row, and end covers eight rows from
        // there, since cellSize*7/cellSize is 7. Example: cols 4, cellSize 40 and posY 90 give
        // first 8 and end 40, capped at icons.length.
        int first = ScrollPhysics.posY / cellSize * cols;
        int end = first + cellSize * 7 / cellSize * cols + cols;
        if (end > icons.length) {
            end = icons.length;
        }
        for (; first < end; first++) {
            ItemGridScreen.statusIcons.drawFrame(icons[first], first % cols * cellSize + cellSize / 2, first / cols * cellSize + cellSize / 2, 0, 3, g);
        }
    }

    /**
     * Tiles backdropTile in steps of 50 by 71, with one extra column and row so partial tiles
     * reach the edges; width 240 gives 5 columns. backdropTile is set only by loadLargeImages, and
     * releaseImages clears it.
     */
    public final void drawBackdrop(Graphics canvas) {
        for (int x = 0; x < MainCanvas.screenWidth / 50 + 1; ++x) {
            for (int y = 0; y < MainCanvas.viewHeight / 71 + 1; ++y) {
                canvas.drawImage(backdropTile, x * 50, y * 71, 0);
            }
        }
    }

    public final void drawLogo(Graphics canvas, int w, int h) {
        canvas.drawImage(SplashScreen.logo, w, h, 3);
    }

    /**
     * Resets the clip, repaints the backdrop, and centres t1 at the top. It then draws a bar at y
     * 25 that is spacing2 tall, with t2 at x 10 and t3 right-aligned 10 px from the right edge.
     */
    public final void drawHeaderBar(Graphics g, String t1, String t2, String t3) {
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.layout.drawBackdrop(g);
        MainCanvas.sizeSlot2.drawText(g, t1, MainCanvas.centerX, 2, 2);
        g.setColor(6192786);
        g.fillRect(0, 25, MainCanvas.screenWidth, BaseScreen2.spacing2);
        MainCanvas.sizeSlot3.drawText(g, t2, 10, 28, 0);
        MainCanvas.sizeSlot3.drawText(g, t3, MainCanvas.screenWidth - 10, 28, 1);
    }

    /**
     * Type 1 has its own sheet file, and every other type, 0 included, gets the same other file.
     * On IOException the previous sheet in SelectionScreen.typeIcon stays.
     */
    public final void loadTypeIcon(int typeId) {
        try {
            if (typeId == 0) {
                SelectionScreen.typeIcon = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + Camera.decodeString(2, ""), 60, 46), 60, 46);
            } else if (typeId == 1) {
                SelectionScreen.typeIcon = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + StringDecoderB.decode("", 4, 17), 60, 46), 60, 46);
            } else {
                SelectionScreen.typeIcon = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + Camera.decodeString(2, ""), 60, 46), 60, 46);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the art used by drawBackdrop, drawFramedBox and drawDialogBox, and resets
     * PagedList.colors to six zeros. If a load throws, the loads after it are skipped and only a
     * stack trace is printed.
     */
    public final void loadLargeImages() {
        try {
            PagedList.colors = new int[6];
            cornerSprites = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + MainMenu.transformString(2, 66, ""), 8, 8), 8, 8);
            backdropTile = ResourceArchive.loadImage(Resources.getEntry() + StringDecoderA.xorDecode(4, 18, ""), 1, 1);
            rambki5 = new Image[8];
            for (int i = 0; i < 8; i++) {
                rambki5[i] = ResourceArchive.loadImage(Resources.getEntry() + MainMenu.transformString(1, 29, "") + i + MainMenu.transformString(4, 68, ""), 1, 1);
            }
            sliderBg = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + BattleScreen.decodeString("", 5), 10, 10), 10, 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes loadLargeImages: the colours go back to zeros, cornerSprites is reloaded from the
     * archive, the backdrop and dialog sheets are dropped, and several screen singletons and the
     * cache are cleared. drawBackdrop and drawDialogBox need loadLargeImages again after this.
     */
    public final void releaseImages() {
        PagedList.colors = new int[6];
        ResourceArchive.load(Resources.prefix9);
        cornerSprites = SpriteSheet.load(StringDecoderA.xorDecode(4, 110, ""), 8, 8);
        ResourceArchive.release();
        backdropTile = null;
        sliderBg = null;
        ScrollableGridScreen.instance = null;
        OverlayScreen.instance = null;
        TileBoardScreen.instance = null;
        SplashScreen.instance = null;
        BaseScreen3.instance = null;
        CacheHolder.cache = null;
    }

    /**
     * Loads the list icon used by drawList, the sheet for ItemGridScreen2 and the SelectionScreen
     * cursor image; a failed load skips the ones after it.
     */
    public final void loadExtraImages() {
        try {
            listIcon = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + ServerRequests.xorText(5, ""), 45, 44), 45, 44);
            ItemGridScreen2.spriteDrawer = new SpriteSheet(ResourceArchive.loadImage(Resources.getEntry() + Camera.decodeString(3, ""), 11, 4), 11, 4);
            SelectionScreen.cursorImage = ResourceArchive.loadImage(Resources.getEntry() + TextLookup.decodeString("", 6, 45), 1, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton references of five screens; BaseScreen3 is also cleared by
     * releaseImages.
     */
    public final void releaseCaches() {
        ItemGridScreen.instance = null;
        SelectionScreen.instance = null;
        BaseScreen3.instance = null;
        GameBoardScreen.instance = null;
        ArenaScreen.instance = null;
    }

    /**
     * Draws a score panel centred horizontally on PagedList.getInstance().height/2, with
     * PagedList.cursorColor as its vertical base. A positive playerTypeId0 makes the band 50 tall
     * instead of 30 and moves it 40 down. The two side frames sit 35 px either side of centre,
     * pushed further out by half of playerTypeId1 and of playerValue.
     */
    public final void drawScoreCard(Graphics g, int playerTypeId0, int player, int playerTypeId1, int playerValue) {
        g.setColor(12442838);
        int yOff = 0;
        int h = 30;
        if (playerTypeId0 > 0) {
            h = 50;
            yOff = 40;
        }
        g.fillRect(4, PagedList.cursorColor + 20 + GameScreen.keyPrev / 2 + yOff - h / 2, PagedList.getInstance().height - 8, h);
        // player 1 shows turnNames[0], and any other value shows turnNames[1].
        MainCanvas.sizeSlot0.drawText(g, player == 1 ? Resources.turnNames[0] : Resources.turnNames[1], PagedList.getInstance().height / 2, PagedList.cursorColor + 20, 2);
        PagedList.instance.drawFrame(0, PagedList.getInstance().height / 2 - 35 - playerTypeId1 / 2, PagedList.cursorColor + 20 + GameScreen.keyPrev / 2 + yOff, 4, 3, g);
        PagedList.instance.drawFrame(0, PagedList.getInstance().height / 2 + 35 + playerValue / 2, PagedList.cursorColor + 20 + GameScreen.keyPrev / 2 + yOff, 7, 3, g);
        // AngelChip.model must be a Walker here, or the cast below throws ClassCastException.
        AngelChip.model.paintAt(g, PagedList.getInstance().height / 2 + 1, PagedList.cursorColor + 87, false);
        MainCanvas.sizeSlot0.drawText(g, Resources.heroPrefix + ((Walker) AngelChip.model).label, PagedList.getInstance().height / 2, PagedList.cursorColor + 100, 2);
        MainCanvas.sizeSlot0.drawText(g, Resources.turnPrefix + AngelChip.model.value, PagedList.getInstance().height / 2, PagedList.cursorColor + 115, 2);
    }

    /**
     * Handles the level-select panel. A press is tested against four boxes laid out from the panel
     * position: the mode-0 box, the mode-1 box (placed using the model's flags), and left and
     * right arrows 40 px to each side on the current mode's row (50 px per mode). A matching box
     * clears pointerPressedThisFrame, and an arrow move also sets timer or cooldown to 6.
     */
    public final void handleInput() {
        if (MainCanvas.pointerPressedThisFrame) {
            if (MainCanvas.isPointInRect(PagedList.getInstance().x + PagedList.getInstance().height / 2 - 20, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.keyPrev / 2, 40, 40)) {
                LevelSelectScreen.getInstance().setMode(0);
                MainCanvas.pointerPressedThisFrame = false;
            } else if (MainCanvas.isPointInRect(PagedList.getInstance().x + PagedList.getInstance().height / 2 - 20, PagedList.getInstance().y + PagedList.cursorColor + 95 - ((Component) AngelChip.model).flags / 2 - 20, 40, 45)) {
                LevelSelectScreen.getInstance().setMode(1);
                MainCanvas.pointerPressedThisFrame = false;
            } else if (MainCanvas.isPointInRect(PagedList.getInstance().x + PagedList.getInstance().height / 2 - 20 - 40, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.keyPrev / 2 + 50 * LevelSelectScreen.getInstance().mode, 40, 40)) {
                LevelSelectScreen.getInstance().moveSelection(-1);
                LevelSelectScreen.getInstance().timer = 6;
                MainCanvas.pointerPressedThisFrame = false;
            } else if (MainCanvas.isPointInRect(PagedList.getInstance().x + PagedList.getInstance().height / 2 - 20 + 40, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.keyPrev / 2 + 50 * LevelSelectScreen.getInstance().mode, 40, 40)) {
                LevelSelectScreen.getInstance().moveSelection(1);
                LevelSelectScreen.getInstance().cooldown = 6;
                MainCanvas.pointerPressedThisFrame = false;
            }
        }
        // Keys are checked in the order 2, 4, 6, 8, and each one handled ends the call, so one key
        // acts per call: 2 and 8 step the mode down and up, and 4 and 6 move the selection.
        if (MainCanvas.consumeKey(2)) {
            LevelSelectScreen.getInstance().setMode(LevelSelectScreen.getInstance().mode - 1);
            return;
        }
        if (MainCanvas.consumeKey(4)) {
            LevelSelectScreen.getInstance().moveSelection(-1);
            LevelSelectScreen.getInstance().timer = 6;
            return;
        }
        if (MainCanvas.consumeKey(6)) {
            LevelSelectScreen.getInstance().moveSelection(1);
            LevelSelectScreen.getInstance().cooldown = 6;
            return;
        }
        if (MainCanvas.consumeKey(8)) {
            LevelSelectScreen.getInstance().setMode(LevelSelectScreen.getInstance().mode + 1);
        }
    }

    /**
     * Draws the soft-key labels straight in the bottom bar, without touch slots: left at x 4,
     * centre at centerX, and right-aligned at width-4, all vertically centred in a bar bottomPad
     * high at the foot of viewHeight.
     */
    public final void drawBottomBar(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        int cy = MainCanvas.viewHeight - MainCanvas.bottomPad / 2 - GameScreen.keyNext / 2;
        if (left != null && left.label != "") {
            MainCanvas.sizeSlot1.drawText(g, left.label, 4, cy, 0);
        }
        if (center != null && center.label != "") {
            MainCanvas.sizeSlot1.drawText(g, center.label, MainCanvas.centerX, cy, 2);
        }
        if (right != null && right.label != "") {
            MainCanvas.sizeSlot1.drawText(g, right.label, MainCanvas.screenWidth - 4, cy, 1);
        }
    }

    /**
     * Draws a bordered box from the eight rambki5 pieces, all placed by the size of piece 0, then
     * fills its inside. Edges are tiled from the second tile up to tile w/tw-2, and one more top,
     * bottom and side piece is laid flush against the far end to cover any remainder. Example:
     * tile 20 and w 100 put top pieces at x+20, 40 and 60, again at x+60, and the corner at x+80.
     */
    public final void drawFramedBox(Graphics g, int x, int y, int w, int h) {
        int tw = rambki5[0].getWidth(), th = rambki5[0].getHeight();
        g.drawImage(rambki5[0], x, y, 0);
        for (int i = 1; i < (w / tw - 1); ++i)
            g.drawImage(rambki5[1], x + (i * tw), y, 0);
        g.drawImage(rambki5[1], x + w - (tw << 1), y, 0);
        g.drawImage(rambki5[2], x + w - tw, y, 0);
        // Side pieces are tiled only when the box is more than two tiles tall. For heights from
        // 2*th-19 up to 3*th, one extra pair is centred vertically.
        if ((h / th) > 2) {
            for (int j = 1; j < (h / th); ++j) {
                g.drawImage(rambki5[3], x, y + (j * th), 0);
                g.drawImage(rambki5[4], x + w - tw, y + (j * th), 0);
            }
            g.drawImage(rambki5[3], x, y + h - (th << 1), 0);
            g.drawImage(rambki5[4], x + w - tw, y + h - (th << 1), 0);
        }
        if (h > (th << 1) - 20 && h <= th * 3) {
            g.drawImage(rambki5[3], x, y + h / 2 - th / 2, 0);
            g.drawImage(rambki5[4], x + w - tw, y + h / 2 - th / 2, 0);
        }
        g.drawImage(rambki5[5], x, y + h - th, 0);
        for (int k = 1; k < (w / tw - 1); ++k)
            g.drawImage(rambki5[6], x + (k * tw), y + h - th, 0);
        g.drawImage(rambki5[6], x + w - (tw << 1), y + h - th, 0);
        g.drawImage(rambki5[7], x + w - tw, y + h - th, 0);
        // The interior fill is painted last, 10 px inside each edge, so it covers the inner part
        // of the pieces.
        g.setColor(tableBaseColor);
        g.fillRect(x + 10, y + 10, w - 20, h - 20);
    }

    /**
     * Draws a line below y whose width is h and whose height is w-y+1, one pixel more when scale
     * is not 1. drawList passes w equal to y, which gives a 1 px line at scale 1 and 2 px
     * otherwise.
     */
    public final void drawLowerBar(Graphics g, int y, int h, int w) {
        if (GameScreen.scale == 1) {
            g.setColor(color2);
            g.fillRect(0, y + 1, h, w - y + 1);
        } else {
            g.setColor(color2);
            g.fillRect(0, y + 1, h, w - y + 2);
        }
    }

    /**
     * Fills at x=2, taking x as the top edge, y as the width and w as the height; drawList passes
     * (row top, screenWidth-4, rowHeight).
     */
    public final void fillAccentRect(Graphics g, int x, int y, int w) {
        g.setColor(color);
        g.fillRect(2, x, y, w);
    }

    /**
     * Fills the bottom bar in color2 from one pixel below its top, then draws a 1 px goldLogoColor
     * line on that top row.
     */
    public final void drawStatusBar(Graphics g) {
        g.setColor(color2);
        g.fillRect(0, MainCanvas.viewHeight - MainCanvas.bottomPad + 1, MainCanvas.screenWidth, MainCanvas.bottomPad);
        g.setColor(goldLogoColor);
        g.fillRect(0, MainCanvas.viewHeight - MainCanvas.bottomPad, MainCanvas.screenWidth, 1);
    }

    /**
     * Tracks soft-key presses across frames. A press arms the flag of the key under it, and a held
     * pointer clears the other keys' flags, or all flags when it is off every key. A release fires
     * a key only if its own flag is still set, so a key fires only when pressed and released on it
     * without sliding onto another. Example: press left, drag to centre, release: the drag clears
     * authHeld and the centre flag was never set, so nothing fires.
     */
    public final void handleSoftKeys(MenuItem left, MenuItem center, MenuItem right) {
        // Each armed press also clears pointerPressedThisFrame.
        if (MainCanvas.pointerPressedThisFrame) {
            switch (softKeyAt(left, center, right)) {
                case 1:
                    this.authHeld = 1;
                    MainCanvas.pointerPressedThisFrame = false;
                    break;
                case 2:
                    this.authReleaseArmed = 1;
                    MainCanvas.pointerPressedThisFrame = false;
                    break;
                case 3:
                    this.authReleased = 1;
                    MainCanvas.pointerPressedThisFrame = false;
                    break;
            }
        }
        if (MainCanvas.pointerDown) {
            switch (softKeyAt(left, center, right)) {
                case 1:
                    this.authReleased = 0;
                    this.authReleaseArmed = 0;
                    break;
                case 2:
                    this.authReleased = 0;
                    this.authHeld = 0;
                    break;
                case 3:
                    this.authHeld = 0;
                    this.authReleaseArmed = 0;
                    break;
                default:
                    this.authReleased = 0;
                    this.authHeld = 0;
                    this.authReleaseArmed = 0;
                    break;
            }
        }
        // A firing release clears its flag, calls activate on the matching item and clears
        // pointerUp. A release on no armed key returns without changing anything.
        if (MainCanvas.pointerUp) {
            switch (softKeyAt(left, center, right)) {
                case 1:
                    if (this.authHeld == 1) {
                        left.activate();
                        MainCanvas.pointerUp = false;
                        this.authHeld = 0;
                        return;
                    }
                    return;
                case 2:
                    if (this.authReleaseArmed == 1) {
                        this.authReleaseArmed = 0;
                        center.activate();
                        MainCanvas.pointerUp = false;
                        return;
                    }
                    return;
                case 3:
                    if (this.authReleased == 1) {
                        this.authReleased = 0;
                        right.activate();
                        MainCanvas.pointerUp = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns 1, 2 or 3 for the left, centre or right key zone under the pointer, or 0. Each zone
     * is 95 wide and bottomPad high at the foot of the view: left from x 0, centre from
     * width/2-51, right from width-95. A key with no item or an empty label has no zone, and where
     * zones overlap the earlier check wins.
     */
    private static int softKeyAt(MenuItem left, MenuItem center, MenuItem right) {
        if (left != null && !left.label.equals("") && MainCanvas.isPointerInRect(0, MainCanvas.viewHeight - MainCanvas.bottomPad, 95, MainCanvas.bottomPad)) {
            return 1;
        }
        if (center != null && !center.label.equals("") && MainCanvas.isPointerInRect(MainCanvas.screenWidth / 2 - 43 - 8, MainCanvas.viewHeight - MainCanvas.bottomPad, 95, MainCanvas.bottomPad)) {
            return 2;
        }
        if (right != null && !right.label.equals("") && MainCanvas.isPointerInRect(MainCanvas.screenWidth - 87 - 8, MainCanvas.viewHeight - MainCanvas.bottomPad, 95, MainCanvas.bottomPad)) {
            return 3;
        }
        return 0;
    }

    /**
     * Draws the visible window of a list of ByteTriplet rows, shifted by the scroll offset and by
     * ScrollPhysics.posY; both translations remain on g afterwards. Rows with typeId -1 are label
     * rows with a rule under them, and the others show an icon, the gold text and an optional
     * status icon.
     */
    public final void drawList(Graphics g, Vector vector, int rowHeight, int currentIdx) {
        MainCanvas.drawOverlays(g);
        g.translate(0, MainCanvas.scrollPhysics.offset);
        g.translate(0, -ScrollPhysics.posY);
        int textY = (rowHeight - GameScreen.keyNext) / 2;
        // The window starts two rows above the first visible row and runs three rows past the
        // screen span. Example: posY 120, rowHeight 30 and screen height 320 give startIdx 2 and
        // endIdx 2+9+3=14, capped at vector.size().
        int startIdx = ScrollPhysics.posY / rowHeight - 2;
        if (startIdx < 0) {
            startIdx = 0;
        }
        int endIdx = startIdx + (MainCanvas.screenHeight - 40) / rowHeight + 3;
        if (endIdx > vector.size()) {
            endIdx = vector.size();
        }
        // Row tops start 4 px down. y advances in the loop header, while i is incremented at the
        // end of the body.
        int y = 4 + startIdx * rowHeight;
        for (int i = startIdx; i < endIdx; y += rowHeight) {
            ByteTriplet bc = (ByteTriplet) vector.elementAt(i);
            // Only rows that are not label rows can be highlighted as current.
            if (i == currentIdx && bc.typeId != -1) {
                MainCanvas.layout.fillAccentRect(g, y, MainCanvas.screenWidth - 4, rowHeight);
            }
            if (bc.typeId == -1) {
                MainCanvas.sizeSlot1.drawText(g, Resources.itemNames[bc.variant], 15, y + 8 + (MainCanvas.initPhase == 0 ? -4 : 0), 0);
                MainCanvas.layout.drawLowerBar(g, y + 25, MainCanvas.screenWidth, y + 25);
            } else {
                listIcon.drawFrame(0, 22, y + rowHeight / 2 + 1, 0, 3, g);
                // Sets BackgroundWorker.messageCount to 1 for every item row drawn.
                BackgroundWorker.messageCount = 1;
                MainCanvas.sizeSlot3.drawText(g, Resources.goldPrefix + bc.typeId, 50, y + textY, 0);
                // The status icon appears only for subId 0, 1 or 2, placed 20 px from the right
                // edge.
                if (bc.subId >= 0 && bc.subId <= 2) {
                    ItemGridScreen.statusIcons.drawFrame(bc.subId, MainCanvas.screenWidth - 20, y + rowHeight / 2, 0, 3, g);
                }
            }
            i++;
        }
    }

    /**
     * Draws a dialog panel from four sliderBg corners with 10 px offsets, a body in three
     * rectangles that leave a 1 px margin, and white 1 px edges between the corners. sliderBg is
     * set only by loadLargeImages, and releaseImages clears it.
     */
    public final void drawDialogBox(Graphics g, int x, int y, int w, int h) {
        sliderBg.drawRow(0, x, y, 0, g);
        sliderBg.drawRow(1, x + w - 10, y, 0, g);
        sliderBg.drawRow(2, x, y + h - 10, 0, g);
        sliderBg.drawRow(3, x + w - 10, y + h - 10, 0, g);
        g.setColor(29555);
        g.fillRect(x + 10, y + 1, w - 20, h - 2);
        g.fillRect(x + 1, y + 10, 9, h - 20);
        g.fillRect(x + w - 10, y + 10, 9, h - 20);
        g.setColor(16777215);
        g.fillRect(x + 10, y, w - 20, 1);
        g.fillRect(x + 10, y + h - 1, w - 20, 1);
        g.fillRect(x, y + 10, 1, h - 20);
        g.fillRect(x + w - 1, y + 10, 1, h - 20);
    }

}
