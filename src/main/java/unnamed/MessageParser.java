package unnamed;

import main.AngelChip;

/**
 * 채팅 메시지에 포함된 문구에 따라 상태를 바꾸거나
 * 작업 스레드를 시작한다.
 */
public class MessageParser {
   
   public static int failCount = 0;
   
   public static void handleMessage(final String message) {
      if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1 && JewelSellerTask.isWaiting) {
         JewelSellerTask.isWaiting = false;
      }
      else if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1 && JewelSellerTask.isFighting) {
         JewelSellerTask.isFighting = false;
      }
      else if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {})))))
                  == -1
                  && message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) == -1
                  || !JewelSellerTask.isFighting && !JewelSellerTask.isWaiting) {
         if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1) {
            
            SessionRunner.cancelled = true;
            MapConstants.mapX = AngelChip.model.posX;
            MapConstants.mapY = AngelChip.model.posY;
            
            MainCanvas.showDefaultMessage();
            Game.stageFlag = 1;
            PacketSender3.getInstance().sendShortHeader((short) 4);
            failCount = 0;
         }
         else if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1) {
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
         else if (message.indexOf(StringDecoderA.xorDecode((23 * 9 + (4 + 4)) / (9 << 2), 92, "")) != -1) {
            JewelSellerTask.cycleStart = System.currentTimeMillis();
            JewelSellerTask.lastActionTime = System.currentTimeMillis();
         }
         else if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1) {
            
            SessionRunner.cancelled = false;
            failCount = 0;
            new Thread(new StartupTask3()).start();
         }
         else if (message.indexOf(Base64Util.toText(Base64Util.decodeBytes(Base64Util.toText(Base64Util.xorMask(new byte[] {}))))) != -1 && StartupCheck.started) {
            
            new Thread(new StartupTask2()).start();
         }
         else if (message.indexOf(MainMenu.transformString(((5 << 2) + (4 + 4)) / (4 << 2), 75, "")) != -1 && AngelChip.level == 3) {
            PacketDispatcher.getInstance().clearState();
         }
         else if (message.indexOf(StringDecoderA.xorDecode((16 * 9 + (3 + 3)) / (16 + 16), 111, "")) != -1
                  || message.indexOf(Camera.decodeString((11 + (11 << 2) + (3 + 3)) / (5 + (5 + 5)), "")) != -1
                  || message.indexOf(StringDecoderB.decode("", (23 * 14 + (4 << 2)) / (14 << 2), 35)) != -1
                  || message.indexOf(BlockStringDecoder.xorTransform("", (18 * 9 + (4 + 4)) / (9 << 2), 25)) != -1
                  || message.indexOf(Camera.decodeString((8 + ((8 + 8) + ((8 + 8) + (8 + 8))) + (3 + 3)) / (8 + 8), "")) != -1) {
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
