/*
 * Shows ConnectionFlags items as a scrollable grid of square cells under a title that carries the
 * world index. The constructor derives cell size, column count and offsets from screen width.
 * updateScrollBounds sizes scrolling from the item count, and paintCells draws only the rows near
 * the scroll position. Command handlers send the selection or other requests through
 * GameController or PacketSender3, or they open dialogs.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class ItemGridScreen2 extends BaseScreen2 {
	public static ItemGridScreen2 getInstance() {
		if(instance == null)
			return instance = new ItemGridScreen2();
		return instance;
	}

	public final void onShow2() {
		ScrollableGridScreen.checkActive();
		BaseScreen2.clearState();
		selectionIndex = 0;
		MainCanvas.layout.setMode(mode);

		// Load the shared cell images once
		if (cellImage == null) {
			// Only cellImage is tested, so the four static images load on the first show and are
			// reused afterwards.
			try {
				cellImage = ResourceArchive.loadImage(Resources.imagePath() + ServerRequests.xorText(3, ""), 1, 1);
				badgeImage = ResourceArchive.loadImage(Resources.imagePath() + StringDecoderB.decode("", 6, 12), 1, 1);
				crossBadge = ResourceArchive.loadImage(Resources.imagePath() + ServerRequests.xorText(4, ""), 1, 1);
				lockBadge = ResourceArchive.loadImage(Resources.imagePath() + ConfigStore.decodeString(4, 27, ""), 1, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MainCanvas.transitionState = 1;
		// With pointer events, pressed set to true stops paintCells from drawing the cursor.
		pressed = true;
		((Walker) AngelChip.model).blocked = false;
		super.onShow2();
	}

	/**
	 * Field initializers run first, so leftCommand already exists when phase 0 reuses it as
	 * secondItem.
	 */
	public ItemGridScreen2() {
		thirdItem = new MenuItem(Resources.labelD, 2);

		// Set commands
		if(MainCanvas.initPhase != 0)
			secondItem = new MenuItem(Resources.labelI, 5);
		else
			secondItem = leftCommand;
		
		firstItem = new MenuItem(Resources.labelC, 6);
		
		// Calculate size
		cellSize = (short) (110 * scale);
		if(MainCanvas.initPhase == 1)
			cellSize = 95;
		else if(MainCanvas.initPhase == 0) {
			// Phase 0 sizing: a width of 240 gives 60, which is under 70, so the cell becomes
			// 240/3 = 80; widths under 180 use half the width, so 176 gives 88.
			cellSize = (short)(MainCanvas.screenWidth / 4);
			if(cellSize < 70)
				cellSize = (short)(MainCanvas.screenWidth / 3);
			if(MainCanvas.screenWidth < 180)
				cellSize = (short)(MainCanvas.screenWidth / 2);
		}
		// Worked case: width 240 and cell 80 give 240/80 + 1 = 4, and since 4*80 = 320 exceeds 240
		// - 40 = 200, 3 columns remain.
		columns = MainCanvas.screenWidth / cellSize + 1;
		if (columns * cellSize > MainCanvas.screenWidth - cellSize / 2)
			columns--;

		// Calculate offset
		offsetX = cellSize / 2;
		// offsetY starts at half a cell plus 10. Leftover width then centres the grid: width 250,
		// cell 83 and 3 columns give offsetX = (250 - 249)/2 + 41 = 41.
		offsetY = cellSize / 2;
		offsetY += 10;

		// If more area left...
		if (MainCanvas.screenWidth > columns * cellSize) {
			// Center horizontally
			offsetX = (MainCanvas.screenWidth - columns * cellSize) / 2 + cellSize / 2;
		}
	}

	/**
	 * Types 2, 4 and 5 do the same as onPointerPressed types 4, 6 and 5.
	 */
	public void onPointerDragged(int menuType, int commandIndex) {
		switch (menuType) {
		case 1: {
			ConnectionFlags selectedItem = (ConnectionFlags) items.elementAt(selectionIndex);
			// With the dirty flag set and the item's count above stats[3], only the info dialog
			// shows and nothing is sent.
			if (Game.dirtyFlag && selectedItem.count > AngelChip.model.stats[3])
				getInstance().showInfo();
			else {
				// Confirm item select
				if (selectedItem.enabled)
					MainCanvas.hudManager.showWithCallback(Resources.labelW, new ConfirmSelectAction(this), 2);
				// Select item
				else {
					// Items that are not enabled are sent at once with an empty string; enabled
					// ones go through ConfirmSelectAction, which sends the HUD box text instead.
					GameController.getInstance().sendTriple(worldIndex, selectedItem.mode, "");
					MainCanvas.showDefaultMessage();
				}
			}
			break;
		}

		case 2:
			closeAndReturn();
			break;

		case 3:
			onPointerPressed(1, -1);
			break;

		case 4:
			showExitPrompt();
			break;

		case 5:
			MainCanvas.showDefaultMessage();
			GameController.getInstance().sendAction();
			break;
			
		case 6:
			Vector menu = new Vector();
			menu.addElement(new MenuItem(Resources.labelI, 5));
			menu.addElement(new MenuItem(TextLookup.decodeString("", 1, 44), 6));
			menu.addElement(Game.getInstance().helpCommand);
			menu.addElement(new MenuItem(Resources.labelAl, 7));
			MenuHost.getInstance().showMenu(menu, 0);
			break;
		}
	}

	public void onPointerPressed(int menuType, int commandIndex) {
		switch (menuType) {
		case 1:
			MainCanvas.showPlainDialog(Resources.labelB);
			GameController.getInstance().sendMode(worldIndex);
			break;

		case 3:
			MainCanvas.showDefaultMessage();
			PacketSender3.getInstance().sendIntCommand(AngelChip.model.seatId);
			break;

		case 4:
			closeAndReturn();
			break;

		case 5:
			MainCanvas.showDefaultMessage();
			GameController.getInstance().sendAction();
			break;
			
		case 6:
			showExitPrompt();
			break;
		
		case 7:
			MainCanvas.showDefaultMessage();
			PacketSender3.getInstance().sendIntCommand(AngelChip.model.seatId);
			break;
		}
	}

	private final void showExitPrompt() {
		MainCanvas.hudManager.showWithCallback(Resources.labelAm, new IntegerInputAction(this), 3);
	}

	public void showHelp() {
		MainCanvas.hudManager.showWithCallback(Resources.labelAo, new SendRequestAction(this), 0);
	}
	
	public void showInfo() {
		MainCanvas.showOptionDialog(MainMenu.transformString(1, 72, ""), new InfoAction());
	}

	private final static void closeAndReturn() {
		MainCanvas.scrollPhysics.enabled = false;
		GameController.getInstance().sendPing();
		MainCanvas.showDefaultMessage();
	}

	public void paint(Graphics gfx) {
		// Overlays, title, cells and soft keys are drawn in this order, so each later part covers
		// the earlier ones.
		CommandDispatcher.mode = 1;
		MainCanvas.drawOverlays(gfx);
		
		// Title bar
		SelectionScreen.drawTitleBar(gfx, ServerRequests.xorText(1, "") + SelectionScreen.title + " "+worldIndex);

		// Cells
		paintCells(gfx);

		// Softkeys
		ScrollableGridScreen.paintSoftKeys(gfx, firstItem, secondItem, thirdItem);
	}

	private final void paintCells(Graphics gfx) {
		// Offset to position
		gfx.translate(offsetX, offsetY);

		// Scroll data
		gfx.translate(0, -ScrollPhysics.posY);

		// Determine area
		int min = (ScrollPhysics.posY / cellSize) * columns - columns;
		if (min < 0)
			min = 0;
		// Example: posY 200, cell 80, 3 columns and height 320 give min = 2*3 - 3 = 3 and max = 3
		// + 12 + 9 = 24, capped at the item count.
		int max = min + (MainCanvas.screenHeight / cellSize) * columns + (columns << 1) + columns;
		if (max > items.size())
			max = items.size();

		// Draw shown cells
		for (int i = min; i < max; i++) {
			// Get location
			int x = (i % columns) * cellSize;
			// Cell centres in grid space: with 3 columns and cell 80, index 4 lands at (80, 80).
			int y = (i / columns) * cellSize;

			ConnectionFlags flags = ((ConnectionFlags) items.elementAt(i));

			// Cursor
			if (!MainCanvas.hasPointerEvents || !pressed) {
				if (i == selectionIndex)
					gfx.drawImage(cursorImage, x, y, 3);
			}

			// Item
			spriteDrawer.drawFrame(flags.level, x, y, 0, 3, gfx);
			gfx.drawImage(cellImage, x - cellSize / 4, y - 30 * scale, 3);
			MainCanvas.sizeSlot6.drawText(gfx, new StringBuffer().append(flags.mode).toString(), x - cellSize / 4, y - 30 * scale
					- GameScreen.keyBack / 2, 2);
			
			if (flags.count > 0)
					MainCanvas.sizeSlot6.drawText(gfx, flags.label, x, y - 30 * scale - GameScreen.keyBack / 2, 2);
			
			if (mode == modeOne && flags.type < 4){
				gfx.drawImage(badgeImage, x + cellSize / 4, y - 30 * scale, 3);
				MainCanvas.sizeSlot5.drawText(gfx, new StringBuffer().append(flags.type).toString(), x + cellSize / 4, y - 30 * scale - GameScreen.keyBack / 2, 2);
			}
			
			// Active items get a cross at the lower left and enabled ones a lock at the lower
			// right, each drawn over the badge image.
			if (flags.active) {
				// Mark icon
				gfx.drawImage(badgeImage, x - cellSize / 4, y + cellSize / 3, 3);
				gfx.drawImage(crossBadge, x - cellSize / 4, y + cellSize / 3, 3);
			}

			if (flags.enabled) {
				// Mark icon
				gfx.drawImage(badgeImage, x + cellSize / 4, y + cellSize / 3, 3);
				gfx.drawImage(lockBadge, x + cellSize / 4, y + cellSize / 3, 3);
			}
		}
	}

	public void update() {
		// While ScrollableGridScreen is active outside phase 0, soft-key handling replaces the
		// base update.
		if (ScrollableGridScreen.active && MainCanvas.initPhase != 0) {
			MainCanvas.layout.handleSoftKeys(firstItem, secondItem, thirdItem);
		} else
			super.update();
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	public void updateScrollBounds() {
		// Rows round up: 7 items in 3 columns give 2 rows plus 1 for the remainder, so 3 in all.
		int rows = items.size() / columns;
		if (items.size() % columns != 0)
			rows++;

		// Replaces the constructor's offsetY with 100 scaled pixels, or with 50 on screens under
		// 200 wide.
		offsetY = 100 * scale;
		if(MainCanvas.screenWidth < 200)
			offsetY = 50;
		
		// The grid's top-left corner is the offset minus half a cell, and the content height is
		// rows*cellSize + 10.
		MainCanvas.scrollPhysics.configure(offsetX - cellSize / 2, offsetY - cellSize / 2, cellSize, cellSize, columns
				* cellSize, rows * cellSize + 10, columns * cellSize, MainCanvas.screenHeight
				- (offsetY - cellSize / 2) - 4 , items.size());
	}

	public void setIndex(int i, boolean click) {
		// A click on the index that is already selected fires leftCommand; indexes outside the
		// list never reach the base class.
		if (click && selectionIndex == i && leftCommand != null)
			leftCommand.activate();
		if (i >= 0 && i < items.size())
			super.setIndex(i, click);
	}
	
	public void updateState() {
	}

	// Coordinates and size of cells
	private short cellSize;
	private int offsetX, offsetY;
	private int columns;

	public byte worldIndex;

	public static byte modeOne = 1, modeTwo = 2;

	public static byte mode = modeOne;
	
	private MenuItem leftCommand = new MenuItem(Resources.labelN, 1);

	// Images for displaying cells
	public static SpriteSheet spriteDrawer;
	private static Image cellImage, badgeImage, crossBadge, lockBadge;
	public static Image cursorImage4;

	// Items
	public Vector items;
	public int pendingIndex;
	
	public static ItemGridScreen2 instance;
}
