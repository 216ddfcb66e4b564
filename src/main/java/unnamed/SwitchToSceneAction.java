/*
 * Sends a flag cleared to false for the owner's id and removes the selected entry from the chat
 * list.
 */
package unnamed;

public final class SwitchToSceneAction implements Action {
   private final GameModel owner;

   public SwitchToSceneAction(GameModel owner) {
      this.owner = owner;
   }

   public final void execute() {
      // The selected entry is read before the request, so the item that is removed is the one that
      // was selected when the action started.
      ScrollableTextPanel entry = ChatListScreen.getInstance().getItem(ChatListScreen.getInstance().selectedIndex);
      PacketSender2.getInstance().sendFlag(this.owner.id, false);
      ChatListScreen.getInstance().removeItem(entry);
   }
}
