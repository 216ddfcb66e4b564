/*
 * Action that rebuilds the map objects through MapConstants.
 */
package unnamed;

public final class ScreenRefreshTask implements Action {
	
	public final void execute() {
		MapConstants.rebuildObjects();
	}

}
