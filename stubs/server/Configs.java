// Part of the stand-in game server (see StandInServer): the placeholder configs and data files that
// the client's boot (ArchiveLoader.updateLoadState, steps 70 to 140) reads.
//
// Nothing is added here to archive 2 (configs), 3 (interfaces) or 21 (KeyedListTable's tables):
// the boot only sizes tables from them (each size is then 0), and every definition loader takes a
// missing file for a default definition. The config groups, as the loaders read them: 3 identity
// kits, 6 locs, 9 npcs, 10 items, 12 sequences, 13 spot animations, 14 varbits, 16 varps, 19 varcs.
// Every group given here holds at least one file: the client never finishes reading a group whose
// container is empty (client.readJs5Stream waits for bytes after its header).
package server;

import java.util.Arrays;

final class Configs {
	/** The sprite group of archive 8 that the one texture is drawn from (the art uses lower ids). */
	private static final int TEXTURE_SPRITE = 100;

	static void add(Cache cache) {
		// Step 120: the chat text code (HuffmanTable), one code length per byte value
		cache.named(10, "huffman").file(0, "", huffmanLengths());
		// Step 130: the scripts' version, read as an unsigned short and not kept
		cache.named(12, "version.dat").file(0, "", new byte[] {0, 0});
		// Steps 90 and 100: group 0 of the texture archive, one plain texture (Scheduler)
		cache.group(9, 0, null).file(0, texture());
		cache.group(8, TEXTURE_SPRITE, null).file(0, textureSprite());
		// Step 140: the world map's list of maps (MinimapController.init reads it by this name)
		cache.named(19, "details").file(0, mapDetails());
	}

	/**
	 * A complete prefix code (its lengths fill the code space exactly, so every bit string decodes):
	 * 5 bits for the space and the 15 commonest letters, 8 bits for the other 11 letters and five
	 * marks, 9 bits for the remaining 224 byte values. 16/32 + 16/256 + 224/512 = 1.
	 */
	private static byte[] huffmanLengths() {
		byte[] lengths = new byte[256];
		Arrays.fill(lengths, (byte) 9);
		for (char c : " etaoinshrdlucmw".toCharArray()) {
			lengths[c] = 5;
		}
		for (char c : "fgypbvkjxqz.,!?'".toCharArray()) {
			lengths[c] = 8;
		}
		return lengths;
	}

	/**
	 * A texture as AnimatedTexture reads it: a short (not used), the transparent flag, the frame
	 * count and each frame's sprite group, then each frame's colour (0, untinted), the scroll mode
	 * and the scroll speed.
	 */
	private static byte[] texture() {
		return Content.bytes(out -> {
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(1);
			out.writeShort(TEXTURE_SPRITE);
			out.writeInt(0);
			out.writeByte(0);
			out.writeByte(0);
		});
	}

	/**
	 * The texture's picture in the layout SpriteLoader reads: one grey 64 by 64 frame (the 3D
	 * backends scale it to 128 when they want that size), all pixels palette index 1.
	 */
	private static byte[] textureSprite() {
		int size = 64;
		return Content.bytes(out -> {
			// the frame: a flags byte (0, row by row) and its palette indices
			out.writeByte(0);
			byte[] pixels = new byte[size * size];
			Arrays.fill(pixels, (byte) 1);
			out.write(pixels);
			// the palette after index 0 (see-through)
			out.writeMedium(0x808080);
			// the full size, the palette size less one, the frame's offsets and size, the count
			out.writeShort(size);
			out.writeShort(size);
			out.writeByte(1);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(size);
			out.writeShort(size);
			out.writeShort(1);
		});
	}

	/**
	 * One map in MapObject's layout: its name and description, its position (plane, x and y
	 * packed), a type, an unused byte, the default-map flag, a level and no areas. It isn't the
	 * default map, so MinimapController loads no map data for it.
	 */
	private static byte[] mapDetails() {
		return Content.bytes(out -> {
			out.writeCString("placeholder");
			out.writeCString("");
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
		});
	}
}
