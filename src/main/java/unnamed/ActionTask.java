/*
 * Shows a confirmation prompt whose confirm action is a NumberInputTask bound to the same UnitDef.
 */
package unnamed;

public final class ActionTask implements Action {
	private final UnitDef action1;
	
	public ActionTask(final UnitDef action1) {
		this.action1 = action1;
	}
	
	public final void execute() {
		MainCanvas.hudManager.showWithCallback(StringTable.confirmTitle, new NumberInputTask(this.action1), 1);
	}
}
