/*
 * Lookup helpers for two small fixed sets: findAlignment scans START, CENTER and END for a
 * matching id and returns null if none matches, and directionValues builds a new five-entry array
 * on every call.
 */
package unnamed;

public class EnumTables {
	static Sprite handler;
	static Model3 clock;

	public static Alignment2 findAlignment(int id, int i) {
		Alignment2[] alignments;
		alignments = new Alignment2[]{Alignment2.START, Alignment2.CENTER, Alignment2.END};
		for (int index = 0; index < alignments.length; index++) {
			Alignment2 alignment = alignments[index];
			if (alignment.id == id) {
				return alignment;
			}
		}

		return null;
	}

	static Direction[] directionValues(int i) {
		return new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.CENTER};
	}
}
