package unnamed;

/**
 * Holder of the info screen instance; MainCanvas.canOpenMenu keeps the menu closed on it.
 */
public final class InfoScreen {
	/**
	 * Null until a screen is stored here.
	 */
	public static BaseScreen2 instance;
}
