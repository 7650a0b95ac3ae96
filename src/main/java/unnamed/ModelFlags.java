/*
 * Static fields only, with no logic; SpriteLoader and the builders fill and read them.
 */
package unnamed;

/**
 * The y offset of each frame of the last sprite file SpriteLoader decoded, under the names the
 * builders read it by (all the same array).
 */
public class ModelFlags {
	static int[] flags;
	static int[] offsetsY;
	static int[] spriteYOffsets;
	static int[] xOffsets;
}
