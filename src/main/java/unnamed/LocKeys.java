/*
 * Builds a scene tag from a location's coordinates, type, interactivity and id through TextChar.
 */
package unnamed;

public class LocKeys {
	// Same as TextChar.makeKey; HintMarker tags players under this name.
	static long createTag(int x, int y, int type, boolean noninteractive, int id, byte dummy) {
		return TextChar.makeKey(x, y, type, noninteractive, id, dummy);
	}
}
