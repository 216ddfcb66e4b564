/*
 * Checks once a second how long it has been since lastActivity. Under 5 seconds nothing happens.
 * From 5 to 10 seconds it shows a countdown. Past 10 seconds it reconnects and polls for
 * MapConstants.state to reach -1. If the state reaches -1, the watchdog stops and runs
 * DebugFlags(true); if not, it resets the clock and keeps watching. Clearing running ends the loop
 * at its next pass.
 */
package unnamed;

public final class Watchdog implements Runnable {

   public static boolean running = false;
   private static long lastActivity = 0L;

   public final void run()
   {             
      running = true;
      if(SessionWatcher.running)
      {
         System.out.println(StringDecoderA.xorDecode((7 + ((7 + 7) + ((7 + 7) + (7 + 7))) + (4 + (4 + 4))) / (7 << 2), 118, ""));
         // When SessionWatcher is running, the first check is delayed by 35 seconds.
         Messages.sleep(35000L);
      }
      CodeUtil.pause(1000);
      do 
      {
         if(!running)
            break;
         CodeUtil.pause(1000);
         // lastActivity is written only by this class and starts at 0, so the first pass always
         // falls into the reconnect branch.
         long delta = System.currentTimeMillis() - lastActivity;
         if(delta < 5000L)
            continue;
         if(delta > 10000L)
         {
            // reconnect, then wait up to ten seconds for the state to become -1
            RegisterScreen.getInstance().connect();
            MainCanvas.showPlainDialog(BlockStringDecoder.xorTransform("", 
                  (15 + 15 + (15 << 2) + (3 + 3)) / (6 + (6 + 6)), 
                  54));
            long millis = System.currentTimeMillis();
            // Polls every 200 ms for up to 10 seconds.
            do 
            {
               CodeUtil.pause(200);
               if(MapConstants.state == -1)
               {
                  running = false;
                  CodeUtil.pause(1000);
                  new DebugFlags(true).execute();
                  return;
               }
            } while(System.currentTimeMillis() - millis <= 10000L);
            // After a failed wait the clock restarts, so the next reconnect comes about 10 seconds
            // later.
            lastActivity = System.currentTimeMillis();
            continue;
         }
         // Shows the seconds left, as 10 - delta/1000. For example, a delta of 7300 ms shows 3.
         MainCanvas.showPlainDialog(new StringBuffer(BlockStringDecoder.xorTransform("", 
               (6 + (6 << 2) + (4 + 4)) / (5 + 5), 92)).append(10L - delta / 1000L).append(Camera.decodeString(
                 (22 * 13 + (4 + (4 + 4))) / (22 + (22 + 22)), "")).toString());
      } while(true); 
   } 

}
