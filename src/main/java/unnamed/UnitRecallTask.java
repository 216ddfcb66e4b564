/*
 * On its own thread, clears every battle tile that is in state 6 or above or holds no unit, and
 * assigns the target's type to it. It then waits for a reply and shows a success or failure label.
 * The static busy flag stops a new run while one is in progress.
 */
package unnamed;

import java.util.Vector;

public final class UnitRecallTask implements Action,Runnable
{

	private final ItemDef target;
	/**
	 * Set when run starts and cleared when it ends; execute skips starting a thread while it is
	 * true.
	 */
	private static boolean busy = false;

	public UnitRecallTask(ItemDef target)
	{
		this.target = target;
	}

	public final void execute()
	{
		if (!busy)
		{
			new Thread(this).start();
		}
	}

	public final void run()
	{
		busy = true;
		MainMenu.dialogOpen = true;
		boolean waited = false;
		int chapterId = BattleScreen.chapterId;
		Vector tiles = BattleScreen.tiles;
		int count = 0;
		for (int index = 0; index < tiles.size(); index++)
		{
			Tile tile = (Tile) tiles.elementAt(index);
			// A tile is reset like this: code 120 for kind 2, otherwise 34. The code is written
			// into the map at index tileY * mapWidth + tileX, and an occupied tile is cleared with
			// -1 before the new type is sent.
			if (tile.state >= 6 || tile.unitId == -1)
			{
				if (tile.kind == 2)
				{
					tile.tileCode = 120;
				}
				else
				{
					tile.tileCode = 34;
				}
				MapConstants.tiles[tile.tileY * MapConstants.mapWidth + tile.tileX] = (short) tile.tileCode;
				if (tile.unitId != -1)
				{
					ServerRequests.getInstance().writeAttack(chapterId, index, -1);
				}
				tile.unitId = -1;
				ServerRequests.getInstance().writeAttack(chapterId, index, target.typeId);
				count++;
			}
		}
		// With no matching tile there is no wait, so waited stays false and the failure label is
		// shown.
		if (count > 0)
		{
			waited = Pauser.pauseWithResult(5000L);
		}
		if (waited)
		{
			MainCanvas.launchUrl(EncodedStrings.groupFiveTable[1][2]);
		}
		else
		{
			MainCanvas.launchUrl(EncodedStrings.menuLabels[4]);
		}
		busy = false;
		MainMenu.dialogOpen = false;
	}
}
