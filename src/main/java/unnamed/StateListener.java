package unnamed;

/**
 * Listener type taken by Game.addListener.
 */
public interface StateListener {
}
