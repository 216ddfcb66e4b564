package unnamed;

/**
 * A queued icon change of a GameModel: after waitTicks updates the model shows iconId.
 */
public final class ActionEntry {
    /**
     * A short, so a wait longer than 32767 updates cannot be queued.
     */
    public short waitTicks;
    public short iconId;
}
