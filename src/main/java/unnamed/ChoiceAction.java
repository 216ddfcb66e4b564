package unnamed;

/**
 * Option of the NPC dialog list that Game.showChoices builds: sends the dialog id, the NPC id and
 * the index of the chosen option as one entry packet.
 */
public final class ChoiceAction implements Action
{
	private final int dialogId;
	private final int npcId;
	private final int choice;

	public ChoiceAction(int dialogId, int npcId, int choice)
	{
		this.dialogId = dialogId;
		this.npcId = npcId;
		this.choice = choice;
	}

	public final void execute()
	{
		// The values were captured when the list was built, so a later dialog does not change what
		// this option sends.
		PacketSender2.getInstance().sendEntry(this.dialogId, this.npcId, this.choice);
	}
}
