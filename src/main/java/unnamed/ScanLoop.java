package unnamed;

/**
 * 실행 여부를 토글하고, 멈출 때까지 1.5초마다
 * 목록의 코드와 일치하는 값이 나오면 요청을 보낸다.
 */
public final class ScanLoop implements  Action , Runnable {
   
   public static boolean stopped = true;
   private static int[] targetCodes = new int[0];
   
   
   public final void execute() {
      stopped = !stopped;
      new Thread(this).start();
   }
   
   public final void run() {
      while (!stopped) {
         for (int i = 0; i < targetCodes.length; i++) {
            if( GameUtils.randomInt(16) == targetCodes[i]) {
               // 요청을 전송한다.
               PacketSender2.getInstance().sendPair(targetCodes[i] , GameUtils.randomInt(19));
               // 루프를 끝낸다.
               i = 9;
            }
         }
         try {
            Thread.sleep(1500L);
         }
         catch (InterruptedException ex) {
         }
      }
   }
   
}
