/*
 * A software triangle rasterizer that funnels its four draw entry points into one fill routine,
 * picked by a kind code. fill walks the clipped bounding box and uses barycentric weights both to
 * test coverage and to blend corner values. It then writes a plain colour, looks a shade up in
 * palette, or samples a square texture. accept is the only per-pixel gate besides coverage, so a
 * subclass can add a depth test by overriding it without touching fill.
 */
package unnamed;

/**
 * The default 3D backend: fills triangles straight into the 2D target with no depth test.
 * Vertices are in view pixels, with each row's start in source.buffer; pixels outside the view
 * are skipped.
 */
class clearChatState extends Rasterizer {

	clearChatState(ClipBox source) {
		super(source);
	}

	// Whether the pixel at index may be drawn at the given depth (1 / z). This backend draws all.
	boolean accept(int index, float depth) {
		return true;
	}

	@Override
	void drawGouraud(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int c0, int c1, int c2) {
		this.fill(1, x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, c0, c1, c2, null, -1);
	}

	@Override
	void drawFlatTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int color) {
		// The same colour goes to all three corners, but kind 0 writes c0 unchanged and never uses
		// the blended shade.
		this.fill(0, x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, color, color, color, null, -1);
	}

	@Override
	void drawTexturedTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int c0, int c1, int c2, int tx0, int tx1, int tx2, int ty0, int ty1, int ty2, int tz0, int tz1, int tz2, int textureId) {
		// The nine texture coordinates are packed as the x of P, M and N, then their y, then their
		// z; fill reads them as t[0..2], t[3..5] and t[6..8].
		this.fill(2, x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, c0, c1, c2, new int[]{tx0, tx1, tx2, ty0, ty1, ty2, tz0, tz1, tz2}, textureId);
	}

	@Override
	void drawTexturedAffine(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int c0, int c1, int c2, int tx0, int tx1, int tx2, int ty0, int ty1, int ty2, int tz0, int tz1, int tz2, int textureId) {
		// Same packing as the perspective case; kind 3 differs only in how fill samples the
		// texture.
		this.fill(3, x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, c0, c1, c2, new int[]{tx0, tx1, tx2, ty0, ty1, ty2, tz0, tz1, tz2}, textureId);
	}

	/**
	 * kind 0 fills with the RGB c0; 1 blends the packed HSL corner colours; 2 and 3 map the
	 * texture, lit by the lightness (low 7 bits) of the blended corner values. The texture lies on
	 * the plane of the view-space points P (tx0, ty0, tz0), M and N: P is texel (0, 0), M the end
	 * of its first row and N the end of its first column. Kind 2 finds each pixel's texel where
	 * its view ray meets that plane; kind 3 does so at the corners only and blends in between.
	 */
	void fill(int kind, int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int c0, int c1, int c2, int[] t, int textureId) {
		// Twice the signed area. Collinear corners give 0 and draw nothing. Dividing by the signed
		// value makes the weights below non-negative inside for either winding.
		float area = (float) ((x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0));
		if (area == 0.0F) {
			return;
		}
		int[] texels = null;
		int size = 0;
		float[] plane = null;
		float[] corners = new float[6];
		if (kind >= 2) {
			texels = this.source.parent.getTexels(textureId);
			if (texels == null) {
				// Until the texture is loaded, the face takes its average colour.
				int average = this.source.parent.getAverageColor(textureId, (byte) 0) & 0xff80;
				c0 = average | c0 & 127;
				c1 = average | c1 & 127;
				c2 = average | c2 & 127;
				// Each corner keeps its own lightness in the low 7 bits, so shading still varies;
				// dropping to kind 1 sends the face down the palette path.
				kind = 1;
			} else {
				// The texture is square, so its side is the root of its length. For example, 16384
				// texels give 128. The & size - 1 wrap below acts as a modulo only when the side
				// is a power of two.
				size = (int) Math.sqrt((double) texels.length);
				// With A = M - P and B = N - P, a ray d meets the plane at u = d.(B x P) / d.(A x B)
				// and v = d.(P x A) / d.(A x B).
				float[] p = {t[0], t[3], t[6]};
				float[] a = {t[1] - p[0], t[4] - p[1], t[7] - p[2]};
				float[] b = {t[2] - p[0], t[5] - p[1], t[8] - p[2]};
				plane = new float[9];
				// plane holds B x P at offset 0, P x A at 3 and A x B at 6, matching the formulas
				// above.
				cross(b, p, plane, 0);
				cross(p, a, plane, 3);
				cross(a, b, plane, 6);
				int[] xs = {x0, x1, x2};
				int[] ys = {y0, y1, y2};
				for (int i = 0; i < 3; i++) {
					// Corner u and v are found once here; kind 3 blends them across the face,
					// while kind 2 recomputes per pixel.
					float w = this.ray(plane, 6, xs[i], ys[i]);
					corners[i] = this.ray(plane, 0, xs[i], ys[i]) / w;
					corners[3 + i] = this.ray(plane, 3, xs[i], ys[i]) / w;
				}
			}
		}
		// Clamped to rows 0..height-1 and columns 0..width-1; a triangle wholly off screen gives
		// top > bottom or left > right, and the loops do nothing.
		int top = Math.max(Math.min(y0, Math.min(y1, y2)), 0);
		int bottom = Math.min(Math.max(y0, Math.max(y1, y2)), this.source.height - 1);
		int left = Math.max(Math.min(x0, Math.min(x1, x2)), 0);
		int right = Math.min(Math.max(x0, Math.max(x1, x2)), this.source.width - 1);
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				// Each corner's weight; all three are at least 0 inside the triangle.
				float w0 = (float) ((x1 - x) * (y2 - y) - (x2 - x) * (y1 - y)) / area;
				float w1 = (float) ((x2 - x) * (y0 - y) - (x0 - x) * (y2 - y)) / area;
				float w2 = 1.0F - w0 - w1;
				// A weight of exactly 0 is kept, so pixels lying on an edge are drawn.
				if (w0 < 0.0F || w1 < 0.0F || w2 < 0.0F) {
					continue;
				}
				// source.buffer gives each row's first pixel index, so no multiply by width is
				// needed.
				int index = this.source.buffer[y] + x;
				// The weighted sum of 1/z is passed, since 1/z varies linearly across the screen.
				if (!this.accept(index, w0 / z0 + w1 / z1 + w2 / z2)) {
					continue;
				}
				int color = c0;
				// The raw corner integers are blended. With kind 1 this is a palette index:
				// weights 0.5, 0.25 and 0.25 over 100, 200 and 300 give 175.
				int shade = (int) (w0 * (float) c0 + w1 * (float) c1 + w2 * (float) c2);
				if (kind == 1) {
					color = this.palette[shade];
				} else if (kind >= 2) {
					float u = w0 * corners[0] + w1 * corners[1] + w2 * corners[2];
					float v = w0 * corners[3] + w1 * corners[4] + w2 * corners[5];
					if (kind == 2) {
						float w = this.ray(plane, 6, x, y);
						u = this.ray(plane, 0, x, y) / w;
						v = this.ray(plane, 3, x, y) / w;
					}
					// The masks wrap u and v so the texture repeats; v picks the row and u the
					// column. With size 128, u = 1.25 gives 160 & 127 = column 32.
					int texel = texels[((int) (v * (float) size) & size - 1) * size + ((int) (u * (float) size) & size - 1)];
					// A texel of 0 is not drawn, so whatever lies behind shows through.
					if (texel == 0) {
						continue;
					}
					int light = shade & 127;
					// Red and blue are scaled together in one multiply and green separately, each
					// by light / 128; light 64 halves every channel. The masks drop carries
					// between channels.
					color = (texel & 0xff00ff) * light >> 7 & 0xff00ff | (texel & 0xff00) * light >> 7 & 0xff00;
				}
				// A non-zero mode is the face's transparency, 0 (solid) to 255.
				pixels[index] = this.source.mode == 0 ? color : blend(color, pixels[index], 256 - this.source.mode);
			}
		}
	}

	// The view ray through pixel (x, y), dotted with the vector at plane[offset].
	float ray(float[] plane, int offset, int x, int y) {
		// The ray is (x - halfWidth, y - halfHeight, capacity), so the centre pixel looks straight
		// along z.
		return (float) (x - this.source.halfWidth) * plane[offset] + (float) (y - this.source.halfHeight) * plane[offset + 1] + (float) this.source.capacity * plane[offset + 2];
	}

	/**
	 * Writes a x b at out[offset..offset+2], so one array can hold all three plane vectors.
	 */
	static void cross(float[] a, float[] b, float[] out, int offset) {
		out[offset] = a[1] * b[2] - a[2] * b[1];
		out[offset + 1] = a[2] * b[0] - a[0] * b[2];
		out[offset + 2] = a[0] * b[1] - a[1] * b[0];
	}
}
