package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tabbed list panel: titled tabs of MenuItem cells, an optional extra list under them, and a
 * detail area that the selected item fills with addLine when it runs. Shops, inventories,
 * rewards, the farm's catalog and the home editor's lists open it with openMenu.
 */
public final class LevelState extends BaseScreen2 {
	public static LevelState instance;

	/** Side of one cell, in pixels. */
	public static int cellSize = 28;
	/** Tab and cell that are selected. */
	public static int selectedTab;
	public static int selectedIndex;
	/** The detail area is shown and filled by the selected item. */
	public static boolean detailMode;
	/** Set when the shown content changed and the panel should be rebuilt. */
	public static boolean levelChanged;
	/** Screen mode to go back to when the panel closes (shop tutorial). */
	public static int returnMode;
	/** Panel width, detail area height and the top padding of the cell grid. */
	public static int screenWidth;
	public static int areaHeight;
	public static int topPad;
	/** Count chosen for a purchase; 0 = none chosen yet. */
	private static int chosenCount;
	/**
	 * Static, so the detail lines are shared by every use of the panel; openMenu, close, reset and
	 * refresh empty them.
	 */
	private static Vector lines = new Vector();

	/** Device-info, level-data and level-name strings, and a flag, kept here by their users. */
	public static String version = "";
	public static String levelData;
	public static String levelName;
	public static boolean dirty;

	public String[] titles = new String[0];
	public Vector[] tabItems = new Vector[0];
	/** The panel of each tab, by tab index (null for none): shown under the tab's cells. */
	public Vector extra;
	/** Set by the opener before openMenu. */
	public boolean modal;
	private GameScreen previous;
	private int columns = 1;

	public static LevelState getInstance() {
		if (instance == null) {
			instance = new LevelState();
		}

		return instance;
	}

	public static void addLine(String text) {
		lines.addElement(text);
	}

	public static void clearLines() {
		lines.removeAllElements();
	}

	public static void relayout() {
		screenWidth = MainCanvas.screenWidth;
		topPad = GameScreen.keyNext + 4;
		areaHeight = MainCanvas.screenHeight / 3;
		// At scale 1 this gives 28, the starting value; at scale 2 it gives 52.
		cellSize = 24 * GameScreen.scale + 4;
		if (instance != null) {
			// At least one column, so the i % columns and i / columns grid math never divides by
			// zero. Width 240 with cell 28 gives (240 - 8) / 28 = 8 columns.
			instance.columns = Math.max(1, (screenWidth - 8) / cellSize);
		}
	}

	public static boolean hasSelection() {
		return chosenCount > 0;
	}

	public static void resetSelection() {
		chosenCount = 1;
	}

	public static int selectedCount() {
		return chosenCount;
	}

	public final void openMenu(String[] titles, Vector[] tabs, Vector extra) {
		this.titles = titles;
		this.tabItems = tabs;
		this.extra = extra;
		// Null tabs become empty vectors, so the size and index calls below never meet null.
		for (int i = 0; i < this.tabItems.length; ++i) {
			if (this.tabItems[i] == null) {
				this.tabItems[i] = new Vector();
			}
		}

		// The last tab is kept between openings unless the new menu has fewer tabs.
		if (selectedTab >= this.tabItems.length) {
			selectedTab = 0;
		}

		selectedIndex = 0;
		// Every opening installs a fresh back command bound to this panel.
		this.thirdItem = new MenuItem(Resources.labelBack, 1, this);
		// The layout is computed before refresh, so columns matches the current screen.
		relayout();
		this.refresh();
	}

	public final void setCommand(MenuItem item, int slot) {
		if (slot == 0) {
			this.firstItem = item;
		} else {
			this.secondItem = item;
		}
	}

	public final void onShow2() {
		// The return screen is recorded only when coming from another screen. Showing the panel
		// again must not make it return to itself.
		if (MainCanvas.currentScreen != this) {
			this.previous = MainCanvas.currentScreen;
		}

		super.onShow2();
	}

	public final void close() {
		this.modal = false;
		detailMode = false;
		clearLines();
		// previous must be a BaseScreen2; the panel never re-shows itself.
		if (this.previous != null && this.previous != this) {
			((BaseScreen2)this.previous).onShow2();
		}
	}

	public final void reset() {
		this.titles = new String[0];
		this.tabItems = new Vector[0];
		this.extra = null;
		this.firstItem = null;
		this.secondItem = null;
		selectedTab = 0;
		selectedIndex = 0;
		// 0 makes hasSelection false until resetSelection sets it to 1. modal and previous are
		// left as they are.
		chosenCount = 0;
		clearLines();
	}

	public final void selectTab(int tab) {
		// Out-of-range tabs are ignored.
		if (tab >= 0 && tab < this.tabItems.length) {
			selectedTab = tab;
			selectedIndex = 0;
			this.refresh();
		}
	}

	public final void focusFirst() {
		selectedIndex = 0;
		this.refresh();
	}

	public final void ensureVisible() {
		// If the list shrank under the selection, the selection goes back to the first cell.
		if (selectedIndex >= this.currentItems().size()) {
			selectedIndex = 0;
		}
	}

	/** Runs the selected item again so that it refills the detail area. */
	public final void refresh() {
		clearLines();
		Vector items = this.currentItems();
		// An empty tab runs nothing, leaving the detail area blank.
		if (selectedIndex < items.size()) {
			((MenuItem)items.elementAt(selectedIndex)).run();
		}
		// Cleared here, so a change flag raised during run is dropped.
		levelChanged = false;
	}

	private Vector currentItems() {
		if (selectedTab < this.tabItems.length && this.tabItems[selectedTab] != null) {
			return this.tabItems[selectedTab];
		}

		// A fresh empty vector when the tab has no list; it is not stored.
		return new Vector();
	}

	public final void updateState() {
	}

	public final void update() {
		Vector items = this.currentItems();
		int before = selectedIndex;
		int tab = selectedTab;
		// One key is handled per tick. Left and right wrap around the tabs, and the length is
		// added so left never goes negative: with 3 tabs, left from 0 gives (0 + 3 - 1) % 3 = 2.
		// Key 5 activates only when there is no second command, and is not consumed otherwise.
		if (MainCanvas.consumeKey(4) && this.tabItems.length > 1) {
			this.selectTab((selectedTab + this.tabItems.length - 1) % this.tabItems.length);
		} else if (MainCanvas.consumeKey(6) && this.tabItems.length > 1) {
			this.selectTab((selectedTab + 1) % this.tabItems.length);
		} else if (MainCanvas.consumeKey(2) && selectedIndex >= this.columns) {
			// Up moves a row only when the cell is not in the top row.
			selectedIndex -= this.columns;
		} else if (MainCanvas.consumeKey(8) && selectedIndex + this.columns < items.size()) {
			// Down moves a row only when a cell exists below.
			selectedIndex += this.columns;
		} else if (this.secondItem == null && MainCanvas.consumeKey(5) && selectedIndex < items.size()) {
			((MenuItem)items.elementAt(selectedIndex)).activate();
			// Returns right away, because activating may change or close the panel.
			return;
		}

		// the tab's panel (the craft menu's timer) is chosen by a tap on it
		MenuItem panel = this.currentExtra();
		// The panel's tap area is the bottom strip of height areaHeight, tested before the cells.
		if (panel != null && MainCanvas.pointerUp && MainCanvas.isPointerInRect(0, MainCanvas.screenHeight - areaHeight, screenWidth, areaHeight)) {
			// Cleared so that the same tap is not handled again later in the frame.
			MainCanvas.pointerUp = false;
			panel.activate();
			return;
		}

		if (MainCanvas.pointerUp) {
			for (int i = 0; i < items.size(); ++i) {
				// This must match the cell rectangles in paint, or taps hit the wrong cells.
				if (MainCanvas.isPointerInRect(4 + i % this.columns * cellSize, topPad + i / this.columns * cellSize, cellSize, cellSize)) {
					MainCanvas.pointerUp = false;
					// The first tap on a cell selects it; a tap on the already selected cell
					// activates it.
					if (i == selectedIndex) {
						((MenuItem)items.elementAt(i)).activate();
						return;
					}

					selectedIndex = i;
					break;
				}
			}
		}

		// Read as (index moved within the same tab) || levelChanged. A tab switch already
		// refreshed in selectTab, so it is not refreshed twice.
		if (before != selectedIndex && tab == selectedTab || levelChanged) {
			this.refresh();
		}

		super.update();
	}

	public final void onKeyReleased(int type) {
		// Any released key type closes the panel.
		this.close();
	}

	private MenuItem currentExtra() {
		// Entries are matched to tabs by position; a shorter list means the later tabs have no
		// panel.
		return this.extra != null && selectedTab < this.extra.size() ? (MenuItem)this.extra.elementAt(selectedTab) : null;
	}

	/**
	 * The farm catalog's cells (BattleScreen.showCatalog), each chosen twice: an item (7, its id), an
	 * animal type (8, its index in the types), a unit (9, its index in the units).
	 */
	public final void onPointerDragged(int type, int param) {
		// Type 7 carries the item id itself; types 8 and 9 carry positions in SaveState.tiles and
		// SaveState.objects. Other types do nothing.
		if (type == 7) {
			BattleScreen.getInstance().showPurchaseDialog(param, 0);
		} else if (type == 8) {
			BattleScreen.getInstance().showPriceDialog((UnitSlot)SaveState.tiles.elementAt(param));
		} else if (type == 9) {
			BattleScreen.getInstance().showPurchaseDialog(((UnitDef)SaveState.objects.elementAt(param)).id, 4);
		}
	}

	public final void paint(Graphics g) {
		MainCanvas.drawOverlays(g);
		// A title is drawn only if the tab has one.
		if (this.titles.length > 0 && selectedTab < this.titles.length) {
			MainCanvas.sizeSlot1.drawText(g, this.titles[selectedTab], MainCanvas.centerX, 2, 2);
		}

		Vector items = this.currentItems();
		for (int i = 0; i < items.size(); ++i) {
			int x = 4 + i % this.columns * cellSize;
			int y = topPad + i / this.columns * cellSize;
			// Style 4 marks the selected cell and 0 the others.
			MainCanvas.layout.drawButtonFrame(g, x, y, cellSize, cellSize, i == selectedIndex ? 4 : 0);
			((MenuItem)items.elementAt(i)).draw(g, x, y);
		}

		// The detail area fills the bottom third: first the tab's panel, then the lines, each
		// keyNext + 2 below the last.
		int y = MainCanvas.screenHeight - areaHeight;
		if (this.currentExtra() != null) {
			this.currentExtra().draw(g, 4, y);
			y += GameScreen.keyNext + 2;
		}

		for (int i = 0; i < lines.size(); ++i) {
			MainCanvas.sizeSlot1.drawText(g, (String)lines.elementAt(i), 4, y, 0);
			y += GameScreen.keyNext + 2;
		}

		super.paint(g);
	}
}
