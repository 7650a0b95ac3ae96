/*
 * Only forwards width and height to PlaneTiles and adds nothing else.
 */
package unnamed;

/**
 * One plane's collision flags (PlaneTiles) under the name the map and scene code use.
 */
public class CollisionMap extends PlaneTiles {

	public CollisionMap(int width, int height) {
		super(width, height);
	}

}
