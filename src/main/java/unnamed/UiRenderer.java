package unnamed;

/**
 * Marker type of the scene renderer (SceneRenderer implements it).
 */
public interface UiRenderer {
}
