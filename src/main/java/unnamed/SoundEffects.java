/*
 * Only forwards; every argument, dummy included, passes unchanged to ClientSettings2.configure.
 */
package unnamed;

public class SoundEffects {
	// Same as ClientSettings2.configure: plays a track of the archive; KeyHandler uses this name.
	static void configure(CacheArchive archive, int track, int pending, int volume, boolean enabled, int dummy) {
		ClientSettings2.configure(archive, track, pending, volume, enabled, dummy);
	}
}
