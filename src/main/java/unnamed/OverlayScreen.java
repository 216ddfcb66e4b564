package unnamed;

/**
 * Holder of an overlay screen instance; SceneRenderer.releaseImages drops it.
 */
public final class OverlayScreen {
	/**
	 * This is static, so there is one holder for the whole run; it stays null until something
	 * assigns it.
	 */
	public static BaseScreen2 instance;
}
