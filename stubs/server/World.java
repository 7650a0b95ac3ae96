// Part of the stand-in game server (see StandInServer): the placeholder map and what stands on it.
package server;

final class World {
	static void add(Cache cache) {
	}
}
