/*
 * A thread that records the click time, waits 3.5 s, picks a delay between the min and max click
 * delays, sets a pending jump to 685,56 and sends pair 23 with that delay.
 */
package unnamed;

public class TimedStarter extends Thread {

    public void run() {
        JewelSellerTask.lastClickTime = System.currentTimeMillis();
        Messages.sleep(3500L);

        int delay = JewelSellerTask.randomBetween(JewelSellerTask.minClickDelay, JewelSellerTask.maxClickDelay);

        MapConstants.pendingJumpX = 685;
        MapConstants.pendingJumpY = 56;

        PacketSender2.getInstance().sendPair(23, delay);

    }
}
