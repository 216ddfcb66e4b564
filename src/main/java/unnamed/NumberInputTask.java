/*
 * Reads a number from the HUD text box. 1 to 99 sends a move for the unit in mode 2 if its attack
 * is 0 or less, else mode 1. Above 99 it launches the first hint label as a URL. Non-numeric or
 * non-positive input does nothing.
 */
package unnamed;

public final class NumberInputTask implements Action {
	private final UnitDef action1;
	
	public NumberInputTask(final UnitDef action1) {
		this.action1 = action1;
	}
	
	public final void execute() {
		try {
			final MessageDialog hudManager;
			final int int1;
			if ((int1 = Integer.parseInt((hudManager = MainCanvas.hudManager).box.getText())) <= 0) {
				return;
			}
			if (int1 > 99) {
				MainCanvas.launchUrl(EncodedStrings.hintLabels[0]);
			} else if (this.action1.attack <= 0) {
				ServerRequests.getInstance().sendMove(this.action1.id, (byte)int1, (byte)2);
			} else {
				ServerRequests.getInstance().sendMove(this.action1.id, (byte)int1, (byte)1);
			}
		} catch (NumberFormatException ex) {}
	}
}
