package unnamed;

/**
 * Screen singleton that MainCanvas lays out again after a size change and keeps out of the
 * menu; ResetAction gives it back its first soft key (pendingItem) after the tutorial.
 */
public final class Platform extends BaseScreen2 {
	public static Platform instance;
	public static String deviceId = "";

	public MenuItem pendingItem;

	/**
	 * Created lazily. instance is public, so other code can also replace it or clear it.
	 */
	public static Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}

	/** Lays the screen out again after a size change; it holds nothing that depends on size. */
	public final void reset() {
	}

	/**
	 * This screen has nothing to change per frame.
	 */
	public final void updateState() {
	}
}
