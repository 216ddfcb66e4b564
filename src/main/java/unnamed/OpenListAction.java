/*
 * Builds a popup menu with one entry per stored label and shows it through MenuHost. Each entry
 * carries its own SendCommand, which holds this action, the category, the flag, the payload and
 * the label's index. When the screen is not pending and the title equals ItemListScreen.cacheKey,
 * a loading entry with code 50 is put first.
 */
package unnamed;

import java.util.Vector;

public final class OpenListAction implements Action
{
    private final String title;
    private final String[] items;
    private final int category;
    private final byte flag;
    private final byte[] data;
    public final ItemListScreen screen;

    public OpenListAction(ItemListScreen screen, String heading, String[] labels, int category, byte flag, byte[] payload)
    {
        this.screen = screen;
        this.title = heading;
        this.items = labels;
        this.category = category;
        this.flag = flag;
        this.data = payload;
    }

    public final void execute()
    {
        Vector entries = new Vector();
        if (!ItemListScreen.isPending(screen) && this.title.equals(ItemListScreen.cacheKey))
        {
            entries.addElement(new MenuItem(StringTable.loadingLabel, 50));
        }
        for (int i = 0; i < this.items.length; ++i)
        {
            // The index is the label's position in items, so a leading loading entry does not
            // shift it; for example, items[0] still sends 0 from menu slot 1.
            final SendCommand command = new SendCommand(this, category, this.flag, this.data, i);
            entries.addElement(new MenuItem(this.items[i], command));
        }
        MenuHost.getInstance().showMenu(entries, 0);
    }
}
