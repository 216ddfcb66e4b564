package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemButton
extends MenuItem {
    private final Item2 item;
    private final int index;

    public ItemButton(String string, int n, Item2 item, int n2) {
        super(string, (byte)8, n);
        this.item = item;
        this.index = n2;
    }

    public final void draw(Graphics g, int n, int n2) {
        ItemRegistry.drawObjectImage(g, this.item.rank, n + Version.cellSize / 2, n2 + Version.cellSize / 2, (int)3);
    }

    public final void run() {
        if (this.index == Version.selectedIndex - ImageLibrary.items.length && Version.showDetails) {
            Version.clearLines();
            Version.addLine(new StringBuffer(String.valueOf(this.item.label)).append("(").append(this.item.count).append(Resources.countSuffix).append(")").toString());
            Version.addLine(new StringBuffer(String.valueOf(Resources.counterLabel)).append(ScreenManager.formatCounter(this.item.counters[0], this.item.counters[1], (boolean)false)).toString());
            Version.addLine(this.item.description);
            Version.addLine(GameSession.buildStatusText());
        }
    }
}
