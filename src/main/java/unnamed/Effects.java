/*
 * Names nine archive groups by string constant and bundles two helpers. addEffect turns a placed
 * loc into a sound source queued on ScriptCommands.stateHolder. openFile resolves and opens a
 * preferences file. The name is each instance's only state; the model archive fields are static
 * and not assigned in this class.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A font named by its group in the font archive: the six interface fonts and the three themes of
 * the map. The class also holds the model archive and the loc sound sources.
 */
public class Effects {

	/**
	 * Each constant's string is the group name it is looked up by. Font and map theme constants
	 * share the one class.
	 */
	static final Effects SLOT_A = new Effects("font_a");
	static final Effects SLOT_B = new Effects("font_b");
	static final Effects SLOT_C = new Effects("font_c");
	static final Effects SLOT_D = new Effects("font_d");
	static final Effects SLOT_E = new Effects("font_e");
	static final Effects SLOT_F = new Effects("font_f");
	static final Effects themeLight = new Effects("map_light");
	static final Effects themeDark = new Effects("map_dark");
	static final Effects themeDefault = new Effects("map_default");
	static ResourceRequest modelArchive;
	static ModelIds modelIds;
	final String name;

	Effects(String name) {
		this.name = name;
	}

	/**
	 * Adds a sound source for a loc that has sounds. Its bounds are the loc's tiles in fine units
	 * (128 a tile), with width and length swapped for orientations 1 and 3.
	 */
	static void addEffect(int plane, int x, int y, LocType locType, int orientation, byte unused) {
		ScriptCommands source = new ScriptCommands();
		source.pendingCount = plane;
		// Tile coordinates are scaled by 128 into fine units; the far corner below uses the same
		// scale.
		source.visibleCount = x * 128;
		source.scrollOffset = y * 128;
		int width = locType.sizeX;
		int length = locType.sizeY;
		if (orientation == 1 || orientation == 3) {
			width = locType.sizeY;
			length = locType.sizeX;
		}
		// For a 2x1 loc at tile (10, 20) with orientation 1, width becomes 1 and length 2. Its
		// bounds then run from (1280, 2560) to (1408, 2816).
		source.lastTag = (x + width) * 128;
		source.activeCount = (y + length) * 128;
		source.currentConfigId = locType.sequenceId;
		// Scaled by 128, the same factor as the tile coordinates above.
		source.sizeScale = locType.sequenceFrames * 128;
		source.widthTiles = locType.minDelay;
		source.heightTiles = locType.maxDelay;
		source.extraData = locType.morphTargets;
		// A loc that changes with the variables takes its sounds from its current child.
		if (locType.multiLocIds != null) {
			source.definitionStore = locType;
			// definitionStore is set first; reloadConfig then runs so the child's sounds can
			// replace the ones copied above.
			source.reloadConfig((byte) 0);
		}
		// Checked after reloadConfig, because the child may have changed extraData.
		if (source.extraData != null) {
			// Picks a start value between minDelay and maxDelay. With 100 and 300 the result lands
			// in 100..299, since the random factor is below 1 and the cast truncates.
			source.selectedIndex = source.widthTiles + (int) (Math.random() * (double) (source.heightTiles - source.widthTiles));
		}
		// Added at the tail, so sources keep the order their locs were added in.
		ScriptCommands.stateHolder.addLast(source);
	}

	/**
	 * Opens "preferences" + suffix + ".dat" in the cache directory. When that file is absent and
	 * cacheOnly is false, an existing game + "_preferences" + suffix + ".dat" in the user's home
	 * is opened instead. Files are capped at 10000 bytes.
	 */
	// Same as openFile; SettingsCache opens under this name.
	static LimitedFile open(String suffix, String game, boolean cacheOnly, byte unused) {
		return openFile(suffix, game, cacheOnly, unused);
	}

	static LimitedFile openFile(String suffix, String game, boolean cacheOnly, byte unused) {
		// The cache directory path is checked first and is used whenever the file exists there.
		File file = new File(CacheConfig2.cacheDirectory, "preferences" + suffix + ".dat");
		File home = new File(System.getProperty("user.home"), game + "_preferences" + suffix + ".dat");
		// With cacheOnly true the home directory is never consulted; the cache path is opened even
		// when it does not exist yet.
		if (!file.exists() && !cacheOnly && home.exists()) {
			file = home;
		}
		try {
			// Both paths are opened read-write with the same 10000 byte cap.
			return new LimitedFile(file, "rw", 10000L);
		} catch (IOException e) {
			// An IOException is rethrown unchecked, so callers never receive a null file on
			// failure.
			throw new RuntimeException(e);
		}
	}
}
