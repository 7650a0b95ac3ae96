/*
 * A plain data holder with three fields and no behaviour.
 */
package unnamed;

/**
 * A wall on a scene tile: its tag (the object id sits in bits 17 and up) and its two models.
 */
public class WallTile {
	long key;
	SceneNode layerA;
	SceneNode layerB;
}
