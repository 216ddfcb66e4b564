package unnamed;

/**
 * Row of the extras tab of Game's shop: opens the purchase dialog of the extra's object.
 */
public final class BuyExtraAction implements Action {
    private final int id;

    public BuyExtraAction(Game game, int index, int id) {
        this.id = id;
    }

    public final void execute() {
        // The purchase is looked up by the object id, not by the row index.
        Game.confirmPurchaseById(id);
    }
}
