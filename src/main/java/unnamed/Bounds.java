/*
 * Holds a rectangle as min and max corners and returns each coordinate through both the CameraInfo
 * getters getParam1 to getParam4 and the package-private getters, in minX, minY, maxX, maxY order.
 */
package unnamed;

public class Bounds implements CameraInfo {
	int minX;
	int maxX;
	int minY;
	int maxY;

	Bounds(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	// As a queued menu action (CameraInfo): action, widget id, child index, item id.
	public int getParam1(int unused) {
		return this.minX;
	}

	public int getParam2(int unused) {
		return this.minY;
	}

	public int getParam3(int unused) {
		return this.maxX;
	}

	public int getParam4(byte unused) {
		return this.maxY;
	}

	int getMinX(int unused) {
		return this.minX;
	}

	int getMinY(int unused) {
		return this.minY;
	}

	int getMaxX(int unused) {
		return this.maxX;
	}

	int getMaxY(byte unused) {
		return this.maxY;
	}

	/**
	 * Grows linearly: speed 100 gives 600 + 300 = 900.
	 */
	static int computeSpeed(int speed, int unused) {
		return 600 + 3 * speed;
	}

	static int baseY;
}
