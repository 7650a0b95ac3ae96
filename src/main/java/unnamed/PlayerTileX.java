/*
 * Holds four integers for a timed list entry, set together through update, plus a static forwarder
 * to HintMarker.updatePath.
 */
package unnamed;

/**
 * One timed entry of a Progress list, listed by x; it covers x up to x + height plus the
 * definition's extra time (Progress.findRegion).
 */
public class PlayerTileX extends LinkNode {

	int x;
	int y;
	int regionX;
	int height;

	PlayerTileX(int x, int y, int regionX, int height) {
		// The constructor goes through update, so both paths set the same four fields in one
		// place.
		this.update(x, y, regionX, height, (byte) 0);
	}

	// Same as HintMarker.updatePath; FrameSetDefinition places the player under this name.
	static void updateLocation(Player player, boolean skipAnimations, int dummy) {
		HintMarker.updatePath(player, skipAnimations, dummy);
	}

	void update(int x, int y, int regionX, int height, byte dummy) {
		this.x = x;
		this.y = y;
		this.regionX = regionX;
		this.height = height;
	}
}
