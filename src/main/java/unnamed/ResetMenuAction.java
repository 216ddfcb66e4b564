/*
 * When executed, sends sendOptionalJ with 0 and -1 through ServerRequests.
 */
package unnamed;

public final class ResetMenuAction
    implements Action
{
    public final void execute()
    {
        ServerRequests.getInstance().sendOptionalJ( 0, -1 );
    }
}
