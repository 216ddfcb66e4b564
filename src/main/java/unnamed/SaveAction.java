/*
 * On execute, passes the kind and code of the given confirm action to the shared packet sender.
 */
package unnamed;

public final class SaveAction implements Action {

    private ConfirmAction2 source;

    public SaveAction(ConfirmAction2 source) {
        this.source = source;
    }

    public final void execute() {
        PacketSender3.getInstance().sendByteShort(source.kind, source.code);
    }
}
