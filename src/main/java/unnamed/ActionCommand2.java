/*
 * Action run from a menu entry, branching on its action code. Code 100 opens the options dialog
 * and code 0x1A confirms the item and refreshes the level view. Other codes open a keyed option
 * dialog when a count is set, or confirm the purchase of the target object.
 */
package unnamed;

public final class ActionCommand2 implements Action {

	private GameObject target;
	private short itemId;
	private int count;
	private String key;
	private int action;
	private int extra;

	public ActionCommand2(Game game, GameObject target, short itemId, int action, String key, int count, int itemType) {
		this.target = target;
		this.itemId = itemId;
		this.action = action;
		this.key = key;
		this.count = count;
		this.extra = itemType;
	}

	public final void execute() {
		if (action == 100) {
			MainCanvas.showOptionDialog(StringTable.optionsTitle, new FieldSetter(itemId, 10));
			return;
		} 
		if (action == 0x1A) {
			MainCanvas.clearModal();
			Game.getInstance().confirmObject(itemId);
			LevelState.getInstance().refresh();
			return;
		} 
		// other actions
		GameObject obj = target;
		// A target whose index is -1 is replaced by the object stored under itemId before use.
		if ((target).index == -1) obj = GameDataStore.getObject(itemId);
		if (count != -1 && (action != 0x11 && action != 0x12)) {
			MainCanvas.showOptionDialog(key, new ActionCommand(key, count, action, extra));
		} else {
			Game.confirmPurchase(obj);
		}
	}

}
