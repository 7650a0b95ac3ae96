/*
 * Holds a tile rectangle with a depth, an offset and a visibility flag, plus two static helpers:
 * one sets a widget stat value to Integer.MAX_VALUE, and one reports the client's high-detail
 * flag.
 */
package unnamed;

public final class TileInfo {

	boolean visible;

	int height;
	int width;
	int y;
	int x;

	int offset;
	int depth;
	static int[] palette;

	/**
	 * chunkOffset is stored in depth and dy in offset; the visible argument overrides the initial
	 * true.
	 */
	TileInfo(int tx, int ty, int w, int h, int chunkOffset, int dy, boolean visible) {
		this.visible = true;
		this.x = tx;
		this.y = ty;
		this.width = w;
		this.height = h;
		this.depth = chunkOffset;
		this.offset = dy;
		this.visible = visible;
	}

	static final void resetCost(Widget w, int costIndex, int value) {
		// Throws when dataBlocksB is null. Otherwise statValues is created on first use with one
		// slot per data block, and an index outside that length throws
		// ArrayIndexOutOfBoundsException.
		if(w.dataBlocksB == null) {
			throw new RuntimeException();
		} else {
			if(w.statValues == null) {
				w.statValues = new int[w.dataBlocksB.length];
			}

			w.statValues[costIndex] = Integer.MAX_VALUE;
		}
	}

	static boolean isFlagged(byte unused) {
		return client.highDetail;
	}
}
