/*
 * Both constructors read the metrics through readMetrics. stringWidth and splitLines measure with
 * them, and every draw method ends in drawEffect, which walks the text, applies its tags and calls
 * drawGlyph for each character into the Graphics2 pixel buffer. Measuring and drawing parse tags
 * the same way: a '<' with a later '>' is a tag, so unknown tags take no width and draw nothing.
 * Colour and shadow changes last only for one drawEffect call. The many short methods at the end
 * pass their arguments straight to the main forms.
 */
package unnamed;

/**
 * A bitmap font. The metrics file holds the advance of each of the 256 characters and, in its
 * last byte, the ascent. Glyph images, when given, are palette-indexed rows where index 0 is
 * transparent. Text may hold tags: <col=rrggbb> and </col>, <shad=rrggbb> and </shad>, <br> for a
 * line break, <img=n> for icon n of spriteSheets, and <lt>/<gt> for the angle brackets. The
 * loaders build MessageBoxes (a Sprite under the name the loading code casts to); TextEdit holds
 * the escaping under the names some files call.
 */
public class Sprite extends KeyedNode {

	// The icons that <img=n> tags draw.
	static IndexedSprite[] spriteSheets;
	int[] advances = new int[256];
	// The same array under the name the text edit layout reads.
	int[] charWidths = this.advances;
	// The ascent: the distance from the top of a line to its baseline.
	public int fontHeight;
	// The same, under the name the overhead text code reads.
	public int ascent;
	// The height of a line, from the tallest glyph, or the ascent for a metrics-only font.
	public int lineHeight;
	byte[][] glyphs;
	int[] glyphX;
	int[] glyphY;
	int[] glyphWidths;
	int[] glyphHeights;

	// A font for measuring only.
	public Sprite(byte[] metrics) {
		this.readMetrics(metrics);
		// Without glyph images, the line height is the ascent.
		this.lineHeight = this.fontHeight;
	}

	public Sprite(byte[] metrics, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
		this.readMetrics(metrics);
		this.glyphs = glyphs;
		this.glyphX = xOffsets;
		this.glyphY = yOffsets;
		this.glyphWidths = widths;
		this.glyphHeights = heights;
		// The tallest extent of any glyph below the line top sets the line height; a glyph with y
		// offset 2 and height 10 makes it at least 12.
		for (int c = 0; c < 256 && c < heights.length; c++) {
			this.lineHeight = Math.max(this.lineHeight, yOffsets[c] + heights[c]);
		}
	}

	void readMetrics(byte[] metrics) {
		for (int c = 0; c < 256 && c < metrics.length; c++) {
			// The mask reads each byte unsigned, so a stored -6 is an advance of 250.
			this.advances[c] = metrics[c] & 255;
		}
		// Metrics of 256 bytes or fewer give an ascent of 0.
		this.fontHeight = this.ascent = metrics.length > 256 ? metrics[256] & 255 : 0;
	}

	// The character a tag stands for, or -1 for a tag that prints nothing.
	static int tagChar(String tag) {
		return tag.equals("lt") ? '<' : tag.equals("gt") ? '>' : -1;
	}

	static char toCp1252(char c) {
		// Characters above 255 are measured and drawn as '?'.
		return c < 256 ? c : '?';
	}

	// The icon an <img=n> tag names, or null.
	static IndexedSprite icon(String tag) {
		if (!tag.startsWith("img=") || spriteSheets == null) {
			return null;
		}
		try {
			// For example, "img=12" gives icon 12; a number out of range or not a number gives
			// null.
			int n = Integer.parseInt(tag.substring(4));
			return n >= 0 && n < spriteSheets.length ? spriteSheets[n] : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Escapes the angle brackets of text that must not be read as tags, such as chat and names.
	static String escapeText(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// For example, "a<b" becomes "a<lt>b", which measures and draws as "a<b".
			out.append(c == '<' ? "<lt>" : c == '>' ? "<gt>" : String.valueOf(c));
		}
		return out.toString();
	}

	public int stringWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A '<' with no later '>' is measured as a plain character.
			int end = c == '<' ? text.indexOf('>', i) : -1;
			if (end != -1) {
				String name = text.substring(i + 1, end);
				int tag = tagChar(name);
				// Jumps to the '>'; the loop's increment then moves past it.
				i = end;
				if (tag != -1) {
					width += this.advances[tag];
				} else if (icon(name) != null) {
					width += icon(name).fullWidth;
				}
			} else {
				width += this.advances[toCp1252(c)];
			}
		}
		return width;
	}

	/**
	 * Splits text at <br> tags and, when maxWidth is above 0, at the last space that keeps a line
	 * within it. Fills lines (as far as it reaches) and widths when given; returns the line count.
	 */
	public int splitLines(String text, int[] widths, String[] lines) {
		int count = 0;
		// The -1 limit keeps trailing empty parts, so "a<br>" gives two lines, the second empty.
		for (String part : text.split("<br>", -1)) {
			int start = 0;
			while (true) {
				int end = part.length();
				if (widths != null && widths.length > 0) {
					// Indexed by line number; the last width is used again for every later line.
					int limit = widths[Math.min(count, widths.length - 1)];
					// Backs off to the last space before the end. For example, if "hello" fits but
					// "hello world" does not, end moves from 11 to 5.
					while (end > start && this.stringWidth(part.substring(start, end)) > limit) {
						int space = part.lastIndexOf(' ', end - 1);
						end = space > start ? space : start;
					}
					// A single word wider than the line still gets a line of its own.
					if (end == start) {
						int space = part.indexOf(' ', start);
						end = space == -1 ? part.length() : space;
					}
				}
				// Lines past the array are counted but not stored, so a null array only counts.
				if (lines != null && count < lines.length) {
					lines[count] = part.substring(start, end);
				}
				count++;
				start = end;
				// Skips the spaces at a break so that the next line does not start with them.
				while (start < part.length() && part.charAt(start) == ' ') {
					start++;
				}
				if (start >= part.length()) {
					break;
				}
			}
		}
		return count;
	}

	public int getLineCount(String text, int maxWidth) {
		// A maxWidth of 0 or less breaks only at <br> tags.
		return this.splitLines(text, maxWidth > 0 ? new int[] {maxWidth} : null, null);
	}

	public int getMaxLineWidth(String text, int maxWidth) {
		// The first pass sizes the array exactly, and the second fills it.
		String[] lines = new String[this.getLineCount(text, maxWidth)];
		this.splitLines(text, maxWidth > 0 ? new int[] {maxWidth} : null, lines);
		int widest = 0;
		for (String line : lines) {
			widest = Math.max(widest, this.stringWidth(line));
		}
		return widest;
	}

	// Draws text with its left end at x and its baseline at y. A shadow of -1 draws none.
	public void drawString(String text, int x, int y, int color, int shadow) {
		// A null Random adds no extra spacing.
		this.drawText(text, x, y, color, shadow, null);
	}

	// As drawString, with 0 or 1 extra pixel after each character, picked by seed.
	public void drawText(String text, int x, int y, int color, int shadow, int seed) {
		// The same seed gives the same spacing every time, so the text does not shimmer between
		// frames.
		this.drawText(text, x, y, color, shadow, new java.util.Random(seed));
	}

	void drawText(String text, int x, int y, int color, int shadow, java.util.Random spacing) {
		// -1 selects no effect, and alpha 256 is fully opaque.
		this.drawEffect(text, x, y, color, shadow, spacing, null, -1, 0, 256);
	}

	/**
	 * Draws text from x with its baseline at y. colors, when given, colours each character;
	 * effect 1 waves the characters up and down, 2 shakes them, with cycle as the time; alpha
	 * (0 to 256) blends the glyphs with what is under them.
	 */
	void drawEffect(String text, int x, int y, int color, int shadow, java.util.Random spacing, int[] colors, int effect, int cycle, int alpha) {
		if (text == null) {
			return;
		}
		// Glyph offsets are measured from the line top, one ascent above the baseline.
		int top = y - this.fontHeight;
		// The closing tags go back to the colour and shadow the text was drawn with.
		int baseColor = color;
		int baseShadow = shadow;
		for (int i = 0; i < text.length(); i++) {
			int c = toCp1252(text.charAt(i));
			int end = c == '<' ? text.indexOf('>', i) : -1;
			if (end != -1) {
				String tag = text.substring(i + 1, end);
				i = end;
				if (tag.startsWith("col=")) {
					// An unreadable hex value keeps the current colour.
					color = parseColor(tag.substring(4), color);
				} else if (tag.equals("/col")) {
					color = baseColor;
				} else if (tag.startsWith("shad=")) {
					shadow = parseColor(tag.substring(5), shadow);
				} else if (tag.equals("/shad")) {
					shadow = baseShadow;
				}
				// lt and gt fall through and draw as characters; every other tag gives -1 and
				// draws at most an icon.
				c = tagChar(tag);
				if (c == -1) {
					IndexedSprite icon = icon(tag);
					if (icon != null) {
						icon.draw(x, y - icon.fullHeight);
						x += icon.fullWidth;
					}
					continue;
				}
			}
			int dx = 0;
			int dy = 0;
			if (effect == 1) {
				// Effect 1 moves a character up or down by at most 5 pixels, in a phase that
				// depends on its index and the cycle.
				dy = (int) (Math.sin(i / 2.0D + cycle / 5.0D) * 5.0D);
			} else if (effect == 2) {
				// Effect 2 moves each axis by at most 2 pixels.
				dx = (int) (Math.sin(i * 3.0D + cycle * 7.0D) * 2.0D);
				dy = (int) (Math.cos(i * 5.0D + cycle * 3.0D) * 2.0D);
			}
			// i is the index in text, tag characters included, so colors lines up with the raw
			// string.
			int charColor = colors != null && i < colors.length ? colors[i] : color;
			if (shadow != -1) {
				// The shadow is drawn 1 pixel down and right, before the glyph, so the glyph
				// covers it.
				this.drawGlyph(c, x + dx + 1, top + dy + 1, shadow, alpha);
			}
			this.drawGlyph(c, x + dx, top + dy, charColor, alpha);
			// The metrics advance is applied even when a character has no glyph image.
			x += this.advances[c] + (spacing != null ? spacing.nextInt(2) : 0);
		}
	}

	// The overhead text forms: all but drawCenteredText are centred on x; that one starts at x.
	public void drawPlainText(String text, int x, int y, int color, int shadow) {
		// Centred on x.
		this.drawCentered(text, x, y, color, shadow);
	}

	public void drawGradientText(String text, int x, int y, int color, int shadow, int[] colors) {
		this.drawEffect(text, x - this.stringWidth(text) / 2, y, color, shadow, null, colors, -1, 0, 256);
	}

	public void drawWaveText(String text, int x, int y, int color, int shadow, int cycle, int[] colors) {
		this.drawEffect(text, x - this.stringWidth(text) / 2, y, color, shadow, null, colors, 1, cycle, 256);
	}

	public void drawJiggleText(String text, int x, int y, int color, int shadow, int cycle, int[] colors) {
		this.drawEffect(text, x - this.stringWidth(text) / 2, y, color, shadow, null, colors, 2, cycle, 256);
	}

	// Fades in over the first 25 cycles of the text's life (elapsed).
	public void drawFadingText(String text, int x, int y, int color, int shadow, int cycle, int elapsed, int[] colors) {
		// For example, elapsed 10 gives alpha 102; 25 or more gives 256, and a negative value
		// gives 0.
		int alpha = Math.max(0, Math.min(256, elapsed * 256 / 25));
		this.drawEffect(text, x - this.stringWidth(text) / 2, y, color, shadow, null, colors, -1, cycle, alpha);
	}

	public void drawCenteredText(String text, int x, int y, int color, int shadow, int[] colors) {
		this.drawEffect(text, x, y, color, shadow, null, colors, -1, 0, 256);
	}

	static int parseColor(String hex, int fallback) {
		try {
			// For example, "00ff00" gives 65280.
			return Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// Draws text centred on x.
	public void drawCentered(String text, int x, int y, int color, int shadow) {
		// For example, text 60 pixels wide at x 100 starts at x 70.
		this.drawString(text, x - this.stringWidth(text) / 2, y, color, shadow);
	}

	/**
	 * Draws text wrapped to width into the box at x,y of width by height. xAlign and yAlign are
	 * 0 for left/top, 1 for centre and 2 for right/bottom; lineSpacing 0 means lineHeight.
	 */
	public void drawLines(String text, int x, int y, int width, int height, int color, int shadow, int xAlign, int yAlign, int lineSpacing) {
		if (text == null) {
			return;
		}
		if (lineSpacing == 0) {
			lineSpacing = this.lineHeight;
		}
		// A width of 0 or less turns off wrapping.
		int[] widths = width > 0 ? new int[] {width} : null;
		String[] lines = new String[this.splitLines(text, widths, null)];
		this.splitLines(text, widths, lines);
		// The first baseline sits one ascent below the box top.
		int baseline = y + this.fontHeight;
		if (yAlign == 1) {
			// For example, height 100, spacing 15 and 3 lines move the first baseline down (100 -
			// 45) / 2 = 27.
			baseline += (height - lineSpacing * lines.length) / 2;
		} else if (yAlign == 2) {
			baseline += height - lineSpacing * lines.length;
		}
		for (String line : lines) {
			int lineX = x;
			if (xAlign == 1) {
				// Each line is aligned on its own width.
				lineX += (width - this.stringWidth(line)) / 2;
			} else if (xAlign == 2) {
				lineX += width - this.stringWidth(line);
			}
			this.drawString(line, lineX, baseline, color, shadow);
			baseline += lineSpacing;
		}
	}

	// Draws one glyph with its cell's top left at x,y, kept inside the clip, blended by alpha.
	void drawGlyph(int c, int x, int y, int color, int alpha) {
		// A missing glyph draws nothing.
		if (this.glyphs == null || c >= this.glyphs.length || this.glyphs[c] == null) {
			return;
		}
		byte[] glyph = this.glyphs[c];
		int w = this.glyphWidths[c];
		int left = x + this.glyphX[c];
		int top = y + this.glyphY[c];
		// Rows outside the clip are skipped one by one, so a partly clipped glyph still draws its
		// visible rows.
		for (int row = 0; row < this.glyphHeights[c]; row++) {
			int py = top + row;
			if (py < Graphics2.clipTop || py >= Graphics2.clipBottom) {
				continue;
			}
			for (int col = 0; col < w; col++) {
				int px = left + col;
				// Palette index 0 is transparent; every other index is drawn in the one colour.
				if (glyph[col + row * w] != 0 && px >= Graphics2.clipLeft && px < Graphics2.clipRight) {
					// The buffer is row-major, width pixels per row.
					int at = px + py * Graphics2.width;
					Graphics2.pixels[at] = Graphics2.blend(color, Graphics2.pixels[at], alpha);
				}
			}
		}
	}

	// The names the login screen, the map labels and the script ops call these by.
	public void drawText(String text, int x, int y, int color, int shadow) {
		// This five-argument form centres the text on x.
		this.drawCentered(text, x, y, color, shadow);
	}

	public void drawTextCentered(String text, int x, int y, int color, int shadow) {
		// This one draws with its left end at x; it does not centre.
		this.drawString(text, x, y, color, shadow);
	}

	public void drawButton(String text, int x, int y, int width, int height, int color, int shadow, int xAlign, int yAlign, int lineSpacing) {
		this.drawLines(text, x, y, width, height, color, shadow, xAlign, yAlign, lineSpacing);
	}

	public void drawText(String text, int x, int y, int width, int height, int color, int shadow, int xAlign, int yAlign, int lineSpacing) {
		this.drawLines(text, x, y, width, height, color, shadow, xAlign, yAlign, lineSpacing);
	}

	// Unwrapped lines; the map labels pass their null widths typed as a String array.
	public int splitLines(String text, String[] widths, String[] lines) {
		// The widths argument is not read; lines break only at <br> tags.
		return this.splitLines(text, (int[]) null, lines);
	}

	public int countLines(String text, int maxWidth) {
		// Same as getLineCount.
		return this.getLineCount(text, maxWidth);
	}

	public int measureWidth(String text) {
		// Same as stringWidth.
		return this.stringWidth(text);
	}

	public int measureWidth(String text, int maxWidth) {
		// The widest line after wrapping to maxWidth.
		return this.getMaxLineWidth(text, maxWidth);
	}
}
