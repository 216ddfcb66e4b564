package unnamed;

/**
 * Screen whose page (selectionIndex, counted from 1) and selection pick the host entry that
 * MainCanvas.reportProgress connects to; MainCanvas lays it out again after a size change.
 * No file shows it.
 */
public final class HostListScreen extends BaseScreen2 {
	public static HostListScreen instance;

	public int selection;

	/**
	 * Created lazily on first call and reused afterwards; not synchronized.
	 */
	public static HostListScreen getInstance() {
		if (instance == null) {
			instance = new HostListScreen();
		}
		return instance;
	}

	public final void updateState() {
	}
}
