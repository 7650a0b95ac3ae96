package unnamed;

public class Bounds {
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
	 * For example, speed 100 gives 900.
	 */
	static int computeSpeed(int speed, int unused) {
		return 600 + 3 * speed;
	}

	static int defaultSeed;
}
