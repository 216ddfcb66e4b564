package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu row for a level; its run method fills level details once the frame counter matches.
 */
public final class LevelInfoItem extends MenuItem {

	private final UnitSlot sprite;
	private final int frameTarget;

	public LevelInfoItem(String label, Action action, UnitSlot sprite, int framecount) {
		super(label, action);
		this.sprite = sprite;
		this.frameTarget = framecount;
	}

	public final void draw(Graphics g, int x, int y) {
		GameDataStore.drawObjectImage(g, sprite.imageId, x + (LevelState.iconSize / 2), y + (LevelState.iconSize / 2), 3);
	}

	public final void run() {
		// Runs only when frameTarget equals totalFrames minus the saved item count and the level
		// is complete.
		if (frameTarget == LevelState.totalFrames - SaveState.items.length && LevelState.complete) {
			LevelState.clearLevel();
			LevelState.addLine(sprite.levelName + "(" + sprite.levelNumber + StringTable.levelSuffix + ")");
			LevelState.addLine(StringTable.scoreLabel + MainCanvas.formatAmount(sprite.amounts[0], sprite.amounts[1], false));
			LevelState.addLine(sprite.description);
			LevelState.addLine(Game.getStatusText());
		}
	}

}
