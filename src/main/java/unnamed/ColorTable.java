/*
 * Holds the single ScriptCache eviction order and restarts one file of a music track when music
 * can be heard.
 */
package unnamed;

/**
 * The eviction order a ScriptCache is made with (only DEFAULT, least recently used first,
 * exists), and the music track to go back to.
 */
public class ColorTable {

	static final ColorTable DEFAULT = new ColorTable();

	// Starts file `file` of the music track group `track` again at the music volume (when music
	// is on), the way a track is started by ClientSettings2.configure.
	static void restoreRevision(int track, int file, byte unused) {
		// A music volume of 0 means music is off, so nothing restarts; the volume is read again to
		// pass the current level on.
		if (Bootstrap.preferences.getMusicVolume((byte) -54) != 0) {
			ClientSettings2.configure(GameState.menuFont, track, file, Bootstrap.preferences.getMusicVolume((byte) -73), false, 0);
		}
	}
}
