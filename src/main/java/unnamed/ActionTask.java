package unnamed;

public final class ActionTask implements Action {
	private final Drawable action1;
	
	public ActionTask(final Drawable action1) {
		this.action1 = action1;
	}
	
	public final void execute() {
		MainCanvas.hudManager.showWithCallback(StringTable.confirmTitle, new NumberInputTask(this.action1), 1);
	}
}
