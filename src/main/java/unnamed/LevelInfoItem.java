/*
 * Menu item for a unit slot. It draws the slot's object image centred in one level cell, and when
 * run it fills the level's detail lines if it is the selected entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelInfoItem extends MenuItem {

	private final UnitSlot sprite;
	private final int frameTarget;

	public LevelInfoItem(String label, Action action, UnitSlot sprite, int framecount) {
		super(label, action);
		this.sprite = sprite;
		this.frameTarget = framecount;
	}

	public final void draw(Graphics g, int x, int y) {
		GameDataStore.drawObjectImage(g, sprite.targetId, x + (LevelState.cellSize / 2), y + (LevelState.cellSize / 2), 3);
	}

	public final void run() {
		// Selection indices count the SaveState items first; e.g. with 5 items, selectedIndex 7
		// matches frameTarget 2.
		if (frameTarget == LevelState.selectedIndex - SaveState.items.length && LevelState.detailMode) {
			LevelState.clearLines();
			LevelState.addLine(sprite.label + "(" + sprite.count + StringTable.levelSuffix + ")");
			LevelState.addLine(StringTable.scoreLabel + MainCanvas.formatAmount(sprite.counters[0], sprite.counters[1], false));
			LevelState.addLine(sprite.description);
			LevelState.addLine(Game.formatMoney());
		}
	}

}
