/*
 * Builds and sends outgoing messages, one method per message kind, all through the single instance
 * that getInstance returns. Every method keeps the same order: it starts a packet with a type
 * byte, writes its payload to the inherited stream, then calls send. Packets started with
 * beginPacket also carry the two BaseScreen3 table bytes right after the type. Write errors are
 * caught and dropped, so send still runs with whatever part of the payload was already written.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.AngelChip;

public final class GameController extends Panel {
   /**
    * Created on the first getInstance call and shared by every caller after that.
    */
   private static GameController instance;

   public static GameController getInstance() {
      if (instance == null) {
         instance = new GameController();
      }

      return instance;
   }

   public final void sendPing() {
      this.open((byte)6);
      this.send();
   }

   public final void sendMode(byte mode) {
      this.open((byte)7);
      this.writeByte2(mode);
      this.send();
   }

   public final void sendByte(int value) {
      try {
         // beginPacket appends player id and session key after the type byte, unlike open
         // used by ping, mode, triple, action and cancel.
         this.beginPacket((byte)56);
         this.stream.output().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendTriple(byte first, byte second, String text) {
      this.open((byte)8);

      try {
         this.stream.output().writeByte(first);
         this.stream.output().writeByte(second);
         this.stream.output().writeUTF(text);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendAction() {
      this.open((byte)28);
      this.send();
   }

   public final void sendCancel() {
      this.open((byte)-18);
      this.send();
   }

   /**
    * The payload is a length byte followed by the bytes themselves. Type 21 is also used by
    * sendCardId, sendPair and sendItems, each with its own payload layout.
    */
   public final void sendBytes(byte[] data) {
      try {
         this.beginPacket((byte)21);
         this.stream.output().writeByte(data.length);

         for(int i = 0; i < data.length; ++i) {
            this.stream.output().write(data[i]);
         }
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendReset() {
      try {
         this.beginPacket((byte)49);
      } catch (Exception e) {
      }

      this.send();
   }

   // starts a packet followed by the session's player id and key
   public final void beginPacket(byte type) {
      // super.open starts the packet, so the table bytes must follow this call. IOException is
      // caught here, which is why sendRefresh and sendCode24 call this without a try.
      super.open(type);

      try {
         this.stream.output().writeByte(BaseScreen3.tableMode);
         this.stream.output().writeByte(BaseScreen3.tableId);
      } catch (IOException e) {
      }

   }

   public final void sendSync() {
      try {
         this.beginPacket((byte)53);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendCardId(byte value) {
      try {
         this.beginPacket((byte)21);
         this.stream.output().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * Writes every value in order with no count, then the tail byte last. Type 64 is shared with
    * sendGrid.
    */
   public final void sendMeld(int[] values, byte tail) {
      try {
         this.beginPacket((byte)64);

         for(int i = 0; i < values.length; ++i) {
            this.stream.output().writeByte(values[i]);
         }

         this.stream.output().writeByte(tail);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * Reads exactly the first ten cards, so the array must hold at least ten. Cards with stateFlag
    * 0 write nothing. Example: flags 0,2,2,3,0 with the rest 0 send v1 v2 -1 v3 -1. A run that
    * reaches the tenth card gets no closing -1.
    */
   public final void sendSlots(Card[] cards) {
      try {
         this.beginPacket((byte)65);
         // Holds the flag of the run being written, or -1 while no run is open.
         byte group = -1;

         // -1 marks the end of each run of cards sharing the same flags
         for(int i = 0; i < 10; ++i) {
            if (cards[i].stateFlag != 0) {
               if (cards[i].stateFlag != group && group != -1) {
                  this.stream.output().writeByte(-1);
               }

               group = cards[i].stateFlag;
               this.stream.output().writeByte(cards[i].value);
            } else if (group != -1) {
               this.stream.output().writeByte(-1);
               group = -1;
            }
         }
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * Entries equal to -1 are skipped and no count is written. The payload holds only the other
    * entries and can be empty.
    */
   public final void sendCardSet(int[] values) {
      try {
         this.beginPacket((byte)67);

         for(int i = 0; i < values.length; ++i) {
            if (values[i] != -1) {
               this.stream.output().writeByte(values[i]);
            }
         }
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * count is sent as given and is not tied to how many values follow, because the loop stops at
    * the first -1 or after five entries. Example: count 4 with values 3,7,-1 sends 4, 3, 7.
    */
   public final void sendIntListWithCount(int[] values, int count) {
      try {
         this.beginPacket((byte)68);
         this.stream.output().writeByte(count);

         for(int i = 0; i < 5 && values[i] != -1; ++i) {
            this.stream.output().writeByte(values[i]);
         }
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendText(String text) {
      try {
         this.beginPacket((byte)9);
         this.stream.output().writeUTF(text);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendFlag(boolean flag) {
      try {
         this.beginPacket((byte)16);
         this.stream.output().writeBoolean(flag);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendInt(int value) {
      try {
         this.beginPacket((byte)19);
         this.stream.output().writeInt(value);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendName(String name) {
      try {
         this.beginPacket((byte)18);
         this.stream.output().writeUTF(name);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * Sends nothing at all when value is -1 or equals the current model id.
    */
   public final void sendIntIfChanged(int value) {
      if (value != AngelChip.model.id && value != -1) {
         try {
            this.beginPacket((byte)11);
            this.stream.output().writeInt(value);
         } catch (IOException e) {
         }

         this.send();
      }
   }

   /**
    * Walks an 8 by 8 grid and clears each matched flag as that cell is sent, so a second call
    * sends no cells until some are marked again. Example: row 2, column 5 gives (2 << 3) + 5 = 21.
    */
   public final void sendGrid(Gem[][] grid) {
      try {
         this.beginPacket((byte)64);

         // each pending cell is sent as row * 8 + column
         for(int row = 0; row < 8; ++row) {
            for(int column = 0; column < 8; ++column) {
               if (grid[row][column].matched) {
                  grid[row][column].matched = false;
                  this.stream.output().writeByte((row << 3) + column);
               }
            }
         }
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendPair(int first, int second) {
      try {
         this.beginPacket((byte)21);
         this.stream.output().writeByte(first);
         this.stream.output().writeByte(second);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * Sends the same packet as sendReset and sendRefreshAlt: type 49 with only the table bytes.
    */
   public final void sendRefresh() {
      this.beginPacket((byte)49);
      this.send();
   }

   public final void sendCode24() {
      this.beginPacket((byte)24);
      this.send();
   }

   /**
    * Writes one count byte per item with no element count first, and sets each count back to 0
    * once it is written. A non-ItemEntry2 element makes the cast fail; the exception is caught and
    * the packet is sent cut short.
    */
   public final void sendItems(Vector items) {
      try {
         this.beginPacket((byte)21);
         if (items.size() > 0) {
            for(int i = 0; i < items.size(); ++i) {
               ItemEntry2 item = (ItemEntry2)items.elementAt(i);
               this.stream.output().writeByte(item.count);
               item.count = 0;
            }
         }
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendBytePair(byte first, byte second) {
      try {
         this.beginPacket((byte)65);
         this.stream.output().writeByte(first);
         this.stream.output().writeByte(second);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendRefreshAlt() {
      try {
         this.beginPacket((byte)49);
      } catch (Exception e) {
      }

      this.send();
   }
}
