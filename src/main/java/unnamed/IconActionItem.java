/*
 * Menu item that draws an item icon and, when run while it is the selected entry, replaces
 * LevelState's info lines with the item's label and quantity.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconActionItem extends MenuItem {
	private final ItemDef icon;
	private final int actionId;

	public IconActionItem(String text, int value, ItemDef icon, int actionId) {
		super(text, 12, value);
		this.icon = icon;
		this.actionId = actionId;
	}

	public final void draw(Graphics graphics, int x, int y) {
		// Offset by half a cell so the icon is centred in the cell whose corner is x, y.
		SaveState.findItem(this.icon.typeId).drawImage(graphics, 7, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
	}

	public final void run() {
		if(this.actionId == LevelState.selectedIndex) {
			LevelState.clearLines();
			LevelState.addLine(this.icon.label);
			LevelState.addLine((new StringBuffer(String.valueOf(StringTable.quantityLabel))).append(this.icon.quantity).toString());
		}

	}
}
