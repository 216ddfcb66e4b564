package unnamed;

public class TimedStarter extends Thread {

    public void run() {
        JewelSellerTask.lastClickTime = System.currentTimeMillis();
        Messages.delay(3500L);

        int delay = JewelSellerTask.randomBetween(JewelSellerTask.minClickDelay, JewelSellerTask.maxClickDelay);

        MapConstants.clickX = 685;
        MapConstants.clickY = 56;

        PacketSender2.getInstance().sendPair(23, delay);

    }
}
