/*
 * Runs one queued command from a label and three numbers. Depending on the bonus value, it either
 * sends the numbers at once through PacketSender2 or asks the HUD to show a prompt that carries
 * them in a Request.
 */
package unnamed;

public final class ActionCommand implements Action
{
    private final int type;
    private final int bonus;
    private final int count;
    private final String label;
    public static boolean pendingFlag;
    public static boolean activeFlag;

    static
    {
        ActionCommand.pendingFlag = false;
        ActionCommand.activeFlag = false;
    }

    public ActionCommand(String label, int type, int bonus, int count)
    {
        super();
        this.type = type;
        this.bonus = bonus;
        this.count = count;
        this.label = label;
    }

    public final void execute()
    {
        // Bonus values 0 and 2 go through the HUD prompt keyed by StringTable.commandKey; any
        // other bonus is sent straight away.
        if ((this.bonus != 0) && (this.bonus != 2))
        {
            PacketSender2.getInstance().sendEntry(this.type, this.bonus, this.count);
        }
        else
        {
            MainCanvas.hudManager.showWithCallback(StringTable.commandKey, new Request(this.type, this.bonus, this.count), 1);
        }
    }
}
