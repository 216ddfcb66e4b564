package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The popup menu shown in MainCanvas.popupScreen: a list of MenuItems (showMenu) or an icon grid
 * (open). Up/down (and left/right in the grid) move the selection, fire or the left soft key
 * runs the chosen item, the right soft key or a tap outside closes it.
 * Style 0 opens at the bottom left (above the left soft key), 1 at the bottom right, 2 centred.
 */
public class MenuHost extends DisplayScreen {

    public static MenuHost instance;

    /** Values drawn at the right end of the rows whose MenuItem.param indexes them; set after showMenu. */
    public static short[] itemValues;

    /** Run when the popup is closed without a choice; set by the caller after open. */
    public static Action openPopup;

    /** Sprite sheets the menu items draw from (CellItem, ImageItem2). */
    public static SpriteSheet grid;
    public static SpriteSheet iconSheet;

    public int x;
    public int y;
    public int width;
    public int height;

    /** How many pixels the rows are scrolled up. */
    public int scrollOffset;
    public int rowHeight;

    private Vector items = new Vector();
    private int selectedIndex;
    private int style;

    private boolean gridMode;
    private int gridCenterX;
    private int cellWidth;
    private int cellHeight;
    private int columns;

    private int padding;
    private int pressScroll;
    private boolean pressed;

    public MenuHost() {
        // Each construction replaces the shared instance, so getInstance returns the newest popup.
        instance = this;
        // the icons' archive and name are hidden: a blank placeholder sheet, as ResourceArchive hands back
        ResourceArchive.load("");
        iconSheet = SpriteSheet.load("", 1, 1);
        grid = SpriteSheet.load("", 1, 1);
        ResourceArchive.release();
    }

    public static MenuHost getInstance() {
        if (instance == null) {
            instance = new MenuHost();
        }
        return instance;
    }

    /** Shows a list of MenuItems; style 0, 1 or 2 places it (see the class comment). */
    public void showMenu(Vector items, int style) {
        // The caller's vector is kept, not copied, so its later changes show in the open popup.
        this.items = items;
        this.style = style;
        gridMode = false;
        begin();
    }

    /** Shows the items as an icon grid of cellW x cellH cells centred on centerX. */
    public void open(Vector items, int centerX, int cellW, int cellH) {
        this.items = items;
        gridMode = true;
        gridCenterX = centerX;
        cellWidth = cellW;
        cellHeight = cellH;
        begin();
    }

    private void begin() {
        selectedIndex = 0;
        scrollOffset = 0;
        pressed = false;
        // Both are cleared on every open, so callers must set itemValues and openPopup after
        // showMenu or open.
        itemValues = null;
        openPopup = null;
        refresh();
        // Set last, so the popup is shown only once its layout is computed.
        MainCanvas.popupScreen = this;
    }

    /** Lays the popup out again for the current screen size. */
    public void refresh() {
        padding = 6 * GameScreen.scale;
        int maxHeight = MainCanvas.viewHeight - MainCanvas.bottomPad - 4;
        int count = items == null ? 0 : items.size();
        if (gridMode) {
            // Columns that fit across the screen, kept between 1 and the item count. For example,
            // width 240, padding 6 and cellWidth 40 give (240-12)/40 = 5.
            columns = (MainCanvas.screenWidth - 2 * padding) / cellWidth;
            if (columns < 1) {
                columns = 1;
            }
            if (columns > count) {
                // With no items there is still one column, so the row count below never divides by
                // zero.
                columns = count < 1 ? 1 : count;
            }
            // Rounds up: 7 items in 5 columns make 2 rows.
            int rows = (count + columns - 1) / columns;
            rowHeight = cellHeight;
            width = columns * cellWidth + 2 * padding;
            // The extra line above the cells holds the selected item's label, which paint draws
            // there.
            height = rows * cellHeight + 2 * padding + MainCanvas.sizeSlot1.getLineHeight();
            // Capped to the space above the bottom pad; rows past it are reached by scrolling.
            if (height > maxHeight) {
                height = maxHeight;
            }
            x = gridCenterX - width / 2;
            y = MainCanvas.viewHeight - MainCanvas.bottomPad - height - 2;
            return;
        }
        rowHeight = MainCanvas.sizeSlot1.getLineHeight() + 6 * GameScreen.scale;
        // At least a third of the screen (80 on a 240-wide screen), widened to the longest label
        // plus padding and 20 scaled pixels.
        width = MainCanvas.screenWidth / 3;
        for (int i = 0; i < count; i++) {
            int w = MainCanvas.sizeSlot1.measureWidth(((MenuItem) items.elementAt(i)).label) + 2 * padding + 20 * GameScreen.scale;
            if (w > width) {
                width = w;
            }
        }
        // Never wider than the screen less 2 pixels on each side.
        if (width > MainCanvas.screenWidth - 4) {
            width = MainCanvas.screenWidth - 4;
        }
        height = count * rowHeight + 2 * padding;
        if (height > maxHeight) {
            height = maxHeight;
        }
        switch (style) {
            case 1:
                x = MainCanvas.screenWidth - width - 2;
                y = MainCanvas.viewHeight - MainCanvas.bottomPad - height - 2;
                break;
            case 2:
                x = MainCanvas.centerX - width / 2;
                y = (MainCanvas.viewHeight - MainCanvas.bottomPad) / 2 - height / 2;
                break;
            default:
                x = 2;
                y = MainCanvas.viewHeight - MainCanvas.bottomPad - height - 2;
                break;
        }
    }

    private int listTop() {
        return y + padding + (gridMode ? MainCanvas.sizeSlot1.getLineHeight() : 0);
    }

    private int listHeight() {
        return y + height - padding - listTop();
    }

    private int contentHeight() {
        if (gridMode) {
            return (items.size() + columns - 1) / columns * cellHeight;
        }
        return items.size() * rowHeight;
    }

    private void clampScroll() {
        // When the content is shorter than the list, max is negative and the next check pins the
        // offset to 0.
        int max = contentHeight() - listHeight();
        if (scrollOffset > max) {
            scrollOffset = max;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /** Scrolls so that the selected row or cell is in view. */
    private void showSelected() {
        // In grid mode rowHeight equals cellHeight (set in refresh), so the bottom check also fits
        // cells.
        int top = gridMode ? selectedIndex / columns * cellHeight : selectedIndex * rowHeight;
        if (top < scrollOffset) {
            scrollOffset = top;
        } else if (top + rowHeight > scrollOffset + listHeight()) {
            scrollOffset = top + rowHeight - listHeight();
        }
    }

    private void moveSelection(int step) {
        int count = items.size();
        selectedIndex += step;
        if (selectedIndex < 0) {
            // Single steps wrap to the other end. A whole-row jump in the grid (more than one
            // column) stops at the first or last item instead.
            selectedIndex = gridMode && step < -1 ? 0 : count - 1;
        } else if (selectedIndex >= count) {
            selectedIndex = gridMode && step > 1 ? count - 1 : 0;
        }
        showSelected();
    }

    /** The index of the row or cell under the pointer, or -1. */
    private int itemAtPointer() {
        if (!MainCanvas.isPointInRect(x + padding, listTop(), width - 2 * padding, listHeight())) {
            return -1;
        }
        // Content y under the pointer, with the scroll added.
        int py = MainCanvas.pointerY - listTop() + scrollOffset;
        int index;
        if (gridMode) {
            int column = (MainCanvas.pointerX - x - padding) / cellWidth;
            if (column >= columns) {
                return -1;
            }
            index = py / cellHeight * columns + column;
        } else {
            index = py / rowHeight;
        }
        // A point below the last row, or in an empty cell of the last grid row, gives -1.
        return index < items.size() ? index : -1;
    }

    /**
     * Closes the popup and runs the chosen item: its action or target, otherwise the current
     * screen's menu dispatcher (onPointerPressed) gets the item's type and param.
     */
    private void select() {
        // The popup is closed before the item runs, so an item that opens a new popup keeps it on
        // screen.
        MainCanvas.popupScreen = null;
        MenuItem item = (MenuItem) items.elementAt(selectedIndex);
        if (item.action != null || item.target != null) {
            item.activate();
        } else {
            MainCanvas.currentScreen.onPointerPressed(item.type, item.param);
        }
    }

    /** Closes the popup without a choice. */
    private void close() {
        MainCanvas.popupScreen = null;
        if (openPopup != null) {
            // The hook is cleared before it runs, so it fires once and may install a new one.
            Action onClose = openPopup;
            openPopup = null;
            onClose.execute();
        }
    }

    public void update() {
        // With no items the popup closes itself without running the close hook.
        if (items == null || items.size() == 0) {
            MainCanvas.popupScreen = null;
            return;
        }
        // Checks stop at the first key that matches, so only one key acts per frame.
        if (MainCanvas.consumeKey(2)) {
            moveSelection(gridMode ? -columns : -1);
        } else if (MainCanvas.consumeKey(8)) {
            moveSelection(gridMode ? columns : 1);
        } else if (gridMode && MainCanvas.consumeKey(4)) {
            moveSelection(-1);
        } else if (gridMode && MainCanvas.consumeKey(6)) {
            moveSelection(1);
        } else if (MainCanvas.consumeKey(5) || MainCanvas.consumeKey(12)) {
            select();
            return;
        } else if (MainCanvas.consumeKey(13)) {
            close();
            return;
        }
        if (MainCanvas.pointerPressedThisFrame && MainCanvas.isPointInRect(x, y, width, height)) {
            // The press is taken from the shared flag so it is handled only once.
            MainCanvas.pointerPressedThisFrame = false;
            pressed = true;
            pressScroll = scrollOffset;
        }
        if (pressed && MainCanvas.pointerDown) {
            // Dragging scrolls by the distance moved from the press point: dragging up 30 pixels
            // adds 30 to the offset.
            scrollOffset = pressScroll + MainCanvas.pressY - MainCanvas.pointerY;
        }
        if (MainCanvas.pointerUp) {
            MainCanvas.pointerUp = false;
            // A release without a press on the popup closes it only when it lands outside.
            if (!pressed) {
                if (!MainCanvas.isPointInRect(x, y, width, height)) {
                    close();
                    return;
                }
            } else {
                pressed = false;
                // A move under 10 scaled pixels is a tap: the drag scroll is undone first, so the
                // item under the original press is chosen.
                if (Math.abs(MainCanvas.pressY - MainCanvas.pointerY) < 10 * GameScreen.scale) {
                    scrollOffset = pressScroll;
                    int index = itemAtPointer();
                    if (index != -1) {
                        selectedIndex = index;
                        select();
                        return;
                    }
                }
            }
        }
        // Clamped once per frame, after both keys and dragging have changed the offset.
        clampScroll();
    }

    public void paint(Graphics g) {
        // Overlays are drawn first so the popup appears on top of them.
        MainCanvas.drawOverlays(g);
        if (items == null || items.size() == 0) {
            return;
        }
        MainCanvas.layout.drawPanel(g, x, y, width, height);
        if (gridMode) {
            MainCanvas.sizeSlot1.drawText(g, ((MenuItem) items.elementAt(selectedIndex)).label, x + width / 2, y + padding, 2);
        }
        int top = listTop();
        // The clip keeps scrolled rows off the padding and the grid's label line.
        g.setClip(x, top, width, listHeight());
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (gridMode) {
                int cx = x + padding + i % columns * cellWidth;
                int cy = top + i / columns * cellHeight - scrollOffset;
                if (i == selectedIndex) {
                    g.setColor(0xFFFFFF);
                    g.drawRect(cx, cy, cellWidth - 1, cellHeight - 1);
                }
                item.draw(g, cx + cellWidth / 2, cy);
            } else {
                int ry = top + i * rowHeight - scrollOffset;
                if (i == selectedIndex) {
                    MainCanvas.layout.fillColoredRegion(g, x + padding, ry, width - 2 * padding, rowHeight);
                }
                item.draw(g, x + width / 2, ry + (rowHeight - MainCanvas.sizeSlot1.getLineHeight()) / 2);
                // A value is drawn only when param indexes itemValues. Negative or too-large
                // params get no value.
                if (itemValues != null && item.param >= 0 && item.param < itemValues.length) {
                    MainCanvas.sizeSlot1.drawText(g, String.valueOf(itemValues[item.param]), x + width - padding - 2, ry + (rowHeight - MainCanvas.sizeSlot1.getLineHeight()) / 2, 1);
                }
            }
        }
        // The clip is reset to the whole view so later drawing is not cut off.
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.viewHeight);
    }
}
