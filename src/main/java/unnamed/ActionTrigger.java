package unnamed;

/**
 * Action that passes its stored screen and tile to BattleScreen.confirmClear.
 */
public final class ActionTrigger implements Action
{
    private BattleScreen screen;
    private final Tile plotArea;
    
    public ActionTrigger(final BattleScreen screen, final Tile plotArea) {
        this.screen = screen;
        this.plotArea = plotArea;
    }
    
    public final void execute() {
        BattleScreen.confirmClear(screen, plotArea);
    }
}
