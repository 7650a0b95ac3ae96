/*
 * Holds one static sprite array and nothing else.
 */
package unnamed;

// Title-screen images that GameState.resetSession drops (see SessionState).
public class GroundItems {

	static IndexedSprite[] items;
}
