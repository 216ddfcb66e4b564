/*
 * Each execution asks ServerRequests to use the given unit slot, passing 2 as the second argument.
 */
package unnamed;

public final class SwitchAction
    implements Action
{
    private final UnitSlot target;

    public SwitchAction( UnitSlot target )
    {
        this.target = target;
    }

    public final void execute()
    {
        ServerRequests.getInstance().sendItemUse( this.target, 2 );
    }
}
