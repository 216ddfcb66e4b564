/*
 * Shop entry in a list that shows the spoils first and then the shop slots. It draws its unit icon
 * centred in one cell. When that entry is selected in detail mode, run() fills the LevelState text
 * lines with its name, quantity, total price and money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShopItemButton extends MenuItem {
    private final UnitDef icon;
    private final int slotIndex;
    private final ItemDef itemInfo;

    public ShopItemButton(String label, int param, UnitDef icon, int slotIndex, ItemDef itemInfo) {
        // Passes 11 and param to MenuItem as the entry's command.
        super(label, 11, param);
        this.icon = icon;
        this.slotIndex = slotIndex;
        this.itemInfo = itemInfo;
    }

    public final void draw(Graphics g, int x, int y) {
        icon.draw(g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2);
    }

    public final void run() {
        if (LevelState.detailMode) {
            // Shop slots come after the spoils, so with 3 spoils a selectedIndex of 5 gives slot
            // 2.
            int shopSlotIndex = LevelState.selectedIndex - BattleScreen.spoils.size();
            if (slotIndex == shopSlotIndex) {
                LevelState.clearLines();
                LevelState.addLine(icon.name);
                LevelState.addLine(new StringBuffer(String.valueOf(StringTable.quantityPrefix)).append(itemInfo.quantity).toString());
                // The total is quantity times attack, or times defense when attack is not
                // positive; with neither, no price line is added. For example, quantity 4 and
                // attack 250 give 1000 before formatting.
                if (icon.attack > 0) {
                    LevelState.addLine(new StringBuffer(String.valueOf(StringTable.pricePrefix)).append(MainCanvas.formatThousands(itemInfo.quantity * icon.attack)).append(StringTable.priceSuffix).toString());
                } else if (icon.defense > 0) {
                    LevelState.addLine(new StringBuffer(String.valueOf(StringTable.pricePrefix)).append(MainCanvas.formatThousands(itemInfo.quantity * icon.defense)).append(StringTable.priceSuffix).toString());
                }
                LevelState.addLine(Game.formatMoney());
            }
        }
    }
}
