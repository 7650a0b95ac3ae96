/*
 * Sets pendingDirty for each of the first dirtyCount client entries whose stored extents strictly
 * overlap the area at x, y with the given width and height.
 */
package unnamed;

public class EntityMarker {
	
	public static int regionCount;
	
	static final void markOverlapping(int x, int y, int width, int height, byte unused) {
		for(int i = 0; i < client.dirtyCount; ++i) {
			if(client.dirtyLeft[i] + client.dirtyZ[i] > x && client.dirtyLeft[i] < width + x && client.dirtyX[i] + client.dirtyY[i] > y && client.dirtyY[i] < y + height) {
				client.pendingDirty[i] = true;
			}
		}

	}

}
