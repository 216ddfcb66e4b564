/*
 * Parses server messages by their kind code and hands the parsed values to the map editor, the
 * game or the packet dispatcher. register() stores the one shared instance in the dispatcher's
 * fallbackHandler field. Each case reads its fields in a fixed order from the stream's input,
 * builds plain objects such as models, sprites or cell infos, and returns after one call into the
 * receiver. Kinds not listed are ignored, and any exception thrown while reading is printed and
 * the message dropped.
 */
package unnamed;

import java.util.Vector;

public final class NetworkPacketHandler extends Panel implements ResultHandler {
   public static NetworkPacketHandler instance = new NetworkPacketHandler();

   public final void onResult(DataStream s) {
      try {
         switch(s.kind) {
            case -75:
               int levelId = s.input().readInt();
               // The level prompt is shown with a ShowLevelAction holding the level id just read
               // as its callback.
               MainCanvas.hudManager.showWithCallback(StringTable.levelPrompt, new ShowLevelAction(levelId), 0);
               return;
            case -73:
               short dataId = s.input().readShort();
               int dataLength = s.input().readInt();
               // A negative length, or one larger than the bytes still available, drops the
               // message before any allocation; for example, length 5000 with 300 bytes left
               // returns here.
               if (dataLength < 0 || dataLength > s.input().available()) {
                  return;
               }

               byte[] data = new byte[dataLength];
               s.input().read(data);
               MapEditor.getInstance().saveLevelData(data, dataId);
               return;
            case -67:
               byte listFlag = s.input().readByte();
               byte slot = -1;
               short value = 0;
               Vector models = null;
               // A non-zero flag means a short count follows, then an int id and a byte type per
               // model. A zero flag instead carries a short value and a byte slot, and models
               // stays null. In the list case onSelect gets slot -1 and value 0.
               if (listFlag != 0) {
                  models = new Vector();
                  short count = s.input().readShort();

                  for (int index = 0; index < count; index++) {
                     GameModel model;
                     (model = new GameModel()).id = s.input().readInt();
                     model.characterType = s.input().readByte();
                     models.addElement(model);
                  }
               } else {
                  value = s.input().readShort();
                  slot = s.input().readByte();
               }

               MapEditor.getInstance().onSelect(listFlag, slot, value, models);
               return;
            case -66:
               MapSprite removed;
               (removed = new MapSprite()).imageId = s.input().readShort();
               // Only imageId and the position bytes are set, and the positions are passed
               // unscaled, unlike case -65, which multiplies them by 24.
               removed.posX = s.input().readByte();
               removed.posY = s.input().readByte();
               MapEditor.getInstance().removeEntry(removed);
               return;
            case -65:
               byte levelType = s.input().readByte();
               int levelNumber = s.input().readInt();
               // The cell count comes as a short, but each cell value is a single byte widened to
               // short.
               short[] cells = new short[s.input().readShort()];

               for (int cell = 0; cell < cells.length; cell++) {
                  cells[cell] = s.input().readByte();
               }

               byte layer = s.input().readByte();
               Vector sprites = new Vector();
               short spriteCount = s.input().readShort();
               for (int spriteIndex = 0; spriteIndex < spriteCount; spriteIndex++) {
                  MapSprite sprite;
                  (sprite = new MapSprite()).imageId = s.input().readShort();
                  // Tile coordinates become pixels at 24 per tile, so a byte of 3 gives 72.
                  sprite.posX = s.input().readByte() * 24;
                  sprite.posY = s.input().readByte() * 24;
                  sprite.alpha = s.input().readByte();
                  sprites.addElement(sprite);
               }

               // The item list follows the sprites in the stream, and PacketHandler.install() runs
               // before initLevel receives all the parts.
               Vector items = PacketDispatcher.readItemList(s);
               PacketHandler.install();
               MapEditor.getInstance().initLevel(levelType, levelNumber, cells, layer, sprites, items);
               return;
            case -46:
               short entryId = s.input().readShort();
               String name = s.input().readUTF();
               MapEditor.getInstance().onResult(entryId, name);
               return;
            case -43:
               short itemCount;
               // Each CellInfo is a UTF label followed by two ints. A count of 0 passes an empty
               // array, and a negative count throws, which the catch below prints.
               CellInfo[] infos = new CellInfo[(itemCount = s.input().readShort())];

               for (int index = 0; index < itemCount; index++) {
                  infos[index] = new CellInfo();
                  infos[index].label = s.input().readUTF();
                  infos[index].value = s.input().readInt();
                  infos[index].weight = s.input().readInt();
               }

               MapEditor.getInstance().onConfirm(infos);
               return;
            case 51:
               // The return value of getInstance() is discarded, because addUnit is called
               // statically.
               Game.getInstance();
               Game.addUnit(PacketHandler.readUnit(s));
               return;
            case 76:
               PacketDispatcher.handleStatusUpdate(s);
               return;
            case 77:
               PacketDispatcher.handleNameUpdate(s);
               return;
            default:
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Must run before any message can reach onResult through the dispatcher's fallback slot.
    */
   public static void register() {
      PacketDispatcher.getInstance().fallbackHandler = instance;
   }
}
