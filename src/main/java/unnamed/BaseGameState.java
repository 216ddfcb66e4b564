package unnamed;

/**
 * Holder of the large (24 x 24) icon sheet that SceneRenderer loads.
 */
public final class BaseGameState {
    /**
     * Static and null until it is assigned; one sheet serves every screen.
     */
    public static SpriteSheet largeIcons;
}
