package unnamed;

/**
 * Action of the soft key that Game.createFilterCommand builds around its filter item: choosing
 * it runs the wrapped item.
 */
public final class WrapAction implements Action {
	/**
	 * Set once, so the key always runs the same item.
	 */
	private final MenuItem item;

	public WrapAction(MenuItem item) {
		this.item = item;
	}

	public final void execute() {
		this.item.activate();
	}
}
