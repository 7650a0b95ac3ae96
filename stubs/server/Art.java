// Part of the stand-in game server (see StandInServer): the placeholder art of the cache. Sprites
// are plain boxes of one palette colour, glyphs solid boxes, the title picture a dark blank.
package server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class Art {
	/** The sprite archive, the font archive, the binary archive and the id archive. */
	private static final int SPRITES = 8;
	private static final int FONTS = 13;
	private static final int BINARY = 10;
	private static final int IDS = 17;
	/** The first sprite group of load step 80; the eleven take the ids from here on. */
	private static final int STEP_80_SPRITES = 11;
	/** The minimap's shape (Resampler.drawMinimap draws the map inside its rows, EntryComparator.drawMarker takes clicks there). */
	static final int MINIMAP_MASK = 30;

	static void add(Cache cache) {
		// Load step 50 (ResourceResolver.resolve): each font is found by name in the sprite
		// archive, and its metrics are read from the same group and file in the font archive.
		font(cache, 0, "font_a", 6, 8, 10);
		font(cache, 1, "font_b", 8, 10, 12);
		font(cache, 2, "font_c", 5, 6, 8);
		font(cache, 3, "font_d", 7, 9, 11);
		font(cache, 4, "font_e", 10, 13, 15);
		font(cache, 5, "font_f", 7, 9, 12);

		// Load step 60 and the title screen (RotationType.openScreen, LoginScreen.drawLoginScreen).
		// The button below the title (drawn 100 by 35).
		cache.group(SPRITES, 6, "sl_button").file(0, "", sprites(100, 35, 1, 0x4a3f2f));
		// The box of the login form, drawn centred on the form (360 by 200).
		cache.group(SPRITES, 7, "logo").file(0, "", sprites(360, 200, 1, 0x2b2418));
		// The logo drawn at the top of the title (RotationType.openScreen's "title_logo").
		cache.group(SPRITES, 22, "title_logo").file(0, "", sprites(200, 80, 1, 0x806020));
		// The title music on (0) and off (1) icons in the bottom right corner, 32 by 32.
		cache.group(SPRITES, 23, "title_mute").file(0, "", sprites(32, 32, 2, 0x30a030, 0xa03030));
		// The title buttons, with a label drawn in their 144 by 40.
		cache.group(SPRITES, 8, "titlebutton").file(0, "", sprites(144, 40, 1, 0x6b5a3a));
		// The four check boxes: ticked and empty, hovered, then ticked and empty, plain.
		cache.group(SPRITES, 9, "checkbox").file(0, "", sprites(15, 15, 4, 0x30a030, 0x808080));
		// The flame shapes: FlameRenderer.advance picks one of twelve at random.
		cache.group(SPRITES, 10, "flames").file(0, "", sprites(32, 32, 12, 0xffffff));
		// The title background, decoded with ImageIO by ScriptStack.decode.
		cache.named(BINARY, "title.jpg").file(0, "", titleImage(765, 503, 0x101820));

		// Load step 80: the id archive gives the eleven sprite groups, in the order of ModelIds.
		ByteArrayOutputStream ids = new ByteArrayOutputStream();
		for (int i = 0; i < 11; i++) {
			ids.write((STEP_80_SPRITES + i) >> 8);
			ids.write(STEP_80_SPRITES + i);
		}
		cache.group(IDS, 0, null).file(0, ids.toByteArray());
		byte[][] step80 = {
			// The compass, rotated about 25,25 (Tier.decodeSprite).
			sprites(50, 50, 1, 0xc0a060),
			// The minimap hint arrow, rotated about 15,15 (Tier.decodeSprite).
			sprites(30, 30, 1, 0xffff00),
			// The map scenes, indexed by a loc's map scene id (IndexedSprite; frame 0 is recoloured).
			sprites(8, 8, 100, 0x909090),
			// Two sheets that nothing draws yet (Model3).
			sprites(16, 16, 2, 0x707070),
			sprites(16, 16, 2, 0x707070),
			// The hint arrow over its tile or actor, frame 0 (Model3).
			sprites(24, 28, 2, 0xffff00),
			// The minimap flag (0) and its off-map dot (1) (Model3).
			sprites(9, 9, 2, 0xff0000, 0xffff00),
			// The click crosses: four yellow frames for a walk, four red for an action (Model3).
			sprites(16, 16, 8, 0xffff00, 0xffff00, 0xffff00, 0xffff00, 0xff0000, 0xff0000, 0xff0000, 0xff0000),
			// The minimap dots, frames 0 to 6 (Model3).
			sprites(4, 4, 7, 0xffff00, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xff00ff, 0x00ffff),
			// A sheet that nothing draws yet (IndexedSprite).
			sprites(16, 16, 2, 0x707070),
			// The chat icons that <img=n> draws (IndexedSprite).
			sprites(13, 13, 2, 0xc0c0c0),
		};
		for (int i = 0; i < step80.length; i++) {
			cache.group(SPRITES, STEP_80_SPRITES + i, null).file(0, step80[i]);
		}

		// The world list's scroll arrows (RotationType.openScreen; LoginScreen.drawWorldList draws
		// them at the left and right edges, CertificateCollector.handleInput scrolls by them).
		cache.group(SPRITES, 60, "leftarrow").file(0, "", sprites(16, 40, 1, 0xc0c0c0));
		cache.group(SPRITES, 61, "rightarrow").file(0, "", sprites(16, 40, 1, 0xc0c0c0));

		// The minimap's shape, a full square (Widget.getCollision takes each row from its first to
		// its last zero pixel, or whole when it has none).
		cache.group(SPRITES, MINIMAP_MASK, null).file(0, sprites(152, 152, 1, 0x000000));
	}

	/**
	 * A sprite file of count frames of width by height, each a box filled with one colour: frame i
	 * takes colours[i % colours.length].
	 */
	static byte[] sprites(int width, int height, int count, int... colours) {
		int[][] frames = new int[count][];
		for (int i = 0; i < count; i++) {
			frames[i] = new int[] {0, 0, width, height, 1 + i % colours.length};
		}
		return spriteFile(width, height, colours, frames);
	}

	/**
	 * A font: in the sprite archive its 256 glyphs, a box of advance - 1 by glyphHeight standing on
	 * the baseline (none for the control characters and the spaces); in the font archive its
	 * metrics as Sprite.readMetrics reads them: 256 advances, then the ascent.
	 */
	private static void font(Cache cache, int group, String name, int advance, int glyphHeight, int ascent) {
		int[][] glyphs = new int[256][];
		byte[] metrics = new byte[257];
		for (int c = 0; c < 256; c++) {
			boolean blank = c <= ' ' || c == 160 || (c >= 127 && c < 160);
			glyphs[c] = blank ? new int[] {0, 0, 0, 0, 1} : new int[] {0, ascent - glyphHeight, advance - 1, glyphHeight, 1};
			metrics[c] = (byte) (c < ' ' ? 0 : advance);
		}
		metrics[256] = (byte) ascent;
		cache.group(SPRITES, group, name).file(0, "", spriteFile(advance, ascent, new int[] {0xffffff}, glyphs));
		cache.group(FONTS, group, name).file(0, "", metrics);
	}

	/**
	 * A sprite file as SpriteLoader.decode reads it: each frame's pixels (a flags byte 0 for row
	 * order, then one palette index a pixel), the palette from index 1 (3 bytes a colour), the
	 * full width and height, the palette size less one, the x offsets, y offsets, widths and
	 * heights of the frames, and last the frame count. A frame is {x, y, width, height, index}.
	 */
	private static byte[] spriteFile(int fullWidth, int fullHeight, int[] palette, int[][] frames) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int[] frame : frames) {
				out.writeByte(0);
				for (int p = 0; p < frame[2] * frame[3]; p++) {
					out.writeByte(frame[4]);
				}
			}
			for (int colour : palette) {
				out.writeByte(colour >> 16);
				out.writeShort(colour);
			}
			out.writeShort(fullWidth);
			out.writeShort(fullHeight);
			out.writeByte(palette.length);
			for (int field = 0; field < 4; field++) {
				for (int[] frame : frames) {
					out.writeShort(frame[field]);
				}
			}
			out.writeShort(frames.length);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A JPEG of one colour. */
	private static byte[] titleImage(int width, int height, int colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, width, height);
		g.dispose();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
