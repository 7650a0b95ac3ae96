/*
 * Holds one shared RecordStore and forwards display-mode and archive calls to Progress under extra
 * names.
 */
package unnamed;

/**
 * The RecordStore of config 47 (secondaryQueue, which ArchiveLoader creates), and the names some
 * files use for Progress's display-mode and archive-loader statics.
 */
class WorldRegistry {
	static RecordStore secondaryQueue;

	// Same as Progress.applyDisplayMode.
	static void register(int mode, byte dummy) {
		Progress.applyDisplayMode(mode, dummy);
	}

	/**
	 * Identical to register.
	 */
	static void setDisplayMode(int mode, byte dummy) {
		Progress.applyDisplayMode(mode, dummy);
	}

	// Same as Progress.loadArchive.
	static ArchiveLoader lookup(int group, byte dummy) {
		return Progress.loadArchive(group, dummy);
	}
}
