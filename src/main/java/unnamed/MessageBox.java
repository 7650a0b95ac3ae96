/*
 * A Sprite subclass whose constructor hands every glyph table and metric to Sprite unchanged.
 */
package unnamed;

// A font that a loader built; the fonts are kept and cast under this name.
public class MessageBox extends Sprite {

	public MessageBox(byte[] metrics, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		super(metrics, xOffsets, yOffsets, widths, heights, palette, glyphs);
	}
}
