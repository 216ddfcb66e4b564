package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class SelectionScreen extends BaseScreen2 {
	public static SelectionScreen instance;
	public static SpriteSheet typeIcon;
	private Vector items;
	public static String title;
	private int selectedIndex;
	private int itemHeight;
	private MenuItem firstItem2;
	private MenuItem defaultItem;
	private int columns = 0;

	public static SelectionScreen getInstance() {
		if(instance == null) {
			instance = new SelectionScreen();
		}

		return instance;
	}

	public final void onShow2() {
	   MainCanvas.layout.resetCounter();
		super.onShow2();
		thirdItem = defaultItem;
		if (MainCanvas.initPhase == 0) super.secondItem = new MenuItem(Resources.labelAlt, 3);
		else super.secondItem = new MenuItem(Resources.actionLabel, 1);

		pressed = true;
		layoutItems();
		ScrollableGridScreen.clearImages();
		selectedIndex = columns;
		MainCanvas.scrollPhysics.scrollTo(selectedIndex);
	}

	public SelectionScreen() {
		layoutItems();
		onShow();
	}

	public final void onPointerPressed(int zone, int y) {
		switch (zone) {
		case 1:
		   MainCanvas.showDefaultMessage();
			GameController.getInstance().sendAction();
			return;

		case 2:
		   MainCanvas.showDefaultMessage();
			GameController.getInstance().sendPing();
			return;

		case 3:
		   MainCanvas.showDefaultMessage();
			PacketSender3.getInstance().sendIntCommand(AngelChip.model.seatId);
			break;
		}
	}

	public final void onPointerDragged(int zone, int y) {
		Vector menuItems;

		switch (zone) {
		case 0:
			(menuItems = new Vector()).addElement(new MenuItem(Resources.actionLabel, 1));
			menuItems.addElement(new MenuItem(Resources.pingLabel, 2));
			if (MainCanvas.initPhase == 0) menuItems.addElement(Game.getInstance().helpCommand);
			menuItems.addElement(new MenuItem(Resources.selectionLabel, 3));
			MenuHost.getInstance().showMenu(menuItems, 0);
			return;

		case 1:
			activateItem();
			return;

		case 2:
		   PacketSender3.getInstance().sendCurrentIndex(9);
		   MainCanvas.showDefaultMessage();
			return;

		case 3:
			activateItem();
			break;
		}
	}

	public final void onShow() {
		firstItem2 = new MenuItem(Resources.menuLabel, 0);
		new MenuItem(Resources.labelAlt, 1);
		defaultItem = new MenuItem(Resources.commandLabel, 2);
		super.firstItem = firstItem2;
		thirdItem = defaultItem;
	}

	public static void setTitleFor(int index, BaseScreen3 state) {
		if(!ScrollableGridScreen.active) title = Resources.titleNames[index];
		else title = Resources.titleNamesAlt[index];
		ServerMessageHandler.stateHandler = state;
	}

	public final void layoutItems() {
		if(MainCanvas.initPhase == 0) {
			itemHeight = 50;
			columns = 1;
		} else {
			if(MainCanvas.initPhase == 1) {
				itemHeight = 80;
			} else if(MainCanvas.initPhase == 2) {
				itemHeight = 150;
			}
			columns = MainCanvas.screenWidth / itemHeight;
		}

		if(items != null) {
			if(itemHeight != 0) {
				if(MainCanvas.initPhase == 0) {
					MainCanvas.scrollPhysics.configure(0, MainCanvas.screenWidth < 200 ? itemHeight / 2 : 50,
					 MainCanvas.screenWidth, itemHeight,
					 MainCanvas.screenWidth, items.size() * itemHeight,
					 MainCanvas.screenWidth, MainCanvas.screenHeight - (MainCanvas.screenWidth < 200 ? itemHeight / 2 : 50) - 4,
					 items.size());
				} else {
					 MainCanvas.scrollPhysics.configure((MainCanvas.screenWidth - itemHeight * columns) / 2,
					 50 * GameScreen.scale,
					itemHeight,
					itemHeight,
					MainCanvas.screenWidth,
					((items.size() / columns + 2) * itemHeight),
					MainCanvas.screenWidth,
					MainCanvas.screenHeight - 50 * GameScreen.scale - 4,
					items.size());
				}
				MainCanvas.scrollPhysics.scrollTo(selectedIndex);
			}
		}
	}

	private final void activateItem() {
		byte val;

		if ((val = ((ByteTriplet)items.elementAt(selectedIndex)).typeId) == -1) {
			return;
		} else {
			GameController.getInstance().sendMode(val);
		   MainCanvas.showDefaultMessage();
		}
	}

	public final void paint(Graphics g) {
		paintOverlay(g);
		ScrollableGridScreen.paintSoftKeys(g, super.firstItem, super.secondItem, thirdItem);
		return;
	}

	public final void paintOverlay(Graphics g) {
		CommandDispatcher.mode = 1;
		MainCanvas.layout.drawBackdrop(g);
		drawTitleBar(g, new StringBuffer(Camera.decodeString((10 + 10 + (10<<2) + (3 + 3))/(10 + (10 + 10)), "\u00043\u00f0gw7")).append(title).toString());
		MainCanvas.layout.drawList(g, items, itemHeight, selectedIndex);
		return;
	}

	public static void drawTitleBar(Graphics g, String titleText) {
		MainCanvas.layout.drawBackdrop(g);

		TextRenderer header;
		if (MainCanvas.screenWidth > 200) {
			 MainCanvas.layout.drawPanel( g,
				MainCanvas.centerX - 100 * GameScreen.scale,
				5 * GameScreen.scale - (ScrollPhysics.posY)	,
				200 * GameScreen.scale,
				44 * GameScreen.scale
			 );
			 header = MainCanvas.sizeSlot4;
			 if (MainCanvas.initPhase == 0) header = MainCanvas.sizeSlot1;
			 header.drawText(g, titleText, MainCanvas.centerX, 5 * GameScreen.scale - (ScrollPhysics.posY) + 22 * GameScreen.scale - header.getLineHeight() / 2, 2);
		}
	}

	// Sorts the list by variant and puts a header entry (-1) in front of each variant group
	public final void setItems(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			ByteTriplet current = ((ByteTriplet)list.elementAt(i));
			for (int j = i; j < list.size(); j++) {
				ByteTriplet tmp = ((ByteTriplet)list.elementAt(j));
				if(tmp.variant < current.variant) {
					list.setElementAt(current, j);
					list.setElementAt(tmp, i);
					current = tmp;
				}
			}
		}

		items = new Vector();
		byte lastVariant = -1;
		for (int i = 0; i < list.size(); i++) {
			ByteTriplet first = ((ByteTriplet)list.elementAt(i));
			if(lastVariant == -1 || first.variant != lastVariant) {
				items.addElement(new ByteTriplet((byte)-1, first.variant));
			}

			items.addElement(first);
			lastVariant = first.variant;
		}

		if(MainCanvas.initPhase != 0) {
			padItems();
		}

		selectedIndex = 1;
		layoutItems();
	}

	// Inserts filler entries (-2) so that each header starts a new row and fills it alone
	private final boolean padItems() {
		for (int i = 0; i < items.size(); i++) {
			ByteTriplet current = ((ByteTriplet)items.elementAt(i));
			if (current.typeId == -1) {
				int pad = columns - i % columns;
				if (pad != columns) {
					for (int k = 0; k < pad; k++) {
						items.insertElementAt(new ByteTriplet((byte)-2, current.variant), i);
					}
					i += pad;
				}
				for (int k = 0; k < columns - 1; k++) {
					items.insertElementAt(new ByteTriplet((byte)-2, current.variant), i + 1);
				}
				i += columns;
			}
		}

		return false;
	}

	public final void setIndex(int currentSelection, boolean index) {
		if (index && selectedIndex == currentSelection) activateItem();

		if(MainCanvas.initPhase == 0) {
			if(currentSelection < 0 || currentSelection >= items.size()) return;
			ByteTriplet entry = ((ByteTriplet)items.elementAt(currentSelection));
			if (entry.typeId == -1 || entry.typeId == -1) {
				if(currentSelection > selectedIndex) {
					selectedIndex = currentSelection + columns;
				} else {
					selectedIndex = currentSelection - columns;
				}
			} else if(currentSelection >= 0 && currentSelection < items.size()) {
				selectedIndex = currentSelection;
			}

			MainCanvas.scrollPhysics.scrollTo(selectedIndex);

			if (selectedIndex <= 0) {
				selectedIndex = items.size() - 1;
				MainCanvas.scrollPhysics.scrollTo(selectedIndex);
			}
		} else {
			selectedIndex = currentSelection;
		}
	}

	public final void updateState() {
	}

	public final void update() {
		if(MainCanvas.initPhase != 0) {
			MainCanvas.layout.handleSoftKeys(super.firstItem, super.secondItem, thirdItem);
		} else {
			super.update();
		}
	}
}
