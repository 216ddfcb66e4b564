package unnamed;

/**
 * Action that passes its stored screen and tile to DataNames.selectTile.
 */
public final class ActionTrigger implements Action
{
    private DataNames screen;
    private final BlobTile plotArea;
    
    public ActionTrigger(final DataNames screen, final BlobTile plotArea) {
        this.screen = screen;
        this.plotArea = plotArea;
    }
    
    public final void execute() {
        DataNames.selectTile(screen, plotArea);
    }
}
