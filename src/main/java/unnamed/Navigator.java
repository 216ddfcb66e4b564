package unnamed;

import main.AngelChip;

 /**
 * 13번 지역을 거쳐 목표 지역으로 이동을 반복 요청한 뒤
 * 위치와 방향 정보를 설정한다.
 */
public class Navigator implements Runnable  {
   
   
   public int mapIndex;
   public int subIndex;
   public int posX;
   public int posY;
   public byte direction;
   public short speed;
   
   
   public Navigator(int targetMap, int targetSub, int step, int delay, byte flow,
                 short index) {
      this.mapIndex = targetMap;
      this.subIndex = targetSub;
      this.posX = step;
      this.posY = delay;
      this.direction = flow;
      this.speed = index;
   }
   
   public void run() {
      try {
         
         
         
         ResourceArchive.enabled = true;
         CommandDispatcher.sleep(1000L);
         
         // 13번 지역에 도착할 때까지 이동을 요청한다.
         while (Game.mapId != 13) {
            
            // 일정 시간 간격으로 이동요청 패킷을 전송한다.
            moveTo(13, -1);
            
            CommandDispatcher.sleep(3500L);
            if (MapConstants.state == -1) {
               recover();
            }
         }
         
         
         PacketSender3.getInstance().sendIntByteInt(9, (byte) 0, 1);
         
         CommandDispatcher.sleep(500L);
         
         while (ResourceArchive.enabled) {
            
            PacketSender.getInstance().sendSlot(448, 1);
            
            CommandDispatcher.sleep(50L);
            
            if (MapConstants.state == -1) {
               recover();
            }
         }
         
         PacketSender3.getInstance().sendShortByte(448, 1);
         
         CommandDispatcher.sleep(1000L);
         
         // 목표 지역으로 이동한다.
         while (Game.mapId != mapIndex) {
            moveTo(mapIndex, -1);
            
            CommandDispatcher.sleep(3500L);
            if (MapConstants.state == -1) {
               recover();
            }
         }
         
         while (Game.mapVariant != subIndex) {
            
            moveTo(MapConstants.state, subIndex);
            
            CommandDispatcher.sleep(3500L);
            if (MapConstants.state == -1) {
               recover();
            }
         }
         
         
         AngelChip.model.posX = posX;
         AngelChip.model.posY = posY;
         AngelChip.model.direction = direction;
         AngelChip.model.frame = speed;
         
         Game.sendPosition();
         
         Camera.getInstance().moveTo(posX, posY);
         
         System.gc();
      }
      catch (Exception ex) {
      
      }
      
   }
   
   public void moveTo(int target, int sub) {
      try {
         MainCanvas.showDefaultMessage();
         Game.sendPosition();
         MapConstants.selectedIndex = -1;
         
         PacketSender2.getInstance().sendPair(target, sub);
      }
      catch (final Exception ex) {
      }
   }
   
   // 최대 15초 동안 현재 값이 state가 되기를 기다린다.
   private static boolean waitForState(int state) {
      if (MapConstants.state != state) {
         long startTime = System.currentTimeMillis();
         do {
            CommandDispatcher.sleep(100L);
            if (MapConstants.state == state)
               return true;
         } while (System.currentTimeMillis() - startTime < 15000L);
         return false;
      }
      
      return true;
   }
   
   // 현재 값이 -1일 때 복구를 시도한다.
   public void recover() {
      CommandDispatcher.sleep(500L);
      
      GameSession.getInstance().selectedIndex = 1;
      PacketSender3.getInstance().sendCurrentIndex(9);
      
      if (waitForState(13))
         CommandDispatcher.sleep(3500L);
   }
   
}
