package unnamed;

public final class SelectionTrigger implements Action
{
    private DataNames screen;
    private final ItemDef itemDef;
    private final Item2 plotMine;
    
    public SelectionTrigger(final DataNames menuScreen, final ItemDef itemDef, final Item2 plotMine) {
        this.screen = menuScreen;
        this.itemDef = itemDef;
        this.plotMine = plotMine;
    }
    
    /**
     * Does nothing unless a menu is active; mode 1 deploys with argument 0, any other mode with 1.
     */
    public final void execute() {
        if (MenuRegistry.activeMenu != null) {
            this.screen.deployUnits(this.itemDef, this.plotMine.mode == 1 ? 0 : 1);
        }
    }
}
