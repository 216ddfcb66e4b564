/*
 * Action that, when executed, sends its stored id through PacketSender3's integer command.
 */
package unnamed;

public final class HostAction implements Action
{
  private final int id;
  
  public HostAction(int n)
  {
    id = n;
  }
  
  public final void execute()
  {
    PacketSender3.getInstance().sendIntCommandF(id);
  }
}
