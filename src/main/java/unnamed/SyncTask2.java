/*
 * Runs a background loop, started only while a static flag is clear, that sends a place request
 * for each Monster in BattleScreen.actions below full health and repeats while Pauser.mailOpen
 * stays set. Once it finds that flag clear, it frees the task and launches one of two table
 * entries, chosen by whether any request went out.
 */
package unnamed;

public final class SyncTask2 implements Action, Runnable {
   private static boolean running = false;

   public final void execute() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }
   }

   public final void run() {
      // The chapter and row count are read once, so rows added later are not visited.
      int chapterId = BattleScreen.chapterId;
      int vecSize = BattleScreen.actions.size();
      boolean flag = false;
      CodeUtil.scheduleAction(122, vecSize, 1);

      // repeat until the flag stays cleared
      while(true) {
         for(int index = 0; index < vecSize; ++index) {
            Monster element = ((Monster)BattleScreen.actions.elementAt(index));
            if(element.healthPercent < 100) {
               Pauser.mailOpen = true;
               ServerRequests.getInstance().sendPlace(chapterId, element.id, 122);
               flag = true;
            }
         }

         if(!Pauser.mailOpen) {
            running = false;
            // flag stays true once any pass has sent a request, so this choice covers every pass.
            if(flag) {
               MainCanvas.launchUrl(EncodedStrings.groupSevenTable[0][4]);
            } else {
               MainCanvas.launchUrl(EncodedStrings.groupSevenTable[0][5]);
            }

            return;
         }

         System.currentTimeMillis();
         if(Pauser.mailOpen) {
         }

         CodeUtil.scheduleAction(122, vecSize, 1);
      }
   }
}
