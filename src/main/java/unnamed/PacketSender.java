package unnamed;

/**
 * Singleton sender for requests of the location map: buying, unit state, appearance, the item
 * and friend lists, and the home request. Each method opens its packet, writes its arguments in
 * order and sends it.
 */
public final class PacketSender extends Panel {
   private static PacketSender instance;

   /**
    * Created lazily on the first call, with no locking, so the first call should come from a
    * single thread.
    */
   public static PacketSender getInstance() {
      if (instance == null) {
         instance = new PacketSender();
      }

      return instance;
   }

   /** -37: buy item with currency 1 or 2 (shop price dialog). */
   public final void sendSlot(int item, int currency) {
      // Opcode first, then the fields in the order the reader expects. The item goes through
      // writeInt2 and the currency through writeByte2, so reordering or retyping a write changes
      // the packet layout.
      this.open((byte)-37);
      this.writeInt2(item);
      this.writeByte2(currency);
      this.send();
   }

   /** -19: request of the friends-list screen (page or mode byte). */
   public final void sendTarget(int mode) {
      this.open((byte)-19);
      this.writeByte2(mode);
      this.send();
   }

   /** -20: act on the player picked from the player list. */
   public final void sendItemUse(int id) {
      this.open((byte)-20);
      this.writeInt2(id);
      this.send();
   }

   /** -21: the own unit's state or animation (0-99 state, 100+ animation). */
   public final void sendSelectMode(int mode) {
      this.open((byte)-21);
      this.writeByte2(mode);
      this.send();
   }

   /** -22: the unit's appearance changed (item held or dropped). */
   public final void sendValue(int id) {
      this.open((byte)-22);
      this.writeInt2(id);
      this.send();
   }

   /** -65: load the home of the given player; the server answers -65. */
   public final void sendHomeRequest(int id) {
      this.open((byte)-65);
      this.writeInt2(id);
      this.send();
   }

   /** -23: request for the given farm chapter. */
   public final void sendRequest(int chapterId) {
      this.open((byte)-23);
      this.writeInt2(chapterId);
      this.send();
   }
}
