/*
 * Pairs each vertical placement id with its anchor as three fixed constants, and also holds two
 * unrelated helpers that read client menu and login state.
 */
package unnamed;

/**
 * How a map label or icon sits up and down from its point: id 0 is centred on it (anchor 0), 1
 * ends at it (anchor 2, extends up), 2 starts at it (anchor 1, extends down). The cache gives
 * the id.
 */
public final class Orientation implements IntSource {
	/**
	 * map returns only the id; anchor stays separate for whoever places the label.
	 */
	static final Orientation DEFAULT = new Orientation(0, 0);
	static final Orientation EXTENDED = new Orientation(1, 2);
	static final Orientation ALTERNATE = new Orientation(2, 1);
	// The third set of title sprites, loaded with the others at start-up.
	static IndexedSprite[] spriteSheets;
	final int id;
	final int anchor;

	Orientation(int id, int anchor) {
		this.id = id;
		this.anchor = anchor;
	}

	@Override
	public int map(byte dummy) {
		return this.id;
	}

	// Keeps the menu entry at index as BitFlags.pending (a drag starts on it).
	static void handleIndex(int index, byte dummy) {
		MenuAction entry = new MenuAction();
		// Copies the seven parallel menu arrays at index into one object, so later writes to those
		// arrays leave the pending entry as it was; an index outside the arrays throws.
		entry.arg0 = client.menuArg0[index];
		entry.arg1 = client.menuArg1[index];
		entry.opcode = client.menuOpcodes[index];
		entry.arg2 = client.menuArg2[index];
		entry.arg3 = client.menuArg3[index];
		entry.action = client.menuActionNames[index];
		entry.target = client.menuTargets[index];
		BitFlags.pending = entry;
	}

	// The id of the account named on the login screen (its base-37 name), 0 when none is typed.
	static long currentOrientation(int dummy) {
		// The username is encoded as it stands, with no trimming or case change here.
		return ByteReader.encodeBase37(CacheConfig.username, dummy);
	}
}
