/*
 * Runs when the action fires and puts the map editor back at its stored undo position, if there is
 * one. It moves the cursor, the shared model and the camera there, turns on preview and edit mode,
 * and selects the given index. It then leaves only a config menu item, which wraps this task,
 * index and text.
 */
package unnamed;

import main.AngelChip;

public final class MoveTask implements Action
{
	public final MapEditor owner;
	private final int index;
	private final String text;

	public MoveTask(MapEditor owner, int index, String text)
	{
		this.owner = owner;
		this.index = index;
		this.text = text;
	}

	public final void execute()
	{
		MapEditor.reloadCursorStatic(owner);
		// An undo X of -1 means no stored position, so the cursor, model and camera stay where
		// they are.
		if(MapEditor.getUndoX(owner) != -1)
		{
			MapEditor.setCursorX(owner, MapEditor.getUndoX(owner));
			MapEditor.setCursorY(owner, MapEditor.getUndoY(owner));
			// Model coordinates are the undo cell times 24, so undo X 3 gives posX 72. The camera
			// target scales that again by GameScreen.scale.
			AngelChip.model.posX = MapEditor.getUndoX(owner) * 24;
			AngelChip.model.posY = MapEditor.getUndoY(owner) * 24;
			Camera.getInstance().moveTo(AngelChip.model.posX * GameScreen.scale, AngelChip.model.posY * GameScreen.scale);
		}
		MapEditor.previewing = true;
		MapEditor.editing = true;
		MapEditor.setSelected(owner, index);
		((GameScreen) owner).secondItem = new MenuItem(Texts.configLabel, new ConfigTask(this, index, text));
		((GameScreen) owner).firstItem = null;
		((GameScreen) owner).thirdItem = null;
	}
}
