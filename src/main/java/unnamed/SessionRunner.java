package unnamed;

/**
 * Automation loop of the session: while running and not cancelled by a server notice
 * (MessageParser), it lets TaskScheduler start the due background task once a second, and
 * ends once TaskScheduler has nothing started or due. ReconnectTask stops it before
 * reconnecting; JewelSellerTask, ReconnectTask, StartupTask3 and the world overview start it
 * again.
 */
public final class SessionRunner implements Runnable {
   public static boolean running;
   public static boolean cancelled;
   private static volatile int generation;
   private int myGeneration;

   public static void start() {
      new SessionRunner().startLoop();
   }

   public final void startLoop() {
      if (!running) {
         running = true;
         myGeneration = ++generation;
         new Thread(this).start();
      }
   }

   public final void run() {
      while (running && myGeneration == generation) {
         if (!cancelled && !TaskScheduler.tryStartTask()) {
            running = false;
         }

         CodeUtil.pause(1000);
      }
   }
}
