package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class ItemButton2 extends MenuItem
{
    private final ItemDef item;
    private final int mode2;
    
    public ItemButton2(final String text, final Action action, final ItemDef tut, final int mode) {
        super(text, action);
        this.item = tut;
        this.mode2 = mode;
    }
    
    public final void draw(final Graphics g, final int x, final int y) {
        // Offsets by half the icon size so the icon is centred in its cell with anchor 3.
        ItemRegistry.icons[this.item.iconIndex].draw(g, x + Version.iconSize / 2, y + Version.iconSize / 2, 3);
    }
    
    /**
     * Info lines are replaced only when this button's mode matches the current tab or showAllInfo
     * is on.
     */
    public final void execute() {
        if (this.mode2 == Version.currentTab || Version.showAllInfo) {
            Version.clearLines();
            Version.addLine(this.item.infoText);
            Version.addLine(String.valueOf(Resources.firstValuePrefix) + this.item.stats[0] + Resources.lineSuffix);
            Version.addLine(String.valueOf(Resources.amountPrefix) + Screen.formatThousands(AngelChip.model.amounts[0]) + Resources.lineSuffix);
        }
    }
}
