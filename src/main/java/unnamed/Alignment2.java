/*
 * Three shared instances carry ids 0, 1 and 2. defaultValue is the same object as START, not a
 * separate instance.
 */
package unnamed;

/**
 * The three modes that EnumTables.findAlignment looks up by id; defaultValue stands in for an
 * unknown id.
 */
public final class Alignment2 {
	static final Alignment2 START = new Alignment2(0);
	static final Alignment2 CENTER = new Alignment2(1);
	static final Alignment2 END = new Alignment2(2);
	static final Alignment2 defaultValue = START;
	final int id;

	Alignment2(int id) {
		this.id = id;
	}
}
