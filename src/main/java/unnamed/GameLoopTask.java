package unnamed;

public final class GameLoopTask implements Action
{
    public GameLoopTask(Game session)
    {

    }

    /**
     * Opens the chat list over the current screen (Game.resetSelection); the session passed to the
     * constructor is not kept.
     */
    public final void execute()
    {
        Game.resetSelection();
    }
}
