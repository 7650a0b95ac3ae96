/*
 * Builds two colour lookup tables once, at class load. hslTable maps every 15-bit RGB value to a
 * 16-bit packed hue, saturation and lightness. rgbTable maps each 16-bit packed value back to
 * 24-bit RGB, applying a gamma curve. The two tables share the same packing: 6 hue bits, 3
 * saturation bits and 7 lightness bits.
 */
package unnamed;

public class ColorTables {
	static int[] hslTable = new int[32768];

	public static int[] rgbTable;

	static {
		// 15-bit RGB to packed hue/saturation/lightness
		int color;
		for (color = 0; color < 32768; color++) {
			int index = color;
			// Red comes from bits 10 to 14, green from bits 5 to 9 and blue from bits 0 to 4. Each
			// is scaled to the range 0 to 1.
			double red = (double)(color >> 10 & 31) / 31.0;
			double green = (double)(color >> 5 & 31) / 31.0;
			double blue = (double)(color & 31) / 31.0;
			double min = red;
			if (green < red) {
				min = green;
			}

			if (blue < min) {
				min = blue;
			}

			double max = red;
			if (green > red) {
				max = green;
			}

			if (blue > max) {
				max = blue;
			}

			double hue = 0.0;
			double saturation = 0.0;
			double lightness = (min + max) / 2.0;
			if (min != max) {
				if (lightness < 0.5) {
					saturation = (max - min) / (min + max);
				}

				if (lightness >= 0.5) {
					saturation = (max - min) / (2.0 - max - min);
				}

				if (red == max) {
					hue = (green - blue) / (max - min);
				} else if (max == green) {
					hue = 2.0 + (blue - red) / (max - min);
				} else if (blue == max) {
					hue = 4.0 + (red - green) / (max - min);
				}
			}

			// Hue arrives in sextants from -1 to 5 and is scaled to 0 to 256. A negative
			// red-sector hue wraps through the cast and &255: for example, -0.5 becomes -21.33,
			// then -21, then 235.
			hue = hue * 256.0 / 6.0;
			int hueByte = (int)hue;
			hueByte &= 255;
			double scaledSaturation = 256.0 * saturation;
			if (scaledSaturation < 0.0) {
				scaledSaturation = 0.0;
			} else if (scaledSaturation > 255.0) {
				scaledSaturation = 255.0;
			}

			// Bright colours lose saturation through up to four halvings. At lightness 0.9, a
			// saturation of 255 becomes 127, then 63, then 31, which is 0 after the later division
			// by 32.
			if (lightness > 0.7) {
				scaledSaturation = Math.floor(scaledSaturation / 2.0);
			}

			if (lightness > 0.75) {
				scaledSaturation = Math.floor(scaledSaturation / 2.0);
			}

			if (lightness > 0.85) {
				scaledSaturation = Math.floor(scaledSaturation / 2.0);
			}

			if (lightness > 0.95) {
				scaledSaturation = Math.floor(scaledSaturation / 2.0);
			}

			// The clamp keeps 128 times lightness at no more than 127, so it fits the 7 lightness
			// bits.
			if (lightness > 0.995) {
				lightness = 0.995;
			}

			scaledSaturation /= 32.0;
			// Puts hue/4 (6 bits) above saturation/32 (3 bits) and shifts both over the 7
			// lightness bits added next.
			hslTable[index] = (int)(8 * (hueByte / 4) + scaledSaturation) << 7;
			hslTable[index] += (int)(128.0 * lightness);
		}

		// Packed HSL to 24-bit RGB with gamma applied
		if (null == rgbTable) {
			rgbTable = new int[65536];
			double gamma = 0.949999988079071;

			for (int hsl = 0; hsl < 65536; hsl++) {
				// The added half steps make each value sample the middle of its quantised bin. As
				// a result, saturation here is never zero.
				double hue = (double)(hsl >> 10 & 63) / 64.0 + 0.0078125;
				double saturation = (double)(hsl >> 7 & 7) / 8.0 + 0.0625;
				double lightness = (double)(hsl & 127) / 128.0;
				double red = lightness;
				double green = lightness;
				double blue = lightness;
				if (saturation != 0.0) {
					double upper;
					if (lightness < 0.5) {
						upper = lightness * (1.0 + saturation);
					} else {
						upper = lightness + saturation - saturation * lightness;
					}

					double lower = 2.0 * lightness - upper;
					double redHue = 0.3333333333333333 + hue;
					if (redHue > 1.0) {
						--redHue;
					}

					double greenHue = hue;
					double blueHue = hue - 0.3333333333333333;
					if (blueHue < 0.0) {
						++blueHue;
					}

					if (redHue * 6.0 < 1.0) {
						red = lower + (upper - lower) * 6.0 * redHue;
					} else if (redHue * 2.0 < 1.0) {
						red = upper;
					} else if (redHue * 3.0 < 2.0) {
						red = lower + (upper - lower) * (0.6666666666666666 - redHue) * 6.0;
					} else {
						red = lower;
					}

					if (greenHue * 6.0 < 1.0) {
						green = lower + (upper - lower) * 6.0 * greenHue;
					} else if (greenHue * 2.0 < 1.0) {
						green = upper;
					} else if (greenHue * 3.0 < 2.0) {
						green = lower + (upper - lower) * (0.6666666666666666 - greenHue) * 6.0;
					} else {
						green = lower;
					}

					if (blueHue * 6.0 < 1.0) {
						blue = lower + (upper - lower) * 6.0 * blueHue;
					} else if (blueHue * 2.0 < 1.0) {
						blue = upper;
					} else if (blueHue * 3.0 < 2.0) {
						blue = lower + (upper - lower) * (0.6666666666666666 - blueHue) * 6.0;
					} else {
						blue = lower;
					}
				}

				// An exponent below 1 lifts every channel before it is scaled to 0 to 256 and
				// packed as red, green and blue bytes.
				red = Math.pow(red, gamma);
				green = Math.pow(green, gamma);
				blue = Math.pow(blue, gamma);
				int redByte = (int)(256.0 * red);
				int greenByte = (int)(256.0 * green);
				int blueByte = (int)(256.0 * blue);
				int rgb = blueByte + (redByte << 16) + (greenByte << 8);
				rgb &= 16777215;
				rgbTable[hsl] = rgb;
			}

		}
	}
}
