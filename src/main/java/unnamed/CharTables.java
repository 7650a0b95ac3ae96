package unnamed;

/**
 * The title screen logo and a few statics: whether the player update is running, and the column
 * part of a packed table id.
 */
public class CharTables {

	static IndexedSprite logoSprite;
	static Sprite3 cache;
	// True while PlayerUpdater.syncPlayers runs.
	static boolean busy;

	static void setBusy(boolean busy, short dummy) {
		CharTables.busy = busy;
	}

	// A packed table id holds the table from bit 12, the column in bits 4 to 11 and the tuple in 0 to 3.
	// Same as getIndex; LazyLoader calls it under this name.
	static int getTable(int packedId, byte dummy) {
		return getIndex(packedId, dummy);
	}

	static int getIndex(int packedId, byte dummy) {
		return packedId >> 4 & 255;
	}
}
