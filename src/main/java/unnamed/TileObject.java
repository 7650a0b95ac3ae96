/*
 * Holds a single shared static field and no instance state.
 */
package unnamed;

public class TileObject {
	// Tile y the scripted camera moves to, paired with CameraPosition.tileX
	static int tileY;
}
