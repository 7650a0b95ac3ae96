/*
 * Contract for a scene source queried by x, y and z: availability, tile lookup, bounds checks,
 * region data, buffer decoding and overlay attachment.
 */
package unnamed;

public interface SceneLoader
{
	
	
	boolean isAvailable(int x, int y, int z);
	
	TilePos getTile(int x, int y, int z);
	
	boolean checkBounds(int x, int y, int z, byte _ignored_);
	
	void readScene(PacketBuffer2 buffer, int _ignored_);
	
	int[] getRegionData(int x, int y, int z, int _ignored_);
	
	void attachOverlay(MapObject object, int _ignored_);
}
