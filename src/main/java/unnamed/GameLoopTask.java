package unnamed;

public final class GameLoopTask implements Action
{
    public GameLoopTask(GameSession session)
    {

    }

    /**
     * Runs one static GameSession update; the session passed to the constructor is not kept.
     */
    public final void execute()
    {
        GameSession.update();
    }
}
