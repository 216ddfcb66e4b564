/*
 * Watches incoming chat messages and turns some of them into game actions. Messages from one fixed
 * sender can send a packet, raise an alert flag, or bump one of two hit counters. When the
 * matching limitReached flag is set, the count is undone and a RepeatedSender runs instead. A
 * second sender check runs independently and can increment ResourceArchive.loadIndex. tick is a
 * separate timer: it resets BaseScreen3 after JewelSellerTask.maxWaitMillis.
 */
package unnamed;

import main.AngelChip;

public final class MessageMonitor {
   public static int leftHits = 0;
   public static int rightHits = 0;
   public static boolean alertShown = false;
   public static long lastTickTime = 0L;
   /**
    * Note the crossed indices: leftHits is gated by element 1 and rightHits by element 0.
    */
   public static boolean[] limitReached = new boolean[2];

   public static void onMessage(String sender, String message) {
      if(sender.equals(StringTable2.getText14())) {
         // This check comes before the optionEnabled test, so it runs even when the option is off.
         // It needs map states 14 to 16, the exact text, and both pairs of model strings equal.
         if((MapConstants.state == 14 || MapConstants.state == 15 || MapConstants.state == 16) && message.equals(StringTable2.getText16()) && (AngelChip.model.subtitleText.equals(AngelChip.model.titleText) && AngelChip.model.tipText.equals(AngelChip.model.hintText))) {
            PacketSender3.getInstance().sendShortByte(2135, 1);
            return;
         }

         if(!MenuAction.optionEnabled) {
            return;
         }

         // The alert check comes before the counter checks, so a message containing this text
         // never changes leftHits or rightHits.
         if(MessageParser.has(message, StringTable2.getText15())) {
            alertShown = true;
            RandomAction.flush();
            return;
         }

         if(message.equals(StringTable2.getText16())) {
            ++leftHits;
            if(limitReached[1]) {
               // The increment is undone at once, so leftHits stays unchanged while the limit flag
               // is set.
               --leftHits;
               (new RepeatedSender(1)).execute();
            }
         } else if(message.equals(StringTable2.getText17())) {
            ++rightHits;
            if(limitReached[0]) {
               --rightHits;
               (new RepeatedSender(2)).execute();
            }
         }
      }

      // Not an else branch: it also runs after the first sender's block falls through, matching a
      // second sender and a substring in map states 14 to 16.
      if(sender.equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(ChatListScreen.xorDecode("", (15 + (15 << 2) + (4 + 4)) / (15 + 15))))) && ((MapConstants.state == 14 || MapConstants.state == 15 || MapConstants.state == 16) && MessageParser.has(message, BackgroundWorker.toText(BackgroundWorker.base64Decode(ChatListScreen.xorDecode("", ((20 << 2) + (4 + (4 + 4))) / (4 << 2))))))) {
         ResourceArchive.loadIndex++;
         return;
      }
   }

   public static void tick() {
      // The first call only starts the timer. Each later call compares elapsed time with the
      // limit, and after a reset the timer is cleared, so the next call starts a new period.
      if(lastTickTime == 0L) {
         lastTickTime = System.currentTimeMillis();
      } else if(System.currentTimeMillis() - lastTickTime >= JewelSellerTask.maxWaitMillis) {
         BaseScreen3.instance.reset();
         lastTickTime = 0L;
      }

   }
}
