package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShopItemButton extends MenuItem {
    private final ItemDef icon;
    private final int slotIndex;
    private final ItemDef itemInfo;

    public ShopItemButton(String label, int param, ItemDef icon, int slotIndex, ItemDef itemInfo) {
        super(label, 11, param);
        this.icon = icon;
        this.slotIndex = slotIndex;
        this.itemInfo = itemInfo;
    }

    public final void draw(Graphics g, int x, int y) {
        icon.drawIcon(g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2);
    }

    public final void run() {
        if (LevelState.infoVisible) {
            int shopSlotIndex = LevelState.selectedIndex - BattleScreen.spoils.size();
            if (slotIndex == shopSlotIndex) {
                LevelState.clearInfo();
                LevelState.addInfoLine(icon.name);
                LevelState.addInfoLine(new StringBuffer(String.valueOf(StringTable.quantityPrefix)).append(itemInfo.quantity).toString());
                if (icon.price > 0) {
                    LevelState.addInfoLine(new StringBuffer(String.valueOf(StringTable.pricePrefix)).append(MainCanvas.formatThousands(itemInfo.quantity * icon.price)).append(StringTable.priceSuffix).toString());
                } else if (icon.altPrice > 0) {
                    LevelState.addInfoLine(new StringBuffer(String.valueOf(StringTable.pricePrefix)).append(MainCanvas.formatThousands(itemInfo.quantity * icon.altPrice)).append(StringTable.priceSuffix).toString());
                }
                LevelState.addInfoLine(Game.getSummaryText());
            }
        }
    }
}
