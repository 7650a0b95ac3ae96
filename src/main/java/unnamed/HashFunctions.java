/*
 * Gives the loc id held in a scene tag by passing it to PathGrid.upperBits.
 */
package unnamed;

/**
 * Reads the loc id out of a scene tag (see PathGrid.upperBits).
 */
public class HashFunctions {

	// Same as PathGrid.upperBits; LocationSpawner reads tags under this name.
	static int tagToId(long tag) {
		return PathGrid.upperBits(tag);
	}
}
