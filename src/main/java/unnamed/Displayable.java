package unnamed;

/**
 * A scene node that the scene can draw: actors and the models locs give (see Renderable).
 */
public abstract class Displayable extends SceneNode {
}
