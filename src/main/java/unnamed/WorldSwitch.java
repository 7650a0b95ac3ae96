/*
 * Copies a chosen world's host, id and properties into the client statics read by the next
 * connection.
 */
package unnamed;

public class WorldSwitch {
	// Points the next connection at the given world; the login that follows connects there.
	static void begin(WorldInfo world, int unused) {
		HandshakeKeys.host = world.host;
		client.clientCounter = world.id;
		client.worldFlags = world.properties;
		// When cameraPitchStep is 0, both values are fixed. Otherwise they are offset by the world
		// id: world 301 gives 40301 here and 50301 on the next line.
		AudioStream.voiceCount = client.cameraPitchStep == 0 ? 43594 : world.id + 40000;
		SecureRandomLoader.nextThreadId = client.cameraPitchStep == 0 ? 443 : world.id + 50000;
		// Must come after the line that sets voiceCount, because it copies that value.
		GameStateController.loadCounter = AudioStream.voiceCount;
	}
}
