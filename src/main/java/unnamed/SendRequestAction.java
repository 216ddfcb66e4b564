/*
 * Sends the request's world index, its pending index cast to a byte and the HUD text, then closes
 * the modal.
 */
package unnamed;

public final class SendRequestAction implements Action
{
	private ItemGridScreen2 request;

	public SendRequestAction(ItemGridScreen2 request)
	{
		this.request = request;
	}

	public final void execute()
	{
		GameController.getInstance().sendTriple(request.worldIndex, (byte) request.pendingIndex,
				MainCanvas.hudManager.box.getText());
		MainCanvas.clearModal();
	}
}
