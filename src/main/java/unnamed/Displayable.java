package unnamed;

/**
 * Marker interface: Renderable extends it, and no file calls anything through it.
 */
public interface Displayable {
}
