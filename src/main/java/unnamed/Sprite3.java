/*
 * An RGB sprite type whose three constructors pass their arguments straight to the matching Model3
 * constructors.
 */
package unnamed;

// An RGB sprite as the archive loaders make it (see Model3).
public class Sprite3 extends Model3 {

	Sprite3() {
	}

	Sprite3(int width, int height) {
		super(width, height);
	}

	Sprite3(int[] pixels, int width, int height) {
		super(pixels, width, height);
	}
}
