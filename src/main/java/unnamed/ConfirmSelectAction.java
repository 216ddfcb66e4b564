/*
 * Confirm-dialog callback that sends the grid screen's world index, the mode of its selected item
 * and the text in the HUD box, then clears the modal.
 */
package unnamed;

// Callback for unit selection confirm dialog
public final class ConfirmSelectAction implements Action {
	public ConfirmSelectAction(ItemGridScreen2 screen) {
		super();
		this.screen = screen;
	}

	// Implementation from Action
	public final void execute() {
		ConnectionFlags selectedItem = (ConnectionFlags) screen.items.elementAt(screen.selectionIndex);

		GameController.getInstance().sendTriple(screen.worldIndex, selectedItem.mode, MainCanvas.hudManager.box.getText());
		MainCanvas.clearModal();
	}

	private ItemGridScreen2 screen;
}
