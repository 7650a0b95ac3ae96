// Part of the stand-in game server (see StandInServer): the placeholder cache, built the same way
// at each start. It holds what the client's jobs use and no more; its art is blank placeholders.
package server;

import java.io.IOException;

final class PlaceholderCache {
	static Cache build() throws IOException {
		Cache cache = new Cache(22);
		Art.add(cache);
		Configs.add(cache);
		World.add(cache);
		Content.add(cache);
		Sounds.add(cache);
		Interfaces.add(cache);
		Social.add(cache);
		Channels.add(cache);
		Dialogue.add(cache);
		InterfaceCommands.add(cache);
		SessionCommands.add(cache);
		Effects.add(cache);
		cache.build();
		return cache;
	}
}
