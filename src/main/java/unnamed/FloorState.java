/*
 * Three fixed label sizes, each carrying a scene id and a scale threshold. LIGHT, DARK and DEFAULT
 * are the same instances, so identity tests against either set of names agree. Every static loader
 * resolves to get, which fills LocType2.sequenceCache on a miss.
 */
package unnamed;

/**
 * The three sizes of map labels, by the sceneId that a map element gives: a size is drawn only
 * from minScale (map pixels per tile) up, so small labels show only when zoomed in. The class
 * also loads sequence definitions.
 */
public final class FloorState {
	static final FloorState FIRST = new FloorState(0, 4.0F);
	static final FloorState SECOND = new FloorState(1, 2.0F);
	/**
	 * A threshold of 0 makes THIRD visible at every non-negative scale.
	 */
	static final FloorState THIRD = new FloorState(2, 0.0F);
	// The same three under the minimap theme names MinimapController maps them by.
	static final FloorState LIGHT = FIRST;
	static final FloorState DARK = SECOND;
	static final FloorState DEFAULT = THIRD;
	final int sceneId;
	final float minScale;

	FloorState(int sceneId, float minScale) {
		this.sceneId = sceneId;
		this.minScale = minScale;
	}

	boolean isVisible(float scale, byte dummy) {
		// Inclusive: at scale 4.0 FIRST shows, while at 3.9 only SECOND and THIRD do.
		return scale >= this.minScale;
	}

	// Same as get; the sequence users call it under these names.
	static LocType2 lookup(int id, int dummy) {
		return get(id, dummy);
	}

	static LocType2 getSequence(int id, int dummy) {
		return get(id, dummy);
	}

	static LocType2 getDefinition(int id, int dummy) {
		return get(id, dummy);
	}

	static LocType2 load(int id, int dummy) {
		return get(id, dummy);
	}

	static LocType2 loadTrack(int id, int dummy) {
		return get(id, dummy);
	}

	/**
	 * Sequence definitions come from config group 12 and are cached by id; a missing file still
	 * gives a default definition.
	 */
	static LocType2 get(int id, int dummy) {
		LocType2 sequence = (LocType2) LocType2.sequenceCache.getNode(id);
		if (sequence == null) {
			// Only a cache miss reads the archive. Later calls for the same id return the same
			// cached object, which all callers then share.
			byte[] data = LocType2.spriteArchive.getFile(12, id, dummy);
			sequence = new LocType2();
			if (data != null) {
				sequence.readValues(new PacketBuffer2(data), dummy);
			}

			// Runs whether or not data was found, so an empty definition still gets its defaults
			// before it is cached.
			sequence.applyDefaults(dummy);
			// Definitions whose files are missing are cached too, so their ids are not looked up
			// in the archive again.
			LocType2.sequenceCache.putNode(sequence, id);
		}

		return sequence;
	}
}
