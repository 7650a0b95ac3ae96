/*
 * Draws into small int-pixel arrays through the static state of Graphics2 and GraphicsRasterizer,
 * then reads the pixels back. Each test first points that state at its own array (flushPixels or
 * drawBlock) and resets clip and viewport, since the state lasts from one test to the next;
 * accelerated mode is always switched off again in a finally block. The tests cover clipped and
 * alpha fills, a hand-built one-triangle model lit, projected and drawn as an item icon, and
 * depth-tested flat triangles.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RasterizerTest {

	@Test
	void fillKeepsToClipAndBlendsByAlpha() {
		int[] target = new int[10 * 10];
		Graphics2.flushPixels(target, 10, 10, null);
		Graphics2.setClip(2, 2, 6, 6);
		// The clip from 2 to 6 takes in x and y 2 to 5, so column 6 and column 1 stay 0.
		Graphics2.fillRect(0, 0, 10, 10, 0xff0000);
		assertEquals(0xff0000, target[2 + 2 * 10]);
		assertEquals(0xff0000, target[5 + 5 * 10]);
		assertEquals(0, target[6 + 5 * 10]);
		assertEquals(0, target[1 + 2 * 10]);
		// Half blue over red mixes both halves; alpha 0 leaves the pixel as it was.
		Graphics2.fillRectAlpha(2, 2, 1, 1, 0x0000ff, 128);
		// Each channel takes half: red 255 × 128 / 256 = 127 and blue likewise, giving 0x7f007f.
		assertEquals(0x7f007f, target[2 + 2 * 10]);
		Graphics2.fillRectAlpha(3, 3, 1, 1, 0x00ff00, 0);
		assertEquals(0xff0000, target[3 + 3 * 10]);
		// Edges outside the target are pulled in.
		Graphics2.setClip(-5, -5, 900, 900);
		int[] clip = new int[4];
		Graphics2.saveClip(clip);
		// The clip is clamped to the 10 × 10 target.
		assertArrayEquals(new int[] {0, 0, 10, 10}, clip);
	}

	// One red triangle in the oldest model layout: vertices (-20,-20), (0,20), (20,-20) at z 0,
	// with a transparency byte when alpha is 0 or more.
	static byte[] triangleModel(int alpha) {
		// 34 bytes fits the form with the alpha byte; with alpha -1 that byte is skipped below.
		PacketBuffer2 out = new PacketBuffer2(new byte[34]);
		for (int v : new int[] {3, 3, 3, 1, alpha, 64, 65, 65}) {
			if (v >= 0) {
				out.writeByte(v, (byte) 0); // vertex flags (x and y move), face kind, alpha, indices
			}
		}
		out.writeShort(7 << 7 | 64, (short) 0); // hue 0, saturation 7, lightness 64
		for (int v : new int[] {44, 84, 84, 44, 104, 24}) {
			// x deltas 44, 84, 84 are -20, +20, +20 and y deltas 44, 104, 24 are -20, +40, -40,
			// giving the three corners.
			out.writeByte(v, (byte) 0); // x then y deltas, each stored plus 64
		}
		for (int v : new int[] {3, 1}) {
			out.writeShort(v, (short) 0); // vertices, faces
		}
		// The alpha flag is 1 only when an alpha byte was written above.
		for (int v : new int[] {0, 0, 0, alpha >= 0 ? 1 : 0, 0, 0}) {
			out.writeByte(v, (byte) 0); // textures, face types, priority, alpha, groups
		}
		for (int v : new int[] {3, 3, 0, 3}) {
			out.writeShort(v, (short) 0); // x, y, z and index lengths
		}
		// Cut to the bytes written, which is 33 when the alpha byte is skipped.
		return java.util.Arrays.copyOf(out.buffer, out.position);
	}

	// Draws the model as the item icon renderer does, into a 36 x 32 image centred at 16,16.
	static int[] drawIcon(byte[] model, int orientation, int background) {
		int[] icon = new int[36 * 32];
		java.util.Arrays.fill(icon, background);
		// No depth buffer, so faces are drawn in the model's own order.
		GraphicsRasterizer.drawBlock(icon, 36, 32, null);
		Graphics2.resetState();
		GraphicsRasterizer.resetViewport();
		GraphicsRasterizer.drawBackground(16, 16);
		new Model2(model).buildRenderModel(64, 768, -50, -10, -50).animate(orientation, 0, 0, 0, 0, 0, 1000);
		return icon;
	}

	@Test
	void modelIsLitProjectedAndDrawnAsAnItemIcon() {
		GraphicsRasterizer.setBrightness(0.8D);
		// At z 1000 and zoom 512 the corners land near (6,6), (16,26) and (26,6).
		int[] icon = drawIcon(triangleModel(-1), 0, 0);
		int inside = icon[16 + 12 * 36];
		assertNotEquals(0, inside);
		assertTrue((inside >> 16) > (inside & 255), "hue 0 is red");
		// Row 28 lies below the triangle's top corner near y 26, so the background shows.
		assertEquals(0, icon[16 + 28 * 36]);
		// Column 3 lies left of the triangle at that row.
		assertEquals(0, icon[3 + 12 * 36]);
		// Seen from behind (turned half a turn) the face is culled.
		assertEquals(0, drawIcon(triangleModel(-1), 1024, 0)[16 + 12 * 36]);
		// A face of transparency 128 mixes half and half with what is under it.
		int mixed = drawIcon(triangleModel(128), 0, 0x0000fe)[16 + 12 * 36];
		// The background has no red, so the mix keeps half the face's red.
		assertEquals((inside >> 16) / 2, mixed >> 16);
		// Blue is the average of the face's blue and the background's 0xfe.
		assertEquals(((inside & 255) + 0xfe) / 2, mixed & 255);
	}

	@Test
	void depthBackendKeepsTheNearerFace() {
		int[] target = new int[20 * 20];
		// The depth array sits beside the 20 × 20 target handed to drawBlock.
		float[] depth = new float[20 * 20 + 1];
		GraphicsRasterizer.drawBlock(target, 20, 20, depth);
		GraphicsRasterizer.setAccelerated(true);
		try {
			Graphics2.resetState();
			GraphicsRasterizer.resetViewport();
			GraphicsRasterizer.drawFlatTriangle(0, 0, 0, 19, 19, 0, 100F, 100F, 100F, 0x0000ff);
			// The same triangle at depth 500 leaves the blue one at 100 in place, so the smaller
			// depth wins.
			GraphicsRasterizer.drawFlatTriangle(0, 0, 0, 19, 19, 0, 500F, 500F, 500F, 0xff0000);
			assertEquals(0x0000ff, target[2 + 2 * 20]);
			assertEquals(0, target[18 + 18 * 20]);
			// A nearer face reaching past the view is cut at its edges.
			GraphicsRasterizer.drawFlatTriangle(-10, -10, -10, 40, 40, -10, 50F, 50F, 50F, 0x00ff00);
			// Pixel 19 is the far end of row 0, filled by the clipped triangle.
			assertEquals(0x00ff00, target[19]);
			assertEquals(0x00ff00, target[2 + 2 * 20]);
			assertEquals(0, target[18 + 18 * 20]);
		} finally {
			// Switched off even on failure, so later tests draw in the default mode.
			GraphicsRasterizer.setAccelerated(false);
		}
	}
}
