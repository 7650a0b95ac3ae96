/*
 * Seven field-less singletons compared by reference. A freshly made instance never equals any of
 * them, so callers must use these constants.
 */
package unnamed;

/**
 * Constants told apart only by identity: the four compass directions and the centre, and the
 * client's idle and no-state markers.
 */
public final class Direction {
	static final Direction NORTH = new Direction();
	static final Direction EAST = new Direction();
	static final Direction SOUTH = new Direction();
	static final Direction WEST = new Direction();
	static final Direction CENTER = new Direction();
	static final Direction IDLE = new Direction();
	static final Direction none = new Direction();
}
