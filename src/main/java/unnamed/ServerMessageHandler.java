/*
 * Decodes incoming server packets by kind and updates screens, the shared stateHandler and the
 * local player model. register installs the singleton as PacketDispatcher's fallback handler.
 * Kinds not listed here go to this handler's own fallbackHandler, which sub-kind 22 of kind 61 can
 * replace. Each case reads its fields from packet.input() in a fixed order, so the reads must
 * match the server's layout exactly. Any exception, including running past the end of a short
 * packet, is printed and the rest of that packet is dropped.
 */
package unnamed;

import java.util.Vector;

import main.AngelChip;

public final class ServerMessageHandler extends Panel implements ResultHandler {
   /**
    * This single shared instance is the one that register installs and that kind 61 updates.
    */
   public static ServerMessageHandler INSTANCE = new ServerMessageHandler();
   /**
    * Must be set before a packet of an unlisted kind arrives. Otherwise the call in the default
    * case throws, and the exception is only printed.
    */
   public ResultHandler fallbackHandler;
   /**
    * Must be assigned before kinds 8, 12 or 14 arrive, since those cases call it directly.
    */
   public static BaseScreen3 stateHandler;

   public static void register() {
      PacketDispatcher.getInstance().fallbackHandler = INSTANCE;
   }

   public final void onResult(DataStream packet) {
      try {
         GameModel unit;
         String text;
         int amount;
         byte mode;
         int id;
         switch(packet.kind) {
         // Kind 6 holds 4-byte records until the stream is empty. The third byte of each record is
         // read and discarded. The selection screen gets the whole list only after parsing ends.
         case 6:
            Vector triplets = new Vector();

            while(packet.input().available() > 0) {
               ByteTriplet triplet;
               (triplet = new ByteTriplet()).typeId = packet.input().readByte();
               triplet.subId = packet.input().readByte();
               packet.input().readByte();
               triplet.variant = packet.input().readByte();
               triplets.addElement(triplet);
            }

            SelectionScreen.getInstance().setItems(triplets);
            SelectionScreen.getInstance().onShow2();
            MainCanvas.clearModal();
            return;
         // Kind 7 starts with a world byte, followed by 7-byte records (three single bytes and an
         // int) until the stream runs out. An empty body yields an empty grid.
         case 7:
            Vector entries = new Vector();
            byte world = packet.input().readByte();

            while(true) {
               if (packet.input().available() <= 0) {
                  ItemGridScreen2.getInstance().worldIndex = world;
                  ItemGridScreen2.getInstance().setItems(entries);
                  ItemGridScreen2.getInstance().onShow2();
                  ItemGridScreen2.getInstance().updateScrollBounds();
                  MainCanvas.clearModal();
                  return;
               }

               ConnectionFlags flags;
               (flags = new ConnectionFlags()).mode = packet.input().readByte();
               // low nibble holds the level, high nibble the type
               int packed = packet.input().readUnsignedByte();
               // Worked example: an unsigned byte of 53 gives level 53 % 16 = 5 and type 53 / 16 =
               // 3.
               flags.level = (byte)(packed % 16);
               flags.type = (byte)(packed / 16);
               int bits = packet.input().readUnsignedByte();
               // Bit 0 is enabled and bit 1 is active. For example, 3 sets both and 2 sets only
               // active.
               flags.enabled = (bits & 1) != 0;
               flags.active = (bits & 2) != 0;
               flags.count = packet.input().readInt();
               // The label is the count formatted with thousands separators, followed by
               // Resources.getTitle().
               flags.label = (new StringBuffer(String.valueOf(MainCanvas.formatThousands(flags.count)))).append(Resources.getTitle()).toString();
               entries.addElement(flags);
            }
         // Kind 8 is a full state load. Four header fields come first, then one unit record per
         // iteration until the stream is empty. transitionState is 0 while loading and is set to 1
         // once the view is rebuilt.
         case 8:
            MainCanvas.transitionState = 0;
            byte state = packet.input().readByte();
            byte myX = packet.input().readByte();
            int myId = packet.input().readInt();
            int myCooldown = packet.input().readInt();
            Vector vector = new Vector();

            while(true) {
               if (packet.input().available() <= 0) {
                  stateHandler.loadState(state, myX, myId, myCooldown, vector);
                  WorldController.getInstance().dirty = true;
                  BaseScreen3.loading = false;
                  int index = 0;

                  for(int size = vector.size(); index < size; ++index) {
                     // The unit whose id matches the header id is marked selected. The local
                     // player's display value is taken from its entry in the list.
                     if ((unit = (GameModel)vector.elementAt(index)).id == myId) {
                        unit.isSelected = true;
                     }

                     if (unit.id == AngelChip.model.id) {
                        AngelChip.model.setDisplayValue(unit.advanceBubble());
                     }
                  }

                  stateHandler.finishLoad();
                  stateHandler.refreshView();
                  WorldController.getInstance().refresh();
                  MainCanvas.clearModal();
                  MainCanvas.transitionState = 1;
                  (new StartupCheck()).start();
                  return;
               }

               (unit = new GameModel()).id = packet.input().readInt();
               // An id of -1 is an empty slot. Only a blank name is set and no more fields are
               // read. It is still added, so list positions match the server's.
               if (unit.id != -1) {
                  if (unit.id == AngelChip.model.id) {
                     // The local player's existing model is reused, so its object is updated in
                     // place rather than replaced.
                     unit = AngelChip.model;
                  }

                  unit.setName(packet.input().readUTF());
                  unit.setDisplayValue(packet.input().readInt());

                  byte effectCount = packet.input().readByte();
                  for(int i = 0; i < effectCount; ++i) {
                     DataRecord record = new DataRecord(packet.input().readShort());
                     // Effect records are always read to keep the stream aligned, but they are not
                     // added to the local player's model.
                     if (unit.id != AngelChip.model.id) {
                        unit.addEffect(record);
                     }
                  }

                  int total = packet.input().readInt();
                  unit.setTotal(total);
                  unit.isSelected = packet.input().readBoolean();
                  unit.setTotal(total);
                  unit.setDisplayValue(unit.advanceBubble());
                  unit.hatId = packet.input().readShort();
               } else {
                  unit.setName("");
               }

               vector.addElement(unit);
            }
         // Kind 9 always reads all four fields, then applies the text only when checkHeader
         // accepts the mode and state pair.
         case 9:
            mode = packet.input().readByte();
            state = packet.input().readByte();
            id = packet.input().readInt();
            text = packet.input().readUTF();
            if (BaseScreen3.checkHeader(mode, state)) {
               BaseScreen3.applyText(id, text);
            }
            break;
         case 11:
            mode = packet.input().readByte();
            state = packet.input().readByte();
            myId = packet.input().readInt();
            // The modal screen is cleared before the header check, so it is cleared even when the
            // header is rejected.
            MainCanvas.modalScreen = null;
            if (BaseScreen3.checkHeader(mode, state)) {
               // When the removed id is the local player, a leave message with an exit action is
               // shown and the unit is not removed from the list.
               if (myId == AngelChip.model.id) {
                  MainCanvas.showMessage(Resources.leaveText, new ExitAction3());
                  break;
               }

               BaseScreen3.removeById(myId);
            }
            break;
         // Kind 12 adds one new unit with state 0, not selected, with the same field order as a
         // kind-8 record except for the selected flag.
         case 12:
            unit = new GameModel();
            mode = packet.input().readByte();
            unit.id = packet.input().readInt();
            unit.setName(packet.input().readUTF());
            unit.setDisplayValue(packet.input().readInt());
            byte effects = packet.input().readByte();
            for(int i = 0; i < effects; ++i) {
               unit.addEffect(new DataRecord(packet.input().readShort()));
            }

            unit.state = 0;
            unit.setTotal(packet.input().readInt());
            unit.hatId = packet.input().readShort();
            unit.isSelected = false;
            WorldController.getInstance().dirty = true;
            unit.isSelected = false;
            stateHandler.addUnit(mode, unit);
            // The auto-request only runs after StartupCheck has started, when several conditions
            // hold: the focus is the local player, the status matches neither the unit's label nor
            // a fixed decoded string, the board screen is current, and the unit is someone else.
            // Failures here are swallowed, so the unit stays added.
            if (StartupCheck.started) {
               try {
                  if (BaseScreen3.focusId == AngelChip.model.id && !JewelSellerTask.currentStatus.equalsIgnoreCase(unit.label) && !JewelSellerTask.currentStatus.equalsIgnoreCase(BlockStringDecoder.xorTransform("", (10 + (10 << 2) + (4 + (4 + 4))) / (10 << 2), 4)) && MainCanvas.currentScreen == GameBoardScreen.getInstance() && unit.id != AngelChip.model.id) {
                     GameController.getInstance().sendIntIfChanged(unit.id);
                  }
               } catch (Exception e) {
               }
            }
            break;
         // Kind 14 removes the given id, switches the mode to the second value and starts a fresh
         // StartupCheck.
         case 14:
            id = packet.input().readInt();
            amount = packet.input().readInt();
            if (BaseScreen3.paused && BaseScreen3.phase == 2) {
               stateHandler.showMessage(Resources.saveText);
            }

            WorldController.getInstance().dirty = true;
            BaseScreen3.removeById(id);
            BaseScreen3.setMode(amount);
            (new StartupCheck()).start();
            break;
         // Kind 16 clears the modal only when the id is the local player. It then sets that id's
         // enabled flag either way.
         case 16:
            id = packet.input().readInt();
            boolean flag = packet.input().readBoolean();
            if (id == AngelChip.model.id) {
               MainCanvas.clearModal();
            }

            BaseScreen3.setEnabled(id, flag);
            break;
         // Kind 19 is a header-checked removal, without kind 11's self check or modal clearing.
         case 19:
            mode = packet.input().readByte();
            state = packet.input().readByte();
            myId = packet.input().readInt();
            if (BaseScreen3.checkHeader(mode, state)) {
               BaseScreen3.removeById(myId);
            }
            break;
         // Kind 52 skips two header bytes. A zero amount or an unknown fighter ignores the text
         // too. For example, if advanceBubble returns 10 and the amount is -3, the display value
         // becomes 7.
         case 52:
            packet.input().readByte();
            packet.input().readByte();
            id = packet.input().readInt();
            amount = packet.input().readInt();
            text = packet.input().readUTF();
            unit = BaseScreen3.findFighter(id);
            if (amount != 0 && unit != null) {
               unit.setDisplayValue(unit.advanceBubble() + amount);
               if (AngelChip.model.id == id) {
                  AngelChip.model.setDisplayValue(unit.advanceBubble());
               }

               BaseScreen3.applyText(id, text);
               BaseScreen3.showDelta(id, amount);
            }
            break;
         // Sub-kinds 3, 7, 21 and 22 each install a different handler set, then share the image
         // reload, the dialog and the ping below. Any other sub-kind returns without them.
         case 61:
            switch(packet.input().readByte()) {
            case 3:
               GameMessageHandler.setup();
               break;
            case 7:
               GamePacketHandler.initialize();
               break;
            case 21:
               ServerMessageHandler2.register();
               break;
            case 22:
               BaseScreen3.phase = 5;
               ItemGridScreen2.mode = ItemGridScreen2.modeTwo;
               SelectionScreen.setTitleFor(3, ArenaScreen.getInstance());
               // PacketHandler3 is created at most once and then reused as this handler's
               // fallback.
               if (PacketHandler3.INSTANCE == null) {
                  PacketHandler3.INSTANCE = new PacketHandler3();
               }

               INSTANCE.fallbackHandler = PacketHandler3.INSTANCE;
               break;
            default:
               return;
            }

            MainCanvas.layout.loadExtraImages();
            MainCanvas.showPlainDialog(Resources.defaultText);
            GameController.getInstance().sendPing();
            break;
         // Unlisted kinds are passed on whole to the fallback handler.
         default:
            this.fallbackHandler.onResult(packet);
            return;
         }

         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
