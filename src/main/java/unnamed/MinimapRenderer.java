/*
 * Forwards minimap marker drawing to MapUtil, passing every argument unchanged.
 */
package unnamed;

public class MinimapRenderer {
	// Same as MapUtil.drawMinimapMarker.
	static void drawMinimapMarker(int x, int y, int dx, int dy, Model3 sprite, RowSpans spans, int unused) {
		MapUtil.drawMinimapMarker(x, y, dx, dy, sprite, spans, unused);
	}
}
