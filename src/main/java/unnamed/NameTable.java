/*
 * Holds one static array of indexed sprites, with no logic of its own.
 */
package unnamed;

// Title-screen images that GameState.resetSession drops (see SessionState).
public class NameTable {

	static IndexedSprite[] names;
}
