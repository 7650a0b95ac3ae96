// Part of the stand-in game server (see StandInServer): what the player does in the game: walking, the options of NPCs, locs and items, the inventory, public chat, interface buttons.
package server;

import java.io.IOException;

final class Acting {
	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		return false;
	}
}
