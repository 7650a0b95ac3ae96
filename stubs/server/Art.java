// Part of the stand-in game server (see StandInServer): the placeholder art of the cache.
package server;

final class Art {
	static void add(Cache cache) {
		// The id archive: the sprite groups that load step 80 fetches (ModelIds.loadFrom)
		cache.group(17, 0, null).file(0, new byte[22]);
	}
}
