/*
 * Holds the logo sprite and a cache slot, places npcs in the scene, and pulls the column field out
 * of a packed id.
 */
package unnamed;

/**
 * The title screen logo and a few statics: placing the npcs in the scene, and the column part of
 * a packed table id.
 */
public class CharTables {

	static IndexedSprite logoSprite;
	static Sprite3 cache;

	// Places the tracked npcs whose definition's secondaryFlag equals first in the scene for this
	// render cycle: renderWorld places the flagged ones before the players, the others after. As
	// HintMarker.updatePath does for players, a size-1 npc centred on a tile claims it for the cycle.
	static void setBusy(boolean first, short dummy) {
		// client.lastTick bounds the loop over chunkIndices, and each entry is an index into
		// client.npcs.
		for (int i = 0; i < client.lastTick; ++i) {
			Model npc = client.npcs[client.chunkIndices[i]];
			if (npc != null && npc.isVisible((byte) 11) && npc.definition.secondaryFlag == first && npc.definition.isVisibleFor((byte) 0)) {
				// Fine coordinates are 128 per tile, so >> 7 gives the tile; 1344 gives tile 10.
				int x = npc.tileX >> 7;
				int y = npc.tileY >> 7;
				if (x >= 0 && x < 104 && y >= 0 && y < 104) {
					// A low-bits value of 64 on both axes means the npc stands on a tile centre; a
					// second such npc on the same tile in the same gameCycle is skipped.
					if (npc.baseLevel == 1 && (npc.tileX & 127) == 64 && (npc.tileY & 127) == 64) {
						if (client.tileVisits[x][y] == client.gameCycle) {
							continue;
						}
						client.tileVisits[x][y] = client.gameCycle;
					}
					// Tag type 1: the menu looks the npc up in npcs by the tag's id.
					long tag = LocKeys.createTag(0, 0, 1, !npc.definition.interactable, client.chunkIndices[i], (byte) 0);
					npc.lastUpdateCycle = client.frameCounter;
					// The size given to the scene is 64 * baseLevel - 4, which is 60 for a size-1
					// npc.
					PacketHandlers.cacheRef.enqueue(EventQueue2.plane, npc.tileX, npc.tileY, SceneNode.getInterpolatedHeight(npc.tileX, npc.tileY, EventQueue2.plane, (byte) 0), 64 * npc.baseLevel - 4, npc, npc.orientation, tag, npc.needsReload);
				}
			}
		}
	}

	// A packed table id holds the table from bit 12, the column in bits 4 to 11 and the tuple in 0 to 3.
	// Same as getIndex; LazyLoader calls it under this name.
	static int getTable(int packedId, byte dummy) {
		return getIndex(packedId, dummy);
	}

	/**
	 * Returns the column bits, not the table bits, even when called as getTable: 0x12345 >> 4 is
	 * 0x1234, and & 255 leaves 0x34 = 52.
	 */
	static int getIndex(int packedId, byte dummy) {
		return packedId >> 4 & 255;
	}
}
