package unnamed;

/**
 * Action of the world map's location pins (GameSession.loadMap's return item, built by
 * Game.startGame): like startGame without the map, it sends level 9 and then the index of the
 * chosen location instead of the first one; pin 7, the farm, sends level 10.
 */
public final class NewGameAction implements Action
{
	public final void execute()
	{
		// pin 7 is the farm (level 10), as the farm round picks it before sending 10
		if (GameSession.getInstance().selectedIndex == 7)
		{
			// The farm is chosen by level 10 alone, so this returns before any index is sent.
			PacketSender3.getInstance().sendCurrentIndex(10);
			return;
		}
		PacketSender3.getInstance().sendCurrentIndex(9);
		// The cast keeps only the low byte of selectedIndex, so the index must stay within 0 to
		// 127 to arrive unchanged.
		PacketSender3.getInstance().sendByteCommandC((byte)GameSession.getInstance().selectedIndex);
	}
}
