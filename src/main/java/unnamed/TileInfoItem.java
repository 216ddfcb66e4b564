package unnamed;

/**
 * First entry of the tile menu. Type 1 makes BattleScreen.onPointerPressed start phase 1 on the
 * tile under the cursor.
 */
public final class TileInfoItem extends MenuItem {
    public TileInfoItem(String label) {
        super(label, 1);
    }
}
