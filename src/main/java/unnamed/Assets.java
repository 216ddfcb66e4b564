/*
 * Holds four public static name tables that are built once, when the class is first initialized:
 * two arrays of eleven strings, a single label and a one-element fallback array. Each entry comes
 * from a decoding helper on another class. The call passes an empty string and integer arguments
 * computed from constant arithmetic. The fields are plain public statics, so any later assignment
 * replaces the shared table for every class that reads it.
 */
package unnamed;

public class Assets {
   public static String[] primaryNames;
   public static String[] secondaryNames;
   public static String defaultLabel;
   public static String[] fallbackNames;

   static {
      // Each integer argument is constant arithmetic that uses integer division. For the first
      // entry, (19+19+76+12)/57 is 126/57, which truncates to 2, and 95 is passed as is.
      String[] primary = new String[]{
              StringDecoderB.decode("", (19 + 19 + (19 << 2) + (4 + (4 + 4))) / (19 + (19 + 19)), 95)
              , TextLookup.decodeString("", ((12 << 2) + (3 + 3)) / (4 + (4 + 4)), 47)
              , BattleScreen.decodeString("", (7 + (7 + 7) + (3 + 3)) / (7 + 7))
              , ChatListScreen.xorDecode("", (6 + (6 + 6) + (3 + 3)) / (6 + 6))
              , BattleScreen.decodeString("", ((13 << 3) + (3 + 3)) / (13 + 13))
              , ConfigStore.decodeString((16 + 16 + (16 << 2) + (4 + 4)) / (6 << 2), 70, "")
              , TextLookup.decodeString("", (15 + ((15 + 15) + ((15 + 15) + (15 + 15))) + (4 + (4 + 4))) / (15 + (15 + 15)), 68)
              , TextLookup.decodeString("", (19 * 12 + (4 + (4 + 4))) / (19 + (19 + 19)), 111)
              , ServerRequests.xorText((12 * 12 + (3 + (3 + 3))) / (12 + (12 + 12)), "")
              , ServerRequests.xorText((14 * 11 + (3 + 3)) / (14 + 14), "")
              , ChatListScreen.xorDecode("", (15 + (15 << 2) + (4 << 2)) / (15 << 2))
      };
      // The local array is published to the static field only after all eleven decoder calls have
      // returned.
      primaryNames = primary;
      String[] secondary = new String[]{
              TextLookup.decodeString("", ((6 << 2) + (2 + 2)) / (6 + 6), 23)
              , MainMenu.transformString((13 * 10 + (4 + (4 + 4))) / (13 + (13 + 13)), 95, "")
              , ChatListScreen.xorDecode("", (8 + (8 << 2) + (4 + 4)) / (5 << 2))
              , ServerRequests.xorText((19 + (19 << 2) + (4 << 2)) / (5 << 2), "")
              , StringDecoderA.xorDecode((10 + 10 + (10 << 2) + (4 + 4)) / (6 << 2), 33, "")
              , StringDecoderA.xorDecode((15 + ((15 + 15) + ((15 + 15) + (15 + 15))) + (3 + 3)) / (15 + 15), 55, "")
              , BattleScreen.decodeString("", ((10 << 2) + (4 + 4)) / (4 << 2))
              , MainMenu.transformString((17 * 9 + (4 << 2)) / (17 << 2), 89, "")
              , BattleScreen.decodeString("", (12 + 12 + (12 << 2) + (3 + 3)) / (6 + (6 + 6)))
              , ServerRequests.xorText((22 * 14 + (4 << 2)) / (22 << 2), "")
              , Camera.decodeString((12 * 9 + (3 + (3 + 3))) / (12 + (12 + 12)), "")

      };
      secondaryNames = secondary;
      // The single default label and the one-element fallback array come from the same
      // BattleScreen helper, with different computed arguments.
      defaultLabel = BattleScreen.decodeString("", (10 + (10 << 2) + (4 + 4)) / (5 << 2));
      fallbackNames = new String[]{BattleScreen.decodeString("", (10 + 10 + (10 << 2) + (4 + 4)) / (6 << 2))};

   }
}
