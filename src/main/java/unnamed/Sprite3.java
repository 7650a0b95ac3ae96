package unnamed;

/**
 * An RGB sprite: pixels holds subWidth x subHeight colours (0 is see-through), placed at
 * xOffset,yOffset inside a width x height frame.
 */
public class Sprite3 extends KeyedNode {
	public int[] pixels;
	public int width;
	public int height;
	public int subWidth;
	public int subHeight;
	public int xOffset;
	public int yOffset;

	Sprite3() {
	}

	// A blank sprite that fills its whole frame.
	Sprite3(int width, int height) {
		this.pixels = new int[width * height];
		this.width = this.subWidth = width;
		this.height = this.subHeight = height;
	}
}
