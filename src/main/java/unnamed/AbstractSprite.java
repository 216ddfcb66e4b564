package unnamed;

public abstract class AbstractSprite extends GameScreen {
}
