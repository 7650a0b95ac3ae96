package unnamed;

/**
 * The texture store as GraphicsRasterizer.setPixelSink takes it (see RenderContext).
 */
public interface PixelSink extends RenderContext {
}
