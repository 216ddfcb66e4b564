/*
 * Finishes a pending BattleScreen placement: puts the pending unit on the target's posZ tile, then
 * starts the owner's next path.
 */
package unnamed;

public final class ContactAction implements Action {
    private BattleScreen owner;
    private final Coordinate data;

    public ContactAction(BattleScreen owner, Coordinate targetData) {
        this.owner = owner;
        this.data = targetData;
    }

    public final void execute() {
        BattleScreen.placeUnitOnTile(BattleScreen.pendingUnit, this.data.posZ);
        BattleScreen.startNextPathFor(this.owner);
    }
}
