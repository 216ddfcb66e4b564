/*
 * Keeps the game's downloaded definition data (sprite sheets, tile frames, objects, items, NPCs
 * and map events) in static fields and mirrors it to RecordStore records. loadAndSync reads a
 * stored version header and each stored table. For every table that is missing or whose version
 * differs from the one passed in, it sends a request through ChangeNotifier and raises
 * pendingWrites. The matching set* or updateSprite call parses the reply, stores it and lowers the
 * counter. When the counter reaches zero, saveIfIdle writes the header, turns sprite bytes into
 * images and indexes them for getSprite and drawTile. Smaller helpers cache object images, request
 * high object ids on first use and persist configuration and a per-setting table.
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
import javax.microedition.rms.RecordStore;

import main.AngelChip;

/**
 * All state is static, so every caller shares one copy of the tables and of the pending-write
 * counter.
 */
public final class GameDataStore {
    /**
     * Stored versions of the five tables. They are saved in the header record in the order
     * objects, npcs, tiles, items, events, and compared with the versions passed to loadAndSync.
     */
    private static int tilesVersion;
    private static int objectsVersion;
    private static int itemsVersion;
    /**
     * Tile frames indexed by their id; slots for ids absent from the data stay null.
     */
    public static FrameDef[] tiles;
    /**
     * Objects indexed by their index field; ids from 2000 up are served through lazyObjects
     * instead of this array.
     */
    public static GameObject[] objects;

    public static Vector items;
    /**
     * Sprite entries awaiting image creation; saveIfIdle empties this vector and sets it to null
     * once images are built.
     */
    private static Vector sprites = new Vector();
    /**
     * Sprites keyed by the decimal string of frameWidth, filled by saveIfIdle and read by
     * getSprite.
     */
    private static Hashtable spriteIndex = new Hashtable();
    /**
     * Pre-drawn copies of each sprite, created only on soft-key or special devices; drawTile uses
     * them for transformed draws.
     */
    private static Hashtable renderedSprites;
    /**
     * Number of requested tables and sprites not yet answered. It is -1 before loadAndSync runs,
     * and saveIfIdle acts only when it is exactly zero.
     */
    public static int pendingWrites = -1;
    public static Vector npcs = new Vector();
    private static int npcsVersion;

    private static int eventsVersion;
    public static Vector events = new Vector();
    public static Vector actors;
    /**
     * objectCache and timedCache map id strings to TileImage entries whose frameIndex holds a
     * last-use time in seconds; trimCaches prunes both.
     */
    public static Hashtable objectCache = new Hashtable();
    public static Hashtable timedCache = new Hashtable();
    /**
     * Placeholders for object ids of 2000 and above, keyed by id string.
     */
    public static Hashtable lazyObjects = new Hashtable();
    public static Vector quests = new Vector();
    public static String saveKey;

    /**
     * Built by loadSprites and consumed by loadObjectsOrInit when no save key is stored.
     */
    private static String timeSeed;

    /**
     * Deletes every record store listed for the suite. The single try wraps the whole loop, so the
     * first failing delete silently stops the rest.
     */
    public static void deleteAllRecords() {
        try {
            String[] names;
            if ((names = RecordStore.listRecordStores()) != null) {
                for (int i = 0; i < names.length; ++i) {
                    RecordStore.deleteRecordStore(names[i]);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Each version parameter is the current version of one table. A table is re-requested when it
     * is absent from storage or its stored version differs, and the stored version is overwritten
     * at request time, before the reply arrives. The steps must stay in this order because
     * loadSprites fills timeSeed, which loadObjectsOrInit needs.
     */
    public static void loadAndSync(Vector spriteList, int newTilesVersion, int newObjectsVersion, int newItemsVersion,
            int newNpcsVersion, int newEventsVersion) {
        String key = ServerRequests.xorText(3, "").concat("207");
        GameUtils.saveString(key, ChatListScreen.xorDecode("", 2));

        try {
            // Counting starts at zero here; each request below adds one and each reply handler
            // subtracts one.
            pendingWrites = 0;
            byte[] header;
            DataInputStream headerStream;
            // The header holds five ints. If it is missing, the versions keep their previous
            // values, and any table that is also missing is requested anyway.
            if ((header = GameUtils.loadRecord(ConfigStore.decodeString(1, 95, "").concat("208"))) != null) {
                ByteArrayInputStream headerBytes = new ByteArrayInputStream(header);
                headerStream = new DataInputStream(headerBytes);
                objectsVersion = headerStream.readInt();
                npcsVersion = headerStream.readInt();
                tilesVersion = headerStream.readInt();
                itemsVersion = headerStream.readInt();
                eventsVersion = headerStream.readInt();
            }

            // On true, sprites already holds stored entries to compare against. On false nothing
            // is stored, so the whole list is taken over.
            if (loadSprites()) {
                // only request sprites that are missing or whose version changed
                int count = spriteList.size();
                for (int i = 0; i < count; ++i) {
                    SpriteFrame3 entry = (SpriteFrame3) spriteList.elementAt(i);
                    SpriteFrame3 stored;
                    // In these comparisons frameWidth acts as the sprite id and frameHeight as its
                    // version. Example: stored id 7 with frameHeight 3 and listed id 7 with
                    // frameHeight 4 sends one request for 7, and the stored entry stays until
                    // updateSprite overwrites it.
                    if ((stored = findSpriteInList(entry.frameWidth)) == null) {
                        sprites.addElement(entry);
                        ChangeNotifier.getInstance().sendPlaceUnit(entry.frameWidth);
                        ++pendingWrites;
                    } else if (entry.frameHeight != stored.frameHeight) {
                        ChangeNotifier.getInstance().sendPlaceUnit(entry.frameWidth);
                        ++pendingWrites;
                    }
                }
            } else {
                // The caller's vector itself becomes the working list, so every entry is
                // requested.
                sprites = spriteList;

                int count = spriteList.size();
                for (int i = 0; i < count; ++i) {
                    SpriteFrame3 entry = (SpriteFrame3) spriteList.elementAt(i);
                    ChangeNotifier.getInstance().sendPlaceUnit(entry.frameWidth);
                    ++pendingWrites;
                }
            }

            byte[] record = GameUtils.loadRecord(StringDecoderB.decode("", 4, 52).concat("211"));
            // A stored key, if present, stops loadObjectsOrInit from deriving a new one.
            saveKey = GameUtils.loadString(ChatListScreen.xorDecode("", 5).concat("210"));
            boolean found = record != null;
            if (found) {
                tiles = parseTiles(record);
            }
            // Both branches send the same request; they differ only in whether stored data
            // existed.
            if (!found) {
                tilesVersion = newTilesVersion;
                ChangeNotifier.getInstance().sendCancel();
                ++pendingWrites;
            } else if (tilesVersion != newTilesVersion) {
                tilesVersion = newTilesVersion;
                ChangeNotifier.getInstance().sendCancel();
                ++pendingWrites;
            }

            // This call also fills objects from storage when a record exists. Linking runs only
            // when the stored data is current, because otherwise setObjects links the fresh data.
            if (!loadObjectsOrInit()) {
                objectsVersion = newObjectsVersion;
                ChangeNotifier.getInstance().sendRetreat();
                ++pendingWrites;
            } else if (objectsVersion != newObjectsVersion) {
                objectsVersion = newObjectsVersion;
                ChangeNotifier.getInstance().sendRetreat();
                ++pendingWrites;
            } else {
                linkObjects();
            }

            record = GameUtils.loadRecord(BattleScreen.decodeString("", 5).concat("213"));
            found = record != null;
            if (found) {
                parseItems(record);
            }
            if (!found) {
                itemsVersion = newItemsVersion;
                ChangeNotifier.getInstance().sendSurrender();
                ++pendingWrites;
            } else if (itemsVersion != newItemsVersion) {
                itemsVersion = newItemsVersion;
                ChangeNotifier.getInstance().sendSurrender();
                ++pendingWrites;
            }

            record = GameUtils.loadRecord(BattleScreen.decodeString("", 4).concat("214"));
            found = record != null;
            if (found) {
                npcs = parseNpcs(record);
            }
            if (!found) {
                npcsVersion = newNpcsVersion;
                ChangeNotifier.getInstance().sendLeave();
                ++pendingWrites;
            } else if (npcsVersion != newNpcsVersion) {
                npcsVersion = newNpcsVersion;
                ChangeNotifier.getInstance().sendLeave();
                ++pendingWrites;
            }

            record = GameUtils.loadRecord(BlockStringDecoder.xorTransform("", 5, 51).concat("215"));
            found = record != null;
            if (found) {
                parseEvents(record);
            }
            if (!found) {
                eventsVersion = newEventsVersion;
                ChangeNotifier.getInstance().sendQuit();
                ++pendingWrites;
            } else if (eventsVersion != newEventsVersion) {
                eventsVersion = newEventsVersion;
                ChangeNotifier.getInstance().sendQuit();
                ++pendingWrites;
            }

            // Runs the final save at once when nothing was requested; otherwise it returns, and
            // the reply that brings the counter to zero triggers it.
            saveIfIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the reply to a working entry by frameWidth and replaces its pixels, version and base
     * id. A reply with no match still lowers the counter.
     */
    public static void updateSprite(SpriteFrame3 update) {
        --pendingWrites;
        int count = sprites.size();

        for (int i = 0; i < count; ++i) {
            SpriteFrame3 entry;
            if ((entry = (SpriteFrame3) sprites.elementAt(i)).frameWidth == update.frameWidth) {
                entry.pixelData = update.pixelData;
                entry.frameHeight = update.frameHeight;
                entry.frameCount = update.frameCount;
                break;
            }
        }

        saveIfIdle();
    }

    /**
     * Record layout, read back by loadSprites: short count, then per entry a short id, short
     * frameCount, int byte length, the bytes and a short frameHeight. The save key is stored right
     * after.
     */
    private static void saveSprites() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeShort(sprites.size());

            for (int i = 0; i < sprites.size(); ++i) {
                SpriteFrame3 entry = (SpriteFrame3) sprites.elementAt(i);
                out.writeShort(entry.frameWidth);
                out.writeShort(entry.frameCount);
                out.writeInt(entry.pixelData.length);
                out.write(entry.pixelData);
                out.writeShort(entry.frameHeight);
            }

            GameUtils.saveRecord(StringDecoderB.decode("", 1, 12).concat("209"), bytes.toByteArray());
            out.close();
            GameUtils.saveString(TextLookup.decodeString("", 1, 84).concat("210"), saveKey);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when no sprite record exists.
     */
    private static boolean loadSprites() {
        DataInputStream in = openStream(BlockStringDecoder.xorTransform("", 5, 60).concat("209"));
        // seed made of the digit count, the current time and the day number
        timeSeed = new StringBuffer(String.valueOf((int) (System.currentTimeMillis() / 86400000L - 15340L))).toString();
        timeSeed = new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(timeSeed.length())).toString()))
                .append(System.currentTimeMillis()).append(timeSeed).toString();
        if (in == null) {
            return false;
        } else {
            try {
                short count = in.readShort();
                sprites = new Vector();

                for (int i = 0; i < count; ++i) {
                    SpriteFrame3 entry;
                    (entry = new SpriteFrame3()).frameWidth = in.readShort();
                    entry.frameCount = in.readShort();
                    int length = in.readInt();
                    // Guards the allocation: a negative length, or one longer than the remaining
                    // bytes, marks a damaged record.
                    if (length < 0 || length > in.available()) {
                        throw new IOException();
                    }
                    entry.pixelData = new byte[length];
                    in.read(entry.pixelData);
                    entry.frameHeight = in.readShort();
                    sprites.addElement(entry);
                }

                in.close();
                return true;
            } catch (Exception e) {
                // On a damaged record the record is deleted yet true is returned. Entries read
                // before the failure stay in sprites, and loadAndSync requests the rest as
                // missing.
                deleteRecord(Camera.decodeString(4, "").concat("209"));
                return true;
            }
        }
    }

    /**
     * Builds an array sized by the largest index plus one, so lookups are direct. Negative indexes
     * are dropped, and among duplicate indexes the later entry wins. Example: indexes 0, 4 and 2
     * give an array of 5 with slots 1 and 3 null; an empty list gives a single null slot.
     */
    private static GameObject[] indexObjects(Vector list) {
        short maxIndex = 0;
        for (int i = 0; i < list.size(); ++i) {
            GameObject object = (GameObject) list.elementAt(i);
            if (object.index > maxIndex) {
                maxIndex = object.index;
            }
        }

        GameObject[] indexed = new GameObject[maxIndex + 1];

        for (int i = 0; i < list.size(); ++i) {
            GameObject object = (GameObject) list.elementAt(i);
            if (object.index >= 0) {
                indexed[object.index] = object;
            }
        }

        return indexed;
    }

    /**
     * With single set, the data holds one record and no leading count. Every record starts with a
     * short index, int and short parameters and a short parent index, and the parent value picks
     * the layout that follows.
     */
    public static Vector parseObjects(byte[] data, boolean single) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        short count = 1;
        if (!single) {
            count = in.readShort();
        }

        Vector list = new Vector();

        for (int i = 0; i < count; ++i) {
            short index = in.readShort();
            int firstParam = in.readInt();
            short secondParam = in.readShort();
            short parentIndex;
            // -2: simple object, -1: building, otherwise index of the parent object
            if ((parentIndex = in.readShort()) == -2) {
                BlankSprite simple;
                (simple = new BlankSprite()).index = index;
                simple.params[0] = firstParam;
                simple.params[1] = secondParam;
                simple.parentIndex = parentIndex;
                simple.name = in.readUTF();
                simple.regionIndex = in.readByte();
                simple.cost = in.readShort();
                list.addElement(simple);
            } else if (parentIndex == -1) {
                SpriteFrame2 building;
                (building = new SpriteFrame2()).index = index;
                building.params[0] = firstParam;
                building.params[1] = secondParam;
                building.parentIndex = parentIndex;
                building.name = in.readUTF();
                building.regionIndex = in.readByte();
                building.category = in.readByte();
                building.layer = in.readByte();
                building.frameFlags = in.readByte();
                building.cost = in.readShort();
                // Buildings always carry 15 frame slots, each a short tile id followed by two
                // signed byte offsets.
                building.frameIds = new short[15];
                building.offsetX = new byte[15];
                building.offsetY = new byte[15];

                for (int k = 0; k < 15; ++k) {
                    building.frameIds[k] = in.readShort();
                    building.offsetX[k] = in.readByte();
                    building.offsetY[k] = in.readByte();
                }

                list.addElement(building);
            } else {
                // Child entries store only one short after the header; name, category and cost
                // come from the parent through linkObjects.
                SpriteDrawer link;
                (link = new SpriteDrawer()).index = index;
                link.params[0] = firstParam;
                link.params[1] = secondParam;
                link.parentIndex = parentIndex;
                link.regionIndex = in.readShort();
                list.addElement(link);
            }
        }

        return list;
    }

    /**
     * The counter is lowered before parsing. Parsing comes before saving, so malformed data throws
     * before the record is written.
     */
    public static void setObjects(byte[] data) throws IOException {
        --pendingWrites;
        objects = indexObjects(parseObjects(data, false));
        GameUtils.saveRecord(TextLookup.decodeString("", 3, 93).concat("212"), data);
        linkObjects();
        saveIfIdle();
    }

    /**
     * Returns whether an object record existed. When no key was stored, the save key is derived
     * first in either case.
     */
    private static boolean loadObjectsOrInit() throws IOException {
        String sumText;
        byte[] data = GameUtils.loadRecord(ServerRequests.xorText(4, "").concat("212"));
        if (saveKey == null) {
            // derive the key from the digit sum at the odd positions of the time seed
            int sum = 0;
            char[] chars = timeSeed.toCharArray();

            // Steps over the odd positions and stops before the last character. Example: seed
            // 4123456789 gives digits 1, 3, 5 and 7, sum 16, and key 2 + 41234 + 16 + 56789, that
            // is 2412341656789.
            for (int i = 1; i < chars.length - 1; i += 2) {
                sum += Integer.parseInt((new StringBuffer(String.valueOf(chars[i]))).toString());
            }

            sumText = new StringBuffer(String.valueOf(sum)).toString();
            saveKey = new StringBuffer(String.valueOf(sumText.length())).append(timeSeed.substring(0, 5)).append(sum)
                    .append(timeSeed.substring(5, timeSeed.length())).toString();
        }

        if (data == null) {
            return false;
        } else {
            objects = indexObjects(parseObjects(data, false));
            return true;
        }
    }

    /**
     * Copies name, regionIndex, category and cost from each object's parent. Entries whose parent
     * index is out of range or points to an empty slot are left unchanged.
     */
    private static void linkObjects() {
        for (int i = 0; i < objects.length; ++i) {
            if (objects[i] != null && objects[i].parentIndex >= 0 && objects[i].parentIndex < objects.length
                    && objects[objects[i].parentIndex] != null) {
                GameObject parent = objects[objects[i].parentIndex];
                GameObject object;
                (object = objects[i]).name = parent.name;
                object.regionIndex = parent.regionIndex;
                object.category = parent.category;
                object.cost = parent.cost;
            }
        }

    }

    /**
     * Replaces items wholesale. Each record is a short type id, two UTF strings, an int stat, a
     * byte level and a short weight.
     */
    private static void parseItems(byte[] data) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        short count = in.readShort();
        items = new Vector();

        for (int i = 0; i < count; ++i) {
            ItemDef item;
            (item = new ItemDef()).typeId = in.readShort();
            item.label = in.readUTF();
            item.infoText = in.readUTF();
            item.stats[0] = in.readInt();
            item.level = in.readByte();
            item.weight = in.readShort();
            items.addElement(item);
        }

    }

    public static void setItems(byte[] data) throws IOException {
        --pendingWrites;
        parseItems(data);
        GameUtils.saveRecord(MainMenu.transformString(4, 120, "").concat("213"), data);
        saveIfIdle();
    }

    /**
     * Each record is a short id, short sprite id, unsigned byte x and y (0 to 255) and signed byte
     * width and height. A negative id aborts the whole parse with IOException. The result is
     * indexed by id, in the same way as indexObjects.
     */
    private static FrameDef[] parseTiles(byte[] data) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        short count = in.readShort();
        Vector list = new Vector();
        short maxId = 0;

        for (int i = 0; i < count; ++i) {
            FrameDef frame;
            (frame = new FrameDef()).id = in.readShort();
            if (frame.id < 0) {
                throw new IOException();
            }
            if (frame.id > maxId) {
                maxId = frame.id;
            }

            frame.spriteId = in.readShort();
            frame.srcX = (short) in.readUnsignedByte();
            frame.srcY = (short) in.readUnsignedByte();
            frame.srcW = in.readByte();
            frame.srcH = in.readByte();
            list.addElement(frame);
        }

        FrameDef[] indexed = new FrameDef[maxId + 1];

        for (int i = 0; i < list.size(); ++i) {
            FrameDef frame;
            indexed[(frame = (FrameDef) list.elementAt(i)).id] = frame;
        }

        return indexed;
    }

    /**
     * Writes three string records whose keys and values come from fields of other classes; nothing
     * here reads them back.
     */
    public static void saveStringRecords() {
        GameUtils.saveString(PagedList.title, new StringBuffer(String.valueOf(AngelChip.hostName))
                .append(BattleScreen.statusText).toString());
        GameUtils.saveString(AngelChip.baseUrl, new StringBuffer(String.valueOf(GameUtils.defaultStoreKey))
                .append(RegisterScreen.extraText).toString());
        GameUtils.saveString(GameUtils.defaultStoreKey, new StringBuffer(String.valueOf(AngelChip.retryCount))
                .append(Platform.deviceId).toString());
    }

    public static void setTiles(byte[] data) throws IOException {
        --pendingWrites;
        tiles = parseTiles(data);
        GameUtils.saveRecord(BattleScreen.decodeString("", 2).concat("211"), data);
        saveIfIdle();
    }

    private static Vector parseNpcs(byte[] data) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        short count = in.readShort();
        Vector list = new Vector();

        for (int i = 0; i < count; ++i) {
            NpcDef npc;
            (npc = new NpcDef()).id = in.readShort();
            npc.name = in.readUTF();
            // The second UTF string is read and discarded to keep the stream aligned.
            in.readUTF();
            npc.x = in.readShort();
            npc.y = in.readShort();
            npc.kind = in.readByte();
            npc.flags = in.readByte();
            npc.duration = in.readShort();
            // 32767 means no limit; other values are seconds
            if (npc.duration == 32767) {
                npc.duration = -1;
            }
            // Example: 30 becomes 30000 milliseconds, while 32767 becomes -1 and stays -1.
            if (npc.duration >= 0) {
                npc.duration *= 1000;
            }
            npc.speed = in.readShort();
            npc.loot = in.readByte();
            npc.cells = new Vector();
            // The cell count is a signed byte, so stored values above 127 read as negative and
            // produce no cells.
            byte cellCount = in.readByte();

            for (byte k = 0; k < cellCount; ++k) {
                Coordinate cell;
                (cell = new Coordinate()).posX = in.readByte();
                cell.posY = in.readByte();
                npc.cells.addElement(cell);
            }

            list.addElement(npc);
        }

        return list;
    }

    public static void setNpcs(byte[] data) throws IOException {
        --pendingWrites;
        // The old vector is emptied before being replaced, so any holder of the previous reference
        // sees it empty.
        npcs.removeAllElements();
        npcs = parseNpcs(data);
        GameUtils.saveRecord(BattleScreen.decodeString("", 3).concat("214"), data);
        saveIfIdle();
    }

    /**
     * Linear search by id; returns null when the id is absent.
     */
    public static NpcDef getNpc(int id) {
        int count = npcs.size();
        for (int i = 0; i < count; ++i) {
            if (((NpcDef) npcs.elementAt(i)).id == id) {
                return (NpcDef) npcs.elementAt(i);
            }
        }

        return null;
    }

    private static void parseEvents(byte[] data) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        events = new Vector();
        short count = in.readShort();
        // Prints the event count to standard output.
        System.out.println(new StringBuffer(TextLookup.decodeString("", 4, 36)).append(count).toString());

        for (int i = 0; i < count; ++i) {
            MapSprite event;
            (event = new MapSprite()).spriteId = in.readShort();
            event.imageId = in.readShort();
            event.kind = in.readByte();
            event.posX = in.readByte();
            event.posY = in.readByte();
            events.addElement(event);
        }

    }

    /**
     * Like setNpcs, this empties the old vector before parseEvents installs a new one.
     */
    public static void setEvents(byte[] data) throws IOException {
        --pendingWrites;
        events.removeAllElements();
        parseEvents(data);
        GameUtils.saveRecord(BattleScreen.decodeString("", 2).concat("215"), data);
        saveIfIdle();
    }

    /**
     * Final step of a sync, run only when pendingWrites is zero. It writes the header and then the
     * sprites, builds images and releases the raw bytes.
     */
    private static void saveIfIdle() {
        if (pendingWrites != 0) {
            return;
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);

            try {
                // This order must match the reads in loadAndSync.
                out.writeInt(objectsVersion);
                out.writeInt(npcsVersion);
                out.writeInt(tilesVersion);
                out.writeInt(itemsVersion);
                out.writeInt(eventsVersion);
                GameUtils.saveRecord(StringDecoderB.decode("", 3, 82).concat("208"), bytes.toByteArray());
                out.close();
            } catch (Exception e) {
            }

            saveSprites();

            int count = sprites.size();
            for (int i = 0; i < count; ++i) {
                SpriteFrame3 entry;
                // partial data is laid over a copy of its base sprite's pixel data
                if ((entry = (SpriteFrame3) sprites.elementAt(i)).frameCount != -1) {
                    // frameCount names the base sprite id, and -1 means the bytes are complete.
                    // Example: a base of 100 bytes and an entry of 40 bytes yields the base's
                    // bytes with the first 40 replaced. This loop runs before pixelData is
                    // cleared, so the base bytes are still available.
                    byte[] base = findSpriteInList(entry.frameCount).pixelData;
                    byte[] basePixels = new byte[base.length];
                    System.arraycopy(base, 0, basePixels, 0, base.length);
                    System.arraycopy(entry.pixelData, 0, basePixels, 0, entry.pixelData.length);
                    entry.pixelData = basePixels;
                }

                entry.frameImage = GameUtils.createImage(entry.pixelData);
            }

            // Pre-rendered copies are built only on these device types; elsewhere renderedSprites
            // keeps its previous value.
            if (MainCanvas.hasSoftKeys || MainCanvas.isSpecialDevice) {
                renderedSprites = new Hashtable();
            }

            // Raw bytes are dropped once images exist, and each sprite becomes reachable by id
            // through getSprite.
            for (int i = 0; i < sprites.size(); ++i) {
                SpriteFrame3 entry = (SpriteFrame3) sprites.elementAt(i);
                entry.pixelData = null;
                spriteIndex.put(new StringBuffer().append(entry.frameWidth).toString(), entry);
            }

            // This is a separate pass so that every sprite is already in spriteIndex when
            // renderSprite calls getSprite.
            for (int i = 0; i < sprites.size(); ++i) {
                SpriteFrame3 entry = (SpriteFrame3) sprites.elementAt(i);
                if (renderedSprites != null) {
                    renderSprite(entry);
                }
            }

            // After this the working list is gone, and the sprites are reachable only through
            // spriteIndex.
            sprites.removeAllElements();
            sprites = null;
            AngelChip.model.sortEffects();
            RegisterScreen.getInstance().saveState();
        }
    }

    /**
     * Builds an image the size of the sprite sheet. Each tile region of this sprite is redrawn
     * with Camera.tileTransform at its own source position, so drawTile can later copy regions
     * without a transform. Regions are multiplied by GameScreen.scale.
     */
    private static void renderSprite(SpriteFrame3 entry) {
        Image image;
        Graphics graphics = (image = Image.createImage(entry.frameImage.getWidth(), entry.frameImage.getHeight()))
                .getGraphics();
        // magenta background, made transparent afterwards
        graphics.setColor(16711935);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

        for (int i = 0; i < tiles.length; ++i) {
            if (tiles[i] != null && entry.frameWidth == tiles[i].spriteId) {
                graphics.drawRegion(entry.frameImage, tiles[i].srcX * GameScreen.scale,
                        tiles[i].srcY * GameScreen.scale, tiles[i].srcW * GameScreen.scale,
                        tiles[i].srcH * GameScreen.scale, Camera.tileTransform, tiles[i].srcX * GameScreen.scale, tiles[i].srcY * GameScreen.scale, 0);
            }
        }

        // Child objects below 2000 whose region matches this sprite also get their parent
        // building's frames drawn; the parent must be a SpriteFrame2.
        for (int i = 0; i < objects.length; ++i) {
            if (objects[i] != null && objects[i].parentIndex >= 0 && objects[i].index < 2000) {
                SpriteFrame2 building = (SpriteFrame2) getObject(objects[i].parentIndex);

                for (int k = 0; k < building.frameIds.length; ++k) {
                    short frameId = building.frameIds[k];
                    // Unset or out-of-range frame slots are skipped.
                    if (frameId < 0 || frameId >= tiles.length || tiles[frameId] == null) {
                        continue;
                    }
                    FrameDef frame = tiles[frameId];
                    if (((SpriteDrawer) objects[i]).regionIndex == entry.frameWidth) {
                        graphics.drawRegion(getSprite(entry.frameWidth).frameImage,
                                frame.srcX * GameScreen.scale, frame.srcY * GameScreen.scale,
                                frame.srcW * GameScreen.scale, frame.srcH * GameScreen.scale, Camera.tileTransform,
                                frame.srcX * GameScreen.scale, frame.srcY * GameScreen.scale, 0);
                    }
                }
            }
        }

        // The mask colour -65281 is the ARGB form of the fill colour above.
        Image masked = GameUtils.whiteOutColor(image, -65281);
        SpriteFrame3 rendered;
        (rendered = new SpriteFrame3()).frameCount = entry.frameCount;
        rendered.frameWidth = entry.frameWidth;
        rendered.frameImage = masked;
        rendered.frameHeight = entry.frameHeight;
        // Stored under the same id key used by spriteIndex.
        renderedSprites.put(new StringBuffer().append(rendered.frameWidth).toString(), rendered);
    }

    /**
     * Coordinates and sizes are in unscaled units and are multiplied by GameScreen.scale. On
     * soft-key or special devices, a nonzero transform uses the pre-rendered copy drawn with no
     * transform, since that copy already holds regions transformed by Camera.tileTransform; the
     * transform argument is not applied there.
     */
    public static void drawTile(Graphics graphics, int spriteId, int srcX, int srcY, int width, int height, int x,
            int y, int transform) {
        Image image;
        if (transform != 0 && (MainCanvas.hasSoftKeys || MainCanvas.isSpecialDevice)) {
            SpriteFrame3 rendered = (SpriteFrame3) renderedSprites.get(new StringBuffer().append(spriteId).toString());
            image = rendered.frameImage;
            graphics.drawRegion(image, srcX * GameScreen.scale, srcY * GameScreen.scale,
                    width * GameScreen.scale, height * GameScreen.scale, 0, x, y, 0);
        } else {
            image = getSprite(spriteId).frameImage;
            graphics.drawRegion(image, srcX * GameScreen.scale, srcY * GameScreen.scale,
                    width * GameScreen.scale, height * GameScreen.scale, transform, x, y, 0);
        }
    }

    /**
     * Returns null when the record is missing.
     */
    public static DataInputStream openStream(String name) {
        byte[] data;
        if ((data = GameUtils.loadRecord(name)) == null) {
            return null;
        } else {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            return new DataInputStream(bytes);
        }
    }

    /**
     * Layout is a byte build type followed by UTF text, and loadConfig reads them in the same
     * order.
     */
    public static void saveConfig() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeByte(AngelChip.buildType);
            out.writeUTF(AngelChip.configText);
            GameUtils.saveRecord(StringDecoderB.decode("", 3, 36).concat("216"), bytes.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the fields unchanged when no record exists.
     */
    public static void loadConfig() {
        DataInputStream in;
        if ((in = openStream(Camera.decodeString(2, "").concat("216"))) == null) {
            return;
        } else {
            try {
                AngelChip.buildType = in.readByte();
                AngelChip.configText = in.readUTF();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves only the table slot selected by settings value 4: a selector byte and a row count,
     * then per row the column count and a row label, and per column a data string, a map string
     * and an int coordinate.
     */
    public static void saveTable() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeByte(SettingsMenu.getInstance().values[4]);
            out.writeByte(AngelChip.mapTable[SettingsMenu.getInstance().values[4]].length);

            for (int i = 0; i < AngelChip.mapTable[SettingsMenu.getInstance().values[4]].length; ++i) {
                out.writeByte(AngelChip.mapTable[SettingsMenu.getInstance().values[4]][i].length);
                out.writeUTF(AngelChip.dataTable[SettingsMenu.getInstance().values[4]][i][0]);

                for (int k = 0; k < AngelChip.mapTable[SettingsMenu.getInstance().values[4]][i].length; ++k) {
                    out.writeUTF(AngelChip.dataTable[SettingsMenu.getInstance().values[4]][i][k + 1]);
                    out.writeUTF(AngelChip.mapTable[SettingsMenu.getInstance().values[4]][i][k]);
                    out.writeInt(AngelChip.coords[SettingsMenu.getInstance().values[4]][i][k]);
                }
            }

            GameUtils.saveRecord(Camera.decodeString(4, "").concat("217"), bytes.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadTable() {
        DataInputStream in;
        if ((in = openStream(StringDecoderA.xorDecode(5, 82, "").concat("217"))) == null) {
            return;
        } else {
            try {
                // A table saved under a different selector is ignored.
                if (in.readByte() != SettingsMenu.getInstance().values[4]) {
                    return;
                }

                byte rowCount;
                // An empty table counts as no table, and its record is removed.
                if ((rowCount = in.readByte()) == 0) {
                    deleteRecord(BlockStringDecoder.xorTransform("", 2, 18).concat("217"));
                    return;
                }

                // Both slots are allocated, but only the selected one is filled, so the other
                // slot's rows remain null.
                AngelChip.dataTable = new String[2][rowCount][];
                AngelChip.mapTable = new String[2][rowCount][];
                AngelChip.coords = new int[2][rowCount][];

                for (int i = 0; i < rowCount; ++i) {
                    byte columnCount = in.readByte();
                    AngelChip.dataTable[SettingsMenu.getInstance().values[4]][i] = new String[columnCount + 1];
                    AngelChip.dataTable[SettingsMenu.getInstance().values[4]][i][0] = in.readUTF();
                    AngelChip.mapTable[SettingsMenu.getInstance().values[4]][i] = new String[columnCount];
                    AngelChip.coords[SettingsMenu.getInstance().values[4]][i] = new int[columnCount];

                    for (int k = 0; k < columnCount; ++k) {
                        AngelChip.dataTable[SettingsMenu.getInstance().values[4]][i][k + 1] = in.readUTF();
                        AngelChip.mapTable[SettingsMenu.getInstance().values[4]][i][k] = in.readUTF();
                        AngelChip.coords[SettingsMenu.getInstance().values[4]][i][k] = in.readInt();
                    }
                }

                in.close();
            } catch (IOException e) {
                // A short or damaged record is deleted, while rows read before the failure stay in
                // place.
                e.printStackTrace();
                deleteRecord(StringDecoderA.xorDecode(1, 114, "").concat("217"));
            }
        }
    }

    /**
     * Searches the working list, so it is usable only before saveIfIdle sets that list to null.
     */
    private static SpriteFrame3 findSpriteInList(int id) {
        int count = sprites.size();

        for (int i = 0; i < count; ++i) {
            SpriteFrame3 entry;
            if ((entry = (SpriteFrame3) sprites.elementAt(i)).frameWidth == id) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Returns null until saveIfIdle has indexed the sprite.
     */
    public static SpriteFrame3 getSprite(int id) {
        return (SpriteFrame3) spriteIndex.get(new StringBuffer().append(id).toString());
    }

    public static void setActors(Vector list) {
        actors = list;
    }

    /**
     * True exactly for 10, 20, 30, 40 and 50.
     */
    public static boolean isValidCode(int code) {
        return code == 10 ? true
                : (code == 20 ? true : (code == 30 ? true : (code == 40 ? true : code == 50)));
    }

    /**
     * Returns the object of the first entry that is a building of the given category; returns null
     * for a null vector or when nothing matches.
     */
    public static SpriteFrame2 findBuildingByType(Vector entries, int type) {
        if (entries != null) {
            for (int i = 0; i < entries.size(); ++i) {
                DataRecord entry;
                GameObject object = getObject((entry = (DataRecord) entries.elementAt(i)).code);
                if (entry != null && object instanceof SpriteFrame2
                        && ((SpriteFrame2) object).category == type) {
                    return (SpriteFrame2) object;
                }
            }

        }

        return null;
    }

    /**
     * Linear search on the code field; returns null when no entry matches.
     */
    public static DataRecord findEntryById(Vector entries, int code) {
        int count = entries.size();

        for (int i = 0; i < count; ++i) {
            DataRecord entry;
            if ((entry = (DataRecord) entries.elementAt(i)).code == code) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Looks up each entry's object, which may request objects from 2000 up as a side effect.
     */
    public static DataRecord findEntryByType(int type, Vector entries) {
        int count = entries.size();

        for (int i = 0; i < count; ++i) {
            DataRecord entry;
            if (getObject((entry = (DataRecord) entries.elementAt(i)).code).category == type) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Ids below 2000 index the objects array directly. For higher ids the placeholder is a
     * SpriteFrame2 with index -1. Only the first lookup sends a request, and later lookups return
     * the same placeholder.
     */
    public static GameObject getObject(short id) {
        if (id >= 2000) {
            // ids from 2000 up get a placeholder and are requested on first use
            GameObject object;
            if ((object = (GameObject) lazyObjects.get(new StringBuffer().append(id).toString())) == null) {
                (object = new SpriteFrame2()).index = -1;
                lazyObjects.put(new StringBuffer().append(id).toString(), object);
                PacketSender3.getInstance().sendShortCommandB(id);
            }

            return object;
        }
        return objects[id];
    }

    public static GameObject getObject(int id) {
        return getObject((short) id);
    }

    /**
     * Child objects report their parent's name.
     */
    public static String getObjectName(GameObject object) {
        String name = object.parentIndex >= 0 ? getObject(object.parentIndex).name : object.name;
        return name;
    }

    /**
     * Draws only when the cached entry's frameIndex is not -1.
     */
    public static void drawObjectImage(Graphics graphics, int id, int x, int y, int anchor) {
        if (touchEntry((short) id).frameIndex != -1) {
            graphics.drawImage(touchEntry((short) id).image, x, y, anchor);
        }
    }

    /**
     * Same scheme as touchEntry, but it uses timedCache and sends a different request.
     */
    public static TileImage touchTimedEntry(short id) {
        TileImage entry;
        if ((entry = (TileImage) timedCache.get(new StringBuffer().append(id).toString())) == null) {
            entry = new TileImage();
            timedCache.put(new StringBuffer().append(id).toString(), entry);
            PacketSender3.getInstance().sendShortCommandC(id);
        } else if (entry.frameIndex >= 0) {
            entry.frameIndex = (int) (System.currentTimeMillis() / 1000L);
        }

        return entry;
    }

    /**
     * A missing id gets a new entry and one request. An existing entry with a nonnegative
     * frameIndex has its last-use second refreshed, while -1 entries are left alone.
     */
    public static TileImage touchEntry(short id) {
        TileImage entry;
        if ((entry = (TileImage) objectCache.get(new StringBuffer().append(id).toString())) == null) {
            entry = new TileImage();
            objectCache.put(new StringBuffer().append(id).toString(), entry);
            ChangeNotifier.getInstance().sendCommandShort(id);
        } else if (entry.frameIndex >= 0) {
            entry.frameIndex = (int) (System.currentTimeMillis() / 1000L);
        }

        return entry;
    }

    /**
     * Each cache is pruned only when it holds more than 50 entries. Entries idle longer than
     * MainCanvas.memoryBudget seconds are removed, and -1 entries are kept. Example: with a budget
     * of 60, an entry last used 100 seconds ago is removed.
     */
    public static void trimCaches() {
        Enumeration keys;
        if (objectCache.size() > 50) {
            keys = objectCache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                TileImage entry;
                if ((entry = (TileImage) objectCache.get(key)).frameIndex != -1 && System.currentTimeMillis()
                        / 1000L - entry.frameIndex > MainCanvas.memoryBudget) {
                    objectCache.remove(key);
                }
            }
        }

        if (timedCache.size() > 50) {
            keys = timedCache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                TileImage entry;
                if ((entry = (TileImage) timedCache.get(key)).frameIndex != -1 && System.currentTimeMillis()
                        / 1000L - entry.frameIndex > MainCanvas.memoryBudget) {
                    timedCache.remove(key);
                }
            }

        }
    }

    /**
     * Reads frameFlags from the parent for child objects, and otherwise from the object itself,
     * which must then be a SpriteFrame2.
     */
    public static int getObjectLevel(GameObject object) {
        byte frameFlags;
        if (object.parentIndex >= 0) {
            frameFlags = ((SpriteFrame2) getObject(object.parentIndex)).frameFlags;
        } else {
            frameFlags = ((SpriteFrame2) object).frameFlags;
        }

        return frameFlags;
    }

    /**
     * Matches the spacing field against the id; returns null when absent.
     */
    public static CompositeDrawer findQuest(short id) {
        for (int i = 0; i < quests.size(); ++i) {
            CompositeDrawer quest;
            if ((quest = (CompositeDrawer) quests.elementAt(i)).spacing == id) {
                return quest;
            }
        }

        return null;
    }

    /**
     * A decoded prefix is prepended to the name before deleting, and failures such as a missing
     * store are ignored.
     */
    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(new StringBuffer(StringDecoderB.decode("", 2, 118))
                    .append(name).toString());
        } catch (Exception e) {
        }
    }
}
