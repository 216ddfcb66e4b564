package unnamed;

import main.AngelChip;

/**
 * 채팅 메시지에 포함된 문구에 따라 상태를 바꾸거나
 * 작업 스레드를 시작한다.
 */
public class MessageParser {
   
   public static int failCount = 0;

   /** Whether the text holds the marker; an empty (hidden) marker counts as absent. */
   public static boolean has(String text, String marker) {
      return marker.length() > 0 && text.indexOf(marker) != -1;
   }
   
   public static void handleMessage(final String message) {
      if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) && JewelSellerTask.isWaiting) {
         JewelSellerTask.isWaiting = false;
      }
      else if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) && JewelSellerTask.isFighting) {
         JewelSellerTask.isFighting = false;
      }
      else if (!has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))
                  && !has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))
                  || !JewelSellerTask.isFighting && !JewelSellerTask.isWaiting) {
         if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))) {
            
            SessionRunner.cancelled = true;
            MapConstants.mapX = AngelChip.model.posX;
            MapConstants.mapY = AngelChip.model.posY;
            
            MainCanvas.showDefaultMessage();
            Game.stageFlag = 1;
            PacketSender3.getInstance().sendShortHeader((short) 4);
            failCount = 0;
         }
         else if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))) {
            ++failCount;
            // 세 번째 실패에서 중단한다.
            if (failCount > 2) {
               failCount = 0;
               SessionRunner.running = false;
               PacketDispatcher.getInstance().clearState();
               return;
            }
            SessionRunner.cancelled = true;
            MapConstants.mapX = AngelChip.model.posX;
            MapConstants.mapY = AngelChip.model.posY;
            
            MainCanvas.showDefaultMessage();
            Game.stageFlag = 1;
            PacketSender3.getInstance().sendShortHeader((short) 4);
         }
         else if (has(message, StringDecoderA.xorDecode((23 * 9 + (4 + 4)) / (9 << 2), 92, ""))) {
            JewelSellerTask.cycleStart = System.currentTimeMillis();
            JewelSellerTask.lastActionTime = System.currentTimeMillis();
         }
         else if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))) {
            
            SessionRunner.cancelled = false;
            failCount = 0;
            new Thread(new StartupTask3()).start();
         }
         else if (has(message, Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) && StartupCheck.started) {
            
            new Thread(new StartupTask2()).start();
         }
         else if (has(message, MainMenu.transformString(((5 << 2) + (4 + 4)) / (4 << 2), 75, "")) && AngelChip.level == 3) {
            PacketDispatcher.getInstance().clearState();
         }
         else if (has(message, StringDecoderA.xorDecode((16 * 9 + (3 + 3)) / (16 + 16), 111, ""))
                  || has(message, Camera.decodeString((11 + (11 << 2) + (3 + 3)) / (5 + (5 + 5)), ""))
                  || has(message, StringDecoderB.decode("", (23 * 14 + (4 << 2)) / (14 << 2), 35))
                  || has(message, BlockStringDecoder.xorTransform("", (18 * 9 + (4 + 4)) / (9 << 2), 25))
                  || has(message, Camera.decodeString((8 + ((8 + 8) + ((8 + 8) + (8 + 8))) + (3 + 3)) / (8 + 8), ""))) {
            if (AngelChip.level == 3) {
               new Thread(new ScreenRefresher()).start();
            }
         }
      }
      else {
         
         JewelSellerTask.isFighting = false;
         JewelSellerTask.isWaiting = false;
      }
   }
}
