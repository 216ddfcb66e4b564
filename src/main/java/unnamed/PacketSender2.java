package unnamed;

/**
 * Singleton sender for world and social requests: travel, chat, moves, actions on other players
 * and NPC entries. Each method opens its packet, writes its arguments in order and sends it.
 */
public final class PacketSender2 extends Panel {
   private static PacketSender2 instance;

   /**
    * Created lazily on the first call, with no locking, the same way as PacketSender.
    */
   public static PacketSender2 getInstance() {
      if (instance == null) {
         instance = new PacketSender2();
      }

      return instance;
   }

   /** -3: go to map (target, sub-area); -1 = default entrance. */
   public final void sendPair(int target, int sub) {
      this.open((byte)-3);
      this.writeInt2(target);
      this.writeInt2(sub);
      this.send();
   }

   /** -4: entry (type, bonus, count) of a server menu. */
   public final void sendEntry(int type, int bonus, int count) {
      this.open((byte)-4);
      this.writeInt2(type);
      this.writeInt2(bonus);
      this.writeInt2(count);
      this.send();
   }

   /** -5: public chat line. */
   public final void sendText(String text) {
      this.open((byte)-5);
      this.writeUtf(text);
      this.send();
   }

   /** -7: record (type, first, second). */
   public final void sendRecord(int type, int first, int second) {
      this.open((byte)-7);
      this.writeByte2(type);
      this.writeInt2(first);
      this.writeInt2(second);
      this.send();
   }

   /** -8: level (kind, unit id). */
   public final void sendLevel(int kind, int id) {
      this.open((byte)-8);
      this.writeByte2(kind);
      this.writeInt2(id);
      this.send();
   }

   /** -9: action on a unit (id, action code such as 100-102). */
   public final void sendAmount(int id, int action) {
      this.open((byte)-9);
      this.writeInt2(id);
      this.writeByte2(action);
      this.send();
   }

   /** -10: own move (x, y, direction, flags). */
   public final void sendQuad(int x, int y, int direction, int flags) {
      // The coordinates and flags go through writeShort2 but the direction through writeByte2. The
      // field widths and their order make up the packet, so changing one write shifts every later
      // field.
      this.open((byte)-10);
      this.writeShort2(x);
      this.writeShort2(y);
      this.writeByte2(direction);
      this.writeShort2(flags);
      this.send();
   }

   /** -11: friend request to the unit. */
   public final void sendFriendRequest(int id) {
      this.open((byte)-11);
      this.writeInt2(id);
      this.send();
   }

   /** -12: count request for the unit. */
   public final void sendCount(int id) {
      this.open((byte)-12);
      this.writeInt2(id);
      this.send();
   }

   /** -13: flag (id, on/off). */
   public final void sendFlag(int id, boolean flag) {
      this.open((byte)-13);
      this.writeInt2(id);
      // The boolean travels as a byte: 1 for true, 0 for false.
      this.writeByte2(flag ? 1 : 0);
      this.send();
   }

   /** -14: no arguments. */
   public final void sendEmpty() {
      // The packet is the opcode alone, but send must still follow open.
      this.open((byte)-14);
      this.send();
   }

   /** -15: unit, object, mode (1 cancel, 2 use). */
   public final void sendTriple(int unitId, int objectId, int mode) {
      // The unit and object ids are written as ints before the mode byte. The receiver reads them
      // in that order.
      this.open((byte)-15);
      this.writeInt2(unitId);
      this.writeInt2(objectId);
      this.writeByte2(mode);
      this.send();
   }

   /** -16: follower command. */
   public final void sendIndex(int index) {
      this.open((byte)-16);
      this.writeByte2(index);
      this.send();
   }
}
