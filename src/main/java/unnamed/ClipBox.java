/*
 * Holds a width by height clip area with a movable center. centerOnSize puts the center in the
 * middle, and setViewport moves it by an offset; both then recompute the four edges from that
 * center. The constructor allocates an int buffer of twice capacity, 1024 entries. flagOutOfRange
 * records in clipped whether a point falls outside the area.
 */
package unnamed;

public class ClipBox {

	boolean clipped = false;
	int width;
	int halfHeight;
	int height;
	int eastEdge;
	int halfWidth;
	int westEdge;
	int southEdge;
	int mode;
	int northEdge;
	int[] buffer;
	public boolean enabled = true;
	public int capacity;
	public RenderContext parent;
	// The same texture store under the names MapBuilder, FloorUtil and SocialManager use
	RenderContext textures;
	RenderContext scheduler;

	ClipBox() {
		this.mode = 0;
		this.capacity = 512;
		this.buffer = new int[2 * this.capacity];
	}

	void centerOnSize() {
		this.halfWidth = this.width / 2;
		this.halfHeight = this.height / 2;
		this.westEdge = -this.halfWidth;
		// The east edge is width minus halfWidth, so an odd width keeps its extra pixel on the
		// east side: width 5 gives halfWidth 2, westEdge -2 and eastEdge 3. width and height must
		// be set before either method runs, because every edge is derived from them.
		this.eastEdge = this.width - this.halfWidth;
		this.northEdge = -this.halfHeight;
		this.southEdge = this.height - this.halfHeight;
	}

	void setViewport(int halfWidth, int x, int halfHeight, int y) {
		this.halfWidth = halfWidth - x;
		this.halfHeight = halfHeight - y;
		this.westEdge = -this.halfWidth;
		this.eastEdge = this.width - this.halfWidth;
		this.northEdge = -this.halfHeight;
		this.southEdge = this.height - this.halfHeight;
	}

	void flagOutOfRange(int x, int y, int z) {
		this.clipped = x < 0 || x > this.width || y < 0 || y > this.width || z < 0 || z > this.width;
	}
}
