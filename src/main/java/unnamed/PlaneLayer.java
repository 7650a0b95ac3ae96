package unnamed;

/**
 * Declares an empty class; it holds no state and no behaviour.
 */
public class PlaneLayer {
}
