package unnamed;

/**
 * MapConstants.activeCommand, the middle soft key Game.updateState labels with the unit next to the
 * local model: selects that unit (Game.selectedUnit) and opens the actions on it; next to a
 * follower it opens the own menu, which acts on the follower.
 */
public final class SelectUnitAction implements Action {
	public final void execute() {
		if (MapConstants.activeObject instanceof GameModel) {
			Game.selectedUnit = (GameModel) MapConstants.activeObject;
			PlayerState.getInstance().showCategoryMenu();
		} else {
			PlayerState.getInstance().showActionMenu();
		}
	}
}
