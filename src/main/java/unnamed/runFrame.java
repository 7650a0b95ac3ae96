/*
 * Gathers unrelated statics. One stores an archive into ColourPicker. One picks the top plane to
 * draw from the local player's and the camera's tiles. One finds the current world in ActionTable
 * by id.
 */
package unnamed;

public class runFrame {
	// Archive 15, the music patches.
	static ResourceRequest patchArchive;

	// The config archive for the floor overlay definitions (group 4).
	static void run(ResourceRequest archive, short dummy) {
		ColourPicker.archive = archive;
	}

	/**
	 * The highest plane the follow camera draws: the player's own when a roof (tile setting bit 4)
	 * covers the player's tile, or the camera's tile with the camera less than 800 above it; else
	 * all of them.
	 */
	static int computePlane(byte dummy) {
		int plane = EventQueue2.plane;
		Player player = Projectile.localPlayer;
		// >> 7 turns fine coordinates into tile indices at 128 units per tile; tileX 6464 is tile
		// 50.
		if ((MapRegion.tileSettings[plane][player.tileX >> 7][player.tileY >> 7] & 4) != 0) {
			return plane;
		}
		int x = ShapeType.frameCounter >> 7;
		int z = BufferPool.spareCount >> 7;
		// The 0..103 bounds check keeps the camera tile inside tileSettings before it is read; a
		// camera off the map falls through to 3.
		if (x >= 0 && z >= 0 && x < 104 && z < 104 && (MapRegion.tileSettings[plane][x][z] & 4) != 0 && SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, plane, (byte) 0) - TextOpcode.pendingCount < 800) {
			return plane;
		}
		return 3;
	}

	// The world list entry of the world the client is on (client.clientCounter), or null.
	static ActionTable getCurrentEntry(int dummy) {
		for (int index = 0; index < ActionTable.count; ++index) {
			if (ActionTable.entries[index].id == client.clientCounter) {
				return ActionTable.entries[index];
			}
		}
		return null;
	}
}
