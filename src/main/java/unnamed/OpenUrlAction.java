/*
 * Removes the chat list's selected entry and opens a web page for the target. It clears pending
 * list items, sends a true flag for the target's id, then launches base + path + label + ".".
 */
package unnamed;

public final class OpenUrlAction implements Action
{
    public OpenUrlAction(GameModel model)
    {
        this.target = model;
    }

    public final void execute()
    {
        final ChatListScreen chat = ChatListScreen.getInstance();
        final ScrollableTextPanel entry = chat.getItem(chat.selectedIndex);
        if (ItemListScreen.pendingItems != null)
        {
            ItemListScreen.getInstance();
            ItemListScreen.clearCache();
        }
        PacketSender2.getInstance().sendFlag(this.target.id, true);
        chat.removeItem(entry);
        String base = StringTable.urlBase;
        // The target must be a Walker, or this cast throws ClassCastException, and by then the
        // entry has already been removed.
        String url = new StringBuffer(String.valueOf(base)).append(StringTable.urlPath).append(((Walker)this.target).label).append(".").toString();
        MainCanvas.launchUrl(url);
    }

    private final GameModel target;
}
