/*
 * A holder with a single static Rect and no behaviour of its own.
 */
package unnamed;

/**
 * Where the login screen footer link was last drawn.
 */
public class Hitbox {

	static Rect bounds;
}
