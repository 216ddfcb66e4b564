/*
 * Executes a deferred slot/type/amount request, first trying a cached result keyed
 * "slot-type-amount" and sending the packet only if that fails.
 */
package unnamed;

public final class ScheduledAction implements Action
{
  private int slot;
  private byte type;
  private int amount;
  
  public ScheduledAction(int amount, int slot, byte type)
  {
    this.amount = amount;
    this.slot = slot;
    this.type = type;
  }
  
  public final void execute()
  {
    if (!ItemListScreen.getInstance().loadCached(new StringBuffer(String.valueOf(slot)).append("-").append(type).append("-").append(amount).toString())) {
      PacketSender3.getInstance().sendIntByteIntB(slot, type, amount);
    }
  }
}
