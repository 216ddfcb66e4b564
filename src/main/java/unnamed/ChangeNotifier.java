package unnamed;

/**
 * Singleton sender for the home editor and the content cache: placing and moving map objects,
 * saving the tile layer, visiting a home, and the requests for the data sets and images that
 * GameDataStore finds missing or stale. Each method opens its packet, writes its arguments in
 * order and sends it. The data-set requests carry no arguments; the server answers each with
 * the same kind (see PacketDispatcher).
 */
public final class ChangeNotifier extends Panel {
   private static ChangeNotifier instance;

   /**
    * Created lazily and without synchronization; one sender serves every caller.
    */
   public static ChangeNotifier getInstance() {
      if (instance == null) {
         instance = new ChangeNotifier();
      }

      return instance;
   }

   /** -38: place or move a map object: image id, old cell, new cell, transform. */
   public final void sendAttack(int imageId, int oldX, int oldY, int newX, int newY, int alpha) {
      this.open((byte)-38);
      this.writeShort2(imageId);
      // The server reads these in order: image id, old x, old y, new x, new y, then the transform.
      this.writeByte2(oldX);
      this.writeByte2(oldY);
      this.writeByte2(newX);
      this.writeByte2(newY);
      this.writeByte2(alpha);
      this.send();
   }

   /** -39: the home's tile layer (mode 0 save, 1 save and keep editing). */
   public final void sendBatch(short[] tiles, int mode) {
      this.open((byte)-39);
      this.writeByte2(mode);
      // The count goes first, then one writeByte2 per tile; an empty array sends only a count of
      // zero.
      this.writeShort2(tiles.length);
      for (int i = 0; i < tiles.length; ++i) {
         this.writeByte2(tiles[i]);
      }
      this.send();
   }

   /** -40: search text from the editor prompt, with two arguments. */
   public final void sendChat(String text, int first, int second) {
      this.open((byte)-40);
      // The text goes first, then the two ints; changing the order breaks the server's read.
      this.writeUtf(text);
      this.writeInt2(first);
      this.writeInt2(second);
      this.send();
   }

   /** -65: load the home of the given player. */
   public final void sendEnterMap(int ownerId) {
      this.open((byte)-65);
      this.writeInt2(ownerId);
      this.send();
   }

   /** -65: load the home of the pending player after leaving the editor. */
   public final void sendItemUse(int ownerId) {
      // Same kind -65 and body as sendEnterMap; only the caller differs.
      this.open((byte)-65);
      this.writeInt2(ownerId);
      this.send();
   }

   /** -41: editor list request. */
   public final void sendIntCommandB(int value) {
      this.open((byte)-41);
      this.writeByte2(value);
      this.send();
   }

   /** -42: tile set request; answered by -42 (GameDataStore.setTiles). */
   public final void sendCancel() {
      this.open((byte)-42);
      this.send();
   }

   /** -44: object set request; answered by -44 (GameDataStore.setObjects). */
   public final void sendRetreat() {
      this.open((byte)-44);
      this.send();
   }

   /** -45: item set request; answered by -45 (GameDataStore.setItems). */
   public final void sendSurrender() {
      this.open((byte)-45);
      this.send();
   }

   /** -50: NPC set request; answered by -50 (GameDataStore.setNpcs). */
   public final void sendLeave() {
      this.open((byte)-50);
      this.send();
   }

   /** -54: event set request; answered by -54 (GameDataStore.setEvents). */
   public final void sendQuit() {
      this.open((byte)-54);
      this.send();
   }

   /** -57: object image request; answered by -57 (id, image bytes). */
   public final void sendCommandShort(short id) {
      this.open((byte)-57);
      this.writeShort2(id);
      this.send();
   }

   /** -63: sprite request; answered by -63 (GameDataStore.updateSprite). */
   public final void sendPlaceUnit(int spriteId) {
      this.open((byte)-63);
      this.writeShort2(spriteId);
      this.send();
   }

   /** -70: place a unit marker: kind, pixel position, sprite and image id. */
   public final void sendUnitPosition(MapSprite sprite) {
      this.open((byte)-70);
      // The field order must match the reader: kind, x, y, sprite id, image id.
      this.writeByte2(sprite.kind);
      this.writeShort2(sprite.posX);
      this.writeShort2(sprite.posY);
      this.writeShort2(sprite.spriteId);
      this.writeShort2(sprite.imageId);
      this.send();
   }
}
