package unnamed;

/**
 * Confirm action of a ListMenuScreen entry whose body carries the command marker: sends the body,
 * rewritten with the player's label, as a -91 text packet (the packet the screen sends for
 * entries without a marker).
 */
public final class StringCommandAction implements Action {
    private final String command;

    public StringCommandAction(String command) {
        this.command = command;
    }

    public final void execute() {
        MainCanvas.showDefaultMessage();
        PacketSender3.getInstance().open((byte) -91);
        PacketSender3.getInstance().writeUtf(this.command);
        PacketSender3.getInstance().send();
    }
}
