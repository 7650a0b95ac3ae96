/*
 * Parses the login's map position and region keys, and stores the keys in client before
 * GameState.shiftMapOrigin runs, so they are in place when the origin moves.
 */
package unnamed;

public class SceneOwnerAlt {
	/**
	 * Reads the map position of a login: the zone x and y the map is centred on, then the number of
	 * map regions and four XTEA key ints for each (kept in client.xteaKeys), and moves the map
	 * origin there, which starts loading the map. skipSameZone leaves out the load when the zone is
	 * the one already loaded; the login passes false, as its scene was reset.
	 */
	static void rebuild(boolean skipSameZone, PacketBuffer buffer, int unused) {
		int zoneX = buffer.readUnsignedShort(0);
		int zoneY = buffer.readUnsignedShort(0);
		int regions = buffer.readUnsignedShort(0);
		// Four ints per region, so 9 regions give 36 keys.
		client.xteaKeys = new int[regions * 4];
		for (int i = 0; i < client.xteaKeys.length; i++) {
			client.xteaKeys[i] = buffer.readInt(0);
		}
		GameState.shiftMapOrigin(zoneX, zoneY, skipSameZone, (byte) 0);
	}
}
