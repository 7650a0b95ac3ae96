// Part of the stand-in game server (see StandInServer): the placeholder game content of the cache
// (models, identity kits, NPC, loc and item types, sequences, interfaces).
package server;

final class Content {
	static void add(Cache cache) {
	}
}
