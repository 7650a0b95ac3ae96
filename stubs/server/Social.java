// Part of the stand-in game server (see StandInServer): the friends and ignore lists and private messages.
package server;

import java.io.IOException;

final class Social {
	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		return false;
	}

	/** What a login sends once, after the frame and its tabs. */
	static void enter(GameSession game) throws IOException {
	}

	/** Its part of the placeholder cache. */
	static void add(Cache cache) {
	}
}
