// Part of the stand-in game server (see StandInServer): the placeholder music and sound effects.
package server;

final class Sounds {
	static void add(Cache cache) {
	}
}
