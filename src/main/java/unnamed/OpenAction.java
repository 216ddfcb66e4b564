/*
 * On execute, sends the target object's index with the value 1 through the shared packet sender.
 */
package unnamed;

public final class OpenAction implements Action {

    private final GameObject target;

    public OpenAction(GameObject target) {
        this.target = target;
    }

    public final void execute() {
        PacketSender.getInstance().sendSlot(target.index, 1);
    }
}
