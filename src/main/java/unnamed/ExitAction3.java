/*
 * Shows the default message, then sends code 9: as a pair with -1 when the map state is 108,
 * otherwise with the current index.
 */
package unnamed;

public final class ExitAction3 implements Action
{
    public ExitAction3()
    {
    }

    public final void execute()
    {
        MainCanvas.showDefaultMessage();
        if(MapConstants.state == 108)
        {
            PacketSender2.getInstance().sendPair(9, -1);
        } else
        {
            MainCanvas.showDefaultMessage();
            PacketSender3.getInstance().sendCurrentIndex(9);
        }
    }
}
