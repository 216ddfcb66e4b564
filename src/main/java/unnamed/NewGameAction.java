package unnamed;

/**
 * Action of the world map's location pins (GameSession.loadMap's return item, built by
 * Game.startGame): like startGame without the map, it sends level 9 and then the index of the
 * chosen location instead of the first one.
 */
public final class NewGameAction implements Action
{
	public final void execute()
	{
		PacketSender3.getInstance().sendCurrentIndex(9);
		PacketSender3.getInstance().sendByteCommandC((byte)GameSession.getInstance().selectedIndex);
	}
}
