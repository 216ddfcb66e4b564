/*
 * Works through monsters of type 56 or 58 in BattleScreen.actions, or only the type given as
 * target, where -1 means both. Each one gets a speech bubble. Monsters whose age exceeds their
 * tile duration times 60 and whose health is at least 95 are sent to the server. The task then
 * waits up to 20 seconds for Pauser.soundOn to be cleared. The static running flag lets only one
 * run happen at a time.
 */
package unnamed;

import java.util.Vector;

public final class WorkerTask implements Action, Runnable {

   private static boolean running = false;
   private final int target;

   public WorkerTask(int target)
   {
      this.target = target;
   }

   public final void execute()
   {
      // A second execute() while a run is active is dropped.
      if(running)
      {
         return;
      } else
      {
         Thread thread = new Thread(this);
         thread.start();
         return;
      }
   } 

   public final void run()
   {
      running = true;
      // chapterId is read once, so the requests and the later refresh all use the same chapter
      // even if it changes.
      int chapterId = BattleScreen.chapterId;
      Vector toWait = new Vector();
      Monster monster;
      for(int index = 0; index < BattleScreen.actions.size(); index++)
      {
         monster = (Monster)BattleScreen.actions.elementAt(index);
         boolean atleast = monster.type == 58 || monster.type == 56;
         if(atleast && (target == monster.type || target == -1))
         {
            // Labels are chosen in order: age within duration*60 gives label 3, health of 95 or
            // more gives label 5 and a queue entry, and anything else gives label 4.
            if(monster.age <= SaveState.findTile(monster.type).duration * 60)
            {
               monster.currentBubble = new MessageBubble(25, EncodedStrings.dialogLabels[3], (byte)0);
               monster.currentBubble.setPosition(monster.posX, monster.posY - 45);
            } else
            if(monster.healthPercent >= 95)
            {
               toWait.addElement(monster);
               monster.currentBubble = new MessageBubble(25, EncodedStrings.dialogLabels[5], (byte)0);
               monster.currentBubble.setPosition(monster.posX, monster.posY - 45);
            } else
            {
               monster.currentBubble = new MessageBubble(25, EncodedStrings.dialogLabels[4], (byte)0);
               monster.currentBubble.setPosition(monster.posX, monster.posY - 45);
            }
         }
      }

      if(!toWait.isEmpty())
      {
         for(int index = 0; index < toWait.size(); index++)
         {
            monster = (Monster)toWait.elementAt(index);
            // soundOn is set before each request and is cleared elsewhere. The wait below ends
            // when that happens.
            Pauser.soundOn = true;
            ServerRequests.getInstance().sendIntByte(chapterId, (byte)monster.id);
         }

         if(Pauser.soundOn)
         {
            long startTime = System.currentTimeMillis();
            do
            {
               if(!Pauser.soundOn)
                  break;
               CodeUtil.pause(10);
               // After 20 seconds the task gives up, resets both flags and opens a menu whose
               // action retries with the same target.
               if(System.currentTimeMillis() - startTime >= 20000L)
               {
                  running = false;
                  Pauser.soundOn = false;
                  MenuBuilder.openMenu(EncodedStrings.toolbarLabels[2], EncodedStrings.errorLabels[1], new WorkerTask(target));
                  return;
               }
            } while(true);
            // The refresh runs only after a successful wait and only for a positive chapter.
            if(chapterId > 0)
               (new MenuRefresher()).execute();
         }
      } else
      {
         // When nothing was queued, dialogLabels[6] is passed to MainCanvas.launchUrl.
         MainCanvas.launchUrl(EncodedStrings.dialogLabels[6]);
      }
      running = false;
   } 

}
