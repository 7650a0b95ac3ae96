/*
 * Simulates a 128×256 heat field for a fire effect and blends it onto MenuAlign.menuHandler's
 * pixels. draw allocates the buffers lazily through init and turns the gap between cycle values
 * into an intensity. advance scrolls the field upward, cools it with a smoothed noise map, seeds
 * heat along the bottom, adds sparks and box-blurs the result. renderPixels picks a 256-entry
 * heat-to-colour palette, fading to another palette while a fade counter runs. renderWave then
 * draws each row shifted sideways by a sine wave. clear drops the buffers, and the next draw
 * rebuilds them.
 */
package unnamed;

public class FlameRenderer {

	static int frameCounter = 0;
	IndexedSprite[] runeSprites;
	int secondaryFade;
	int tertiaryFade;
	/**
	 * Counts the sine samples already produced, so the wave continues smoothly across calls.
	 */
	int wavePhase;
	/**
	 * Holds one horizontal offset per heat-field row. Entries shift toward index 0 as the flame
	 * rises.
	 */
	int[] wave = new int[256];
	int[] palettePrimary;
	int[] pixelBuffer;
	/**
	 * Holds the last cycle value passed to draw; 0 means none has been recorded yet.
	 */
	int lastCycle;
	/**
	 * Holds the offset into the noise map, 128 per row scrolled. Once it passes the map length, it
	 * wraps and the noise is regenerated.
	 */
	int progress;
	int[] paletteSecondary;
	int[] paletteTertiary;
	int[] noiseA;
	int[] blurBuffer;
	int[] noiseB;
	int sparkTicks;
	int[] flameBuffer;
	static ResourceRequest fileStore = null;
	// The map dot sprites (loaded by ArchiveLoader, drawn on the minimap by Resampler)
	static Model3[] textures;

	public static int extractBlock(int paletteIndex, int j) {
		// Returns bits 11 to 16 of the value. For example, 6144 >> 11 gives 3, which the mask
		// keeps as 3.
		return paletteIndex >> 11 & 63;
	}

	FlameRenderer(IndexedSprite[] textures) {
		this.secondaryFade = 0;
		this.tertiaryFade = 0;
		this.wavePhase = 0;
		this.lastCycle = 0;
		this.progress = 0;
		this.sparkTicks = 0;
		this.runeSprites = textures;
		this.init(-1224518111);
	}

	void init(int dummy) {
		// Primary palette: black to red, red to yellow, yellow to white, then white. Each step of
		// i adds 4 to one channel.
		this.palettePrimary = new int[256];

		for (int i = 0; i < 64; ++i) {
			this.palettePrimary[i] = i * 262144;
		}

		for (int i = 0; i < 64; ++i) {
			this.palettePrimary[i + 64] = i * 1024 + 16711680;
		}

		for (int i = 0; i < 64; ++i) {
			this.palettePrimary[i + 128] = i * 4 + 16776960;
		}

		for (int i = 0; i < 64; ++i) {
			this.palettePrimary[i + 192] = 16777215;
		}

		// Secondary palette: black to green, green to cyan, cyan to white, then white.
		this.paletteSecondary = new int[256];

		for (int i = 0; i < 64; ++i) {
			this.paletteSecondary[i] = i * 1024;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteSecondary[i + 64] = i * 4 + 65280;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteSecondary[i + 128] = i * 262144 + 65535;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteSecondary[i + 192] = 16777215;
		}

		// Tertiary palette: black to blue, blue to magenta, magenta to white, then white.
		this.paletteTertiary = new int[256];

		for (int i = 0; i < 64; ++i) {
			this.paletteTertiary[i] = i * 4;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteTertiary[i + 64] = 255 + i * 262144;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteTertiary[i + 128] = i * 1024 + 16711935;
		}

		for (int i = 0; i < 64; ++i) {
			this.paletteTertiary[i + 192] = 16777215;
		}

		this.pixelBuffer = new int[256];
		this.progress = 0;
		// 32768 cells is 128 columns × 256 rows, with a row stride of 128. The noise index mask in
		// advance relies on this power of two.
		this.noiseA = new int[32768];
		this.noiseB = new int[32768];
		this.generateNoise(null, (byte) 0);
		this.flameBuffer = new int[32768];
		this.blurBuffer = new int[32768];
	}

	void clear(int dummy) {
		this.palettePrimary = null;
		this.paletteSecondary = null;
		this.paletteTertiary = null;
		this.pixelBuffer = null;
		this.noiseA = null;
		this.noiseB = null;
		this.flameBuffer = null;
		this.blurBuffer = null;
		this.progress = 0;
		this.sparkTicks = 0;
	}

	void draw(int x, int y, int dummy) {
		if (null == this.flameBuffer) {
			this.init(-1396331421);
		}

		// On the first call this records the cycle, so elapsed is 0 and nothing advances.
		if (0 == this.lastCycle) {
			this.lastCycle = y;
		}

		int elapsed = y - this.lastCycle;
		// Gaps of 256 or more are treated as no time passing. A negative gap also skips advance,
		// through the check below.
		if (elapsed >= 256) {
			elapsed = 0;
		}

		this.lastCycle = y;
		if (elapsed > 0) {
			this.advance(elapsed, (byte) 81);
		}

		this.renderPixels(x, 2117632308);
	}

	final void advance(int intensity, byte dummy) {
		// Scrolls the noise one row per intensity unit. After 256 rows it wraps and regenerates
		// the noise with a random one of the first 12 rune sprites.
		this.progress += intensity * 128;
		if (this.progress > this.noiseA.length) {
			this.progress -= this.noiseA.length;
			int r = (int)(Math.random() * 12.0D);
			this.generateNoise(this.runeSprites[r], (byte) 0);
		}

		// scroll the flame upwards, cooling it with the noise map
		int srcPalOff = 0;
		int dstPalOff = intensity * 128;
		int length = 128 * (256 - intensity);

		for (int i = 0; i < length; ++i) {
			// Each cell takes the value from intensity rows below, minus noise scaled by
			// intensity/6, clamped at 0. Hotter cells therefore fade as they rise.
			int v = this.flameBuffer[srcPalOff + dstPalOff] - this.noiseA[this.progress + srcPalOff & this.noiseA.length - 1] * intensity / 6;
			if (v < 0) {
				v = 0;
			}

			this.flameBuffer[srcPalOff++] = v;
		}

		// seed new heat along the bottom rows
		int clampX = 10;
		int maxX = 128 - clampX;

		// The freshly exposed bottom rows get heat 255 in about half of columns 11 to 117. Every
		// other cell in those rows is set to 0.
		for (int row = 256 - intensity; row < 256; ++row) {
			int rowOffset = row * 128;

			for (int dx = 0; dx < 128; ++dx) {
				if ((int)(Math.random() * 100.0D) < 50 && dx > clampX && dx < maxX) {
					this.flameBuffer[rowOffset + dx] = 255;
				} else {
					this.flameBuffer[rowOffset + dx] = 0;
				}
			}
		}

		if (this.secondaryFade > 0) {
			this.secondaryFade -= intensity * 4;
		}

		if (this.tertiaryFade > 0) {
			this.tertiaryFade -= intensity * 4;
		}

		// A new fade can start only when both counters are exactly 0. Each one then has a 1 in
		// 2000/intensity chance.
		if (0 == this.secondaryFade && 0 == this.tertiaryFade) {
			int chance = (int)(Math.random() * (double)(2000 / intensity));
			if (0 == chance) {
				this.secondaryFade = 1024;
			}

			if (1 == chance) {
				this.tertiaryFade = 1024;
			}
		}

		for (int k = 0; k < 256 - intensity; ++k) {
			this.wave[k] = this.wave[k + intensity];
		}

		for (int k = 256 - intensity; k < 256; ++k) {
			// Each new wave entry is a sum of three sines with periods 14, 15 and 16, so offsets
			// stay within about ±42 pixels.
			this.wave[k] = (int)(Math.sin((double)this.wavePhase / 14.0D) * 16.0D + Math.sin((double)this.wavePhase / 15.0D) * 14.0D + Math.sin((double)this.wavePhase / 16.0D) * 12.0D);
			++this.wavePhase;
		}

		this.sparkTicks += intensity;
		// Intensity 1 gives radius 0 or 1 depending on the frame counter's parity. While the
		// radius is 0, sparks and blur are postponed.
		int radius = ((client.frameCounter & 1) + intensity) / 2;

		if (radius > 0) {
			int height = 128;
			int margin = 2;
			int span = 128 - margin - margin;

			// sparkTicks builds up across postponed calls. Each tick adds 100 sparks of heat 192
			// in the lower half (rows 128 to 255), columns 2 to 125.
			for (int n = 0; n < this.sparkTicks * 100; ++n) {
				int x1 = (int)(Math.random() * (double)span) + margin;
				int y1 = (int)(Math.random() * (double)height) + height;
				this.flameBuffer[x1 + (y1 << 7)] = 192;
			}

			this.sparkTicks = 0;

			// horizontal box blur into the blur buffer
			for (int y = 0; y < 256; ++y) {
				int strength = 0;
				int yPos = y * 128;

				// This is a sliding-window sum: add the cell entering the window and subtract the
				// one leaving it. The total is always divided by the full width 2·radius+1, so
				// cells near the edges come out darker.
				for (int xPos = -radius; xPos < 128; ++xPos) {
					if (xPos + radius < 128) {
						strength += this.flameBuffer[radius + (yPos + xPos)];
					}

					if (xPos - (radius + 1) >= 0) {
						strength -= this.flameBuffer[yPos + xPos - (1 + radius)];
					}

					if (xPos >= 0) {
						this.blurBuffer[xPos + yPos] = strength / (2 * radius + 1);
					}
				}
			}

			// vertical box blur back into the flame buffer
			for (int x = 0; x < 128; ++x) {
				int strength = 0;

				// The same sliding window runs down each column, over the horizontally blurred
				// buffer.
				for (int row = -radius; row < 256; ++row) {
					int yPos = 128 * row;
					if (row + radius < 256) {
						strength += this.blurBuffer[128 * radius + (x + yPos)];
					}

					if (row - (1 + radius) >= 0) {
						strength -= this.blurBuffer[yPos + x - (1 + radius) * 128];
					}

					if (row >= 0) {
						this.flameBuffer[yPos + x] = strength / (1 + radius * 2);
					}
				}
			}
		}
	}

	static Level[] firePalettes(short dummy) {
		return new Level[]{Level.LEVEL_0, Level.LEVEL_1, Level.LEVEL_2, Level.LEVEL_3, Level.LEVEL_4, Level.LEVEL_5, Level.LEVEL_6, Level.LEVEL_7, Level.LEVEL_8};
	}

	// mixes two RGB colours, giving the foreground a weight of alpha / 256
	final int blend(int background, int foreground, int alpha, int dummy) {
		// Red and blue are scaled together under the 0xFF00FF mask, and green separately, then all
		// are shifted down 8. An alpha of 256 returns the foreground unchanged.
		int inverse = 256 - alpha;
		return ((foreground & 16711935) * alpha + inverse * (background & 16711935) & -16711936) + (alpha * (foreground & '\uff00') + inverse * (background & '\uff00') & 16711680) >> 8;
	}

	final void renderPixels(int amplitude, int dummy) {
		int pixelCount = this.pixelBuffer.length;
		// A running secondary fade takes precedence over the tertiary one.
		if (this.secondaryFade > 0) {
			blendPalette(this.secondaryFade, this.paletteSecondary, 1720728483);
		} else if (this.tertiaryFade > 0) {
			blendPalette(this.tertiaryFade, this.paletteTertiary, 1519550851);
		} else {
			for (int i = 0; i < pixelCount; ++i) {
				this.pixelBuffer[i] = this.palettePrimary[i];
			}
		}

		this.renderWave(amplitude, 2056253148);
	}

	final void blendPalette(int fade, int[] palette, int dummy) {
		int fullWidth = this.pixelBuffer.length;

		for (int x = 0; x < fullWidth; ++x) {
			// A fade of 1024 to 769 blends toward the target palette, 768 to 257 shows it fully,
			// and 256 to 1 blends back to primary. For example, fade 900 gives the target a weight
			// of 124/256.
			if (fade > 768) {
				this.pixelBuffer[x] = this.blend(this.palettePrimary[x], palette[x], 1024 - fade, -2006466006);
			} else if (fade > 256) {
				this.pixelBuffer[x] = palette[x];
			} else {
				this.pixelBuffer[x] = this.blend(palette[x], this.palettePrimary[x], 256 - fade, 1707734669);
			}
		}

	}

	final void renderWave(int amplitude, int dummy) {
		int srcOffset = 0;

		for (int y = 1; y < 255; ++y) {
			// The sideways shift shrinks toward the bottom rows. Heat rows are read in order from
			// row 0 and drawn 9 target rows lower.
			int intensity = (256 - y) * this.wave[y] / 256;
			int xPos = intensity + amplitude;
			int startPixel = 0;
			int endPixel = 128;
			if (xPos < 0) {
				startPixel = -xPos;
				xPos = 0;
			}

			// Clips to the target width. srcOffset skips the cut-off pixels on both sides, so each
			// row stays aligned to 128 source cells.
			if (xPos + 128 >= MenuAlign.menuHandler.width) {
				endPixel = MenuAlign.menuHandler.width - xPos;
			}

			int i = xPos + (y + 8) * MenuAlign.menuHandler.width;
			srcOffset += startPixel;

			for (int x = startPixel; x < endPixel; ++x) {
				int pixel = this.flameBuffer[srcOffset++];
				int col1 = i % Graphics2.clipWidth;
				// Zero heat and columns outside the Graphics2 clip bounds are skipped, but the
				// destination index still advances.
				if (pixel == 0 || col1 < Graphics2.clipLeft || col1 >= Graphics2.clipRight) {
					++i;
				} else {
					// The heat value is both the palette index and the blend weight, so hotter
					// cells are more opaque. The result is written with full alpha.
					int alpha = pixel;
					int invAlpha = 256 - pixel;
					int src = this.pixelBuffer[pixel];
					int dst = MenuAlign.menuHandler.pixels[i];
					int r = (src & 16711680) * alpha + invAlpha * (dst & 16711680) & -16777216;
					int g = alpha * (src & '\uff00') + invAlpha * (dst & '\uff00') & 16711680;
					int b = (alpha * (src & 255) + invAlpha * (dst & 255)) & '\uff00';
					MenuAlign.menuHandler.pixels[i++] = -16777216 | (r | g | b) >> 8;
				}
			}

			srcOffset += 128 - endPixel;
		}

	}

	final void generateNoise(IndexedSprite sprite, byte dummy) {
		for (int i = 0; i < this.noiseA.length; ++i) {
			this.noiseA[i] = 0;
		}

		int r;
		int yPos;
		int index;
		// Scatters 5000 random values from 0 to 255 at random cells of a zeroed map.
		for (r = 0; r < 5000; ++r) {
			yPos = (int)(Math.random() * 128.0D * 256.0D);
			this.noiseA[yPos] = (int)(Math.random() * 256.0D);
		}

		// smooth the noise by averaging neighbours twenty times
		for (r = 0; r < 20; ++r) {
			for (yPos = 1; yPos < 255; ++yPos) {
				for (int x = 1; x < 127; ++x) {
					index = x + (yPos << 7);
					this.noiseB[index] = (this.noiseA[index + 128] + (this.noiseA[index - 128] + (this.noiseA[index - 1] + this.noiseA[1 + index]))) / 4;
				}
			}

			// Swapping after each pass leaves the latest averaged map in noiseA.
			int[] tmp = this.noiseA;
			this.noiseA = this.noiseB;
			this.noiseB = tmp;
		}

		// Each non-zero sprite pixel zeroes the noise at its position, offset by 16 plus the
		// sprite's own offsets. That shape therefore cools less and glows through the flame.
		if (sprite != null) {
			index = 0;

			for (int y = 0; y < sprite.height; ++y) {
				for (int x = 0; x < sprite.width; ++x) {
					if (sprite.pixels[index++] != 0) {
						int xPos = sprite.xOffset + (16 + x);
						int yPosInner = y + 16 + sprite.yOffset;
						int posIdx = xPos + (yPosInner << 7);
						this.noiseA[posIdx] = 0;
					}
				}
			}
		}

	}

	/**
	 * Runs a case-insensitive substring search over definitions 0 to Counters.counter−1. It skips
	 * entries whose noteModelId is not -1, and non-members when membersOnly is set. At the 250th
	 * match it stops, sets the count to -1 and the results to null. Otherwise the matched ids are
	 * sorted by name.
	 */
	static void searchItems(String query, boolean membersOnly, byte dummy) {
		query = query.toLowerCase();
		short[] buf = new short[16];
		int count = 0;

		for (int i = 0; i < Counters.counter; ++i) {
			Template comp = LoaderUtil.loadDefinition(i, -1747683781);
			if ((!membersOnly || comp.members) && -1 == comp.noteModelId && comp.name.toLowerCase().indexOf(query) != -1) {
				if (count >= 250) {
					CacheFlusher.instanceCount = -1;
					SearchResults.results = null;
					return;
				}

				// The buffer doubles when full. For example, the 17th match grows it from 16 to 32
				// slots.
				if (count >= buf.length) {
					short[] newBuf = new short[buf.length * 2];

					for (int j = 0; j < count; ++j) {
						newBuf[j] = buf[j];
					}

					buf = newBuf;
				}

				buf[count++] = (short)i;
			}
		}

		SearchResults.results = buf;
		SniTlsClient.playerCount = 0;
		CacheFlusher.instanceCount = count;
		String[] names = new String[CacheFlusher.instanceCount];

		for (int i = 0; i < CacheFlusher.instanceCount; ++i) {
			names[i] = LoaderUtil.loadDefinition(SearchResults.results[i], 860348859).name;
		}

		// Names and ids are passed together, so the id array is reordered in step with the names.
		ResourceRequest.sortByKey(names, SearchResults.results, 0, names.length - 1, 1449504556);
	}

}
