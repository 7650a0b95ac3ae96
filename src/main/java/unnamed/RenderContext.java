/*
 * Gives texture access by id, the texels and an average colour, with a second spelling of the
 * colour method.
 */
package unnamed;

/**
 * The textures as the 3D backends and the map builder see them (the texture store implements
 * it; GraphicsRasterizer.setPixelSink installs it in the clip box).
 */
public interface RenderContext {

	// size * size RGB texels, size 64 or 128, with 0 where the texture is see-through; null
	// while the texture is not loaded.
	int[] getTexels(int textureId);

	// The texture's average colour as packed HSL.
	int getAverageColor(int textureId, byte unused);

	// Same as getAverageColor; MapBuilder asks under this name.
	default int getAverageColour(int textureId, byte unused) {
		// The default only delegates, so implementers supply getAverageColor alone.
		return this.getAverageColor(textureId, unused);
	}
}
