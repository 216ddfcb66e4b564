package unnamed;

import java.util.Vector;

public final class MenuRefresher implements Action
{
    /**
     * Rebuilds three tabs: every item, tiles unless menu 29 is open, and only enabled objects with
     * a nonzero primary or secondary count. The help overlay is attached only while paused and not
     * yet dismissed.
     */
    public final void execute() {
        final Vector menuItems = new Vector();
        for (int i = 0; i < ImageLibrary.items.length; ++i) {
            menuItems.addElement(new InfoMenuItem(Resources.selectLabel, new SlotAction(ImageLibrary.items[i].itemId, i), i));
        }
        if (MenuRegistry.menuId != 29) {
            for (int i = 0; i < ImageLibrary.tiles.size(); ++i) {
                final Item2 tile = (Item2)ImageLibrary.tiles.elementAt(i);
                menuItems.addElement(new LevelInfoItem(Resources.selectLabel, new TileAction(tile), tile, i));
            }
        }
        final Vector actions = new Vector();
        for (int i = 0; i < ImageLibrary.objects.size(); ++i) {
            final ObjectEntry action = (ObjectEntry)ImageLibrary.objects.elementAt(i);
            if (action.enabled && (action.primaryCount > 0 || action.secondaryCount > 0)) {
                actions.addElement(new ActionButton(Resources.selectLabel, new ActionTask(action), action, i));
            }
        }
        Version.getInstance().reload();
        Version.getInstance().show(new String[] { Resources.itemsTabTitle, Resources.actionsTabTitle, Resources.spoilsTabTitle }, new Vector[] { menuItems, actions, DataNames.getInstance().buildSpoilList() }, null);
        if (Screen.isPaused && !HelpOverlay.dismissed) {
            Screen.overlayLayer = new HelpOverlay();
            ((HelpOverlay)Screen.overlayLayer).attach(Version.instance);
        }
    }
}
