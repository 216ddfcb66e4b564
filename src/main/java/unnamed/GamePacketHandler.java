/*
 * Decodes the server messages for the tile board game and forwards each one to TileBoardScreen.
 * initialize() loads the tile images and makes this instance the fallback handler of
 * ServerMessageHandler, which routes these messages to onResult(). Each message starts with two
 * header bytes that BaseScreen3.checkHeader must accept. Each kind is then read in a fixed field
 * order. Most kinds close any modal screen before calling the board. A short or malformed message
 * ends in an exception, which is printed and otherwise ignored.
 */
package unnamed;

import java.util.Vector;

public final class GamePacketHandler extends Panel implements ResultHandler {

   private static GamePacketHandler instance = new GamePacketHandler();

   public static void initialize() {
       BaseScreen3.phase = 4;
       ItemGridScreen2.mode = ItemGridScreen2.modeOne;
       SelectionScreen.setTitleFor(1, TileBoardScreen.getInstance());
       // the tiles' images
       MainCanvas.layout.loadImages();
       ServerMessageHandler.INSTANCE.fallbackHandler = instance;
   }

   public final void onResult(DataStream message) {
      try
      {
         // Both header bytes are consumed whether or not they pass, so the payload reads below
         // start right after them.
         if(!BaseScreen3.checkHeader(message.input().readByte(), message.input().readByte()))
            return;
         switch(message.kind)
         {
         case 69: // 'E'
         {
            int k1 = message.input().readInt();
            int ai5[] = new int[4];
            for(int i3 = 0; i3 < 4; i3++)
               ai5[i3] = message.input().readInt();

            TileBoardScreen.getInstance().onPlayerWin(k1);
            break;
         }
         case 68: // 'D'
         {
            byte i1 = message.input().readByte();
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onMoveResult(i1);
            break;
         }
         case 67: // 'C'
         {
            // Only a true flag is followed by a byte; otherwise the board receives -1.
            boolean flag2 = message.input().readBoolean();
            byte byte0 = -1;
            if(flag2)
               byte0 = message.input().readByte();
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onAddToMeld(flag2, byte0);
            break;
         }
         case 70: // 'F'
            message.input().readInt();
            TileBoardScreen.getInstance().onGameOver();
            break;
         case 65: // 'A'
         {
            int l = message.input().readInt();
            boolean flag2 = message.input().readBoolean();
            boolean flag = message.input().readBoolean();
            int ai5[] = new int[4];
            int ai1[] = new int[12];
            // With a false flag ai1 stays all zeros rather than -1, since the fill to -1 happens
            // only here.
            if(flag2)
            {
               for(int j2 = 0; j2 < 4; j2++)
                  ai5[j2] = message.input().readInt();

               for(int k2 = 0; k2 < 12; k2++)
                  ai1[k2] = -1;

               int j1 = 0;
               // Every remaining byte goes into ai1, and slots that are not filled keep -1. More
               // than twelve bytes would overrun the array and end in the catch below.
               while(message.input().available() > 0)
               {
                  ai1[j1] = message.input().readByte();
                  j1++;
               }
            }
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onMeldResult(flag2, ai1, flag, l);
            break;
         }
         case 64: // '@'
         {
            int k1 = message.input().readInt();
            boolean flag2 = message.input().readBoolean();
            // Unlike case 67, a missing optional byte here becomes 0. The trailing byte k is read
            // either way.
            byte byte0 = 0;
            if(flag2)
               byte0 = message.input().readByte();
            byte k = message.input().readByte();
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onTakeResult(flag2, byte0, k1, k);
            break;
         }
         case 63: // '?'
         {
            byte byte0 = message.input().readByte();
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onDrawTile(byte0);
            break;
         }
         case 62: // '>'
         {
            byte byte0 = message.input().readByte();
            int l = message.input().readInt();
            int i1 = message.input().readInt();
            int i = message.input().readInt();
            int ai2[][] = new int[4][4];
            int ai[][] = new int[4][3];
            // Both tables start at -1, so any slot the payload does not fill reads as empty.
            for(int l2 = 0; l2 < 4; l2++)
            {
               for(int i4 = 0; i4 < 4; i4++)
               {
                  ai2[l2][i4] = -1;
                  if(i4 < 3)
                     ai[l2][i4] = -1;
               }
            }

            // four rows of up to three bytes each; a row ends early at -1 or -2
            for(int j5 = 0; j5 < 4; j5++)
            {
               // A row of three values has no terminator, so the next byte already starts the
               // following row.
               for(int i4 = 0; i4 < 3; i4++)
               {
                  byte byte2 = message.input().readByte();
                  if(byte2 == -2 || byte2 == -1)
                     break;
                  ai[j5][i4] = byte2;
               }
            }

            // the rest fills the 4x4 table, -1 moving on to the next row
            int k3 = 0;
            int i5 = 0;
            do
            {
               if(message.input().available() <= 0)
                  break;
               byte byte1 = message.input().readByte();
               // Row 3 has nowhere to move, so a -1 there is stored as a value. Column i5 stops at
               // 3, so further bytes keep overwriting the last slot. For example, the bytes 5 7 -1
               // 9 give row 0 = [5,7,-1,-1] and row 1 = [9,-1,-1,-1].
               if(k3 < 3 && byte1 == -1)
               {
                  k3++;
                  i5 = 0;
               } else
               {
                  ai2[k3][i5] = byte1;
                  if(i5 < 3)
                     i5++;
               }
            } while(true);
            TileBoardScreen.getInstance().startMatch(byte0, l, i1, ai2, ai, i);
            break;
         }
         case 51: // '3'
         {
            // The first four ints are read only to move past them; the board receives the second
            // set, ai4.
            int ai3[] = new int[4];
            for(int i2 = 0; i2 < 4; i2++)
               ai3[i2] = message.input().readInt();

            int ai4[] = new int[4];
            for(int j3 = 0; j3 < 4; j3++)
               ai4[j3] = message.input().readInt();

            int ai9[][] = new int[4][11];
            for(int k4 = 0; k4 < 4; k4++)
            {
               for(int j6 = 0; j6 < 11; j6++)
                  ai9[k4][j6] = -1;

            }
            // remaining bytes fill the rows in turn, -1 moving on to the next row
            int k5 = 0;
            int k6 = 0;
            while(message.input().available() > 0)
            {
               byte byte3 = message.input().readByte();
               // Works like case 62, but with eleven columns. The row stops advancing at 3 and the
               // column stops at 10. For example, the bytes 4 -1 6 8 give row 0 = [4,-1,...] and
               // row 1 = [6,8,-1,...].
               if(byte3 == -1)
               {
                  if(k5 < 3)
                     k5++;
                  k6 = 0;
               } else
               {
                  ai9[k5][k6] = byte3;
                  if(k6 < 10)
                     k6++;
               }
            }
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onDeal(ai4, ai9);
            break;
         }
         case 49: // '1'
         {
            int l = message.input().readInt();
            int i1 = message.input().readInt();
            TileBoardScreen.getInstance().onTurn(l, i1);
            break;
         }
         case 20: // '\024'
         {
            byte byte0 = message.input().readByte();
            Vector vector = new Vector();
            // Reads exactly nine card ids and wraps each in a Card, so the id fixes its suit and
            // rank.
            for(int l1 = 0; l1 < 9; l1++)
            {
               byte byte4 = message.input().readByte();
               vector.addElement(new Card(byte4));
            }

            int l = message.input().readInt();
            int i1 = message.input().readInt();
            MainCanvas.clearModal();
            // The layout is reset before startRound so that the new round's cards are placed on a
            // fresh layout.
            BaseScreen3.resetLayout();
            TileBoardScreen.getInstance().startRound(byte0, vector, l, i1);
            break;
         }
         case 21: // '\025'
         {
            int l = message.input().readInt();
            int i1 = message.input().readInt();
            byte k = message.input().readByte();
            byte byte5 = 0;
            // A second byte follows only when k is not -1; otherwise byte5 stays 0.
            if(k != -1)
               byte5 = message.input().readByte();
            MainCanvas.clearModal();
            TileBoardScreen.getInstance().onDiscard(l, i1, k, byte5);
            break;
         }
         default:
            break;
         }
      }
      catch(Exception exception)
      {
         exception.printStackTrace();
      }
   }

}
