package unnamed;

/**
 * Confirm of ItemGridScreen2.showInfo, the notice shown when the chosen table asks more than the
 * player has (stats[3]): instead of joining, it leaves the table list (the screen's command 2).
 */
public final class InfoAction implements Action
{
	public final void execute()
	{
		// Runs the screen's command handler with command 2 and parameter -1.
		ItemGridScreen2.getInstance().onPointerDragged(2, -1);
	}
}
