package unnamed;

/**
 * Holder of the unit the heal marker points at; -1 = none (MapObject draws the second heal
 * frame when it is set), the twin of SeekerSprite.targetId for the wait marker.
 */
public final class HealState {
    /**
     * Starts at -1, so no heal frame is drawn until a target is set.
     */
    public static int targetId = -1;
}
