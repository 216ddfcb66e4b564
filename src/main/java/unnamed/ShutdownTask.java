/*
 * Turns off running debug flags if they are set, then clears the dispatcher state and resets the
 * session.
 */
package unnamed;

public final class ShutdownTask implements Action {
    public final void execute() {
        if (DebugFlags.running) {
            new DebugFlags(false).execute();
        }
        PacketDispatcher.getInstance().clearState();
        Game.resetSession();
    }
}
