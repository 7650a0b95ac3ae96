/*
 * Converts a step vector into a facing angle; fromDelta only forwards to computeAngle.
 */
package unnamed;

public class Angles {
	/**
	 * The facing, in 2048ths of a turn, of an actor at (x, y) towards (x - dx, y - dy): 0 faces
	 * south, 512 west, 1024 north and 1536 east, as the step directions of client.speedTable.
	 */
	static int computeAngle(int dx, int dy, int dummy) {
		// atan2 gives radians, and 325.949 is about 2048 / 2π. Example: dx 1, dy 0 gives π/2,
		// which becomes 512.
		return (int) (Math.atan2((double) dx, (double) dy) * 325.949) & 2047;
	}

	// Same as computeAngle; PlayerUpdateReader uses this name.
	static int fromDelta(int dx, int dy, int dummy) {
		return computeAngle(dx, dy, dummy);
	}
}
