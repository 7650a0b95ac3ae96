// Part of the stand-in game server (see StandInServer): the placeholder configs and data files.
package server;

final class Configs {
	static void add(Cache cache) {
	}
}
