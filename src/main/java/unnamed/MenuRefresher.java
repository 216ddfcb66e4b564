/*
 * Action that rebuilds LevelState's three-tab menu. The first tab holds the saved items, followed
 * by the saved tiles unless the map state is 29; the second holds the enabled units with positive
 * attack or defense; the third holds BattleScreen's spoil list.
 */
package unnamed;

import java.util.Vector;

public final class MenuRefresher implements Action
{
    public final void execute() {
        final Vector menuItems = new Vector();
        for (int i = 0; i < SaveState.items.length; ++i) {
            menuItems.addElement(new InfoMenuItem(Resources.selectLabel, new ItemCountPrompt(SaveState.items[i].id, i), i));
        }
        if (MapConstants.state != 29) {
            for (int i = 0; i < SaveState.tiles.size(); ++i) {
                final UnitSlot tile = (UnitSlot)SaveState.tiles.elementAt(i);
                menuItems.addElement(new LevelInfoItem(Resources.selectLabel, new TileCountPrompt(tile), tile, i));
            }
        }
        final Vector actions = new Vector();
        for (int i = 0; i < SaveState.objects.size(); ++i) {
            final UnitDef action = (UnitDef)SaveState.objects.elementAt(i);
            // Each button gets the loop index rather than a count of buttons, so it keeps its
            // position in SaveState.objects when earlier units are skipped.
            if (action.enabled && (action.defense > 0 || action.attack > 0)) {
                actions.addElement(new ActionButton(Resources.selectLabel, new ActionTask(action), action, i));
            }
        }
        LevelState.getInstance().refresh();
        LevelState.getInstance().openMenu(new String[] { Resources.itemsTabTitle, Resources.actionsTabTitle, Resources.spoilsTabTitle }, new Vector[] { menuItems, actions, BattleScreen.getInstance().buildSpoilList() }, null);
        // A Replay overlay is attached to the level screen only while paused and not yet
        // dismissed.
        if (MainCanvas.isPaused && !Replay.dismissed) {
            MainCanvas.overlayLayer = new Replay();
            ((Replay)MainCanvas.overlayLayer).attach(LevelState.instance);
        }
        // The level screen is shown only when it is not already current.
        if (MainCanvas.currentScreen != LevelState.getInstance()) {
            LevelState.getInstance().onShow2();
        }
    }
}
