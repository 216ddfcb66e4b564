package unnamed;

public final class SelectionTrigger implements Action
{
    private BattleScreen screen;
    private final ItemDef itemDef;
    private final UnitSlot plotMine;
    
    public SelectionTrigger(final BattleScreen menuScreen, final ItemDef itemDef, final UnitSlot plotMine) {
        this.screen = menuScreen;
        this.itemDef = itemDef;
        this.plotMine = plotMine;
    }
    
    /**
     * Does nothing unless a monster is selected; kind 1 deploys with argument 0, any other mode with 1.
     */
    public final void execute() {
        if (MapConstants.selectedMonster != null) {
            this.screen.deployUnits(this.itemDef, this.plotMine.type == 1 ? 0 : 1);
        }
    }
}
