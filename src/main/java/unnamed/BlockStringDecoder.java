/*
 * Converts strings with two static helpers whose behaviour depends on a stored mode. decodeText
 * acts only when decodeMode is 1 or 2. It compares the last two characters of its input with
 * character pairs taken from decoded lookup strings. On a match it swaps that pair for one
 * character. xorTransform is a plain keyed XOR over every character. The static block reads
 * decodeMode from a stored string once, when the class is first used.
 */
package unnamed;

public final class BlockStringDecoder {
   /**
    * Each table holds one string per active mode, so decodeMode - 1 (0 or 1) selects the entry
    * used in a given mode.
    */
   private static final String[] prefixTable = new String[]{TextLookup.decodeString("", (15 + (15 << 2) + (4 + (4 + 4))) / (15 << 2), 68), Camera.decodeString((20 * 12 + (4 << 2)) / (20 << 2), "")};
   private static final String[] suffixTable = new String[]{TextLookup.decodeString("", ((16 << 2) + (3 + 3)) / (16 + 16), 3), StringDecoderB.decode("", (10 + (10 << 2) + (3 + 3)) / (10 + (10 + 10)), 51)};
   /**
    * Only 1 and 2 make decodeText do anything; any other value returns the input unchanged.
    */
   public static int decodeMode;
   /**
    * Length of the last input that decodeText processed; an input of that same length is returned
    * as is.
    */
   private static int lastLength = 0;

   public static String decodeText(String text) {
      if(decodeMode == 1 || decodeMode == 2) {
         // Fewer than two characters cannot hold a pair to replace. A repeat of the previous
         // length is skipped as well, so two different strings of equal length in a row leave the
         // second one untouched.
         if(text.length() < 2 || lastLength == text.length()) {
            return text;
         }

         lastLength = text.length();
         // Only the final two characters are ever matched, and on a match they become a single
         // character, so the result is one character shorter.
         String suffix = text.substring(text.length() - 2, text.length());

         for(int i = 0; i < ConfigStore.decodeString((21 + (21 << 2) + (4 + 4)) / (21 + 21), 68, "").length(); ++i) {
            StringBuffer result = new StringBuffer();
            StringBuffer pair = new StringBuffer();
            int step = 9 + 9;
            if(i < BattleScreen.decodeString("", (9 + (step + (step + step)) + (4 + 4)) / (7 << 2)).length()) {
               // First lookup: char i of one decoded string followed by char i of this mode's
               // suffix entry. If that pair equals the tail, char i of a third decoded string
               // replaces it.
               pair.append(Camera.decodeString((21 * 18 + (4 << 2)) / (18 << 2), "").charAt(i));
               pair.append(suffixTable[decodeMode - 1].charAt(i));
               if(suffix.equals(pair.toString())) {
                  result.append(ChatListScreen.xorDecode("", (12 * 9 + (3 + 3)) / (12 + 12)).charAt(i));
                  return text.substring(0, text.length() - 2) + result.toString();
               }
            }

            // Second lookup: char i of a decoded string followed by char j of this mode's prefix
            // entry. The replacement is read at i * prefixLength + j, a row-major index; with a
            // prefix of length 5, i = 2 and j = 3 give index 13.
            for(int j = 0; j < prefixTable[decodeMode - 1].length(); ++j) {
               StringBuffer candidate;
               (candidate = new StringBuffer()).append(ChatListScreen.xorDecode("", ((6 << 2) + (3 + 3)) / (4 + 4)).charAt(i));
               candidate.append(prefixTable[decodeMode - 1].charAt(j));
               if(suffix.equals(candidate.toString())) {
                  result.append(ServerRequests.xorText(((9 << 2) + (4 + 4)) / (4 << 2), "").charAt(i * prefixTable[decodeMode - 1].length() + j));
                  return text.substring(0, text.length() - 2) + result.toString();
               }
            }
         }

         // No pair matched, so the text comes back unchanged, although lastLength has already been
         // updated.
         return text;
      } else {
         return text;
      }
   }

   public static String xorTransform(String text, int key, int step) {
      key += 14;
      char[] chars = text.toCharArray();
      int length = chars.length;
      // Shift binds looser than addition and subtraction binds tighter than XOR, so this evaluates
      // as ((4 << 5) - 1) ^ 0x20 = 127 ^ 32 = 95.
      int mask = (4 << 1 + 4) - 1 ^ 0x20;

      for(int index = 0; index != length; ++index) {
         // Each character is XORed with the low masked bits of a running key. With key 0 and step
         // 1 the key starts at 14, so the first character is XORed with 14, the next with 15, and
         // so on.
         int decoded = key & mask ^ chars[index];
         key += step;
         chars[index] = (char)decoded;
      }

      return String.valueOf(chars, 0, length).intern();
   }

   static {
      String stored;
      // A stored value that does not parse as an integer resets the mode to 0 and deletes the
      // stored record, so the bad value is not read again on the next start. If nothing is stored,
      // the mode also defaults to 0.
      if((stored = GameUtils.loadString(Texts.modeTexts[0].concat("229"))) != null) {
         try {
            decodeMode = Integer.parseInt(stored);
         } catch (NumberFormatException e) {
            decodeMode = 0;
            GameDataStore.deleteRecord(Texts.modeTexts[0].concat("229"));
         }
      } else {
         decodeMode = 0;
      }

   }
}
