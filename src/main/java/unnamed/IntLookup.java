package unnamed;

/**
 * Marker interface: Renderable2 extends it, and no file calls anything through it.
 */
public interface IntLookup {
}
