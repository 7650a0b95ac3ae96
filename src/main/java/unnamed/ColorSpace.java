/*
 * Keeps two shared statics and forwards dirty-rectangle marking to EntityMarker.markOverlapping
 * unchanged, so a call under either name marks the same area.
 */
package unnamed;

/**
 * The full width of the last sprite file SpriteLoader decoded (as EntityMarker.regionCount),
 * and the dirty-rectangle marking of EntityMarker under this class's name.
 */
public class ColorSpace {
	static int maxWidth;
	static int regionCount;

	// Same as EntityMarker.markOverlapping; ScreenUtil marks under this name.
	static void markOverlapping(int x, int y, int width, int height, byte unused) {
		EntityMarker.markOverlapping(x, y, width, height, unused);
	}
}
