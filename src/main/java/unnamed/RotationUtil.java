/*
 * Static helpers: getStyle loads definitions from group 11 and caches them, and rotateX maps the x
 * of a chunk tile through a quarter-turn rotation. drawFrame and applyRotation forward to
 * SpriteDrawer and MenuBuilder. The static fields hold the eased camera point and the cache
 * response being read.
 */
package unnamed;

public final class RotationUtil {
	// The point the camera follows, in 128 units per tile; it eases towards the target each
	// cycle.
	static int smoothX;
	static int smoothY;
	// The cache-service response being read: importance byte, size and payload.
	static PacketBuffer2 pending;

	/**
	 * Param definitions come from config group 11 and are cached by id; a missing file still gives
	 * a default definition.
	 */
	static StyleDefinition getStyle(int id, int dummy) {
		// The id is widened to long for the cache key, and a hit skips the archive read, so each
		// id is decoded once until the cache drops it.
		StyleDefinition def = (StyleDefinition) StyleDefinition.cache.get((long) id);
		if (def == null) {
			byte[] data = StyleDefinition.archive.getFile(11, id, dummy);
			def = new StyleDefinition();
			if (data != null) {
				def.readOpcodes(new PacketBuffer2(data), dummy);
			}

			// reset runs whether or not the file was found, so a definition with no data gets the
			// same finishing step before it is cached.
			def.reset(dummy);
			StyleDefinition.cache.put(def, (long) id);
		}

		return def;
	}

	// The x of a tile of an 8x8 chunk turned by rotation quarter turns; rotateX(2, 5, 1) is 5.
	static int rotateX(int x, int y, int rotation, int dummy) {
		// Masking keeps only the low two bits, so a rotation of 5 acts as 1 and -1 acts as 3. With
		// rotation 3 and y 2 the result is 7 - 2 = 5.
		rotation &= 3;
		return rotation == 0 ? x : rotation == 1 ? y : rotation == 2 ? 7 - x : 7 - y;
	}

	/**
	 * The frame-map counterpart of FloorUtil.drawItemIcon: queues the sound that a sequence's frame
	 * map gives this frame, under the same conditions.
	 */
	static void drawFrame(LocType2 sequence, int frame, int x, int y, int dummy) {
		if (client.tickFlagsD < 50 && Bootstrap.preferences.getEffectVolume(-1558672574) != 0 && null != sequence.recolors && sequence.recolors.containsKey(frame)) {
			SpriteDrawer.drawIcon((Integer) sequence.recolors.get(frame), x, y, -160449783);
		}
	}

	// Same as MenuBuilder.addComponentEntries; SortedRecordComparator adds a component's menu
	// entries under this name.
	static void applyRotation(Widget widget, int dummy) {
		MenuBuilder.addComponentEntries(widget, dummy);
	}
}
