/*
 * Runs a background loop that keeps sending a PacketSender2 entry for a chosen mode every 100 ms
 * while MapConstants.state stays 23. The static active flag links the loop to execute(). A mode of
 * -1 offers a menu of modes 7 and 8, and each choice starts a new task. Calling a retrying task
 * while a loop runs opens a confirm menu instead. That menu's action is a non-retrying task, which
 * clears active to stop the loop and then shows the mode choice again.
 */
package unnamed;

import java.util.Vector;

public final class ConnectTask implements Action, Runnable {

   private final int mode;
   private final boolean retryOnFail;
   private static int currentStage = -1;
   public static boolean active = false;
   public static int statusCode = 0;

   public ConnectTask(boolean retryOnFail, int mode)
   {
      this.retryOnFail = retryOnFail;
      this.mode = mode;
   }

   /**
    * Maps stages 0 to 8 onto secondaryNames[2..10] and stages 9 and 10 onto entries 0 and 1. Any
    * other stage, including the initial -1, gets Assets.defaultLabel.
    */
   private static String statusText()
   {
      String stageName = null;
      switch(currentStage)
      {
      default:
         stageName = Assets.defaultLabel;
         break;
      case 0: 
         stageName = Assets.secondaryNames[2];
         break;
      case 1: 
         stageName = Assets.secondaryNames[3];
         break;
      case 2: 
         stageName = Assets.secondaryNames[4];
         break;
      case 3: 
         stageName = Assets.secondaryNames[5];
         break;
      case 4: 
         stageName = Assets.secondaryNames[6];
         break;
      case 5: 
         stageName = Assets.secondaryNames[7];
         break;
      case 6: 
         stageName = Assets.secondaryNames[8];
         break;
      case 7: 
         stageName = Assets.secondaryNames[9];
         break;
      case 8: 
         stageName = Assets.secondaryNames[10];
         break;
      case 9: 
         stageName = Assets.secondaryNames[0];
         break;
      case 10: 
         stageName = Assets.secondaryNames[1];
         break;
      }
      return stageName;
   } 

   public final void execute()
   {
      // Clearing active first lets a non-retrying task stop a running loop, which then exits at
      // its next check.
      if(!retryOnFail)
         active = false;
      if(active)
      {
         // The prompt text puts statusText() between two fixed strings. Its action is
         // ConnectTask(false, -1), so confirming it stops the loop and reopens the mode choice.
         MenuBuilder.openMenu(ChatListScreen.xorDecode("", (5 + (5 << 2) + (4 + 4)) / (5 << 2)), new StringBuffer(
            ConfigStore.decodeString((8 + ((8 + 8) + ((8 + 8) + (8 + 8))) + (2 + 2)) / (7 + 7), 47, "")).append(statusText()).append(
               ServerRequests.xorText((23 + 23 + (23 << 2) + (4 + (4 + 4))) / (6 << 2), "")).toString(), new ConnectTask(false, -1));
         return;
      }
      if(mode == -1)
      {
         Vector items = new Vector();
         items.addElement(new MenuItem(Assets.primaryNames[9], new ConnectTask(true, 7)));
         items.addElement(new MenuItem(Assets.primaryNames[10], new ConnectTask(true, 8)));
         MenuHost.getInstance().showMenu(items, 2);
         return;
      }
      // Sets currentStage before the thread starts so that the notice shown in run() names this
      // mode.
      currentStage = mode;
      Thread thread = new Thread(this);
      thread.start();
   } 

   public final void run()
   {
      MainCanvas.showNotice(new StringBuffer(StringDecoderA.xorDecode((21 * 11 + (4 << 2)) / (21 << 2), 81, "")).append(
         statusText()).append(StringDecoderB.decode("", (6 + 6 + (6 << 2) + (2 + 2)) / (6 + 6), 106)).toString());
      active = true;
      do 
      {
         if(!active)
            break;
         // Once the state leaves 23 the flag is cleared, but one more entry is still sent in this
         // pass before the loop ends.
         if(MapConstants.state != 23)
            active = false;
         PacketSender2.getInstance().sendEntry(statusCode, 0, mode);
         Messages.sleep(100L);
      } while(true);
   } 

}
