/*
 * Reads a repeat count from the HUD text box and, on a new thread, uses the slot's item that many
 * times, 50 ms apart.
 */
package unnamed;

public final class RepeatActionTask2 implements Action,Runnable
{

	private final UnitSlot slot;
	private int repeatCount;

	public RepeatActionTask2(UnitSlot slot)
	{
		this.slot = slot;
	}

	public final void execute()
	{
		try
		{
			this.repeatCount = Integer.parseInt(MainCanvas.hudManager.box.getText());
		}
		catch (NumberFormatException ex)
		{
			this.repeatCount = 0;
		}
		// Text that is not a number, or a count of zero or below, does nothing; a count above 20
		// opens a hint instead. For example, "5" gives five uses.
		if (this.repeatCount <= 0)
		{
			return;
		}
		if (this.repeatCount > 20)
		{
			MainCanvas.launchUrl(EncodedStrings.hintLabels[1]);
			return;
		}
		new Thread(this).start();
	}

	public final void run()
	{
		for (int i = 0; i < this.repeatCount; i++)
		{
			// The first counter is checked on every pass, so the mode can switch partway through
			// the run.
			if (this.slot.counters[0] > 0)
			{
				ServerRequests.getInstance().sendItemUse(this.slot, 1);
			}
			else
			{
				ServerRequests.getInstance().sendItemUse(this.slot, 2);
			}
			CodeUtil.pause(50);
		}
	}
}
