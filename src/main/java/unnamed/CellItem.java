/*
 * Menu item that draws one cell of the shared MenuHost grid, with anchor 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CellItem extends MenuItem {

	private final int cellIndex;

	public CellItem(String label, int type, int cellId) {
		super(label, type);
		this.cellIndex = cellId;
	}

	public final void draw(Graphics g, int y, int x) {
		// The cell index is split by frameCount; e.g. with frameCount 4, index 9 is passed as 2
		// and 1.
		MenuHost.grid.drawCellTransformed(cellIndex / MenuHost.grid.frameCount, cellIndex % MenuHost.grid.frameCount, y, x, 3, g);
	}

}
