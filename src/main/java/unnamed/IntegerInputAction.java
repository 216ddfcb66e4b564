package unnamed;

/**
 * Callback of ItemGridScreen2's number prompt: joins the table whose number was typed, in the
 * screen's world, without a password (as choosing an open table does).
 */
public final class IntegerInputAction implements Action
{
	private ItemGridScreen2 screen;

	public IntegerInputAction(ItemGridScreen2 screen)
	{
		this.screen = screen;
	}

	public final void execute()
	{
		try {
			// Non-numeric text throws before the modal is cleared, so the prompt stays open for
			// another try.
			int table = Integer.parseInt(MainCanvas.hudManager.box.getText());
			MainCanvas.clearModal();
			// The table number is narrowed to a byte, so 300 is sent as 44.
			GameController.getInstance().sendTriple(screen.worldIndex, (byte) table, "");
			MainCanvas.showDefaultMessage();
		} catch (NumberFormatException ex) {
		}
	}
}
