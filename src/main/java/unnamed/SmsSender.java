package unnamed;

/**
 * Stand-in for the paid SMS purchase. AngelChip.launchTask starts it with a server message row
 * of type -1 and no link text (ActionHandler): the row's value is the message body and its url
 * the premium number the original sent it to, which bought the item. This stand-in sends
 * nothing and always answers unpaid, so nothing is unlocked.
 */
public final class SmsSender implements Runnable {
   private final String text;
   private final String address;
   public boolean paid;

   public SmsSender(String text, String address) {
      this.text = text;
      this.address = address;
   }

   public final void run() {
      this.paid = false;
   }
}
