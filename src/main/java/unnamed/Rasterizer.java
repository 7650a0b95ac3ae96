/*
 * Serves as the base for triangle rasterizers. Subclasses supply the Gouraud, flat and two
 * textured primitives, while drawShaded and drawFlat first pull each 16-bit HSL colour toward a
 * target with blendColor. drawFlat then turns the blended colour into a palette entry, while
 * drawShaded hands HSL values on unchanged.
 */
package unnamed;

public abstract class Rasterizer extends Graphics2 {

	boolean flipped;
	boolean clipped;
	int[] palette;
	ClipBox source;

	Rasterizer(ClipBox source) {
		this.clipped = false;
		this.flipped = false;
		this.palette = GraphicsRasterizer.colorPalette;
		this.source = source;
	}

	// Same as flushPixels; renderSpan sets the target under this name.
	static void fillSpan(int[] color, int row, int startX, float[] z) {
		flushPixels(color, row, startX, z);
	}

	void renderSpan(int[] color, int row, int startX, float[] z) {
		fillSpan(color, row, startX, z);
	}

	/**
	 * Packed layout is hue 6 bits at 10, saturation 3 bits at 7, lightness 7 bits. Each component
	 * moves toward its target by t/128, and a target of -1 leaves it alone. Example: lightness 40,
	 * target 100, t 64 gives 40 + (60*64>>7) = 70.
	 */
	static int blendColor(int hsl, byte targetHue, byte targetSaturation, byte targetLightness, byte t) {
		int h = hsl >> 10 & 0x3f;
		int s = hsl >> 7 & 0x7;
		int l = hsl & 0x7f;
		int alpha = t & 0xff;
		if (targetHue != -1) {
			h += (targetHue - h) * alpha >> 7;
		}
		if (targetSaturation != -1) {
			s += (targetSaturation - s) * alpha >> 7;
		}
		if (targetLightness != -1) {
			l += (targetLightness - l) * alpha >> 7;
		}
		return (h << 10 | s << 7 | l) & 0xffff;
	}

	/**
	 * Scales only the 7-bit lightness by scalar/128 and clamps it to 2..126, keeping the hue and
	 * saturation bits. Example: lightness 100 with scalar 160 gives 125, and with scalar 200 gives
	 * 156, which clamps to 126.
	 */
	static final int scaleBrightness(int hsl, int scalar) {
		int l = scalar * (hsl & 127) >> 7;
		if (l < 2) {
			l = 2;
		} else if (l > 126) {
			l = 126;
		}
		return (hsl & 65408) + l;
	}

	void drawShaded(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int c0,
			int c1, int c2, byte ha, byte sa, byte la, byte ta) {
		c0 = blendColor(c0, ha, sa, la, ta);
		c1 = blendColor(c1, ha, sa, la, ta);
		c2 = blendColor(c2, ha, sa, la, ta);
		drawGouraud(x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, c0, c1, c2);
	}

	void drawFlat(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1, float depth2, int c,
			byte ha, byte sa, byte la, byte ta) {
		c = blendColor(c, ha, sa, la, ta);
		// palette is indexed by the blended 16-bit HSL value, so the subclass receives a final
		// colour rather than HSL.
		c = palette[c];
		drawFlatTriangle(x0, y0, x1, y1, x2, y2, depth0, depth1, depth2, c);
	}

	abstract void drawGouraud(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1,
			float depth2, int c0, int c1, int c2);

	abstract void drawFlatTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1,
			float depth2, int color);

	abstract void drawTexturedTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1,
			float depth2, int c0, int c1, int c2, int tx0, int tx1, int tx2, int ty0, int ty1, int ty2, int tz0,
			int tz1, int tz2, int textureId);

	abstract void drawTexturedAffine(int x0, int y0, int x1, int y1, int x2, int y2, float depth0, float depth1,
			float depth2, int c0, int c1, int c2, int tx0, int tx1, int tx2, int ty0, int ty1, int ty2, int tz0,
			int tz1, int tz2, int textureId);
}
