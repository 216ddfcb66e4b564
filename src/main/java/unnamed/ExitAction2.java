package unnamed;

/**
 * Command action that sends command 0 and shows the default message.
 *
 * Owner fields: None.
 */
public final class ExitAction2
    implements Action
{
    /**
     * Sends command 0 through the PacketSender3 and shows the ScreenManager's default message.
     */
    public final void execute()
    {
        PacketSender3.getInstance().sendIntCommandE( 0 );
        MainCanvas.showDefaultMessage();
    }
}
