/*
 * A menu item for an item record. draw picks an icon by type id, and run writes the record's
 * detail lines into LevelState only while this item is the selected one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusItem extends MenuItem
{
    private int index = 0;
    private ItemDef entry;

    public StatusItem(String label, Action action, int index, ItemDef record)
    {
        super(label, action);
        this.index = index;
        this.entry = record;
    }

    public final void draw(Graphics g, int x, int y)
    {
        short typeId = entry.typeId;

        // Type ids below 50 are sprite items taken from SaveState.findItem; ids of 50 and above
        // are looked up as tiles and drawn through their target id. Both are centred in a cell.
        if (entry.typeId < 50)
        {
            final SpriteFrame model = SaveState.findItem(typeId);
            int centerY = y + LevelState.cellSize / 2;
            int centerX = x + LevelState.cellSize / 2;
            model.drawImage(g, 7, centerX, centerY, 3);
        }
        else
        {
            final UnitSlot usedItem = SaveState.findTile(typeId);

            int centerY = y + LevelState.cellSize / 2;
            int centerX = x + LevelState.cellSize / 2;
            GameDataStore.drawObjectImage(g, usedItem.targetId, centerX, centerY, 3);
        }
    }

    public final void run()
    {
        // Items whose index differs from LevelState.selectedIndex leave the lines untouched.
        if (this.index == LevelState.selectedIndex)
        {
            LevelState.clearLines();
            LevelState.addLine(this.entry.label);
            String prefix = StringTable.quantityLabel;
            int amount = this.entry.quantity;
            LevelState.addLine(new StringBuffer(String.valueOf(prefix)).append(amount).toString());
            prefix = StringTable.priceLabel;
            amount = this.entry.stats[0];
            int quantity = this.entry.quantity;
            // Total price is the unit price stats[0] times the quantity, so 1500 × 3 = 4500, then
            // formatted with thousands grouping; the int product wraps past 2^31−1.
            String formatted = MainCanvas.formatThousands(amount * quantity);
            LevelState.addLine(new StringBuffer(String.valueOf(prefix)).append(formatted).append(StringTable.currencySuffix).toString());
            // The last line comes from Game.formatMoney.
            formatted = Game.formatMoney();
            LevelState.addLine(formatted);
        }
    }
}
