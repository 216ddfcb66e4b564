/*
 * Checks that enough of every item a layout needs is held, and sends data.cols only if so. layout
 * and palette are parallel arrays: code layout[i] needs at least palette[i] units. Codes below 100
 * are looked up as item records and codes from 100 up as spoils. The first shortfall passes the
 * missing item's name to MainCanvas.launchUrl and stops. Only when every slot passes are the cols
 * sent through ServerRequests and LevelState refreshed.
 */
package unnamed;

public final class RequirementChecker implements Action
{
    private final LevelData2 data;
    
    public RequirementChecker(final LevelData2 data) {
        this.data = data;
    }
    
    public final void execute() {
        for (int i = 0; i < this.data.layout.length; ++i) {
            ItemDef r = null;
            String name = "";
            if (this.data.layout[i] < 100) {
                r = BattleScreen.findItemRecordByType(this.data.layout[i]);
                if (this.data.layout[i] < 50) {
                    name = SaveState.findItem(this.data.layout[i]).name;
                }
                else if (SaveState.findTile(this.data.layout[i]).type == 1) {
                    name = new StringBuffer(String.valueOf(StringTable.labelLevel)).append(" ").append(SaveState.findTile(this.data.layout[i]).label).toString();
                }
                else if (SaveState.findTile(this.data.layout[i]).type == 2) {
                    name = new StringBuffer(String.valueOf(StringTable.labelCount)).append(" ").append(SaveState.findTile(this.data.layout[i]).label).toString();
                }
            }
            else {
                r = BattleScreen.findSpoilByType(this.data.layout[i]);
                name = BattleScreen.findUnitDef(this.data.layout[i]).name;
            }
            // A missing record counts as a shortfall, the same as a low quantity.
            if (r == null || r.quantity < this.data.palette[i]) {
                MainCanvas.launchUrl(new StringBuffer(String.valueOf(StringTable.missingPrefix)).append(name).toString());
                return;
            }
        }
        ServerRequests.getInstance().sendIntE(this.data.cols);
        LevelState.getInstance().refresh();
    }
}
