/*
 * A single static int, with no methods or instance state.
 */
package unnamed;

/**
 * The x centre of the view's near and far points that DepthComparator.updateCamera works out.
 */
public class ViewBounds {
	static int centerX;
}
