package unnamed;

/**
 * Command action that hands its Replay instance to the Replay's action handler.
 *
 * Owner fields: Replay.
 */
public final class SaveAction2
    implements Action
{
    /**
     * A pointer to the target Replay instance.
     */
    private Replay owner;


    /**
     * Stores the target instance's pointer to the action instance's internal owner field.
     * @param owner The {@link Replay} instance that this action instance is assigned to.
     */
    public SaveAction2( Replay owner )
    {
        // Stored so that execute can pass it to the static handler.
        this.owner = owner;
    }

    /**
     * Calls {@link Replay#handleAction(Replay)} with the owner instance.
     */
    public final void execute()
    {
        Replay.handleAction( owner );
    }
}
