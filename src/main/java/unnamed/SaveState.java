/*
 * Caches game definition data (slot images, sectors, item and unit tables, level layouts) in local
 * record storage and asks the server only for parts that are missing or stale. load compares the
 * stored header and versions with the server's slot count, ids and versions, sends one request per
 * stale part and counts them in loadProgress. The reply handlers updateImage, loadItems and
 * loadSectors each decrement that counter, parse and persist their data, and send the end-turn
 * message once it reaches zero. The find methods then search the parsed tables, and a time-stamped
 * cache fetches tile images on demand.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class SaveState
{
  /**
   * Number of image slots tracked; it is persisted as a byte in the header record, so it cannot
   * exceed 127.
   */
  private static byte count;
  /**
   * Server id per image slot, written by saveState and compared against the server's ids in load
   * to find stale slots.
   */
  private static short[] ids;
  private static int sectorsVersion;
  private static int itemsVersion;
  /**
   * Indexed directly by frame id, so slots for ids that never appeared stay null.
   */
  public static FrameDef[] sectors;
  /**
   * Normal items followed by special items, built at the end of readItems.
   */
  public static SpriteFrame[] items;
  public static Image[] images;
  private static ItemDef[] records;
  public static Vector tiles = new Vector();
  public static Vector objects = new Vector();
  public static Vector sprites = new Vector();
  /**
   * Keyed by the decimal string of the image index; a TileImage's frameIndex holds its last-use
   * time in seconds, and -1 is never refreshed or pruned.
   */
  public static Hashtable imageCache = new Hashtable();
  /**
   * -1 before load runs; afterwards, the number of server requests still awaiting a reply.
   */
  public static int loadProgress = -1;
  
  public static void resetProgress()
  {
    loadProgress = -1;
  }
  
  /**
   * Requires newIds to have at least as many entries as the stored count after clamping, since
   * both arrays are indexed up to count.
   */
  public static void load(byte newCount, final short[] newIds, int version_sectors, int version_items)
  {
    final byte[] data;
    if ((data = GameUtils.loadRecord(StringDecoderA.xorDecode(4, 21, "").concat("218"))) != null)
    {
      final ByteArrayInputStream input = new ByteArrayInputStream(data);
      DataInputStream dataInput = new DataInputStream(input);
      try
      {
        itemsVersion = dataInput.readInt();
        sectorsVersion = dataInput.readInt();
      }
      catch (IOException ex)
      {
        // An unreadable versions record is deleted so the next start does not fail on it again.
        GameDataStore.deleteRecord(MainMenu.transformString(4, 115, "").concat("218"));
      }
    }
    loadProgress = 0;
    // Sized to the server's slot count even when fewer slots are stored, so the growth branch
    // below can fill the extra slots.
    images = new Image[newCount];
    int i;
    // Without a usable header, the server's count and ids are adopted and every slot is requested;
    // because ids then is newIds and count equals newCount, the stale-id loop and growth branch
    // below request nothing more.
    if (!loadHeader())
    {
      count = newCount;
      ids = newIds;
      sectorsVersion = -1;
      itemsVersion = -1;
      i = 0;
      while (i < newCount)
      {
        ServerRequests.getInstance().sendSelect((short)i);
        loadProgress += 1;
        i++;
      }
    }
    else if (count > 0)
    {
      // Clamping keeps the loops below inside the server's slot range when the server now reports
      // fewer slots than were stored.
      if (count > newCount) {
        count = newCount;
      }
      i = 0;
      while (i < count)
      {
        byte[] imageData = GameUtils.loadRecord(new StringBuffer(MainMenu.transformString(4, 125, "")).append(i).toString());
        images[i] = GameUtils.createImage(imageData);
        i++;
      }
    }
    // request every image whose id differs from the stored one
    i = 0;
    while (i < count)
    {
      if (newIds[i] != ids[i])
      {
        ServerRequests.getInstance().sendSelect((short)i);
        loadProgress += 1;
      }
      i++;
    }
    int j;
    // Growth case: stored ids are copied into an array the size of newIds, and only the new slots
    // are requested. Example: stored count 3, newCount 5 requests slots 3 and 4, raises
    // loadProgress by 2 and sets count to 5; ids for those slots stay 0 until updateImage fills
    // them.
    if (newCount - count > 0)
    {
      short[] oldIds = ids;
      ids = new short[newIds.length];
      int k = 0;
      for (j = oldIds.length; k < j; k++) {
        ids[k] = oldIds[k];
      }
      k = count;
      for (int p = newCount; k < p; k++)
      {
        ServerRequests.getInstance().sendSelect((short)k);
        loadProgress += 1;
      }
      count = newCount;
    }
    // A missing or unreadable sectors record and a version mismatch are handled alike: the server
    // version is adopted and sendConfirm requests fresh sector data.
    if (!loadSectorsFromStore())
    {
      sectorsVersion = version_sectors;
      ServerRequests.getInstance().sendConfirm();
      loadProgress += 1;
    }
    else if (sectorsVersion != version_sectors)
    {
      sectorsVersion = version_sectors;
      ServerRequests.getInstance().sendConfirm();
      loadProgress += 1;
    }
    // Items follow the same rule as sectors, but sendCancel is the request used.
    if (!loadItemsFromStore())
    {
      itemsVersion = version_items;
      ServerRequests.getInstance().sendCancel();
      loadProgress += 1;
    }
    else if (itemsVersion != version_items)
    {
      itemsVersion = version_items;
      ServerRequests.getInstance().sendCancel();
      loadProgress += 1;
    }
    // If nothing was requested, the end-turn message goes out now; otherwise the last reply
    // handler sends it when the counter drops to zero.
    if (loadProgress == 0) {
      ServerRequests.getInstance().sendEndTurn();
    }
    GameUtils.computeStateHash();
  }
  
  public static void updateImage(short index, final short newId, final byte[] newValue)
  {
    // Replies for an out-of-range slot, or those arriving before load has created the arrays, are
    // ignored and do not decrement the counter.
    if (index < 0 || ids == null || images == null || index >= ids.length || index >= images.length) {
      return;
    }
    loadProgress -= 1;
    ids[index] = newId;
    images[index] = GameUtils.createImage(newValue);
    try
    {
      // A failed save is ignored, so the image stays in memory only for this run.
      GameUtils.saveRecord(new StringBuffer(BlockStringDecoder.xorTransform("", 5, 74)).append(index).toString(), newValue);
    }
    catch (Exception ex)
    {
    }
    // The header is rewritten after each image so the stored ids always match the images already
    // saved.
    saveState(count, ids, sectorsVersion, itemsVersion);
    if (loadProgress == 0) {
      ServerRequests.getInstance().sendEndTurn();
    }
  }
  
  public static void save()
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    DataOutputStream dataOutput = new DataOutputStream(output);
    try
    {
      // Items version comes before sectors version here, the order in which load reads this
      // record.
      dataOutput.writeInt(itemsVersion);
      dataOutput.writeInt(sectorsVersion);
      GameUtils.saveRecord(BattleScreen.decodeString("", 4).concat("218"), output.toByteArray());
      dataOutput.close();
    }
    catch (Exception ex) {}
  }
  
  /**
   * Parses the items record. Fields for one entity are split across passes (range[1] of each item
   * and stats[1] of each item definition come after all of them), so the loop order must match the
   * stream exactly. items is assigned only at the end, while records, tiles, objects and sprites
   * are replaced as parsing reaches them.
   */
  private static void readItems(byte[] bytes) throws IOException
  {
    ByteArrayInputStream byteArrayInputStream;
    DataInputStream dataInputStream;
    final short itemCount;
    final SpriteFrame[] spriteItems = new SpriteFrame[itemCount = (dataInputStream = new DataInputStream(byteArrayInputStream = new ByteArrayInputStream(bytes))).readShort()];
    int i;
    int k;
    for (k = 0; k < itemCount; k++)
    {
      spriteItems[k] = new SpriteFrame();
      spriteItems[k].id = dataInputStream.readByte();
      spriteItems[k].name = dataInputStream.readUTF();
      spriteItems[k].lowerName = spriteItems[k].name.toLowerCase();
      spriteItems[k].attributes = new byte[2];
      spriteItems[k].attributes[0] = dataInputStream.readByte();
      spriteItems[k].attributes[1] = dataInputStream.readByte();
      spriteItems[k].iconId = dataInputStream.readShort();
      spriteItems[k].level = dataInputStream.readShort();
      spriteItems[k].range[0] = dataInputStream.readShort();
      spriteItems[k].weight = dataInputStream.readShort();
      spriteItems[k].cost = dataInputStream.readShort();
      spriteItems[k].stats = new short[8];
      for (i = 0; i < spriteItems[k].stats.length; i++) {
        spriteItems[k].stats[i] = dataInputStream.readShort();
      }
    }
    final short recordCount = dataInputStream.readShort();
    records = new ItemDef[recordCount];
    for (k = 0; k < recordCount; k++)
    {
      records[k] = new ItemDef();
      records[k].typeId = dataInputStream.readByte();
      records[k].stats[0] = dataInputStream.readShort();
    }
    // Second pass: one range[1] value per normal item, in the same order as the first pass.
    for (k = 0; k < itemCount; k++) {
      spriteItems[k].range[1] = dataInputStream.readShort();
    }
    for (k = 0; k < recordCount; k++) {
      records[k].stats[1] = dataInputStream.readShort();
    }
    // Each unit slot holds fixed-size blocks: three values, then three rows of twelve code bytes.
    final short tileCount = dataInputStream.readShort();
    tiles = new Vector();
    for (k = 0; k < tileCount; k++)
    {
      UnitSlot item;
      (item = new UnitSlot()).itemId = dataInputStream.readByte();
      item.label = dataInputStream.readUTF();
      item.description = dataInputStream.readUTF();
      item.counters[0] = dataInputStream.readInt();
      item.counters[1] = dataInputStream.readShort();
      item.price = dataInputStream.readShort();
      item.level = dataInputStream.readShort();
      for (i = 0; i < 3; i++) {
        item.values[i] = dataInputStream.readShort();
      }
      item.type = dataInputStream.readByte();
      for (i = 0; i < 3; i++)
      {
        for (int n = 0; n < 12; n++) {
          item.codes[i][n] = dataInputStream.readByte();
        }
      }
      item.status = dataInputStream.readByte();
      item.targetId = dataInputStream.readShort();
      item.duration = dataInputStream.readShort();
      item.limit = dataInputStream.readShort();
      tiles.addElement(item);
    }
    objects = new Vector();
    byte b;
    k = 0;
    // Both unit lists have a signed byte count, so each holds at most 127 entries; enabled units
    // carry category and unitType bytes that the disabled list below omits.
    for (b = dataInputStream.readByte(); k < b; k++)
    {
      final UnitDef block;
      (block = new UnitDef()).enabled = true;
      block.id = dataInputStream.readShort();
      block.imageId = dataInputStream.readShort();
      block.category = dataInputStream.readByte();
      block.unitType = dataInputStream.readByte();
      block.name = dataInputStream.readUTF();
      block.attack = dataInputStream.readShort();
      block.defense = dataInputStream.readShort();
      objects.addElement(block);
    }
    k = 0;
    for (b = dataInputStream.readByte(); k < b; k++)
    {
      final UnitDef block;
      (block = new UnitDef()).enabled = false;
      block.id = dataInputStream.readShort();
      block.imageId = dataInputStream.readShort();
      block.name = dataInputStream.readUTF();
      block.attack = dataInputStream.readShort();
      block.defense = dataInputStream.readShort();
      objects.addElement(block);
    }
    final byte specialCount;
    // Special items have a signed byte count, short ids (normal items use a byte) and both range
    // values in one pass.
    final SpriteFrame[] specialItems = new SpriteFrame[specialCount = dataInputStream.readByte()];
    for (k = 0; k < specialCount; k++)
    {
      specialItems[k] = new SpriteFrame();
      specialItems[k].special = true;
      specialItems[k].id = dataInputStream.readShort();
      specialItems[k].name = dataInputStream.readUTF();
      specialItems[k].lowerName = specialItems[k].name.toLowerCase();
      specialItems[k].iconId = dataInputStream.readShort();
      specialItems[k].range[0] = dataInputStream.readShort();
      specialItems[k].range[1] = dataInputStream.readShort();
      specialItems[k].duration = dataInputStream.readShort();
      specialItems[k].cost = dataInputStream.readShort();
      specialItems[k].kind = dataInputStream.readByte();
      specialItems[k].stats = new short[8];
      for (i = 0; i < specialItems[k].stats.length; i++) {
        specialItems[k].stats[i] = dataInputStream.readShort();
      }
    }
    final short s2 = dataInputStream.readShort();
    sprites = new Vector();
    for (i = 0; i < s2; i++)
    {
      final LevelData2 level;
      (level = new LevelData2()).mode = dataInputStream.readShort();
      level.title = dataInputStream.readUTF();
      level.cols = dataInputStream.readShort();
      level.rows = dataInputStream.readShort();
      // layout and palette are parallel arrays read from interleaved pairs.
      final short pairCount = dataInputStream.readShort();
      level.layout = new short[pairCount];
      level.palette = new short[pairCount];
      for (k = 0; k < pairCount; k++)
      {
        level.layout[k] = dataInputStream.readShort();
        level.palette[k] = dataInputStream.readShort();
      }
      sprites.addElement(level);
    }
    // Example: 10 normal and 2 special items give indices 0–9 for the normal items and 10–11 for
    // specialItems 0 and 1.
    items = new SpriteFrame[itemCount + specialCount];
    for (k = 0; k < itemCount; k++) {
      items[k] = spriteItems[k];
    }
    for (k = itemCount; k < specialCount + itemCount; k++) {
      items[k] = specialItems[(k - itemCount)];
    }
  }
  
  /**
   * Resets level state and paged-list statics, then rebuilds shared strings (status text, session
   * text, extra text and level name) from the client id and key, a time-based retry count and
   * optional system properties.
   */
  public static void refreshDisplay()
  {
    // Milliseconds modulo 6, so retryCount is always 0 to 5.
    AngelChip.retryCount = (int)(System.currentTimeMillis() % 6L);
    LevelState.getInstance().reset();
    PagedList.initStatics();
    GameSession.initStrings();
    final String str = MainCanvas.shiftChars(BattleScreen.statusText, 8);
    BattleScreen.statusText = new StringBuffer(ChatListScreen.xorDecode("", 1)).append(str).toString();
    Game.sessionText = new StringBuffer(String.valueOf(BattleScreen.statusText)).append(AngelChip.clientId).append(LevelState.levelName).append(MainCanvas.shiftChars(AngelChip.clientKey, -3)).toString();
    // Runs once per character of clientKey plus clientId; each pass appends one segment to
    // sessionText and its first two characters to levelName.
    for (int i = 0; i < AngelChip.clientKey.length() + AngelChip.clientId.length(); i++)
    {
      final String sessionText = Game.sessionText;
      final StringBuffer stringBuffer = new StringBuffer(String.valueOf(sessionText));
      final String str2 = new StringBuffer(String.valueOf(MainCanvas.shiftChars(AngelChip.clientKey, -3))).append(MainCanvas.shiftChars(AngelChip.clientId, 2)).append(MainCanvas.shiftChars(new StringBuffer().append(PagedList.title).append(i - 7).append("").toString(), -3)).toString();
      // Chooses the segment format when no property is found. Example: retryCount 2 and i 5 give
      // offset 3, which is odd and divisible by 3, so the second format is used; negative even
      // offsets such as -2 also satisfy offset % 2 == 0.
      final int offset = i - AngelChip.retryCount;
      String str3;
      if ((str3 = System.getProperty(new StringBuffer().append(str2).append(BattleScreen.statusText.substring(3)).append(BlockStringDecoder.xorTransform("", 3, 53)).toString())) != null)
      {
        final String pendingText = RegisterScreen.extraText;
        RegisterScreen.extraText = new StringBuffer().append(pendingText).append(PagedList.title).toString();
        str3 = new StringBuffer(ServerRequests.xorText(2, "")).append(AngelChip.clientKey).append("").append(MainCanvas.shiftChars(str3, AngelChip.retryCount)).append(offset).append(MainMenu.transformString(4, 87, "")).toString();
      }
      else
      {
        if (offset % 2 == 0) {
          str3 = new StringBuffer(String.valueOf(AngelChip.clientId)).append(TextLookup.decodeString("", 5, 122)).append(AngelChip.clientKey).append(MainMenu.transformString(2, 85, "")).append(AngelChip.retryCount * 82).append(BattleScreen.decodeString("", 4)).append(offset).append(TextLookup.decodeString("", 2, 85)).toString();
        } else if (offset % 3 == 0) {
          str3 = new StringBuffer(String.valueOf(AngelChip.clientId)).append(BlockStringDecoder.xorTransform("", 5, 122)).append(AngelChip.retryCount).append(AngelChip.clientKey).append(ChatListScreen.xorDecode("", 2)).append(AngelChip.retryCount * 93).append(offset).append(MainMenu.transformString(5, 97, "")).toString();
        } else {
          str3 = new StringBuffer(String.valueOf(AngelChip.clientId)).append(ConfigStore.decodeString(1, 63, "")).append(AngelChip.clientKey).append(AngelChip.retryCount).append(MainMenu.transformString(2, 15, "")).append(AngelChip.retryCount * 121).append(StringDecoderB.decode("", 5, 50)).append(offset).append(ServerRequests.xorText(2, "")).toString();
        }
        final String pendingText = RegisterScreen.extraText;
        RegisterScreen.extraText = new StringBuffer(String.valueOf(pendingText)).append(AngelChip.clientKey).toString();
      }
      Game.sessionText = stringBuffer.append(str3).toString();
      final String sessionTag = LevelState.levelName;
      LevelState.levelName = new StringBuffer(String.valueOf(sessionTag)).append(Game.sessionText.substring(0, 2)).toString();
    }
    PagedList.initStatics();
  }
  
  public static void loadItems(final byte[] bytes) throws IOException
  {
    // The counter drops before parsing, so a parse exception propagates with the request counted
    // as answered and the record not saved.
    loadProgress -= 1;
    readItems(bytes);
    // Saved only after a successful parse, so the stored record always parses.
    GameUtils.saveRecord(MainMenu.transformString(5, 25, "").concat("220"), bytes);
    if (loadProgress == 0) {
      ServerRequests.getInstance().sendEndTurn();
    }
  }
  
  /**
   * Returns false when the record is missing or does not parse; a bad record is deleted so that
   * load requests a fresh copy.
   */
  private static boolean loadItemsFromStore()
  {
    byte[] data = null;
    if ((data = GameUtils.loadRecord(MainMenu.transformString(4, 16, "").concat("220"))) == null) {
      return false;
    }
    try
    {
      readItems(data);
    }
    catch (Exception ex)
    {
      GameDataStore.deleteRecord(StringDecoderA.xorDecode(3, 14, "").concat("220"));
      return false;
    }
    return true;
  }
  
  private static void readSectors(byte[] bytes)
    throws IOException
  {
    ByteArrayInputStream input = new ByteArrayInputStream(bytes);
    DataInputStream dataInput = new DataInputStream(input);
    short s = dataInput.readShort();
    Vector vector = new Vector();
    // Starting at 0 makes sectors at least one slot long even for an empty list.
    short maxId = 0;
    for (int i = 0; i < s; i++)
    {
      FrameDef frameDef = new FrameDef();
      frameDef.id = dataInput.readShort();
      if (frameDef.id > maxId) {
        maxId = frameDef.id;
      }
      frameDef.spriteId = dataInput.readShort();
      frameDef.srcX = dataInput.readByte();
      frameDef.srcY = dataInput.readByte();
      frameDef.srcW = dataInput.readByte();
      frameDef.srcH = dataInput.readByte();
      vector.addElement(frameDef);
    }
    // sectors are indexed by their id
    sectors = new FrameDef[maxId + 1];
    for (int i = 0; i < s; i++)
    {
      FrameDef frameDef = (FrameDef)vector.elementAt(i);
      if (frameDef.id >= 0) {
        sectors[frameDef.id] = frameDef;
      }
    }
  }
  
  public static void loadSectors(final byte[] bytes)
    throws IOException
  {
    // As in loadItems, the counter drops before parsing, and the record is saved only if parsing
    // succeeds.
    loadProgress -= 1;
    readSectors(bytes);
    GameUtils.saveRecord(ConfigStore.decodeString(4, 40, "").concat("221"), bytes);
    if (loadProgress == 0) {
      ServerRequests.getInstance().sendEndTurn();
    }
  }
  
  private static boolean loadSectorsFromStore()
  {
    byte[] data = null;
    if ((data = GameUtils.loadRecord(BattleScreen.decodeString("", 4).concat("221"))) == null) {
      return false;
    }
    try
    {
      readSectors(data);
    }
    catch (Exception ex)
    {
      GameDataStore.deleteRecord(ServerRequests.xorText(4, "").concat("221"));
      return false;
    }
    return true;
  }
  
  /**
   * Layout: count byte, sectors version, items version, then one short per id, read back in the
   * same order by loadHeader.
   */
  private static void saveState(byte recordCount, short[] recordIds, int sectorsVer, int itemsVer)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    DataOutputStream dataOutput = new DataOutputStream(output);
    try
    {
      dataOutput.writeByte(recordCount);
      dataOutput.writeInt(sectorsVer);
      dataOutput.writeInt(itemsVer);
      for (int b = 0; b < recordCount; b++) {
        dataOutput.writeShort(recordIds[b]);
      }
      byte[] data = output.toByteArray();
      GameUtils.saveRecord(StringDecoderB.decode("", 4, 103).concat("219"), data);
      dataOutput.close();
    }
    catch (Exception localException) {}
  }
  
  /**
   * Returns true only after the whole header is read; on an IOException the record is deleted, and
   * load then overwrites any partly read count and versions.
   */
  private static boolean loadHeader()
  {
    final DataInputStream dataInputStream;
    if ((dataInputStream = GameDataStore.openStream(MainMenu.transformString(3, 10, "").concat("219"))) == null) {
      return false;
    }
    try
    {
      count = dataInputStream.readByte();
      sectorsVersion = dataInputStream.readInt();
      itemsVersion = dataInputStream.readInt();
      ids = new short[count];
      for (int i = 0; i < count; i++) {
        ids[i] = dataInputStream.readShort();
      }
      dataInputStream.close();
      return true;
    }
    catch (IOException ex)
    {
      GameDataStore.deleteRecord(Camera.decodeString(1, "").concat("219"));
    }
    return false;
  }
  
  /**
   * Linear search returning the first matching item definition or null; readItems must already
   * have set records.
   */
  public static ItemDef findRecord(int typeId)
  {
    for (int j = 0; j < records.length; j++) {
      if (records[j].typeId == typeId) {
        return records[j];
      }
    }
    return null;
  }
  
  /**
   * Normal items come before special ones in items, so a normal item shadows a special item with
   * the same id.
   */
  public static SpriteFrame findItem(final int n)
  {
    int i = 0;
    while (i < items.length)
    {
      if (n == items[i].id) {
        return items[i];
      }
      i++;
    }
    return null;
  }
  
  /**
   * Returns the first unit slot whose itemId matches, or null.
   */
  public static UnitSlot findTile(final int p)
  {
    int size = tiles.size();
    UnitSlot item;
    for (int i = 0; i < size; i++) {
      if ((item = (UnitSlot)tiles.elementAt(i)).itemId == p) {
        return item;
      }
    }
    return null;
  }
  
  public static SpriteFrame findItemById(int id)
  {
    for (int i = 0; i < items.length; i++) {
      if (items[i].id == id) {
        return items[i];
      }
    }
    return null;
  }
  
  public static void drawImage(Graphics g, int index, int x, int y, int anchor)
  {
    // Entries whose frameIndex is -1 are skipped; each lookup also refreshes the entry's last-use
    // time.
    if (getImageEntry((short)index).frameIndex != -1) {
      g.drawImage(getImageEntry((short)index).image, x, y, anchor);
    }
  }
  
  public static TileImage getImageEntry(short index)
  {
    TileImage entry;
    // On a miss, an empty entry is cached and returned at once while sendStatusB requests the
    // image; later hits refresh its timestamp unless frameIndex is negative.
    if ((entry = (TileImage)imageCache.get(new StringBuffer().append(index).toString())) == null)
    {
      entry = new TileImage();
      imageCache.put(new StringBuffer().append(index).toString(), entry);
      ServerRequests.getInstance().sendStatusB(index);
    }
    else if (entry.frameIndex >= 0)
    {
      entry.frameIndex = ((int)(System.currentTimeMillis() / 1000L));
    }
    return entry;
  }
  
  // once the cache holds more than 50 entries, drop those unused for longer than the memory budget
  public static void pruneImageCache()
  {
    if (imageCache.size() > 50)
    {
      Enumeration keys;
      for (keys = imageCache.keys(); keys.hasMoreElements();)
      {
        String key;
        TileImage tileImage;
        // Example: memoryBudget 60, an entry last used at second 1000 and a current time of 1061
        // gives 61 > 60, so it is removed; -1 entries are always kept.
        if (((tileImage = (TileImage)imageCache.get(key = (String)keys.nextElement())).frameIndex != -1) && (System.currentTimeMillis() / 1000L - tileImage.frameIndex > MainCanvas.memoryBudget)) {
          imageCache.remove(key);
        }
      }
    }
  }
  
  /**
   * Returns the first level layout whose mode equals the id, or null.
   */
  public static LevelData2 findSprite(short id) {
    int i = 0;
    while (i < sprites.size()) {
      if (((LevelData2)sprites.elementAt(i)).mode == id) {
        return (LevelData2)sprites.elementAt(i);
      }
      i++;
    }
    return null;
  }
}
