package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

/**
 * A horizontally scrolling row of value cells with a caption label.
 */
public final class PagedList {

    // ── Static resources ──
    public static SpriteSheet instance;
    public static SpriteSheet font;
    /**
     * Created lazily by getInstance. The check is not synchronized, so the first call should come
     * from a single thread.
     */
    public static PagedList instance2;

    /** Color palette used by {@link #drawFramedBox}. */
    public static int[] colors;

    // ── Layout ──
    /** Overall width of the list panel. */
    public int width;
    /** Overall height of the list panel. */
    public int height;
    /** X position of the panel. */
    public int x;
    /** Y position of the panel. */
    public int y;
    /** Total number of scrollable items. */
    private int itemCount;

    // ── Label area ──
    /** Width of the caption label area. */
    public int labelWidth;

    // ── Cell rendering ──
    /** Size (width/height) of each cell in pixels. */
    public int cellSize = 10;

    // ── Content ──
    /** Decoded string set by {@link #initStatics}. */
    public static String title;

    // ── Selection ──
    /** Currently selected item index. */
    public int selected;
    /** Index of the first visible cell. */
    private int firstVisible = 0;
    /** Number of visible cells. */
    private int visibleCount;

    // ── Data model ──
    /** Per-item values. */
    public int[] values;
    /** Per-item random markers. */
    public int[] markers;

    /** Current caption of the selected item. */
    private String caption;

    /** Color index for the selection highlight ring. */
    public static byte cursorColor;

    /**
     * Get the singleton instance.
     */
    public static PagedList getInstance() {
        if (instance2 == null) {
            instance2 = new PagedList();
        }
        return instance2;
    }

    /**
     * Picks the cell size from the pointer support and the init phase.
     */
    public PagedList() {
        // cursorColor is static, so every construction overwrites it for all instances. It is
        // double keyOk (3 gives 6) and is the last argument to isPointerInRect in moveSelection.
        cursorColor = (byte) (GameScreen.keyOk << 1);
        if (MainCanvas.instance != null && MainCanvas.hasPointerEvents) {
            cellSize = 17;
        } else {
            cellSize = 10;
        }
        // Scales the cell by phase + 1. A 17 px touch cell with initPhase 1 becomes 34 px.
        if (MainCanvas.initPhase != 0) {
            cellSize *= MainCanvas.initPhase + 1;
        }
    }

    /**
     * Full setup: layout, label, arrays, item count.
     * Computes the label width from the caption text + padding, sets the layout position,
     * allocates value/marker arrays, computes visible cell count.
     */
    public final void setup(String title, int height, int width, int itemCount) {
        this.height = height;
        this.width = width;
        this.itemCount = itemCount;

        if (title != null) {
            this.caption = title;
            // The caption is cut to 10 chars only when it is both wider than half of height and
            // longer than 10 chars. Here height is the horizontal extent (x is centerX -
            // height/2).
            if (MainCanvas.sizeSlot0.measureWidth(this.caption) > this.height / 2
                    && this.caption.length() > 10) {
                this.caption = this.caption.substring(0, 10);
            }
            // Example: a caption measuring 50 px with initPhase 2 gives 50 + 10 + 70 = 130.
            this.labelWidth = MainCanvas.sizeSlot0.measureWidth(this.caption) + 10
                    + (MainCanvas.initPhase != 0 ? MainCanvas.initPhase * 35 : 0);
        }
        // The 40 px minimum also applies when title is null; otherwise the previous labelWidth is
        // kept.
        if (labelWidth < 40) {
            labelWidth = 40;
        }
        layoutPosition();
        selected = 0;
        // Reallocation resets all values and markers to zero.
        values = new int[this.itemCount];
        markers = new int[this.itemCount];
        // Example: height 200, labelWidth 60 and cellSize 10 give 14 cells. The result is zero or
        // negative when the label is wider than the panel.
        visibleCount = (this.height - labelWidth) / cellSize;
        firstVisible = 0;
    }

    /**
     * Compute layout coordinates.
     * x = centerX - height/2
     * y = (viewHeight - bottomPad) / 2 - width/2
     */
    public final void layoutPosition() {
        x = MainCanvas.centerX - height / 2;
        y = (MainCanvas.viewHeight - MainCanvas.bottomPad) / 2 - width / 2;
    }

    /**
     * Set value at a specific index.
     * If index != selected: values[index] = value, markers[index] = random(20).
     */
    public final void setValue(int value, int index) {
        // The selected cell's value is left untouched; setCaption zeroes it instead.
        if (index != selected) {
            values[index] = value;
            markers[index] = GameUtils.randomInt(20);
        }
    }

    /**
     * Set the label caption and position.
     * Updates labelWidth if the new caption measures wider, recalculates
     * visibleCount. Sets selected = index. Scrolls the view so
     * the selected item is within the visible window.
     *
     * @param caption the item label
     * @param index   the selected item index
     */
    public final void setCaption(String caption, int index) {
        if (values != null && index < values.length) {
            values[index] = 0;
        }
        this.caption = caption;
        int newWidth;
        // labelWidth only ever grows here. This padding omits the initPhase term that setup adds.
        if ((newWidth = MainCanvas.sizeSlot0.measureWidth(this.caption) + 10) > labelWidth) {
            labelWidth = newWidth;
            visibleCount = (height - labelWidth) / cellSize;
        }

        this.selected = index;
        // Scrolls so the selected item is the last visible cell. Example: selected 20 with 14
        // visible gives firstVisible 7.
        if (this.selected >= visibleCount && visibleCount > 0) {
            this.firstVisible = this.selected - (visibleCount - 1);
        }
        if (this.selected < this.firstVisible) {
            this.firstVisible = this.selected;
        }
    }

    /**
     * Decodes the shared static strings.
     */
    public static void initStatics() {
        AngelChip.hostName = Camera.decodeString((17 + 17 + (17 << 2) + (4 + 4)) / (6 << 2), "?:['");
        title = ChatListScreen.xorDecode("|ua", ((10 << 2) + (3 + 3)) / (4 + 4));
        GameSession.fontKey = MainCanvas.shiftChars(AngelChip.hostName, 5);
    }

    /**
     * Reallocate the value and marker arrays with a new item count.
     */
    public final void setItemCount(int itemCount) {
        // visibleCount, selected and firstVisible are not adjusted to the new count.
        values = new int[itemCount];
        markers = new int[itemCount];
        this.itemCount = itemCount;
    }

    /**
     * Handle touch input when the pointer is pressed.
     * Scans the visible cells before the selected one, then the visible
     * cells after it (shifted past the label area). Returns the offset from
     * the selected item to the first cell hit by the pointer, or 0 when no
     * cell was hit or the pointer is not pressed this frame.
     */
    public final int moveSelection() {
        if (MainCanvas.pointerPressedThisFrame) {
            int cell;
            for (cell = selected - 1; cell >= firstVisible; --cell) {
                if (MainCanvas.isPointerInRect(3 + x + (cell - firstVisible) * cellSize, 3 + y,
                        cellSize, cursorColor)) {
                    // Cells left of the selection give a negative offset.
                    return cell - selected;
                }
            }
            // The scan stops at itemCount when all items fit, otherwise at the end of the visible
            // window.
            int visible = itemCount;
            if (visible >= visibleCount) {
                visible = firstVisible + visibleCount;
            }
            for (cell = selected + 1; cell < visible; ++cell) {
                // Cells after the selection are shifted right because the selected slot is
                // labelWidth wide, not cellSize.
                if (MainCanvas.isPointerInRect(
                        3 + x + (cell - firstVisible) * cellSize + (labelWidth - cellSize), 3 + y,
                        cellSize, cursorColor)) {
                    return cell - selected;
                }
            }
        }
        return 0;
    }

    /**
     * Paint the list panel through the shared layout renderer, then the overlays.
     */
    public final void paint(Graphics g) {
        MainCanvas.layout.drawCardStrip(g, x, y, width, height, selected, firstVisible, cellSize, labelWidth,
                cursorColor, itemCount, visibleCount, markers, values, caption);
        // Overlays are drawn after the list so they appear on top.
        MainCanvas.drawOverlays(g);
    }

    /**
     * Draw a filled box with a three-ring border.
     *
     * @param g  graphics context
     * @param x  X position
     * @param y  Y position
     * @param w  width
     * @param h  height
     */
    public static void drawFramedBox(Graphics g, int x, int y, int w, int h) {
        // colors must hold at least three entries. Each ring is inset by 1 px.
        PagedList.fillBox(x, y, w, h, PagedList.colors[0], g);
        g.setColor(PagedList.colors[2]);
        // drawRect covers w + 1 by h + 1 pixels, so the outer ring extends one pixel past the
        // fill.
        g.drawRect(x, y, w, h);
        g.setColor(GameMenu.getLevelStat8());
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(GameMenu.getLevelStat7());
        g.drawRect(x + 2, y + 2, w - 4, h - 4);
    }

    /**
     * Fill a rectangle.
     *
     * @param x      left
     * @param y      top
     * @param width  width
     * @param height height
     * @param color  fill color
     * @param g      graphics context
     */
    public static void fillBox(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
