package unnamed;

/**
 * The y offset of each frame, from the last sprite file SpriteLoader decoded; the other tables
 * are in SpriteCache.
 */
public class ModelFlags {
	static int[] offsetsY;
}
