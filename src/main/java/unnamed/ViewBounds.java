package unnamed;

/**
 * Two of the view-ray values that DepthComparator.updateCamera works out: the x centre of the
 * near and far points, and half the y span between them.
 */
public class ViewBounds {
	static int centerX;
	static int halfSpanX;
}
