/*
 * Menu item for one SaveState item, addressed by index. It draws that item's image centred in its
 * grid cell. When it is the selected entry in detail mode, run refills LevelState's text lines
 * with the item's name and level, amount range, duration, an optional unit description, its cost
 * and the formatted money total.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoMenuItem extends MenuItem {
    private final int index;

    public InfoMenuItem(String label, Action labelSelect, int index) {
        super(label, labelSelect);
        this.index = index;
    }

    public final void draw(Graphics graphics, int gridX, int gridY) {
        // Half the cell size is added to both coordinates, so the image is placed around the
        // centre of the cell at gridX, gridY.
        SaveState.items[index].drawImage(graphics, 7, gridX + LevelState.cellSize / 2, gridY + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        // Nothing is written unless this item is the selected one and detail mode is on; the lines
        // are cleared first, so each run replaces the previous text instead of appending to it.
        if (index == LevelState.selectedIndex && LevelState.detailMode) {
            LevelState.clearLines();
            LevelState.addLine(SaveState.items[index].name + "(" + SaveState.items[index].level + StringTable.levelSuffix + ")");
            LevelState.addLine(StringTable.labelAmount +
                               MainCanvas.formatAmount(SaveState.items[index].range[0],
                                                   SaveState.items[index].range[1], false));
            LevelState.addLine(StringTable.labelParts[2]
                               + (StringDecoderA.xorDecode((10 * 9 + (3 + 3)) / (9 + 9), 114, "ck"))
                               + SaveState.items[index].duration);

            // The material line appears only for items that have a unit; its text is the
            // description of the unit definition found by unitId.
            if (SaveState.items[index].hasUnit) {
                UnitDef unitDef = BattleScreen.findUnitDef(SaveState.items[index].unitId);
                LevelState.addLine(StringTable.labelMaterial + (ConfigStore.decodeString((14 * 9 + (4 + (4 + 4))) / (14 << 2), 66, "?g")) +
                                   unitDef.description);
            }

            LevelState.addLine((StringTable.labelPrice) + (ServerRequests.xorText((11 * 9 + (3 + 3)) / (9 + (9 + 9)), "e(")) +
                               MainCanvas.formatThousands(SaveState.items[index].cost));
            LevelState.addLine(Game.formatMoney());
        }
    }
}
